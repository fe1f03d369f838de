/*
 * Read-only success flag and message, defaulting to false and null.
 */
package gxs.com.cn.shop.entity;

/**
 * Reply to editing an address.
 */
public class RootEditAddressBean {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
