/*
 * Two read-only fields; a reply missing them reads as false and null.
 */
package gxs.com.cn.shop.entity;

/**
 * Reply to deleting an address.
 */
public class RootDeletebean {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
