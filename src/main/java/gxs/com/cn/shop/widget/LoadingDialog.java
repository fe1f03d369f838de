/*
 * Builds, without showing, a dialog with a spinner and an optional white message on a translucent
 * dark panel.
 */
package gxs.com.cn.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框（只创建，由调用者 show/dismiss）
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        // 20dp of padding converted to pixels for the screen density.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        // 0xcc alpha makes the panel about 80% opaque black.
        layout.setBackgroundColor(0xcc000000);
        layout.addView(new ProgressBar(context));
        // Null or empty messages add no text view, leaving only the spinner.
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = new TextView(context);
            tv.setText(msg);
            tv.setTextColor(Color.WHITE);
            layout.addView(tv);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the padded panel show, without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        return dialog;
    }
}
