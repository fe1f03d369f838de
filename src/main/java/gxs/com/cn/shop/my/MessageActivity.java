/*
 * Shows a title bar with a back action over an empty-state view. No messages are loaded: initData
 * only gives ll_status its text and empty layout.
 */
package gxs.com.cn.shop.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ugiant.AbActivity;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;

/**
 * 消息页面
 */
public class MessageActivity extends AbActivity implements View.OnClickListener {

    private TextView tv_title_left;
    private TextView tv_title_name;
    private TextView tv_title_right;
    private MyLinearLayout ll_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // initViews must run before initData, which uses the ll_status that initViews finds.
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        Constants.setStatusBarCorlor(this, "#1aa36a");
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_name.setText("消息");
        // INVISIBLE rather than GONE keeps the right slot's space, so the title bar's layout stays
        // as designed.
        tv_title_right.setVisibility(View.INVISIBLE);
        ll_status = findViewById(R.id.ll_status);
    }

    @Override
    public void initData() {
        ll_status.setText("暂无消息");
        ll_status.showEmpty(R.layout.custom_empty_view);
    }

    @Override
    public void setListeners() {
        tv_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left title view has this listener, so the back tap is the only case handled.
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
        }
    }
}
