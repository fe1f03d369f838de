package gxs.com.cn.shop.entity;

/**
 * Reply to a WeChat login or phone binding; its success is a number, read by the caller itself.
 */
public class LoginByThree {
    /**
     * No success field; the caller must read the numeric result from the raw reply.
     */
    private String account;
    private String token;
    private String tel;
    private String imgurl;
    private String nickname;

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getTel() {
        return tel;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getNickname() {
        return nickname;
    }
}
