/*
 * Runs the account security screen, offering a login-password change and a phone-number change
 * that needs an SMS code. Clicks on the menu, the forms and the dialog all go to onClick. onClick
 * swaps visible layouts or sends a POST through the shared controller. Each reply returns to
 * showResultView, which tells requests apart by URL. A java.util.Timer thread counts the resend
 * delay down in `time` and posts each value to `handler`, which updates the resend label on the UI
 * thread. Either change, when the server accepts it, clears the stored login and opens
 * LoginActivity.
 */
package gxs.com.cn.shop.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;
import com.ugiant.widget.ClearEditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.GetresetCodebean;
import gxs.com.cn.shop.entity.UpdataUserBack;
import gxs.com.cn.shop.entity.UpdateTelbean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.payweixin.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 类名：UsersafeActivity
 * 功能简要描述：安全中心
 */
public class UsersafeActivity extends AbActivity implements View.OnClickListener,IResultView{
	/**倒计时消息类型*/
	private static final int TIMEOUT = 1;
	private LinearLayout meau_safe;
	private RelativeLayout updatePwd;
	private ImageView back;
	/**修改登录密码布局*/
	private LinearLayout updatePwdMode;
	/**密码编辑框*/
	private ClearEditText InputOldpwd,InputNewpwdOne,InputNewpwdTwo;
	/**修改登陆密码下一步*/
	private LinearLayout nextsteptwo;
	/**
	 * Hold the raw text read by check; upDatePwd then replaces oldPwd and newPwdone with their MD5
	 * hashes, while newPwdtwo is only used for the match test.
	 */
	private String oldPwd="",newPwdone="",newPwdtwo="";
	/**
	 * Created in initViews; each request goes through it, and its replies reach this activity's
	 * IResultView methods, tagged with the request URL.
	 */
	private BaseController controller=null;
	/**修改绑定手机号码*/
	private RelativeLayout updateTel;
	//type=4代表修改手机号
	private AlertDialog alertDialog=null;
	/**显示用户手机尾号**/
	private TextView userTel;
	/**验证码输入框*/
	private ClearEditText inputmsgcode;
	/**
	 * Stays empty until checkCode accepts a non-empty code, and is later sent by commit together
	 * with the new number.
	 */
	private String msgCode="";
	/**校验验证码按钮*/
	private TextView nextStep;
	/**重新获取验证码*/
	private TextView reSend;
	/**修改手机号码下一步*/
	private LinearLayout inputTelNext;
	private LinearLayout  inputTelMode;
	/**输入新手机号码**/
	private ClearEditText  newTel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and setListeners must follow
		// initViews because it uses those fields.
		setContentView(R.layout.activity_usersafe);
		initViews();
		initData();
		setListeners();
	}
	@SuppressWarnings("deprecation")
	@Override
	public void initViews() {
		controller=new BaseController(UsersafeActivity.this);
		Constants.setStatusBarCorlor(UsersafeActivity.this, "#1aa36a");
		meau_safe= findViewById(R.id.meau_safe);
		updatePwd= findViewById(R.id.rl_updatepwd);
		back= findViewById(R.id.safe_back);
		updatePwdMode= findViewById(R.id.mode_updatepwd);
		InputOldpwd= findViewById(R.id.oldpassword);
		InputNewpwdOne= findViewById(R.id.newpasswordone);
		InputNewpwdTwo= findViewById(R.id.newpasswordtwo);
		updateTel= findViewById(R.id.rl_updatetel);
		rl_safe=findViewById(R.id.rl_safe);
		nextsteptwo= findViewById(R.id.updatepwdnextstep);
		inputTelMode= findViewById(R.id.inputtel_mode);
		newTel= findViewById(R.id.input_newtel);
		inputTelNext= findViewById(R.id.inputtelnext);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListeners() {
		updatePwd.setOnClickListener(this);
		back.setOnClickListener(this);
		nextsteptwo.setOnClickListener(this);
		updateTel.setOnClickListener(this);
		inputTelNext.setOnClickListener(this);
		rl_safe.setOnClickListener(this);
	}
	/**
	 * Hides the menu and shows the password form; nothing in this class switches back to the menu.
	 */
	private void changeView(){
		meau_safe.setVisibility(View.GONE);
		updatePwdMode.setVisibility(View.VISIBLE);
	}
	//修改密码
	private void check(){
		oldPwd=InputOldpwd.getText().toString();
		newPwdone=InputNewpwdOne.getText().toString();
		newPwdtwo=InputNewpwdTwo.getText().toString();
		// Checks run in order: all three fields present, the two new entries equal, then the
		// format check in Constants.checkStr; only then is the request sent.
		if (!"".equals(oldPwd)&&!"".equals(newPwdone)&&!"".equals(newPwdtwo)){
			//判断密码
			if (!newPwdone.equals(newPwdtwo)){
				Toast.makeText(this,"输入的新密码不一致",Toast.LENGTH_SHORT).show();
			}else {
				if (Constants.checkStr(newPwdone)&&Constants.checkStr(newPwdtwo)){
					upDatePwd();
				}else {
					Toast.makeText(this,"密码只能由6-20位英文字母、数字或符号(@ .)组成",Toast.LENGTH_SHORT).show();
				}
			}
		}else {
			Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
		}
	}
	/**修改用户登录密码*/
	private void upDatePwd(){
		// check re-reads the fields before every call, so each submit hashes fresh plain text and
		// never a hash of a hash.
		oldPwd= MD5Util.MD5Encode(oldPwd,"");
		newPwdone= MD5Util.MD5Encode(newPwdone,"");
		OkRequestParams params=new OkRequestParams();
		// Token and account come from shared preferences stored under the application instance.
		params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
		params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
		params.put("oldpassword",oldPwd);
		params.put("password",newPwdone);
		controller.doPostRequest(Constants.UPDATEUSERINFO,params);
	}
		private RelativeLayout rl_safe;

	//弹出输入对话框
	private void updateTel(){
		// A new dialog is built on every call, and userTel, inputmsgcode, nextStep and reSend are
		// rebound to that dialog's views.
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setIcon(null);
		View customview=LayoutInflater.from(this).inflate(R.layout.alert_dialog,null);
		userTel=customview.findViewById(R.id.tel_getcode);
		inputmsgcode=customview.findViewById(R.id.inputmsgcode);
		nextStep=customview.findViewById(R.id.nextcheckcode);
		reSend=customview.findViewById(R.id.resendcode);
		reSend.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		inputmsgcode.addTextChangedListener(watcher);
		String tel=AbSharedUtil.getString(this,"USERNAME");
		// Keeps the last four characters of the stored username; for example "12345678901" gives
		// "8901".
		tel=tel.substring(tel.length()-4,tel.length());
		userTel.setText("已向尾号"+tel+"的手机发送验证码:");
		builder.setView(customview);
		alertDialog=builder.create();
		alertDialog.show();
		builder.setCancelable(false);
		// Sends the SMS request and starts a new 60-second countdown.
		changeTime();
	}
	/**
	 * beforeTextChanged sets the pressed drawable and afterTextChanged sets the unpressed one, so
	 * after each edit the check button shows the unpressed drawable.
	 */
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.press));
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.unpress));
		}
	};
	/**向用户手机发送验证码*/
	private void getMessageCode(){
		OkRequestParams params=new OkRequestParams();
		params.put("mobileNo",AbSharedUtil.getString(this,"USERNAME"));
		params.put("codeType",4);
		controller.doPostRequest(Constants.GETMSGCODE,params);
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * update reSend for the timer thread.
	 */
	final Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch  (msg.what){
				case TIMEOUT:
					// The value comes boxed from `time` and is parsed back from its text. For
					// example, 59 shows "59s后可以重发" with the label disabled, and 0 restores the
					// retry text and clicks.
					int time=Integer.parseInt(msg.obj.toString());
					reSend.setText(time+"s后可以重发");
					reSend.setClickable(false);
					if(time <= 0){
						reSend.setText("重新获取验证码");
						reSend.setClickable(true);
					}
					break;
				default:
					break;
			}
		};
	};
	/**
	 * changeTime replaces this instance for every countdown, and onDestroy cancels whichever
	 * instance is current.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			if (time > 0) {
				time--;
			}
			//发送剩余秒数给handler更新倒计时
			Message msg = new Message();
			msg.what = TIMEOUT;
			msg.obj = time;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Written by the timer thread and read from each message by the handler; changeTime resets it
	 * to 60.
	 */
	private int time=60;
	private void changeTime(){
		getMessageCode();
		// Cancelling the previous timer keeps one countdown at a time, so a resend does not double
		// the decrement speed.
		if (timer!=null){
			timer.cancel();
		}
		time=60;
		timer= new Timer();
		// The first tick comes after 1000 ms and then one comes every 1000 ms: 60 becomes 59 after
		// one second and reaches 0 after sixty. Ticks keep posting 0 until the timer is cancelled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (time > 0) {
					time--;
				}
				//发送剩余秒数给handler更新倒计时
				Message msg = new Message();
				msg.what = TIMEOUT;
				msg.obj = time;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	@Override
	public void onClick(View view) {
		// resendcode and nextcheckcode belong to the dialog built in updateTel; the other ids
		// belong to the activity layout.
		switch (view.getId()){
			case R.id.rl_safe:
				AbToastUtil.showToast(TheApp.instance,"请等待开放");
				break;
			case R.id.safe_back:
				finish();
				break;
			case R.id.rl_updatetel:
				updateTel();
				break;
			case R.id.rl_updatepwd:
				changeView();
				break;
			case R.id.updatepwdnextstep:
				check();
				break;
			case R.id.inputtelnext:
				commitTel();
				break;
			case R.id.resendcode:
				//changeTime()会重新请求验证码
				changeTime();
				break;
			case R.id.nextcheckcode:
				checkCode();
				break;
		}
	}
	//提交手机号码到服务器
	private void commitTel(){
		String newtel=newTel.getText().toString();
		if (newtel!=null&&!"".equals(newtel)){
			// A non-empty entry that fails Constants.isMobileNum gets a toast instead of a
			// request.
			if (Constants.isMobileNum(newtel)){
				commit(newtel);
			}else {
				Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this,"请输入新的手机号码",Toast.LENGTH_SHORT).show();
		}
	}
	private void commit(String newtel){
		OkRequestParams params=new OkRequestParams();
		params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
		params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
		params.put("mobileNo",newtel);
		// checkCode only checks that the code is non-empty, so it is sent here for the server to
		// verify.
		params.put("verificationCode",msgCode);
		controller.doPostRequest(Constants.UPDATEUSERTEL,params);
	}
	//检查验证码
	private void checkCode(){
		// An accepted code is stored, the dialog is closed and the new-number form replaces the
		// menu.
		if (inputmsgcode.getText().toString()!=null&&!"".equals(inputmsgcode.getText().toString())){
			if (alertDialog!=null){
				alertDialog.dismiss();
			}
			msgCode=inputmsgcode.getText().toString();
			meau_safe.setVisibility(View.GONE);
			inputTelMode.setVisibility(View.VISIBLE);
		}else {
			Toast.makeText(this,"验证码不能为空哦",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void showLoadView(String url) {

	}
	@Override
	public void showResultView(String url, String content) {
		// The shared dialog in Constants is closed for every reply, whatever the URL.
		if (Constants.pdfDialog!=null){
			Constants.pdfDialog.dismiss();
		}
		if (Constants.GETMSGCODE.equals(url)){
			Gson gson=new Gson();
			GetresetCodebean root=gson.fromJson(content,GetresetCodebean.class);
			// If the server refuses to send a code, its message is shown and the screen closes.
			if (!root.isSuccess()){
				Toast.makeText(this,root.getMessage(),Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		else if (Constants.UPDATEUSERINFO.equals(url)){
			Gson gson=new Gson();
			UpdataUserBack root=gson.fromJson(content,UpdataUserBack.class);
			if (root.isSuccess()){
				// On success the stored account, token and login flag are cleared and the username
				// is reset to a placeholder, so the user must log in again.
				AbSharedUtil.putString(TheApp.instance, "ACCOUNT", "");
				AbSharedUtil.putString(TheApp.instance, "TOKEN","");
				AbSharedUtil.putString(TheApp.instance, "USERNAME","尚未登录");
				AbSharedUtil.putBoolean(TheApp.instance, "isLogin",false);
				finish();
				Intent intent=new Intent();
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this,"请重新登录",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this,root.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}
			else if (Constants.UPDATEUSERTEL.equals(url)){
			Gson gson=new Gson();
			UpdateTelbean root=gson.fromJson(content,UpdateTelbean.class);
			// A rejected phone change closes the screen; an accepted one logs out the same way as
			// a password change.
			if (!root.isSuccess()){
				Toast.makeText(this,root.getMessage(),Toast.LENGTH_SHORT).show();
				finish();
			}else {
				AbSharedUtil.putString(TheApp.instance, "ACCOUNT", "");
				AbSharedUtil.putString(TheApp.instance, "TOKEN","");
				AbSharedUtil.putString(TheApp.instance, "USERNAME","尚未登录");
				AbSharedUtil.putBoolean(TheApp.instance, "isLogin",false);
				Intent intent=new Intent();
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
				finish();
				Toast.makeText(this,"密码修改成功,请重新登录",Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void showErrorView(String url, String msg) {
		// Only failed password updates show an error; failures of other URLs are ignored.
		if (Constants.UPDATEUSERINFO.equals(url)){
			Toast.makeText(this,"网络有点问题,请稍后再试",Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	public void showProgressView(String url, int progress) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the current timer so no further ticks post to the handler after the activity is
		// destroyed.
		timer.cancel();
	}
}
