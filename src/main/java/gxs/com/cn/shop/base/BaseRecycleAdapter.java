/*
 * RecyclerView adapter that inflates one layout for every row and hands each row's holder, item
 * and position to the subclass's convert; the whole data list is swapped at once by updateView,
 * which redraws every row.
 */
package gxs.com.cn.shop.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleHolder> {
    private Context context;
    private int layoutId;
    private List<T> data;

    public BaseRecycleAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(BaseRecycleHolder holder, T item, int position);

    public void updateView(List<T> list) {
        // The new list is stored by reference, so later edits to it show only after another notify
        // call.
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies the layout's params.
        return new BaseRecycleHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecycleHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never calls get on null.
        return data == null ? 0 : data.size();
    }
}
