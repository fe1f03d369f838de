package gxs.com.cn.shop.entity;

/**
 * Reply to changing the login phone.
 */
public class UpdateTelbean {
    /**
     * Set only by parsing the reply; message explains a failure.
     */
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
