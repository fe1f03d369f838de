/*
 * Read-only login reply: success flag and message plus the token, account, avatar and nickname for
 * the session; any missing field reads as null, and success as false.
 */
package gxs.com.cn.shop.entity;

/**
 * Reply to logging in with phone and password.
 */
public class LoginbackBean {
    private boolean success;
    private String message;
    private String token;
    private String account;
    private String userAvatar;
    private String nickname;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getNickname() {
        return nickname;
    }
}
