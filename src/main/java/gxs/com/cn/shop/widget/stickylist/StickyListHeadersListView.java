/*
 * Shows grouped rows by wrapping a header-aware adapter. Each list row is a vertical box with the
 * header view above the item view. The header stays visible only where the group id differs from
 * the previous row's. The wrapper passes count, items and ids through to the given adapter. A data
 * observer on that adapter forwards change notices to the wrapper, so the list refreshes when the
 * grouped data changes.
 */
package gxs.com.cn.shop.widget.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：每组第一行上方显示该组的头部
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final StickyListHeadersAdapter adapter) {
        final BaseAdapter wrapper = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is a box built here earlier, so its first child is reused as the
                // header's convert view and its second as the item's.
                LinearLayout box = (LinearLayout) convertView;
                View header = null, item = null;
                if (box == null) {
                    box = new LinearLayout(getContext());
                    box.setOrientation(LinearLayout.VERTICAL);
                } else {
                    header = box.getChildAt(0);
                    item = box.getChildAt(1);
                    // Both children are detached before the adapter gets them back, so the addView
                    // calls below do not fail on views that still have a parent.
                    box.removeAllViews();
                }
                header = adapter.getHeaderView(position, header, box);
                item = adapter.getView(position, item, box);
                box.addView(header);
                box.addView(item);
                // Example: group ids 1, 1, 2 show headers at positions 0 and 2 only. Position 0
                // has no previous row, so it always shows its header.
                boolean first = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
                header.setVisibility(first ? VISIBLE : GONE);
                return box;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }
}
