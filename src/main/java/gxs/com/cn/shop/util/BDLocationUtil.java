/*
 * Wraps a Baidu LocationClient for one fix at a time. The constructor asks for address details and
 * registers this object as listener, startLoc starts the client, and the first result stops it and
 * goes to the CallBackLoc.
 */
package gxs.com.cn.shop.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位一次，结果回调到主线程
 */
public class BDLocationUtil implements BDLocationListener {
    private LocationClient client;
    private CallBackLoc callBack;

    public interface CallBackLoc {
        void success(BDLocation location);

        void fail(int locType);
    }

    public BDLocationUtil(Context context, CallBackLoc callBack) {
        this.callBack = callBack;
        // Uses the application context, so the client holds no reference to the Context passed in.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(this);
    }

    public void startLoc() {
        client.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping before the result is examined ends each session at its first fix, whether it
        // succeeded or failed; call startLoc again for another.
        client.stop();
        int type = location.getLocType();
        // Only GPS, network and offline fix types count as success; any other type code goes to
        // fail unchanged.
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation) {
            callBack.success(location);
        } else {
            callBack.fail(type);
        }
    }
}
