/*
 * Checks the member's order screen. It holds two tab groups, mall and shop, each a ViewPager of
 * fragments that filter orders by status. Tests log in, open the screen with Type Mall or Shop,
 * and find each page by the tag FragmentPagerAdapter gives it. Paging tests push a tab past 20
 * rows, either through the server's order API or by editing the orders array in the server's db
 * object. They load page two and then check that a delete, a confirm receipt or a pay-success
 * event reloads the tab from its first page.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.entity.EventPaySuccess;
import gxs.com.cn.shop.shop.PayWayChoiseActivity;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A tall screen, so that every order row of a page is laid out. */
@Config(qualifiers = "h2000dp")
public class MineOrderActivityTest extends ShopTestBase {
    /**
     * Expected status column of each shop tab for the seeded orders. The tabs are all, unpaid, to
     * send, to receive and done, each status followed by a newline as column joins them.
     */
    private static final String[] SHOP = {"待收货\n待发货\n待付款\n已完成\n", "待付款\n", "待发货\n", "待收货\n", "已完成\n"};
    /**
     * The same for the mall tabs: all, unpaid, not picked up, picked up.
     */
    private static final String[] MALL = {"未取货\n待付款\n已取货\n", "待付款\n", "未取货\n", "已取货\n"};

    /**
     * Logs in first so the screen loads the member's orders rather than an empty session.
     */
    private static MineOrderActivity open(String type) throws Exception {
        login();
        return start(MineOrderActivity.class, new Intent().putExtra("Type", type));
    }

