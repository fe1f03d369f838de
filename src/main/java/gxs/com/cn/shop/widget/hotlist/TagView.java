package gxs.com.cn.shop.widget.hotlist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 一个标签
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
        float d = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setPadding((int) (12 * d), (int) (5 * d), (int) (12 * d), (int) (5 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffffffff);
        bg.setStroke((int) d, 0xffcccccc);
        bg.setCornerRadius(4 * d);
        setBackground(bg);
    }
}
