/*
 * Holds one page of a goods-list response: paging counters, a message and success flag, and a List
 * of ListBean items, each describing one product entry. Every member only stores and returns
 * values. No paging number is derived from another, and getList returns the same reference that
 * setList stored. Unset fields read as null, 0, 0.0 or false, so getList returns null, not an
 * empty list, until setList is called.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

public class RootNetDotGoodsList {


    private String message;
    /**
     * The paging fields are independent: storing Total 25 and PageSize 10 does not set TotalPage
     * to 3, and a PageNum equal to TotalPage does not set EndPage.
     */
    private int TotalPage;
    /**
     * FirstPage and EndPage default to false, so a never-set instance claims to be neither the
     * first nor the last page.
     */
    private boolean FirstPage;
    private boolean EndPage;
    /**
     * StarNum is stored as given; nothing here ties it to PageNum or PageSize.
     */
    private int StarNum;
    private int PageSize;
    private boolean success;
    private int PageNum;
    private int Total;
    /**
     * Named like the imported java.util.List type. Java tells them apart by context, reading List
     * as the type in declarations and as this field in expressions such as return List.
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
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * Static nested class describing one entry, constructible on its own.
     */
    public static class ListBean {

        /**
         * Separate int ids; the class puts no uniqueness rule on either across the items in the
         * list.
         */
        private int PATH_ID;
        private int PRODUCT_ID;
        private String VMC_NO;
        private String PRODUCT_NO;
        private String PRODUCT_NAME;
        private String PRODUCT_INTRO;
        /**
         * All four price fields here are doubles. In RootGoodsDetail.ProdInfoBean, MARKET_PRICE
         * and PROMOTION_PRICE are ints and DISCOUNT_PRICE is a String, so code moving values
         * between the two must convert them.
         */
        private double MARKET_PRICE;
        private double SALES_PRICE;
        private double PROMOTION_PRICE;
        /**
         * Promotion times are unparsed Strings with no ordering check.
         */
        private String PROMOTION_START_TIME;
        private String PROMOTION_END_TIME;
        private double DISCOUNT_PRICE;
        private String CLASS_CODE;
        private String CLASS_NAME;
        /**
         * PATH_REMAINING and PRODUCT_STOCK are independent ints. Neither is bounded by or computed
         * from the other, and this class does not stop either from being negative.
         */
        private int PATH_REMAINING;
        /**
         * An int flag with no range check; any int is stored.
         */
        private int IS_APP;
        private int PRODUCT_STOCK;
        /**
         * A lower-case, String-typed counterpart of the int PRICE_TYPE in ProdInfoBean. Its
         * accessors, getPrice_Type and setPrice_Type, follow the field's spelling.
         */
        private String price_Type;
        private String PRODUCT_URL;

        public String getPrice_Type() {
            return price_Type;
        }

        public void setPrice_Type(String price_Type) {
            this.price_Type = price_Type;
        }

        public int getPRODUCT_STOCK() {
            return PRODUCT_STOCK;
        }

        public void setPRODUCT_STOCK(int PRODUCT_STOCK) {
            this.PRODUCT_STOCK = PRODUCT_STOCK;
        }

        public int getPATH_ID() {
            return PATH_ID;
        }

        public void setPATH_ID(int PATH_ID) {
            this.PATH_ID = PATH_ID;
        }

        public int getPRODUCT_ID() {
            return PRODUCT_ID;
        }

        public void setPRODUCT_ID(int PRODUCT_ID) {
            this.PRODUCT_ID = PRODUCT_ID;
        }

        public String getVMC_NO() {
            return VMC_NO;
        }

        public void setVMC_NO(String VMC_NO) {
            this.VMC_NO = VMC_NO;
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

        public String getPRODUCT_INTRO() {
            return PRODUCT_INTRO;
        }

        public void setPRODUCT_INTRO(String PRODUCT_INTRO) {
            this.PRODUCT_INTRO = PRODUCT_INTRO;
        }

        public double getMARKET_PRICE() {
            return MARKET_PRICE;
        }

        public void setMARKET_PRICE(double MARKET_PRICE) {
            this.MARKET_PRICE = MARKET_PRICE;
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

        public double getDISCOUNT_PRICE() {
            return DISCOUNT_PRICE;
        }

        public void setDISCOUNT_PRICE(double DISCOUNT_PRICE) {
            this.DISCOUNT_PRICE = DISCOUNT_PRICE;
        }

        public String getCLASS_CODE() {
            return CLASS_CODE;
        }

        public void setCLASS_CODE(String CLASS_CODE) {
            this.CLASS_CODE = CLASS_CODE;
        }

        public String getCLASS_NAME() {
            return CLASS_NAME;
        }

        public void setCLASS_NAME(String CLASS_NAME) {
            this.CLASS_NAME = CLASS_NAME;
        }

        public int getPATH_REMAINING() {
            return PATH_REMAINING;
        }

        public void setPATH_REMAINING(int PATH_REMAINING) {
            this.PATH_REMAINING = PATH_REMAINING;
        }

        public int getIS_APP() {
            return IS_APP;
        }

        public void setIS_APP(int IS_APP) {
            this.IS_APP = IS_APP;
        }

        public String getPRODUCT_URL() {
            return PRODUCT_URL;
        }

        public void setPRODUCT_URL(String PRODUCT_URL) {
            this.PRODUCT_URL = PRODUCT_URL;
        }
    }
}
