// Stand-in for the Baidu location SDK (a device): not rebuilt, plain, lets the app's code run.
// start() reports one fixed location (Guangzhou, Tianhe, in bd09ll) to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation loc = new BDLocation();
                loc.locType = BDLocation.TypeNetWorkLocation;
                loc.latitude = 23.135336;
                loc.longitude = 113.335003;
                if (option.isNeedAddress) {
                    loc.province = "广东省";
                    loc.city = "广州市";
                    loc.district = "天河区";
                    loc.addrStr = "中国广东省广州市天河区天河路208号";
                }
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(loc);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
