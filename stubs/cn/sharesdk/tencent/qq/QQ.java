// Stand-in for ShareSDK (WeChat sign-in): not rebuilt, plain, lets the app's code run.
package cn.sharesdk.tencent.qq;

/**
 * Unlike ShareSDK's QQ, this is no Platform; getPlatform gives null for it.
 */
public class QQ {
    public static final String NAME = "QQ";
}
