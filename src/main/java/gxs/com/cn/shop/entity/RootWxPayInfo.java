/*
 * Read-only pay reply: a success flag, a message and a nested InfosBean that carries the pre-pay
 * parameters as strings.
 */
package gxs.com.cn.shop.entity;

/**
 * WeChat pre-pay reply.
 */
public class RootWxPayInfo {
    private boolean success;
    private String message;
    /**
     * Null when the reply has no infos object, so check it before reading the parameters.
     */
    private InfosBean infos;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public InfosBean getInfos() {
        return infos;
    }

    public static class InfosBean {
        private String appid;
        private String partnerid;
        private String apikey;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as a string, so it passes on exactly as received.
         */
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getApikey() {
            return apikey;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
