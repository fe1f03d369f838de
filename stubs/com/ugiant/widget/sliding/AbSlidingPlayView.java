// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.widget.sliding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

// Pages (the views given to addView) in a ViewPager with a row of dots; startPlay turns the pages in turn.
public class AbSlidingPlayView extends FrameLayout {
    private final List<View> pages = new ArrayList<View>();
    private final ViewPager pager;
    private final LinearLayout nav;
    private final PagerAdapter adapter;
    private int selectedRes, normalRes;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            handler.postDelayed(this, 5000);
        }
    };

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNav();
            }
        });
        nav = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        nav.setPadding(pad, pad, pad, pad);
        nav.setGravity(Gravity.CENTER_HORIZONTAL);
        super.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(nav, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setNavPageResources(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        showNav();
    }

    public void setNavHorizontalGravity(int gravity) {
        nav.setGravity(gravity);
    }

    @Override
    public void addView(View page) {
        pages.add(page);
        ImageView dot = new ImageView(getContext());
        dot.setPadding(nav.getPaddingLeft() / 2, 0, nav.getPaddingLeft() / 2, 0);
        nav.addView(dot);
        adapter.notifyDataSetChanged();
        showNav();
    }

    // Removes the pages only; the pager and the dot row stay.
    @Override
    public void removeAllViews() {
        pages.clear();
        nav.removeAllViews();
        adapter.notifyDataSetChanged();
    }

    public void startPlay() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, 5000);
    }

    private void showNav() {
        for (int i = 0; i < nav.getChildCount(); i++) {
            ((ImageView) nav.getChildAt(i)).setImageResource(i == pager.getCurrentItem() ? selectedRes : normalRes);
        }
    }
}
