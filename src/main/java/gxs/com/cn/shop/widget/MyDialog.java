/*
 * Shows a two-button confirmation dialog whose positive button calls the subclass's confirm(); the
 * update-version variant only changes the title and button labels.
 */
package gxs.com.cn.shop.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框，点确定调用 confirm()
 */
public abstract class MyDialog {

    private Context context;

    public MyDialog(Context context) {
        this.context = context;
    }

    /**
     * Runs only when the positive button is tapped; cancel or back just dismisses.
     */
    public abstract void confirm();

    public void setDialog(String title, String content) {
        show(title, content, "取消", "确定");
    }

    public void setDialogForUpdateVersion(String versionName, String remark) {
        show("发现新版本 " + versionName, remark, "以后再说", "立即更新");
    }

    /**
     * Builds and shows a new dialog on every call, so repeated calls stack dialogs.
     */
    private void show(String title, String content, String cancel, String ok) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(cancel, null)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm();
                    }
                })
                .show();
    }
}
