/*
 * Exercises the address list against the test server, which starts with two addresses: 张三 as the
 * default, then 李四. The tests cover setting a default, confirmed delete, delete without a network,
 * returning a chosen address to an order, an expired session, and paging by 20. open waits for the
 * second seeded name so each test starts from a loaded list. The paging tests add addresses
 * through the server API and dig the RecyclerView out of the list view two children deep.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.shop.SubmitOrderActivity;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ManadressActivityTest extends ShopTestBase {
    /**
     * Returns only after the load has shown 李四, so row lookups see both seeded rows.
     */
    private static ManadressActivity open(Intent intent) throws Exception {
        ManadressActivity a = start(ManadressActivity.class, intent);
        waitUntil(() -> screen(a).contains("李四"));
        return a;
    }

    @Test
    public void setDefaultAndDelete() throws Exception {
        login();
        ManadressActivity a = open(null);
        View root = a.getWindow().getDecorView();
        assertEquals("张三\n李四\n", column(a, R.id.tv_username));
        assertEquals("默认地址\n设为默认\n", column(a, R.id.tv_checkMoren));
        // Index 1 is 李四. Making it the default swaps the two labels while the rows keep their
        // order.
        all(root, R.id.ll_checkMoren).get(1).performClick();
        waitUntil(() -> "设为默认\n默认地址\n".equals(column(a, R.id.tv_checkMoren)));
        assertEquals("设置成功", toast());
        // Row 0 is 张三. The delete needs the confirm dialog before any request is made.
        all(root, R.id.ll_deleteaddress).get(0).performClick();
        Dialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(sure.getWindow().getDecorView()).contains("是否删除该地址？"));
        sure.findViewById(R.id.sure_getpro).performClick();
        waitUntil(() -> "李四\n".equals(column(a, R.id.tv_username)));
        assertEquals("删除成功", toast());
        // After the server stops, the next delete must fail with the network toast and still close
        // the latest dialog.
        server.stop();
        all(root, R.id.ll_deleteaddress).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_getpro).performClick();
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chosenAddressGoesBackToTheOrder() throws Exception {
        login();
        SubmitOrderActivity order = start(SubmitOrderActivity.class, new Intent().putExtra("id", 8)
                .putExtra("money", "19.9").putExtra("is_app", 1));
        waitUntil(() -> screen(order).contains("张三"));
        click(order, R.id.ll_had_address);
        Intent in = nextStarted();
        // The order screen marks its request with which=submit. With that marker a row tap picks
        // the address and finishes the list.
        assertEquals("submit", in.getStringExtra("which"));
        ManadressActivity a = open(in);
        all(a.getWindow().getDecorView(), R.id.ll_item).get(1).performClick();
        assertTrue(a.isFinishing());
        // Result code 11 and the result intent are handed back by hand. The order then shows the
        // chosen name and the address built from province, city, area and street.
        assertEquals(11, shadowOf(a).getResultCode());
        shadowOf(order).receiveResult(in, 11, shadowOf(a).getResultIntent());
        assertTrue(screen(order).contains("李四"));
        assertTrue(screen(order).contains("配送地址：广东省深圳市福田区深南大道6008号"));
    }

    @Test
    public void staleTokenOpensSessionExpiredDialog() throws Exception {
        login();
        String stale = AbSharedUtil.getString(TheApp.instance, "TOKEN");
        login(); // the same member logs in on another phone
        // Putting back the token from the first login makes the list request use a superseded
        // session.
        AbSharedUtil.putString(TheApp.instance, "TOKEN", stale);
        start(ManadressActivity.class, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("账号已在其他地方登陆"));
        // The login flag is already cleared when the dialog shows. Cancelling it still leads to
        // the login screen.
        assertFalse(AbSharedUtil.getBoolean(TheApp.instance, "isLogin", true));
        d.findViewById(R.id.tv_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        ManadressActivity a = openWith21Addresses();
        // The RecyclerView sits two children deep inside the list view.
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.lv_myAddress)).getChildAt(0)).getChildAt(0);
        // Row 19 is the last of the first page. Reaching it loads page two, which holds only the
        // 21st address.
        rv.scrollToPosition(19);
        waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        rv.scrollToPosition(20);
        waitUntil(() -> screen(a).contains("收件人21"));
        // Scrolling back confirms the first page's rows are still in the adapter after the append.
        rv.scrollToPosition(0);
        waitUntil(() -> screen(a).contains("张三"));
    }

    /** Logs in, adds 19 addresses to the seeded 2 (a full page of 20 and one more) and opens the list. */
    private static ManadressActivity openWith21Addresses() throws Exception {
        login();
        // i runs from 3 to 21, so the new names continue after the two seeded ones and end at
        // 收件人21.
        for (int i = 3; i <= 21; i++) {
            post(Constants.ADD_MEMBER_ADDRESS, "name", "收件人" + i, "mobile", "13700000000",
                    "address", "天河路" + i + "号", "province", "广东", "city", "广州", "area", "天河区",
                    "pcadetail", "广东省广州市天河区");
        }
        ManadressActivity a = open(null);
        // The first page stops at 20 of the 21 addresses.
        assertEquals(20, ((RecyclerView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.lv_myAddress)).getChildAt(0))
                .getChildAt(0)).getAdapter().getItemCount());
        return a;
    }

    @Test
    public void anEmptyNextPageKeepsTheShownAddresses() throws Exception {
        ManadressActivity a = openWith21Addresses();
        // Removing 李四 on the server leaves 20 addresses. The list still holds its old page one, so
        // its request for page two gets nothing.
        post(Constants.EDLETE_MEMBER_ADDRESS, "id", "2"); // deleted elsewhere: page 2 is now empty
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.lv_myAddress)).getChildAt(0)).getChildAt(0);
        rv.scrollToPosition(19);
        // The no-data text appears, yet the list stays shown with its 20 rows rather than being
        // cleared.
        waitUntil(() -> screen(a).contains(a.getString(R.string.text_no_data)));
        assertTrue(rv.isShown());
        assertEquals(20, rv.getAdapter().getItemCount());
    }
}
