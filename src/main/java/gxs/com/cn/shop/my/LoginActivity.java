/*
 * Signs the user in, either with a phone number and password or through a third-party platform
 * authorization via ShareSDK, and records the session for the rest of the app. Password login
 * sends an MD5 hash of the password. Third-party login authorizes with the platform, then
 * authByService posts the platform token, openid and unionid. Both replies arrive in
 * showResultView; on success it stores the account, token, user name, login flag and icon in
 * shared preferences, posts an EventLogin on EventBus and finishes. The activity is registered on
 * EventBus from onCreate until onDestroy, so a posted EventPageClose with close set also finishes
 * it.
 */
package gxs.com.cn.shop.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbJsonUtil;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.widget.ClearEditText;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.EventLogin;
import gxs.com.cn.shop.entity.EventPageClose;
import gxs.com.cn.shop.entity.LoginByThree;
import gxs.com.cn.shop.entity.LoginbackBean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.util.payweixin.MD5Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends AbActivity implements View.OnClickListener, IResultView, PlatformActionListener {

    private LinearLayout login = null;
    private LinearLayout rempwd = null;

    private ClearEditText userName = null;
    private ClearEditText password = null;
    private ImageView seePwd = null;
    private ImageView iv_rempwd = null;
    private TextView fastRegist = null;
    private ImageView login_back;
    private TextView forgetpwd = null;
    private BaseController controller = null;
    private SharedPreferences sp = null;
    /**
     * Remember-password state: loaded from preferences in initData, flipped by change, and saved
     * only after a successful password login.
     */
    private boolean rempwdFlag = false;

    /**
     * Kept from the most recent authByService call so that a third-party reply with success 2 can
     * forward them to registration.
     */
    private String mToken;
    private String mUnionid;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The isRegistered guard keeps the activity from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initData();
        setListeners();

    }

    @Override
    public void initViews() {

        getWindow();

        Constants.setStatusBarCorlor(this, "#1aa36a");
        login = findViewById(R.id.ll_login);
        userName = findViewById(R.id.input_name);
        password = findViewById(R.id.input_pwd);
        seePwd = findViewById(R.id.iv_seepwd);
        login_back = findViewById(R.id.login_back);

        fastRegist = findViewById(R.id.fast_regist);
        rempwd = findViewById(R.id.ll_rempwd);
        iv_rempwd = findViewById(R.id.iv_rempwd);
        forgetpwd = findViewById(R.id.tv_forgetpwd);
        // Preferences private to this activity, separate from the app-wide store that AbSharedUtil
        // writes the session into.
        sp = getPreferences(MODE_PRIVATE);

        TextView tvWeChatLogin = findViewById(R.id.tv_weChat_login);
        tvWeChatLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        controller = new BaseController(this);
        // The saved name and password are only shown when REMPwd was stored as true; otherwise
        // both fields start empty.
        boolean rempass = sp.getBoolean("REMPwd", false);
        rempwdFlag = rempass;
        String name = sp.getString("Name", "");
        String pwd = sp.getString("Password", "");
        if (rempass) {
            userName.setText(name);
            password.setText(pwd);
        } else {
            userName.setText("");
            password.setText("");
        }

        if (rempwdFlag) {
            iv_rempwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_pre));
        } else {
            iv_rempwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_nor));
        }

    }

    @Override
    public void setListeners() {
        login.setOnClickListener(this);
        fastRegist.setOnClickListener(this);
        rempwd.setOnClickListener(this);
        forgetpwd.setOnClickListener(this);
        login_back.setOnClickListener(this);
        seePwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The password is shown only while the eye icon is pressed and masked again on
                // release. Returning true for ACTION_DOWN keeps the later events of the same
                // touch, including ACTION_UP, coming to this listener. The cursor is put back at
                // the end each time.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                }
                return event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });
    }

    /**
     * Flips the remember flag and swaps the tick icon; nothing is persisted until a login
     * succeeds.
     */
    private void change() {
        if (rempwdFlag) {
            rempwdFlag = false;
        } else {
            rempwdFlag = true;
        }

        if (rempwdFlag) {
            iv_rempwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_pre));
        } else {
            iv_rempwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_nor));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.fast_regist:
                // The normal path marks loginByThree false; the third-party path in showResultView
                // sets it true and adds the platform tokens.
                intent.putExtra("loginByThree", false);
                intent.setClass(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgetpwd:
                intent.setClass(LoginActivity.this, ResetpwdActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_rempwd:
                change();
                break;
            case R.id.ll_login:
                login();
                break;
            case R.id.tv_weChat_login:
                // Removes any saved WeChat authorization first, so authorize below starts from a
                // cleared account.
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                // 移除微信授权
                weChat.removeAccount(true);
                authorize(weChat);
                break;
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void login() {
        String name = userName.getText().toString();
        String pwd = password.getText().toString();

        // Only emptiness is checked here; the phone number format is not validated before sending.
        if (name == null || name.equals("")) {
            Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
        } else {
            if (pwd == null || pwd.equals("")) {
                Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                MemberLogin(name, pwd);
            }

        }
    }

    private void MemberLogin(String name, String pwd) {
        // Only the MD5 hash of the typed password goes into the request, under the password key.
        String password = MD5Util.MD5Encode(pwd, "");
        OkRequestParams params = new OkRequestParams();
        params.put("mobileNo", name);
        params.put("password", password);
        controller.doPostRequest(Constants.MEMBER_LOGIN, params);
    }

    @Override
    public void showLoadView(String requestId) {

        // Both login requests share the same progress dialog, which showResultView or
        // showErrorView dismiss.
        if (Constants.MEMBER_LOGIN.equals(requestId)) {
            Constants.showDialog(getSupportFragmentManager(), "登录中...");
        }
        if (Constants.WECHAT_LOGIN.equals(requestId)) {
            Constants.showDialog(getSupportFragmentManager(), "登录中...");
        }
    }

    @Override
    public void showResultView(String requestId, String result) {
        if (Constants.pdfDialog != null) {
            Constants.pdfDialog.dismiss();
        }
        if (Constants.MEMBER_LOGIN.equals(requestId)) {
            Gson gson = new Gson();
            // Password login reply, parsed with Gson into LoginbackBean; a false success shows the
            // server message and keeps the screen open.
            LoginbackBean root = gson.fromJson(result, LoginbackBean.class);
            if (!root.isSuccess()) {
                Toast.makeText(LoginActivity.this, root.getMessage(), Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(this, root.getMessage());
            } else {
                String token = root.getToken();
                String account = root.getAccount();

                AbSharedUtil.putString(TheApp.instance, "ACCOUNT", account);
                AbSharedUtil.putString(TheApp.instance, "TOKEN", token);
                // USERNAME holds the typed login name here, while the third-party path stores the
                // phone number from the reply.
                AbSharedUtil.putString(TheApp.instance, "USERNAME", userName.getText().toString());
                AbSharedUtil.putBoolean(TheApp.instance, "isLogin", true);
                AbSharedUtil.putString(TheApp.instance, "UserIcon", Config.getUrl(root.getUserAvatar()));
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("Name", userName.getText().toString());
                // The name is always saved, but the password only when remember is ticked;
                // otherwise an empty string overwrites any earlier saved one.
                editor.putString("Password", rempwdFlag ? password.getText().toString() : "");
                editor.putBoolean("REMPwd", rempwdFlag);
                editor.commit();
                Constants.UserName = userName.getText().toString();
                Bundle bundle = new Bundle();
                // The event's display name falls back to the typed login name when the nickname is
                // empty, and picUrl is added only when an avatar path came back.
                if (root.getNickname() != null && !"".equals(root.getNickname())) {
                    bundle.putString("Name", root.getNickname());
                } else {
                    bundle.putString("Name", userName.getText().toString());
                }

                if (root.getUserAvatar() != null && !"".equals(root.getUserAvatar())) {
                    bundle.putString("picUrl", Config.getUrl(root.getUserAvatar()));
                }
                bundle.putString("Type", "login");
                EventLogin eventLogin = new EventLogin(bundle);
                // Posted before finish so other screens subscribed to EventLogin can refresh with
                // the new name and picture.
                EventBus.getDefault().post(eventLogin);
                finish();
            }
        } else if (Constants.WECHAT_LOGIN.equals(requestId)) {
            try {
                Log.e("zjx", "showResultView: url:" + requestId);
                JSONObject jsonObject = new JSONObject(result);
                // The third-party reply is read as raw JSON with an integer success code. 0 stores
                // the session like a password login. 1 shows the server message. 2 shows the
                // message and opens RegistActivity with loginByThree true and the saved token,
                // openid and unionid. Any other value does nothing, and JSON errors are only
                // printed, with the dialog already dismissed.
                int success = jsonObject.getInt("success");
                if (success == 0) {
                    LoginByThree root = AbJsonUtil.fromJson(result, LoginByThree.class);
                    AbSharedUtil.putString(TheApp.instance, "ACCOUNT", root.getAccount());
                    AbSharedUtil.putString(TheApp.instance, "TOKEN", root.getToken());
                    AbSharedUtil.putString(TheApp.instance, "USERNAME", root.getTel());
                    AbSharedUtil.putBoolean(TheApp.instance, "isLogin", true);
                    AbSharedUtil.putString(TheApp.instance, "UserIcon", Config.getUrl(root.getImgurl()));
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    Constants.UserName = root.getTel();

                    Bundle bundle = new Bundle();
                    if (root.getNickname() != null && !"".equals(root.getNickname())) {
                        bundle.putString("Name", root.getNickname());
                    } else {
                        bundle.putString("Name", root.getTel());
                    }

                    if (root.getImgurl() != null && !"".equals(root.getImgurl())) {
                        bundle.putString("picUrl", Config.getUrl(root.getImgurl()));
                    }
                    bundle.putString("Type", "login");
                    EventLogin eventLogin = new EventLogin(bundle);
                    EventBus.getDefault().post(eventLogin);
                    finish();
                } else if (1 == success) {
                    Toast.makeText(LoginActivity.this, "服务器： " + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else if (2 == success) {
                    Toast.makeText(LoginActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("loginByThree", true);
                    intent.putExtra("access_token", mToken);
                    intent.putExtra("openid", mUserId);
                    intent.putExtra("unionid", mUnionid);
                    intent.setClass(LoginActivity.this, RegistActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void showErrorView(String requestId, String error) {
        // Failures only close the dialog here; no message is shown to the user.
        if (Constants.pdfDialog != null) {
            Constants.pdfDialog.dismiss();
        }

    }

    @Override
    public void showProgressView(String requestId, int progress) {

    }

    /**
     * Platform database from the last user-info callback in onComplete.
     */
    private PlatformDb platDB;

    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        } else {
            Log.e("zjx", "微信登录开始");
            // With a still-valid saved authorization and a user id, the platform flow is skipped
            // and the stored token goes straight to the server. The platform name selects the type
            // code: Sina Weibo 3, QQ 1, WeChat 2. Only WeChat supplies a unionid.
            if (plat.isAuthValid()) {
                String token = plat.getDb().getToken();
                String userId = plat.getDb().getUserId();
                String username = plat.getDb().getUserName();

                String userSex = plat.getDb().getUserGender();
                String icon = plat.getDb().getUserIcon();

                String platName = plat.getDb().getPlatformNname();
                String unionid = plat.getDb().get("unionid");

                if (userId != null) {
                    Toast.makeText(LoginActivity.this, "当前已经授权过，正在为您登录，请稍后...", Toast.LENGTH_SHORT).show();
                    if (platName.equals(SinaWeibo.NAME)) {
                        authByService(token, userId, "3", "", username);
                    } else if (platName.equals(QQ.NAME)) {
                        authByService(token, userId, "1", "", username);
                    } else if (platName.equals(Wechat.NAME)) {
                        authByService(token, userId, "2", unionid, username);
                    }

                    return;
                } else {
                    // Starts a new authorization with this activity as listener. showUser(null)
                    // requests the current user's profile, which arrives in onComplete as
                    // ACTION_USER_INFOR.
                    plat.SSOSetting(false);
                    plat.setPlatformActionListener(this);
                    plat.authorize();
                    plat.showUser(null);
                }
            } else {
                plat.SSOSetting(false);
                plat.setPlatformActionListener(this);
                plat.authorize();
                plat.showUser(null);
            }
        }
    }

    /**
     * Saves the credentials into the fields read later for registration, then posts them; the
     * request always goes to WECHAT_LOGIN whatever the platform.
     */
    private void authByService(String token, String userId, String type, String unionid, String username) {

        //第三方登录  登录
        mToken = token;
        mUserId = userId;
        mUnionid = unionid;
        OkRequestParams params = new OkRequestParams();
        params.put("access_token", token);
        params.put("openid", userId);
        params.put("unionid", unionid);

        controller.doPostRequest(Constants.WECHAT_LOGIN, params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled; other completed actions are ignored. Each branch
        // reads the token and user id from the platform database, and Weibo and QQ pass an empty
        // unionid.
        if (action == Platform.ACTION_USER_INFOR) {
            Log.e("zjx", "onComplete: 微信登录");
            platDB = platform.getDb();
            if (platform.getName().equals(Wechat.NAME)) {
                String token = platDB.getToken();
                String userId = platDB.getUserId();
                String name = platDB.getUserName();
                String gender = platDB.getUserGender();
                String imgurl = platDB.getUserIcon();
                String
                        unionid = platDB.get("unionid");
                String sex = "";
                if ("m".equals(gender)) {
                    sex = "男";
                }
                authByService(token, userId, "2", unionid, name);
            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                String token = platDB.getToken();
                String userId = platDB.getUserId();
                String name = platDB.getUserName();
                String gender = hashMap.get("gender").toString();
                String imgurl = platDB.getUserIcon();
                authByService(token, userId, "3", "", name);

            } else if (platform.getName().equals(QQ.NAME)) {
                String token = platDB.getToken();
                String userId = platDB.getUserId();
                String nickName = hashMap.get("nickname").toString();
                String gender = hashMap.get("gender").toString();
                String figureurl_qq_2 = hashMap.get("figureurl_qq_2").toString();
                authByService(token, userId, "1", "", nickName);
            }
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Any platform error ends the third-party attempt with a toast; the error text only goes
        // to the log.
        Toast.makeText(LoginActivity.this, "很抱歉，第三方登录错误，请联系客服！或者尝试使用手机号码登录，谢谢！", Toast.LENGTH_SHORT).show();
        Log.e("zjx", "onError: 第三方登录返回错误：" + throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(LoginActivity.this, "您取消第三方登录！", Toast.LENGTH_SHORT).show();
    }

    // Called by EventBus when an EventPageClose is posted
    @SuppressWarnings("unused")
    public void onEvent(EventPageClose event) {
        // The page closes only when the event's close flag is set.
        if (event.isClose()) {
            finish();
        }
    }
}
