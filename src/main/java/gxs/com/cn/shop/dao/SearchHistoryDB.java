/*
 * Keeps one process-wide handle to a local xUtils database, opened from a DatabaseOpenHelper, and
 * offers save, load-all and delete-all for DaoShopSearchHistory rows. getIntance builds the single
 * instance on its first call. Its constructor stores the DbManager in a static field that every
 * other method uses.
 */
package gxs.com.cn.shop.dao;

import com.ugiant.util.AbToastUtil;

import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.util.DatabaseOpenHelper;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SearchHistoryDB {
    public final static int VERSION = 1;
    public final static String DB_NAME = "person.db";
    private static DbManager db;
    private static SearchHistoryDB  searchHistoryDB;

    private SearchHistoryDB() {
        DatabaseOpenHelper dbHelper=new DatabaseOpenHelper(DB_NAME,VERSION);
        db= x.getDb(dbHelper.getDaoConfig());

    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public synchronized static SearchHistoryDB getIntance(){
        if (searchHistoryDB==null){
            searchHistoryDB=new SearchHistoryDB();
        }
        return searchHistoryDB;
    }

    public void saveHistory(DaoShopSearchHistory daoShopSearchHistory){
        loadHistory();
        try {
            db.save(daoShopSearchHistory);
        } catch (DbException e) {
            // Unlike load and delete, a failed save is reported through a toast that shows the
            // exception text.
            AbToastUtil.showToast(TheApp.instance,e.toString());
        }
    }

    /**
     * Returns null, not an empty list, when the query throws a DbException.
     */
    public List<DaoShopSearchHistory> loadHistory(){
        List<DaoShopSearchHistory> list=null;
        try {
         list=  db.selector(DaoShopSearchHistory.class).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Only the entity class is passed, so no row filter applies and the whole history table is
     * cleared.
     */
    public void delete() {
        try {
            db.delete(DaoShopSearchHistory.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
