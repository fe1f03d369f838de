/*
 * Fills one timeline row per tracking record: context and time texts, a round dot drawn in code,
 * and connector lines above and below the dot. Position alone decides styling, with the top
 * connector hidden on the first row and the bottom one on the last, so the line only joins nodes.
 */
package gxs.com.cn.shop.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbViewHolder;

import java.util.List;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.entity.OrderLogisticBean;

/**
 * 物流节点：每行一条跟踪记录，第一条（最新）高亮
 */
public class MyAdapter extends AbAdapter<OrderLogisticBean.DataBean> {

    public MyAdapter(List<OrderLogisticBean.DataBean> list, Context context) {
        // Position 0 is styled as the newest record, so the list must arrive newest first.
        super(context, list, R.layout.widget_logistic_node);
    }

    @Override
    public void convert(AbViewHolder holder, OrderLogisticBean.DataBean item, int position) {
        boolean newest = position == 0;
        TextView tv_context = holder.getView(R.id.tv_node_context);
        tv_context.setText(item.getContext());
        tv_context.setTextColor(newest ? 0xff1aa36a : 0xff666666);
        ((TextView) holder.getView(R.id.tv_node_time)).setText(item.getTime());
        holder.getView(R.id.node_line_top).setVisibility(newest ? View.INVISIBLE : View.VISIBLE);
        // With a single record, position 0 is also getCount() - 1, so both connectors hide and the
        // dot stands alone.
        holder.getView(R.id.node_line_bottom).setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // A new drawable per bind gives each row its own dot colour with no state shared between
        // rows.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(newest ? 0xff1aa36a : 0xffcccccc);
        holder.getView(R.id.node_dot).setBackground(dot);
    }
}
