/*
 * Checks the input rules and toast texts of the login, registration, reset, profile and
 * phone-change screens by typing into and tapping the real views. Every tap clears the previous
 * toasts first, so only a message caused by that tap can satisfy an assertion. The code-based
 * flows first ask the test server for a code and wait until it has issued one before typing, and
 * the mismatch test ends by logging in to prove nothing was changed.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens' input checks and their messages, tapped through the real views. */
public class InputChecksTest extends ShopTestBase {
    /**
     * Returns the toast produced by this click. The reset keeps an earlier toast from being
     * returned instead.
     */
    static String tap(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    /**
     * Same as the Activity form, but the view is looked up in the dialog, because it sits in the
     * dialog's window.
     */
    static String tap(AlertDialog d, int id) {
        ShadowToast.reset();
        d.findViewById(id).performClick();
        return toast();
    }

    /**
     * Opens the reset screen with the member's phone typed in and requests a code. It returns once
     * the server holds one, so callers can read it with lastCode(PHONE, 4).
     */
    ResetpwdActivity resetWithCode() throws Exception {
        ResetpwdActivity p = start(ResetpwdActivity.class, null);
        input(p, R.id.input_tel, PHONE);
        click(p, R.id.tv_resend);
        waitUntil(() -> server.lastCode(PHONE, 4) != null);
        return p;
    }

    /**
     * Logs in and taps the phone-change row. The code dialog it opens is then taken with
     * getLatestAlertDialog.
     */
    UsersafeActivity phoneCodeScreen() throws Exception {
        login();
        UsersafeActivity s = start(UsersafeActivity.class, null);
        click(s, R.id.rl_updatetel);
        waitUntil(() -> server.lastCode(PHONE, 4) != null);
        return s;
    }

    @Test
    public void emptyFields() throws Exception {
        LoginActivity l = start(LoginActivity.class, null);
        // Login checks run in field order: the name first, then the password once a name is
        // present.
        assertEquals("请输入用户名", tap(l, R.id.ll_login));
        input(l, R.id.input_name, PHONE);
        assertEquals("请输入密码", tap(l, R.id.ll_login));
        assertEquals("请输入你的手机号码", tap(start(RegistActivity.class, null), R.id.nextone));
        ResetpwdActivity p = start(ResetpwdActivity.class, null);
        assertEquals("请输入您的手机号码", tap(p, R.id.tv_resend));
        assertEquals("手机号码不能为空", tap(p, R.id.resetpwdNext));
        input(p, R.id.input_tel, PHONE);
        assertEquals("请输入验证码", tap(p, R.id.resetpwdNext));
        Intent name = new Intent().putExtra("Type", "name").putExtra("name", "");
        // The comparison is exact, so the trailing space in these two messages must stay.
        assertEquals("请输入你的昵称 ", tap(start(UpdateuserinfoActivity.class, name), R.id.sure));
        Intent sex = new Intent().putExtra("Type", "sex").putExtra("sex", "");
        assertEquals("请选择性别哦 ", tap(start(UpdateuserinfoActivity.class, sex), R.id.sure));
        phoneCodeScreen();
        assertEquals("验证码不能为空哦", tap(ShadowAlertDialog.getLatestAlertDialog(), R.id.nextcheckcode));
    }

    /** A wrong typed code is refused by the server's answer; nothing is registered or changed. */
    @Test
    public void codeMismatch() throws Exception {
        String wrong = "验证码错误或已过期";
        RegistActivity r = RegistActivityTest.toCodeStep(null, "13700137000");
        // A digit is appended so the typed code differs from the issued one but still passes the
        // local checks. The refusal can then only come from the server at the password step.
        input(r, R.id.input_messagecode, server.lastCode("13700137000", 6) + "9");
        click(r, R.id.nexttwo);
        int[] ri = {R.id.input_passwordone, R.id.input_passwordtwo, R.id.regist_finish};
        passwords(r, ri, "abc@123", "abc@123");
        waitUntil(() -> wrong.equals(toast()));
        // The toast alone is not enough; the screen must also go back to the code step.
        assertTrue(r.findViewById(R.id.input_messagecode).isShown()); // back on the code page to type it again
        ResetpwdActivity p = resetWithCode();
        input(p, R.id.input_checkcode, server.lastCode(PHONE, 4) + "9");
        click(p, R.id.resetpwdNext);
        int[] pi = {R.id.input_resetpwdone, R.id.input_resetpwdtwo, R.id.reset_finish};
        passwords(p, pi, "new.pw1", "new.pw1");
        waitUntil(() -> wrong.equals(toast()));
        assertTrue(p.findViewById(R.id.input_checkcode).isShown());
        UsersafeActivity s = phoneCodeScreen();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.TextView) d.findViewById(R.id.inputmsgcode)).setText("0");
        d.findViewById(R.id.nextcheckcode).performClick();
        input(s, R.id.input_newtel, "13900139001");
        tap(s, R.id.inputtelnext);
        waitUntil(() -> wrong.equals(toast()));
        // These three logins show nothing changed: the new number was not registered, the phone
        // was not switched, and the original password still works.
        assertEquals("手机号或密码错误", loginOnScreen("13700137000", "abc@123"));
        assertEquals("手机号或密码错误", loginOnScreen("13900139001", PASSWORD));
        assertEquals("登录成功", loginOnScreen(PHONE, PASSWORD));
    }

    /**
     * ids holds the first field, the second field and the submit view, in that order. Returns the
     * toast the submit tap produced.
     */
    static String passwords(Activity a, int[] ids, String one, String two) {
        input(a, ids[0], one);
        input(a, ids[1], two);
        return tap(a, ids[2]);
    }

    @Test
    public void passwordMismatchAndFormat() throws Exception {
        String format = "密码只能由6-20位英文字母、数字或符号(. @)组成";
        RegistActivity r = RegistActivityTest.toCodeStep(null, "13700137000");
        input(r, R.id.input_messagecode, server.lastCode("13700137000", 6));
        click(r, R.id.nexttwo);
        int[] ri = {R.id.input_passwordone, R.id.input_passwordtwo, R.id.regist_finish};
        // The checks fire in this order: empty, then mismatch, then format. Five characters break
        // the 6–20 length rule.
        assertEquals("密码不能为空", passwords(r, ri, "", ""));
        assertEquals("两次输入的密码不一致", passwords(r, ri, "abc123", "abc124"));
        assertEquals(format, passwords(r, ri, "abc12", "abc12"));

        ResetpwdActivity p = resetWithCode();
        input(p, R.id.input_checkcode, server.lastCode(PHONE, 4));
        click(p, R.id.resetpwdNext);
        int[] pi = {R.id.input_resetpwdone, R.id.input_resetpwdtwo, R.id.reset_finish};
        assertEquals("请输入新密码", passwords(p, pi, "", ""));
        assertEquals("两次输入的密码不一致", passwords(p, pi, "abc123", "abc124"));
        // The space is outside the allowed characters, although the length is valid.
        assertEquals(format, passwords(p, pi, "abc 123", "abc 123"));

        login();
        UsersafeActivity s = start(UsersafeActivity.class, null);
        click(s, R.id.rl_updatepwd);
        int[] si = {R.id.newpasswordone, R.id.newpasswordtwo, R.id.updatepwdnextstep};
        // With the old password empty, this screen asks for it first. So the old password is typed
        // before the mismatch case.
        assertEquals("请输入密码", passwords(s, si, "", ""));
        input(s, R.id.oldpassword, PASSWORD);
        assertEquals("输入的新密码不一致", passwords(s, si, "abc123", "abc124"));
        // This screen's format message lists the symbols in the other order, and # is refused.
        assertEquals("密码只能由6-20位英文字母、数字或符号(@ .)组成", passwords(s, si, "abc#123", "abc#123"));
    }
}
