// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gxs.com.cn.shop.TheApp;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AbImageLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "AbImageLoader");
        t.setDaemon(true);
        return t;
    });
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the last image asked for each view, so a recycled row keeps only its newest one
    private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

    private final Context context;
    private int emptyImage, errorImage;

    public AbImageLoader(Context context) {
        this.context = context != null ? context : TheApp.instance;
    }

    public void setEmptyImage(int resId) {
        emptyImage = resId;
    }

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    public void display(ImageView iv, String url) {
        display(iv, url, 0, 0, 0);
    }

    public void display(final ImageView iv, final String url, final int width, final int height, int x) {
        final String key = url + "#" + width + "x" + height;
        WANTED.put(iv, key);
        if (url == null || url.isEmpty()) {
            show(iv, null);
            return;
        }
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            show(iv, cached);
            return;
        }
        if (emptyImage != 0) iv.setImageResource(emptyImage);
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bm = null;
            try (Response r = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (r.isSuccessful()) bm = decode(r.body().bytes(), width, height);
            } catch (Exception e) {
                Log.w("AbImageLoader", url + ": " + e);
            }
            final Bitmap result = bm;
            main.post(() -> {
                if (result != null) CACHE.put(key, result);
                if (key.equals(WANTED.get(iv))) show(iv, result);
            });
        });
    }

    private void show(ImageView iv, Bitmap bm) {
        WANTED.remove(iv);
        if (bm != null) iv.setImageDrawable(new BitmapDrawable(context.getResources(), bm));
        else if (errorImage != 0) iv.setImageResource(errorImage);
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) sampleSize *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
