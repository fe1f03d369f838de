/*
 * Drives the address editor against the test server through Robolectric. The first test opens it
 * from the address list and checks that a saved name reaches the list once the result is handed
 * back. The second stops the server and checks what the editor does when the save fails.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EditaddressActivityTest extends ShopTestBase {
    @Test
    public void editFromTheListAndReload() throws Exception {
        login();
        ManadressActivity list = start(ManadressActivity.class, null);
        waitUntil(() -> screen(list).contains("李四"));
        // Index 1 is the second row, 李四. Robolectric does not start the next activity itself, so
        // the recorded intent is passed to a new editor by hand.
        all(list.getWindow().getDecorView(), R.id.ll_editaddress).get(1).performClick();
        assertEquals("编辑收货地址", toast());
        Intent in = nextStarted();
        EditaddressActivity a = start(EditaddressActivity.class, in);
        assertTrue(screen(a).contains("广东省深圳市福田区"));
        TextView name = a.findViewById(R.id.edit_name);
        assertEquals("李四", name.getText().toString());
        name.setText("王五");
        click(a, R.id.ll_saveaddress);
        waitUntil(a::isFinishing);
        assertEquals("修改成功", toast());
        // Result code 1 is then delivered to the list, which must reload and show the new name
        // after 张三.
        assertEquals(1, shadowOf(a).getResultCode());
        shadowOf(list).receiveResult(in, 1, null);
        waitUntil(() -> "张三\n王五\n".equals(column(list, R.id.tv_username)));
    }

    @Test
    public void saveWithoutNetworkClosesTheDialogAndSays() throws Exception {
        login();
        EditaddressActivity a = start(EditaddressActivity.class, new Intent().putExtra("ID", "2").putExtra("NAME", "李四")
                .putExtra("TEL", "13900139000").putExtra("ADDRESS", "深南大道6008号").putExtra("isdefault", "n")
                .putExtra("Province", "广东").putExtra("City", "深圳").putExtra("Area", "福田区"));
        // The server is stopped only after the screen is up, so only the save request fails.
        server.stop();
        click(a, R.id.ll_saveaddress);
        waitUntil(() -> "网络连接失败".equals(toast()));
        // On failure the progress dialog must be closed and the editor stays open, so the member
        // can save again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }
}
