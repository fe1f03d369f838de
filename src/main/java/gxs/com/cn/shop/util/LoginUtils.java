/*
 * Turns server error messages into user feedback. Two exact token-failure texts clear the saved
 * login flags and open a re-login dialog, any other message is toasted, and a null message shows a
 * generic toast. The dialog is held in one static field, so repeated token failures re-show the
 * same dialog instead of opening new ones. Its buttons open the login or password-reset screen and
 * then discard the dialog.
 */
package gxs.com.cn.shop.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.my.LoginActivity;
import gxs.com.cn.shop.my.ResetpwdActivity;

public class LoginUtils {
	/**
	 * Non-null only while a dialog built by showDialog exists; the button handlers and the dismiss
	 * listener all reset it to null.
	 */
	private static Dialog dialog = null;
	public static void showUserTip(final Context context, final String errorMsg) {
		if (errorMsg != null) {
			// Matching is by exact text, so a token error worded any other way falls through to a
			// plain toast.
			if ("TOKEN校验失败,可能信息已被篡改，请重新登陆".equals(errorMsg) || "TOKEN不存在,请重新登陆".equals(errorMsg)) {
				// 清空保存的数据
				AbSharedUtil.putBoolean(context, "isLogin", false);
				AbSharedUtil.putString(TheApp.instance, "TOKEN","");
				AbSharedUtil.putString(TheApp.instance, "ACCOUNT","");
				showDialog(context);
			} else {
				AbToastUtil.showToast(context, errorMsg);
			}

		} else {
			AbToastUtil.showToast(TheApp.instance, "请求出错");
		}
	}

	private static void showDialog(final Context context) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.inPutDialog);
			View view = View.inflate(context, R.layout.dialog_show_tip, null);
			ImageView img = view.findViewById(R.id.img);
			img.setImageResource(R.drawable.ic_warning_amber_56dp);
			TextView tv_cancel = view.findViewById(R.id.tv_cancel);
			TextView tv_more = view.findViewById(R.id.tv_more);
			TextView tv_content = view.findViewById(R.id.tv_content);
			tv_cancel.setText("重新登陆");
			tv_more.setText("忘记密码");
			tv_more.setTextColor(context.getResources().getColor(R.color.v4_text_color_red));
			tv_content.setText("账号已在其他地方登陆");
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, LoginActivity.class));
					dialog.dismiss();
					dialog = null;
				}
			});
			tv_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,ResetpwdActivity.class));
					dialog.dismiss();
					dialog = null;
				}
			});
			// The dialog width is 80% of TheApp.screenWidth, and its height wraps the content.
			dialog.setContentView(view, new RelativeLayout.LayoutParams((int) (TheApp.screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT));
			// Outside-touch dismissal is allowed below, so this listener also clears the field and
			// the next token failure builds a fresh dialog.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialog = null;
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else {
			// Re-shows the existing dialog, which still holds the Context captured when it was
			// first built.
			dialog.show();
		}
	}

}
