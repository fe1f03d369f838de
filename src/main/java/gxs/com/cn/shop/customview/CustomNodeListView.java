/*
 * ListView that turns an UNSPECIFIED height measure into a very large AT_MOST bound, so it sizes
 * to all its rows; other modes pass through unchanged.
 */
package gxs.com.cn.shop.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 物流节点列表，放在 ScrollView 里时显示全部行
 */
public class CustomNodeListView extends ListView {

    public CustomNodeListView(Context context) {
        super(context);
    }

    public CustomNodeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // MeasureSpec keeps the mode in the top two bits, so shifting MAX_VALUE right by two
            // gives the largest size that still fits.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
