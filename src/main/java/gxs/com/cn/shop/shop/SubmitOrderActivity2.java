/*
 * Shows a "submit order" screen with one placeholder row in a LinearListView and, on start, posts
 * a goods-detail request for the product id passed in the "id" extra. The controller reports back
 * through the IResultView callbacks: results are not shown, and errors appear as a toast with the
 * given message. The title's left button closes the screen.
 */
package gxs.com.cn.shop.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.AbViewHolder;
import com.ugiant.widget.LinearListView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.RootGoodsClassList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderActivity2 extends AbActivity implements View.OnClickListener,IResultView {
    private TextView tv_title_left;
    private TextView tv_title_name;
    private TextView tv_title_right;
    private LinearLayout ll_submit;
    private BaseController controller;
    /**
     * Product id from the "id" extra; it defaults to 0 when the extra is absent and is sent as
     * "prod_id".
     */
    private int id;
    private AbAdapter<RootGoodsClassList.ListBean> adapter = null;
    private List<RootGoodsClassList.ListBean> list = new ArrayList<>();
    private LinearListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order2);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        controller = new BaseController(this);
        id = getIntent().getIntExtra("id",0);
        listView = findViewById(R.id.listView);
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("提交订单");
        tv_title_right = findViewById(R.id.tv_title_right);
        ll_submit = findViewById(R.id.ll_submit);
        // A single empty ListBean, so the list shows exactly one row.
        list.add(new RootGoodsClassList.ListBean());
        // Each row gets a click listener whose body does nothing.
        adapter = new AbAdapter<RootGoodsClassList.ListBean>(this,list,R.layout.item_shop_submit_order){

            @Override
            public void convert(AbViewHolder viewHolder, final RootGoodsClassList.ListBean item, int position) {
                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        OkRequestParams params = new OkRequestParams();
        params.put("prod_id",id);
        // Called once from onCreate, after initViews has read id and built the controller.
        controller.doPostRequest(Constants.GOODS_DETAIL,params);
    }

    @Override
    public void setListeners() {
        tv_title_left.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on ll_submit reach here but match no case, so they have no effect.
        switch (view.getId()){
            case R.id.tv_title_left:
                finish();
                break;
                default:
        }

    }

    @Override
    public void showLoadView(String url) {

    }

    /**
     * The goods-detail reply arrives here and is dropped; the placeholder row stays as it was.
     */
    @Override
    public void showResultView(String url, String content) {

    }

    @Override
    public void showErrorView(String url, String msg) {
        // Every error, whatever the URL, shows the given message as a toast.
        AbToastUtil.showToast(TheApp.instance, msg);
    }

    @Override
    public void showProgressView(String url, int progress) {

    }
}
