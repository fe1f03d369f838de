/*
 * Shows the activity_goods_class layout as a plain AppCompatActivity, with no views wired and no
 * data loaded.
 */
package gxs.com.cn.shop.shop;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import gxs.com.cn.shop.R;

public class GoodsClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_class);
    }
}
