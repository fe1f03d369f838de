// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbTask {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AbTask");
        t.setDaemon(true);
        return t;
    });

    public static AbTask newInstance() {
        return new AbTask();
    }

    // getList() runs off the main thread, then update() gets that same list on the main thread.
    public void execute(final AbTaskItem item) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            final List<?> list = item.listener.getList();
            main.post(() -> item.listener.update(list));
        });
    }
}
