/*
 * Extends a list adapter with a header view and a group id for each position, so that rows can be
 * grouped.
 */
package gxs.com.cn.shop.widget.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
