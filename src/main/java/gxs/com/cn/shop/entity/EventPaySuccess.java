/*
 * Holds one Bundle in a public field, set once by the constructor.
 */
package gxs.com.cn.shop.entity;

import android.os.Bundle;

public class EventPaySuccess {
    public Bundle bundle;
    public EventPaySuccess(Bundle bundle){
        this.bundle=bundle;
    }
}
