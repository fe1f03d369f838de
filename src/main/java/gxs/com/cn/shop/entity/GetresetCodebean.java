package gxs.com.cn.shop.entity;

/**
 * Reply to requesting an SMS code; the code is sent back for the app to compare.
 */
public class GetresetCodebean {
    private boolean success;
    private String message;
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
