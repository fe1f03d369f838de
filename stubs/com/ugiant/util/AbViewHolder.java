// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.util;

import android.util.SparseArray;
import android.view.View;

public class AbViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    AbViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = convertView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }
}
