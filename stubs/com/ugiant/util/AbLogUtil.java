// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.util;

import android.util.Log;

public class AbLogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