    /** The page (fragment view) at this position of the pager, as FragmentPagerAdapter tags it. */
    private static View page(MineOrderActivity a, int pager, int position) {
        // Only pages the adapter has already created have a fragment under this tag. For any other
        // position the lookup gives null and getView throws a NullPointerException.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }

    /**
     * For each tab in order, taps it, checks the pager moved to the same index, and waits until
     * that page's status column matches. The final copy of i is needed because the lambda captures
     * it.
     */
    private static void checkTabs(MineOrderActivity a, int tabs, int pager, String[] statuses) throws Exception {
        for (int i = 0; i < statuses.length; i++) {
            final int tab = i;
            ((ViewGroup) a.findViewById(tabs)).getChildAt(tab).performClick();
            assertEquals(tab, ((ViewPager) a.findViewById(pager)).getCurrentItem());
            waitUntil(() -> statuses[tab].equals(column(page(a, pager, tab), R.id.order_status)));
        }
    }

    @Test
    public void eachTabOfBothGroupsShowsItsOrders() throws Exception {
        MineOrderActivity a = open("Mall");
        // Opening with Mall shows only the mall group. Tapping the shop title switches to the
        // other group.
        assertFalse(a.findViewById(R.id.line_shoporder).isShown());
        checkTabs(a, R.id.tabs_mall, R.id.viewpager_mall, MALL);
        click(a, R.id.tv_shoptitle);
        assertFalse(a.findViewById(R.id.line_mallorder).isShown());
        checkTabs(a, R.id.tabs_shop, R.id.viewpager_shop, SHOP);
    }

    @Test
    public void payLogisticsAndDetailOpenWithTheOrderExtras() throws Exception {
        MineOrderActivity a = open("Shop");
        waitUntil(() -> SHOP[0].equals(column(page(a, R.id.viewpager_shop, 0), R.id.order_status)));
        View all = page(a, R.id.viewpager_shop, 0);
        // The first seeded order's summary: two items totalling 59.8.
        assertTrue(texts(all).contains("共2件商品 合计 ：￥59.8"));
        // Each row's main button follows its status: confirm receipt for to receive, view
        // logistics for to send, pay for unpaid, delete for done.
        assertEquals("确认收货\n查看物流\n付款\n删除\n", column(all, R.id.order_delete));
        // Index 2 is the unpaid row. Its pay button passes order number, amount and group type to
        // the payment chooser.
        all(all, R.id.order_delete).get(2).performClick();
        Intent pay = nextStarted();
        assertEquals(PayWayChoiseActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("202506011000001001", pay.getStringExtra("orderNo"));
        assertEquals("59.8", pay.getStringExtra("money"));
        assertEquals("Shop", pay.getStringExtra("Type"));
        // Only the row to receive has a separate logistics button. It passes the express number,
        // carrier and picture path.
        all(all, R.id.seelogistics).get(0).performClick();
        Intent track = nextStarted();
        assertEquals(MylogisticsActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("202506031520001003", track.getStringExtra("orderNo"));
        assertEquals("SF1234567890", track.getStringExtra("expressNo"));
        assertEquals("顺丰速运", track.getStringExtra("DELIVER_TYPE_TIP"));
        assertEquals("/shj/upload/goods/p8.png", track.getStringExtra("proPic"));
        // Row 1 is to send, so its main button opens logistics for its order with no express
        // number.
        all(all, R.id.order_delete).get(1).performClick();
        track = nextStarted();
        assertEquals("202506021130001002", track.getStringExtra("orderNo"));
        assertNull(track.getStringExtra("expressNo"));
        // Row 3 is the done order. Tapping the row opens its detail with the order number and Type
        // 2.
        all(all, R.id.myorderinfos).get(3).performClick();
        Intent detail = nextStarted();
        assertEquals(OrderinfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202505201000001004", detail.getStringExtra("OrderId"));
        assertEquals(2, detail.getIntExtra("Type", 0));
    }

    @Test
    public void confirmReceiptAndDeleteReloadTheList() throws Exception {
        MineOrderActivity a = open("Shop");
        waitUntil(() -> SHOP[0].equals(column(page(a, R.id.viewpager_shop, 0), R.id.order_status)));
        // Row 0 is the order to receive. Confirming it turns it into done, and with that the only
        // logistics button disappears.
        all(page(a, R.id.viewpager_shop, 0), R.id.order_delete).get(0).performClick();
        Dialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(sure.getWindow().getDecorView()).contains("确认已经收到货物？"));
        sure.findViewById(R.id.sure_getpro).performClick();
        waitUntil(() -> "已完成\n待发货\n待付款\n已完成\n".equals(column(page(a, R.id.viewpager_shop, 0), R.id.order_status)));
        assertTrue(all(page(a, R.id.viewpager_shop, 0), R.id.seelogistics).isEmpty());
        assertEquals("您已确认收货", toast());
        // Index 3 is the seeded done order at the end. Deleting it leaves three rows.
        all(page(a, R.id.viewpager_shop, 0), R.id.order_delete).get(3).performClick();
        sure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(sure.getWindow().getDecorView()).contains("确认删除订单？"));
        sure.findViewById(R.id.sure_getpro).performClick();
        waitUntil(() -> "已完成\n待发货\n待付款\n".equals(column(page(a, R.id.viewpager_shop, 0), R.id.order_status)));
        assertEquals("删除成功", toast());
    }

    /**
     * Places n mall orders (a cola each) through the server's order API, then gives them this status in its
     * store: a mall order gets further only through the payment provider and the pick-up, which aren't here.
     */
    private void placeMallOrders(int n, int status) throws Exception {
        for (int i = 0; i < n; i++) {
            post(Constants.SUBMIT_ORDER, "prodId", "101", "nums", "1", "prodPrice", "3");
        }
        // The server is reached through its db field, and only the member at index 0 is edited.
        // The last n entries of its orders are assumed to be the ones just placed.
        JsonArray orders = ((JsonObject) field(server, "db")).getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("orders");
        for (int i = orders.size() - n; i < orders.size(); i++) {
            orders.get(i).getAsJsonObject().addProperty("ORDER_STATUS", status);
        }
    }

    /** Selects the mall tab, waits for its first page (20 rows), scrolls to its end and waits for both pages' rows. */
    private static RecyclerView twoPages(MineOrderActivity a, int tab, int rows) throws Exception {
        ((ViewGroup) a.findViewById(R.id.tabs_mall)).getChildAt(tab).performClick();
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) page(a, R.id.viewpager_mall, tab)
                .findViewById(R.id.lv_myView)).getChildAt(0)).getChildAt(0);
        // The null check covers the time before the page has set its adapter. 20 is a full first
        // page.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        // Scrolling to row 19 asks for page two. rows is the total expected once that page is
        // appended.
        rv.scrollToPosition(19);
        waitUntil(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** Places n unpaid shop orders, newer than the seeded ones. */
    private static void placeOrders(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            post(Constants.SUBMIT_ORDER, "prodId", "2", "nums", "1", "prodPrice", "15", "delivery_type", "0");
        }
    }

