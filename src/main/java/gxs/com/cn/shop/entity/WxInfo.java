package gxs.com.cn.shop.entity;

/**
 * WeChat sign-in data sent as JSON when registering a phone for a WeChat user.
 */
public class WxInfo {
    /**
     * Field names become the JSON keys; renaming one changes what the server receives.
     */
    private String access_token;
    private String openid;
    private String unionid;

    public WxInfo(String access_token, String openid, String unionid) {
        this.access_token = access_token;
        this.openid = openid;
        this.unionid = unionid;
    }
}
