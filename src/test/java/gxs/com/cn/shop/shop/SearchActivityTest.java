/*
 * Drives SearchActivity against the test server. An empty field only toasts. A query lists each
 * hit as name, intro and price lines, with an old price only when there is one. A tap on a hit
 * opens GoodsDetailActivity with its id and class_code. The Enter key searches like the title
 * button does, and no hits gives 暂无数据. The second test hands an unsuccessful answer straight to
 * showResultView.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;

public class SearchActivityTest extends ShopTestBase {
    @Test
    public void searchNeedsInputThenListsHitsOrNone() throws Exception {
        SearchActivity a = start(SearchActivity.class, null);
        EditText et = a.findViewById(R.id.et);
        click(a, R.id.tv_title_right);
        assertEquals("请输入搜索内容", toast());
        et.setText("薯片");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("原味薯片 104g\n薄脆原味，追剧必备\n￥8.0\n"));
        // A hit without an old price must show its price once, not repeat it in the old-price
        // line.
        assertFalse(screen(a).contains("￥8.0\n￥8.0"));
        et.setText("苹果");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("红富士苹果 5斤装"));
        // A discounted hit lists the current price ￥29.9 and then the old price ￥39.0.
        assertTrue(screen(a).contains("红富士苹果 5斤装\n山东烟台产地直发，脆甜多汁\n￥29.9\n￥39.0\n"));
        clickText(a.getWindow().getDecorView(), "红富士苹果 5斤装");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        assertEquals("C01", i.getStringExtra("class_code"));
        et.setText("榴莲");
        et.requestFocus();
        // Enter on the focused field must start the search just as the title button does.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> screen(a).contains("暂无数据"));
    }

    @Test
    public void answerWithoutSuccessShowsTheErrorView() throws Exception {
        SearchActivity a = start(SearchActivity.class, null);
        // The load view is shown first, as for a real request, before the answer arrives.
        a.showLoadView(Constants.HOME_GOODS_LIST_HOT);
        a.showResultView(Constants.HOME_GOODS_LIST_HOT, "{\"success\":false,\"message\":\"x\"}");
        // success false gives the error view with its reload text, whatever the message says.
        assertTrue(screen(a).contains("网络有点问题！\n重新加载"));
    }
}
