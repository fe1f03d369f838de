package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;

public class SubmitOrderActivityTest extends ShopTestBase {
    /** Opened as GoodsDetailActivity opens it, for 抽纸 (19.9 on the server) at the given price. */
    private SubmitOrderActivity open(String money) throws Exception {
        login();
        SubmitOrderActivity a = start(SubmitOrderActivity.class, new Intent().putExtra("id", 8)
                .putExtra("proName", "抽纸 3层120抽×6包").putExtra("proIntro", "原生木浆，柔韧亲肤")
                .putExtra("money", money).putExtra("is_app", 1).putExtra("imgUrl", "/shj/upload/goods/p8.png"));
        waitUntil(() -> screen(a).contains("张三") && screen(a).contains("快递配送"));
        return a;
    }

    @Test
    public void quantityDeliveryAndSubmitOpenPayment() throws Exception {
        SubmitOrderActivity a = open("19.9");
        assertTrue(screen(a).contains("配送地址：广东省广州市天河区体育西路103号"));
        click(a, R.id.img_up);
        click(a, R.id.img_up);
        assertEquals("3\n", column(a, R.id.tv_num));
        assertEquals("￥59.7\n", column(a, R.id.tv_sum_money));
        click(a, R.id.img_down);
        assertEquals("￥39.8\n", column(a, R.id.tv_sum_money));
        ((ViewGroup) a.findViewById(R.id.id_gallery)).getChildAt(1).performClick();
        assertTrue(a.findViewById(R.id.ll_address_mode).isShown());
        click(a, R.id.ll_submit);
        Intent pay = waitStarted();
        assertEquals(PayWayChoiseActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("39.8", pay.getStringExtra("money"));
        assertTrue(pay.getStringExtra("orderNo").matches("\\d{15,}"));
    }

    @Test
    public void changedPriceReloadsGoodsBeforeOrdering() throws Exception {
        SubmitOrderActivity a = open("25");
        click(a, R.id.img_up);
        assertEquals("￥50.0\n", column(a, R.id.tv_sum_money));
        click(a, R.id.ll_submit);
        waitUntil(() -> "￥39.8\n".equals(column(a, R.id.tv_sum_money)));
        assertEquals("19.9\n", column(a, R.id.tv_money));
        assertNull(nextStarted());
        click(a, R.id.ll_submit);
        assertEquals("39.8", waitStarted().getStringExtra("money"));
    }
}
