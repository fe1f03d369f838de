/*
 * Holds one page of results: paging counters, a success flag, a message, and a list of ListBean
 * entries. Each entry carries CLIENT_ID, VMC_NO, PROVNAME, CITYNAME, ADDRESS, a PAYCOUNT of
 * unchecked type and an integer DISTANCE. Setters store values and getters return them unchanged.
 * No field is computed from another, checked, or kept consistent with the rest.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

public class RootNewDotList {
    private String message;
    /**
     * Under the JavaBeans naming rule, getTotalPage exposes a property named totalPage while the
     * field keeps the capitalized name TotalPage, so tools that read fields and tools that read
     * accessors see different names.
     */
    private int TotalPage;
    private boolean FirstPage;
    private boolean EndPage;
    private int StarNum;
    private int PageSize;
    private boolean success;
    private int PageNum;
    private int Total;
    /**
     * The field shares its name with java.util.List. Type positions still resolve to the
     * interface, but in an expression a bare List means this field (or the setter's parameter), so
     * List.of(...) written inside this class does not reach the static factory.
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
        // Returns the stored list itself, not a copy, so any change a caller makes shows through
        // this object. It is null until setList is called.
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean {
        private int CLIENT_ID;
        private String VMC_NO;
        private String PROVNAME;
        private String CITYNAME;
        private String ADDRESS;
        /**
         * Declared as Object, so any value, null included, can be stored; a reader must test the
         * runtime type before casting.
         */
        private Object PAYCOUNT;
        /**
         * Defaults to 0 when never set, which cannot be told apart from a stored zero.
         */
        private int DISTANCE;

        public int getCLIENT_ID() {
            return CLIENT_ID;
        }

        public void setCLIENT_ID(int CLIENT_ID) {
            this.CLIENT_ID = CLIENT_ID;
        }

        public String getVMC_NO() {
            return VMC_NO;
        }

        public void setVMC_NO(String VMC_NO) {
            this.VMC_NO = VMC_NO;
        }

        public String getPROVNAME() {
            return PROVNAME;
        }

        public void setPROVNAME(String PROVNAME) {
            this.PROVNAME = PROVNAME;
        }

        public String getCITYNAME() {
            return CITYNAME;
        }

        public void setCITYNAME(String CITYNAME) {
            this.CITYNAME = CITYNAME;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public Object getPAYCOUNT() {
            return PAYCOUNT;
        }

        public void setPAYCOUNT(Object PAYCOUNT) {
            this.PAYCOUNT = PAYCOUNT;
        }

        public int getDISTANCE() {
            return DISTANCE;
        }

        public void setDISTANCE(int DISTANCE) {
            this.DISTANCE = DISTANCE;
        }
    }
}
