/*
 * Wraps one Bundle as its only payload, exposed as a public field.
 */
package gxs.com.cn.shop.entity;

import android.os.Bundle;

public class EventLogin {
    public Bundle bundle;
    public EventLogin(Bundle bundle){
        this.bundle=bundle;
    }
}
