/*
 * Holds one page of shop orders shaped like RootOrderBean's page, plus three delivery strings on
 * each order: DELIVER_NO, DELIVER_CODE and DELIVER_TYPE_TIP. The outer object carries paging
 * counters, a success flag, a message and the order list; each order carries its own list of
 * product lines. Setters store values and getters return them unchanged; no method computes
 * totals, paging flags or statuses. The nested ListBean and OrderProdListBean are distinct types
 * from RootOrderBean's despite matching fields, so values cannot be assigned across them without
 * copying field by field.
 */
package gxs.com.cn.shop.entity;

import java.math.BigDecimal;
import java.util.List;

public class RootShoporderBean {
    private String message;
    /**
     * Paging fields are independent stored values. With Total 25 and PageSize 10, nothing here
     * sets TotalPage to 3; it holds whatever setTotalPage last stored, or 0.
     */
    private int TotalPage;
    private boolean FirstPage;
    private boolean EndPage;
    private int StarNum;
    private int PageSize;
    /**
     * success and message are independent: success false with a null message, or true with text,
     * are both storable.
     */
    private boolean success;
    private int PageNum;
    private int Total;
    /**
     * Named like java.util.List. Type positions still mean the interface, but a bare List in an
     * expression inside this class resolves to the field or the setter's parameter.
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
        // Returns the held list itself, so callers share and can mutate it; it is null until
        // setList is called.
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * Static nested order type; creating one needs no outer instance, e.g. new
     * RootShoporderBean.ListBean().
     */
    public static class ListBean {
        private int RECORDID;
        private String ORDER_NO;
        /**
         * Exact decimal total. Compare amounts with compareTo, since equals also checks scale and
         * treats 5.0 and 5.00 as different.
         */
        private BigDecimal ACTUAL_TOTAL;
        /**
         * A bare long with no unit stated in this class; an unset order reads as 0.
         */
        private long CREATION_TIME;
        private int ORDER_STATUS;
        private int ORDER_TYPE;
        private String ORDER_TYPE_TIP;
        private String ORDER_STATUS_TIP;
        /**
         * These four fields are typed Object, so any value or null can be stored; readers must
         * check the runtime type before casting.
         */
        private Object PICKUP_CODE;
        private Object CODE_STATUS;
        private Object CODE_BEGIN_TIME;
        private Object CODE_END_TIME;
        /**
         * Null until setOrderProdList runs; readers must handle both a null list and an empty one.
         */
        private List<OrderProdListBean> orderProdList;
        /**
         * The delivery strings have no link to ORDER_TYPE or ORDER_STATUS. Any combination of set
         * and null values can be stored, and nothing checks them against each other.
         */
        private String DELIVER_NO;
        private String DELIVER_CODE;
        private String DELIVER_TYPE_TIP;

        /**
         * The delivery accessors keep names such as DELIVER_NO as bean properties, since the
         * JavaBeans rule leaves names starting with two capitals unchanged.
         */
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

        public int getRECORDID() {
            return RECORDID;
        }

        public void setRECORDID(int RECORDID) {
            this.RECORDID = RECORDID;
        }

        public String getORDER_NO() {
            return ORDER_NO;
        }

        public void setORDER_NO(String ORDER_NO) {
            this.ORDER_NO = ORDER_NO;
        }

        public BigDecimal getACTUAL_TOTAL() {
            return ACTUAL_TOTAL;
        }

        public void setACTUAL_TOTAL(BigDecimal ACTUAL_TOTAL) {
            this.ACTUAL_TOTAL = ACTUAL_TOTAL;
        }

        public long getCREATION_TIME() {
            return CREATION_TIME;
        }

        public void setCREATION_TIME(long CREATION_TIME) {
            this.CREATION_TIME = CREATION_TIME;
        }

        public int getORDER_STATUS() {
            return ORDER_STATUS;
        }

        public void setORDER_STATUS(int ORDER_STATUS) {
            this.ORDER_STATUS = ORDER_STATUS;
        }

        public int getORDER_TYPE() {
            return ORDER_TYPE;
        }

