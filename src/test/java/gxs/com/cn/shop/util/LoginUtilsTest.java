/*
 * Tests LoginUtils.showUserTip. A plain message is shown as a toast, and null toasts 请求出错. Either
 * token-failure message ends the session and shows a dialog whose two buttons lead to the login
 * and reset-password screens.
 */
package gxs.com.cn.shop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.my.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginUtilsTest extends ShopTestBase {
    /**
     * Returns the dialog's text, or null when no dialog is showing. The showing check is needed
     * because getLatestDialog still returns a dialog that an earlier round dismissed.
     */
    static String tip(Activity a, String msg) {
        LoginUtils.showUserTip(a, msg);
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : null;
    }

    @Test
    public void tokenMessagesEndSessionOthersToast() throws Exception {
        Activity a = start(SettingActivity.class, null);
        assertNull(tip(a, "TOKEN不存在"));
        assertEquals("TOKEN不存在", toast());
        assertNull(tip(a, null));
        assertEquals("请求出错", toast());
        String[] ends = {"TOKEN校验失败,可能信息已被篡改，请重新登陆", "TOKEN不存在,请重新登陆"};
        int[] buttons = {R.id.tv_cancel, R.id.tv_more};
        String[] next = {"gxs.com.cn.shop.my.LoginActivity", "gxs.com.cn.shop.my.ResetpwdActivity"};
        for (int i = 0; i < 2; i++) {
            // Each round logs in again because the previous round cleared the session.
            login();
            assertEquals("账号已在其他地方登陆\n重新登陆\n忘记密码\n", tip(a, ends[i]));
            // The default of true makes a missing key fail, so isLogin must really be stored as
            // false.
            assertFalse(AbSharedUtil.getBoolean(TheApp.instance, "isLogin", true));
            assertEquals("", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
            assertEquals("", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
            // The button at index 0 must lead to LoginActivity and the one at index 1 to
            // ResetpwdActivity, after which the dialog must be dismissed.
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            assertEquals(next[i], nextStarted().getComponent().getClassName());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
