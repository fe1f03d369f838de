/*
 * Exercises SubmitOrderActivity, opened as the goods detail screen opens it for item 8. The plus
 * and minus buttons must recompute the total. The chosen delivery type decides whether the address
 * block shows. Submit opens PayWayChoiseActivity with the total and a new order number. A price
 * that differs from the server's makes submit reload the goods instead of ordering. Delivery lists
 * are injected through showResultView, and deliveryOf then reads back from the server which type
 * the order carries.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.util.Constants;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;

public class SubmitOrderActivityTest extends ShopTestBase {
    /** Opened as GoodsDetailActivity opens it, for 抽纸 (19.9 on the server) at the given price. */
    private SubmitOrderActivity open(String money) throws Exception {
        login();
        SubmitOrderActivity a = start(SubmitOrderActivity.class, new Intent().putExtra("id", 8)
                .putExtra("proName", "抽纸 3层120抽×6包").putExtra("proIntro", "原生木浆，柔韧亲肤")
                .putExtra("money", money).putExtra("is_app", 1).putExtra("imgUrl", "/shj/upload/goods/p8.png"));
        // The screen is ready only once both the address (张三) and the delivery list have loaded
        // from the server.
        waitUntil(() -> screen(a).contains("张三") && screen(a).contains("快递配送"));
        return a;
    }

    @Test
    public void quantityDeliveryAndSubmitOpenPayment() throws Exception {
        SubmitOrderActivity a = open("19.9");
        assertTrue(screen(a).contains("配送地址：广东省广州市天河区体育西路103号"));
        click(a, R.id.img_up);
        click(a, R.id.img_up);
        // Two presses take the quantity from 1 to 3, and 3 × 19.9 gives ￥59.7.
        assertEquals("3\n", column(a, R.id.tv_num));
        assertEquals("￥59.7\n", column(a, R.id.tv_sum_money));
        click(a, R.id.img_down);
        // One press down leaves 2, and 2 × 19.9 gives ￥39.8.
        assertEquals("￥39.8\n", column(a, R.id.tv_sum_money));
        ((ViewGroup) a.findViewById(R.id.id_gallery)).getChildAt(1).performClick();
        assertTrue(a.findViewById(R.id.ll_address_mode).isShown());
        click(a, R.id.ll_submit);
        Intent pay = waitStarted();
        assertEquals(PayWayChoiseActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("39.8", pay.getStringExtra("money"));
        // The order number must be all digits and at least 15 long.
        assertTrue(pay.getStringExtra("orderNo").matches("\\d{15,}"));
    }

    @Test
    public void changedPriceReloadsGoodsBeforeOrdering() throws Exception {
        SubmitOrderActivity a = open("25");
        click(a, R.id.img_up);
        // The stale price 25 is used until the server is asked, so 2 × 25 gives ￥50.0.
        assertEquals("￥50.0\n", column(a, R.id.tv_sum_money));
        click(a, R.id.ll_submit);
        // Submit reloads the goods: the price becomes 19.9 and the kept quantity of 2 gives ￥39.8.
        waitUntil(() -> "￥39.8\n".equals(column(a, R.id.tv_sum_money)));
        assertEquals("19.9\n", column(a, R.id.tv_money));
        // No Activity is started by the submit that found the changed price.
        assertNull(nextStarted());
        click(a, R.id.ll_submit);
        assertEquals("39.8", waitStarted().getStringExtra("money"));
    }

    /** The delivery name the server keeps for the member's mall order. */
    private static String deliveryOf(String orderNo) throws Exception {
        // Posts the order number with the stored ACCOUNT and TOKEN to mallOrderDetail on the
        // shop.server host. The call runs synchronously and returns orderDetail.DELIVER_TYPE_TIP.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("shop.server") + "/shj/mallapi/mallOrderDetail")
                .post(new FormBody.Builder().add("orderNo", orderNo)
                        .add("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"))
                        .add("token", AbSharedUtil.getString(TheApp.instance, "TOKEN")).build())
                .build()).execute().body().string();
        return new JSONObject(body).getJSONObject("orderDetail").getString("DELIVER_TYPE_TIP");
    }

    /**
     * One delivery type, TYPE 1, that needs an address (IS_ADDRESS 1).
     */
    private static final String DELIVERY = "{\"TYPE\":\"1\",\"DELIVERY_NAME\":\"快递配送\",\"IS_ADDRESS\":\"1\"}";

    @Test
    public void opensWithoutMoneyExtra() throws Exception {
        login();
        // No money, proName or image extras are given; the screen must still load its delivery
        // list and show the submit label.
        SubmitOrderActivity a = start(SubmitOrderActivity.class, new Intent().putExtra("id", 8).putExtra("is_app", 1));
        waitUntil(() -> screen(a).contains("快递配送"));
        assertTrue(screen(a).contains("提交订单"));
    }

    @Test
    public void deliveryToggleSendsItsOwnTypeAndShowsTheAddressAgain() throws Exception {
        SubmitOrderActivity a = open("19.9");
        // Type 2, 到店自取, has IS_ADDRESS 0, so choosing it must hide the address block.
        a.showResultView(Constants.GETDELIVERYTYPES, "{\"success\":true,\"List\":[" + DELIVERY
                + ",{\"TYPE\":\"2\",\"DELIVERY_NAME\":\"到店自取\",\"IS_ADDRESS\":\"0\"}]}");
        click(a, R.id.tv_getnow);
        assertFalse(a.findViewById(R.id.ll_address_mode).isShown());
        click(a, R.id.tv_peisong);
        assertTrue(a.findViewById(R.id.ll_address_mode).isShown());
        click(a, R.id.tv_getnow);
        click(a, R.id.ll_submit);
        // The server must record the type that was toggled last, 到店自取.
        assertEquals("到店自取", deliveryOf(waitStarted().getStringExtra("orderNo")));
    }

    @Test
    public void submitFollowsAShorterOrEmptyDeliveryList() throws Exception {
        SubmitOrderActivity a = open("19.9");
        ((ViewGroup) a.findViewById(R.id.id_gallery)).getChildAt(2).performClick();
        // The gallery selection at index 2 lies past this one-entry list, yet the order must still
        // go out with 快递配送.
        a.showResultView(Constants.GETDELIVERYTYPES, "{\"success\":true,\"List\":[" + DELIVERY + "]}");
        click(a, R.id.ll_submit);
        assertEquals("快递配送", deliveryOf(waitStarted().getStringExtra("orderNo")));
        a.showResultView(Constants.GETDELIVERYTYPES, "{\"success\":true,\"List\":[]}");
        click(a, R.id.ll_submit);
        // With an empty list there is no type to send, so submit only toasts.
        waitUntil(() -> "请选择配送方式".equals(toast()));
    }
}
