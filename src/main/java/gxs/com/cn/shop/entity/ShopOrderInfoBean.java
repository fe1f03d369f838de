/*
 * Holds one order-detail response: a message, a success flag and a single nested record of the
 * order, buyer, delivery, payment and one product. Both classes only store and return values
 * through getters and setters, with no checks or conversions. The upper-case field names are kept
 * exactly as they are, so a name-matching JSON mapper such as Gson would pair each field with the
 * response key of the same spelling, and renaming a field would break that pairing.
 */
package gxs.com.cn.shop.entity;

public class ShopOrderInfoBean {

    private String message;
    /**
     * Stays null until set, so callers must check it before reading any order field, above all
     * when success is false.
     */
    private OrderDetailBean orderDetail;
    /**
     * A primitive, so it reads false until it is set to true.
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

    public static class OrderDetailBean {

        /**
         * Every field below is stored exactly as received, with no trimming, parsing or range
         * checks.
         */
        private String ORDER_NO;
        /**
         * The numeric status, kept apart from ORDER_STATUS_TIP, which holds display text; nothing
         * here ties one to the other.
         */
        private int ORDER_STATUS;
        /**
         * Times are kept as plain strings, so any date parsing or formatting is left to the
         * caller.
         */
        private String CREATETIME;
        private String TRANSACTION_DATE;
        private String REMARKS;
        private String MEMBER_NAME;
        private String MEMBER_PHONE;
        private String ADDRESS;
        private String DELIVER_NO;
        private String DELIVER_CODE;
        private String DELIVER_TYPE_TIP;
        /**
         * Typed as Object, so it can hold a string, a number or null; with Gson a JSON number
         * arrives as a Double and a JSON string as a String.
         */
        private Object PAYMENT_TYPE;
        /**
         * Stored as its own value and never computed from PRODUCT_PRICE and PRODUCT_NUMBER here,
         * so it may differ from their product, for example 12.5 × 2 = 25.0.
         */
        private double ACTUAL_TOTAL;
        /**
         * The product fields hold one product per detail record, not a list.
         */
        private String PRODUCT_NAME;
        private double PRODUCT_PRICE;
        private int PRODUCT_NUMBER;
        private String CLASS_NAME;
        private int PRODUCT_ID;
        private String PRODUCT_URL;
        private String ORDER_STATUS_TIP;
        private String PAY_MENT_TIP;

        public String getORDER_NO() {
            return ORDER_NO;
        }

        public void setORDER_NO(String ORDER_NO) {
            this.ORDER_NO = ORDER_NO;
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

        public String getTRANSACTION_DATE() {
            return TRANSACTION_DATE;
        }

        public void setTRANSACTION_DATE(String TRANSACTION_DATE) {
            this.TRANSACTION_DATE = TRANSACTION_DATE;
        }

        public String getREMARKS() {
            return REMARKS;
        }

        public void setREMARKS(String REMARKS) {
            this.REMARKS = REMARKS;
        }

        public String getMEMBER_NAME() {
            return MEMBER_NAME;
        }

        public void setMEMBER_NAME(String MEMBER_NAME) {
            this.MEMBER_NAME = MEMBER_NAME;
        }

        public String getMEMBER_PHONE() {
            return MEMBER_PHONE;
        }

        public void setMEMBER_PHONE(String MEMBER_PHONE) {
            this.MEMBER_PHONE = MEMBER_PHONE;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getDELIVER_NO() {
            return DELIVER_NO;
        }

        public void setDELIVER_NO(String DELIVER_NO) {
            this.DELIVER_NO = DELIVER_NO;
        }

        public String getDELIVER_CODE() {
            return DELIVER_CODE;
        }

        public void setDELIVER_CODE(String DELIVER_CODE) {
            this.DELIVER_CODE = DELIVER_CODE;
        }

        public String getDELIVER_TYPE_TIP() {
            return DELIVER_TYPE_TIP;
        }

        public void setDELIVER_TYPE_TIP(String DELIVER_TYPE_TIP) {
            this.DELIVER_TYPE_TIP = DELIVER_TYPE_TIP;
        }

        /**
         * Returns whatever type was stored, so callers need an instanceof check before casting.
         */
        public Object getPAYMENT_TYPE() {
            return PAYMENT_TYPE;
        }

        public void setPAYMENT_TYPE(Object PAYMENT_TYPE) {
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
