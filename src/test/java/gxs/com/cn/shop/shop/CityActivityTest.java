/*
 * Checks the city picker: it shows the stored current city, lists cities under letter headers, and
 * a tap finishes with RESULT_OK. The result carries the city, its id and the caller's position,
 * and the choice is also written to shared preferences. The second test taps the unlocated row and
 * expects a fallback city with its fixed id to be returned and stored.
 */
package gxs.com.cn.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;

import org.junit.Test;

public class CityActivityTest extends ShopTestBase {
    @Test
    public void listsCitiesByLetterAndReturnsTheTappedOne() throws Exception {
        // Seeding the stored choice lets the header show a current city before any list arrives.
        AbSharedUtil.putString(TheApp.instance, "chooseCity", "广州市");
        AbSharedUtil.putInt(TheApp.instance, "chooseCityId", 3);
        CityActivity a = start(CityActivity.class, new Intent().putExtra("position", 3));
        assertTrue(screen(a).contains("当前城市-广州市") && screen(a).contains("未定位"));
        waitUntil(() -> screen(a).contains("杭州市"));
        // Each letter header comes directly before its cities, and the headers follow letter
        // order.
        assertTrue(screen(a).contains("B\n北京市\nC\n成都市\nG\n广州市\nH\n杭州市\n"));
        clickText(a.getWindow().getDecorView(), "杭州市");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("杭州市", r.getStringExtra("city"));
        assertEquals(5, r.getIntExtra("cityId", 0));
        // position is echoed back unchanged from the starting intent.
        assertEquals(3, r.getIntExtra("position", 0));
        assertEquals("杭州市", AbSharedUtil.getString(TheApp.instance, "chooseCity"));
        assertEquals(5, AbSharedUtil.getInt(TheApp.instance, "chooseCityId"));
    }

    @Test
    public void unlocatedCityRowReturnsTheFallbackCity() throws Exception {
        CityActivity a = start(CityActivity.class, null);
        clickText(a.getWindow().getDecorView(), "未定位");
        // After the tap the header itself switches to the fallback city.
        assertTrue(screen(a).contains("当前城市:肇庆"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("肇庆", r.getStringExtra("city"));
        assertEquals(15020, r.getIntExtra("cityId", 0));
        assertEquals("肇庆", AbSharedUtil.getString(TheApp.instance, "chooseCity"));
    }
}
