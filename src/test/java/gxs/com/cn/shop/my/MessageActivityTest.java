/*
 * Opens messages from the mine tab and checks that the screen shows its 消息 title and the 暂无消息
 * empty text.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;

public class MessageActivityTest extends ShopTestBase {
    @Test
    public void mineOpensEmptyMessages() {
        click(mineTab(), R.id.rl_msg);
        Activity a = start(MessageActivity.class, nextStarted());
        String s = screen(a);
        assertTrue(s, s.contains("\n消息\n") && s.contains("暂无消息"));
    }
}
