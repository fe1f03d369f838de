// Stand-in for the Baidu location SDK (a device): not rebuilt, plain, lets the app's code run.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
