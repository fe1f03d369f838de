// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class OkRequestParams {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
