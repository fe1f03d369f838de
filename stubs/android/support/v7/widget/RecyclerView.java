// Small working replacement for the part of the support library that the served support-v4 r7 lacks:
// RecyclerView shows its adapter's items through an inner ListView (linear) or GridView (grid layout
// manager), bridged by a BaseAdapter that creates and binds the ViewHolders, and reports scrolls.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;

    AbsListView list;
    private LayoutManager layoutManager;
    private Adapter adapter;
    private final Bridge bridge = new Bridge();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int lastOffset;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLayoutManager(LayoutManager layout) {
        if (list != null) {
            list.setAdapter(null);
            removeView(list);
        }
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        layout.recyclerView = this;
        if (layout instanceof GridLayoutManager) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(((GridLayoutManager) layout).spanCount);
            list = grid;
        } else {
            ListView lv = new ListView(getContext());
            lv.setDivider(null);
            lv.setDividerHeight(0);
            list = lv;
        }
        list.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                dispatchState(state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                dispatchScrolled();
            }
        });
        list.setAdapter(bridge);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.bridges.remove(bridge);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.bridges.add(bridge);
        }
        bridge.notifyDataSetChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        list.setSelection(position);
        post(new Runnable() {
            @Override
            public void run() {
                // Listeners get onScrolled and an idle state after every scrollToPosition, even
                // when the list was already idle. The real RecyclerView reports a state only when
                // it changes.
                dispatchScrolled();
                dispatchState(SCROLL_STATE_IDLE);
            }
        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return list.canScrollVertically(direction);
    }

    private void dispatchScrolled() {
        View first = list.getChildAt(0);
        int columns = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
        // dy is estimated on the assumption that every row is as tall as the first visible one.
        // For example, position 6 in 2 columns with 100-pixel rows and a top of -30 gives
        // 6/2*100+30 = 330. The real view reports the exact pixels moved.
        int offset = first == null ? 0 : list.getFirstVisiblePosition() / columns * first.getHeight() - first.getTop();
        int dy = offset - lastOffset;
        lastOffset = offset;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, 0, dy);
        }
    }

    private void dispatchState(int state) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    private class Bridge extends BaseAdapter {
        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
            if (holder == null || holder.itemViewType != type) {
                // Each itemView is placed inside an extra FrameLayout, so its parent is that frame
                // rather than the RecyclerView, as it would be in the real class.
                holder = adapter.onCreateViewHolder(RecyclerView.this, type);
                holder.itemViewType = type;
                // A list drops its rows' margins; a cell keeps them, as RecyclerView does
                convertView = new FrameLayout(getContext());
                ((FrameLayout) convertView).addView(holder.itemView);
                convertView.setTag(holder);
            }
            adapter.onBindViewHolder(holder, position);
            return convertView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<BaseAdapter> bridges = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (BaseAdapter b : bridges) {
                b.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
