/*
 * Read-only list of ListBean delivery options, each with a type code, display name and IS_ADDRESS
 * value, all held as strings. A field named List can coexist with the java.util.List type because
 * Java keeps field and type names apart.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

/**
 * Delivery types offered at checkout.
 */
public class PeisongBean {
    private boolean success;
    private List<ListBean> List;

    public boolean isSuccess() {
        return success;
    }

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean {
        private String TYPE;
        private String DELIVERY_NAME;
        private String IS_ADDRESS;

        public String getTYPE() {
            return TYPE;
        }

        public String getDELIVERY_NAME() {
            return DELIVERY_NAME;
        }

        public String getIS_ADDRESS() {
            return IS_ADDRESS;
        }
    }
}
