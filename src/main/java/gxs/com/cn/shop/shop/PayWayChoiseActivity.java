/*
 * Lets the user pick WeChat Pay or Alipay for the order named in the launching Intent, then
 * carries the payment through. Pressing pay checks the stored login flag and posts a pre-pay
 * request for the chosen method through BaseController. The reply arrives in showResultView: the
 * Alipay order string goes to PayTask on a worker thread, whose result comes back through
 * mHandler, while the WeChat parameters go to PayWxUtil, whose outcome comes back as an EventMsg
 * through EventBus. On success either path posts EventPaySuccess when a Type extra was given, sets
 * result code 21 and finishes. The pay button is made unclickable on press; the Alipay path keeps
 * it that way until the server or SDK answers, while the WeChat path re-enables it as soon as the
 * request is sent.
 */
package gxs.com.cn.shop.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.AbUtilStr;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.EventMsg;
import gxs.com.cn.shop.entity.EventPaySuccess;
import gxs.com.cn.shop.entity.RootPayInfo;
import gxs.com.cn.shop.entity.RootWxPayInfo;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.my.LoginActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.util.payweixin.MyPayWxEntity;
import gxs.com.cn.shop.util.payweixin.PayWxUtil;
import gxs.com.cn.shop.util.payzfb.AuthResult;
import gxs.com.cn.shop.util.payzfb.PayResult;

import java.util.Map;

/**
 * Implements IResultView so that BaseController can report the start, reply, error and progress of
 * each request back to this screen, keyed by request URL.
 */
public class PayWayChoiseActivity extends AbActivity implements View.OnClickListener, IResultView {
    private TextView tv_title_left;
    private TextView tv_title_name;
    private TextView tv_title_right;
    /**
     * Built with this activity as its IResultView, so every request sent through it reports back
     * through the show*View callbacks below.
     */
    private BaseController controller;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_zfb;
    private CheckBox cb_zfb,cb_weixin;
    private TextView tv_pay,tv_money;
    private String money;
    /**
     * Progress dialog for the WeChat flow only; wherever it is dismissed it is also set to null,
     * so later null checks skip it.
     */
    private ProgressDialog dialog;
    /**
     * Sent as orderNo in both pre-pay requests.
     */
    private String orderNo;
    /**
     * Message codes for mHandler: the Alipay pay thread sends 1, and the authorization branch
     * handles 2.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Optional Type extra; it is forwarded inside EventPaySuccess only when it is non-null and
     * non-empty.
     */
    private String type = null;
    /**
     * Result code handed back to the caller after a successful payment by either method.
     */
    private int RESULT_CODE_PAY=21;



