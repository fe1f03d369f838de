/*
 * A DialogFragment that shows a title-less dialog with a given layout and lets a CallBack set up
 * its views.
 */
package gxs.com.cn.shop.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * 进度对话框：显示 layout 布局，布局设好后交给 CallBack 初始化
 */
public class ProgressDialogFragment extends DialogFragment {

    public interface CallBack {
        void initView(Dialog dlg);
    }

    /**
     * Kept only in a field, not in the arguments, so after the system recreates the fragment it is
     * null and initView is skipped.
     */
    private CallBack callBack;

    public static ProgressDialogFragment newInstance(int layout, CallBack callBack) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The layout id goes in the arguments so it survives recreation of the fragment.
        args.putInt("layout", layout);
        fragment.setArguments(args);
        fragment.callBack = callBack;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getArguments().getInt("layout"));
        if (callBack != null) {
            // Runs after setContentView so the callback can find views in the layout.
            callBack.initView(dialog);
        }
        return dialog;
    }

    /** 对话框已显示时关掉它（onDismiss 会移除本 Fragment）；还没显示时直接移除，不怕状态已保存 */
    @Override
    public void dismiss() {
        if (getDialog() != null) {
            getDialog().dismiss();
        } else if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
