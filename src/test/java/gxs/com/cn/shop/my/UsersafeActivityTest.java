/*
 * Exercises the account safety screen, where changing the password and changing the phone number
 * each end by logging the user out and opening login. loggedOutTo checks that ending through the
 * toast, the started activity and the stored flags. The phone change goes through a dialog that
 * sends a four-digit code to the current number and names that number by its last digits. A
 * separate test reaches the screen after leaving the mine tab, and the last test checks that the
 * countdown timer is cancelled when the activity is destroyed.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class UsersafeActivityTest extends ShopTestBase {
    static void loggedOutTo(UsersafeActivity a, String msg) throws Exception {
        waitUntil(a::isFinishing);
        assertEquals(msg, toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AbSharedUtil.getBoolean(TheApp.instance, "isLogin", true));
        // After logout the stored user name is set to the logged-out label rather than emptied.
        assertEquals("尚未登录", AbSharedUtil.getString(TheApp.instance, "USERNAME"));
    }

    @Test
    public void changePassword() throws Exception {
        login();
        UsersafeActivity a = start(UsersafeActivity.class, null);
        click(a, R.id.rl_updatepwd);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mode_updatepwd).getVisibility());
        input(a, R.id.oldpassword, PASSWORD);
        input(a, R.id.newpasswordone, "abc@123");
        input(a, R.id.newpasswordtwo, "abc@123");
        click(a, R.id.updatepwdnextstep);
        // Success shows up as a logout, so logging in with the new password afterwards proves the
        // server took it.
        loggedOutTo(a, "请重新登录");
        assertEquals("登录成功", loginOnScreen(PHONE, "abc@123"));
    }

    @Test
    public void changePhone() throws Exception {
        login();
        UsersafeActivity a = start(UsersafeActivity.class, null);
        click(a, R.id.rl_updatetel);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已向尾号8000的手机发送验证码:\n", texts(d.findViewById(R.id.tel_getcode)));
        waitUntil(() -> server.lastCode(PHONE, 4) != null);
        ((android.widget.TextView) d.findViewById(R.id.inputmsgcode)).setText(server.lastCode(PHONE, 4));
        d.findViewById(R.id.nextcheckcode).performClick();
        // A correct code opens the new-number panel on the activity itself.
        assertEquals(View.VISIBLE, a.findViewById(R.id.inputtel_mode).getVisibility());
        input(a, R.id.input_newtel, "13900139001");
        click(a, R.id.inputtelnext);
        loggedOutTo(a, "密码修改成功,请重新登录");
        // Logging in with the new number and the unchanged password proves the number was
        // replaced.
        assertEquals("登录成功", loginOnScreen("13900139001", PASSWORD));
    }

    @Test
    public void changePhoneAfterLeavingMineTab() throws Exception {
        // The mine tab is opened before the on-screen login, and the first tab is tapped
        // afterwards, so the main screen is on another tab when the safety screen opens; the code
        // prompt must still name the logged-in number.
        Activity main = mineTab();
        assertEquals("登录成功", loginOnScreen(PHONE, PASSWORD));
        ((ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(0).performClick();
        UsersafeActivity a = start(UsersafeActivity.class, null);
        click(a, R.id.rl_updatetel);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已向尾号8000的手机发送验证码:\n", texts(d.findViewById(R.id.tel_getcode)));
    }

    @Test
    public void countdownStopsAtDestroy() throws Exception {
        login();
        ActivityController<UsersafeActivity> c = Robolectric.buildActivity(UsersafeActivity.class).setup();
        click(c.get(), R.id.rl_updatetel);
        // Destroy happens only after the code request has reached the server.
        waitUntil(() -> server.lastCode(PHONE, 4) != null);
        c.destroy();
        Timer t = (Timer) field(c.get(), "timer");
        assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() { public void run() { } }, 1000));
    }
}
