/*
 * A TextView styled as a tag chip with a white rounded background and thin grey border.
 */
package gxs.com.cn.shop.widget.hotlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 一个标签
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(14);
        // 12dp horizontal and 5dp vertical padding converted to pixels.
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Border 1dp wide, truncated to whole pixels.
        bg.setStroke((int) density, 0xffcccccc);
        bg.setCornerRadius(4 * density);
        setBackground(bg);
    }
}