    /** Adds n newer copies of a seeded order to the server's store (its API places unpaid orders only). */
    private void copies(String orderNo, int n) throws Exception {
        JsonArray orders = ((JsonObject) field(server, "db")).getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("orders");
        JsonObject seed = null;
        for (JsonElement e : orders) {
            // If several orders share the number, the last match becomes the seed. The number must
            // exist, or deepCopy is called on null.
            if (orderNo.equals(e.getAsJsonObject().get("ORDER_NO").getAsString())) {
                seed = e.getAsJsonObject();
            }
        }
        for (int i = 0; i < n; i++) {
            JsonObject o = seed.deepCopy();
            // Each copy gets the seed's number with its index appended, for example …1002 becoming
            // …10020, and a current creation time.
            o.addProperty("ORDER_NO", orderNo + i);
            o.addProperty("CREATION_TIME", System.currentTimeMillis());
            orders.add(o);
        }
    }

    /** The order list of this shop tab. */
    private static RecyclerView list(MineOrderActivity a, int tab) {
        return (RecyclerView) ((ViewGroup) ((ViewGroup) page(a, R.id.viewpager_shop, tab).findViewById(R.id.lv_myView)).getChildAt(0)).getChildAt(0);
    }

    /** Switches to the shop tab, waits for its first page of 20 and scrolls to its end (which loads the next page) until it shows all rows. */
    private static RecyclerView loadMore(MineOrderActivity a, int tab, int rows) throws Exception {
        ((ViewGroup) a.findViewById(R.id.tabs_shop)).getChildAt(tab).performClick();
        RecyclerView rv = list(a, tab);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        // Keeps scrolling to the last shown row until the count reaches rows, waiting for growth
        // each round. With rows 44 this takes two rounds: 20 to 40, then 40 to 44.
        for (int shown = 20; shown < rows; shown = rv.getAdapter().getItemCount()) {
            final int before = shown;
            rv.scrollToPosition(before - 1);
            waitUntil(() -> rv.getAdapter().getItemCount() > before);
        }
        assertEquals(rows, rv.getAdapter().getItemCount());
        return rv;
    }

