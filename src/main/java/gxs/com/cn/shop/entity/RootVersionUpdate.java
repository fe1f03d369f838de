/*
 * Read-only version reply; the nested appVersionInfo holds version, path and description as
 * strings and is null when missing.
 */
package gxs.com.cn.shop.entity;

/**
 * Latest app version; VERSION_CODE holds a version name, VERSION_PATH an absolute URL.
 */
public class RootVersionUpdate {
    private boolean success;
    private AppVersionInfoBean appVersionInfo;

    public boolean isSuccess() {
        return success;
    }

    public AppVersionInfoBean getAppVersionInfo() {
        return appVersionInfo;
    }

    public static class AppVersionInfoBean {
        /**
         * Held as text, so plain string order misleads: "1.10" sorts before "1.9" because '1' is
         * less than '9'.
         */
        private String VERSION_CODE;
        private String VERSION_PATH;
        private String VERSION_DESC;

        public String getVERSION_CODE() {
            return VERSION_CODE;
        }

        public String getVERSION_PATH() {
            return VERSION_PATH;
        }

        public String getVERSION_DESC() {
            return VERSION_DESC;
        }
    }
}
