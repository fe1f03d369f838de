// Replacement for the maker's library com.ugiant, written from the app's calls (used only as a field type).
package com.ugiant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
