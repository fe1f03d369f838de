/*
 * Swaps a linear layout between its own children and an inflated state page for loading, empty or
 * error. showState hides the visible children and remembers them, adds the state page, and
 * showData removes the page and restores only the children it hid.
 */
package gxs.com.cn.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import gxs.com.cn.shop.R;

/**
 * 状态布局：加载中/空数据/网络错误时用状态页替换数据子控件，showData 恢复数据子控件
 */
public class MyLinearLayout extends LinearLayout {

    private View stateView;
    /**
     * Children this layout hid, so showData does not reveal children the caller had hidden itself.
     */
    private List<View> hidden = new ArrayList<View>();
    private String text;
    /**
     * A drawable resource id; 0 means none.
     */
    private int image;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text and image apply to the next state page only; showState clears them afterwards.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * The three show methods behave the same; the layout passed in decides what is shown.
     */
    public View showLoading(int layout) {
        return showState(layout);
    }

    public View showEmpty(int layout) {
        return showState(layout);
    }

    public View showError(int layout) {
        return showState(layout);
    }

    public void showData() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        for (View v : hidden) {
            v.setVisibility(VISIBLE);
        }
        hidden.clear();
    }

    private View showState(int layout) {
        // The old state page is removed before the loop so it is not hidden and recorded as a data
        // child.
        if (stateView != null) {
            removeView(stateView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Already-hidden children are skipped, so repeated state calls do not record a child
            // twice.
            if (child.getVisibility() != GONE) {
                child.setVisibility(GONE);
                hidden.add(child);
            }
        }
        stateView = LayoutInflater.from(getContext()).inflate(layout, this, false);
        // tv_state and img_state are optional in the state layout; missing views are simply left
        // alone.
        TextView tv = stateView.findViewById(R.id.tv_state);
        if (tv != null && text != null) {
            tv.setText(text);
        }
        ImageView img = stateView.findViewById(R.id.img_state);
        if (img != null && image != 0) {
            img.setImageResource(image);
        }
        text = null;
        image = 0;
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return stateView;
    }
}
