/*
 * Tests a station's goods screen: class tabs from the server, and goods of the chosen class with
 * price, a second price when present, and stock. Sold-out rows only toast, other rows open the
 * detail with the station number, and the search entry is also checked. The paging test feeds a
 * first page with page size one, loads further pages after re-tapping the same class, and then
 * feeds an empty page that must show no-more-data while keeping the rows. loadMore scrolls to the
 * last adapter row to trigger the next page.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;

public class NetGoodsActivityTest extends ShopTestBase {
    @Test
    public void listsStationGoodsByClassAndStopsAtSoldOut() throws Exception {
        NetGoodsActivity a = start(NetGoodsActivity.class, new Intent()
                .putExtra("name", "天河区体育西路103号维多利广场").putExtra("vmc_no", "GZ0001"));
        View root = a.getWindow().getDecorView();
        waitUntil(() -> screen(a).contains("可口可乐 330ml"));
        String s = screen(a);
        assertTrue(s.contains("天河区体育西路103号维多利广场\n") && s.contains("饮料\n零食\n"));
        // The cola row shows one price line, while the lemon tea row below shows a second price
        // line.
        assertTrue(s, s.contains("可口可乐 330ml\n冰爽畅饮\n￥3.0\n剩余: 10\n"));
        assertTrue(s.contains("柠檬茶 250ml\n真茶真柠檬\n￥4.0\n￥5.0\n剩余: 5\n") && !s.contains("薯片"));
        clickText(root, "零食");
        waitUntil(() -> screen(a).contains("薯片 40g") && !screen(a).contains("可口可乐"));
        // The sold-out label comes before the product name in its row.
        assertTrue(screen(a).contains("已售罄\n薯片 40g"));
        assertTrue(screen(a), screen(a).contains("￥7.5\n￥9.0\n剩余: 8\n"));
        clickText(root, "薯片 40g");
        assertEquals("抱歉，此商品已售罄.", toast());
        // A sold-out tap starts no activity.
        assertNull(nextStarted());
        clickText(root, "夹心饼干 97g");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(105, i.getIntExtra("id", 0));
        assertEquals("V02", i.getStringExtra("class_code"));
        assertEquals("GZ0001", i.getStringExtra("vmc_no"));
        click(a, R.id.rl_search);
        i = nextStarted();
        assertEquals(SearchNetDotActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("GZ0001", i.getStringExtra("vmc_no"));
    }

    private static NetGoodsActivity open(String vmcNo) {
        return start(NetGoodsActivity.class, new Intent().putExtra("name", "网点").putExtra("vmc_no", vmcNo));
    }

    private static void loadMore(NetGoodsActivity a) {
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_recycle_view)).getChildAt(0)).getChildAt(0);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    }

    @Test
    public void pagingGoesOnAfterRetappingTheClassAndKeepsRowsOnAnEmptyPage() throws Exception {
        NetGoodsActivity a = open("GZ0001");
        waitUntil(() -> screen(a).contains("柠檬茶 250ml"));
        // This fed first page with a single row replaces the loaded list, so the later loads add
        // one item at a time, as the checks below expect.
        a.showResultView(Constants.Net_DOT_GOODS_LIST, "{\"success\":true,\"PageNum\":1,\"PageSize\":1,\"EndPage\":false,"
                + "\"List\":[{\"PRODUCT_ID\":101,\"PRODUCT_NAME\":\"可口可乐 330ml\",\"PRODUCT_STOCK\":10}]}");
        waitUntil(() -> !screen(a).contains("柠檬茶"));
        loadMore(a);
        waitUntil(() -> screen(a).contains("矿泉水 550ml"));
        // Re-tapping the current class must keep the paging position, so the next load adds the
        // third item instead of starting over.
        clickText(a.getWindow().getDecorView(), "饮料");
        loadMore(a);
        waitUntil(() -> screen(a).contains("柠檬茶 250ml"));
        assertEquals("可口可乐 330ml\n矿泉水 550ml\n柠檬茶 250ml\n", column(a, R.id.tv_name));
        // An empty page 4 with EndPage false must still show no-more-data and leave the three rows
        // in place.
        a.showResultView(Constants.Net_DOT_GOODS_LIST, "{\"success\":true,\"PageNum\":4,\"PageSize\":1,\"EndPage\":false,\"List\":[]}");
        waitUntil(() -> screen(a).contains(a.getString(R.string.text_no_data)));
        assertEquals("可口可乐 330ml\n矿泉水 550ml\n柠檬茶 250ml\n", column(a, R.id.tv_name));
    }

    @Test
    public void failedAnswersShowTheErrorViewWithRetry() throws Exception {
        // The class request for this station number ends in the error view.
        NetGoodsActivity a = open("XX0000");
        waitUntil(() -> screen(a).contains("网络有点问题！\n重新加载"));
        // Putting the screen into the loading state first mirrors a real request before the failed
        // class answer is fed in.
        a.showLoadView(Constants.PRODUCT_CLASS);
        a.showResultView(Constants.PRODUCT_CLASS, "{\"success\":false}");
        assertTrue(screen(a).contains("网络有点问题！\n重新加载"));
        assertFalse(screen(a).contains("饮料"));
    }
}
