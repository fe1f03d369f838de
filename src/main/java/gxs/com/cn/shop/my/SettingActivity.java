/*
 * Shows the settings menu and sends each row to its screen. The profile, address and security rows
 * first read the "isLogin" flag through AbSharedUtil; without it, profile and security only show a
 * toast, while addresses also opens LoginActivity. Logout, after a confirmation dialog, clears the
 * stored account values, opens the login screen, posts an EventLogin marked "quit" on the default
 * EventBus and closes this screen.
 */
package gxs.com.cn.shop.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ugiant.AbActivity;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.EventLogin;
import gxs.com.cn.shop.util.Constants;

/** 设置界面 */
public class SettingActivity extends AbActivity implements View.OnClickListener  {

	private ImageView back=null;
	private LinearLayout switchUser;
	private RelativeLayout address = null;
	private RelativeLayout userInfo;
	private RelativeLayout userSafe;
	private RelativeLayout rl_general;
	private RelativeLayout rl_about;
	private RelativeLayout rl_idea;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		initData();
		setListeners();
	}

	@Override
	public void initViews() {
		Constants.setStatusBarCorlor(this,"#1aa36a");
		back=findViewById(R.id.setting_back);
		address=findViewById(R.id.rl_address);//地址管理
		switchUser=findViewById(R.id.rl_quit);//退出登录
		userInfo=findViewById(R.id.userinfo);//个人资料
		userSafe=findViewById(R.id.rl_safe);//安全设置
		rl_general=findViewById(R.id.rl_general);//通用设置
		rl_about=findViewById(R.id.rl_about);//关于
		rl_idea=findViewById(R.id.rl_idea);//意见反馈
	}

	@Override
	public void initData() {


	}

	@Override
	public void setListeners() {
		back.setOnClickListener(this);
		address.setOnClickListener(this);
		switchUser.setOnClickListener(this);
		userInfo.setOnClickListener(this);
		userSafe.setOnClickListener(this);
		rl_general.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_idea.setOnClickListener(this);
	}
	private void quitLogin(){
		// When not logged in, no dialog is shown, only a toast.
		if(AbSharedUtil.getBoolean(this, "isLogin", false)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示:");
			builder.setMessage("确定要切换账号吗？");
			builder.setIcon(R.drawable.title_logo_small);
			// The button labelled "取消" is added as the positive button and only closes the dialog;
			// the one labelled "确定" sits in the negative slot and carries out the logout.
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The stored values are reset to a logged-out state: empty account,
							// token and icon, the placeholder name "注册/登录" and isLogin false,
							// which is the flag the checks in onClick read.
							AbSharedUtil.putString(TheApp.instance,"ACCOUNT", "");
							AbSharedUtil.putString(TheApp.instance,"TOKEN", "");
							AbSharedUtil.putString(TheApp.instance,"USERNAME", "注册/登录");
							AbSharedUtil.putBoolean(TheApp.instance, "isLogin", false);
							AbSharedUtil.putString(TheApp.instance, "UserIcon", "");
							Intent intent=new Intent();
							intent.setClass(SettingActivity.this, LoginActivity.class);   //跳转到登录页面
							startActivity(intent);
							Toast.makeText(SettingActivity.this, "你已退出当前账号", Toast.LENGTH_SHORT).show();
							// The bundle repeats the placeholder name and empty icon with Type
							// "quit", so subscribers to EventLogin can tell a logout from other
							// login events and refresh what they show.
							Bundle bundle=new Bundle();
							bundle.putString("Name", "注册/登录");
							bundle.putString("Type", "quit");//退出标志
							bundle.putString("UserIcon", "");
							EventLogin event=new EventLogin(bundle);
							EventBus.getDefault().post(event);
							// finish runs after startActivity, so this screen is removed and going
							// back from the login screen does not return to it.
							finish();
						}
					});
			builder.create().show();
		}else{
			Toast.makeText(this, "尚未登录或账户在其他地方登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and is only given a target in the branches that open a
		// screen.
		Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.setting_back:
				this.finish();
				break;
			case R.id.userinfo://个人信息
				if(AbSharedUtil.getBoolean(this, "isLogin", false)){
					intent.setClass(this, UserinfoActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "你还没有登录啦! 调皮", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_address://收货地址
				if(AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)){
					intent.setClass(this, ManadressActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_safe://安全设置
				if(AbSharedUtil.getBoolean(this, "isLogin", false)){
					intent.setClass(this, UsersafeActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "你还没有登录啦! 调皮", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_about://关于
				startActivity(new Intent(SettingActivity.this,AboutActivity.class));
				break;
			case R.id.rl_general://通用设置
				// General settings and feedback lead to no screen; both only show a toast.
				AbToastUtil.showToast(TheApp.instance,"请等待开放");
				break;
			case R.id.rl_idea://意见反馈
				AbToastUtil.showToast(TheApp.instance,"请等待开放");
				break;
			case R.id.rl_quit://退出登录
				quitLogin();
				break;

		}
	}

}
