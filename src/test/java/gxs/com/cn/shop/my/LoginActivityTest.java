/*
 * Checks logging in through the login screen. One test covers what a successful login writes to
 * shared preferences, one that the password is kept only when the remember row was tapped, and one
 * the WeChat path. That path must bind a phone on the registration screen, using a server-issued
 * code, before the login counts.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends ShopTestBase {
    @Test
    public void loginStoresSessionAndNamesMe() throws Exception {
        // The mine tab is opened first so the test can see it pick up the member's name, 小明, after
        // logging in.
        Activity main = mineTab();
        assertEquals("登录成功", loginOnScreen(PHONE, PASSWORD));
        assertTrue(AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false));
        assertEquals("10001", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        assertFalse(AbSharedUtil.getString(TheApp.instance, "TOKEN").isEmpty());
        assertEquals(PHONE, AbSharedUtil.getString(TheApp.instance, "USERNAME"));
        assertTrue(screen(main).contains("小明"));
    }

    @Test
    public void passwordKeptOnlyWhenRemembered() throws Exception {
        assertEquals("登录成功", loginOnScreen(PHONE, PASSWORD));
        LoginActivity a = start(LoginActivity.class, null);
        // After a plain login, the login screen's own preferences hold no password.
        assertEquals("", a.getPreferences(0).getString("Password", ""));
        // Tapping the remember row before logging in makes the next login screen start with the
        // password filled in.
        click(a, R.id.ll_rempwd);
        input(a, R.id.input_name, PHONE);
        input(a, R.id.input_pwd, PASSWORD);
        click(a, R.id.ll_login);
        waitUntil(a::isFinishing);
        assertEquals(PASSWORD, ((TextView) start(LoginActivity.class, null).findViewById(R.id.input_pwd)).getText().toString());
    }

    @Test
    public void weChatLoginBindsPhone() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_weChat_login);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for. The WeChat result
        // comes back asynchronously.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals("请先绑定手机号", toast());
        assertTrue(next[0].getBooleanExtra("loginByThree", false));
        // The intent carries loginByThree, which makes the registration screen title itself 绑定手机.
        RegistActivity bind = start(RegistActivity.class, next[0]);
        assertTrue(screen(bind).contains("绑定手机"));
        input(bind, R.id.input_phonenum, PHONE);
        click(bind, R.id.nextone);
        // Confirms the dialog raised by the first step. The code step is then awaited by its
        // visibility.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.line_sure).performClick();
        waitUntil(() -> bind.findViewById(R.id.regist_two).getVisibility() == View.VISIBLE);
        // Here the code is read with lastCode(PHONE, 7). Registration reads with 6 and reset with
        // 4.
        input(bind, R.id.input_messagecode, server.lastCode(PHONE, 7));
        click(bind, R.id.nexttwo);
        waitUntil(bind::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false));
        assertEquals(PHONE, AbSharedUtil.getString(TheApp.instance, "USERNAME"));
        // A finished bind also closes the login screen that started it.
        assertTrue(login.isFinishing());
    }
}
