// Stand-in for ShareSDK (WeChat sign-in): not rebuilt, plain, lets the app's code run.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Platform wechat;

    public static synchronized Platform getPlatform(String name) {
        // Any name but Wechat gives null in this stub; ShareSDK gives each configured platform.
        if (!Wechat.NAME.equals(name)) {
            return null;
        }
        if (wechat == null) {
            wechat = new Wechat();
        }
        return wechat;
    }
}
