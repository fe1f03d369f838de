/*
 * Immutable holder for the values a WeChat Pay request needs, plus the API key used to sign them;
 * PayWxUtil reads it through the getters.
 */
package gxs.com.cn.shop.util.payweixin;

public class MyPayWxEntity {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * Used only for signing in PayWxUtil; it is not placed in the request itself.
     */
    private String apikey;

    public MyPayWxEntity(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String apikey) {
        this.appid = appid;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
        this.apikey = apikey;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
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

    public String getApikey() {
        return apikey;
    }
}
