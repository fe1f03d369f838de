/*
 * Shows a paged list of hot-selling products in a pull-to-refresh RecyclerView. getListData posts
 * the current pageNumber and pageSize. Pull-to-refresh resets to page 1 with flag true, so the
 * next reply replaces the list; load-more sets flag false and advances the page unless endPage is
 * set, so the reply is appended. Each successful reply overwrites the paging fields, and ll_status
 * switches among loading, data, empty and error layouts. Tapping a product opens
 * GoodsDetailActivity with its id and class code.
 */
package gxs.com.cn.shop.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.task.AbTask;
import com.ugiant.task.AbTaskItem;
import com.ugiant.task.AbTaskListListener;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.AbUtilStr;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.RootShopGoodsList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热销商品列表activity
 */
public class GoodsListActivity extends AbActivity implements View.OnClickListener,IResultView {

    private TextView tv_title_left;
    private TextView tv_title_right;
    private TextView tv_title_name;
    private PulltoRefreshRecyclerView ll_recycle_view;
    //数据集合
    private List<RootShopGoodsList.ListBean> list_hote = new ArrayList<>();

    /**
     * Sends the list requests; this activity is passed to it as the IResultView.
     */
    private BaseController controller;//控制
    //网络加载模块
    private MyLinearLayout ll_status;

    //加载当前模块，（true时全局刷新标志）
    private boolean flag = true;

    //是否是尾页
    private boolean endPage = false;

    /**
     * Items from the latest reply, kept in a field so the task listener's getList can return them.
     */
    private List<RootShopGoodsList.ListBean> newList_hote;
    //图片加载类
    private AbImageLoader mAbImageLoader = new AbImageLoader(this);

    private BaseRecycleAdapter<RootShopGoodsList.ListBean> adapter_hot;//数据适配器

    /**
     * The starting page for the next request, reset to 1 on refresh and overwritten by the page
     * number in each successful reply.
     */
    private int pageNumber = 1;//起始页

