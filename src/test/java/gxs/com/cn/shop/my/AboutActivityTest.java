/*
 * Checks the about screen. It shows version 1.0 at once, then the server's answer adds a notice of
 * version 2.0. Tapping the notice opens a dialog, and its positive button starts a view intent for
 * the apk under the server's download path.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AboutActivityTest extends ShopTestBase {
    @Test
    public void newerServerVersionOffersDownload() throws Exception {
        AboutActivity a = start(AboutActivity.class, null);
        assertTrue(screen(a).contains("关于优品商城\n当前版本：1.0\n"));
        waitUntil(() -> screen(a).contains("有新版本2.0,点此查看"));
        click(a, R.id.tv_new_version);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] it = new Intent[1];
        // The view intent is polled for rather than read once, because it may be started only
        // after later looper work.
        waitUntil(() -> (it[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, it[0].getAction());
        assertEquals(server.url() + "/shj/download/shop-2.0.apk", it[0].getDataString());
    }
}
