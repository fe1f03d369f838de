/*
 * Shows the member's mall orders as a paged, pull-to-refresh list. From each row the user can
 * delete an order in status 7 or start payment for one in status 4. Every network call goes
 * through one BaseController, and its answers come back to showLoadView, showResultView and
 * showErrorView keyed by request URL, so those three methods are where each result is handled. The
 * fields page, refreshFlag and endPage are shared by the scroll listeners, the pay-success event
 * and the response handler. Callers set them before getMoreOrders, and the response then replaces
 * or extends allShopLists. A successful delete or receipt confirmation never edits the list in
 * place; it reloads page 1.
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
import gxs.com.cn.shop.entity.EventPaySuccess;
import gxs.com.cn.shop.entity.RootOrderBean;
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

/**
 * 全部商城订单列表
 *
 */
public class AllMallFragment extends BaseFragment implements View.OnClickListener, IResultView {
    /**
     * Set true by the first successful list response; once true, lazyLoad stops calling initData.
     */
    private boolean mHasLoadedOnce = false;
    private BaseController controller = null;
    /**
     * Holds only the latest response page; its rows are copied into allShopLists and then it is
     * cleared.
     */
    private List<RootOrderBean.ListBean> OrderLists = new ArrayList<>();
    /**
     * Becomes true once the views and listeners exist, which lazyLoad requires before it does
     * anything.
     */
    private boolean isPrepared;
    /**
     * True means the next list response replaces the shown rows, false means it is appended; each
     * trigger sets it before requesting.
     */
    private boolean refreshFlag = true;
    /**
     * Copied from the server response; once true, load-more stops requesting and shows the no-data
     * tip instead.
     */
    private boolean endPage = false;
    /**
     * 1-based page number sent with each list request; overwritten by the page number the server
     * reports back.
     */
    private int page = 1;
    /**
     * Rows per request; replaced by the server's page size after each successful response.
     */
    private int pageSize = 20;
    private int totalPage;
    /**
     * Inflated once and kept, so later onCreateView calls return the same tree with its adapter
     * and rows.
     */
    private View view;
    /**
     * Backing list of the adapter, holding every row shown so far across all loaded pages.
     */
    private List<RootOrderBean.ListBean> allShopLists;
    private BaseRecycleAdapter<RootOrderBean.ListBean> myadapterallshop;
    private PulltoRefreshRecyclerView lvallshop;
    private MyLinearLayout ll_statusallshop;
    /**
     * Order number of the last tapped row button; error retries for delete and receipt
     * confirmation send this number again.
     */
    private String realorderId;
    private AbImageLoader mAbImageLoader;
    /**
     * The dialog most recently built by showAlertSure, kept so its own buttons can close it.
     */
    private AlertDialog alertDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 防止重复加载布局
        if (view == null) {
            // Everything up to getMoreOrders runs only on the first call. initViews needs view
            // set, and isPrepared must be true before lazyLoad or its guard returns at once. The
            // first page is then requested whether or not the fragment is visible.
            mAbImageLoader = new AbImageLoader(getActivity());
            view = inflater.inflate(R.layout.item_orderview, container,
                    false);
            initViews();
            setListeners();
            isPrepared = true;
            lazyLoad();
            getMoreOrders();
        }
        // 防止重复 onCreateView 时 view 已有 parent
        ViewGroup parent = (ViewGroup) view.getParent();
        // A View can have only one parent, and adding one that still has a parent throws, so the
        // cached tree is detached from its old container before it is returned.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
 protected void lazyLoad() {
         // Goes on only when the views exist, the fragment is visible and no list response has
         // succeeded yet.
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
        // Registration happens once per fragment instance because initViews only runs while view
        // is null; onDestroy unregisters it.
        EventBus.getDefault().register(this);
         // Binds one order per row: status text, item count and total, a nested product list, and
         // an action button chosen by order status.
         myadapterallshop = new BaseRecycleAdapter<RootOrderBean.ListBean>(getActivity(),R.layout.item_order,allShopLists) {
             @Override
             public void convert(BaseRecycleHolder helper, final RootOrderBean.ListBean item, int position) {
                 TextView orderStatus = helper.getView(R.id.order_status);
                 TextView total_price = helper.getView(R.id.total_price);
                 TextView deleteOrder = helper.getView(R.id.order_delete);
                 LinearLayout getproductcode = helper.getView(R.id.ll_getproductcode);
                 // Both optional controls start hidden on every bind so a row cannot keep a button
                 // from the order it displayed before.
                 getproductcode.setVisibility(View.GONE);
                 deleteOrder.setVisibility(View.GONE);
                 orderStatus.setText(""+item.getORDER_STATUS_TIP());
                 // Adds up PRODUCT_NUMBER over the order's products; for quantities 2 and 3 the
                 // row reads 共5件商品 followed by ACTUAL_TOTAL.
                 int count = 0;
                 for (int i=0;i<item.getOrderProdList().size();i++){
                     count = count+item.getOrderProdList().get(i).getPRODUCT_NUMBER();
                 }
                 total_price.setText("共"+count+"件商品 合计 ："+"￥"+item.getACTUAL_TOTAL());
                 LinearListView proLists = helper.getView(R.id.lv_myproduct);
                 proLists.setVisibility(View.VISIBLE);
                 LinearLayout orderinfos = helper.getView(R.id.myorderinfos);
                 // Tapping a product line or the order header opens the same detail screen,
                 // passing the order type and order number.
                 proLists.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                     @Override
                     public void onItemClick(LinearListView parent, View view, int position, long id) {
                         Intent intent = new Intent();
                         intent.setClass(getActivity(), OrderinfoActivity.class);
                         intent.putExtra("Type",item.getORDER_TYPE());
                         intent.putExtra("OrderId",item.getORDER_NO());
                         startActivity(intent);
                     }
                 });
                 orderinfos.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Intent intent = new Intent();
                         intent.setClass(getActivity(), OrderinfoActivity.class);
                         intent.putExtra("Type",item.getORDER_TYPE());
                         intent.putExtra("OrderId",item.getORDER_NO());
                         startActivity(intent);
                     }
                 });
                 // Status 7 shows a delete button and status 4 shows a pay button. Any other
                 // status keeps the button hidden, as set at the top of convert.
                 if (item.getORDER_STATUS() == 7){
                     deleteOrder.setText("删除");
                     deleteOrder.setVisibility(View.VISIBLE);
                 }else if (item.getORDER_STATUS() == 4){
                     deleteOrder.setText("付款");
                     deleteOrder.setVisibility(View.VISIBLE);
                 }
                 // Attached on every row but acts only for status 7, which asks for confirmation
                 // first, and status 4, which opens payment with the order number, the total as
                 // text and the type Mall.
                 deleteOrder.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // Remembered so showErrorView can resend a failed request for this same
                         // order.
                         realorderId = item.getORDER_NO();
                         if (item.getORDER_STATUS()==7){
                             showAlertSure(item.getORDER_NO(),"DelOrder");
                         }else if (item.getORDER_STATUS() == 4){
                             Intent intent = new Intent(getActivity(),PayWayChoiseActivity.class);
                             intent.putExtra("orderNo",item.getORDER_NO());
                             intent.putExtra("money",""+item.getACTUAL_TOTAL());
                             intent.putExtra("Type","Mall");
                             startActivity(intent);
                         }
                     }
                 });
                 List<RootOrderBean.ListBean.OrderProdListBean> productlists = item.getOrderProdList();
                 // A new product adapter is built on each bind from this order's own product list.
                 AbAdapter<RootOrderBean.ListBean.OrderProdListBean> myProAdapter = new AbAdapter<RootOrderBean.ListBean.OrderProdListBean>(getActivity(), productlists, R.layout.item_product) {
                     @Override
                     public void convert(AbViewHolder abViewHolder, RootOrderBean.ListBean.OrderProdListBean item, int position) {
                         TextView productName = abViewHolder.getView(R.id.product_name);
                         TextView productChildType = abViewHolder.getView(R.id.productchild_type);
                         TextView productPrice = abViewHolder.getView(R.id.product_price);
                         TextView productNumber = abViewHolder.getView(R.id.product_number);
                         productNumber.setText("x"+item.getPRODUCT_NUMBER());
                         productName.setText(item.getPRODUCT_NAME());
                         productChildType.setText(item.getCLASS_NAME());
                         // The price text is split at its first dot: 12.5 gives 12 in a larger
                         // font followed by .5 at normal size.
                         String price = "" +item.getPRODUCT_PRICE();
                         String intes = price.substring(0, price.indexOf("."));
                         String num = price.substring(price.indexOf("."), price.length());
                         productPrice.setText(Html.fromHtml("￥" + "<big>" + intes + "</big>" + num));
                         ImageView productPic = abViewHolder.getView(R.id.order_pic);
                         mAbImageLoader.display(productPic, Config.getUrl(item.getPRODUCT_URL()));
                     }
                 };
                 proLists.setAdapter(myProAdapter);
             }
         };
        lvallshop.setAdapter(myadapterallshop);
    }

    /**
     * Builds a confirmation dialog whose title and confirm action depend on type: DelOrder deletes
     * orderId and GetPro confirms its receipt. Any other value keeps the layout's own title, and
     * confirm then only closes the dialog.
     */
    public void showAlertSure(final String orderId, final String type){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sure_getpro, null);
        TextView cancle = layout.findViewById(R.id.cancel_getpro);
        TextView title = layout.findViewById(R.id.alert_title);
        TextView sure = layout.findViewById(R.id.sure_getpro);
        if (type.equals("DelOrder")){
            title.setText("确认删除订单？");
        }else if (type.equals("GetPro")){
            title.setText("确认已经收到货物？");
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog!=null){
                    alertDialog.cancel();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog!=null){
                    alertDialog.cancel();
                }
                if (type.equals("DelOrder")){
                    delOrder(orderId);
                }else if (type.equals("GetPro")){
                    sureGet(orderId);
                }
            }
        });
        builder.setView(layout);
        // Stored before show so the button listeners, which run later, can cancel this dialog.
        alertDialog = builder.create();
        alertDialog.show();
        // With cancelable turned off, back presses and outside taps do not close the dialog; only
        // its two buttons do.
        alertDialog.setCancelable(false);
    }

    @Override
     public void onClick(View v) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it the bus would keep delivering
        // pay-success events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests one page of orders using the current page and pageSize, with the stored token and
     * account identifying the member. orderType is fixed at 3 and orderStatus is sent empty. The
     * answer arrives in showResultView or showErrorView under this URL.
     */
    public void getMoreOrders(){
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance,"TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderType",3);
        params.put("orderStatus","");
        params.put("page",page);
        params.put("rows",pageSize);
        controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS,params);
    }

    //刷新
    public void onEvent(EventPaySuccess event){
        // EventBus delivers EventPaySuccess here because of the onEvent method name. Only events
        // whose bundle Type is Mall, the type passed to PayWayChoiseActivity, reload the list from
        // page 1.
        if (event.bundle != null && event.bundle.getString("Type").equals("Mall")) {
            refreshFlag = true;
            page = 1;
            getMoreOrders();
        }
    }

    @Override
     protected void setListeners() {
      // Pull-down reloads page 1 in replace mode; reaching the end appends the next page unless
      // the last response reported the end.
      lvallshop.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
                @Override
                public void onRefresh(RecyclerView recyclerView) {
                    refreshFlag = true;
                    page = 1;
                    getMoreOrders();
                }

             @Override
             public void onLoadMore(RecyclerView recyclerView) {
                 refreshFlag = false;
                 if (!endPage) {
                     // Example: after page 1 comes back with endPage false, page becomes 2 and its
                     // rows are appended because refreshFlag is false.
                     page += 1;
                     getMoreOrders();
                 }else{
                     lvallshop.setTipText(getString(R.string.text_no_data));
                     // Stops the loading indicator here, since no request was sent and no response
                     // will arrive to stop it.
                     lvallshop.OnRefreshCompleted();
                 }
             }
         });
     }

    /**
     * Posts a receipt confirmation for one order; a successful answer reloads the list from page
     * 1.
     */
    private void sureGet(String orderNo){
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance,"TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderNo",orderNo);
        controller.doPostRequest(Constants.MEMBER_SUREGET,params);
    }
    /**
     * Posts a delete for one order; showResultView reloads the list on success and shows the
     * server message on failure.
     */
    private void delOrder(String orderNo){
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance,"TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderNo",orderNo);
        controller.doPostRequest(Constants.MEMBER_DEL_ORDER,params);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void showLoadView(String url) {
        // Only the list request switches the status layout to loading; delete and receipt requests
        // show nothing at their start.
        if (url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)){
            ll_statusallshop.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showResultView(String url, String result) {
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)){
            Gson gson = new Gson();
            RootOrderBean root = gson.fromJson(result,RootOrderBean.class);
            final boolean success = root.isSuccess();
            // The refresh indicator is stopped whether the server reports success or failure.
            lvallshop.OnRefreshCompleted();
            if (success){
                mHasLoadedOnce = true;
                // Server paging values overwrite the local ones, so the next load-more counts on
                // from the page the server actually returned.
                totalPage =  root.getTotalPage();
                endPage = root.isEndPage();
                page = root.getPageNum();
                pageSize = root.getPageSize();
                OrderLists = root.getList();
                // The task item's getList supplies this page and its update callback merges the
                // rows into the visible list.
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList()
                    {

                        return OrderLists;
                    }

                    @Override
                    public void update(List<?> results)
                    {
                        // The results are cast back to order rows; this local name hides the field
                        // of the same name.
                        List<RootOrderBean.ListBean> OrderLists = (List<RootOrderBean.ListBean>) results;
                        if(OrderLists != null && OrderLists.size() > 0)
                        {
                            ll_statusallshop.showData();
                            // In refresh mode the old rows are dropped first: a pull refresh
                            // returning 20 orders leaves exactly those 20, while a load-more
                            // returning 20 after 20 shows 40.
                            if(refreshFlag){
                                allShopLists.clear();
                            }
                            allShopLists.addAll(OrderLists);
                            myadapterallshop.updateView(allShopLists);
                            // The page list is emptied once its rows are copied, since
                            // allShopLists now holds them.
                            OrderLists.clear();
                        }else if (!refreshFlag && allShopLists.size() > 0) {
                            // An empty load-more page ends the paging; the rows already shown stay.
                            ll_statusallshop.showData();
                            lvallshop.setTipText(getString(R.string.text_no_data));
                        }else {
                            // The empty view has its own swipe-to-refresh, which reloads from page 1
                            // the way a pull refresh does.
                            View emptyView = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh);
                            SwipeRefreshLayout swipeRefreshLayout = emptyView.findViewById(R.id.all_swipe);
                            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                                    android.R.color.holo_green_light);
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
                if(OrderLists.size() == 0){
                }
            }else {
                // On a failed list response the server message is shown through LoginUtils and the
                // rows already shown stay as they are.
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }else if (Constants.MEMBER_DEL_ORDER.equals(url)){
            Gson  gson = new Gson();
            DelOrderbean root = gson.fromJson(result,DelOrderbean.class);
            if (root.isSuccess()){
                // After a successful delete, the list is fetched again from page 1 in refresh mode
                // rather than being edited locally.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }else if (Constants.MEMBER_SUREGET.equals(url)){
            Gson  gson = new Gson();
            SureBackbean root = gson.fromJson(result,SureBackbean.class);
            if (root.isSuccess()){
                // Same reload as after a delete: page 1 in refresh mode, so the confirmed order
                // shows its new status.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(),"您已确认收货",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }
    }

    /**
     * Each request type gets the same network error layout, with an underlined retry link that
     * shows loading and resends that same request.
     */
    @Override
    public void showErrorView(String url, String result) {
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)){
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View view = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = view.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry keeps the current page and refreshFlag, so a failed load-more is
                    // retried as the same page and still appends.
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    getMoreOrders();
                }
            });
        }else if (Constants.MEMBER_DEL_ORDER.equals(url)){
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View view = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = view.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Resends the delete for realorderId, the order whose row button was tapped
                    // last.
                    delOrder(realorderId);
                }
            });
        }else if (Constants.MEMBER_SUREGET.equals(url)){
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View view = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = view.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    sureGet(realorderId);
                }
            });
        }
    }
    @Override
    public void showProgressView(String url, int progress) {

    }

}
