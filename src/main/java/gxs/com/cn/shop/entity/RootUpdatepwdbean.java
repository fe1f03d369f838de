package gxs.com.cn.shop.entity;

/**
 * Reply to resetting a forgotten password.
 */
public class RootUpdatepwdbean {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
