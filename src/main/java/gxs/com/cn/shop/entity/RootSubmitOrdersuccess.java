/*
 * Read-only save-order reply; the new order number sits in the nested orderInfo, which is null
 * when the reply lacks it, so getOrderInfo needs a check.
 */
package gxs.com.cn.shop.entity;

/**
 * Reply to saving an order.
 */
public class RootSubmitOrdersuccess {
    private boolean success;
    private String message;
    private OrderInfoBean orderInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public static class OrderInfoBean {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
