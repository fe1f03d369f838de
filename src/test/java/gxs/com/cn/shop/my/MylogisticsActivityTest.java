/*
 * Drives the logistics screen through its intent extras and the server's tracking answer. The
 * first test checks two cases: an order with an express number shows the carrier, the number and
 * the tracking nodes, and an order opened with only its number shows placeholders for both. The
 * second test feeds three bad answers straight into showResultView and checks that each one shows
 * the error view, whose retry button reloads the real tracking.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;

public class MylogisticsActivityTest extends ShopTestBase {
    @Test
    public void showsTheNodesOrNoExpressNumber() throws Exception {
        login();
        MylogisticsActivity a = start(MylogisticsActivity.class, new Intent().putExtra("orderNo", "202506031520001003")
                .putExtra("expressNo", "SF1234567890").putExtra("proType", "日用百货")
                .putExtra("DELIVER_TYPE_TIP", "顺丰速运").putExtra("proPic", "/shj/upload/goods/p8.png"));
        waitUntil(() -> screen(a).contains("顺丰速运已收取快件"));
        for (String s : new String[]{"日用百货", "在途中", "承运来源：顺丰速运", "物流单号:SF1234567890",
                "快件已到达【深圳福田集散中心】", "2025-06-04 08:15:37"}) {
            assertTrue(s, screen(a).contains(s));
        }
        // Only orderNo is passed here, so the screen has no express number or carrier extra to
        // show.
        MylogisticsActivity none = start(MylogisticsActivity.class, new Intent().putExtra("orderNo", "202506021130001002"));
        assertTrue(screen(none).contains("物流单号：暂无"));
        assertTrue(screen(none).contains("承运来源：暂无"));
    }

    @Test
    public void emptyGarbledOrFailedAnswerShowsTheRetry() throws Exception {
        login();
        MylogisticsActivity a = start(MylogisticsActivity.class, new Intent().putExtra("orderNo", "202506031520001003")
                .putExtra("expressNo", "SF1234567890"));
        // An empty body, a non-JSON gateway page and a JSON answer with success false must each
        // land on the error view without throwing.
        for (String answer : new String[]{"", "<html>502 Bad Gateway</html>", "{\"success\":false,\"message\":\"x\"}"}) {
            a.showResultView(Constants.ORDER_LOGISTC, answer);
            assertTrue(answer, screen(a).contains("网络有点问题！"));
            // The retry asks the server again, so the wait succeeds only once live tracking
            // replaces the error view; the next loop pass then breaks it again.
            click(a, R.id.tv_updata_again);
            waitUntil(() -> screen(a).contains("顺丰速运已收取快件"));
        }
    }
}
