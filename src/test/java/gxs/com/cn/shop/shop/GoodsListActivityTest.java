/*
 * Tests the hot goods list: rows ordered by sales, a tap that opens the detail with id and class
 * code, and an error view whose retry reloads. It also pages to the end and feeds answers directly
 * to showResultView. The fed answers cover an empty further page, a failed answer after a loaded
 * list, and a row whose new prices need the hidden old price shown again when the recycled row is
 * rebound.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;

import shopserver.ShopServer;

public class GoodsListActivityTest extends ShopTestBase {
    @Test
    public void listsHotGoodsBySalesAndOpensOne() throws Exception {
        GoodsListActivity a = start(GoodsListActivity.class, null);
        waitUntil(() -> screen(a).contains("纯牛奶 250ml×12盒"));
        String s = screen(a);
        assertTrue(s.startsWith("热销商品\n") || s.contains("\n热销商品\n"));
        // Sales order puts the tissues before the chips and the chips before the milk.
        assertTrue(s.indexOf("抽纸 3层120抽×6包") < s.indexOf("原味薯片 104g") && s.indexOf("原味薯片 104g") < s.indexOf("纯牛奶"));
        clickText(a.getWindow().getDecorView(), "原味薯片 104g");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("id", 0));
        assertEquals("C02", i.getStringExtra("class_code"));
        click(a, R.id.tv_title_left);
        assertTrue(a.isFinishing());
    }

    @Test
    public void networkErrorShowsRetryThatReloads() throws Exception {
        // The server is down before the activity starts, so the very first load fails.
        server.stop();
        GoodsListActivity a = start(GoodsListActivity.class, null);
        waitUntil(() -> screen(a).contains("网络有点问题！\n重新加载"));
        // Restarting on the same port lets the retry reach the server without changing the app's
        // address.
        server = ShopServer.start(port());
        click(a, R.id.tv_updata_again);
        waitUntil(() -> screen(a).contains("抽纸 3层120抽×6包"));
        assertFalse(screen(a).contains("网络有点问题！"));
    }

    @Test
    public void loadMoreOnTheLastPageShowsNoMoreData() throws Exception {
        GoodsListActivity a = start(GoodsListActivity.class, null);
        waitUntil(() -> screen(a).contains("抽纸 3层120抽×6包"));
        // The RecyclerView is the first child of the first child of the container view.
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_recycle_view)).getChildAt(0)).getChildAt(0);
        // Scrolling to the last of the nine rows triggers the next-page load, which must end with
        // the no-data text shown and the nine rows kept.
        rv.scrollToPosition(8);
        waitUntil(() -> screen(a).contains(a.getString(R.string.text_no_data)));
        assertEquals(9, rv.getAdapter().getItemCount());
        // an empty next page (goods withdrawn meanwhile) keeps the rows shown
        a.showResultView(Constants.HOME_GOODS_LIST_HOT, "{\"success\":true,\"PageNum\":2,\"PageSize\":20,\"EndPage\":false,\"List\":[]}");
        // Runs queued work so the empty page has been fully handled before the checks.
        drainTasks();
        assertTrue(rv.isShown());
        assertEquals(9, rv.getAdapter().getItemCount());
    }

    @Test
    public void answerWithoutSuccessShowsTheErrorView() throws Exception {
        GoodsListActivity a = start(GoodsListActivity.class, null);
        waitUntil(() -> screen(a).contains("纯牛奶 250ml×12盒"));
        // showLoadView first puts the screen into the loading state a real request would, so the
        // fed failure arrives the way a server answer does.
        a.showLoadView(Constants.HOME_GOODS_LIST_HOT);
        a.showResultView(Constants.HOME_GOODS_LIST_HOT, "{\"success\":false,\"message\":\"x\"}");
        assertTrue(screen(a).contains("网络有点问题！\n重新加载"));
    }

    @Test
    public void reboundRowShowsTheOldPriceAgain() throws Exception {
        GoodsListActivity a = start(GoodsListActivity.class, null);
        waitUntil(() -> screen(a).contains("原味薯片 104g"));
        // the second row (equal prices, old price hidden) now gets goods on offer
        a.showResultView(Constants.HOME_GOODS_LIST_HOT, "{\"success\":true,\"PageNum\":1,\"PageSize\":20,\"EndPage\":true,"
                + "\"List\":[{\"PRODUCT_ID\":8,\"PRODUCT_NAME\":\"抽纸 3层120抽×6包\",\"SALES_PRICE\":19.9,\"PROMOTION_PRICE\":25},"
                + "{\"PRODUCT_ID\":5,\"PRODUCT_NAME\":\"每日坚果 30袋\",\"SALES_PRICE\":89,\"PROMOTION_PRICE\":109}]}");
        waitUntil(() -> !screen(a).contains("原味薯片"));
        // In the rebound row the old price 109.0 follows the sale price 89.0, so the old price is
        // visible again.
        assertTrue(screen(a).contains("每日坚果 30袋\n\n￥\n89.0\n109.0\n"));
    }
}
