/*
 * Shows the activity_choise_dot layout and nothing more: initViews, initData and setListeners are
 * empty, and onCreate does not call them.
 */
package gxs.com.cn.shop.shop;

import android.os.Bundle;

import com.ugiant.AbActivity;

import gxs.com.cn.shop.R;

public class ChoiseDotActivity extends AbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_dot);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {

    }
}
