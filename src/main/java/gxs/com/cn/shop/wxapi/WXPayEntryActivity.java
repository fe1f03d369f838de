/*
 * Receives the result of a payment made through the WeChat SDK. On creation it hands the launching
 * intent to the SDK, which calls back onResp. For a pay response, the error code is posted as an
 * event on the default bus. The screen closes on every response, pay or not.
 */
package gxs.com.cn.shop.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import gxs.com.cn.shop.entity.EventMsg;
import gxs.com.cn.shop.util.Config;

/**
 * 微信支付结果回调：errCode 以 EventMsg 发给 PayWayChoiseActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventMsg(resp.errCode));
        }
        finish();
    }
}
