/*
 * Checks which settings rows open another screen depending on login state, and that switching
 * account clears the stored session. The opened helper clicks a row and returns the name of the
 * started activity, or null when nothing started, so each assertion pairs a target with the toast
 * shown instead. The quit test opens the mine tab first so it can afterwards check that the tab
 * shows the logged-out nickname text.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingActivityTest extends ShopTestBase {
    static String opened(Activity a, int id) {
        click(a, id);
        android.content.Intent it = nextStarted();
        // Removing the package prefix leaves a short name for classes in the my package; classes
        // elsewhere keep their full name.
        return it == null ? null : it.getComponent().getClassName().replace("gxs.com.cn.shop.my.", "");
    }

    @Test
    public void entriesAreGatedByLogin() throws Exception {
        SettingActivity a = start(SettingActivity.class, null);
        assertNull(opened(a, R.id.userinfo));
        assertEquals("你还没有登录啦! 调皮", toast());
        // The safety row starts nothing while logged out and its toast is not checked; the address
        // row, by contrast, sends a logged-out user to login.
        assertNull(opened(a, R.id.rl_safe));
        assertEquals("LoginActivity", opened(a, R.id.rl_address));
        assertEquals("请先登录", toast());
        assertNull(opened(a, R.id.rl_quit));
        assertEquals("尚未登录或账户在其他地方登录", toast());
        assertNull(opened(a, R.id.rl_general));
        assertEquals("请等待开放", toast());
        // The about row opens even when no one is logged in.
        assertEquals("AboutActivity", opened(a, R.id.rl_about));
        login();
        assertEquals("UserinfoActivity", opened(a, R.id.userinfo));
        assertEquals("UsersafeActivity", opened(a, R.id.rl_safe));
        assertEquals("ManadressActivity", opened(a, R.id.rl_address));
    }

    @Test
    public void quitClearsSessionAndOpensLogin() throws Exception {
        login();
        Activity main = mineTab();
        SettingActivity a = start(SettingActivity.class, null);
        click(a, R.id.rl_quit);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要切换账号吗？", shadowOf(d).getMessage().toString());
        // The switch-account action is bound to the negative button of this confirm dialog.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(a::isFinishing);
        assertEquals("你已退出当前账号", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The default of true makes the check meaningful: the flag must have been written as
        // false, not merely left missing.
        assertFalse(AbSharedUtil.getBoolean(TheApp.instance, "isLogin", true));
        assertEquals("", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        assertEquals("", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        assertEquals("注册/登录", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
