/*
 * Shows a paged list of the member's shop orders, requested with order type 2 and status 4, and
 * lets the user pay for, delete or confirm receipt of an order from its row. Every request goes
 * through a BaseController, which answers through the IResultView callbacks showLoadView,
 * showResultView and showErrorView, each keyed by request URL. The pull-to-refresh listeners, the
 * pay-success EventBus handler, the delete and confirm replies and the list reply all share page,
 * pageSize, endPage and refreshFlag. Callers set refreshFlag before a list request, and it decides
 * whether the reply replaces or extends the shown rows. The layout, controller, adapter and
 * EventBus registration are created once, in the first onCreateView, and onDestroy removes the
 * registration.
 */
package gxs.com.cn.shop.my;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.task.AbTask;
import com.ugiant.task.AbTaskItem;
import com.ugiant.task.AbTaskListListener;
import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbViewHolder;
import com.ugiant.widget.LinearListView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.DelOrderbean;
import gxs.com.cn.shop.entity.EventPaySuccess;
import gxs.com.cn.shop.entity.RootShoporderBean;
import gxs.com.cn.shop.entity.RootShoporderBean.ListBean;
import gxs.com.cn.shop.entity.RootShoporderBean.ListBean.OrderProdListBean;
import gxs.com.cn.shop.entity.SureBackbean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.shop.PayWayChoiseActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WaitPayShopFragment extends BaseFragment implements View.OnClickListener, IResultView {
    /**
     * Switches the screen between its loading, data, empty and error layouts.
     */
    private MyLinearLayout ll_statusallshop;
    private View view;
    /**
     * Backs the adapter, which was built with this same instance, so replies clear it or append to
     * it instead of assigning a new list.
     */
    private List<ListBean> waitPayShopLists;
    private BaseRecycleAdapter<ListBean> myadapterallshop;
    /**
     * Set after the first successful list reply; from then on lazyLoad returns early.
     */
    private boolean mHasLoadedOnce = false;
    private BaseController controller = null;
    /**
     * Holds the last parsed page; each successful list reply reassigns it and the task's getList
     * returns it.
     */
    private List<ListBean> OrderLists = new ArrayList<>();
    /**
     * Order number of the last row whose action button was pressed; the retry links for delete and
     * confirm resend with it.
     */
    private String realorderId;
    private boolean refreshFlag = false;
    /**
     * The server's end-of-data flag from the last list reply; while it is true, load-more sends no
     * request.
     */
    private boolean endPage = false;
    private int totalPage;
    /**
     * One-based page sent with the next list request; each successful reply overwrites it with the
     * server's page number.
     */
    private int page = 1;
    /**
     * Sent as "rows"; each successful reply replaces it with the server's page size.
     */
    private int pageSize = 20;
    /**
     * Becomes true only after the views exist, so lazyLoad cannot start loading before then.
     */
    private boolean isPrepared;
    private PulltoRefreshRecyclerView lvallshop;
    /**
     * Built on the first onCreateView, once the fragment is attached and getActivity() is set.
     */
    private AbImageLoader mAbImageLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls, so the views, listeners, EventBus
        // registration and first request are set up only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.item_orderview, container, false);
            mAbImageLoader = new AbImageLoader(getActivity());
            initViews();
            setListeners();
            isPrepared = true;
            // initData is empty, so lazyLoad loads nothing; the first page comes from the direct
            // getMoreOrders call that follows.
            lazyLoad();
            getMoreOrders();
        }
        // A reused view can still be attached to its old container, and Android throws if a view
        // with a parent is added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Posts one page request using the stored token and account and the current page and pageSize.
     * Callers set page and refreshFlag first; a pull-down, for example, sets page 1 and
     * refreshFlag true so the reply replaces the rows.
     */
    public void getMoreOrders() {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderType", 2);
        params.put("orderStatus", 4);
        params.put("page", page);
        params.put("rows", pageSize);
        controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS, params);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void lazyLoad() {
        // Runs only when the views are ready, the fragment is visible and no list reply has
        // succeeded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, which runs only once, when the view is first
        // built.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers posted EventPaySuccess objects to this method by its name and
     * parameter type. Only events whose bundle Type is "Shop", the value the pay button passes on,
     * reload the list.
     */
    public void onEvent(EventPaySuccess event) {
        if (event.bundle != null && event.bundle.getString("Type")
                .equals("Shop")) {
            refreshFlag = true;
            // The reload restarts at page 1 and replaces the list, as the pull-down refresh does.
            page = 1;
            getMoreOrders();
        }
    }
    @Override
    protected void initViews() {
        lvallshop = view.findViewById(R.id.lv_myView);
        ll_statusallshop = view.findViewById(R.id.ll_status);
        // The controller is created here, so getMoreOrders, delOrder and sureGet must not run
        // before initViews.
        controller = new BaseController(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        waitPayShopLists = new ArrayList<>();
        // Binds each order row: its status text, item count and total, detail links, an action
        // button chosen by status, and a nested list of its products.
        myadapterallshop = new BaseRecycleAdapter<ListBean>(getActivity(), R.layout.item_order, waitPayShopLists) {
            @Override
            public void convert(BaseRecycleHolder helper, final ListBean item, int position) {
                TextView orderStatus = helper.getView(R.id.order_status);
                TextView total_price = helper.getView(R.id.total_price);
                TextView deleteOrder = helper.getView(R.id.order_delete);
                LinearLayout getProductCode = helper.getView(R.id.ll_getproductcode);
                // Both are hidden before the status is checked because holders are recycled, and a
                // reused row would otherwise keep a button from its previous order.
                deleteOrder.setVisibility(View.GONE);
                getProductCode.setVisibility(View.GONE);

                orderStatus.setText(item.getORDER_STATUS_TIP() + "");
                // Sums the quantities of every product in the order; products with quantities 2
                // and 3 give a count of 5.
                int count = 0;
                for (int i = 0; i < item.getOrderProdList()
                        .size(); i++) {
                    count += item.getOrderProdList()
                            .get(i)
                            .getPRODUCT_NUMBER();
                }
                total_price.setText("共" + count + "件商品" + " " + "合计 " + "：￥" + item.getACTUAL_TOTAL());
                final LinearListView proLists = helper.getView(R.id.lv_myproduct);
                proLists.setVisibility(View.VISIBLE);
                LinearLayout orderinfos = helper.getView(R.id.myorderinfos);
                // Tapping a product or the order info area opens the same detail screen, with the
                // order number and order type.
                proLists.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, long id) {

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderinfoActivity.class);
                        intent.putExtra("OrderId", item.getORDER_NO());
                        intent.putExtra("Type", item.getORDER_TYPE());
                        startActivity(intent);
                    }
                });
                orderinfos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderinfoActivity.class);
                        intent.putExtra("OrderId", item.getORDER_NO());
                        intent.putExtra("Type", item.getORDER_TYPE());
                        startActivity(intent);
                    }
                });
                // Status 7 shows delete, 4 shows pay and 6 shows confirm receipt; any other status
                // leaves the button hidden.
                if (item.getORDER_STATUS() == 7) {
                    deleteOrder.setText("删除");
                    deleteOrder.setVisibility(View.VISIBLE);
                } else if (item.getORDER_STATUS() == 4) {
                    deleteOrder.setText("付款");
                    deleteOrder.setVisibility(View.VISIBLE);
                } else if (item.getORDER_STATUS() == 6) {
                    deleteOrder.setText("确认收货");
                    deleteOrder.setVisibility(View.VISIBLE);
                }
                // The click handler branches on the same statuses, so for any other status a click
                // does nothing.
                deleteOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before the request so that a failed delete or confirm can be
                        // retried from the error view.
                        realorderId = item.getORDER_NO();
                        if (item.getORDER_STATUS() == 7) {
                            delOrder(item.getORDER_NO());
                        } else if (item.getORDER_STATUS() == 4) {

                            // Opens payment with the order number, the actual total as text, and
                            // Type "Shop", which is the value onEvent checks before reloading.
                            Intent intent = new Intent(getActivity(), PayWayChoiseActivity.class);
                            intent.putExtra("orderNo", item.getORDER_NO());
                            intent.putExtra("money", item.getACTUAL_TOTAL() + "");
                            intent.putExtra("Type", "Shop");
                            startActivity(intent);
                        } else if (item.getORDER_STATUS() == 6) {
                            sureGet(item.getORDER_NO());
                        }
                    }
                });
                List<OrderProdListBean> productlists = item.getOrderProdList();
                // A new product adapter is built on every bind, over the order's own product list.
                AbAdapter<OrderProdListBean> myProAdapter = new AbAdapter<OrderProdListBean>(getActivity(), productlists, R.layout.item_product) {
                    @Override
                    public void convert(AbViewHolder viewHolder, OrderProdListBean item, int position) {
                        TextView productName = viewHolder.getView(R.id.product_name);
                        TextView productChildType = viewHolder.getView(R.id.productchild_type);
                        TextView productPrice = viewHolder.getView(R.id.product_price);
                        TextView productNumber = viewHolder.getView(R.id.product_number);
                        productNumber.setText("x" + item.getPRODUCT_NUMBER());
                        productName.setText(item.getPRODUCT_NAME());
                        productChildType.setText(item.getCLASS_NAME());
                        String price = item.getPRODUCT_PRICE() + "";
                        // Splits the price text at its "." so the whole part is shown larger; a
                        // price of 12.5 shows "12" big followed by ".5". The text must contain a
                        // ".".
                        String intes = price.substring(0, price.indexOf("."));
                        String num = price.substring(price.indexOf("."), price.length());
                        productPrice.setText(Html.fromHtml("￥" + "<big>" + intes + "</big>" + num));

                        ImageView productPic = viewHolder.getView(R.id.order_pic);
                        // Config.getUrl turns the product's stored path into the image address.
                        mAbImageLoader.display(productPic, Config.getUrl(item.getPRODUCT_URL()));

                    }
                };
                proLists.setAdapter(myProAdapter);
            }
        };
    }

    @Override
    protected void setListeners() {

        lvallshop.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
            @Override
            public void onRefresh(RecyclerView recyclerView) {
                // Pull-down starts over at page 1 and sets the flag so the reply replaces the
                // rows.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
            }

            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                refreshFlag = false;
                if (!endPage) {
                    // page only rises by one here; the reply then sets it to the server's page
                    // number, so after a reply for page 2 the next load-more asks for page 3.
                    page++;
                    getMoreOrders();
                } else {
                    // With no request sent, the indicator is stopped here, because no reply will
                    // stop it.
                    lvallshop.setTipText(getString(R.string.text_no_data));
                    lvallshop.OnRefreshCompleted();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showLoadView(String url) {
        // Only list requests show the loading layout; delete and confirm requests do not.
        if (url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)) {
            ll_statusallshop.showLoading(R.layout.custom_loading_view);
        }

    }

    @Override
    public void showResultView(String url, String content) {
        // Dispatches on the request URL; each branch parses the body into that endpoint's bean
        // with Gson.
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {

            Gson gson = new Gson();
            RootShoporderBean root = gson.fromJson(content, RootShoporderBean.class);
            boolean success = root.isSuccess();
            // The refresh indicator is stopped before success is checked, so it also stops when
            // the server reports failure.
            lvallshop.OnRefreshCompleted();
            if (success) {
                mHasLoadedOnce = true;
                totalPage = root.getTotalPage();
                endPage = root.isEndPage();
                page = root.getPageNum();
                pageSize = root.getPageSize();
                OrderLists = root.getList();
                // The parsed page is handed to an AbTaskItem: getList supplies OrderLists and
                // update receives the results and changes the views.
                AbTask mAbTask = AbTask.newInstance();

                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {

                    @Override
                    public List<?> getList() {
                        return OrderLists;
                    }

                    @Override
                    public void update(List<?> results) {
                        List<ListBean> OrderLists = (List<ListBean>) results;
                        // An empty page from a load-more while rows are shown keeps the rows and
                        // ends paging; otherwise it shows the empty view, whose own
                        // swipe-to-refresh restarts at page 1.
                        if (OrderLists != null && OrderLists.size() > 0) {
                            ll_statusallshop.showData();
                            // refreshFlag picks between replacing and appending. Pull-to-refresh
                            // and the pay-success event set it so page one replaces the rows.
                            // Load-more clears it so the next page is appended. The empty-view swipe
                            // sets it too.
                            if (refreshFlag) {
                                waitPayShopLists.clear();
                            }
                            waitPayShopLists.addAll(OrderLists);
                            myadapterallshop.updateView(waitPayShopLists);
                            // The rows were already copied into waitPayShopLists, so clearing the
                            // results leaves the shown rows unchanged.
                            OrderLists.clear();
                        } else if (!refreshFlag && waitPayShopLists.size() > 0) {
                            ll_statusallshop.showData();
                            lvallshop.setTipText(getString(R.string.text_no_data));
                        } else {

                           // The empty layout has its own SwipeRefreshLayout, since the list's own
                           // pull-to-refresh is not shown in that state.
                           SwipeRefreshLayout swipeRefreshLayout = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh).findViewById(R.id.all_swipe);
                            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
                            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    refreshFlag = true;
                                    page = 1;
                                    getMoreOrders();
                                }
                            });

                        }
                    }
                });
                mAbTask.execute(item);

                if (OrderLists.size() == 0) {

                }

                // The adapter is set again after every successful list reply.
                lvallshop.setAdapter(myadapterallshop);
            } else {
                // On failure the server's message is shown and the rows are left unchanged.
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        } else if (Constants.MEMBER_DEL_ORDER.equals(url)) {
            Gson gson = new Gson();
            // A successful delete reloads page 1 the same way a pull-down does.
            DelOrderbean root = gson.fromJson(content, DelOrderbean.class);
            if (root.isSuccess()) {
                // After a delete or confirm succeeds, the list is reloaded from page 1 and replaced
                // so the row shows its new status.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getActivity(), root.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        } else if (Constants.MEMBER_SUREGET.equals(url)) {
            Gson gson = new Gson();
            // Parsed as SureBackbean; on success the list reloads from page 1 with replacement, as
            // after a delete.
            SureBackbean root = gson.fromJson(content, SureBackbean.class);
            if (root.isSuccess()) {
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(), "您已确认收货", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getActivity(), root.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }

        }
    }

    /**
     * Each URL gets the same network-error layout, with an underlined retry link that repeats the
     * request that failed.
     */
    @Override
    public void showErrorView(String url, String msg) {
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");

            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint()
                    .setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Retries with the current page and refreshFlag, so the retried page is
                    // replaced or appended as the failed one would have been.
                    getMoreOrders();
                }
            });
        } else if (Constants.MEMBER_DEL_ORDER.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");

            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint()
                    .setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Resends the delete for the order saved when its button was pressed.
                    delOrder(realorderId);
                }
            });
        } else if (Constants.MEMBER_SUREGET.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint()
                    .setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Resends the confirm-receipt request for the order saved when its button was
                    // pressed.
                    sureGet(realorderId);
                }
            });
        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }

    /**
     * Posts the confirm-receipt request; its reply goes to the MEMBER_SUREGET branches of
     * showResultView or showErrorView.
     */
    private void sureGet(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        controller.doPostRequest(Constants.MEMBER_SUREGET, params);
    }

    /**
     * Posts the delete request; its reply goes to the MEMBER_DEL_ORDER branches of showResultView
     * or showErrorView.
     */
    private void delOrder(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        controller.doPostRequest(Constants.MEMBER_DEL_ORDER, params);
    }
}
