/*
 * Turns a MyPayWxEntity into a signed WeChat Pay request and hands it to the WeChat app through
 * the open SDK. The dialog passed in is only cancelled when the request cannot be sent.
 */
package gxs.com.cn.shop.util.payweixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 调起微信支付，结果由 wxapi.WXPayEntryActivity 以 EventMsg 发出
 */
public class PayWxUtil {
    private Activity context;
    private ProgressDialog dialog;

    public PayWxUtil(Activity context, ProgressDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void sendWxPay(MyPayWxEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.getAppid());
        // Registration with the same app id must come before sendReq, or the request is not
        // accepted.
        api.registerApp(entity.getAppid());
        PayReq req = new PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        req.packageValue = "Sign=WXPay";
        // Fields are joined in ascending key order with the API key appended last, hashed with MD5
        // over UTF-8, and uppercased to form the signature.
        req.sign = MD5Util.MD5Encode("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + entity.getApikey(), "UTF-8").toUpperCase();
        // On success the dialog is left open.
        if (!api.sendReq(req)) {
            if (dialog != null) {
                dialog.cancel();
            }
            Toast.makeText(context, "调起微信支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
