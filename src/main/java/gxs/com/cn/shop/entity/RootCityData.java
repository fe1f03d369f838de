/*
 * Read-only city list reply whose ListBean rows compare by CNAME alone, so sorting the list orders
 * rows by that text.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

/**
 * City list; rows sort by CNAME, whose first letter heads each section.
 */
public class RootCityData {
    private boolean success;
    private List<ListBean> List;

    public boolean isSuccess() {
        return success;
    }

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean implements Comparable<ListBean> {
        private int CITYID;
        private String CITYNAME;
        private String CNAME;

        public int getCITYID() {
            return CITYID;
        }

        public String getCITYNAME() {
            return CITYNAME;
        }

        public String getCNAME() {
            return CNAME;
        }

        @Override
        public int compareTo(ListBean o) {
            // String.compareTo orders by UTF-16 code unit, so case matters ("B" sorts before "a");
            // equal CNAMEs tie, and a null CNAME on either side throws NullPointerException.
            return CNAME.compareTo(o.CNAME);
        }
    }
}
