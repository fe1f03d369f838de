/*
 * Builds request URLs from a server base in a system property and holds static payment settings.
 */
package gxs.com.cn.shop.util;

public class Config {
    public static String APP_ID;
    public static String MCH_ID;
    public static String API_KEY;

    /**
     * Server address (system property "shop.server") + path; absolute urls are returned as they are.
     */
    public static String getUrl(String path) {
        // A null path is treated as empty, so the result is just the base address.
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = System.getProperty("shop.server", "http://127.0.0.1:8080");
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }
}
