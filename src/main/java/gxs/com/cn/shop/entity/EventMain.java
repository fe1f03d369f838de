/*
 * Carries a Bundle in a public field that the constructor stores unchanged.
 */
package gxs.com.cn.shop.entity;

import android.os.Bundle;

public class EventMain {
    public Bundle bundle;
    public EventMain(Bundle bundle){
        this.bundle=bundle;
    }
}
