/*
 * Runs a three-panel phone signup that also serves, when launched with the "loginByThree" extra,
 * as the phone-binding step for an account identified by a token, openid and unionid. Panel one
 * takes a phone number and agreement toggle and, after a confirm dialog, requests an SMS code.
 * Panel two takes the code and runs a resend countdown. Panel three takes the password twice.
 * Every request goes through BaseController, which reports back through the IResultView callbacks;
 * showResultView branches on the request URL to move between panels. The Timer thread posts ticks
 * to the Handler, so only the Handler touches the countdown views.
 */
package gxs.com.cn.shop.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbJsonUtil;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.widget.ClearEditText;
import com.ugiant.widget.MyScrollView;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.EventLogin;
import gxs.com.cn.shop.entity.EventPageClose;
import gxs.com.cn.shop.entity.LoginByThree;
import gxs.com.cn.shop.entity.PhoneInfoUtils;
import gxs.com.cn.shop.entity.SmsObserver;
import gxs.com.cn.shop.entity.WxInfo;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.util.payweixin.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every tappable view and its own result view for the
 * controller, so all navigation lives in onClick and showResultView.
 */
public class RegistActivity extends AbActivity implements View.OnClickListener, IResultView {
    private ImageView back = null;
    private ImageView iv_accpet = null;
    private ImageView seepassword = null;
    private ImageView unseepassword = null;
    private LinearLayout ll_accept = null;
    private LinearLayout ll_registone = null;
    private LinearLayout ll_registtwo = null;
    private LinearLayout ll_registthree = null;

    private LinearLayout nextone = null;
    private LinearLayout nexttwo = null;
    private LinearLayout finishRegist = null;
    private ClearEditText inputphonenum = null;
    private ClearEditText messageCode = null;
    private TextView message = null;
    private TextView resendTime = null;
    private TextView resendMessage = null;
    private BaseController controller = null;
    private AlertDialog alertDialog = null;
    private String phoneNum = "";
    private String msgCode = "";
    /**
     * Overwritten by checkPassWord before RegistMember reads it; finishRegist only calls
     * RegistMember after checkPassWord returns true.
     */
    private String memberPWD = "123456";
    // 注册标示
    private static boolean registFlag = false;
    // GetCode标示
    private static boolean getCodeFlag = false;
    // 是否同意服务协议标示
    private boolean isaccept = true;
    // 注册结果的提示信息
    private String registMSG = "";

    private ClearEditText inputPasswordOne;
    private ClearEditText inputPasswordTwo;
    /**
     * Tap counters whose parity holds a toggle state. Each starts at 1 (odd), so the first tap
     * makes it even and flips the state.
     */
    private int count = 1;
    private int countone = 1;
    private int counttwo = 1;
    private PhoneInfoUtils phoneinfo;
    private SmsObserver mSmsObserver;
    private TextView mTvTitle;
    private MyScrollView scrollView;

