/*
 * Holds a goods-detail response: a message and success flag at the top, and one nested
 * ProdInfoBean with a product's ids, names, prices, promotion times, texts and flags. Every
 * accessor only stores or returns its field, so unset fields read as null, 0, 0.0 or false. The
 * price fields mix int, double and String types, which decides what values each can carry.
 */
package gxs.com.cn.shop.entity;

public class RootGoodsDetail {


    private String message;
    /**
     * Null until set; check it before reading nested product fields.
     */
    private ProdInfoBean prodInfo;
    /**
     * False by default, so a never-set instance reads as unsuccessful.
     */
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ProdInfoBean getProdInfo() {
        return prodInfo;
    }

    public void setProdInfo(ProdInfoBean prodInfo) {
        this.prodInfo = prodInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class, constructible without an enclosing RootGoodsDetail.
     */
    public static class ProdInfoBean {

        private int PRODUCT_ID;
        private String PRODUCT_NO;
        private String PRODUCT_NAME;
        /**
         * MARKET_PRICE and PROMOTION_PRICE are ints, so they hold only whole numbers. A setter
         * call cannot pass 9.9 without an explicit cast, and that cast would store 9.
         */
        private int MARKET_PRICE;
        /**
         * SALES_PRICE and CUSTOMER_PRICE are doubles and keep fractions such as 9.9.
         */
        private double SALES_PRICE;
        private double CUSTOMER_PRICE;
        private int PROMOTION_PRICE;
        /**
         * Held as a String, unlike the numeric prices around it, so no arithmetic is possible on
         * it without parsing it first.
         */
        private String DISCOUNT_PRICE;
        /**
         * Promotion start and end are Strings; nothing here parses them or checks that start comes
         * before end.
         */
        private String PROMOTION_START_TIME;
        private String PROMOTION_END_TIME;
        private String PRODUCT_INTRO;
        private String PRODUCT_TXT;
        /**
         * An int code whose values this class neither defines nor checks.
         */
        private int PRICE_TYPE;
        private String PRODUCT_URL;
        /**
         * An int flag read and written like any other field; this class does not restrict it to 0
         * or 1.
         */
        private int IS_APP;

        public int getIS_APP() {
            return IS_APP;
        }

        public void setIS_APP(int IS_APP) {
            this.IS_APP = IS_APP;
        }

        public int getPRODUCT_ID() {
            return PRODUCT_ID;
        }

        public void setPRODUCT_ID(int PRODUCT_ID) {
            this.PRODUCT_ID = PRODUCT_ID;
        }

        public String getPRODUCT_NO() {
            return PRODUCT_NO;
        }

        public void setPRODUCT_NO(String PRODUCT_NO) {
            this.PRODUCT_NO = PRODUCT_NO;
        }

        public String getPRODUCT_NAME() {
            return PRODUCT_NAME;
        }

        public void setPRODUCT_NAME(String PRODUCT_NAME) {
            this.PRODUCT_NAME = PRODUCT_NAME;
        }

        public int getMARKET_PRICE() {
            return MARKET_PRICE;
        }

        public void setMARKET_PRICE(int MARKET_PRICE) {
            this.MARKET_PRICE = MARKET_PRICE;
        }

        public double getSALES_PRICE() {
            return SALES_PRICE;
        }

        public void setSALES_PRICE(double SALES_PRICE) {
            this.SALES_PRICE = SALES_PRICE;
        }

        public double getCUSTOMER_PRICE() {
            return CUSTOMER_PRICE;
        }

        public void setCUSTOMER_PRICE(double CUSTOMER_PRICE) {
            this.CUSTOMER_PRICE = CUSTOMER_PRICE;
        }

        public int getPROMOTION_PRICE() {
            return PROMOTION_PRICE;
        }

        public void setPROMOTION_PRICE(int PROMOTION_PRICE) {
            this.PROMOTION_PRICE = PROMOTION_PRICE;
        }

        public String getDISCOUNT_PRICE() {
            return DISCOUNT_PRICE;
        }

        public void setDISCOUNT_PRICE(String DISCOUNT_PRICE) {
            this.DISCOUNT_PRICE = DISCOUNT_PRICE;
        }

        public String getPROMOTION_START_TIME() {
            return PROMOTION_START_TIME;
        }

        public void setPROMOTION_START_TIME(String PROMOTION_START_TIME) {
            this.PROMOTION_START_TIME = PROMOTION_START_TIME;
        }

        public String getPROMOTION_END_TIME() {
            return PROMOTION_END_TIME;
        }

        public void setPROMOTION_END_TIME(String PROMOTION_END_TIME) {
            this.PROMOTION_END_TIME = PROMOTION_END_TIME;
        }

        public String getPRODUCT_INTRO() {
            return PRODUCT_INTRO;
        }

        public void setPRODUCT_INTRO(String PRODUCT_INTRO) {
            this.PRODUCT_INTRO = PRODUCT_INTRO;
        }

        public String getPRODUCT_TXT() {
            return PRODUCT_TXT;
        }

        public void setPRODUCT_TXT(String PRODUCT_TXT) {
            this.PRODUCT_TXT = PRODUCT_TXT;
        }

        public int getPRICE_TYPE() {
            return PRICE_TYPE;
        }

        public void setPRICE_TYPE(int PRICE_TYPE) {
            this.PRICE_TYPE = PRICE_TYPE;
        }

        public String getPRODUCT_URL() {
            return PRODUCT_URL;
        }

        public void setPRODUCT_URL(String PRODUCT_URL) {
            this.PRODUCT_URL = PRODUCT_URL;
        }
    }
}
