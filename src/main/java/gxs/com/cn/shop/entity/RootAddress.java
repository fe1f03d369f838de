/*
 * Read-only reply for one page of addresses: a success flag, a message and paging numbers around a
 * list of ListBean rows. Each row is one address with its id, contact name, phone, street, default
 * marker and region parts.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

/**
 * One page of the member's addresses.
 */
public class RootAddress {
    private boolean success;
    private String message;
    private int TotalPage;
    /**
     * EndPage and PageNum against TotalPage both tell whether more pages remain: PageNum 3 with
     * TotalPage 3 is the last page.
     */
    private boolean EndPage;
    private int PageNum;
    private int PageSize;
    /**
     * Null, not empty, when the reply has no list.
     */
    private List<ListBean> List;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public boolean isEndPage() {
        return EndPage;
    }

    public int getPageNum() {
        return PageNum;
    }

    public int getPageSize() {
        return PageSize;
    }

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean {
        private int ID;
        private String NAME;
        private String MOBILE;
        private String ADDRESS;
        /**
         * A string, not a boolean, so test its text rather than treating it as a flag.
         */
        private String ISDEFAULT;
        private String PCADETAIL;
        private String PROVINCE;
        private String CITY;
        private String AREA;

        /**
         * An int, so a missing id reads as 0.
         */
        public int getID() {
            return ID;
        }

        public String getNAME() {
            return NAME;
        }

        public String getMOBILE() {
            return MOBILE;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public String getISDEFAULT() {
            return ISDEFAULT;
        }

        public String getPCADETAIL() {
            return PCADETAIL;
        }

        public String getPROVINCE() {
            return PROVINCE;
        }

        public String getCITY() {
            return CITY;
        }

        public String getAREA() {
            return AREA;
        }
    }
}
