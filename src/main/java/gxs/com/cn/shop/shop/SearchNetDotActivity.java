/*
 * Searches the goods of one vending point (the "vmc_no" extra) by product name and shows the
 * matches in a two-column grid that pages as the user scrolls. A search starts from the Enter key
 * or the title's right button. Either one resets to page 1, and getListData then posts the name,
 * page and row count through the BaseController. The controller reports back through showLoadView,
 * showResultView and showErrorView. Fields carry the state between these steps: input holds the
 * latest typed text, flag chooses between replacing and appending, and pageNumber, pageSize and
 * endPage follow the server's reply.
 */
package gxs.com.cn.shop.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import gxs.com.cn.shop.entity.RootNetDotGoodsList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchNetDotActivity extends AbActivity implements IResultView, View.OnClickListener, TextWatcher {
    private TextView tv_title_left;
    private TextView tv_title_name;
    private TextView tv_title_right;
    private EditText et;
    private PulltoRefreshRecyclerView ll_recycle_view;
    private BaseRecycleAdapter<RootNetDotGoodsList.ListBean> adapter_hot;
    /**
     * Backing list shared with the adapter: it holds every row on screen, with each load-more page
     * appended to it.
     */
    private List<RootNetDotGoodsList.ListBean> list_hote = new ArrayList<>();
    /**
     * Latest page from the server, handed to the AbTask listener, which hands it back to update.
     */
    private List<RootNetDotGoodsList.ListBean> newList_hote;
    private BaseController controller;//mvc控制器
    private MyLinearLayout ll_status;
    /**
     * True makes the next result replace list_hote (new search, refresh or retry); false makes it
     * append (load more).
     */
    private boolean flag = true;
    private InputMethodManager manager;
    /**
     * Text of the search box after the last edit; every search path reads this, not the EditText.
     */
    private String input;
    private int totalPage;
    /**
     * Set from the server reply, and also set true when a load-more page comes back empty; while
     * it is true, onLoadMore stops asking for pages.
     */
    private boolean endPage = false;
    private AbImageLoader mAbImageLoader = new AbImageLoader(this);
    /**
     * Sent as "page"; it is overwritten by the server's page number in showResultView.
     */
    private int pageNumber = 1;
    /**
     * Sent as "rows"; it starts at 20 and is then replaced by the page size the server reports.
     */
    private int pageSize = 20;
    private String vmc_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_net_dot);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        vmc_no = getIntent().getStringExtra("vmc_no");
        controller = new BaseController(this);
        Constants.setStatusBarCorlor(SearchNetDotActivity.this, "#1aa36a");
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_right = findViewById(R.id.tv_title_right);
        ll_status = findViewById(R.id.ll_status);
        ll_recycle_view = findViewById(R.id.ll_recycle_view);
        et = findViewById(R.id.et);
        // Pull-down refresh is switched off, so new data comes only from a search, from load-more
        // at the bottom, or from the retry link.
        ll_recycle_view.setPullRefreshEnable(false);
        ll_recycle_view.setLayoutManager(new GridLayoutManager(this, 2));
        //加载搜索结果
        adapter_hot = new BaseRecycleAdapter<RootNetDotGoodsList.ListBean>(this, R.layout.item_dot_goods, list_hote) {
            @Override
            public void convert(BaseRecycleHolder helper, final RootNetDotGoodsList.ListBean item, int position) {
                RelativeLayout rl_sold_out = helper.getView(R.id.rl_sold_out);
                // Zero or negative stock shows the sold-out overlay; the click handler below uses
                // the same test to block opening the item.
                if (item.getPRODUCT_STOCK() <= 0){
                    rl_sold_out.setVisibility(View.VISIBLE);
                }else {
                    rl_sold_out.setVisibility(View.GONE);
                }
                LinearLayout ll_item = helper.getView(R.id.ll_item);
                TextView tv_name = helper.getView(R.id.tv_name);
                TextView tv_content = helper.getView(R.id.tv_content);
                TextView tv_money = helper.getView(R.id.tv_money);
                TextView tv_oldmallprice = helper.getView(R.id.tv_oldmallprice);
                TextView tv_pronumber = helper.getView(R.id.tv_pronumber);
                // setFlags replaces the whole flag set, and holders are reused between items, so
                // each price branch below sets every flag it needs rather than adding to what an
                // earlier item left.
                tv_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                tv_pronumber.setText("剩余: " + item.getPRODUCT_STOCK());
                tv_pronumber.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                ImageView img = helper.getView(R.id.img);
                tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
                tv_content.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));
                tv_money.setText(Html.fromHtml("￥<big>" + AbUtilStr.setString(item.getSALES_PRICE() + "</big>")));
                tv_oldmallprice.setText(Html.fromHtml("￥<big>" + AbUtilStr.setString(item.getPROMOTION_PRICE() + "</big>")));
                // Example: sales 8 and promotion 10 differ, so the promotion price is struck
                // through next to the sales price, unless Price_Type is "1". Equal prices go to
                // the else branch.
                if (item.getSALES_PRICE() != item.getPROMOTION_PRICE()) {
                    tv_oldmallprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    if ("1".equals(item.getPrice_Type())) {
                        tv_money.setVisibility(View.GONE);
                        tv_oldmallprice.setTextColor(getResources().getColor(R.color.v4_text_color_black_87));
                        // Subpixel and anti-alias only; replaces the strike-through set just above.
                        tv_oldmallprice.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        tv_money.setVisibility(View.VISIBLE);
                        tv_oldmallprice.setTextColor(getResources().getColor(R.color.v4_text_color_black_56));
                        tv_oldmallprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                } else {
                    // Equal prices show only the promotion price, in green and without
                    // strike-through.
                    tv_money.setVisibility(View.GONE);
                    tv_oldmallprice.setVisibility(View.VISIBLE);
                    tv_oldmallprice.setTextColor(Color.parseColor("#5CB531"));
                    tv_oldmallprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }
                mAbImageLoader.display(img, Config.getUrl(item.getPRODUCT_URL()));
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getPRODUCT_STOCK() <= 0){
                            Toast.makeText(SearchNetDotActivity.this, "抱歉，此商品已售罄.", Toast.LENGTH_SHORT).show();
                        }else{
                            // Opens the detail screen with the product id, its class code and the
                            // same vending point number.
                            Intent intent = new Intent(SearchNetDotActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("id", item.getPRODUCT_ID());
                            intent.putExtra("class_code", item.getCLASS_CODE());
                            intent.putExtra("vmc_no", vmc_no);
                            startActivity(intent);
                        }

                    }
                });
            }
        };
        ll_recycle_view.setAdapter(adapter_hot);
    }

    @Override
    public void initData() {
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already
        // SOFT_INPUT_STATE_HIDDEN and some view has focus, because the window token comes from the
        // focused view.
        if (SearchNetDotActivity.this.getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (SearchNetDotActivity.this.getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(SearchNetDotActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 点击键盘搜索按钮回调函数
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean returnValue = true;
        // Enter key events return true without reaching super, so the focused EditText never
        // receives them; all other keys go through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive() && this.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), 0);
            }
            if (input != null && !"".equals(input)) {
                // A new search replaces the current results, from page 1.
                flag = true;
                pageNumber = 1;
                getListData();
            } else {
                AbToastUtil.showToast(TheApp.instance, "请输入搜索内容");
            }

        } else {
            returnValue = super.dispatchKeyEvent(event);
        }
        return returnValue;
    }

    @Override
    public void setListeners() {
        tv_title_left.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        et.addTextChangedListener(this);
        //下拉刷新回调函数
        ll_recycle_view.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
            @Override
            public void onRefresh(RecyclerView recyclerView) {
                // Resets to page 1 in replace mode.
                flag = true;
                pageNumber = 1;
                getListData();
            }

            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // flag false makes the reply append to the rows already shown.
                ll_recycle_view.setPullRefreshEnable(false);
                flag = false;
                // Example: on page 1 with endPage false, this asks for page 2; once endPage is
                // true, it only shows the no-data tip and stops the loading indicator.
                if (!endPage) {
                    pageNumber++;
                    getListData();
                } else {
                    ll_recycle_view.setTipText(getString(R.string.text_no_data));
                    ll_recycle_view.OnRefreshCompleted();
                }
            }
        });
    }

    @Override
    public void showLoadView(String url) {
        // Only the goods-list request drives the loading view; other URLs are ignored in every
        // callback here.
        if (url.equals(Constants.Net_DOT_GOODS_LIST)) {
            ll_status.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showResultView(String url, String content) {
        if (url.equals(Constants.Net_DOT_GOODS_LIST)) {
            Gson gson = new Gson();
            RootNetDotGoodsList root = gson.fromJson(content, RootNetDotGoodsList.class);
            // A failed reply goes to the same error view as a network failure, showing the
            // server's message.
            if (root.isSuccess()) {
                newList_hote = root.getList();
                totalPage = root.getTotalPage();
                endPage = root.isEndPage();
                // Example: after asking for page 2, the server's pageNum replaces pageNumber, so
                // the next load-more asks for that number plus one.
                pageNumber = root.getPageNum();
                pageSize = root.getPageSize();
                // The page list goes through an AbTask: the listener's getList returns it, and
                // update then applies it to the grid.
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return newList_hote;
                    }

                    @Override
                    public void update(List<?> results) {
                        // This local variable hides the field of the same name; it is the list
                        // that getList returned.
                        List<RootNetDotGoodsList.ListBean> newList_hote = (List<RootNetDotGoodsList.ListBean>) results;
                        // An empty or null page shows the empty view, except on load-more after
                        // earlier results, where it ends the paging and the rows stay.
                        if (newList_hote != null && newList_hote.size() > 0) {
                            if (flag) {
                                list_hote.clear();
                            }
                            ll_status.showData();
                            list_hote.addAll(newList_hote);
                            adapter_hot.updateView(list_hote);
                            // addAll has already copied the elements into list_hote, so clearing
                            // the page list leaves the displayed rows unchanged.
                            newList_hote.clear();
                        } else if (!flag && !list_hote.isEmpty()) {
                            endPage = true;
                            ll_recycle_view.setTipText(getString(R.string.text_no_data));
                        } else {
                            ll_status.showEmpty(R.layout.custom_empty_view);
                        }
                    }

                });
                mAbTask.execute(item);
            } else {
                showErrorView(url, root.getMessage());
            }
            // Stops the refresh or load-more indicator on success and on failure alike.
            ll_recycle_view.OnRefreshCompleted();
        }
    }

    @Override
    public void showErrorView(String url, String msg) {
        if (Constants.Net_DOT_GOODS_LIST.equals(url)) {
            ll_status.setText("网络有点问题！");
            ll_status.setImage(R.drawable.jpg_network_error_200dp);
            View view = ll_status.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = view.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry sends the current pageNumber and flag again, so a failed load-more
                    // asks for the same page number it already moved to.
                    ll_status.showLoading(R.layout.custom_loading_view);
                    getListData();
                }
            });
        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                //隐藏软件盘
                hideKeyboard();
                // Same blank-input check as the Enter key path, with a toast instead of a request.
                if (input != null && !"".equals(input)) {
                    flag = true;
                    pageNumber = 1;
                    getListData();
                } else {
                    AbToastUtil.showToast(TheApp.instance, "请输入搜索内容");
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
        // Keeps the whole text after every edit; search paths check it for null or empty before
        // sending.
        input = editable.toString();
    }

    /**
     * 搜索
     */
    private void getListData() {
        // The vending point goes as "vcmNo" and the typed text as "productName", along with the
        // paging values.
        OkRequestParams params = new OkRequestParams();
        params.put("vcmNo", vmc_no);
        params.put("page", pageNumber);
        params.put("rows", pageSize);
        params.put("productName", input);
        // Calls from refresh, load-more or retry with blank input send nothing; they only stop the
        // indicator and ask for search text.
        if (input != null && !"".equals(input)) {
            controller.doPostRequest(Constants.Net_DOT_GOODS_LIST, params);

        } else {
            ll_recycle_view.OnRefreshCompleted();
            AbToastUtil.showToast(TheApp.instance, "请输入搜索内容");

        }
    }
}