    /**
     * Built with the no-argument constructor during activity creation, so it is tied to the UI
     * thread's looper; this lets the Alipay worker thread hand results back for toasts and
     * finish().
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that PayTask.payV2 returned; PayResult reads the status
                    // code out of it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(TheApp.instance,
                                "支付成功!",
                                Toast.LENGTH_SHORT).show();
                        if (type!=null && !"".equals(type)){
                            Bundle bundle =new Bundle();
                            bundle.putString("Type",type);
                            EventPaySuccess event = new EventPaySuccess(bundle);
                            EventBus.getDefault().post(event);
                        }
                        // setResult must come before finish() so that the caller receives 21.
                        setResult(RESULT_CODE_PAY);
                        finish();
                    } else {
                        // 6001 is the status this branch treats as a user cancel; any other status
                        // except 9000 counts as a failure. Both branches re-enable the pay button
                        // so the user can try again.
                        if (TextUtils.equals(resultStatus, "6001")){
                            tv_pay.setClickable(true);
                            Toast.makeText(TheApp.instance,
                                    "您取消了支付",
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            tv_pay.setClickable(true);
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Toast.makeText(TheApp.instance,
                                    "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Built from the same kind of result map; the toast shows the auth code
                    // whether authorization succeeds or fails.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(TheApp.instance,
                                "授权成功" + String.format("\n"+"authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(TheApp.instance,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews registers with EventBus and binds the views that
        // setListeners then attaches listeners to.
        setContentView(R.layout.activity_pay_way_choise);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in initViews, so EventMsg is no longer delivered to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        // Subscribes onEvent(EventMsg), the channel through which WeChat Pay results arrive.
        EventBus.getDefault().register(this);
        money = getIntent().getStringExtra("money");
        orderNo = getIntent().getStringExtra("orderNo");
        type = getIntent().getStringExtra("Type");
        controller = new BaseController(this);
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("确认支付");
        tv_title_right = findViewById(R.id.tv_title_right);
        rl_weixin = findViewById(R.id.rl_weixin);
        rl_zfb = findViewById(R.id.rl_zfb);
        tv_money = findViewById(R.id.tv_money);
        tv_pay = findViewById(R.id.tv_pay);
        cb_zfb = findViewById(R.id.cb_zfb);
        cb_weixin = findViewById(R.id.cb_weixin);
        tv_money.setText(AbUtilStr.setString(money));
        // WeChat is preselected; the row handlers in onClick then keep the two boxes in opposite
        // states.
        cb_zfb.setChecked(false);
        cb_weixin.setChecked(true);

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {
        tv_title_left.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.rl_weixin:
                // Tapping a row flips that box and sets the other to the opposite state. For
                // example, tapping the WeChat row while it is checked switches the choice to
                // Alipay.
                if (cb_weixin.isChecked()){
                    cb_weixin.setChecked(false);
                    cb_zfb.setChecked(true);
                }else {
                    cb_weixin.setChecked(true);
                    cb_zfb.setChecked(false);
                }
                break;
            case R.id.rl_zfb:
                if (cb_zfb.isChecked()){
                    cb_zfb.setChecked(false);
                    cb_weixin.setChecked(true);
                }else {
                    cb_zfb.setChecked(true);
                    cb_weixin.setChecked(false);
                }
                break;
            case R.id.tv_pay:

                 // Disabled before pay() so that repeated taps send no second pre-pay request;
                 // branches that stop without paying set it clickable again.
                 tv_pay.setClickable(false);
                pay();
                break;
        }
    }

    private void pay(){
        // Login is judged only from the stored isLogin flag, which defaults to false when absent.
        boolean isLogin = AbSharedUtil.getBoolean(TheApp.instance, "isLogin",false);
        if (isLogin== false){
            // 跳转到登录
            startActivity(new Intent(PayWayChoiseActivity.this,LoginActivity.class));
            tv_pay.setClickable(true);
        }
        else if(cb_zfb.isChecked() || cb_weixin.isChecked()){
            if (cb_zfb.isChecked()){
                getAliOrderInfo(orderNo);
            }
            else if(cb_weixin.isChecked()){
                // On the WeChat path the button is re-enabled at once, and the progress dialog
                // opened by getWXOrderInfo covers the screen instead.
                tv_pay.setClickable(true);
                getWXOrderInfo(orderNo);
            }
        }
        else {
            AbToastUtil.showToast(TheApp.instance,"请选择支付方式");
            tv_pay.setClickable(true);
        }

    }

    //获取微信预订单
    private void getWXOrderInfo(String orderNo){
        // Kept in a field so that showResultView can pass it to PayWxUtil, and onEvent or
        // showErrorView can dismiss it.
        dialog = android.app.ProgressDialog.show(PayWayChoiseActivity.this, "提示", "正在获取微信支付预订单...");
        OkRequestParams params = new OkRequestParams();
        // Account and token are read from shared preferences; the reply is matched by this URL in
        // showResultView or showErrorView.
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo",orderNo);
        params.put("token",AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        controller.doPostRequest(Constants.BUILD_WX_PRE_PAY, params);

    }

    //获取支付宝预订单
    private void getAliOrderInfo(String orderNo){
        // Sends the same parameters as the WeChat request, but no progress dialog is shown on this
        // path.
        OkRequestParams params = new OkRequestParams();
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo",orderNo);
        params.put("token",AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        controller.doPostRequest(Constants.BUILD_ALI_PRE_PAY, params);
    }

    //支付宝支付过程
    private void payZFB(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why this runs on a separate
                // thread and not on the UI thread.
                PayTask alipay = new PayTask(PayWayChoiseActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result travels back through mHandler because the toasts, setResult and
                // finish in handleMessage need the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives the WeChat Pay outcome posted as an EventMsg, with the error code in position: -2
     * is handled as a user cancel, 0 as success, and any other value is ignored.
     */
    public void onEvent(EventMsg msg) {
        if (msg != null) {
            int errCode = msg.getPosition();
            if (errCode == -2) {
                // 用户在微信支付界面取消后返回此界面，取消dialog
                AbToastUtil.showToast(this,"您取消了支付!");
                if (dialog!= null){
                    dialog.cancel();
                    dialog = null;
                }
            }
            if (errCode == 0) {
                if (dialog!= null){
                    dialog.cancel();
                    dialog = null;
                }
                AbToastUtil.showToast(this,"支付成功!");
                if (type!=null && !"".equals(type)){
                    Bundle bundle =new Bundle();
                    bundle.putString("Type",type);
                    EventPaySuccess event = new EventPaySuccess(bundle);
                    EventBus.getDefault().post(event);
                }
                setResult(RESULT_CODE_PAY);
                finish();


            }
        }


    }