    @Test
    public void deletingAMallOrderAfterLoadMoreReloadsFromPageOne() throws Exception {
        login();
        placeMallOrders(25, 7);
        MineOrderActivity a = start(MineOrderActivity.class, new Intent().putExtra("Type", "Mall"));
        // all: 25 placed + 3 seeded; picked up: 24 placed (one deleted in the all tab) + 1 seeded
        for (int tab : new int[] {0, 3}) {
            // Page two must have been loaded before the delete. After the delete the tab must be
            // back to its first 20 rows.
            RecyclerView rv = twoPages(a, tab, tab == 0 ? 28 : 25);
            all(page(a, R.id.viewpager_mall, tab), R.id.order_delete).get(0).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_getpro).performClick();
            waitUntil(() -> "删除成功".equals(toast()) && rv.getAdapter().getItemCount() == 20);
        }
    }

    @Test
    public void paymentOrDeleteAfterLoadMoreReloadsMallTabsFromPageOne() throws Exception {
        login();
        // Two batches of 21 mall orders, one batch per status, plus the seeded orders bring the
        // unpaid and not-picked-up tabs to 22 rows each.
        placeMallOrders(21, 4);
        placeMallOrders(21, 6);
        MineOrderActivity a = start(MineOrderActivity.class, new Intent().putExtra("Type", "Mall"));
        RecyclerView waitGet = twoPages(a, 2, 22);
        // this tab's rows offer no delete: its answer is handed to the fragment
        ((WaitGetMallFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_mall + ":2"))
                .showResultView(Constants.MEMBER_DEL_ORDER, "{\"success\":true,\"message\":\"删除成功\"}");
        // Handing the fragment a successful delete answer must reload it to its first 20 rows.
        waitUntil(() -> waitGet.getAdapter().getItemCount() == 20);
        // The tab is grown to 22 again so the pay event below has two loaded tabs to reset.
        twoPages(a, 2, 22);
        RecyclerView waitPay = twoPages(a, 1, 22);
        Bundle mall = new Bundle();
        mall.putString("Type", "Mall");
        // One pay-success event for the mall group must reset both the unpaid and the
        // not-picked-up tabs.
        EventBus.getDefault().post(new EventPaySuccess(mall));
        waitUntil(() -> waitPay.getAdapter().getItemCount() == 20 && waitGet.getAdapter().getItemCount() == 20);
    }

    @Test
    public void paySuccessAfterLoadMoreReloadsTheShopTabsFromTheirFirstPage() throws Exception {
        login();
        placeOrders(20); // with the seed: 21 unpaid, 21 to send, 44 in all
        copies("202506021130001002", 20);
        MineOrderActivity a = open("Shop");
        // Each tab is loaded past its first page before the event, so a reset shows as a drop back
        // to 20.
        RecyclerView all = loadMore(a, 0, 44), pay = loadMore(a, 1, 21), send = loadMore(a, 2, 21);
        Bundle shop = new Bundle();
        shop.putString("Type", "Shop");
        // A pay-success event for the shop group resets all three loaded tabs to their first page.
        EventBus.getDefault().post(new EventPaySuccess(shop));
        waitUntil(() -> all.getAdapter().getItemCount() == 20 && pay.getAdapter().getItemCount() == 20
                && send.getAdapter().getItemCount() == 20);
        // After the reset, page two can still be loaded. A delete answer handed to the to-send
        // fragment then reloads it to 20 again.
        send.scrollToPosition(19);
        waitUntil(() -> send.getAdapter().getItemCount() == 21);
        WaitSendShopFragment f = (WaitSendShopFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_shop + ":2");
        f.showResultView(Constants.MEMBER_DEL_ORDER, "{\"success\":true,\"message\":\"删除成功\"}");
        waitUntil(() -> send.getAdapter().getItemCount() == 20);
    }

    @Test
    public void deleteAndConfirmAfterLoadMoreReloadFromTheFirstPage() throws Exception {
        login();
        copies("202506031520001003", 20); // 21 orders to receive
        copies("202505201000001004", 20); // 21 done orders
        MineOrderActivity a = open("Shop");
        // Tab 4 is done and tab 3 is to receive, each loaded to 21 rows before its action.
        RecyclerView done = loadMore(a, 4, 21);
        all(page(a, R.id.viewpager_shop, 4), R.id.order_delete).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_getpro).performClick();
        waitUntil(() -> "删除成功".equals(toast()) && done.getAdapter().getItemCount() == 20);
        RecyclerView get = loadMore(a, 3, 21);
        all(page(a, R.id.viewpager_shop, 3), R.id.order_delete).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_getpro).performClick();
        // Confirming receipt from a tab grown past page one also reloads it from the first page.
        waitUntil(() -> "您已确认收货".equals(toast()) && get.getAdapter().getItemCount() == 20);
    }

    @Test
    public void anEmptyNextPageKeepsTheShownOrders() throws Exception {
        login();
        placeOrders(17); // 21 shop orders, the 21st alone on page 2
        MineOrderActivity a = open("Shop");
        RecyclerView all = list(a, 0);
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 20);
        // With the seeded done order gone, the server holds 20 shop orders, so the next-page
        // request finds nothing.
        post(Constants.MEMBER_DEL_ORDER, "orderNo", "202505201000001004"); // deleted elsewhere: page 2 is now empty
        all.scrollToPosition(19);
        // The page shows the no-data text while the list stays visible and keeps its 20 rows.
        waitUntil(() -> texts(page(a, R.id.viewpager_shop, 0)).contains(a.getString(R.string.text_no_data)));
        assertTrue(all.isShown());
        assertEquals(20, all.getAdapter().getItemCount());
    }
}
