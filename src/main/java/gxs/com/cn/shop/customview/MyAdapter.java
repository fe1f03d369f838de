package gxs.com.cn.shop.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.entity.OrderLogisticBean;

/**
 * 物流节点：每行一条跟踪记录，第一条（最新）高亮
 */
public class MyAdapter extends BaseAdapter {

    private List<OrderLogisticBean.DataBean> list;
    private LayoutInflater inflater;

    public MyAdapter(List<OrderLogisticBean.DataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_logistic_node, parent, false);
            holder = new ViewHolder();
            holder.line_top = convertView.findViewById(R.id.node_line_top);
            holder.line_bottom = convertView.findViewById(R.id.node_line_bottom);
            holder.dot = convertView.findViewById(R.id.node_dot);
            holder.tv_context = (TextView) convertView.findViewById(R.id.tv_node_context);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_node_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderLogisticBean.DataBean item = list.get(position);
        boolean newest = position == 0;
        holder.tv_context.setText(item.getContext());
        holder.tv_time.setText(item.getTime());
        holder.tv_context.setTextColor(newest ? 0xff1aa36a : 0xff666666);
        holder.line_top.setVisibility(newest ? View.INVISIBLE : View.VISIBLE);
        holder.line_bottom.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(newest ? 0xff1aa36a : 0xffcccccc);
        holder.dot.setBackground(dot);
        return convertView;
    }

    class ViewHolder {
        View line_top, line_bottom, dot;
        TextView tv_context, tv_time;
    }
}
