package gxs.com.cn.shop.entity;

/**
 * Reply to confirming receipt of an order.
 */
public class SureBackbean {
    /**
     * Set only by parsing; message explains a refusal.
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
