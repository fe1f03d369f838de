/*
 * Shows one product passed in by intent extras, lets the user choose a quantity, a delivery method
 * and, for online goods, a shipping address, then posts the order. Every network call goes through
 * one BaseController, and each response comes back to showResultView or showErrorView keyed by the
 * request constant. Those callbacks update shared fields such as listPeisong, delivery_type,
 * addrWhole, unitPrice and nums, which the click handlers and submitOrder read. Submitting
 * disables the submit row; the early returns in submitOrder and a failed SUBMIT_ORDER response
 * re-enable it. A successful order opens PayWayChoiseActivity, and the Alipay path runs PayTask on
 * a worker thread and reports back through mHandler.
 */
package gxs.com.cn.shop.shop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ugiant.AbActivity;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.AbUtilStr;
import com.ugiant.widget.ClearEditText;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.EventLogin;
import gxs.com.cn.shop.entity.PeisongBean;
import gxs.com.cn.shop.entity.RootGetUserAddress;
import gxs.com.cn.shop.entity.RootGoodsClassList;
import gxs.com.cn.shop.entity.RootGoodsDetail;
import gxs.com.cn.shop.entity.RootPayInfo;
import gxs.com.cn.shop.entity.RootSubmitOrdersuccess;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.my.AddaddressActivity;
import gxs.com.cn.shop.my.LoginActivity;
import gxs.com.cn.shop.my.ManadressActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.util.payzfb.AuthResult;
import gxs.com.cn.shop.util.payzfb.PayResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 提交订单
 */
public class SubmitOrderActivity extends AbActivity implements View.OnClickListener, IResultView {

    /**
     * msg.what codes that mHandler switches on; payZFB's worker thread posts SDK_PAY_FLAG together
     * with the PayTask result map.
     */
    private final static int SDK_PAY_FLAG = 1;
    private final static int SDK_AUTH_FLAG = 2;

    private BaseController controller;
    private TextView tv_name, tv_content, tv_money, tv_num, tv_address, tv_mobile, tv_account, tv_sub_money, tv_sum_money;
    private ImageView img;
    private LinearLayout ll_submit, ll_send, ll_remark, ll_address_mode;
    private TextView tv_title_left, tv_title_name, tv_title_right, tv_peisong, tv_getnow;
    private ImageView img_up, img_down, img_line;
    private List<RootGoodsClassList.ListBean> list = new ArrayList<>();
    /**
     * Receiver name and phone of the current address, set from the GET_USER_ADDR response or from
     * a returned address intent, and posted as userName and userPhone; they stay null until one of
     * those arrives.
     */
    private String account, mobile;

    private RelativeLayout ll_had_address, ll_no_address;
    private ClearEditText edit;

    /**
     * Intent 传值
     */
    private String proName, proIntro, imgUrl, money, vmc_no;
    /**
     * 根据此参数判断是哪个类型的商品  0 线下   1 线上
     */
    private int is_app;
    private int addrId;
    /**
     * Full address string posted as address; built as PCADETAIL + addr from the server or the
     * picker, or from province, city, area and address after adding one. submitOrder blocks on
     * null or empty when the chosen delivery method has IS_ADDRESS "1".
     */
    private String addrWhole;
    private int id;    //商品ID
    private int delivery_type = 0;       //所选配送方式在 listPeisong 中的下标，默认第一项

    /**
     * Row that receives one inflated view per delivery method; initPeisong clears and refills it
     * whenever the list is replaced.
     */
    private LinearLayout id_gallery;
    private AbImageLoader mAbImageLoader = new AbImageLoader(this);

    /**
     * Delivery methods from the GETDELIVERYTYPES response, empty until that response succeeds.
     * delivery_type indexes it, and submitOrder compares the index with its size before reading an
     * entry.
     */
    private List<PeisongBean.ListBean> listPeisong = new ArrayList<>();
    /**
     * Views built by initPeisong in list order, so items.get(i) belongs to listPeisong.get(i); the
     * click listener walks this list to recolor every entry.
     */
    private List<View> items = new ArrayList<>();