        public void setORDER_TYPE(int ORDER_TYPE) {
            this.ORDER_TYPE = ORDER_TYPE;
        }

        public String getORDER_TYPE_TIP() {
            return ORDER_TYPE_TIP;
        }

        public void setORDER_TYPE_TIP(String ORDER_TYPE_TIP) {
            this.ORDER_TYPE_TIP = ORDER_TYPE_TIP;
        }

        public String getORDER_STATUS_TIP() {
            return ORDER_STATUS_TIP;
        }

        public void setORDER_STATUS_TIP(String ORDER_STATUS_TIP) {
            this.ORDER_STATUS_TIP = ORDER_STATUS_TIP;
        }

        public Object getPICKUP_CODE() {
            return PICKUP_CODE;
        }

        public void setPICKUP_CODE(Object PICKUP_CODE) {
            this.PICKUP_CODE = PICKUP_CODE;
        }

        public Object getCODE_STATUS() {
            return CODE_STATUS;
        }

        public void setCODE_STATUS(Object CODE_STATUS) {
            this.CODE_STATUS = CODE_STATUS;
        }

        public Object getCODE_BEGIN_TIME() {
            return CODE_BEGIN_TIME;
        }

        public void setCODE_BEGIN_TIME(Object CODE_BEGIN_TIME) {
            this.CODE_BEGIN_TIME = CODE_BEGIN_TIME;
        }

        public Object getCODE_END_TIME() {
            return CODE_END_TIME;
        }

        public void setCODE_END_TIME(Object CODE_END_TIME) {
            this.CODE_END_TIME = CODE_END_TIME;
        }

        public List<OrderProdListBean> getOrderProdList() {
            return orderProdList;
        }

        public void setOrderProdList(List<OrderProdListBean> orderProdList) {
            this.orderProdList = orderProdList;
        }

        /**
         * One product line. It holds no reference back to its order, only the copied ORDER_NO
         * string, which nothing keeps equal to the parent's ORDER_NO.
         */
        public static class OrderProdListBean {
            private int PRODUCTID;
            private String ORDER_NO;
            private int PRODUCT_NUMBER;
            /**
             * A double price beside the order's BigDecimal total. To mix them,
             * BigDecimal.valueOf(0.1) yields 0.1, while new BigDecimal(0.1) yields the double's
             * full binary expansion.
             */
            private double PRODUCT_PRICE;
            private String PRODUCT_NAME;
            private String CLASS_NAME;
            private String PRODUCT_URL;

            public int getPRODUCTID() {
                return PRODUCTID;
            }

            public void setPRODUCTID(int PRODUCTID) {
                this.PRODUCTID = PRODUCTID;
            }

            public String getORDER_NO() {
                return ORDER_NO;
            }

            public void setORDER_NO(String ORDER_NO) {
                this.ORDER_NO = ORDER_NO;
            }

            public int getPRODUCT_NUMBER() {
                return PRODUCT_NUMBER;
            }

            public void setPRODUCT_NUMBER(int PRODUCT_NUMBER) {
                this.PRODUCT_NUMBER = PRODUCT_NUMBER;
            }

            public double getPRODUCT_PRICE() {
                return PRODUCT_PRICE;
            }

            public void setPRODUCT_PRICE(double PRODUCT_PRICE) {
                this.PRODUCT_PRICE = PRODUCT_PRICE;
            }

            public String getPRODUCT_NAME() {
                return PRODUCT_NAME;
            }

            public void setPRODUCT_NAME(String PRODUCT_NAME) {
                this.PRODUCT_NAME = PRODUCT_NAME;
            }

            public String getCLASS_NAME() {
                return CLASS_NAME;
            }

            public void setCLASS_NAME(String CLASS_NAME) {
                this.CLASS_NAME = CLASS_NAME;
            }

            public String getPRODUCT_URL() {
                return PRODUCT_URL;
            }

            public void setPRODUCT_URL(String PRODUCT_URL) {
                this.PRODUCT_URL = PRODUCT_URL;
            }
        }
    }
}
