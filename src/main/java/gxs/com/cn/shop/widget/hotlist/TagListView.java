/*
 * Lays out TagView children left to right, wrapping to a new row when the next tag would pass the
 * right padding. setTags rebuilds every child from a Tag list and wires click and long-click to
 * the listeners. onMeasure and onLayout run the same row logic, one to size the group and one to
 * place children, so they must change together.
 */
package gxs.com.cn.shop.widget.hotlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自动换行排列的标签列表
 */
public class TagListView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView view, Tag tag);
    }

    public interface OnLongTagClickListener {
        void OnLongTagClick();
    }

    private OnTagClickListener onTagClickListener;
    private OnLongTagClickListener onLongTagClickListener;
    /**
     * Passed straight to setTextColor as a colour value and read when setTags runs, so it must be
     * set before setTags.
     */
    private int textColor = 0xff333333;
    /**
     * Gap of 8dp, in pixels, used both between tags in a row and between rows.
     */
    private int space;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTagViewTextColorRes(int color) {
        textColor = color;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnLongTagClickListener(OnLongTagClickListener listener) {
        onLongTagClickListener = listener;
    }

    public void setTags(List<Tag> tags) {
        // Every call replaces all existing tags.
        removeAllViews();
        for (final Tag tag : tags) {
            final TagView tagView = new TagView(getContext());
            tagView.setText(tag.getTitle());
            tagView.setTextColor(textColor);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, tag);
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onLongTagClickListener != null) {
                        onLongTagClickListener.OnLongTagClick();
                    }
                    // Returning true consumes the long press, so a click does not also fire.
                    return true;
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full width from the spec is used for any measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x check keeps a tag wider than the row on a row of its own instead of wrapping
            // before it.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            // Example with width 300, no padding and tags of 120: x goes 0, 128, 256; the third
            // tag ends at 376 > 300 so it wraps to the next row.
            x += child.getMeasuredWidth() + space;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the last row's bottom plus bottom padding, limited by the parent's spec.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Same wrapping rule and spacing as onMeasure, so tags land where they were measured.
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