    /**
     * The row count for each request, replaced by the page size the server reports.
     */
    private int pageSize = 20;//每页显示20条数据
    /**
     * Total page count from the latest successful reply.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_list);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        // Sets the status bar colour for this screen before any view is bound.
        Constants.setStatusBarCorlor(GoodsListActivity.this,"#1aa36a");
        controller = new BaseController(this);//控制类
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_name = findViewById(R.id.tv_title_name);//名字
        tv_title_right = findViewById(R.id.tv_title_right);//右边button
        ll_status = findViewById(R.id.ll_status);//网络加载模块
        ll_recycle_view = findViewById(R.id.ll_recycle_view);

        tv_title_name.setText("热销商品");

        // Binds each hot product row with name, intro, sales price and a struck-through promotion
        // price, and opens its detail page on tap.
        adapter_hot = new BaseRecycleAdapter<RootShopGoodsList.ListBean>(this,R.layout.item_home_hot,list_hote)
        {
            @Override
            public void convert(BaseRecycleHolder viewHolder,final  RootShopGoodsList.ListBean item, int position) {

                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                ImageView img = viewHolder.getView(R.id.img);
                TextView tv_name = viewHolder.getView(R.id.tv_name);
                TextView tv_remark = viewHolder.getView(R.id.tv_remark);
                TextView tv_money = viewHolder.getView(R.id.tv_money);
                TextView tv_oldmoney = viewHolder.getView(R.id.tv_oldmoney);


                tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
                tv_remark.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));

                tv_money.setText(AbUtilStr.setString(item.getSALES_PRICE()+""));
                tv_oldmoney.setText(AbUtilStr.setString(item.getPROMOTION_PRICE()+""));

                tv_oldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                // The old price shows only when it differs from the sales price.
                if(item.getSALES_PRICE() == item.getPROMOTION_PRICE()){
                    tv_oldmoney.setVisibility(View.GONE);
                }else{
                    tv_oldmoney.setVisibility(View.VISIBLE);
                }


                String img_url = item.getPRODUCT_URL();
                img_url = Config.getUrl(img_url);

                //加载图片
                mAbImageLoader.display(img,img_url);

                //item点击事件
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the id and class code, so the detail screen also loads related
                        // products; no machine number is sent.
                        Intent intent = new Intent(GoodsListActivity.this,GoodsDetailActivity.class);
                        int id = item.getPRODUCT_ID();
                        String class_code = item.getCLASS_CODE();

                        intent.putExtra("id",id);
                        intent.putExtra("class_code",class_code);

                        startActivity(intent);
                    }
                });

            }
        };


        //设置适配器
        ll_recycle_view.setAdapter(adapter_hot);
    }

    @Override
    public void initData() {

        // The first load uses page 1 with flag true, so its reply replaces the empty list.
        getListData();
    }

    private void getGoodsListHot() {
    }

    @Override
    public void setListeners() {

        //后退键点击事件
        tv_title_left.setOnClickListener(this);

        //刷新加载监听
        ll_recycle_view.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
            @Override
            public void onRefresh(RecyclerView recyclerView) {
                //修改刷新标志为全局刷新
                flag = true;
                //起始页
                pageNumber = 1;
                //加载全局数据
                getListData();

            }

            @Override
            public void onLoadMore(RecyclerView recyclerView) {

                // The flag is set before the end check, so a reply to this load-more is appended.
                // Once endPage is set, no request is sent and only the no-data tip is shown.
                flag = false;//修改标致为局部刷新，只刷新当前模块数据
                if(!endPage){//不是最后一页
                    //页码加一
                    pageNumber++;
                    //加载商品之数据
                    getListData();
                }else{
                    ll_recycle_view.setTipText(getString(R.string.text_no_data));
                    //刷新完成
                    ll_recycle_view.OnRefreshCompleted();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_title_left:
                finish();
                break;
        }
    }

    @Override
    public void showLoadView(String url) {
        // Shows the loading layout for hot-list requests, including those from refresh and
        // load-more.
        if(url.equals(Constants.HOME_GOODS_LIST_HOT)){

           ll_status.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showResultView(String url, String content) {
        if(url.equals(Constants.HOME_GOODS_LIST_HOT)){
            Gson gson = new Gson();
            RootShopGoodsList root = gson.fromJson(content, RootShopGoodsList.class);
            if(root.isSuccess()){

                // The paging fields are taken from the server. If page 2 was requested and the
                // reply says pageNum 2, the next load-more asks for page 3.
                newList_hote = root.getList();//新数据

                //数据总页数
                totalPage = root.getTotalPage();

                //是否是尾页
                endPage = root.isEndPage();

                //起始页
                pageNumber = root.getPageNum();

                pageSize = root.getPageSize();

                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {

                    @Override
                    public List<?> getList() {

                        return  newList_hote;
                    }

                    @Override
                    public void update(List<?> results) {

                        List<RootShopGoodsList.ListBean> newList_hote = ( List<RootShopGoodsList.ListBean>)results;

                        // There are three outcomes. A non-empty reply replaces or appends the
                        // items. An empty load-more reply while items are shown marks the end and
                        // shows the tip. Any other empty reply shows the empty layout.
                        if(newList_hote!=null&&newList_hote.size()>0){
                            if(flag){

                                list_hote.clear();
                            }
                            ll_status.showData();

                            list_hote.addAll(newList_hote);

                            adapter_hot.updateView(list_hote);

                            // The reply list is cleared after its items are copied, so only
                            // list_hote keeps them.
                            newList_hote.clear();
                        }else if(!flag&&!list_hote.isEmpty()){
                            endPage = true;
                            ll_recycle_view.setTipText(getString(R.string.text_no_data));
                        }else {
                            ll_status.showEmpty(R.layout.custom_empty_view);
                        }
                    }
                });

                mAbTask.execute(item);

            }else{
                // An unsuccessful reply goes to the same error view as a failed request, carrying
                // the server message.
                showErrorView(url, root.getMessage());
            }
            //刷新完成
            ll_recycle_view.OnRefreshCompleted();
        }
    }

    @Override
    public void showErrorView(String url, String msg) {
        if(Constants.HOME_GOODS_LIST_HOT.equals(url)){

            //设置文字
            ll_status.setText("网络有点问题！");

            //设置图片
            ll_status.setImage(R.drawable.jpg_network_error_200dp);

            // The error layout is inflated by showError and returned, so its retry link can be
            // found and underlined.
            View view = ll_status.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = view.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Retry shows the loading layout again and re-requests with the current
                    // pageNumber and flag unchanged.
                    ll_status.showLoading(R.layout.custom_loading_view);


                    getListData();

                }
            });
            //刷新完成
            ll_recycle_view.OnRefreshCompleted();
        }else{
            // For any other url the message is only shown as a toast.
            AbToastUtil.showToast(TheApp.instance,msg);
        }
    }



    //组合加载数据参数
    private void getListData() {

        // Every page sends the same IS_APP=1, IS_NEW=0 and IS_COUNT=1 values; only page and rows
        // change with paging.
        OkRequestParams params = new OkRequestParams();
        params.put("IS_APP",1);
        params.put("IS_NEW",0);
        params.put("IS_COUNT",1);
        params.put("page",pageNumber);
        params.put("rows",pageSize);

        controller.doPostRequest(Constants.HOME_GOODS_LIST_HOT, params);
    }

    /**
     * Request progress is not shown on this screen.
     */
    @Override
    public void showProgressView(String url, int progress) {

    }
}
