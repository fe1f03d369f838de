package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;

public class SearchNetDotActivityTest extends ShopTestBase {
    @Test
    public void searchesOneStationAndStopsAtSoldOut() throws Exception {
        SearchNetDotActivity a = start(SearchNetDotActivity.class, new Intent().putExtra("vmc_no", "GZ0001"));
        View root = a.getWindow().getDecorView();
        EditText et = (EditText) a.findViewById(R.id.et);
        click(a, R.id.tv_title_right);
        assertEquals("请输入搜索内容", toast());
        et.setText("薯片");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("薯片 40g"));
        assertFalse(screen(a).contains("原味薯片"));
        clickText(root, "薯片 40g");
        assertEquals("抱歉，此商品已售罄.", toast());
        assertNull(nextStarted());
        et.setText("饼干");
        click(a, R.id.tv_title_right);
        waitUntil(() -> screen(a).contains("夹心饼干 97g"));
        clickText(root, "夹心饼干 97g");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(105, i.getIntExtra("id", 0));
        assertEquals("V02", i.getStringExtra("class_code"));
        assertEquals("GZ0001", i.getStringExtra("vmc_no"));
    }
}
