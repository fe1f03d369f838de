// Stand-in for ShareSDK (WeChat sign-in): not rebuilt, plain, lets the app's code run.
// Signing in needs no phone: authorize() gives a fixed stand-in WeChat identity, and showUser completes at once
// on the main thread with it through onComplete(platform, ACTION_USER_INFOR, info).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final PlatformDb db = new PlatformDb(getName());
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /**
     * removeCookie is ignored here; ShareSDK also clears the sign-in web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.data.clear();
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        db.data.put("token", "standin-wx-token");
        db.data.put("userID", "standin-wx-openid");
        db.data.put("unionid", "standin-wx-unionid");
    }

    public void showUser(String account) {
        if (!isAuthValid()) {
            authorize();
        }
        db.data.put("nickname", "微信用户");
        db.data.put("gender", "m");
        db.data.put("icon", "");
        final HashMap<String, Object> info = new HashMap<>();
        info.put("openid", db.getUserId());
        info.put("unionid", db.get("unionid"));
        info.put("nickname", db.getUserName());
        Runnable complete = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, info);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            complete.run();
        } else {
            new Handler(Looper.getMainLooper()).post(complete);
        }
    }
}
