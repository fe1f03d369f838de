/*
 * Shows a two-pane shop page: a category list on one side and a paged, pull-to-refresh list of
 * goods for the selected category on the other. Once the fragment is prepared and visible, and
 * until categories have loaded, it requests the categories. A successful answer fills the category
 * list, settles on a category code (the saved "class_code" value, or else the first category) and
 * then requests that category's goods. Both requests go through one BaseController, and answers
 * come back through showResultView or showErrorView, which branch on the request constant.
 * Category taps and EventMain events change CLASS_CODE and reload the goods, while flag,
 * pageNumber, pageSize and endPage carry the paging state between requests.
 */
package gxs.com.cn.shop.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.task.AbTask;
import com.ugiant.task.AbTaskItem;
import com.ugiant.task.AbTaskListListener;
import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbUtilStr;
import com.ugiant.util.AbViewHolder;
import com.ugiant.widget.LinearListView;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.EventMain;
import gxs.com.cn.shop.entity.RootGoodsClassList;
import gxs.com.cn.shop.entity.RootNetDotGoodsList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.shop.GoodsDetailActivity;
import gxs.com.cn.shop.shop.SearchActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the result view of its own controller and as the click listener of the search bar.
 */
public class ShopFragment extends BaseFragment implements IResultView, View.OnClickListener {

    /**
     * Inflated once and kept, so later onCreateView calls hand back the same view tree with its
     * adapters and state.
     */
    private View view;
    private BaseController controller;
    private GridView gv;
    private MyLinearLayout ll_status_out;
    private MyLinearLayout ll_status;
    private LinearListView lv;
    /**
     * Set once the views exist; lazyLoad waits for it, together with the inherited isVisible flag,
     * before requesting data.
     */
    private boolean isPrepared;
    /**
     * Set only after a successful category answer, so lazyLoad stops requesting once it is true; a
     * failed or pending load leaves it false.
     */
    private boolean mHasLoadedOnce;

    private PulltoRefreshRecyclerView ll_recycle_view;
    /**
     * Goods currently shown; adapter_hot renders this same list, so it is cleared and refilled in
     * place rather than reassigned.
     */
    private List<RootNetDotGoodsList.ListBean> list_hote = new ArrayList<>();
    private BaseRecycleAdapter<RootNetDotGoodsList.ListBean> adapter_hot;
    private RelativeLayout rl_search;
    private AbAdapter<RootGoodsClassList.ListBean> adapter = null;
    private List<RootGoodsClassList.ListBean> list = new ArrayList<>();
    private List<RootGoodsClassList.ListBean> newList;
    private boolean loadRight = false;
    /**
     * Blocks repeat category requests once a successful answer has arrived; the empty view's retry
     * clears it first.
     */
    private boolean loadLeft = false;

