/*
 * Shows a paged, pull-to-refresh list of the member's orders, with a per-row action button and
 * links to order details and logistics. Each request goes through one BaseController built with
 * this fragment as its IResultView; replies come back to showLoadView, showResultView or
 * showErrorView, which tell the calls apart by URL. Shared state lives in fields: page,
 * refreshFlag and endPage decide whether a reply replaces or extends allShopLists, and realorderId
 * remembers the last order acted on so an error retry can resend it. After a successful receipt
 * confirmation the fragment posts an EventBus event, and its own onEvent handler then reloads the
 * list from page 1.
 */
package gxs.com.cn.shop.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.DelOrderbean;
import gxs.com.cn.shop.entity.EventGetSuccess;
import gxs.com.cn.shop.entity.RootShoporderBean;
import gxs.com.cn.shop.entity.SureBackbean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WaitGetFragment extends BaseFragment implements View.OnClickListener,IResultView {

    /**
     * Root view, inflated once and reused whenever onCreateView runs again for this fragment
     * instance.
     */
    private View view;

    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;

    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private boolean mHasLoadedOnce = false;

    private PulltoRefreshRecyclerView lvallshop;
    private BaseRecycleAdapter<RootShoporderBean.ListBean>myadapterallshop;
    private MyLinearLayout ll_statusallshop;
    private BaseController controller = null;
    /**
     * Backing list of the row adapter; it holds every order shown so far, across all pages loaded.
     */
    private List<RootShoporderBean.ListBean> allShopLists;
    /**
     * Rows of the most recent list reply only; they are copied into allShopLists and then cleared.
     */
    private List<RootShoporderBean.ListBean> OrderLists = new ArrayList<>();
    /**
     * True when the next list reply must replace the shown rows, as after a refresh, delete or
     * confirm. False when it must be appended, as after a load-more.
     */
    private boolean refreshFlag = true;
    /**
     * Server's end-of-list flag from the last successful list reply; while true, load-more sends
     * no request.
     */
    private boolean endPage = false;
    /**
     * Page number sent with the next list request; each successful reply overwrites it with the
     * server's pageNum.
     */
    private int page = 1;
    private int pageSize = 20;
    private int totalPage;
    private AbImageLoader mAbImageLoader;
    private AlertDialog alertDialog = null;
    /**
     * Order number of the last row whose action button was pressed; showErrorView's retry links
     * resend delete or confirm with it.
     */
    private String realorderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only on the first call. Later calls return the cached view, so listeners, the
        // adapter and the EventBus registration are made once per fragment instance.
        if (null == view) {
            view = inflater.inflate(R.layout.item_orderview, container, false);
            mAbImageLoader = new AbImageLoader(getActivity());
            initViews();
            setListeners();
            isPrepared = true;
            lazyLoad();
            // Fetches the first page at once, whatever lazyLoad decided, because initData is
            // empty.
            getMoreOrders();

        }
        // A cached view may still be attached to the container of an earlier creation. Android
        // lets a view have only one parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * EVentBus确认收货成功
     */
    public void onEvent(EventGetSuccess event){
        Bundle bundle = event.bundle;
        // Only events tagged "Shop" reload this list; a null bundle is ignored.
        if ((bundle!=null)&&(bundle.getString("Type").equals("Shop"))){
            // A confirmed receipt removes the order from this status, so the list is rebuilt
            // from page 1 rather than appended to, as the pull-down refresh does.
            refreshFlag = true;
            page = 1;
            getMoreOrders();
        }
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // Proceeds only when the views exist, the fragment is visible and no list reply has yet
        // succeeded, since showResultView sets mHasLoadedOnce.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        initData();
    }


    @Override
    protected void initViews() {
        lvallshop = view.findViewById(R.id.lv_myView);
        ll_statusallshop = view.findViewById(R.id.ll_status);
        controller = new BaseController(this);
        allShopLists = new ArrayList<>();
        // Registering here means onEvent receives EventGetSuccess, including the one this fragment
        // posts itself after confirming receipt.
        EventBus.getDefault().register(this);
        // One adapter is created over allShopLists; later replies change that list and call
        // updateView rather than building a new adapter.
        myadapterallshop = new BaseRecycleAdapter<RootShoporderBean.ListBean>(getActivity(),R.layout.item_order,allShopLists) {
            @Override
            public void convert(final BaseRecycleHolder helper,final RootShoporderBean.ListBean item, int position) {
                TextView orderStatus = helper.getView(R.id.order_status);
                TextView total_price = helper.getView(R.id.total_price);
                TextView deleteOrder = helper.getView(R.id.order_delete);
                TextView seelogistics = helper.getView(R.id.seelogistics);
                LinearLayout getProductCode = helper.getView(R.id.ll_getproductcode);
                // Rows are recycled, so the button and code panel are hidden first. Otherwise a
                // row reused from an order with a visible button would keep it. The status checks
                // below show the button again where needed.
                deleteOrder.setVisibility(View.GONE);
                getProductCode.setVisibility(View.GONE);
                orderStatus.setText(""+item.getORDER_STATUS_TIP());
                // Sums PRODUCT_NUMBER over the order's products. For example, quantities 2 and 1
                // give 3, so the line reads "共3件商品 合计 ：￥" followed by ACTUAL_TOTAL.
                int count = 0;
                for (int i = 0; i < item.getOrderProdList().size(); i++) {
                    count = count + item.getOrderProdList().get(i).getPRODUCT_NUMBER();
                }
                total_price.setText("共"+count+"件商品 合计 ："+"￥"+item.getACTUAL_TOTAL());
                LinearListView proLists = helper.getView(R.id.lv_myproduct);
                proLists.setVisibility(View.VISIBLE);
                LinearLayout orderinfos = helper.getView(R.id.myorderinfos);
                //设置明细点击
                proLists.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, long id) {

                        Intent intent = new Intent();
                        intent.setClass(WaitGetFragment.this.getActivity(),OrderinfoActivity.class);
                        intent.putExtra("OrderId",item.getORDER_NO());
                        intent.putExtra("Type",item.getORDER_TYPE());
                        WaitGetFragment.this.startActivity(intent);
                    }
                });
                orderinfos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(WaitGetFragment.this.getActivity(),OrderinfoActivity.class);
                        intent.putExtra("OrderId",item.getORDER_NO());
                        intent.putExtra("Type",item.getORDER_TYPE());
                        WaitGetFragment.this.startActivity(intent);
                    }
                });

                // The logistics link is always shown in this list. It passes the first product's
                // picture, so it expects the order to hold at least one product.
                seelogistics.setVisibility(View.VISIBLE);
                seelogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WaitGetFragment.this.getActivity(), MylogisticsActivity.class);
                        intent.putExtra("orderNo", item.getORDER_NO());
                        intent.putExtra("expressNo", item.getDELIVER_NO());
                        intent.putExtra("proType", item.getORDER_TYPE());
                        intent.putExtra("DELIVER_TYPE_TIP", item.getDELIVER_TYPE_TIP());
                        intent.putExtra("proPic", item.getOrderProdList().get(0).getPRODUCT_URL());
                        WaitGetFragment.this.startActivity(intent);
                    }
                });
                // Button text follows ORDER_STATUS: 7 delete, 4 pay, 6 confirm receipt, 5 view
                // logistics. Any other status leaves the button hidden.
                if(item.getORDER_STATUS()==7){
                    deleteOrder.setText("删除");
                    deleteOrder.setVisibility(View.VISIBLE);

                }else if(item.getORDER_STATUS()==4){
                    deleteOrder.setText("付款");
                    deleteOrder.setVisibility(View.VISIBLE);
                }else if(item.getORDER_STATUS()==6){
                    deleteOrder.setText("确认收货");
                    deleteOrder.setVisibility(View.VISIBLE);
                }else if(item.getORDER_STATUS()==5){
                    deleteOrder.setText("查看物流");
                    deleteOrder.setVisibility(View.VISIBLE);
                }


                // The click handler re-checks the same status values, so each label and its action
                // stay paired.
                deleteOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saved before the action runs, so a failed delete or confirm can be
                        // retried from the error view.
                        realorderId  = item.getORDER_NO();
                        if(item.getORDER_STATUS()==7){
                            delOrder(item.getORDER_NO());
                        }else if(item.getORDER_STATUS()==4){
                            // 付款不在此处处理
                        }else if(item.getORDER_STATUS()==6){

                            // Confirmation goes through a dialog first; only its sure button calls
                            // sureGet.
                            showAlertSure(item.getORDER_NO());
                        }else if(item.getORDER_STATUS()==5){
                            // Unlike the seelogistics link, this intent carries no order extras.
                            Intent intent = new Intent(WaitGetFragment.this.getActivity(), MylogisticsActivity.class);
                            WaitGetFragment.this.startActivity(intent);
                        }
                    }
                });
                List<RootShoporderBean.ListBean.OrderProdListBean> productlists = item.getOrderProdList();
                // Each order row gets its own inner adapter over that order's product list,
                // rebuilt every time the row is bound.
                AbAdapter<RootShoporderBean.ListBean.OrderProdListBean> myProAdapter = new AbAdapter<RootShoporderBean.ListBean.OrderProdListBean>(WaitGetFragment.this.getActivity(),productlists,R.layout.item_product) {
                    @Override
                    public void convert(AbViewHolder viewHolder, RootShoporderBean.ListBean.OrderProdListBean item, int position) {
                        TextView productName = viewHolder.getView(R.id.product_name);
                        TextView productChildType = viewHolder.getView(R.id.productchild_type);
                        TextView productPrice = viewHolder.getView(R.id.product_price);
                        TextView productNumber = viewHolder.getView(R.id.product_number);
                        productNumber.setText("x"+item.getPRODUCT_NUMBER());
                        productName.setText(item.getPRODUCT_NAME());
                        productChildType.setText(item.getCLASS_NAME());
                        // The price text is split at its first dot so the whole part is drawn
                        // larger. For example, "12.5" gives "12" inside big tags and ".5" after
                        // it. The code assumes the text contains a dot.
                        String price = ""+item.getPRODUCT_PRICE();
                        String intes = price.substring(0, price.indexOf("."));
                        String num = price.substring(price.indexOf("."),price.length());
                        productPrice.setText(Html.fromHtml("￥<big>" + intes + "</big>" + num));
                        ImageView productPic = viewHolder.getView(R.id.order_pic);
                        mAbImageLoader.display(productPic,Config.getUrl(item.getPRODUCT_URL()));
                    }
                };
                proLists.setAdapter(myProAdapter);
            }

        };

    }
    /**
     * 确认收货
     */
    public void showAlertSure(final String orderId){
        // The dialog is kept in the alertDialog field so its own buttons can close it. Both close
        // it first; only the sure button then starts the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sure_getpro,null);
        TextView cancle = view.findViewById(R.id.cancel_getpro);
        TextView sure = view.findViewById(R.id.sure_getpro);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != alertDialog){
                    alertDialog.cancel();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != alertDialog){
                    alertDialog.cancel();
                }
                sureGet(orderId);
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Set after show, so back presses and outside taps no longer dismiss it; only the two
        // buttons close it.
        alertDialog.setCancelable(false);
    }

    /**
     * Sends the stored token and account with fixed orderType and orderStatus values and the
     * current page and size. Callers set page and refreshFlag first, and the reply decides whether
     * rows are replaced or appended.
     */
    public void getMoreOrders() {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderType", 2);
        params.put("orderStatus",6);
        params.put("page",page);
        params.put("rows",pageSize);

        controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS, params);
    }

    @Override
    protected void setListeners() {
        lvallshop.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
            @Override
            public void onRefresh(RecyclerView recyclerView) {
                // Pull-down starts over at page 1 and marks the reply to replace the shown rows.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
            }

            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // Set even when no request follows, so a later empty reply counts as an append.
                refreshFlag = false;
                // With endPage already reported, no request is sent. The tip is shown and the
                // refresh indicator stopped, so the footer does not keep spinning.
                if (!endPage) {
                    page = page + 1;
                    getMoreOrders();
                }else{
                    lvallshop.setTipText(getString(R.string.text_no_data));
                    lvallshop.OnRefreshCompleted();
                }
            }
        });
    }
    /**
     * 确认收货
     */
    private void sureGet(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        // The reply arrives in showResultView's MEMBER_SUREGET branch, which posts the success
        // event.
        controller.doPostRequest(Constants.MEMBER_SUREGET, params);
    }
    /**
     * 删除订单
     */
    private void delOrder(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        // The reply arrives in showResultView's MEMBER_DEL_ORDER branch, which reloads page 1 on
        // success.
        controller.doPostRequest(Constants.MEMBER_DEL_ORDER, params);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void showLoadView(String url) {
        // Only list requests swap in the loading layout; delete and confirm requests leave the
        // current rows on screen.
        if (url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)){
            ll_statusallshop.showLoading(R.layout.custom_loading_view);
        }
    }


    @Override
    public void showResultView(String url, String content) {
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
            Gson gson = new Gson();
            RootShoporderBean root = gson.fromJson(content, RootShoporderBean.class);
            boolean success = root.isSuccess();
            // The refresh or load-more indicator is stopped before the success check, so it also
            // stops when the server reports failure.
            lvallshop.OnRefreshCompleted();
            if(success){
                // Any successful list reply marks the fragment as loaded, so lazyLoad does nothing
                // after this.
                mHasLoadedOnce =true;
                totalPage = root.getTotalPage();
                endPage = root.isEndPage();
                // Paging state comes from the server: its pageNum and pageSize replace the local
                // values, and the next load-more adds one to pageNum.
                page = root.getPageNum();
                pageSize = root.getPageSize();
                OrderLists = root.getList();
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                // The listener's getList returns the parsed page held in OrderLists, and update
                // receives the rows to show.
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return OrderLists;
                    }

                    @Override
                    public void update(List<?> results) {
                        // Local name shadowing the field; the clear below empties the list that
                        // update was handed.
                        List<RootShoporderBean.ListBean> OrderLists = (List<RootShoporderBean.ListBean>) results;
                        // An empty page from a load-more while rows are shown keeps the rows and
                        // ends paging; otherwise it shows the empty view, whose own swipe refresh
                        // restarts at page 1.
                        if ((OrderLists != null) && (OrderLists.size() >0)) {
                            ll_statusallshop.showData();

                            if (refreshFlag) {

                                // Replacement happens only after a non-empty reply, so a refresh
                                // that returns nothing does not clear rows here; it falls to the
                                // empty view branch instead.
                                allShopLists.clear();
                            }
                            allShopLists.addAll(OrderLists);
                            myadapterallshop.updateView(allShopLists);
                            // Emptied after its rows are copied, since allShopLists now holds
                            // them.
                            OrderLists.clear();
                        } else if (!refreshFlag && allShopLists.size() > 0) {
                            ll_statusallshop.showData();
                            lvallshop.setTipText(getString(R.string.text_no_data));
                        } else {
                            // The empty layout has its own SwipeRefreshLayout, because the
                            // recycler view is not on screen while the empty view shows.
                            SwipeRefreshLayout swipeRefreshLayout = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh).findViewById(R.id.all_swipe);
                            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                                    android.R.color.holo_green_light);
                            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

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
                // Attaches the shared adapter, whose data is allShopLists, after each successful
                // list reply.
                lvallshop.setAdapter(myadapterallshop);
            }else{
                // Failure replies show the server's message and leave the current rows and paging
                // state as they were.
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        } else if(Constants.MEMBER_DEL_ORDER.equals(url)) {
            Gson gson = new Gson();
            DelOrderbean root = gson.fromJson(content, DelOrderbean.class);
            // A successful delete reloads from page 1 rather than removing the row locally, so the
            // list matches the server.
            if (root.isSuccess()) {
                // After a delete the list is reloaded from page 1 and replaced.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                // A failed delete shows the server's message twice: once as a toast and once
                // through LoginUtils.
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }else if(Constants.MEMBER_SUREGET.equals(url)) {
            Gson gson = new Gson();
            SureBackbean root = gson.fromJson(content, SureBackbean.class);
            if (root.isSuccess()) {
                Bundle bundle = new Bundle();
                bundle.putString("Type","Shop");
                EventGetSuccess eventGetSuccess = new EventGetSuccess(bundle);
                // The posted event reaches this fragment's onEvent, which reloads page 1. Any
                // other subscriber registered on the default bus receives it too.
                EventBus.getDefault().post(eventGetSuccess);
                Toast.makeText(getActivity(), "您已确认收货", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }
    }

    @Override
    public void showErrorView(String url, String msg) {
        // Each branch replaces the content with the network-error layout and underlines a retry
        // link that resends the same kind of request.
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击后再次请求
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // The retry keeps the current page and refreshFlag, so it repeats the request
                    // that failed.
                    getMoreOrders();
                }
            });
        }else if(Constants.MEMBER_DEL_ORDER.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击后再次请求
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Retries with realorderId, the order whose button was last pressed, not one
                    // stored per request.
                    delOrder(realorderId);
                }
            });
        }else if(Constants.MEMBER_SUREGET.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击后再次请求
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Retries with realorderId, which the row's button set before the confirmation
                    // dialog was shown.
                    sureGet(realorderId);
                }
            });
        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }
}
