/*
 * Drives the main screen's tabs against the seeded server replacement. Each test opens the
 * launcher on a tab and waits for network answers by idling the looper. It then checks the shown
 * texts, the highlight colours and the intents that taps start. Some tests feed JSON answers
 * straight to a tab's fragment through its result-view interface. This reaches cases the seed does
 * not give: a later page, an empty page, a failed answer. Tabs are addressed by their index in the
 * tab row; index 4 is the Mine tab.
 */
package gxs.com.cn.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ugiant.util.AbSharedUtil;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.EventMain;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.shop.CityActivity;
import gxs.com.cn.shop.shop.GoodsDetailActivity;
import gxs.com.cn.shop.shop.GoodsListActivity;
import gxs.com.cn.shop.shop.NetGoodsActivity;
import gxs.com.cn.shop.shop.SearchActivity;
import gxs.com.cn.shop.util.Constants;

import org.junit.Test;

public class MainActivityTest extends ShopTestBase {
    private MainActivity a;
    private ViewPager pager;

    /**
     * Returns the root view of the fragment that the pager's adapter gives for index i.
     */
    private View page(int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * Starts the launcher, taps the tab-row child at the given index and returns that tab's page
     * view. The activity and pager stay in fields for later checks.
     */
    private View open(int tab) {
        a = start(MainActivity.class, null);
        pager = a.findViewById(R.id.vp_main);
        ((ViewGroup) a.findViewById(R.id.ll_tab)).getChildAt(tab).performClick();
        return page(tab);
    }

    /** The tab's fragment, to hand it an answer the server replacement does not give. */
    private IResultView fragment(int i) {
        return (IResultView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /**
     * Gives the class name of the component an intent targets, which tells which screen a tap
     * opened.
     */
    private static String started(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Home shows three ad pages, the hot list with sale and old prices, the new-goods grid and
     * four classes. A hot row opens goods detail with id 8 and class C04, the hot and search bars
     * open their screens, and each tab tapped moves the pager to it.
     */
    @Test
    public void homeShowsAdsClassesHotAndNewGoodsAndTabsSwitch() throws Exception {
        View home = open(0);
        // The three texts come from separate answers, so all of them must be present before the
        // checks run.
        waitUntil(() -> texts(home).contains("原味薯片 104g") && texts(home).contains("饮用天然水 550ml×24瓶")
                && texts(home).contains("日用百货"));
        assertEquals(3, ((ViewPager) ((ViewGroup) a.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0))
                .getAdapter().getCount());
        String hot = texts(a.findViewById(R.id.listView)), fresh = texts(a.findViewById(R.id.gv_taste));
        // Row texts come in view order: name, blurb, currency sign, sale price, old price. The
        // crisps row shows only 8.0 before the next row's name begins.
        assertTrue(hot, hot.contains("抽纸 3层120抽×6包\n原生木浆，柔韧亲肤\n￥\n19.9\n25.0\n"));
        assertTrue(hot.contains("原味薯片 104g\n薄脆原味，追剧必备\n￥\n8.0\n纯牛奶"));
        // Water appears only in the new-goods grid and tissues only in the hot list, so each list
        // is filled from its own answer.
        assertTrue(hot.contains("纯牛奶 250ml×12盒") && hot.contains("红富士苹果 5斤装") && !hot.contains("饮用天然水"));
        for (String s : new String[] {"饮用天然水 550ml×24瓶", "每日坚果 30袋", "智利车厘子 500g", "红富士苹果 5斤装"}) {
            assertTrue(s, fresh.contains(s));
        }
        assertFalse(fresh.contains("抽纸"));
        assertTrue(texts(a.findViewById(R.id.gv_type)).contains("水果生鲜\n休闲零食\n酒水饮料\n日用百货"));
        clickText(home, "抽纸 3层120抽×6包");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), started(i));
        assertEquals(8, i.getIntExtra("id", 0));
        assertEquals("C04", i.getStringExtra("class_code"));
        home.findViewById(R.id.rl_hot).performClick();
        assertEquals(GoodsListActivity.class.getName(), started(nextStarted()));
        home.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(nextStarted()));
        // Going from 4 down to 0 makes every tap change the page, and the loop ends back on home.
        for (int t = 4; t >= 0; t--) {
            ((ViewGroup) a.findViewById(R.id.ll_tab)).getChildAt(t).performClick();
            assertEquals(t, pager.getCurrentItem());
        }
    }

    /**
     * The shop tab starts on the first class, with its name in green. Tapping another class swaps
     * the goods and moves the highlight. A class tapped on home switches the pager to this tab
     * with that class selected.
     */
    @Test
    public void shopTabListsGoodsOfTheClassTappedThereOrOnHome() throws Exception {
        View shop = open(1);
        waitUntil(() -> texts(shop).contains("红富士苹果 5斤装"));
        int green = a.getResources().getColor(R.color.text_color_1A9671);
        assertEquals(green, find(shop, "水果生鲜").getCurrentTextColor());
        assertTrue(texts(shop).contains("红富士苹果 5斤装\n山东烟台产地直发，脆甜多汁\n￥29.9\n￥39.0\n"));
        assertTrue(texts(shop).contains("海南香蕉 3斤装\n自然熟，香甜软糯\n￥15.0\n智利"));
        clickText(shop, "酒水饮料");
        // The test waits for the old goods to vanish as well as for the new ones to appear, which
        // shows the list was replaced, not appended.
        waitUntil(() -> texts(shop).contains("纯牛奶 250ml×12盒") && !texts(shop).contains("红富士苹果"));
        assertEquals(green, find(shop, "酒水饮料").getCurrentTextColor());
        assertNotEquals(green, find(shop, "水果生鲜").getCurrentTextColor());
        clickText(shop, "纯牛奶 250ml×12盒");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), started(i));
        assertEquals(6, i.getIntExtra("id", 0));
        assertEquals("C03", i.getStringExtra("class_code"));
        shop.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(nextStarted()));
        ((ViewGroup) a.findViewById(R.id.ll_tab)).getChildAt(0).performClick();
        // Home's class grid is filled by its own answer, so the wait covers that answer before the
        // tap.
        waitUntil(() -> find(page(0), "休闲零食") != null);
        clickText(page(0), "休闲零食");
        waitUntil(() -> pager.getCurrentItem() == 1 && texts(shop).contains("每日坚果 30袋"));
        assertTrue(texts(shop).contains("每日坚果 30袋\n六种坚果果干，科学配比\n￥89.0\n￥109.0\n"));
        assertEquals(green, find(shop, "休闲零食").getCurrentTextColor());
        assertNotEquals(green, find(shop, "酒水饮料").getCurrentTextColor());
        assertFalse(texts(shop).contains("纯牛奶"));
    }

    /**
     * Stations of the stored city show distances. The city picker's result reloads the stations
     * for the new city, typed text filters the rows, and a row opens its station's goods with name
     * and machine number.
     */
    @Test
    public void netDotTabListsStationsOfTheCityFiltersAndOpensOne() throws Exception {
        // The position is stored before the tab opens, and the rows then show distances such as
        // 556 m and 5.6 km.
        AbSharedUtil.putString(TheApp.instance, "locationX", "23.1322");
        AbSharedUtil.putString(TheApp.instance, "locationY", "113.3237");
        View dots = open(2);
        waitUntil(() -> texts(dots).contains("相距5.6km"));
        assertTrue(texts(dots).contains("广州市\n"));
        assertTrue(texts(dots).contains("天河区体育西路103号维多利广场\n天河区体育西路103号维多利广场\n相距556m\n"));
        dots.findViewById(R.id.tv_title_name).performClick();
        // The city screen is started for a result, so the test takes it from the activity's shadow
        // and answers it with 深圳市.
        Intent city = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CityActivity.class.getName(), started(city));
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", "深圳市"));
        waitUntil(() -> texts(dots).contains("南山区科技园科苑路15号"));
        assertTrue(texts(dots).contains("深圳市\n") && !texts(dots).contains("天河区"));
        ((EditText) dots.findViewById(R.id.et)).setText("福田");
        // Setting the text alone filters the list; the wait ends once the 南山区 row is gone.
        waitUntil(() -> !texts(dots).contains("南山区"));
        clickText(dots, "福田区深南大道6008号");
        Intent i = nextStarted();
        assertEquals(NetGoodsActivity.class.getName(), started(i));
        assertEquals("福田区深南大道6008号", i.getStringExtra("name"));
        assertEquals("SZ0001", i.getStringExtra("vmc_no"));
    }

    /**
     * A dot-tab row starts goods detail with no extras at all.
     */
    @Test
    public void dotTabRowsOpenDetailWithoutExtras() throws Exception {
        View grid = open(3).findViewById(R.id.ll_recycle_view);
        // Rows appear only after the answer arrives, so the test waits for the first row view.
        waitUntil(() -> grid.findViewById(R.id.ll_item) != null);
        grid.findViewById(R.id.ll_item).performClick();
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), started(i));
        assertNull(i.getExtras());
    }

    /**
     * A page-2 answer adds one row to page one's three, and an empty page-3 answer keeps all four.
     * A class event then loads page one of C03, replacing every row with its two goods.
     */
    @Test
    public void classEventAfterALaterPageLoadsPageOneOfTheNewClass() throws Exception {
        View shop = open(1);
        waitUntil(() -> texts(shop).contains("智利车厘子 500g"));
        // The recycler sits two levels inside the row container. Scrolling to the third row
        // reaches the end, and the seed's single page brings the no-data text.
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) shop.findViewById(R.id.ll_recycle_view)).getChildAt(0)).getChildAt(0);
        rv.scrollToPosition(2);
        waitUntil(() -> texts(shop).contains(a.getString(R.string.text_no_data)));
        // a second page of 水果生鲜 (the seed has one page only)
        fragment(1).showResultView(Constants.HOME_GOODS_LIST_HOT, "{\"success\":true,\"PageNum\":2,\"PageSize\":20,"
                + "\"EndPage\":false,\"List\":[{\"PRODUCT_ID\":21,\"PRODUCT_NAME\":\"砂糖橘 5斤装\",\"CLASS_CODE\":\"C01\"}]}");
        // Three seeded rows plus the one injected row make four.
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        // an empty next page keeps the rows shown
        fragment(1).showResultView(Constants.HOME_GOODS_LIST_HOT, "{\"success\":true,\"PageNum\":3,\"PageSize\":20,\"EndPage\":false,\"List\":[]}");
        // Rows reach the adapter through the list task thread, so draining the tasks finishes the
        // empty answer's handling before the count is read.
        drainTasks();
        assertTrue(rv.isShown());
        assertEquals(4, rv.getAdapter().getItemCount());
        Bundle b = new Bundle();
        b.putString("class_code", "C03");
        EventBus.getDefault().post(new EventMain(b));
        waitUntil(() -> texts(shop).contains("纯牛奶 250ml×12盒"));
        // Two rows means page one of C03 replaced the four rows rather than adding to them.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertFalse(texts(shop).contains("红富士"));
    }

    /**
     * For each request type, a load is injected and then a failed answer, and the error text is
     * expected. On the class request the class names go as well, and the dot tab shows the same
     * error.
     */
    @Test
    public void answersWithoutSuccessShowTheErrorView() throws Exception {
        View shop = open(1);
        waitUntil(() -> texts(shop).contains("红富士苹果 5斤装"));
        String no = "{\"success\":false,\"message\":\"x\"}";
        fragment(1).showLoadView(Constants.HOME_GOODS_LIST_HOT);
        fragment(1).showResultView(Constants.HOME_GOODS_LIST_HOT, no);
        assertTrue(texts(shop.findViewById(R.id.ll_status)).contains("网络有点问题！"));
        fragment(1).showLoadView(Constants.PRODUCT_CLASS);
        fragment(1).showResultView(Constants.PRODUCT_CLASS, no);
        assertTrue(texts(shop).contains("网络有点问题！") && !texts(shop).contains("水果生鲜"));
        ((ViewGroup) a.findViewById(R.id.ll_tab)).getChildAt(3).performClick();
        View dot = page(3);
        waitUntil(() -> dot.findViewById(R.id.ll_item) != null);
        fragment(3).showLoadView(Constants.HOME_GOODS_LIST_HOT);
        fragment(3).showResultView(Constants.HOME_GOODS_LIST_HOT, no);
        assertTrue(texts(dot).contains("网络有点问题！"));
    }

    /**
     * After the grid is rebound with a new answer, the cell shows both the sale price and the old
     * price.
     */
    @Test
    public void homeNewGoodsCellShowsTheOldPriceAgainWhenRebound() throws Exception {
        View home = open(0);
        waitUntil(() -> texts(home.findViewById(R.id.gv_taste)).contains("饮用天然水 550ml×24瓶"));
        fragment(0).showResultView(Constants.HOME_GOODS_LIST, "{\"success\":true,\"type\":1,\"List\":[{\"PRODUCT_ID\":5,"
                + "\"PRODUCT_NAME\":\"每日坚果 30袋\",\"SALES_PRICE\":89,\"PROMOTION_PRICE\":109}]}");
        waitUntil(() -> texts(home.findViewById(R.id.gv_taste)).contains("每日坚果 30袋"));
        // The answer's integers 89 and 109 are shown as 89.0 and 109.0.
        assertTrue(texts(home.findViewById(R.id.gv_taste)).contains("89.0\n109.0\n"));
    }
}
