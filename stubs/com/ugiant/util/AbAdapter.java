// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> list;
    private final int layoutId;

    public AbAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public abstract void convert(AbViewHolder holder, T item, int position);

    public void updateView(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(new AbViewHolder(convertView));
        }
        convert((AbViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
