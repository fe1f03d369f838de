/*
 * Holds an order-detail response as plain data: a top-level message and success flag, plus one
 * nested OrderDetailBean with the order's fields. Nothing is computed or validated. Each getter
 * returns exactly what its setter last stored, or the Java default (null, 0, 0.0, false) when it
 * was never set. Field names keep their upper-case spelling, so anything that reads fields or bean
 * properties by name depends on them exactly.
 */
package gxs.com.cn.shop.entity;

public class MallOrderInfoBean {
    private String message;
    /**
     * Null until setOrderDetail is called, so callers reading nested fields must check it first.
     */
    private OrderDetailBean orderDetail;
    /**
     * Defaults to false, so an instance whose flag was never set reads as unsuccessful.
     */
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OrderDetailBean getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetailBean orderDetail) {
        this.orderDetail = orderDetail;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class, so it can be created without an enclosing MallOrderInfoBean instance.
     */
    public static class OrderDetailBean {
        private String ORDER_NO;
        /**
         * PICK_UP_CODE_STR and PICKUP_CODE are separate fields with separate accessors; setting
         * one leaves the other untouched.
         */
        private String PICK_UP_CODE_STR;
        /**
         * Dates and times here are plain Strings, stored without parsing or format checks.
         */
        private String TRANSACTION_DATE;
        /**
         * Kept as a raw int code; this class gives the values no meaning and does no range check.
         */
        private int ORDER_STATUS;
        private String CREATETIME;
        private int PAYMENT_TYPE;
        /**
         * ACTUAL_TOTAL and PRODUCT_PRICE are doubles and PRODUCT_NUMBER is an int. The class never
         * multiplies them, so a price of 2.5 with number 4 does not by itself make ACTUAL_TOTAL
         * 10.0.
         */
        private double ACTUAL_TOTAL;
        private String PRODUCT_NAME;
        private double PRODUCT_PRICE;
        private int PRODUCT_NUMBER;
        private String PICKUP_CODE;
        private String CODE_END_TIME;
        private String CLASS_NAME;
        private int PRODUCT_ID;
        private String PRODUCT_URL;


        /**
         * These Strings are set separately from the int ORDER_STATUS and PAYMENT_TYPE, and no code
         * here keeps them in step with those codes.
         */
        private String ORDER_STATUS_TIP;
        private String PAY_MENT_TIP;

        public String getORDER_NO() {
            return ORDER_NO;
        }

        public void setORDER_NO(String ORDER_NO) {
            this.ORDER_NO = ORDER_NO;
        }

        public String getPICK_UP_CODE_STR() {
            return PICK_UP_CODE_STR;
        }

        public void setPICK_UP_CODE_STR(String PICK_UP_CODE_STR) {
            this.PICK_UP_CODE_STR = PICK_UP_CODE_STR;
        }

        public String getTRANSACTION_DATE() {
            return TRANSACTION_DATE;
        }

        public void setTRANSACTION_DATE(String TRANSACTION_DATE) {
            this.TRANSACTION_DATE = TRANSACTION_DATE;
        }

        public int getORDER_STATUS() {
            return ORDER_STATUS;
        }

        public void setORDER_STATUS(int ORDER_STATUS) {
            this.ORDER_STATUS = ORDER_STATUS;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }

        public int getPAYMENT_TYPE() {
            return PAYMENT_TYPE;
        }

        public void setPAYMENT_TYPE(int PAYMENT_TYPE) {
            this.PAYMENT_TYPE = PAYMENT_TYPE;
        }

        public double getACTUAL_TOTAL() {
            return ACTUAL_TOTAL;
        }

        public void setACTUAL_TOTAL(double ACTUAL_TOTAL) {
            this.ACTUAL_TOTAL = ACTUAL_TOTAL;
        }

        public String getPRODUCT_NAME() {
            return PRODUCT_NAME;
        }

        public void setPRODUCT_NAME(String PRODUCT_NAME) {
            this.PRODUCT_NAME = PRODUCT_NAME;
        }

        public double getPRODUCT_PRICE() {
            return PRODUCT_PRICE;
        }

        public void setPRODUCT_PRICE(double PRODUCT_PRICE) {
            this.PRODUCT_PRICE = PRODUCT_PRICE;
        }

        public int getPRODUCT_NUMBER() {
            return PRODUCT_NUMBER;
        }

        public void setPRODUCT_NUMBER(int PRODUCT_NUMBER) {
            this.PRODUCT_NUMBER = PRODUCT_NUMBER;
        }

        public String getPICKUP_CODE() {
            return PICKUP_CODE;
        }

        public void setPICKUP_CODE(String PICKUP_CODE) {
            this.PICKUP_CODE = PICKUP_CODE;
        }

        public String getCODE_END_TIME() {
            return CODE_END_TIME;
        }

        public void setCODE_END_TIME(String CODE_END_TIME) {
            this.CODE_END_TIME = CODE_END_TIME;
        }

        public String getCLASS_NAME() {
            return CLASS_NAME;
        }

        public void setCLASS_NAME(String CLASS_NAME) {
            this.CLASS_NAME = CLASS_NAME;
        }

        public int getPRODUCT_ID() {
            return PRODUCT_ID;
        }

        public void setPRODUCT_ID(int PRODUCT_ID) {
            this.PRODUCT_ID = PRODUCT_ID;
        }

        public String getPRODUCT_URL() {
            return PRODUCT_URL;
        }

        public void setPRODUCT_URL(String PRODUCT_URL) {
            this.PRODUCT_URL = PRODUCT_URL;
        }

        public String getORDER_STATUS_TIP() {
            return ORDER_STATUS_TIP;
        }

        public void setORDER_STATUS_TIP(String ORDER_STATUS_TIP) {
            this.ORDER_STATUS_TIP = ORDER_STATUS_TIP;
        }

        public String getPAY_MENT_TIP() {
            return PAY_MENT_TIP;
        }

        public void setPAY_MENT_TIP(String PAY_MENT_TIP) {
            this.PAY_MENT_TIP = PAY_MENT_TIP;
        }
    }
}
