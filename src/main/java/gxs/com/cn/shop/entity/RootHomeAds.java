/*
 * Read-only banner reply: a success flag, a message and a list of ListBean rows whose only field
 * is the ad URL string; the list is null when absent.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

/**
 * Home banner ads.
 */
public class RootHomeAds {
    private boolean success;
    private String message;
    private List<ListBean> List;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean {
        private String AD_URL;

        public String getAD_URL() {
            return AD_URL;
        }
    }
}
