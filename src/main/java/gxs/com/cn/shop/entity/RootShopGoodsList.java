/*
 * Holds one page of product listings: paging counters, a success flag, a message, an extra int
 * type, and a list of ListBean products. Each product carries an id, PRODUCT_NO, five separate
 * double prices, intro text, a sale count, CLASS_CODE, PRODUCT_URL and a name. Values go in
 * through setters and come out unchanged through getters. No field is computed from another; for
 * example, TotalPage is not derived from Total and PageSize, and StarNum is not derived from
 * PageNum.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

public class RootShopGoodsList {
    private String message;
    private int TotalPage;
    private boolean FirstPage;
    private boolean EndPage;
    private int StarNum;
    private int PageSize;
    /**
     * An int with no allowed range in this class; 0 is the default whether or not a value was ever
     * set.
     */
    private int type;
    private boolean success;
    private int PageNum;
    private int Total;
    /**
     * Shares its name with java.util.List. In an expression inside this class, the name means this
     * field or the setter's parameter, never the interface.
     */
    private List<ListBean> List;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public boolean isFirstPage() {
        return FirstPage;
    }

    public void setFirstPage(boolean FirstPage) {
        this.FirstPage = FirstPage;
    }

    public boolean isEndPage() {
        return EndPage;
    }

    public void setEndPage(boolean EndPage) {
        this.EndPage = EndPage;
    }

    public int getStarNum() {
        return StarNum;
    }

    public void setStarNum(int StarNum) {
        this.StarNum = StarNum;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getPageNum() {
        return PageNum;
    }

    public void setPageNum(int PageNum) {
        this.PageNum = PageNum;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<ListBean> getList() {
        // Returns the stored reference, not a copy; edits made by a caller show through this
        // object, and the value is null if setList was never called.
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * Static nested product type; it can be created without an outer instance, e.g. new
     * RootShopGoodsList.ListBean().
     */
    public static class ListBean {
        private int PRODUCT_ID;
        private String PRODUCT_NO;
        /**
         * Five separate double prices. No method here picks one as the effective price, compares
         * them, or requires any ordering among them.
         */
        private double MARKET_PRICE;
        private double CUSTOMER_PRICE;
        private double SALES_PRICE;
        private double PROMOTION_PRICE;
        private double DISCOUNT_PRICE;
        private String PRODUCT_INTRO;
        /**
         * An int, so counts above 2,147,483,647 cannot be held; 0 is also the unset default.
         */
        private int SALE_COUNT;
        private String CLASS_CODE;
        private String PRODUCT_URL;
        private String PRODUCT_NAME;

        /**
         * Under the JavaBeans rule, getPRODUCT_NAME exposes the property PRODUCT_NAME unchanged,
         * because names whose first two letters are capitals are not decapitalized; getType, by
         * contrast, exposes type.
         */
        public String getPRODUCT_NAME() {
            return PRODUCT_NAME;
        }

        public void setPRODUCT_NAME(String PRODUCT_NAME) {
            this.PRODUCT_NAME = PRODUCT_NAME;
        }

        /**
         * PRODUCT_ID is an int and PRODUCT_NO a string; the two are stored independently and never
         * checked against each other.
         */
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

        public double getMARKET_PRICE() {
            return MARKET_PRICE;
        }

        public void setMARKET_PRICE(double MARKET_PRICE) {
            this.MARKET_PRICE = MARKET_PRICE;
        }

        public double getCUSTOMER_PRICE() {
            return CUSTOMER_PRICE;
        }

        public void setCUSTOMER_PRICE(double CUSTOMER_PRICE) {
            this.CUSTOMER_PRICE = CUSTOMER_PRICE;
        }

        public double getSALES_PRICE() {
            return SALES_PRICE;
        }

        public void setSALES_PRICE(double SALES_PRICE) {
            this.SALES_PRICE = SALES_PRICE;
        }

        public double getPROMOTION_PRICE() {
            return PROMOTION_PRICE;
        }

        public void setPROMOTION_PRICE(double PROMOTION_PRICE) {
            this.PROMOTION_PRICE = PROMOTION_PRICE;
        }

        public double getDISCOUNT_PRICE() {
            return DISCOUNT_PRICE;
        }

        public void setDISCOUNT_PRICE(double DISCOUNT_PRICE) {
            this.DISCOUNT_PRICE = DISCOUNT_PRICE;
        }

        public String getPRODUCT_INTRO() {
            return PRODUCT_INTRO;
        }

        public void setPRODUCT_INTRO(String PRODUCT_INTRO) {
            this.PRODUCT_INTRO = PRODUCT_INTRO;
        }

        public int getSALE_COUNT() {
            return SALE_COUNT;
        }

        public void setSALE_COUNT(int SALE_COUNT) {
            this.SALE_COUNT = SALE_COUNT;
        }

        public String getCLASS_CODE() {
            return CLASS_CODE;
        }

        public void setCLASS_CODE(String CLASS_CODE) {
            this.CLASS_CODE = CLASS_CODE;
        }

        public String getPRODUCT_URL() {
            return PRODUCT_URL;
        }

        public void setPRODUCT_URL(String PRODUCT_URL) {
            this.PRODUCT_URL = PRODUCT_URL;
        }
    }
}
