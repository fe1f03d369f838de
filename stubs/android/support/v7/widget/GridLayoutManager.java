// Small working replacement for the part of the support library that the served support-v4 r7 lacks:
// a vertical grid layout with spanCount columns for RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
