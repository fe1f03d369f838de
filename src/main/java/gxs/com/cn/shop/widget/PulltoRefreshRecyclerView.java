/*
 * Combines a SwipeRefreshLayout around a RecyclerView with a tip line below it for pull-to-refresh
 * and load-more. Pulling calls onRefresh, reaching the last item calls onLoadMore, and the caller
 * must end either by calling OnRefreshCompleted. A tip set with setTipText stays shown and
 * replaces the default loading text until a pull refresh clears it.
 */
package gxs.com.cn.shop.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 RecyclerView，底部一行提示文字
 */
public class PulltoRefreshRecyclerView extends LinearLayout {

    public interface onRefreshListener {
        void onRefresh(RecyclerView rv);

        void onLoadMore(RecyclerView rv);
    }

    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private TextView tv_tip;
    private onRefreshListener listener;
    private boolean pullEnable = true;
    /**
     * True from the load-more callback until OnRefreshCompleted, blocking repeat load-more calls.
     */
    private boolean loadingMore;
    /**
     * Persistent tip text, such as an end-of-list note; null means none.
     */
    private String tip;

    public PulltoRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PulltoRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipe = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipe.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 lets the list fill the space left above the tip line.
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tv_tip = new TextView(context);
        tv_tip.setGravity(Gravity.CENTER);
        tv_tip.setTextColor(0xff999999);
        tv_tip.setTextSize(13);
        // 10dp top and bottom padding converted to pixels.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv_tip.setPadding(0, pad, 0, pad);
        tv_tip.setVisibility(GONE);
        addView(tv_tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setListeners();
    }

    private void setListeners() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!pullEnable || listener == null) {
                    // With refresh disabled or no listener, the spinner is stopped at once.
                    swipe.setRefreshing(false);
                    return;
                }
                // A refresh starts from a fresh list, so the persistent tip is dropped.
                tip = null;
                tv_tip.setVisibility(GONE);
                listener.onRefresh(recyclerView);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Also checked when scrolling stops, so a short list whose last item is
                    // already visible still triggers load more.
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                } else if (dy < 0 && !loadingMore) {
                    tv_tip.setVisibility(GONE);
                }
            }
        });
    }

    private void checkLoadMore() {
        // The cast requires a LinearLayoutManager or a subclass; any other layout manager set
        // through setLayoutManager throws here.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // No load more runs while a pull refresh is active.
        if (listener == null || loadingMore || swipe.isRefreshing() || lm == null) {
            return;
        }
        int count = lm.getItemCount();
        // Example: 20 items with position 19 visible gives 19 >= 19, so loading starts; an empty
        // list never triggers.
        if (count > 0 && lm.findLastVisibleItemPosition() >= count - 1) {
            loadingMore = true;
            tv_tip.setText(tip != null ? tip : "正在加载...");
            tv_tip.setVisibility(VISIBLE);
            // loadingMore stays true until OnRefreshCompleted, so forgetting that call stops all
            // further load-more requests.
            listener.onLoadMore(recyclerView);
        }
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        this.listener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullEnable = enable;
        // Disabling the SwipeRefreshLayout stops the pull gesture; the flag also guards the
        // callback.
        swipe.setEnabled(enable);
    }

    public void setTipText(String text) {
        tip = text;
        tv_tip.setText(text);
        tv_tip.setVisibility(VISIBLE);
    }

    public void OnRefreshCompleted() {
        swipe.setRefreshing(false);
        loadingMore = false;
        // A persistent tip stays visible after loading ends; otherwise the line is hidden.
        if (tip == null) {
            tv_tip.setVisibility(GONE);
        }
    }
}