    /**
     * Seconds left before resend is allowed; the TimerTasks decrement it on the Timer thread and
     * the Handler reads the value passed in the message.
     */
    private int timeout = 60;
    private String mToken = "";
    private String mOpenid = "";
    private String mUnionid = "";
    /**
     * Switches the title, the SMS codeType, the code-check path and whether wxInfo is sent with
     * registration.
     */
    private boolean mLoginByThree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        controller = new BaseController(this);
        back = findViewById(R.id.regist_back);
        iv_accpet = findViewById(R.id.regist_accept);
        ll_accept = findViewById(R.id.ll_accept);
        ll_registone = findViewById(R.id.regist_one);
        ll_registtwo = findViewById(R.id.regist_two);
        ll_registthree = findViewById(R.id.regist_three);
        nextone = findViewById(R.id.nextone);
        nexttwo = findViewById(R.id.nexttwo);
        finishRegist = findViewById(R.id.regist_finish);
        inputphonenum = findViewById(R.id.input_phonenum);
        message = findViewById(R.id.message);
        resendTime = findViewById(R.id.resendtime);
        resendMessage = findViewById(R.id.resendmessage);
        messageCode = findViewById(R.id.input_messagecode);
        seepassword = findViewById(R.id.regist_seepwd);
        unseepassword = findViewById(R.id.regist_unseepwd);
        inputPasswordOne = findViewById(R.id.input_passwordone);
        inputPasswordTwo = findViewById(R.id.input_passwordtwo);
        mTvTitle = findViewById(R.id.tv_title);
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        // The token, openid and unionid extras are read only in bind mode; otherwise they stay
        // empty strings.
        mLoginByThree = intent.getBooleanExtra("loginByThree", false);
        mTvTitle.setText(mLoginByThree ? "绑定手机" : "手机快速注册");
        if (mLoginByThree) {
            mToken = intent.getStringExtra("access_token");
            mOpenid = intent.getStringExtra("openid");
            mUnionid = intent.getStringExtra("unionid");
        }
        ll_registone.setVisibility(View.VISIBLE);
        ll_registtwo.setVisibility(View.GONE);
        ll_registthree.setVisibility(View.GONE);
        // Keeps the first Next button's colour tied to whether the phone field has text; it only
        // changes the colour and does not stop clicks on an empty field.
        inputphonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() == null || "".equals(s.toString())) {
                    nextone.setBackgroundColor(Color.parseColor("#EEEEEE"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sets the active colour first, then reverts to the idle colour if the field is
                // empty, so every edit ends in the right state.
                nextone.setBackgroundColor(Color.parseColor("#1AA36A"));
                if ((editable.toString() == null || "".equals(editable.toString()))) {
                    nextone.setBackgroundColor(Color.parseColor("#EEEEEE"));
                }
            }

        });

    }

    @Override
    public void setListeners() {
        back.setOnClickListener(this);
        ll_accept.setOnClickListener(this);
        nextone.setOnClickListener(this);
        nexttwo.setOnClickListener(this);
        resendMessage.setOnClickListener(this);
        seepassword.setOnClickListener(this);
        unseepassword.setOnClickListener(this);
        finishRegist.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_back:
                this.finish();
                break;
            case R.id.ll_accept:
                change();
                break;
            case R.id.nextone:
                check();
                break;
            case R.id.resendmessage:
                // Restarts the countdown before the request goes out, so the resend link is hidden
                // even if the request fails.
                initShowView();
                getMessageCode();
                break;
            case R.id.nexttwo:
                checkMessageCode();
                break;
            case R.id.regist_seepwd:
                changePwdsee();
                break;
            case R.id.regist_unseepwd:
                changePwdunsee();
                break;
            case R.id.regist_finish:
                finishRegist();
                break;
        }
    }

    /**
     * Cancels any running Timer and starts a fresh one with its own task, because a cancelled
     * Timer cannot accept new tasks. Resetting timeout to 60 gives, for example, ticks of 59, 58 …
     * 0 about one second apart.
     */
    private void initShowView() {
        if (timer != null){
            timer.cancel();
        }
        timeout = 60;
        resendTime.setVisibility(View.VISIBLE);
        resendMessage.setVisibility(View.GONE);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops at 0, so repeated ticks after expiry keep sending 0 and the resend link
                // stays visible.
                if (timeout > 0) {
                    timeout--;
                }
                Message msg = new Message();
                msg.what = TIMEOUT;
                msg.obj = timeout;
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Only a matching, non-empty password that passes Constants.checkStr triggers the registration
     * request.
     */
    private void finishRegist() {
        if (checkPassWord()) {
            RegistMember();
        }
    }

    // 对密码进行判断
    private boolean checkPassWord() {
        // 判断两次密码输入的正确性
        String pwdone, pwdtwo;
        pwdone = inputPasswordOne.getText().toString();
        pwdtwo = inputPasswordTwo.getText().toString();
        // Empty fields fall through to the final "cannot be empty" toast; a mismatch is reported
        // before the format check.
        if (null != pwdone && !"".equals(pwdone) && null != pwdtwo && !"".equals(pwdtwo)) {
            if (!pwdone.equals(pwdtwo)) {
                Toast.makeText(RegistActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Once the two strings are equal, both checks see the same text; success stores it
                // in memberPWD for RegistMember.
                if (Constants.checkStr(pwdone) && Constants.checkStr(pwdtwo)) {
                    memberPWD = pwdtwo;
                    return true;
                } else {
                    Toast.makeText(RegistActivity.this, "密码只能由6-20位英文字母、" +
                            "数字或符号(. @)组成", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        return false;
    }

    // 第一个输入框的显示隐藏
    private void changePwdsee() {
        String pwdone = inputPasswordOne.getText().toString();
        // Refuses to toggle while the field is empty. With countone at 1, the first tap makes it 2
        // (even) and reveals the text; the next tap hides it again. The cursor is moved to the end
        // after each change.
        if (null != pwdone && !"".equals(pwdone)) {
            countone++;
            if (countone % 2 == 0) {
                seepassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.eyes_open));
                inputPasswordOne.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                inputPasswordOne.setSelection(inputPasswordOne.getText().length());
            } else {
                seepassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.eyes_close));
                inputPasswordOne.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                inputPasswordOne.setSelection(inputPasswordOne.getText().length());
            }
        } else {
            Toast.makeText(RegistActivity.this, "请输入密码后再查看", Toast.LENGTH_SHORT).show();
        }
    }

    // 第二个输入框的显示隐藏
    private void changePwdunsee() {
        String pwdtwo = inputPasswordTwo.getText().toString();
        if (null != pwdtwo && !"".equals(pwdtwo)) {
            // Same parity toggle as changePwdsee, but for the second field and its own counter and
            // icon.
            counttwo++;
            if (counttwo % 2 == 0) {
                unseepassword.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.eyes_open));
                inputPasswordTwo.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance());
                inputPasswordTwo.setSelection(inputPasswordTwo.getText().length());
            } else {
                unseepassword.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.eyes_close));
                inputPasswordTwo.setTransformationMethod(
                        PasswordTransformationMethod.getInstance());
                inputPasswordTwo.setSelection(inputPasswordTwo.getText().length());
            }
        } else {
            Toast.makeText(RegistActivity.this, "请输入密码后再隐藏", Toast.LENGTH_SHORT).show();
        }
    }

    // 选择是否同意服务协议的改变
    private void change() {
        // isaccept starts true with count at 1. The first tap makes count 2 and clears acceptance;
        // the second makes it 3 and sets it again.
        count++;
        if (count % 2 == 0) {
            isaccept = false;
            iv_accpet.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_nor));
        } else {
            isaccept = true;
            iv_accpet.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_pre));
        }
    }

    // 发起获取验证码请求
    private void getMessageCode() {
        OkRequestParams params = new OkRequestParams();
        params.put("mobileNo", phoneNum);
        // codeType is 7 in bind mode and 6 for plain signup; the phone number comes from the
        // phoneNum field that check() filled.
        params.put("codeType", mLoginByThree ? 7:6);
        controller.doPostRequest(Constants.GETMSGCODE, params);
    }

    // 发起注册请求
    private void RegistMember() {
        // The password is sent as MD5Util.MD5Encode output, not as typed. The mobile number is
        // reread from the field, which could differ from phoneNum if it was edited after panel
        // one.
        String pwd = MD5Util.MD5Encode(memberPWD, "");
        OkRequestParams params = new OkRequestParams();
        params.put("mobileNo", inputphonenum.getText().toString());
        params.put("password", pwd);
        params.put("verificationCode", msgCode);
        // In bind mode the three identity values are serialised into a single JSON string
        // parameter.
        if (mLoginByThree) {
            params.put("wxInfo", AbJsonUtil.toJson(new WxInfo(mToken, mOpenid, mUnionid)));
        }
        controller.doPostRequest(Constants.MEMBER_REGIST, params);
    }


    // 对验证码进行检验
    private void checkMessageCode() {
        String messagecode = messageCode.getText().toString();
        if (null != messagecode && !"".equals(messagecode)) {
            msgCode = messagecode;
            // msgCode is kept for the later registration request. Plain signup moves to panel
            // three without contacting the server; bind mode asks the server first.
            if (mLoginByThree) {
                validateCode(messagecode);
            } else {
                registThree();
            }

        } else {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The server's answer decides the next step in showResultView: log in directly, show an error,
     * or continue to panel three.
     */
    private void validateCode(String code) {

        OkRequestParams params = new OkRequestParams();
        params.put("mobileNo", phoneNum);
        params.put("verificationCode", code);
        params.put("access_token", mToken);
        params.put("openid", mOpenid);
        params.put("unionid", mUnionid);
        controller.doPostRequest(Constants.VALIDATE_PHONE, params);


    }

    /**
     * A named step that both the plain code check and the bind-mode server reply (success == 2)
     * use to reach the password panel.
     */
    private void registThree() {
        showRegistThree();
    }

    private void showRegistThree() {
        ll_registone.setVisibility(View.GONE);
        ll_registtwo.setVisibility(View.GONE);
        ll_registthree.setVisibility(View.VISIBLE);
    }

    // 进行注册前的判断
    private void check() {
        // phoneNum is stored even when validation fails, but nothing is requested until the number
        // passes Constants.isMobileNum and the agreement is accepted.
        phoneNum = inputphonenum.getText().toString();
        if (null != phoneNum && !"".equals(phoneNum)) {
            if (!Constants.isMobileNum(phoneNum)) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            } else if (!isaccept) {
                Toast.makeText(this, "请同意遵守百味源协议", Toast.LENGTH_SHORT).show();
            } else {
                // 弹出对话框 验证发送验证码
                showAler();
            }
        } else {
            Toast.makeText(this, "请输入你的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    // 准备第二个页面
    private void registtwo() {
        // Called only after a successful code request; it fills the prompt text and starts the
        // countdown that was prepared at construction.
        setdata();
    }

    // 设置第二个页面的一些标示
    private void setdata() {
        message.setText("请输入" + inputphonenum.getText().toString() + "收到的短信验证码：");
        try {
            timer.schedule(task, 1000, 1000);
        } catch (IllegalStateException e) {
            // 倒计时已在运行（重发时由 initShowView 启动）
        }
    }

    /* 创建注册前的提示框 */
    private void showAler() {
        // Confirm button sends the code request; the dialog itself is closed in showResultView or
        // showErrorView. Cancel only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_sure, null);
        TextView telphone = view.findViewById(R.id.regist_tel);
        LinearLayout sure = view.findViewById(R.id.line_sure);
        LinearLayout cancel = view.findViewById(R.id.line_cansel);
        telphone.setText("(+86)" + phoneNum);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发起获取验证码请求
                getMessageCode();
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != alertDialog) {
                    alertDialog.cancel();
                }
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Set after show(), so the dialog can only be closed through its own buttons or the result
        // callbacks.
        alertDialog.setCancelable(false);

    }


@Override
public void showLoadView(String url) {
	// No loading dialog is shown for the bind-mode validation request.
	if(Constants.GETMSGCODE.equals(url)){
		Constants.showDialog(getSupportFragmentManager(), "获取验证码中...");
    }else if(Constants.MEMBER_REGIST.equals(url)){
    	Constants.showDialog(getSupportFragmentManager(), "正在注册,请稍等");
    }
}

@Override
public void showProgressView(String url, int progress) {
	
}

@Override
public void showResultView(String url, String content) {
	// Closes the shared progress dialog first, whichever request finished.
	if(null != Constants.pdfDialog){
		Constants.pdfDialog.dismiss();
	}
	if(Constants.GETMSGCODE.equals(url)){
		// The confirm dialog is closed on any code-request reply, success or failure.
		if (null != alertDialog) {
			alertDialog.cancel();
		}
	
		try {
	
			JSONObject obj = new JSONObject(content);
			getCodeFlag = obj.getBoolean("success");
			// On success registtwo runs before the panels switch, so panel two already shows the
			// number and the countdown when it appears.
			if (getCodeFlag) {
				registtwo();
				ll_registone.setVisibility(View.GONE);
				ll_registtwo.setVisibility(View.VISIBLE);
				ll_registthree.setVisibility(View.GONE);
			} else {
				Toast.makeText(RegistActivity.this, "获取验证码失败,请重试", Toast.LENGTH_SHORT).show();
				LoginUtils.showUserTip(RegistActivity.this, obj.getString("message"));
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
    }else if(Constants.MEMBER_REGIST.equals(url)){
		
		try {
			JSONObject obj = new JSONObject(content);
			registFlag = obj.getBoolean("success");
			registMSG = obj.getString("message");
			// Success closes the activity in both modes. Failure returns to panel two so the user
			// can re-enter the code, with msgCode replaced on the next tap.
			if (registFlag) {
			    Toast.makeText(this, mLoginByThree ? "注册成功,请重新登录" : "注册成功", Toast.LENGTH_SHORT).show();
			    finish();
			} else {
				Toast.makeText(this, registMSG, Toast.LENGTH_SHORT).show();
				LoginUtils.showUserTip(this, obj.getString("message"));
				// 验证码由服务器校验，被拒时回到输入验证码的页面重填
				ll_registthree.setVisibility(View.GONE);
				ll_registtwo.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }else if(Constants.VALIDATE_PHONE.equals(url)){
    	try{
    		JSONObject obj = new JSONObject(content);
			// Unlike the other replies, success here is an integer with three handled outcomes;
			// any other value, or a parse error caught below, leaves the screen unchanged.
			int success = obj.getInt("success");
			if(1 == success){
				// For 1, the whole reply is parsed into LoginByThree. Its fields are stored as the
				// logged-in session in shared preferences and also in Constants.UserName.
				LoginByThree loginByThree = AbJsonUtil.fromJson(content, LoginByThree.class);
				AbSharedUtil.putString(TheApp.instance, "ACCOUNT", loginByThree.getAccount());
				AbSharedUtil.putString(TheApp.instance, "TOKEN", loginByThree.getToken());
				AbSharedUtil.putString(TheApp.instance, "USERNAME", loginByThree.getTel());
				AbSharedUtil.putBoolean(TheApp.instance, "isLogin", true);
				AbSharedUtil.putString(TheApp.instance, "UserIcon", Config.getUrl(loginByThree.getImgurl()));
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				Constants.UserName = loginByThree.getTel();
				Bundle bundle = new Bundle();
				// The display name falls back to the phone number when the nickname is empty;
				// picUrl is added only when an image URL exists.
				if (null != loginByThree.getNickname() && !"".equals(loginByThree.getNickname())) {
					bundle.putString("Name", loginByThree.getNickname());
				} else {
					bundle.putString("Name", loginByThree.getTel());
				}
				if (null != loginByThree.getImgurl() && !"".equals(loginByThree.getImgurl())) {
					bundle.putString("picUrl", Config.getUrl(loginByThree.getImgurl()));
				}
				bundle.putString("Type", "login");
				EventLogin eventLogin = new EventLogin(bundle);
				// Posts the login event and then a page-close event before finishing, so
				// subscribers update before this screen goes away.
				EventBus.getDefault().post(eventLogin);
				EventBus.getDefault().post(new EventPageClose(true));
				finish();
			}else if(0 == success){
				Toast.makeText(this, "服务器： "+obj.getString("message"), Toast.LENGTH_SHORT).show();
			}else if(2 == success){
				registThree();
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}

@Override
public void showErrorView(String url, String msg) {
	// Any failed request gets the same toast and closes both the progress dialog and the confirm
	// dialog, leaving the current panel in place.
	Toast.makeText(this, "请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
	if(null != Constants.pdfDialog){
		Constants.pdfDialog.dismiss();
	}
	if (null != alertDialog) {
	    alertDialog.cancel();
	}
}



	/* 用于显示计时信息的handle */
	final Handler handler = new Handler() {

		// Runs on the thread that created the activity, so the Timer thread's ticks can update
		// views safely.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TIMEOUT:
					// msg.obj holds the boxed timeout value. The check below uses <= 0, so it
					// catches both tasks' final values: initShowView's task stops at 0, while the
					// initial task can reach -1.
					int time = Integer.parseInt(msg.obj.toString());
					resendTime.setText(time + "s后可以重发");
					if (time <= 0) {
						resendTime.setVisibility(View.GONE);
						resendMessage.setVisibility(View.VISIBLE);
					}

					break;
			}
		}

	};

	/**
	 * The only message code the handler acts on; both TimerTasks send it.
	 */
	private static final int TIMEOUT = 1;

	/**
	 * Created when the activity is constructed and replaced by initShowView on resend; onDestroy
	 * cancels whichever instance the field holds then.
	 */
	Timer timer = new Timer();

	/**
	 * The first-countdown task, scheduled by setdata. A TimerTask can be scheduled only once, so
	 * resends use the task built in initShowView.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (timeout >= 0) {
				timeout--;
			}
			Message msg = new Message();
			msg.what = TIMEOUT;
			msg.obj = timeout;

			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the current Timer's thread so no further ticks reach the handler after the
		// activity is gone.
		timer.cancel();
	}

}
