/*
 * Walks registration through its three panels (the phone panel with its confirm dialog, the SMS
 * code panel and the password panel), then logs in with the new account. toCodeStep starts the
 * activity and hands it to toCodeStepOn, which works on an activity that is already built, so the
 * countdown test can use a controller and destroy it later. The countdown test reads the private
 * timer field after destroy and expects scheduling on it to fail, which Timer does only once it
 * has been cancelled.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegistActivityTest extends ShopTestBase {
    static final String NEW_PHONE = "13700137000";

    /** Step one: phone, confirm dialog, code request; returns on step two. */
    static RegistActivity toCodeStep(Intent it, String phone) throws Exception {
        return toCodeStepOn(start(RegistActivity.class, it), phone);
    }

    static RegistActivity toCodeStepOn(RegistActivity a, String phone) throws Exception {
        input(a, R.id.input_phonenum, phone);
        click(a, R.id.nextone);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.line_sure).performClick();
        // The code panel becomes visible only after the code request has been answered, hence the
        // wait instead of an immediate check.
        waitUntil(() -> a.findViewById(R.id.regist_two).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void registerInThreeStepsThenLogIn() throws Exception {
        RegistActivity a = toCodeStep(new Intent().putExtra("loginByThree", false), NEW_PHONE);
        assertTrue(screen(a).contains("手机快速注册"));
        assertTrue(screen(a).contains("请输入" + NEW_PHONE + "收到的短信验证码："));
        // The code field starts empty, so the test must read the sent code from the server and
        // type it in.
        assertEquals("", field(a, "msgCode"));
        // lastCode takes the phone and a code length; registration codes are six digits here,
        // while the reset and phone-change tests ask for four.
        input(a, R.id.input_messagecode, server.lastCode(NEW_PHONE, 6));
        click(a, R.id.nexttwo);
        assertEquals(View.VISIBLE, a.findViewById(R.id.regist_three).getVisibility());
        input(a, R.id.input_passwordone, "abc@123");
        input(a, R.id.input_passwordtwo, "abc@123");
        click(a, R.id.regist_finish);
        waitUntil(a::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals("登录成功", loginOnScreen(NEW_PHONE, "abc@123"));
    }

    @Test
    public void countdownStopsAtDestroy() throws Exception {
        ActivityController<RegistActivity> c = Robolectric.buildActivity(RegistActivity.class).setup();
        toCodeStepOn(c.get(), NEW_PHONE);
        c.destroy();
        Timer t = (Timer) field(c.get(), "timer");
        assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() { public void run() { } }, 1000));
    }
}
