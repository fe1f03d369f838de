package gxs.com.cn.shop.entity;

/**
 * Reply to making an address the default.
 */
public class RootMorenbean {
    /**
     * Both fields are filled only by parsing the reply.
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
