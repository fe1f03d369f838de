/*
 * Read-only category list; each ListBean carries the code, name and URL from the reply plus a
 * mutable check flag, the only field with a setter.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

/**
 * Goods categories; check is the app's own selection mark, not sent by the server.
 */
public class RootGoodsClassList {
    private boolean success;
    private List<ListBean> List;

    public boolean isSuccess() {
        return success;
    }

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean {
        private String CLASS_CODE;
        private String CLASS_NAME;
        private String CLS_URL;
        /**
         * transient leaves check out of Java serialization; it starts false for every row until
         * set.
         */
        private transient boolean check;

        public String getCLASS_CODE() {
            return CLASS_CODE;
        }

        public String getCLASS_NAME() {
            return CLASS_NAME;
        }

        public String getCLS_URL() {
            return CLS_URL;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