    /**
     * Unit price behind every total shown: round(nums * unitPrice). Parsed from the money extra at
     * start and overwritten by a GOODS_DETAIL response.
     */
    double unitPrice = 0;

    /**
     * onActivityResult checks the result code first and the request code second, so each pair must
     * match what the opened screen returns.
     */
    private int REQUEST_CODE_ADD_ADDR = 12;
    private int RESULT_CODE_ADD_ADDR = 2;

    private int REQUEST_CODE_CHANGE_ADDR = 10;
    private int RESULT_CODE_CHANGE_ADDR = 11;

    private int REQUEST_CODE_PAY = 20;
    private int RESULT_CODE_PAY = 21;

    /**
     * Quantity, kept between 1 and 101 by the minus and plus handlers; posted as nums and
     * multiplied by unitPrice for the totals.
     */
    private int nums = 1; //数量

    /**
     * Order matters: initViews reads the intent, creates controller and registers with EventBus
     * before initData uses is_app and controller, and setListeners needs the views found in
     * initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        initViews();
        initData();
        setListeners();
    }

    /**
     * Drops the EventBus registration made in initViews, so onEvent no longer reaches this
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登陆之后刷新地址
     *
     * @param eventLogin
     */
    public void onEvent(EventLogin eventLogin) {
        // Reruns initData, so for online goods (is_app 1) the address is requested again with
        // whatever token and account the preferences now hold.
        initData();
    }