    /**
     * Categories shown in lv; an item's check flag marks the selected category and sets its text
     * color.
     */
    private List<RootGoodsClassList.ListBean> list_type = new ArrayList<>();
    private AbAdapter<RootGoodsClassList.ListBean> adapter_type = null;
    private List<RootGoodsClassList.ListBean> newList_type;
    private List<RootNetDotGoodsList.ListBean> newList_hote;
    /**
     * True means the next goods answer replaces list_hote (refresh, event); false means it is
     * appended (load more).
     */
    private boolean flag = true;
    /**
     * Taken from each successful goods answer, and also set when a load-more page comes back
     * empty; while true, load-more sends no request.
     */
    private boolean endPage = false;
    /**
     * While true, the first bind of a category row checks row 0; it is cleared whenever code
     * checks a row by matching CLASS_CODE.
     */
    private boolean isFirst = true;
    /**
     * Page size and 1-based page number sent with each goods request; after a success, both are
     * overwritten with the values the server reports.
     */
    private int pageSize = 20;
    private int pageNumber = 1;
    private int totalPage;
    /**
     * Code of the selected category sent with goods requests; seeded from the shared value
     * "class_code".
     */
    private String CLASS_CODE = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the first call inflates and wires the views; lazyLoad is tried right away in case
        // the fragment is already visible.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shop, container, false);
            initViews();
            setListeners();
            isPrepared = true;
            lazyLoad();
        }
        //因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // If any of the three checks fails, this returns without a request: views not ready,
        // fragment hidden, or categories already loaded.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, which runs only once per fragment because the
        // view is kept.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void initViews() {
        // Registering here lets onEventMainThread receive EventMain posts even before any data has
        // loaded.
        EventBus.getDefault().register(this);

        // A missing or empty value is handled when the categories arrive, by falling back to the
        // first category.
        CLASS_CODE = AbSharedUtil.getString(TheApp.instance, "class_code");
        controller = new BaseController(this);
        lv = view.findViewById(R.id.lv);
        ll_status = view.findViewById(R.id.ll_status);
        ll_status_out = view.findViewById(R.id.ll_status_out);
        ll_recycle_view = view.findViewById(R.id.ll_recycle_view);
        rl_search = view.findViewById(R.id.rl_search);

        // Binds one goods row: image, name, intro, sale price and a struck-through promotion
        // price, plus a tap that opens the goods detail.
        adapter_hot = new BaseRecycleAdapter<RootNetDotGoodsList.ListBean>(getActivity(), R.layout.item_shop_goods, list_hote) {
            @Override
            public void convert(BaseRecycleHolder helper, final RootNetDotGoodsList.ListBean item, int position) {
                LinearLayout ll_item = helper.getView(R.id.ll_item);
                TextView tv_name = helper.getView(R.id.tv_name);
                TextView tv_content = helper.getView(R.id.tv_content);
                TextView tv_money = helper.getView(R.id.tv_money);
                TextView tv_oldprice = helper.getView(R.id.tv_oldshopprice);
                ImageView img = helper.getView(R.id.img);
                new AbImageLoader(getActivity()).display(img, Config.getUrl(item.getPRODUCT_URL()));
                tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
                tv_content.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));

                tv_money.setText(AbUtilStr.setString("￥" + item.getSALES_PRICE()));

                tv_oldprice.setText(AbUtilStr.setString("￥" + item.getPROMOTION_PRICE()));

                // setFlags replaces the paint's flags, so anti-aliasing is set again next to
                // strike-through.
                tv_oldprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

                // The prices are compared with ==, so this check only holds as value equality if
                // the getters return primitives. Rows are recycled, so the other branch sets the
                // view back to VISIBLE for an item whose prices differ.
                if (item.getSALES_PRICE() == item.getPROMOTION_PRICE()) {
                    //两个价格相等时隐藏原价
                    tv_oldprice.setVisibility(View.GONE);
                } else {
                    tv_oldprice.setVisibility(View.VISIBLE);
                }

                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        // The detail screen receives the item's category code and product id under
                        // these extra keys.
                        intent.putExtra("class_code", item.getCLASS_CODE());
                        intent.putExtra("id", item.getPRODUCT_ID());
                        startActivity(intent);

                    }
                });
            }
        };
        // The recycler view renders list_hote itself, so edits to that list appear after
        // adapter_hot.updateView.
        ll_recycle_view.setAdapter(adapter_hot);


        // Binds one category row; its text color shows whether the item is checked.
        adapter_type = new AbAdapter<RootGoodsClassList.ListBean>(getActivity(),
                list_type, R.layout.item_shop_text_type) {
            @Override
            public void convert(AbViewHolder viewHolder, final RootGoodsClassList.ListBean item, final int position) {
                // With no saved code, CLASS_CODE was taken from list_type.get(0), so checking row
                // 0 on the first bind keeps the highlight in step with it.
                if (isFirst) {
                    isFirst = false;
                    list_type.get(0).setCheck(true);
                }
                LinearLayout ll_item;
                TextView tv_type;
                ll_item = viewHolder.getView(R.id.ll_item);
                tv_type = viewHolder.getView(R.id.tv_type);
                tv_type.setText(AbUtilStr.setString(item.getCLASS_NAME()));
                if (item.isCheck()) {
                    //选中
                    tv_type.setTextColor(getResources().getColor(R.color.text_color_1A9671));
                } else {
                    tv_type.setTextColor(getResources().getColor(R.color.v4_text_color_black_87));
                }


                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap always resets paging to page 1 with 20 rows and moves the check
                        // mark, but only a different code sends a request.
                        loadRight = false;
                        pageNumber = 1;
                        pageSize = 20;
                        for (int i = 0; i < list_type.size(); i++) {
                            list_type.get(i).setCheck(false);
                        }
                        list_type.get(position).setCheck(true);
                        String code = list_type.get(position).getCLASS_CODE();
                        adapter_type.updateView(list_type);
                        if (!code.equals(CLASS_CODE)) {
                            CLASS_CODE = code;
                            // Clearing here means only the new category's first page is shown,
                            // whether flag is still false from a load-more or not.
                            list_hote.clear();
                            getGoodsListRight();
                        }

                    }
                });


            }
        };
        lv.setAdapter(adapter_type);


    }

    @Override
    protected void setListeners() {
        rl_search.setOnClickListener(this);
        // Pull to refresh sets flag so the answer replaces the list; for example, after scrolling
        // to page 3, a refresh requests page 1 and drops the three shown pages.
        ll_recycle_view.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
            @Override
            public void onRefresh(RecyclerView mRecyclerView) {
                flag = true;
                pageNumber = 1;
                getGoodsListRight();

            }

            @Override
            public void onLoadMore(RecyclerView mRecyclerView) {
                // Load-more appends: a pageNumber of 2, as the last answer reported, becomes 3 for
                // the request. At the end of the data, the tip is shown and the indicator closed
                // without a request.
                flag = false;
                if (!endPage) {
                    pageNumber += 1;
                    getGoodsListRight();
                } else {
                    ll_recycle_view.setTipText(getString(R.string.text_no_data));
                    ll_recycle_view.OnRefreshCompleted();
                }
            }
        });
    }

    /**
     * Called through EventBus on the main thread. The bundle must carry a non-null "class_code",
     * because code.equals is called on it directly. An unchanged code does nothing. A new code
     * moves the check mark to the matching category, if the categories are loaded, and reloads the
     * goods from page 1, replacing the shown ones.
     */
    public void onEventMainThread(EventMain event) {
        Bundle bundle = event.bundle;
        String code = bundle.getString("class_code");
        if (!code.equals(CLASS_CODE)) {
            CLASS_CODE = code;
            flag = true;
            pageNumber = 1;
            // Before the categories arrive, only CLASS_CODE changes here; the category answer
            // later checks the row that matches it.
            if (list_type != null && list_type.size() > 0) {
                for (int i = 0; i < list_type.size(); i++) {
                    if (CLASS_CODE.equals(list_type.get(i).getCLASS_CODE())) {
                        // Clearing isFirst stops the category adapter from checking row 0 on its
                        // next bind.
                        isFirst = false;
                        list_type.get(i).setCheck(true);
                    } else {
                        list_type.get(i).setCheck(false);
                    }
                }
                adapter_type.updateView(list_type);
            }

            getGoodsListRight();

        }


    }

    @Override
    protected void initData() {
        getListData();
    }

    /**
     * Builds a goods request for the current pageNumber, pageSize and CLASS_CODE; the answer is
     * matched back by the HOME_GOODS_LIST_HOT constant in showResultView and showErrorView.
     */
    private void getGoodsListRight() {
        OkRequestParams params = new OkRequestParams();
        params.put("IS_APP", 1);
        params.put("IS_NEW", 0);
        params.put("IS_COUNT", 0);
        params.put("page", pageNumber);
        params.put("rows", pageSize);
        params.put("CLASS_CODE", CLASS_CODE);
        controller.doPostRequest(Constants.HOME_GOODS_LIST_HOT, params);
    }

    /**
     * Requests the categories unless a successful answer already arrived; loadLeft only turns true
     * on success, so the error retry can call this directly.
     */
    private void getGoodsListLeft() {
        if (!loadLeft) {
            OkRequestParams params = new OkRequestParams();
            params.put("classType", 2);
            controller.doPostRequest(Constants.PRODUCT_CLASS, params);
        }
    }

    @Override
    public void showLoadView(String cmdId) {
        if (cmdId.equals(Constants.PRODUCT_CLASS))
            ll_status_out.showLoading(R.layout.custom_loading_view);
        if (cmdId.equals(Constants.HOME_GOODS_LIST_HOT))
            ll_status.showLoading(R.layout.custom_loading_view);
    }

    @Override
    public void showProgressView(String cmdId, int progress) {

    }

    /**
     * Both parsed root objects are dereferenced without a null check, so an empty body would throw
     * here. An answer without success shows the error view with its retry.
     */
    @Override
    public void showResultView(final String url, String content) {
        if (url.equals(Constants.HOME_GOODS_LIST_HOT)) {
            Gson gson = new Gson();
            RootNetDotGoodsList root = gson.fromJson(content, RootNetDotGoodsList.class);
            // A success records the server's paging state: a request for page 4 answered with
            // pageNum 4 leaves pageNumber at 4, so the next load-more asks for 5.
            if (root.isSuccess()) {
                loadRight = true;
                newList_hote = root.getList();
                endPage = root.isEndPage();
                pageSize = root.getPageSize();
                pageNumber = root.getPageNum();
                totalPage = root.getTotalPage();
                // The parsed page goes through AbTask: getList hands back newList_hote, and update
                // renders the list the task returns.
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return newList_hote;
                    }

                    @Override
                    public void update(List<?> results) {
                        List<RootNetDotGoodsList.ListBean> newList_hote = (List<RootNetDotGoodsList.ListBean>) results;

                        // A non-empty page is shown, replacing list_hote when flag is true and
                        // appending to it otherwise.
                        if (newList_hote != null && newList_hote.size() > 0) {
                            ll_status.showData();
                            //如果需要清空
                            if (flag) {
                                list_hote.clear();
                            }
                            list_hote.addAll(newList_hote);
                            adapter_hot.updateView(list_hote);
                            // The received list is cleared only after its rows have been copied
                            // into list_hote, which stays the adapter's list.
                            newList_hote.clear();
                        } else if (!flag && !list_hote.isEmpty()) {
                            // An empty load-more page ends the paging; the rows already shown stay.
                            endPage = true;
                            ll_recycle_view.setTipText(getString(R.string.text_no_data));
                        } else {
                            // Nothing to show: the empty view's swipe gesture repeats the request
                            // with the same page and category.
                            View showEmpty = ll_status.showEmpty(R.layout.custom_empty_view_fresh);
                            final SwipeRefreshLayout all_swipe = showEmpty.findViewById(R.id.all_swipe);
                            all_swipe.setColorSchemeResources(android.R.color.holo_blue_light,
                                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                                    android.R.color.holo_green_light);
                            //下拉刷新或者加载进度条变化监听
                            all_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    getGoodsListRight();
                                }
                            });
                        }


                    }
                });
                mAbTask.execute(item);

            } else {
                showErrorView(url, root.getMessage());
            }
            // Runs after both success and failure, so the pull indicator closes; it runs as soon
            // as execute returns, not from update.
            ll_recycle_view.OnRefreshCompleted();
        } else if (url.equals(Constants.PRODUCT_CLASS)) {
            Gson gson = new Gson();
            RootGoodsClassList root = gson.fromJson(content, RootGoodsClassList.class);
            if (root.isSuccess()) {
                // Marking the load done here stops lazyLoad and getGoodsListLeft from asking
                // again, even when the list turns out empty.
                mHasLoadedOnce = true;
                loadLeft = true;
                newList_type = root.getList();
                //异步处理数据
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return newList_type;
                    }

                    @Override
                    public void update(List<?> results) {
                        List<RootGoodsClassList.ListBean> newList_type = (List<RootGoodsClassList.ListBean>) results;

                        if (newList_type != null && newList_type.size() > 0) {
                            ll_status_out.showData();
                            // list_type is the adapter's list, so it is replaced in place rather
                            // than reassigned.
                            list_type.clear();
                            list_type.addAll(newList_type);
                            // With no saved code, the first category is taken and isFirst stays
                            // true, so that row is checked on binding; with a saved code, the
                            // matching row is checked here.
                            if (null == CLASS_CODE || "".equals(CLASS_CODE)) {
                                CLASS_CODE = list_type.get(0).getCLASS_CODE();
                            } else {
                                for (int i = 0; i < list_type.size(); i++) {
                                    if (CLASS_CODE.equals(list_type.get(i).getCLASS_CODE())) {
                                        isFirst = false;
                                        list_type.get(i).setCheck(true);
                                    }
                                }


                            }
                            adapter_type.updateView(list_type);
                            newList_type.clear();
                            // Goods are requested only once the categories are in place, using the
                            // current pageNumber, which is 1 on the first load.
                            getGoodsListRight();

                        } else {
                            View showEmpty = ll_status_out.showEmpty(R.layout.custom_empty_view_fresh);
                            final SwipeRefreshLayout all_swipe = showEmpty.findViewById(R.id.all_swipe);
                            all_swipe.setColorSchemeResources(android.R.color.holo_blue_light,
                                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                                    android.R.color.holo_green_light);
                            //下拉刷新或者加载进度条变化监听
                            all_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // Clearing loadLeft is needed: the success above already set
                                    // it, and getGoodsListLeft would otherwise skip the request.
                                    loadLeft = false;
                                    getGoodsListLeft();
                                }
                            });
                        }


                    }
                });
                mAbTask.execute(item);

            } else {
                // No message is passed; showErrorView shows the same fixed text for both requests.
                showErrorView(url, null);
            }
        }

    }


    @Override
    public void showErrorView(String cmdId, String error) {
        // Each branch sets a fixed message and image on its status layout, then shows an error
        // layout whose link shows the loader again and repeats the matching request.
        if (Constants.HOME_GOODS_LIST_HOT.equals(cmdId)) {
            ll_status.setText("网络有点问题！");
            ll_status.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_status.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            // setFlags leaves only the underline flag on this text's paint.
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_status.showLoading(R.layout.custom_loading_view);
                    // Repeats the goods request with the current page and category.
                    getGoodsListRight();
                }
            });

        } else if (Constants.PRODUCT_CLASS.equals(cmdId)) {
            ll_status_out.setText("网络有点问题！");
            ll_status_out.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_status_out.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_status_out.showLoading(R.layout.custom_loading_view);
                    getGoodsListLeft();
                }
            });
        }
    }


    /**
     * Data loading starts with the categories; the goods request follows from their answer in
     * showResultView.
     */
    private void getListData() {
        getGoodsListLeft();
    }


    @Override
    public void onClick(View view) {
        // Only the search bar is registered with this listener, and a tap on it opens the search
        // screen.
        switch (view.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }
}
