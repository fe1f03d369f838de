// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.util;

public class AbUtilStr {
    public static String setString(String s) {
        return s == null ? "" : s;
    }
}
