// Stand-in for ShareSDK (WeChat sign-in): not rebuilt, plain, lets the app's code run.
package cn.sharesdk.sina.weibo;

/**
 * Unlike ShareSDK's SinaWeibo, this is no Platform; getPlatform gives null for it.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
