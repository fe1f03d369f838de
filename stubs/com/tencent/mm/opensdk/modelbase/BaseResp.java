// Stand-in for the WeChat OpenSDK: not rebuilt, plain, lets the app's code run.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
