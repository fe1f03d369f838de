/*
 * Drives a two-step password reset by phone number. In the first step the number is checked, a
 * code request is posted, and a one-second timer counts down before the resend label can be used
 * again; pressing next keeps the typed code and swaps to the second layout. In the second step the
 * two new passwords must match and pass Constants.checkStr before both are MD5-hashed and posted
 * with the number and the kept code. Replies come back through the IResultView callbacks, told
 * apart by request URL, and timer ticks reach the views only through the main-thread handler.
 */
package gxs.com.cn.shop.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.widget.ClearEditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.entity.GetresetCodebean;
import gxs.com.cn.shop.entity.RootUpdatepwdbean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.util.payweixin.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

public class ResetpwdActivity extends AbActivity implements View.OnClickListener,IResultView {

	private TextView title=null;
	private TextView reSend=null;
	private ImageView back=null;
	private ImageView seePwdone=null;
	private ImageView seePwdtwo=null;
	private LinearLayout resetOne=null;
	private LinearLayout resetTwo=null;
	private LinearLayout resetNext=null;
	private LinearLayout resetFinish=null;
	private ClearEditText inputTel=null;
	private ClearEditText inputCode=null;
	private ClearEditText newPwdOne=null;
	private ClearEditText newPwdtwo=null;
	private BaseController controller=null;
	/**
	 * Code typed in step one, copied here by checkCode and sent later by postUpdatePwd; it stays
	 * empty until next has been pressed with a non-empty code.
	 */
	private String msgCode="";
	private static final int TIMEOUT = 1;
	/**
	 * Seconds left before resend is allowed; changeShow sets it to 60 and each timer tick lowers
	 * it by one, never below zero.
	 */
	private int timeout=60;

