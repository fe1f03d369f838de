package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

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
        assertTrue(s, s.contains("可口可乐 330ml\n冰爽畅饮\n￥3.0\n剩余: 10\n"));
        assertTrue(s.contains("柠檬茶 250ml\n真茶真柠檬\n￥4.0\n￥5.0\n剩余: 5\n") && !s.contains("薯片"));
        clickText(root, "零食");
        waitUntil(() -> screen(a).contains("薯片 40g") && !screen(a).contains("可口可乐"));
        assertTrue(screen(a).contains("已售罄\n薯片 40g"));
        clickText(root, "薯片 40g");
        assertEquals("抱歉，此商品已售罄.", toast());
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
}
