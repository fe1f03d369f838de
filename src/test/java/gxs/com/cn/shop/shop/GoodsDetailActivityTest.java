/*
 * Checks the goods detail screen for app goods and station goods. It loads the product and a taste
 * grid, which must leave out both the product itself and goods of other classes. The buy button
 * sends a logged-out user to login, and a logged-in user to order submission with the product's
 * fields: is_app 1 for app goods, or 0 plus the station number for station goods. A grid tap opens
 * another detail with the same class code, and the last test feeds a minimal answer directly to
 * check that it still renders.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.my.LoginActivity;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;

public class GoodsDetailActivityTest extends ShopTestBase {
    @Test
    public void showsGoodsAndLikesAndBuysOnlyWhenLoggedIn() throws Exception {
        GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("id", 1).putExtra("class_code", "C01"));
        // Waits for both a grid item and the product name before reading either.
        waitUntil(() -> screen(a).contains("智利车厘子 500g") && screen(a).contains("红富士苹果 5斤装"));
        String s = screen(a), like = texts(a.findViewById(R.id.gv_taste));
        assertTrue(s.contains("红富士苹果 5斤装\n") && s.contains("山东烟台产地直发，脆甜多汁\n") && s.contains("29.9\n"));
        // The grid must hold goods of the same class but neither the viewed product nor a product
        // from another class.
        assertTrue(like.contains("海南香蕉 3斤装") && !like.contains("红富士") && !like.contains("薯片"));
        click(a, R.id.ll_buy);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        click(a, R.id.ll_buy);
        Intent i = nextStarted();
        assertEquals(SubmitOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        assertEquals("红富士苹果 5斤装", i.getStringExtra("proName"));
        assertEquals("山东烟台产地直发，脆甜多汁", i.getStringExtra("proIntro"));
        assertEquals("29.9", i.getStringExtra("money"));
        assertEquals(1, i.getIntExtra("is_app", -1));
        // The image url is the shop.server system property followed by the product's relative
        // path.
        assertEquals(System.getProperty("shop.server") + "/shj/upload/goods/p1.png", i.getStringExtra("imgUrl"));
        // App goods opened without a station carry no station number to the order.
        assertFalse(i.hasExtra("vmc_no"));
        clickText(a.findViewById(R.id.gv_taste), "海南香蕉 3斤装");
        i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("id", 0));
        assertEquals("C01", i.getStringExtra("class_code"));
    }

    @Test
    public void stationGoodsBuyCarriesTheStation() throws Exception {
        login();
        GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("id", 105)
                .putExtra("class_code", "V02").putExtra("vmc_no", "GZ0001"));
        waitUntil(() -> screen(a).contains("夹心饼干 97g"));
        click(a, R.id.ll_buy);
        Intent i = nextStarted();
        assertEquals(SubmitOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("GZ0001", i.getStringExtra("vmc_no"));
        // Station goods send is_app 0 and the station number taken from the detail's starting
        // intent.
        assertEquals(0, i.getIntExtra("is_app", -1));
    }

    @Test
    public void goodsWithoutDescriptionStillShows() throws Exception {
        GoodsDetailActivity a = start(GoodsDetailActivity.class, null);
        // Fed straight into showResultView with no request, an answer holding only IS_APP, name,
        // intro and price must still bind.
        a.showResultView(Constants.GOODS_DETAIL, "{\"success\":true,\"prodInfo\":{\"IS_APP\":1,"
                + "\"PRODUCT_NAME\":\"海南香蕉 3斤装\",\"PRODUCT_INTRO\":\"自然熟，香甜软糯\",\"SALES_PRICE\":15}}");
        // SALES_PRICE 15 arrives as an integer and is shown as 15.0.
        assertTrue(screen(a).contains("海南香蕉 3斤装\n") && screen(a).contains("15.0\n"));
        assertTrue(a.findViewById(R.id.rl_info).isShown());
    }
}
