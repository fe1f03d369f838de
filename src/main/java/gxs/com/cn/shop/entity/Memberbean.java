/*
 * Read-only reply wrapping a success flag and a nested UserInfoBean; getUserInfo is null when the
 * reply has no userInfo, so check it before reading nickname, sex or avatar.
 */
package gxs.com.cn.shop.entity;

/**
 * Member profile.
 */
public class Memberbean {
    private boolean success;
    private UserInfoBean userInfo;

    public boolean isSuccess() {
        return success;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static class UserInfoBean {
        private String NICKNAME;
        private String SEX;
        private String USERAVATAR;

        public String getNICKNAME() {
            return NICKNAME;
        }

        public String getSEX() {
            return SEX;
        }

        public String getUSERAVATAR() {
            return USERAVATAR;
        }
    }
}
