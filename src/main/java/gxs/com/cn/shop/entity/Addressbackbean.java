/*
 * Two read-only fields; if a reply omits them, isSuccess reads false and getMessage null.
 */
package gxs.com.cn.shop.entity;

/**
 * Reply to adding an address.
 */
public class Addressbackbean {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
