/*
 * Tests SearchNetDotActivity, which searches only the goods of the station named by the vmc_no
 * extra. Hits come from that station alone, so the mall's 原味薯片 must not appear. Row views are
 * reused between searches and must be rebound cleanly. A sold-out hit only toasts, while an
 * in-stock hit opens GoodsDetailActivity with its id, class_code and the station number. Other
 * cases are that a new search restarts paging and that a failed answer shows the error view.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;

public class SearchNetDotActivityTest extends ShopTestBase {
    @Test
    public void searchesOneStationAndStopsAtSoldOut() throws Exception {
        SearchNetDotActivity a = start(SearchNetDotActivity.class, new Intent().putExtra("vmc_no", "GZ0001"));
        View root = a.getWindow().getDecorView();
        EditText et = a.findViewById(R.id.et);
        click(a, R.id.tv_title_right);
        assertEquals("请输入搜索内容", toast());
        et.setText("薯片");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("薯片 40g"));
        assertFalse(screen(a).contains("原味薯片"));
        TextView price = (TextView) all(root, R.id.tv_oldmallprice).get(0);
        et.setText("柠檬");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("柠檬茶 250ml"));
        et.setText("薯片");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("薯片 40g"));
        assertEquals(price, all(root, R.id.tv_oldmallprice).get(0));
        // The reused view must carry no strike-through from an earlier binding once it shows 薯片
        // 40g again.
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        clickText(root, "薯片 40g");
        assertEquals("抱歉，此商品已售罄.", toast());
        // A null here means the sold-out tap started no Activity.
        assertNull(nextStarted());
        et.setText("饼干");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("夹心饼干 97g"));
        clickText(root, "夹心饼干 97g");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(105, i.getIntExtra("id", 0));
        assertEquals("V02", i.getStringExtra("class_code"));
        // The station number is passed on, so the detail screen stays tied to GZ0001.
        assertEquals("GZ0001", i.getStringExtra("vmc_no"));
    }

    @Test
    public void newSearchStartsAtPageOne() throws Exception {
        SearchNetDotActivity a = start(SearchNetDotActivity.class, new Intent().putExtra("vmc_no", "GZ0001"));
        EditText et = a.findViewById(R.id.et);
        et.setText("ml");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("柠檬茶 250ml"));
        // A page-one answer with PageSize 1 and EndPage false replaces the 'ml' rows and leaves
        // more pages to fetch.
        a.showResultView(Constants.Net_DOT_GOODS_LIST, "{\"success\":true,\"PageNum\":1,\"PageSize\":1,\"EndPage\":false,"
                + "\"List\":[{\"PRODUCT_ID\":101,\"PRODUCT_NAME\":\"可口可乐 330ml\",\"PRODUCT_STOCK\":10}]}");
        waitUntil(() -> !screen(a).contains("柠檬茶"));
        // The path assumes the RecyclerView is the first child of the first child of
        // ll_recycle_view.
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_recycle_view)).getChildAt(0)).getChildAt(0);
        // scrollToPosition posts an onScrolled and an idle-state call to the scroll listeners.
        // With EndPage false, the awaited 矿泉水 550ml row, which is not in the injected page, shows
        // that a further page was fetched.
        rv.scrollToPosition(0);
        waitUntil(() -> screen(a).contains("矿泉水 550ml"));
        et.setText("g");
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> screen(a).contains("薯片 40g"));
        // A single 薯片 40g row is expected: the 'g' search must start again at page one and replace
        // the earlier rows rather than append to them.
        assertEquals("薯片 40g\n", column(a, R.id.tv_name));
    }

    @Test
    public void failedAnswerShowsTheErrorViewWithRetry() throws Exception {
        // The test server gives no good answer for station XX0000, so the search fails.
        SearchNetDotActivity a = start(SearchNetDotActivity.class, new Intent().putExtra("vmc_no", "XX0000"));
        ((EditText) a.findViewById(R.id.et)).setText("薯片");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("网络有点问题！\n重新加载"));
    }
}
