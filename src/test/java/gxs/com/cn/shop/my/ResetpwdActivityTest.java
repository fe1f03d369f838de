/*
 * Covers the two-panel password reset: request a four-digit SMS code, enter it and set the new
 * password, then prove the old password is refused and the new one accepted. The second test stops
 * the server just before the final submit. It checks that the failure toast appears and that the
 * shared progress dialog in Constants is no longer added, then restarts the server on the same
 * port before destroying the activity and checking that its countdown timer was cancelled.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

public class ResetpwdActivityTest extends ShopTestBase {
    @Test
    public void resetWithSmsCodeThenLogInWithNewPassword() throws Exception {
        // A null intent is passed because the reset screen is started here without extras.
        ResetpwdActivity a = start(ResetpwdActivity.class, null);
        input(a, R.id.input_tel, PHONE);
        click(a, R.id.tv_resend);
        assertTrue(screen(a).contains("重置密码"));
        // The code arrives asynchronously after the resend tap, so the test polls the server until
        // one is recorded for the phone.
        waitUntil(() -> server.lastCode(PHONE, 4) != null);
        input(a, R.id.input_checkcode, server.lastCode(PHONE, 4));
        click(a, R.id.resetpwdNext);
        assertEquals(View.VISIBLE, a.findViewById(R.id.reset_two).getVisibility());
        input(a, R.id.input_resetpwdone, "new.pw1");
        input(a, R.id.input_resetpwdtwo, "new.pw1");
        click(a, R.id.reset_finish);
        waitUntil(a::isFinishing);
        assertEquals("密码重置成功", toast());
        // The first login uses the old PASSWORD and must fail, proving the server now holds the
        // new password.
        assertEquals("手机号或密码错误", loginOnScreen(PHONE, PASSWORD));
        assertEquals("登录成功", loginOnScreen(PHONE, "new.pw1"));
    }

    @Test
    public void networkErrorClosesDialogAndCountdownStopsAtDestroy() throws Exception {
        ActivityController<ResetpwdActivity> c = Robolectric.buildActivity(ResetpwdActivity.class).setup();
        ResetpwdActivity a = c.get();
        input(a, R.id.input_tel, PHONE);
        click(a, R.id.tv_resend);
        waitUntil(() -> server.lastCode(PHONE, 4) != null);
        input(a, R.id.input_checkcode, server.lastCode(PHONE, 4));
        click(a, R.id.resetpwdNext);
        input(a, R.id.input_resetpwdone, "new.pw1");
        input(a, R.id.input_resetpwdtwo, "new.pw1");
        // Stopping the server here makes only the final reset request fail, since the code request
        // and the first panel have already gone through.
        server.stop();
        click(a, R.id.reset_finish);
        waitUntil(() -> "请求失败,请稍后重试".equals(toast()));
        // The progress dialog shown for the failed request must be removed again, otherwise it
        // would stay over the screen.
        assertFalse(Constants.pdfDialog.isAdded());
        server = ShopServer.start(port());
        c.destroy();
        // Read after destroy; scheduling on a cancelled Timer throws IllegalStateException, so the
        // assertion proves destroy cancelled it.
        Timer t = (Timer) field(a, "timer");
        assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() { public void run() { } }, 1000));
    }
}
