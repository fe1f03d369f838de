// Stand-in for the WeChat OpenSDK: not rebuilt, plain, lets the app's code run.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
