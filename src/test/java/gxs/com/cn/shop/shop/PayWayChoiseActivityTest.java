/*
 * Tests PayWayChoiseActivity on a seeded unpaid order of 59.8. Both pay routes are covered: Alipay
 * answers inside the activity, and WeChat answers through WXPayEntryActivity. A cancelled payment
 * must keep the screen open for another try. A completed payment must finish the activity with
 * result code 21. PayTask.setPaid and WXAPIFactory.setPaid are static flags that outlive a test,
 * so the paid test resets them in finally and the other tests see a cancel.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.wxapi.WXPayEntryActivity;

import org.junit.Test;

public class PayWayChoiseActivityTest extends ShopTestBase {
    /** Opened as the order list opens it for the seeded unpaid order. */
    private PayWayChoiseActivity open() throws Exception {
        login();
        // The money extra is the amount the alipay test expects to find on screen.
        return start(PayWayChoiseActivity.class, new Intent().putExtra("orderNo", "202506011000001001")
                .putExtra("money", "59.8").putExtra("Type", "Shop"));
    }

    /** WeChat is chosen first; the stand-in answers by starting the entry Activity, which we start. */
    private void payByWeChat(PayWayChoiseActivity a) throws Exception {
        click(a, R.id.tv_pay);
        // WeChat answers only by starting WXPayEntryActivity, so the test waits for that intent
        // and starts the activity with it itself.
        Intent wx = waitStarted();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The entry activity passes the answer on and must finish at once.
        assertTrue(start(WXPayEntryActivity.class, wx).isFinishing());
    }

    @Test
    public void alipayCancelledLeavesOrderUnpaid() throws Exception {
        PayWayChoiseActivity a = open();
        assertTrue(screen(a).contains("59.8"));
        click(a, R.id.rl_zfb);
        click(a, R.id.tv_pay);
        // The Alipay answer comes back asynchronously, so the toast is polled rather than read
        // once.
        waitUntil(() -> "您取消了支付".equals(toast()));
        assertFalse(a.isFinishing());
        // The pay button must stay clickable so the user can pay again after cancelling.
        assertTrue(a.findViewById(R.id.tv_pay).isClickable());
    }

    @Test
    public void wechatCancelledComesBackThroughEntryActivity() throws Exception {
        PayWayChoiseActivity a = open();
        payByWeChat(a);
        // The WeChat cancel toast ends in "!", unlike the Alipay one.
        assertEquals("您取消了支付!", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void paidOnlyWhenTheStandInsAreSetPaid() throws Exception {
        PayTask.setPaid(true);
        WXAPIFactory.setPaid(true);
        try {
            PayWayChoiseActivity ali = open();
            click(ali, R.id.rl_zfb);
            click(ali, R.id.tv_pay);
            waitUntil(ali::isFinishing);
            assertEquals("支付成功!", toast());
            assertEquals(21, shadowOf(ali).getResultCode());
            // A fresh activity is needed for WeChat because the Alipay one has already finished.
            PayWayChoiseActivity wx = open();
            payByWeChat(wx);
            assertTrue(wx.isFinishing());
            assertEquals(21, shadowOf(wx).getResultCode());
        } finally {
            PayTask.setPaid(false);
            WXAPIFactory.setPaid(false);
        }
    }
}
