package gxs.com.cn.shop.entity;

/**
 * Reply to requesting an SMS code; the code itself goes only by SMS and is checked by the server.
 */
public class GetresetCodebean {
    private boolean success;
    private String message;
    /**
     * Expect no usable value here; the typed code is verified remotely.
     */
    private String verificationCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getVerificationCode() {
        return verificationCode;
    }
}
