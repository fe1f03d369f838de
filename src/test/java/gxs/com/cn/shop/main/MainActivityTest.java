package gxs.com.cn.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.entity.EventMain;

import org.junit.Test;

public class MainActivityTest extends ShopTestBase {
    @Test
    public void homeShowsServerDataAndTabsSwitch() throws Exception {
        final MainActivity a = start(MainActivity.class, null);
        waitUntil(() -> screen(a).contains("热销商品") && screen(a).contains("抽纸 3层120抽×6包")
                && screen(a).contains("水果生鲜"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_main);
        for (int i = 4; i >= 0; i--) {
            ((android.view.ViewGroup) a.findViewById(R.id.ll_tab)).getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        Bundle b = new Bundle();
        b.putInt("which", 1);
        b.putString("class_code", "C02");
        EventBus.getDefault().post(new EventMain(b));
        waitUntil(() -> pager.getCurrentItem() == 1);
        assertTrue(screen(a).contains("商城"));
    }
}
