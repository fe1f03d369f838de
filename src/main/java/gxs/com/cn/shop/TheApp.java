/*
 * At process start, saves this Application and the screen pixel width in static fields, then
 * initialises xUtils with it.
 */
package gxs.com.cn.shop;

import android.app.Application;

import org.xutils.x;

public class TheApp extends Application {
    public static TheApp instance;
    public static int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        x.Ext.init(this);
    }
}
