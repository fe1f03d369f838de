/*
 * Checks the Mine tab in both login states. Logged out, the name reads as a login prompt, and
 * tapping shop orders shows a toast and opens login. After the base helper stores a login, a
 * freshly opened tab shows the phone number, and mall orders opens the order list with type Mall.
 */
package gxs.com.cn.shop.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.my.LoginActivity;
import gxs.com.cn.shop.my.MineOrderActivity;

import org.junit.Test;

public class MineFragmentTest extends ShopTestBase {
    static String nickname(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString();
    }

    @Test
    public void loggedOutAsksForLoginLoggedInOpensOrders() throws Exception {
        Activity a = mineTab();
        assertEquals("登录/注册", nickname(a));
        click(a, R.id.ll_shoporder);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        a = mineTab();
        assertEquals(PHONE, nickname(a));
        click(a, R.id.ll_mallorder);
        Intent it = nextStarted();
        assertEquals(MineOrderActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("Mall", it.getStringExtra("Type"));
    }
}
