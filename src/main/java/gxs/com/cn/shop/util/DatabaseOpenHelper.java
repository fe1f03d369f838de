/*
 * Wraps an xUtils DaoConfig for a given database name and version, set up so that a version change
 * discards the old database instead of migrating it.
 */
package gxs.com.cn.shop.util;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DatabaseOpenHelper {
    private DbManager.DaoConfig daoConfig;

    public DatabaseOpenHelper(String dbName, int dbVersion) {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(dbVersion)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        try {
                            // Any version change, up or down, drops every table, so stored rows
                            // are lost and must be rebuilt by the app.
                            db.dropDb();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
