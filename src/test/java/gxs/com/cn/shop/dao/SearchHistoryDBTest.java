/*
 * Checks a round trip through the search-history store. It empties the store, saves two keywords
 * and expects them back in saving order. After deleting, it accepts either null or an empty list.
 */
package gxs.com.cn.shop.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDBTest {
    @Test
    public void savesLoadsAndDeletes() {
        SearchHistoryDB db = SearchHistoryDB.getIntance();
        db.delete();
        for (String k : new String[]{"苹果", "牛奶"}) {
            DaoShopSearchHistory h = new DaoShopSearchHistory();
            h.keyword = k;
            db.saveHistory(h);
        }
        List<DaoShopSearchHistory> list = db.loadHistory();
        assertEquals(2, list.size());
        assertEquals("苹果", list.get(0).keyword);
        assertEquals("牛奶", list.get(1).keyword);
        db.delete();
        list = db.loadHistory();
        assertTrue(list == null || list.isEmpty());
    }
}