	/**
	 * 重发验证码倒计时的定时器
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (timeout > 0) {
				timeout--;
			}
			Message msg = new Message();
			msg.what = TIMEOUT;
			msg.obj = timeout;
			handler.sendMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		initViews();
		initData();
		setListeners();
	}
	@Override
	public void initViews() {
		controller=new BaseController(this);
		Constants.setStatusBarCorlor(this, "#1aa36a");
		title=findViewById(R.id.tv_resetpwdtitle);
		reSend=findViewById(R.id.tv_resend);
		back=findViewById(R.id.retpwd_back);
		seePwdone=findViewById(R.id.reset_seepwdone);
		seePwdtwo=findViewById(R.id.reset_seepwdtwo);
		resetOne=findViewById(R.id.reset_one);
		resetTwo=findViewById(R.id.reset_two);
		resetNext=findViewById(R.id.resetpwdNext);
		resetFinish=findViewById(R.id.reset_finish);
		inputTel=findViewById(R.id.input_tel);
		inputCode=findViewById(R.id.input_checkcode);
		newPwdOne=findViewById(R.id.input_resetpwdone);
		newPwdtwo=findViewById(R.id.input_resetpwdtwo);
	}

	@Override
	public void initData() {
		resetOne.setVisibility(View.VISIBLE);
		resetTwo.setVisibility(View.GONE);
	}

	@Override
	public void setListeners() {
		back.setOnClickListener(this);
		reSend.setOnClickListener(this);
		resetNext.setOnClickListener(this);
		seePwdone.setOnClickListener(this);
		seePwdtwo.setOnClickListener(this);
		resetFinish.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.retpwd_back: this.finish();break;
			case R.id.tv_resend: checkTel();break;//判断电话是否正确发送验证码，更改时间显示
			case R.id.resetpwdNext: checkCode();break; //下一步检查验证码已输入，并显示下一页（验证码由服务器在重置时校验）
			case R.id.reset_seepwdone: seePwdone();break;
			case R.id.reset_seepwdtwo: seePwdtwo();break;
			case R.id.reset_finish: checkInput();break;
			default:break;
		}
	}

	/**
	 * 检查输入
	 */
	private void checkInput() {
		// Both fields must be non-empty and equal before the format check runs on each; if any
		// check fails, nothing is sent.
		String pwdone=newPwdOne.getText().toString();
		String pwdtwo=newPwdtwo.getText().toString();
		if(pwdone==null || "".equals(pwdone) || pwdtwo==null || "".equals(pwdtwo) ){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if(!pwdone.equals(pwdtwo)){
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		}else{//一致则检查格式
			if(Constants.checkStr(pwdone) && Constants.checkStr(pwdtwo)){
				postUpdatePwd(pwdone, pwdtwo);
			}else{
				Toast.makeText(this, "密码只能由6-20位英文字母、数字或符号(. @)组成", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 提交修改密码
	 */
	private void postUpdatePwd(String pwdone,String pwdtwo) {
		// The two fields are hashed separately, and since checkInput already required them to be
		// equal, password and surePassword carry the same hash.
		String pwone= MD5Util.MD5Encode(pwdone, "");
		String pwtwo=MD5Util.MD5Encode(pwdtwo, "");
		OkRequestParams params=new OkRequestParams();
		// The phone number is read from the field at submit time, not when the code was requested,
		// so any edit made after step one goes into this request.
		params.put("mobileNo",inputTel.getText().toString());
		params.put("password", pwone);
		params.put("verificationCode", msgCode);
		params.put("surePassword",pwtwo);
		controller.doPostRequest(Constants.MEMBER_UPDATEPASSWORD,params);
	}


	/**
	 * Tap counters for the two eye icons, where parity picks the state. From the start value 1,
	 * the first tap makes 2 (even), which masks the text and shows eyes_open; the second tap makes
	 * 3 (odd), which shows plain text and eyes_close.
	 */
	private int countone=1;
	private int counttwo=1;

	/**
	 * 密码可见
	 */
	private void seePwdone(){
		countone++;
		if(countone%2!=0){
			seePwdone.setImageDrawable(null);
			seePwdone.setBackgroundDrawable(getResources().getDrawable(R.drawable.eyes_close));
			newPwdOne.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newPwdOne.setSelection(newPwdOne.getText().length());          //光标移到末尾
		}else{
			seePwdone.setImageDrawable(null);
			seePwdone.setBackgroundDrawable(getResources().getDrawable(R.drawable.eyes_open));
			newPwdOne.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPwdOne.setSelection(newPwdOne.getText().length());
		}
	}
	/**
	 * 密码可见
	 */
	private void seePwdtwo(){
		// Same toggle as seePwdone, driven by counttwo and applied to the confirmation field.
		counttwo++;
		if(counttwo%2!=0){
			seePwdtwo.setImageDrawable(null);
			seePwdtwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.eyes_close));
			newPwdtwo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newPwdtwo.setSelection(newPwdtwo.getText().length());          //光标移到末尾
		}else{
			seePwdtwo.setImageDrawable(null);
			seePwdtwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.eyes_open));
			newPwdtwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPwdtwo.setSelection(newPwdtwo.getText().length());
		}
	}

	/**
	 * 验证码已输入则显示下一页布局，验证码随重置密码请求由服务器校验
	 */
	private void checkCode() {
		String tel=inputTel.getText().toString();
		String code=inputCode.getText().toString();
		if(tel==null || "".equals(tel)){
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}else if(code==null || "".equals(code)){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else{
			// No request is made here: the code is only kept in msgCode and step one is hidden, so
			// pressing next again later overwrites it.
			msgCode=code;
			resetOne.setVisibility(View.GONE);
			resetTwo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 检查手机号码
	 */
	private void checkTel() {
		String tel=inputTel.getText().toString();
		if(tel==null || "".equals(tel)){
			Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
		}else{
			if(!Constants.isMobileNum(tel)){  //判断手机号是否正确
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}else{//发送验证码，更改当前的view状态
				changeShow();  //更改状态及定时器
				getMessageCode();  //发送验证码
			}
		}
	}

	/**
	 * 更改当前的view状态
	 */
	private void changeShow(){
		title.setText("重置密码");
		// Cancelling the old timer first keeps repeated resend taps from running two countdowns at
		// once; a cancelled java.util.Timer cannot take new tasks, so a fresh one is built each
		// time.
		if(timer != null) {
			timer.cancel();
		}
		timeout=60;
		timer = new Timer();
		// The first tick fires after 1000 ms and then every 1000 ms. 60 becomes 59 on the first
		// tick and 0 on the sixtieth, after which the task keeps posting 0 each second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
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
	 * 发送验证码
	 */
	private void getMessageCode() {
		OkRequestParams params=new OkRequestParams();
		params.put("mobileNo",inputTel.getText().toString());
		// The request carries the number, read from the field again here, and a fixed codeType of
		// 4.
		params.put("codeType",4);
		controller.doPostRequest(Constants.GETMSGCODE, params);
	}



	@SuppressLint("HandlerLeak")
	final Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TIMEOUT:
					int time=Integer.parseInt(msg.obj.toString());
					reSend.setText(time+"s后可以重发");
					reSend.setClickable(false);
					if(time<=0){
						reSend.setText("重新发送");
						reSend.setTextColor(Color.parseColor("#333333"));
						reSend.setClickable(true);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void showLoadView(String url) {
		// Only the reset request shows the shared progress dialog; the code request runs without
		// one.
		if(Constants.MEMBER_UPDATEPASSWORD.equals(url)){
			Constants.showDialog(getSupportFragmentManager(),"重置密码中");
		}
	}

	@Override
	public void showProgressView(String url, int process) {

	}

	@Override
	public void showResultView(String url, String content) {
		// Constants.pdfDialog is shared, so it is dismissed for every reply, including code
		// replies that never showed it.
		if(Constants.pdfDialog!=null){
			Constants.pdfDialog.dismiss();
		}
		if(Constants.GETMSGCODE.equals(url)){
			Gson gson=new Gson();
			GetresetCodebean root=gson.fromJson(content, GetresetCodebean.class);
			// A successful code request shows nothing; only a failure message is surfaced, both as
			// a toast and through LoginUtils.showUserTip.
			if(!root.isSuccess()){
				Toast.makeText(ResetpwdActivity.this, root.getMessage(), Toast.LENGTH_SHORT).show();
				LoginUtils.showUserTip(this, root.getMessage());
			}
		}else if(Constants.MEMBER_UPDATEPASSWORD.equals(url)){
			Gson gson=new Gson();
			RootUpdatepwdbean root=gson.fromJson(content, RootUpdatepwdbean.class);
			// On success the toast is shown and the activity finishes; on failure the same two
			// message paths as the code request are used.
			if(root.isSuccess()){
				Toast.makeText(ResetpwdActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
				this.finish();
			}else{
				Toast.makeText(ResetpwdActivity.this, root.getMessage(), Toast.LENGTH_SHORT).show();
				LoginUtils.showUserTip(this, root.getMessage());
				// 验证码由服务器校验，被拒时回到输入验证码的页面重填
				resetTwo.setVisibility(View.GONE);
				resetOne.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showErrorView(String url, String msg) {
		if(Constants.pdfDialog!=null){
			Constants.pdfDialog.dismiss();
		}
		// The same message is shown for either request, and the visible step is left as it was.
		Toast.makeText(this,"请求失败,请稍后重试",Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels whichever timer changeShow last created, so ticks stop being posted to the
		// handler once the screen is gone.
		timer.cancel();
	}
}
