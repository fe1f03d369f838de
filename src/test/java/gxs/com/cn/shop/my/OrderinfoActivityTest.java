/*
 * Opens the order detail screen for shop orders (Type 2) and mall orders (Type 3) and checks that
 * its single operate button follows the order's state. A delivered shop order offers confirm
 * receipt and then delete, other orders offer pay or view logistics, and a finished mall order
 * deletes at once. The open helper waits for the order number to render before any assertion, and
 * confirm checks the latest alert's title before tapping its sure button. The last test builds the
 * activity through a controller so it can check the call prompt with and without the phone
 * permission, and the EventBus registration across destroy.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.shop.PayWayChoiseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderinfoActivityTest extends ShopTestBase {
    /** Opened as the order lists open it: OrderId and the order's type (2 shop, 3 mall). */
    private static OrderinfoActivity open(String orderNo, int type) throws Exception {
        OrderinfoActivity a = start(OrderinfoActivity.class, new Intent().putExtra("OrderId", orderNo).putExtra("Type", type));
        // Waiting on the order-number line means the detail answer has arrived and been bound
        // before the caller asserts anything.
        waitUntil(() -> screen(a).contains("订单号: " + orderNo));
        return a;
    }

    private static void confirm(String title) {
        // Takes the most recent alert, so it must be called right after the click that shows the
        // dialog, or an older dialog would be checked.
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains(title));
        d.findViewById(R.id.sure_getpro).performClick();
    }

    @Test
    public void shopOrderConfirmReceiptThenDelete() throws Exception {
        login();
        OrderinfoActivity a = open("202506031520001003", 2);
        for (String s : new String[]{"待收货", "李四", "13900139000", "广东省深圳市福田区深南大道6008号", "微信支付", "顺丰速运",
                "￥59.7", "邮费: ￥0.00", "抽纸 3层120抽×6包", "x3", "成交时间: 2025-06-03 15:21:45"}) {
            assertTrue(s, screen(a).contains(s));
        }
        // The expected column is a single label followed by a newline, so exactly one operate view
        // with this label is expected.
        assertEquals("确认收货\n", column(a, R.id.order_opreate));
        click(a, R.id.order_opreate);
        confirm("确认已经收到货物？");
        // Both conditions are awaited because the button label and the status text change only
        // after the server accepts the receipt.
        waitUntil(() -> "删除订单\n".equals(column(a, R.id.order_opreate)) && screen(a).contains("已完成"));
        assertEquals("您已确认收货", toast());
        click(a, R.id.order_opreate);
        confirm("确认删除订单？");
        // Deleting closes the detail screen, so finishing is the signal that the delete answer
        // arrived.
        waitUntil(a::isFinishing);
        assertEquals("删除成功", toast());
    }

    @Test
    public void shopPayAndLogisticsButtons() throws Exception {
        login();
        OrderinfoActivity unpaid = open("202506011000001001", 2);
        assertTrue(screen(unpaid).contains("待付款"));
        click(unpaid, R.id.order_opreate);
        Intent pay = nextStarted();
        assertEquals(PayWayChoiseActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the order total as a string and Shop as its type; the mall test
        // below expects Mall for Type 3.
        assertEquals("59.8", pay.getStringExtra("money"));
        assertEquals("Shop", pay.getStringExtra("Type"));
        OrderinfoActivity sent = open("202506021130001002", 2);
        assertEquals("查看物流\n", column(sent, R.id.order_opreate));
        click(sent, R.id.order_opreate);
        Intent track = nextStarted();
        assertEquals(MylogisticsActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("202506021130001002", track.getStringExtra("orderNo"));
        // open passes only OrderId and Type, so this product type comes from the loaded order
        // data, not from the caller.
        assertEquals("酒水饮料", track.getStringExtra("proType"));
    }

    @Test
    public void mallOrderShowsCodesDeletesAtOnceAndPays() throws Exception {
        login();
        OrderinfoActivity done = open("202505281000001007", 3);
        for (String s : new String[]{"已取货", "51736204", "69027431", "2025-06-04 10:00:30 前有效", "产品分类：饮料", "x2"}) {
            assertTrue(s, screen(done).contains(s));
        }
        assertEquals("删除订单\n", column(done, R.id.order_opreate));
        // Unlike the shop order, no confirm dialog is tapped here: the click alone finishes the
        // screen.
        click(done, R.id.order_opreate);
        waitUntil(done::isFinishing);
        assertEquals("删除成功", toast());
        OrderinfoActivity unpaid = open("202506041200001005", 3);
        click(unpaid, R.id.order_opreate);
        Intent pay = nextStarted();
        assertEquals("202506041200001005", pay.getStringExtra("orderNo"));
        assertEquals("Mall", pay.getStringExtra("Type"));
    }

    private static Intent call(OrderinfoActivity a) {
        click(a, R.id.tv_call_gxs);
        // Taps the prompt's positive button, then idles the main looper so the resulting start has
        // been queued before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void callPromptDialsAndTheClosedScreenLeavesTheBus() throws Exception {
        login();
        ActivityController<OrderinfoActivity> c = Robolectric.buildActivity(OrderinfoActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), OrderinfoActivity.class).putExtra("OrderId", "202506011000001001").putExtra("Type", 2)).setup();
        OrderinfoActivity a = c.get();
        Intent dial = call(a); // CALL_PHONE was never granted
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Once CALL_PHONE is granted, the same prompt starts a direct call instead of the dialer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(Intent.ACTION_CALL, call(a).getAction());
        assertTrue(EventBus.getDefault().isRegistered(a));
        // Tearing down through pause, stop and destroy must unregister the screen from the default
        // EventBus; otherwise the destroyed activity would stay subscribed.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }
}
