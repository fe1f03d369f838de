/*
 * Searches goods by product name and lists the matches page by page. afterTextChanged copies the
 * typed text into input; pressing Enter or the right title button resets to page 1 and calls
 * getListData, which posts the name, page and row count to the goods-list URL through
 * BaseController. showResultView parses the reply and copies the paging state the server returns.
 * It then passes the new items to an AbTask whose update callback either replaces the list (flag
 * true, a fresh search) or appends to it (flag false, load-more). Pull-down refresh is turned off,
 * so later pages load only through the load-more callback.
 */
package gxs.com.cn.shop.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class SearchActivity extends AbActivity implements IResultView, View.OnClickListener,TextWatcher {
    private TextView tv_title_left;
    private TextView tv_title_name;
    private TextView tv_title_right;
    private PulltoRefreshRecyclerView ll_recycle_view;

    private BaseController controller;
    private int totalPage;
    private boolean endPage = false;
    private int page =1 ;
    private int rows = 20;
    private int which;
    private BaseRecycleAdapter<RootShopGoodsList.ListBean> adapter_hot;
    private List<RootShopGoodsList.ListBean> list_hote = new ArrayList<>();
    /**
     * Holds the latest page between showResultView and the AbTask listener's getList.
     */
    private List<RootShopGoodsList.ListBean> newList_hote;
    /**
     * Paging values sent with each request; both are overwritten from the server reply, so the
     * next load-more counts on from the page the server reports.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * True when the next result should replace the list (a new search), false when it should be
     * appended (load-more).
     */
    private boolean flag = true;
    private MyLinearLayout ll_status;
    private AbImageLoader mAbImageLoader = new AbImageLoader(this);
    private EditText et;
    /**
     * Copy of the search box text, updated on every edit; it is null until the first edit, and
     * every emptiness check treats null like an empty string.
     */
    private String input;
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        controller = new BaseController(this);
        Constants.setStatusBarCorlor(this, "#1aa36a");
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_right = findViewById(R.id.tv_title_right);
        ll_status = findViewById(R.id.ll_status);
        ll_recycle_view = findViewById(R.id.ll_recycle_view);
        et = findViewById(R.id.et);
        // Refresh is turned off, but load-more still drives paging through the listener set in
        // setListeners.
        ll_recycle_view.setPullRefreshEnable(false);

        adapter_hot = new BaseRecycleAdapter<RootShopGoodsList.ListBean>(
                SearchActivity.this,
                R.layout.item_shop_goods,
                list_hote
        ) {
            @Override
            public void convert(BaseRecycleHolder viewHolder, final RootShopGoodsList.ListBean item, int position) {

                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                ImageView img = viewHolder.getView(R.id.img);
                TextView tv_name = viewHolder.getView(R.id.tv_name);
                TextView tv_remark = viewHolder.getView(R.id.tv_content);
                TextView tv_money = viewHolder.getView(R.id.tv_money);
                TextView tv_oldmoney = viewHolder.getView(R.id.tv_oldshopprice);
                tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
                tv_remark.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));
                // The price values are turned into strings by concatenation before AbUtilStr
                // formats them.
                tv_money.setText("￥" + AbUtilStr.setString((""+ item.getSALES_PRICE())));
                tv_oldmoney.setText("￥" + AbUtilStr.setString((""+ item.getPROMOTION_PRICE())));
                tv_oldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                // When the sale and promotion prices compare equal with ==, the struck-through
                // price is hidden; otherwise it is shown.
                if ( item.getSALES_PRICE() == item.getPROMOTION_PRICE() ){
                    tv_oldmoney.setVisibility(View.GONE);
                } else {
                    tv_oldmoney.setVisibility(View.VISIBLE);
                }
                String img_url = item.getPRODUCT_URL();
                // Config.getUrl turns the product's image path into the URL the loader fetches.
                img_url = Config.getUrl(img_url);
                mAbImageLoader.display(img, img_url);

                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen with the product id and class code as the extras
                        // id and class_code.
                        Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                        int id = item.getPRODUCT_ID();
                        String class_code = item.getCLASS_CODE();
                        intent.putExtra("id",  id );
                        intent.putExtra("class_code",class_code);
                        startActivity(intent);

                    }
                });

            }
        };
        ll_recycle_view.setAdapter(adapter_hot);


    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {
        tv_title_left.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        et.addTextChangedListener(this);
        ll_recycle_view.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
            @Override
            public void onRefresh(RecyclerView view) {
                // 下拉刷新
                flag = true;
                pageNumber = 1;
                getListData();

            }

            @Override
            public void onLoadMore(RecyclerView view) {
                // 上拉加载
                flag = false;
                // While endPage is false, pageNumber is advanced before the request; for example,
                // after a reply that reports page 2 the next load-more asks for page 3.
                if (endPage == false) {
                    // 加载数据
                    pageNumber++;
                    getListData();
                } else {
                    ll_recycle_view.setTipText(getString(R.string.text_no_data));
                    // Completion has to be signalled here, because no request is sent to end the
                    // loading state.
                    ll_recycle_view.OnRefreshCompleted();
                }

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Enter is consumed whole: key-up returns true and does nothing, and only key-down hides
        // the keyboard and starts a search, so one press searches once. Every other key goes to
        // the default dispatch.
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return ret;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 判断软键盘是开着的
            if (inputMethodManager.isActive()) {
                // 隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
            }

            // Checked here so that flag and pageNumber are reset only when a search will actually
            // be sent.
            if (input !=null && !"".equals(input)){
                flag = true;
                pageNumber = 1;
                getListData();
            }
            else{
                AbToastUtil.showToast(TheApp.instance,"请输入搜索内容");
            }
        }
        else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public void showLoadView(String url) {
        // When the goods-list request is reported as starting, the status layout switches to its
        // loading view.
        if (url.equals(Constants.HOME_GOODS_LIST_HOT)) {
            ll_status.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showResultView(String url, String content) {
        if (url.equals(Constants.HOME_GOODS_LIST_HOT)) {

            Gson gson = new Gson();
            RootShopGoodsList root = gson.fromJson(content, RootShopGoodsList.class);
            // The reply's paging fields replace the local state, so pageNumber follows the server
            // rather than the local increment.
            if (root.isSuccess()) {
                newList_hote = root.getList();
                totalPage = root.getTotalPage();
                endPage = root.isEndPage();
                pageNumber = root.getPageNum();
                pageSize = root.getPageSize();

                // The task item's getList supplies the fresh page, and update applies it to
                // list_hote and the adapter.
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    public List<?> getList() {
                        return newList_hote;
                    }

                    @SuppressWarnings("unchecked")
                    public void update(List<?> results) {
                        List<RootShopGoodsList.ListBean> newList_hote = (List<RootShopGoodsList.ListBean>) results;

                        if (newList_hote != null && newList_hote.size() > 0) {

                            // A fresh search drops the earlier results before the new page is
                            // added.
                            if (flag) {
                                list_hote.clear();

                            }
                            ll_status.showData();
                            list_hote.addAll(newList_hote);
                            adapter_hot.updateView(list_hote);
                            // Emptying the page list after addAll leaves list_hote intact, because
                            // addAll already copied the elements.
                            newList_hote.clear();
                        } else if (flag) {
                            ll_status.showEmpty(R.layout.custom_empty_view);
                        } else {
                            ll_recycle_view.setTipText(getString(R.string.text_no_data));
                        }
                    }
                });

                mAbTask.execute(item);
            } else {
                // A reply whose success flag is false is shown the same way as a network error.
                showErrorView(url, root.getMessage());
            }
            // Runs for every reply to this URL, success or not, to stop the refresh or load-more
            // indicator.
            ll_recycle_view.OnRefreshCompleted();
        }

    }

    @Override
    public void showErrorView(String url, String msg) {
        // The retry link reuses the current input and pageNumber, so after a failed load-more it
        // asks for the same page again.
        if (Constants.HOME_GOODS_LIST_HOT.equals(url)) {
            ll_status.setText("网络有点问题！");
            ll_status.setImage(R.drawable.jpg_network_error_200dp);
            View error_view = ll_status.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = error_view.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_status.showLoading(R.layout.custom_loading_view);
                    getListData();
                }
            });

        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }

    private void hideKeyboard() {
        // Hides the keyboard only when the window is not already in the hidden soft-input state
        // and some view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                hideKeyboard();
                if (input !=null && !"".equals(input)){
                    flag = true;
                    pageNumber = 1;

                    getListData();

                }
                else {
                    AbToastUtil.showToast(TheApp.instance,"请输入搜索内容");
                }

                break;
            case R.id.tv_title_left:
                finish();
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Keeps input in step with the box, so a search always uses the latest text.
        input = editable.toString();
    }

    /**
     * IS_APP is always 1 and the name is sent as PRODUCT_NAME. With empty input no request is
     * sent, and the refresh indicator is ended here instead.
     */
    private void getListData(){
        OkRequestParams params = new OkRequestParams();
        params.put("IS_APP", 1);
        params.put("page", pageNumber);
        params.put("rows", pageSize);
        params.put("PRODUCT_NAME",input);
        if (input !=null && !"".equals(input)){
            controller.doPostRequest(Constants.HOME_GOODS_LIST_HOT, params);
        }
        else {
            ll_recycle_view.OnRefreshCompleted();
            AbToastUtil.showToast(TheApp.instance,"请输入搜索内容");
        }


    }
}