    @Override
    public void showLoadView(String url) {

    }

    @Override
    public void showResultView(String url, String content) {
        // Both pre-pay replies come through this one callback, so the URL decides which root type
        // Gson parses.
        if (Constants.BUILD_ALI_PRE_PAY.equals(url)){
            Gson gson = new Gson();
            RootPayInfo root = gson.fromJson(content, RootPayInfo.class);
            // On a failed reply the server message is shown and the button re-enabled; otherwise
            // the order string in info goes straight to payZFB.
            if (root.isSuccess() == false){
                tv_pay.setClickable(true);
                LoginUtils.showUserTip(this, root.getMessage());
            }
            else{
                payZFB(root.getInfo());
            }
        }
        if (Constants.BUILD_WX_PRE_PAY.equals(url)){
            Gson gson = new Gson();
            RootWxPayInfo root = gson.fromJson(content, RootWxPayInfo.class);
            if (root.isSuccess() == false){
                if (dialog!= null){
                    dialog.cancel();
                    dialog = null;
                }
                tv_pay.setClickable(true);
                LoginUtils.showUserTip(this, root.getMessage());
            }
            else{
                RootWxPayInfo.InfosBean infosBean = root.getInfos();
                if (infosBean!= null){
                    dialog.setMessage("正在调起微信支付!");
                    // Copies the app id, partner id and key into Config's static fields before
                    // sending, so code that reads Config sees this order's values.
                    Config.APP_ID = infosBean.getAppid();
                    Config.MCH_ID =infosBean.getPartnerid();
                    Config.API_KEY =infosBean.getApikey();
                    MyPayWxEntity entity = new MyPayWxEntity(infosBean.getAppid(),infosBean.getPartnerid(),
                            infosBean.getPrepayid(),infosBean.getNoncestr(),infosBean.getTimestamp(),infosBean.getApikey());
                    // PayWxUtil gets the open dialog; onEvent dismisses it when the result event
                    // arrives.
                    PayWxUtil util = new PayWxUtil(PayWayChoiseActivity.this,dialog);
                    util.sendWxPay(entity);
                }
            }
        }

    }

    @Override
    public void showErrorView(String url, String msg) {
        // A request error only restores the button, and on the WeChat path also dismisses the
        // dialog; no message is shown.
        if (Constants.BUILD_ALI_PRE_PAY.equals(url)){
            tv_pay.setClickable(true);

        }
        else if(Constants.BUILD_WX_PRE_PAY.equals(url)){
            tv_pay.setClickable(true);
            if (dialog!= null){
                dialog.cancel();
                dialog = null;
            }
        }

    }

    @Override
    public void showProgressView(String url, int progress) {

    }
}
