/*
 * Shows the orders for the account stored in shared preferences as a paged, pull-to-refresh list,
 * with a per-order action that depends on its status: delete, pay, confirm receipt or view
 * logistics. Every server call goes through one BaseController, whose results come back to
 * showLoadView, showResultView or showErrorView, each branching on the request URL. A list load
 * uses page and refreshFlag to decide whether the returned rows replace or extend allShopLists,
 * and each successful reply resets page, pageSize and endPage. After a successful delete or
 * receipt confirmation the fragment posts an EventBus event tagged "Shop", receives it itself in
 * onEvent, and reloads from page 1. The EventBus registration made in initViews is released in
 * onDestroy.
 */
package gxs.com.cn.shop.my;

import android.app.AlertDialog;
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

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.DelOrderbean;
import gxs.com.cn.shop.entity.EventDeleteSuccess;
import gxs.com.cn.shop.entity.EventGetSuccess;
import gxs.com.cn.shop.entity.EventPaySuccess;
import gxs.com.cn.shop.entity.RootShoporderBean;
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
 * Implements IResultView so the BaseController created in initViews can report loading, results
 * and errors back here; onClick and showProgressView are left empty.
 */
public class AllShopFragment extends BaseFragment implements View.OnClickListener, IResultView {
    /**
     * Root view inflated once and reused; onCreateView detaches it from any previous parent before
     * returning it again.
     */
    private View view;
    private PulltoRefreshRecyclerView lvallshop;
    private MyLinearLayout ll_statusallshop;
    /**
     * Set once views and listeners exist; lazyLoad does nothing before that.
     */
    private boolean isPrepared;
    /**
     * Becomes true after the first successful list response, after which lazyLoad skips initData.
     */
    private boolean mHasLoadedOnce=false;
    private BaseController controller=null;
    /**
     * Rows of the latest list response only; handed to the AbTask listener and merged from there
     * into allShopLists.
     */
    private List<RootShoporderBean.ListBean> mOrderLists=new ArrayList<>();
    /**
     * True means the next list result replaces the shown rows (pull-down refresh, events, retry at
     * page 1); false means it is appended (load more).
     */
    private boolean refreshFlag=true;
    /**
     * Taken from each successful list response; once true, load-more stops requesting and shows
     * the no-data tip.
     */
    private boolean endPage=false;
    /**
     * Sent as the page and rows parameters; both are overwritten from each successful reply.
     */
    private int page = 1;
    private int pageSize = 20;
    private int totalPage;// 总页数
    /**
     * Backing list of the recycler adapter, holding the rows accumulated across pages.
     */
    private List<RootShoporderBean.ListBean> allShopLists;
    private BaseRecycleAdapter<RootShoporderBean.ListBean>myadapterallshop;
    private AbImageLoader mAbImageLoader;
    /**
     * Order number of the last row whose action button was pressed; the retry links in
     * showErrorView reuse it.
     */
    private String realorderId;
    /**
     * Most recent confirmation dialog; its buttons cancel it through this field.
     */
    private AlertDialog alertDialog = null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, listener setup, EventBus registration and the first page request happen only
        // on the first call, so returning to this fragment keeps its rows instead of reloading.
        if (view==null) {
            view=inflater.inflate(R.layout.item_orderview, container, false);
            mAbImageLoader=new AbImageLoader(getActivity());
            initViews();
            setListeners();
            isPrepared=true;
            lazyLoad();
            // Requests the current page regardless of visibility; lazyLoad above only reaches the
            // empty initData.
            getMoreOrders();
        }
        // A cached view may still be attached to the container of an earlier onCreateView;
        // removing it avoids adding a child that already has a parent.
        ViewGroup parent=(ViewGroup) view.getParent();
        if (parent!=null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initViews; without it the destroyed fragment would keep
        // receiving the reload events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 懒加载，仅当用户可见切view初始化结束以后才去加载数据
     */
    @Override
    protected void lazyLoad() {
        // isPrepared guards against running before initViews has built the views and the
        // controller.
        if (!isPrepared||!isVisible) {
            return;
        }
        if (!mHasLoadedOnce) {
            initData();
        }
    }
    /**
     * Each success event carrying Type "Shop" reloads from page 1 with refreshFlag set, as the
     * pull-down refresh does, so the next result replaces the list instead of being appended.
     */
    public void onEvent(EventPaySuccess event){
        if(event.bundle!=null && event.bundle.getString("Type").equals("Shop")){
            refreshFlag=true;
            page=1;
            getMoreOrders();
        }
    }
    /**
     * Posted by showResultView after a successful delete, so the deleted row disappears through a
     * fresh page-1 load rather than a local removal.
     */
    public void onEvent(EventDeleteSuccess event) {
        //收到事件    notify
        if (event.bundle!=null && event.bundle.getString("Type").equals("Shop")) {
            refreshFlag = true;
            page = 1;
            getMoreOrders();
        }
    }
    /**
     * Posted after a successful receipt confirmation in showResultView; reloading from page 1
     * shows the order with its new status.
     */
    public void onEvent(EventGetSuccess event){
        if (event.bundle!=null && event.bundle.getString("Type").equals("Shop")) {
            refreshFlag = true;
            page = 1;
            getMoreOrders();
        }
    }
    @Override
    protected void initViews() {
        lvallshop=view.findViewById(R.id.lv_myView);
        ll_statusallshop=view.findViewById(R.id.ll_status);
        // The controller is tied to this fragment as its IResultView, so every doPostRequest
        // result comes back to the show methods below.
        controller=new BaseController(this);
        allShopLists=new ArrayList<>();
        // Runs once per cached view, since initViews is only reached on the first onCreateView.
        EventBus.getDefault().register(this);
        // One row per order, bound to allShopLists; each row nests a LinearListView of that
        // order's products.
        myadapterallshop=new BaseRecycleAdapter<RootShoporderBean.ListBean>(getActivity(), R.layout.item_order, allShopLists) {
            @Override
            public void convert(BaseRecycleHolder helper, final RootShoporderBean.ListBean item, int position) {
                TextView orderStatus=helper.getView(R.id.order_status);
                TextView total_price=helper.getView(R.id.total_price);
                TextView deleteOrder=helper.getView(R.id.order_delete);
                TextView seelogistics=helper.getView(R.id.seelogistics);
                LinearLayout getProductCode = helper.getView(R.id.ll_getproductcode);
                // The action button, the logistics link and the pickup-code row are hidden first
                // because holders are recycled; only the status branches below show them again.
                deleteOrder.setVisibility(View.GONE);
                seelogistics.setVisibility(View.GONE);
                getProductCode.setVisibility(View.GONE);
                orderStatus.setText(""+item.getORDER_STATUS_TIP());
                // Sums the quantities, not the product lines: products with quantities 2 and 3
                // give "共5件商品".
                int count=0;
                for (int i = 0; i < item.getOrderProdList().size(); i++) {
                    count+=item.getOrderProdList().get(i).getPRODUCT_NUMBER();
                }
                total_price.setText("共"+count+"件商品 合计 ："+"￥"+item.getACTUAL_TOTAL());
                LinearListView proLists=helper.getView(R.id.lv_myproduct);
                LinearLayout  orderinfos=helper.getView(R.id.myorderinfos);
                // Tapping any product or the order info area opens OrderinfoActivity with the same
                // order number and type.
                proLists.setOnItemClickListener(new LinearListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, long id) {
                        Intent intent=new Intent();
                        intent.setClass(getActivity(),OrderinfoActivity.class);
                        intent.putExtra("OrderId",item.getORDER_NO());
                        intent.putExtra("Type",item.getORDER_TYPE());
                        startActivity(intent);
                    }
                });
                orderinfos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(getActivity(),OrderinfoActivity.class);
                        intent.putExtra("OrderId",item.getORDER_NO());
                        intent.putExtra("Type",item.getORDER_TYPE());
                        startActivity(intent);
                    }
                });
                // Status 7 shows a delete button, 4 a pay button, 6 a confirm-receipt button plus
                // the logistics link, and 5 a view-logistics button; any other status leaves the
                // button hidden.
                if(item.getORDER_STATUS()==7){
                    deleteOrder.setText("删除");
                    deleteOrder.setVisibility(View.VISIBLE);
                }else if(item.getORDER_STATUS()==4){
                    deleteOrder.setText("付款");
                    deleteOrder.setVisibility(View.VISIBLE);
                }
                else if(item.getORDER_STATUS()==6){
                    deleteOrder.setText("确认收货");
                    deleteOrder.setVisibility(View.VISIBLE);
                    seelogistics.setVisibility(View.VISIBLE);
                    // Passes the first product's picture URL along with the order and delivery
                    // details.
                    seelogistics.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MylogisticsActivity.class);
                            intent.putExtra("orderNo", item.getORDER_NO());
                            intent.putExtra("expressNo", item.getDELIVER_NO());
                            intent.putExtra("proType", item.getORDER_TYPE());
                            intent.putExtra("DELIVER_TYPE_TIP", item.getDELIVER_TYPE_TIP());
                            intent.putExtra("proPic", item.getOrderProdList().get(0).getPRODUCT_URL());
                            startActivity(intent);
                        }
                    });
                }else if(item.getORDER_STATUS()==5){
                    deleteOrder.setText("查看物流");
                    deleteOrder.setVisibility(View.VISIBLE);
                }
                // The listener is attached for every row, but it only acts for the four statuses
                // that made the button visible, repeating the same branch as the label setup
                // above.
                deleteOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before branching so a failed delete or confirm request can be
                        // retried from the error view.
                        realorderId=item.getORDER_NO();
                        if(item.getORDER_STATUS()==7){
                            showAlertSure(item.getORDER_NO(),"DelOrder");
                        }else if(item.getORDER_STATUS()==4){
                            // The "Type" extra carries the same "Shop" tag that the onEvent
                            // handlers filter on.
                            Intent intent=new Intent(getActivity(), PayWayChoiseActivity.class);
                            intent.putExtra("orderNo",item.getORDER_NO());
                            intent.putExtra("money",""+item.getACTUAL_TOTAL());
                            intent.putExtra("Type","Shop");
                            startActivity(intent);
                        } else if(item.getORDER_STATUS()==6){
                            showAlertSure(item.getORDER_NO(),"GetPro");
                        }
                        else if(item.getORDER_STATUS()==5){
                            Intent intent=new Intent(getActivity(),MylogisticsActivity.class);
                            intent.putExtra("orderNo",item.getORDER_NO());
                            intent.putExtra("expressNo", item.getDELIVER_NO());
                            intent.putExtra("proType",item.getORDER_TYPE());
                            intent.putExtra("DELIVER_TYPE_TIP",item.getDELIVER_TYPE_TIP());
                            intent.putExtra("proPic",item.getOrderProdList().get(0).getPRODUCT_URL());
                            startActivity(intent);
                        }
                    }
                });

                 List<RootShoporderBean.ListBean.OrderProdListBean> productlists=item.getOrderProdList();
                 // A new product adapter is built on every bind; inside its convert, item is the
                 // product, shadowing the order of the outer row.
                 AbAdapter<RootShoporderBean.ListBean.OrderProdListBean>myProAdapter=new AbAdapter<RootShoporderBean.ListBean.OrderProdListBean>(getActivity(), productlists, R.layout.item_product) {
                     @Override
                     public void convert(AbViewHolder viewHolder, RootShoporderBean.ListBean.OrderProdListBean item, int position) {
                         TextView productName=viewHolder.getView(R.id.product_name);
                         TextView productChildType=viewHolder.getView(R.id.productchild_type);
                         TextView productPrice=viewHolder.getView(R.id.product_price);
                         TextView productNumber=viewHolder.getView(R.id.product_number);
                         productNumber.setText("x"+item.getPRODUCT_NUMBER());
                         ImageView productPic=viewHolder.getView(R.id.order_pic);
                         productName.setText(item.getPRODUCT_NAME());
                         productChildType.setText(item.getCLASS_NAME());
                         // Splits the price text at the decimal point so only the integer part is
                         // enlarged: 12.5 gives "12.5", intes "12" and num ".5", shown as ￥12.5
                         // with 12 in big text.
                         String price = ""+item.getPRODUCT_PRICE();
                         String intes = price.substring(0,price.indexOf("."));
                         String num = price.substring(price.indexOf("."),price.length());
                         productPrice.setText(Html.fromHtml("￥"+"<big>"+intes+"</big>" + num));
                         // Product image paths pass through Config.getUrl before loading.
                         mAbImageLoader.display(productPic, Config.getUrl(item.getPRODUCT_URL()));
                     }
                 };
                proLists.setAdapter(myProAdapter);
                proLists.setVisibility(View.VISIBLE);
            }
        };
    }
    /**
     * type selects both the title and the request run on confirm: "DelOrder" calls delOrder,
     * "GetPro" calls sureGet; any other value keeps the layout's own title and does nothing on
     * confirm.
     */
    public void showAlertSure(final String orderId,final String type){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sure_getpro, null);
        TextView cancle=view.findViewById(R.id.cancel_getpro);
        TextView sure=view.findViewById(R.id.sure_getpro);
        TextView title=view.findViewById(R.id.alert_title);
        if(type.equals("DelOrder")){
            title.setText("确认删除订单？");
        }else if(type.equals("GetPro")){
            title.setText("确认已经收到货物？");
        }
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(alertDialog!=null)
                    alertDialog.cancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts; the result arrives later in
                // showResultView or showErrorView.
                if(alertDialog!=null)
                    alertDialog.cancel();
                if(type.equals("DelOrder")){
                    delOrder(orderId);
                }else if(type.equals("GetPro")){
                    sureGet(orderId);
                }
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Not cancellable by back or outside touches, so it closes only through its two buttons.
        alertDialog.setCancelable(false);
    }
    @Override
    protected void initData() {
    }
    /**
     * Requests one page of orders using the current page and pageSize; callers set page and
     * refreshFlag first, and the reply arrives in showResultView or showErrorView under
     * GETORDERLIST_MEMBER_ADDRESS.
     */
    public void getMoreOrders(){
        OkRequestParams params=new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderType",2);
        params.put("orderStatus","");
        params.put("page",page);
        params.put("rows",pageSize);
        controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS,params);
    }
    @Override
    protected void setListeners() {
        // Pull-down restarts at page 1 in replace mode; load-more switches to append mode and asks
        // for the next page unless the server reported endPage.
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
                    page++;
                    getMoreOrders();
                } else {
                    // No request is made here, so the loading footer has to be completed directly.
                    lvallshop.setTipText(getString(R.string.text_no_data));
                    lvallshop.OnRefreshCompleted();
                }
            }
        });
    }
    @Override
    public void showLoadView(String url) {
        // Only the order-list request shows the full loading view; delete and confirm requests
        // leave the list in place.
        if(url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)){
            ll_statusallshop.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showResultView(String url, String content) {
        if(Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)){
            Gson gson=new Gson();
            RootShoporderBean root=gson.fromJson(content,RootShoporderBean.class);
            boolean success = root.isSuccess();
            // Completed before the success check so the refresh indicator stops on failures too.
            lvallshop.OnRefreshCompleted();
            if(success){
                mHasLoadedOnce=true;
                totalPage=root.getTotalPage();
                endPage=root.isEndPage();
                // The server's page number replaces the local one, so the next load-more
                // increments from the page the server actually returned.
                page=root.getPageNum();
                pageSize=root.getPageSize();
                mOrderLists=root.getList();
                // The page rows reach the adapter through AbTask's update callback, which receives
                // what getList returns.
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item=new AbTaskItem();
                item.setListener(new AbTaskListListener() {

                    @Override
                    public List<?> getList() {
                        return mOrderLists;
                    }
                    @Override
                    public void update(List<?> results) {
                        List<RootShoporderBean.ListBean> OrderLists=(List<RootShoporderBean.ListBean>) results;
                        // An empty page shows the empty view, unless a load-more finds it while
                        // rows are shown: then the rows stay and paging ends. The empty view's own
                        // swipe refresh restarts at page 1 like the pull-down refresh.
                        if (OrderLists != null && OrderLists.size() > 0) {
                            ll_statusallshop.showData();
                            if (refreshFlag) {
                                // In replace mode old rows are dropped before the new page is
                                // added; in append mode the page extends what is shown.
                                allShopLists.clear();
                            }
                            allShopLists.addAll(OrderLists);
                            myadapterallshop.updateView(allShopLists);
                            // The rows are already copied into allShopLists by addAll, so clearing
                            // the received list leaves the shown rows intact.
                            OrderLists.clear();
                        } else if (!refreshFlag && allShopLists.size() > 0) {
                            ll_statusallshop.showData();
                            lvallshop.setTipText(getString(R.string.text_no_data));
                        } else {
                            SwipeRefreshLayout swipeRefreshLayout = ll_statusallshop
                                    .showEmpty(R.layout.custom_empty_view_fresh).findViewById(R.id.all_swipe);
                            swipeRefreshLayout.setColorSchemeResources(
                                    android.R.color.holo_blue_light, android.R.color.holo_red_light,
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
                if (mOrderLists.size() == 0) {

                }
                lvallshop.setAdapter(myadapterallshop);
            }else{
                // On an unsuccessful reply the server's message goes to LoginUtils.showUserTip and
                // the shown rows are left as they are.
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }

          }else if(Constants.MEMBER_DEL_ORDER.equals(url)){
            Gson gson = new Gson();
            DelOrderbean root = gson.fromJson(content, DelOrderbean.class);
            if (root.isSuccess()) {
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                Bundle bundle=new Bundle();
                bundle.putString("Type","Shop");
                // This fragment receives its own event in onEvent(EventDeleteSuccess) and reloads
                // page 1.
                de.greenrobot.event.EventBus.getDefault().post(new EventDeleteSuccess(bundle));
            }else{
                Toast.makeText(getActivity(), root.getMessage(), Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        }else if (Constants.MEMBER_SUREGET.equals(url)){
                    Gson gson = new Gson();
            SureBackbean root = gson.fromJson(content, SureBackbean.class);
            boolean success = root.isSuccess();
            if (success){
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Shop");
                // Handled by onEvent(EventGetSuccess), which reloads page 1 so the order shows its
                // new state.
                EventBus.getDefault().post(new EventGetSuccess(bundle));
                Toast.makeText(getActivity(), "您已确认收货", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), root.getMessage(), Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        }
    }

    @Override
    public void showErrorView(String url, String msg) {
        // Each failed request shows the same network error view; its underlined retry link repeats
        // the request that failed.
        if(Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)){
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Retries with the current page and refreshFlag, so a failed load-more retries
                    // the same incremented page.
                    getMoreOrders();
                }
            });
        }else if(Constants.MEMBER_DEL_ORDER.equals(url)){
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // Retries with realorderId, the order whose button was last pressed.
                    delOrder(realorderId);
                }
            });
        }else if(Constants.MEMBER_SUREGET.equals(url)){
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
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
    /**
     * Confirms receipt of one order; the reply is handled in showResultView or showErrorView under
     * MEMBER_SUREGET.
     */
    private void sureGet(String orderno){
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderno);
        controller.doPostRequest(Constants.MEMBER_SUREGET, params);
    }
    /**
     * Deletes one order with the same token and account parameters; the reply is handled under
     * MEMBER_DEL_ORDER.
     */
    private void delOrder(String orderNo){
        OkRequestParams params=new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderNo",orderNo);
        controller.doPostRequest(Constants.MEMBER_DEL_ORDER,params);
    }
}
