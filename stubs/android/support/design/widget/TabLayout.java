// Small working replacement for the part of the support library that the served support-v4 r7 lacks:
// TabLayout as a row of text tabs under a ViewPager's pages. r7's ViewPager has only setOnPageChangeListener,
// so setupWithViewPager reads the adapter's count and titles once and follows the pager through that listener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    /**
     * Text and indicator colours are fixed here, whereas the real TabLayout takes them from its
     * layout attributes and theme, which this constructor ignores.
     */
    private static final int SELECTED = 0xff1aa36a, NORMAL = 0xff666666;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;
    private ViewPager pager;
    private final Paint paint = new Paint();

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(SELECTED);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TextView view;
        private int position;

        private Tab(TextView view) {
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        selected = null;
        PagerAdapter adapter = viewPager.getAdapter();
        int dp = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(4 * dp, 12 * dp, 4 * dp, 12 * dp);
            final Tab tab = new Tab(tv);
            tab.position = i;
            tab.setText(adapter.getPageTitle(i));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
            tabs.add(tab);
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selected != getTabAt(position)) {
                    select(getTabAt(position));
                }
            }
        });
        select(getTabAt(viewPager.getCurrentItem()));
    }

    private void select(Tab tab) {
        if (tab == null) {
            return;
        }
        Tab old = selected;
        selected = tab;
        for (Tab t : tabs) {
            t.view.setTextColor(t == tab ? SELECTED : NORMAL);
        }
        invalidate();
        if (pager.getCurrentItem() != tab.position) {
            pager.setCurrentItem(tab.position);
        }
        if (listener != null) {
            if (old == tab) {
                listener.onTabReselected(tab);
            } else {
                if (old != null) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(tab);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected != null) {
            View v = selected.view;
            // The indicator is drawn under the selected tab only after a redraw, whereas the real
            // one slides along with the pager's scroll offset.
            canvas.drawRect(v.getLeft(), getHeight() - 2 * getResources().getDisplayMetrics().density, v.getRight(), getHeight(), paint);
        }
    }
}
