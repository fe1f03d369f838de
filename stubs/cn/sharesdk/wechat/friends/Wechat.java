// Stand-in for ShareSDK (WeChat sign-in): not rebuilt, plain, lets the app's code run.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