    /**
     * Rebuilds the delivery-method row from listPeisong: one inflated item per entry, entry 0 blue
     * and the rest black, each with a listener that selects it. Called after a successful
     * GETDELIVERYTYPES response.
     */
    private void initPeisong() {
        // Both the container and items are cleared so indexes restart at 0 and line up with the
        // new listPeisong.
        id_gallery.removeAllViews();
        items.clear();
        for (int i = 0; i < listPeisong.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_peisongmethod, id_gallery, false);
            // The list index doubles as the view id; the click listener reads it back with
            // v.getId() instead of capturing the loop variable.
            view.setId(i);
            TextView item = view.findViewById(R.id.item_peisong);
            item.setText(listPeisong.get(i).getDELIVERY_NAME());
            // Entry 0 starts highlighted, matching delivery_type being reset to 0 by the caller
            // right after this method.
            if (i == 0) {
                item.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnbg_blue));
            } else {
                item.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnbg_black));
            }
            id_gallery.addView(view);
            items.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked entry's IS_ADDRESS drives the address section: "0" hides it, any
                    // other value shows it. The check sits inside the loop, so it repeats once per
                    // item with the same outcome.
                    int index = v.getId();
                    for (int i = 0; i < items.size(); i++) {
                        TextView textView = items.get(i).findViewById(R.id.item_peisong);
                        if (listPeisong.get(index).getIS_ADDRESS().equals("0")) {
                            ll_address_mode.setVisibility(View.GONE);
                        } else {
                            ll_address_mode.setVisibility(View.VISIBLE);
                        }
                        // Only the clicked item turns blue and delivery_type takes its index;
                        // clicking the third item, for example, sets delivery_type to 2 and the
                        // other items go black.
                        if (i == index) {
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnbg_blue));
                            delivery_type = i;
                        } else {
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnbg_black));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initViews() {
        ll_address_mode = findViewById(R.id.ll_address_mode);
        id_gallery = findViewById(R.id.id_gallery);
        // Registration here is paired with the unregister in onDestroy; onEvent is the EventLogin
        // subscriber.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        controller = new BaseController(this);

        // id falls back to 0 when the extra is missing, and getGoodsDetail then skips the reload.
        id = intent.getIntExtra("id", 0);
        money = intent.getStringExtra("money");
        proIntro = intent.getStringExtra("proIntro");
        proName = intent.getStringExtra("proName");
        imgUrl = intent.getStringExtra("imgUrl");
        vmc_no = intent.getStringExtra("vmc_no");
        tv_peisong = findViewById(R.id.tv_peisong);
        tv_getnow = findViewById(R.id.tv_getnow);


        /*** 根据此参数判断是哪个类型的商品  0 线下     1 线上
         */
        is_app = intent.getIntExtra("is_app", -1);

        //标题
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("提交订单");
        tv_title_right = findViewById(R.id.tv_title_right);

        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_money = findViewById(R.id.tv_money);
        tv_num = findViewById(R.id.tv_num);

        tv_address = findViewById(R.id.tv_address);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_account = findViewById(R.id.tv_account);

        tv_sub_money = findViewById(R.id.tv_sub_money);
        tv_sum_money = findViewById(R.id.tv_sum_money);

        img = findViewById(R.id.img);
        img_up = findViewById(R.id.img_up);
        img_down = findViewById(R.id.img_down);
        img_line = findViewById(R.id.img_line);
        ll_submit = findViewById(R.id.ll_submit);

        ll_had_address = findViewById(R.id.ll_had_address);
        ll_no_address = findViewById(R.id.ll_no_address);
        ll_send = findViewById(R.id.ll_send);
        ll_remark = findViewById(R.id.ll_remark);
        edit = findViewById(R.id.edit);

        /**
         *  内容显示
         */
        tv_name.setText(AbUtilStr.setString(proName));
        tv_content.setText(AbUtilStr.setString(proIntro));
        // All three price labels start from the raw money string; after the first quantity change
        // they show the rounded product instead, e.g. money "19.90" with nums 1 becomes "￥19.9".
        tv_money.setText("￥" + AbUtilStr.setString(money));
        tv_sub_money.setText("￥" + AbUtilStr.setString(money));

        tv_sum_money.setText("￥" + AbUtilStr.setString(money));


        mAbImageLoader.display(img, imgUrl);

        // unitPrice feeds every total shown. If money is null or not numeric, it stays
        // 0 and the totals display 0.0 until the goods detail reloads.
        try {
            unitPrice = Double.valueOf(money);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        // Delivery methods load asynchronously. Until the response arrives listPeisong is empty,
        // and an order submitted then carries no delivery type.
        getDELIVERYTYPES();
    }


    /**
     * Shapes the screen by is_app: 0 (offline) hides the address, divider, delivery and remark
     * sections and makes no request; 1 (online) hides both address rows until GET_USER_ADDR
     * answers and decides which to show. Any other value, including the -1 default, changes
     * nothing.
     */
    @Override
    public void initData() {
        if (is_app != -1) {
            if (is_app == 0) {
                ll_no_address.setVisibility(View.GONE);
                ll_had_address.setVisibility(View.GONE);
                img_line.setVisibility(View.GONE);
                ll_send.setVisibility(View.GONE);
                ll_remark.setVisibility(View.GONE);
            } else if (is_app == 1) {
                ll_no_address.setVisibility(View.GONE);
                ll_had_address.setVisibility(View.GONE);
                img_line.setVisibility(View.GONE);
                OkRequestParams params = new OkRequestParams();
                // The address request is authorised by the token and account stored in shared
                // preferences, not by fields of this activity.
                params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
                params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
                controller.doPostRequest(Constants.GET_USER_ADDR, params);
            }
        }
    }

    @Override
    public void setListeners() {
        // Every click listener registered here is this activity; onClick dispatches on the view
        // id.
        tv_title_left.setOnClickListener(this);
        tv_peisong.setOnClickListener(this);
        tv_getnow.setOnClickListener(this);

        ll_submit.setOnClickListener(this);
        img_up.setOnClickListener(this);
        img_down.setOnClickListener(this);
        ll_had_address.setOnClickListener(this);
        ll_no_address.setOnClickListener(this);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (str == null || "".equals(str)) {

                } else {

                    // Text longer than 45 characters is cut to its first 45 and written back. That
                    // setText fires afterTextChanged again, but the second pass sees length 45 and
                    // stops, so there is no loop.
                    if (str.toString().length() > 45) {
                        str = str.substring(0, 45);

                        // setSelection then puts the cursor after the last kept character.
                        edit.setText(str);

                        edit.setSelection(str.length());

                        AbToastUtil.showToast(TheApp.instance, "已超过45个字");

                    }
                }
            }
        });
    }


    /**
     * 保留两位小数
     *
     * @return
     */
    public double round(double value) {
        // new BigDecimal(double) keeps the exact binary value, which is then rounded HALF_EVEN to
        // two places. For example, 3 * 19.9 is 59.699999999999996 as a double; it rounds to 59.70
        // and returns as 59.7, so labels read "￥59.7", not "￥59.70".
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    /**
     * setBackground, used in the delivery and pickup branches, exists from API 16, which this
     * annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.ll_no_address:
                // The add-address screen's answer is used only when it returns
                // RESULT_CODE_ADD_ADDR for REQUEST_CODE_ADD_ADDR; onActivityResult then fills
                // addrWhole and shows the address row.
                Intent intent = new Intent(SubmitOrderActivity.this, AddaddressActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_ADDR);
                break;
            case R.id.ll_had_address:
                // The which extra is set to "submit"; onActivityResult takes the chosen address
                // only when it comes back with RESULT_CODE_CHANGE_ADDR and the PCADETAIL, addr,
                // account, mobile and id extras.
                Intent intent2 = new Intent(SubmitOrderActivity.this, ManadressActivity.class);
                intent2.putExtra("which", "submit");
                startActivityForResult(intent2, REQUEST_CODE_CHANGE_ADDR);
                break;
            case R.id.ll_submit:
                // Clicking is turned off before submitting so a second tap cannot post a duplicate
                // order while the first is in flight.
                ll_submit.setClickable(false);
                submitOrder();
                break;
            /**
             * 减
             */
            case R.id.img_down:
                // nums never drops below 1; at 1 a tap only redraws the same labels.
                if (nums > 1) {
                    nums--;
                }
                tv_num.setText(AbUtilStr.setString(nums + ""));
                // Both totals are round(nums * unitPrice); with nums 2 and unitPrice 12.5 each
                // label reads "￥25.0".
                tv_sum_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                tv_sub_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                break;
            /**
             * 加
             */
            case R.id.img_up:
                // The increment runs while nums is at most 100, so the highest reachable quantity
                // is 101; beyond that only the limit toast shows.
                if (nums < 101) {
                    nums++;
                    tv_num.setText(AbUtilStr.setString(nums + ""));
                    tv_sum_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                    tv_sub_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                } else {
                    AbToastUtil.showToast(TheApp.instance, "抱歉，您的购买数量已达上限");
                }
                break;
            case R.id.tv_peisong:
                // Manual delivery/pickup toggle. It sets delivery_type to the index of the entry
                // of TYPE 1 (delivery) or 2 (pickup); with no such entry the index is left past the
                // list's end, so submitOrder sends no delivery type.
                ll_address_mode.setVisibility(View.VISIBLE);
                tv_peisong.setTextColor(Color.parseColor("#5CB531"));
                tv_getnow.setTextColor(Color.parseColor("#747474"));
                tv_peisong.setBackground(getResources().getDrawable(R.drawable.btnbg_blue));
                tv_getnow.setBackground(getResources().getDrawable(R.drawable.btnbg_black));
                delivery_type = listPeisong.size();
                // The loop does not break, so if several entries have TYPE "1" the last one is
                // chosen.
                for (int i = 0; i < listPeisong.size(); i++) {
                    if ("1".equals(listPeisong.get(i).getTYPE())) {
                        delivery_type = i;
                    }
                }
                break;
            case R.id.tv_getnow:
                // Pickup hides the address section; the delivery branch above shows it again.
                ll_address_mode.setVisibility(View.GONE);
                tv_peisong.setBackground(getResources().getDrawable(R.drawable.btnbg_black));
                tv_peisong.setTextColor(Color.parseColor("#747474"));
                tv_getnow.setTextColor(Color.parseColor("#5CB531"));
                tv_getnow.setBackground(getResources().getDrawable(R.drawable.btnbg_blue));
                // Same search as the delivery branch, but for TYPE "2"; the last matching entry
                // wins, and the size default remains when none matches.
                delivery_type = listPeisong.size();
                for (int i = 0; i < listPeisong.size(); i++) {
                    if ("2".equals(listPeisong.get(i).getTYPE())) {
                        delivery_type = i;
                    }
                }
                break;

        }
    }

    /**
     * 获取配送方式
     */
    private void getDELIVERYTYPES() {
        // The answer comes back under GETDELIVERYTYPES to showResultView, which replaces
        // listPeisong and rebuilds the row; an error for this tag is not handled in showErrorView.
        OkRequestParams okRequestParams = new OkRequestParams();
        okRequestParams.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        okRequestParams.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        controller.doPostRequest(Constants.GETDELIVERYTYPES, okRequestParams);
    }


    /**
     * 支付宝扫一扫
     */
    private void toAliPayScan() {
        try {
            Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivityForResult(intent, 90);
        } catch (Exception e) {
            Toast.makeText(TheApp.instance, "无法跳转到支付宝，请检查您是否安装了支付宝！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信扫一扫
     */
    private void toWeChatScan() {
        try {
            Uri uri = Uri.parse("weixin://dl/scan");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(TheApp.instance, "无法跳转到微信，请检查您是否安装了微信！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信
     */
    private void toWeChatScan2() {
        try {
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(TheApp.instance, "无法跳转到微信，请检查您是否安装了微信！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交订单
     * 0 线下     1 线上
     */
    private void submitOrder() {
        /**
         * 如果没有登录跳到登录界面登陆
         */
        boolean isLogin = AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false);
        // Login state comes only from the isLogin preference; when it is false the user is sent to
        // LoginActivity, submitting is re-enabled and nothing is posted.
        if (!isLogin) {
            startActivity(new Intent(SubmitOrderActivity.this, LoginActivity.class));
            ll_submit.setClickable(true);
            return;
        }
        /**
         * 所选配送方式需要地址但还没有地址时提示
         */
        if (is_app == 1 && delivery_type < listPeisong.size() && listPeisong.get(delivery_type).getIS_ADDRESS().equals("1")) {
            if (addrWhole == null || "".equals(addrWhole)) {
                AbToastUtil.showToast(TheApp.instance, "您还没有添加收货人信息哦！");
                ll_submit.setClickable(true);
                return;
            }

        }
        // Remarks are at most 45 characters, kept so by the text watcher set up in setListeners.
        String remarks = edit.getText().toString();
        OkRequestParams okRequestParams = new OkRequestParams();
        okRequestParams.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        // prodId is the intent id; prodPrice is the money string, which a GOODS_DETAIL reload may
        // have replaced with the server's price.
        okRequestParams.put("prodId", id);
        // For offline goods no address is ever loaded, so address, userName and userPhone go out
        // as whatever these fields hold, null by default.
        okRequestParams.put("address", addrWhole);
        okRequestParams.put("nums", nums);
        okRequestParams.put("isApp", is_app);
        okRequestParams.put("userName", account);
        okRequestParams.put("userPhone", mobile);
        okRequestParams.put("remarks", remarks);
        okRequestParams.put("prodPrice", money);
        // The server receives the TYPE of the chosen entry, not the local index; none is sent
        // while the list has no entry at that index (not loaded yet).
        if (delivery_type < listPeisong.size()) {
            okRequestParams.put("delivery_type", listPeisong.get(delivery_type).getTYPE());
        }

        // The vmc_no extra is posted under the key vcmNo, and only when it is neither null nor
        // empty.
        if (vmc_no != null && !"".equals(vmc_no)) {
            okRequestParams.put("vcmNo", vmc_no);
        }
        okRequestParams.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        // The outcome arrives in showResultView under SUBMIT_ORDER; a transport error goes to
        // showErrorView, which also re-enables the submit row.
        controller.doPostRequest(Constants.SUBMIT_ORDER, okRequestParams);

    }


    /**
     * 提交订单需要刷新商品信息和相对应的价格
     */
    private void getGoodsDetail() {
        // Runs only for a nonzero product id; unlike the other requests, this one sends no token
        // or account.
        if (id != 0) {
            OkRequestParams okRequestParams = new OkRequestParams();
            okRequestParams.put("prod_id", id);
            controller.doPostRequest(Constants.GOODS_DETAIL, okRequestParams);
        }
    }

    @Override
    public void showLoadView(String tag) {

    }

    /**
     * Dispatches on the request tag; each branch parses its own JSON with Gson, and tags not
     * listed here are ignored.
     */
    @Override
    public void showResultView(String tag, String result) {
        if (tag.equals(Constants.GET_USER_ADDR)) {
            Gson gson = new Gson();
            RootGetUserAddress rootGetUserAddress = gson.fromJson(result, RootGetUserAddress.class);
            // A failed address lookup hands the server message to LoginUtils.showUserTip and
            // leaves both address rows hidden.
            if (!rootGetUserAddress.isSuccess()) {
                LoginUtils.showUserTip(SubmitOrderActivity.this, rootGetUserAddress.getMessage());
            } else {
                RootGetUserAddress.AddressBean addressBean = rootGetUserAddress.getAddress();
                String msg = rootGetUserAddress.getMessage();
                // The server reports a missing default address through this exact success message,
                // which shows the add-address row instead of an address.
                if (msg != null && msg.equals("还没默认地址")) {
                    ll_no_address.setVisibility(View.VISIBLE);
                    ll_had_address.setVisibility(View.GONE);
                    img_line.setVisibility(View.VISIBLE);
                } else {
                    if (addressBean != null) {
                        ll_no_address.setVisibility(View.GONE);
                        ll_had_address.setVisibility(View.VISIBLE);
                        img_line.setVisibility(View.VISIBLE);
                        String addr = addressBean.getADDRESS();
                        addressBean.getCITY();
                        addressBean.getAREA();
                        mobile = addressBean.getMOBILE();
                        String PCADETAIL = addressBean.getPCADETAIL();
                        account = addressBean.getNAME();
                        addrId = addressBean.getID();
                        tv_mobile.setText(AbUtilStr.setString(mobile));
                        tv_account.setText(AbUtilStr.setString(account));
                        tv_address.setText("配送地址：" + AbUtilStr.setString(PCADETAIL) + AbUtilStr.setString(addr));
                        // addrWhole is the label text without its prefix, and is the value
                        // submitOrder posts as address.
                        addrWhole = PCADETAIL + addr;
                    } else {
                        ll_no_address.setVisibility(View.VISIBLE);
                        ll_had_address.setVisibility(View.GONE);
                    }
                }
            }
        } else if (Constants.SUBMIT_ORDER.equals(tag)) {
            Gson gson = new Gson();
            RootSubmitOrdersuccess rootSubmitOrdersuccess = gson.fromJson(result, RootSubmitOrdersuccess.class);
            if (!rootSubmitOrdersuccess.isSuccess()) {
                // This specific failure message means the price changed on the server. The detail
                // is reloaded so unitPrice and the totals are refreshed before the user resubmits.
                if ("商品价格已更新，可返回并刷新查看详情".equals(rootSubmitOrdersuccess.getMessage())) {
                    getGoodsDetail();
                } else {
                    LoginUtils.showUserTip(SubmitOrderActivity.this, rootSubmitOrdersuccess.getMessage());
                }
                // Both failure branches re-enable submitting so the user can retry, after the
                // price reload in the first case.
                ll_submit.setClickable(true);
            } else {
                RootSubmitOrdersuccess.OrderInfoBean orderInfoBean = rootSubmitOrdersuccess.getOrderInfo();
                if (orderInfoBean != null) {
                    ll_submit.setClickable(true);
                    String orderNo = orderInfoBean.getOrderNo();
                    // The order number is the only order data handed to the payment screen; when
                    // it returns RESULT_CODE_PAY, onActivityResult finishes this activity.
                    Intent intent = new Intent(SubmitOrderActivity.this, PayWayChoiseActivity.class);
                    intent.putExtra("orderNo", orderNo);

                    // The amount is computed locally from nums and unitPrice, not taken from the
                    // server's order.
                    intent.putExtra("money", round(nums * unitPrice) + "");
                    startActivityForResult(intent, REQUEST_CODE_PAY);
                }
            }
        } else if (Constants.BUILD_ALI_PRE_PAY.equals(tag)) {
            Gson gson = new Gson();
            RootPayInfo bean = gson.fromJson(result, RootPayInfo.class);
            // On success the info string from the response goes straight to payZFB; on failure the
            // message is shown and submitting is re-enabled.
            if (!bean.isSuccess()) {
                ll_submit.setClickable(true);
                LoginUtils.showUserTip(SubmitOrderActivity.this, bean.getMessage());
            } else {
                payZFB(bean.getInfo());
            }
        } else if (Constants.GOODS_DETAIL.equals(tag)) {
            Gson gson = new Gson();
            try {
                // Gson is tried first; when it throws JsonSyntaxException, the same fields are
                // read one by one with org.json as a fallback.
                RootGoodsDetail rootGoodsDetail = gson.fromJson(result, RootGoodsDetail.class);
                if (rootGoodsDetail.isSuccess()) {
                    RootGoodsDetail.ProdInfoBean prodInfoBean = rootGoodsDetail.getProdInfo();
                    // is_app is refreshed as well, so the address rule in submitOrder follows the
                    // server's value from now on.
                    is_app = prodInfoBean.getIS_APP();
                    proName = prodInfoBean.getPRODUCT_NAME();
                    tv_name.setText(AbUtilStr.setString(proName));
                    proIntro = prodInfoBean.getPRODUCT_INTRO();
                    tv_content.setText(AbUtilStr.setString(proIntro));
                    // money is rebuilt from the numeric price, so the next prodPrice is the server
                    // value's string form, not the original intent extra.
                    money = prodInfoBean.getSALES_PRICE() + "";
                    unitPrice = prodInfoBean.getSALES_PRICE();
                    tv_money.setText(AbUtilStr.setString(money));
                    imgUrl = prodInfoBean.getPRODUCT_URL();
                    imgUrl = Config.getUrl(imgUrl);
                    // This branch uses a fresh loader with error and empty placeholder images; the
                    // org.json fallback below reuses the field's loader instead.
                    AbImageLoader mAbImageLoader = new AbImageLoader(this);
                    mAbImageLoader.setErrorImage(R.drawable.defoult_pic_middle);
                    mAbImageLoader.setEmptyImage(R.drawable.defoult_pic_middle);
                    mAbImageLoader.display(img, imgUrl);
                    tv_sum_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                    tv_sub_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean, getJSONObject and the other getters throw JSONException on a
                    // missing or mistyped key; it is caught below and the fields already assigned
                    // keep their new values.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject prodInfo = jsonObject.getJSONObject("prodInfo");
                        is_app = prodInfo.getInt("IS_APP");
                        proName = prodInfo.getString("PRODUCT_NAME");
                        tv_name.setText(AbUtilStr.setString(proName));
                        proIntro = prodInfo.getString("PRODUCT_INTRO");
                        tv_content.setText(AbUtilStr.setString(proIntro));
                        money = prodInfo.getDouble("SALES_PRICE") + "";
                        unitPrice = prodInfo.getDouble("SALES_PRICE");
                        tv_money.setText(AbUtilStr.setString(money));
                        imgUrl = prodInfo.getString("PRODUCT_URL");
                        imgUrl = Config.getUrl(imgUrl);
                        mAbImageLoader.display(img, imgUrl);
                        tv_sum_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                        tv_sub_money.setText("￥" + AbUtilStr.setString(round(nums * unitPrice) + ""));
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        } else if (Constants.GETDELIVERYTYPES.equals(tag)) {

            Gson gson = new Gson();
            PeisongBean peisongBean = gson.fromJson(result, PeisongBean.class);
            if (peisongBean.isSuccess()) {
                // Replaces the list outright and rebuilds the row; delivery_type goes back to the
                // first entry, which initPeisong highlights.
                listPeisong = peisongBean.getList();
                initPeisong();
                delivery_type = 0;
            }
        }
    }

    /**
     * 用于支付宝支付业务的入口
     */
    private void payZFB(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result
        // map is posted to mHandler, which handles it on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SubmitOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取阿里支付的信息
     */
    private void getAliOrderInfo(String orderNo) {
        OkRequestParams okRequestParams = new OkRequestParams();
        okRequestParams.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        okRequestParams.put("orderNo", orderNo);
        okRequestParams.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        controller.doPostRequest(Constants.BUILD_ALI_PRE_PAY, okRequestParams);
    }


    /**
     * Only these three tags react; errors for the delivery methods or goods detail are dropped,
     * leaving the list empty or the price unchanged.
     */
    @Override
    public void showErrorView(String tag, String msg) {
        if (tag.equals(Constants.GET_USER_ADDR)) {
            AbToastUtil.showToast(TheApp.instance, msg);
        } else if (Constants.SUBMIT_ORDER.equals(tag)) {
            AbToastUtil.showToast(TheApp.instance, msg);
            ll_submit.setClickable(true);
        } else if (Constants.BUILD_ALI_PRE_PAY.equals(tag)) {
            AbToastUtil.showToast(TheApp.instance, msg);
            ll_submit.setClickable(true);
        }

    }

    @Override
    public void showProgressView(String tag, int progress) {

    }

    /**
     * Branches on resultCode first; requestCode 90 is checked only when resultCode matches none of
     * the three result constants.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_CHANGE_ADDR) {
            if (requestCode == REQUEST_CODE_CHANGE_ADDR) {
                // addrWhole is PCADETAIL + addr, built the same way as in the GET_USER_ADDR
                // branch, while the label adds its prefix and passes each part through
                // AbUtilStr.setString.
                if (data != null) {
                    String PCADETAIL = data.getStringExtra("PCADETAIL");
                    account = data.getStringExtra("account");
                    mobile = data.getStringExtra("mobile");
                    String addr = data.getStringExtra("addr");
                    addrId = data.getIntExtra("id", 0);
                    tv_mobile.setText(AbUtilStr.setString(mobile));
                    tv_account.setText(AbUtilStr.setString(account));
                    addrWhole = PCADETAIL + addr;
                    tv_address.setText("配送地址：" + AbUtilStr.setString(PCADETAIL) + AbUtilStr.setString(addr));
                }
            }
        } else if (resultCode == RESULT_CODE_ADD_ADDR) {
            if (requestCode == REQUEST_CODE_ADD_ADDR) {
                if (data != null) {
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String area = data.getStringExtra("area");
                    String address = data.getStringExtra("address");
                    String name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    mobile = phone;
                    account = name;
                    tv_mobile.setText(AbUtilStr.setString(mobile));
                    tv_account.setText(AbUtilStr.setString(account));
                    // Here each part goes through AbUtilStr.setString and the suffixes 省 and 市 are
                    // appended after province and city, unlike the PCADETAIL path.
                    addrWhole = AbUtilStr.setString(province) + "省" + AbUtilStr.setString(city) + "市" + AbUtilStr.setString(area) + AbUtilStr.setString(address);
                    tv_address.setText("配送地址：" + addrWhole);
                    // Switches to the filled address row, the same visibility the GET_USER_ADDR
                    // success branch sets.
                    ll_no_address.setVisibility(View.GONE);
                    ll_had_address.setVisibility(View.VISIBLE);
                }
            }
        } else if (resultCode == RESULT_CODE_PAY) {
            if (requestCode == REQUEST_CODE_PAY) {
                // A return from the payment screen with RESULT_CODE_PAY closes the order screen as
                // well.
                finish();
            }
        } else if (requestCode == 90) {
            AbToastUtil.showToast(TheApp.instance, "ali");
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there, which
     * the toasts and finish call require.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(TheApp.instance, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only the success status finishes the activity; any other status keeps it
                        // open with submitting re-enabled.
                        finish();
                    } else {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ll_submit.setClickable(true);
                        Toast.makeText(TheApp.instance, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(TheApp.instance, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(TheApp.instance, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
