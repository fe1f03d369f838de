package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;

public class SearchActivityTest extends ShopTestBase {
    @Test
    public void searchNeedsInputThenListsHitsOrNone() throws Exception {
        SearchActivity a = start(SearchActivity.class, null);
        EditText et = (EditText) a.findViewById(R.id.et);
        click(a, R.id.tv_title_right);
        assertEquals("请输入搜索内容", toast());
        et.setText("苹果");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("红富士苹果 5斤装"));
        assertTrue(screen(a).contains("红富士苹果 5斤装\n山东烟台产地直发，脆甜多汁\n￥29.9\n￥39.0\n"));
        clickText(a.getWindow().getDecorView(), "红富士苹果 5斤装");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        assertEquals("C01", i.getStringExtra("class_code"));
        et.setText("榴莲");
        et.requestFocus();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> screen(a).contains("暂无数据"));
    }
}
