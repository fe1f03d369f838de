/*
 * Shows a paged list of orders fetched with orderType 2 and orderStatus 7, each with its own
 * nested product list, and lets the user delete an order or confirm receipt. The view is inflated
 * once; initViews builds the row adapter and registers for EventBus, and getMoreOrders, sureGet
 * and delOrder post through BaseController. Results come back through the IResultView callbacks,
 * which branch on the request URL. Those callbacks share the paging state (page, refreshFlag,
 * endPage) and realorderId with the request methods. A successful delete posts an event that this
 * same fragment receives, and that event triggers a reload from page 1.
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
import gxs.com.cn.shop.entity.EventDeleteSuccess;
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

public class DoneShopFragment extends BaseFragment implements View.OnClickListener ,IResultView{
    /**
     * Cached across onCreateView calls, so a recreated fragment view reuses the same inflated
     * layout, adapter and loaded rows instead of building them again.
     */
    private View view;
    private List<RootShoporderBean.ListBean> allShopLists;
    /**
     * Set only after the views exist; lazyLoad returns early until then.
     */
    private boolean isPrepared;
    /**
     * Becomes true on the first successful list response; after that lazyLoad no longer proceeds.
     */
    private boolean mHasLoadedOnce = false;
    private PulltoRefreshRecyclerView lvallshop;
    private BaseRecycleAdapter<RootShoporderBean.ListBean> myadapterallshop;
    private MyLinearLayout ll_statusallshop;
    private BaseController controller = null;
    /**
     * Holds the latest page returned by the server; replaced on each successful response and read
     * by the task listener's getList.
     */
    private List<RootShoporderBean.ListBean> OrderLists = new ArrayList<>();

    /**
     * True means the next non-empty page replaces the shown rows; false means it is appended.
     * Pull-down refresh, the events and confirm receipt set it true; load-more sets it false.
     */
    private boolean refreshFlag = true;
    /**
     * Copied from each successful response; once true, onLoadMore stops sending requests.
     */
    private boolean endPage = false;

    /**
     * One-based page number sent with each list request and overwritten by the server's pageNum on
     * success.
     */
    private int page=1;
    /**
     * Sent as "rows" and overwritten by the server's pageSize on success.
     */
    private int pageSize=20;
    private int totalPage;
    private AbImageLoader mAbImageLoader;
    /**
     * Keeps the most recently shown dialog so its two buttons can close it.
     */
    private AlertDialog alertDialog =null;
    /**
     * Set when a row's action button is tapped; the retry links in showErrorView resend the delete
     * or confirm request for this order number.
     */
    private String realorderId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, adapter setup, event registration and the first request all run only on the
        // first call, so each happens once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.item_orderview, container, false);
            mAbImageLoader = new AbImageLoader(getActivity());
            initViews();
            setListeners();
            isPrepared = true;
            lazyLoad();
            // Sends the first request right away, whatever the visibility. refreshFlag starts true
            // and page starts at 1, so this loads page 1 with replace semantics.
            getMoreOrders();
        }
        // A cached view can still be attached to the container it had before; detaching it first
        // avoids the exception Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void lazyLoad() {
        // Proceeds only when the views are built, the fragment is visible and no list response has
        // yet succeeded.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();

    }

    /**
     * Any "Shop" event, including the one this fragment posts after a delete, reloads the list
     * from page 1 with replace semantics, as the pull-down refresh does. The bundle must carry a
     * "Type" string, or equals() is called on null.
     */
    public void onEvent(EventGetSuccess event){
        Bundle bundle = event.bundle;
        if(bundle !=null && bundle.getString("Type").equals("Shop")){
            refreshFlag = true;
            page = 1;
            getMoreOrders();
        }

    }

    /**
     * Applies the same page-1 reload to delete events. Since showResultView posts this event after
     * its own successful delete, the deleting fragment refreshes itself; any other registered
     * subscriber receives the event too.
     */
    public void onEvent(EventDeleteSuccess event){
        Bundle bundle = event.bundle;
        if(bundle !=null && bundle.getString("Type").equals("Shop")){
            refreshFlag = true;
            page = 1;
            getMoreOrders();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initViews. Because registration happens only when the view is
        // first built, the fragment stays subscribed while its view is destroyed and rebuilt,
        // until onDestroy.
        EventBus.getDefault().unregister( this );
    }

    @Override
    protected void initViews() {
        // EventBus finds the public onEvent methods on this class and routes events to them by
        // parameter type.
        EventBus.getDefault().register( this );
        lvallshop = view.findViewById(R.id.lv_myView);
        ll_statusallshop = view.findViewById(R.id.ll_status);
        controller = new BaseController(this);
        allShopLists = new ArrayList<>();
        // Bound to allShopLists, which update() mutates and then passes to updateView.
        myadapterallshop = new BaseRecycleAdapter<RootShoporderBean.ListBean>(getActivity(), R.layout.item_order, allShopLists) {
            @Override
            public void convert(BaseRecycleHolder helper, final RootShoporderBean.ListBean item, int position) {
                TextView orderStatus = helper.getView(R.id.order_status);
                TextView total_price = helper.getView(R.id.total_price);
                TextView deleteOrder = helper.getView(R.id.order_delete);
                final TextView seelogistics = helper.getView(R.id.seelogistics);
                LinearLayout getProductCode = helper.getView(R.id.ll_getproductcode);
                // Holders are recycled, so the button and the product-code area are hidden first;
                // otherwise a button shown for one order would stay visible when the holder is
                // rebound to another.
                deleteOrder.setVisibility(View.GONE);
                getProductCode.setVisibility(View.GONE);
                orderStatus.setText(""+item.getORDER_STATUS_TIP());
                // Sums PRODUCT_NUMBER over the products; for example, quantities 2 and 3 show
                // "共5件商品". The amount comes from ACTUAL_TOTAL as sent by the server and is not
                // computed here.
                int count =0;
                for(int i =0;i<item.getOrderProdList().size();i++){
                    count+=item.getOrderProdList().get(i).getPRODUCT_NUMBER();
                }
                total_price.setText("共"+count+"件商品 合计 ：￥"+item.getACTUAL_TOTAL());
                final LinearListView proLists = helper.getView(R.id.lv_myproduct);
                proLists.setVisibility(View.VISIBLE);
                LinearLayout orderinfos = helper.getView(R.id.myorderinfos);
                // Both the product list and the info area open OrderinfoActivity with the same
                // order number and order type.
                proLists.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderinfoActivity.class);
                        intent.putExtra("OrderId",item.getORDER_NO());
                        intent.putExtra("Type",item.getORDER_TYPE());
                        startActivity(intent);
                    }
                });
                orderinfos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderinfoActivity.class);
                        intent.putExtra("OrderId",item.getORDER_NO());
                        intent.putExtra("Type",item.getORDER_TYPE());
                        startActivity(intent);
                    }
                });
                seelogistics.setVisibility(View.VISIBLE);
                seelogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MylogisticsActivity.class);
                        intent.putExtra("orderNo",item.getORDER_NO());
                        intent.putExtra("expressNo",item.getDELIVER_NO());
                        intent.putExtra("proType",item.getORDER_TYPE());
                        intent.putExtra("DELIVER_TYPE_TIP",item.getDELIVER_TYPE_TIP());
                        // The logistics screen gets the first product's image, so the order must
                        // contain at least one product.
                        intent.putExtra("proPic",item.getOrderProdList().get(0).getPRODUCT_URL());
                        startActivity(intent);


                    }
                });
                // Statuses 7, 4 and 6 show the action button with different labels; any other
                // status leaves it hidden.
                if(item.getORDER_STATUS() ==7){
                    deleteOrder.setText("删除");
                    deleteOrder.setVisibility(View.VISIBLE);

                }else if(item.getORDER_STATUS()==4){
                    deleteOrder.setText("付款");
                    deleteOrder.setVisibility(View.VISIBLE);
                }else if(item.getORDER_STATUS()==6){
                    deleteOrder.setText("确认收货");
                    deleteOrder.setVisibility(View.VISIBLE);
                }
                // The listener is attached for every row, but a tap acts only for statuses 7 and
                // 6. Status 7 asks for confirmation first, while status 6 sends the
                // confirm-receipt request directly, with no dialog.
                deleteOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before the request so a failed request can be retried from the
                        // error view.
                        realorderId = item.getORDER_NO();
                        if(item.getORDER_STATUS()==7){
                            showAlertSure(item.getORDER_NO(),"DelOrder");
                        }else if(item.getORDER_STATUS() ==6){
                            sureGet(item.getORDER_NO());
                        }
                    }
                });


                List<RootShoporderBean.ListBean.OrderProdListBean> productlists = item.getOrderProdList();

                // A new adapter is built on every bind for this order's products, and
                // LinearListView lays out one child per product.
                AbAdapter<RootShoporderBean.ListBean.OrderProdListBean> myProAdapter = new AbAdapter<RootShoporderBean.ListBean.OrderProdListBean>(getActivity(), productlists,R.layout.item_product) {
                    @Override
                    public void convert(AbViewHolder viewHolder, RootShoporderBean.ListBean.OrderProdListBean item, int position) {

                        TextView productName = viewHolder.getView(R.id.product_name);
                        TextView productChildType = viewHolder.getView(R.id.productchild_type);
                        TextView productPrice = viewHolder.getView(R.id.product_price);
                        TextView productNumber = viewHolder.getView(R.id.product_number);
                        productNumber.setText("x"+item.getPRODUCT_NUMBER());

                        productName.setText(item.getPRODUCT_NAME());
                        productChildType.setText(item.getCLASS_NAME());
                        String price = item.getPRODUCT_PRICE()+"";
                        // Splits the price at its decimal point so only the whole part is
                        // enlarged; for example, "12.5" gives "12" and ".5", rendered as
                        // ￥<big>12</big>.5. The string must contain a '.' for this split to work.
                        String intes = price.substring(0,price.indexOf("."));
                        String num = price.substring(price.indexOf("."),price.length());
                        productPrice.setText(Html.fromHtml("￥<big>"+ intes+"</big>"+num));

                        ImageView productPic = viewHolder.getView(R.id.order_pic);
                        mAbImageLoader.display(productPic, Config.getUrl(item.getPRODUCT_URL()));

                    }
                };
                proLists.setAdapter(myProAdapter);

            }
        };

    }

    /**
     * The type selects both the title and the request the confirm button sends; here it is called
     * only with "DelOrder". With any other type, the title is left as in the layout and confirm
     * only closes the dialog.
     */
    public void showAlertSure(final String orderId,final String type){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sure_getpro,null);
        TextView cancle = view.findViewById(R.id.cancel_getpro);
        TextView title = view.findViewById(R.id.alert_title);
        TextView sure = view.findViewById(R.id.sure_getpro);
        if(type.equals("DelOrder")){
            title.setText("确认删除订单？");
        }else if(type.equals("GetPro")){
            title.setText("确认已经收到货物？");
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alertDialog is assigned after these listeners are set, but before any click can
                // happen.
                if(alertDialog !=null){
                    alertDialog.cancel();
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(alertDialog !=null){
                    alertDialog.cancel();
                }
                if(type.equals("DelOrder")){
                    delOrder(orderId);
                }else if(type.equals("GetPro")){
                    sureGet(orderId);
                }
            }
        });
        builder.setView(view);
        alertDialog =builder.create();
        alertDialog.show();
        // With cancelable off, back presses and outside taps do not close the dialog, so only its
        // two buttons do.
        alertDialog.setCancelable(false);
    }


    /**
     * Posts the current page and pageSize with the fixed orderType 2 and orderStatus 7 and the
     * stored token and account. Callers set page and refreshFlag first, and the response is
     * handled by the callbacks below.
     */
    public void getMoreOrders(){
        OkRequestParams params = new OkRequestParams();
        params.put("token",AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderType",2);
        params.put("orderStatus",7);
        params.put("page",page);
        params.put("rows",pageSize);
        controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS,params);
    }

    @Override
    protected void setListeners() {
        // Pull-down restarts at page 1 and replaces the rows; pull-up appends the next page unless
        // the server has reported the last one.
        lvallshop.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener(){

            @Override
            public void onRefresh(RecyclerView recyclerView) {
                refreshFlag = true;
                page =1;
                getMoreOrders();
            }

            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                refreshFlag = false;
                // For example, after page 1 came back with endPage false, a pull-up sends page 2;
                // once a response sets endPage true, later pull-ups only show the tip.
                if(!endPage){
                    page++;
                    getMoreOrders();
                }else {
                    lvallshop.setTipText(getString(R.string.text_no_data));
                    // No request is sent on this path, so nothing else would end the loading
                    // indicator.
                    lvallshop.OnRefreshCompleted();
                }
            }
        });
    }

    /**
     * The response is handled in the MEMBER_SUREGET branch of showResultView, which reloads the
     * list on success.
     */
    private void sureGet(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token",AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo",orderNo);
        controller.doPostRequest(Constants.MEMBER_SUREGET,params);

    }

    /**
     * The response is handled in the MEMBER_DEL_ORDER branch, which on success posts the delete
     * event that triggers the reload.
     */
    private void delOrder(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token",AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo",orderNo);
        controller.doPostRequest(Constants.MEMBER_DEL_ORDER,params);
    }

    @Override
    protected void initData() {


    }

    @Override
    public void showLoadView(String url) {
        // Only list requests show the loading layout; delete and confirm requests leave the
        // content as it is.
        if(url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)){
         ll_statusallshop.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showResultView(String url, String content) {
        if(Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)){

            Gson gson = new Gson();
            RootShoporderBean root = gson.fromJson(content, RootShoporderBean.class);
            boolean success = root.isSuccess();
            // Ends the pull indicator whether or not the server reports success.
            lvallshop.OnRefreshCompleted();
            if(success){
                mHasLoadedOnce = true;
                totalPage = root.getTotalPage();
                endPage = root.isEndPage();
                // Taking the page number from the response means the next load-more increments
                // from the server's page number, not from the requested one.
                page = root.getPageNum();
                pageSize = root.getPageSize();
                OrderLists = root.getList();
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                // The listener hands OrderLists to update(). A non-empty page is shown (replacing
                // or appending per refreshFlag). An empty page from a load-more while rows are
                // shown keeps the rows and ends paging; otherwise it shows the empty view, whose
                // own swipe refresh restarts at page 1.
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return OrderLists;
                    }
                    @Override
                    public void update(List<?> results) {
                        List<RootShoporderBean.ListBean> OrderLists = (List<RootShoporderBean.ListBean>) results;
                        if(OrderLists !=null && OrderLists.size() >0){
                            ll_statusallshop.showData();
                            if(refreshFlag){
                                allShopLists.clear();
                            }
                            allShopLists.addAll(OrderLists);
                            myadapterallshop.updateView(allShopLists);
                            // allShopLists already holds the references, so emptying this list
                            // after copying does not affect the adapter's rows.
                            OrderLists.clear();
                        }else if(!refreshFlag && allShopLists.size() >0){
                            ll_statusallshop.showData();
                            lvallshop.setTipText(getString(R.string.text_no_data));
                        }else{
                            SwipeRefreshLayout swipeRefreshLayout = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh).findViewById(R.id.all_swipe);
                            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                                    android.R.color.holo_green_light);
                            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    refreshFlag = true;
                                    page =1;
                                    getMoreOrders();
                                }
                            });
                        }
                    }
                });
                mAbTask.execute(item);
                if(OrderLists.size() ==0){


                }
                // Reattaches the adapter to the recycler view after each successful list response.
                lvallshop.setAdapter(myadapterallshop);
            }else{
                // On failure the paging state and the shown rows stay as they were, and
                // mHasLoadedOnce stays false.
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }else if(Constants.MEMBER_DEL_ORDER.equals(url)){
            Gson gson = new Gson();
            DelOrderbean root = gson.fromJson(content, DelOrderbean.class);
            // Success does not reload here; the reload runs when the event posted below reaches
            // the onEvent handler.
            if(root.isSuccess()){
                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                // This "Type" value is what both onEvent handlers check for before reloading.
                bundle.putString("Type","Shop");
                EventDeleteSuccess eventdeleteSuccess = new EventDeleteSuccess(bundle);
                EventBus.getDefault().post(eventdeleteSuccess);

            }else{
                // The server message is shown twice, once as a toast and once through showUserTip.
                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }else if(Constants.MEMBER_SUREGET.equals(url)){
            Gson gson = new Gson();
            SureBackbean root = gson.fromJson(content, SureBackbean.class);
            if(root.isSuccess()){

                // After a confirmed receipt, the list is refetched from page 1 and replaced.
                refreshFlag = true;
                page =1;
                getMoreOrders();
                Toast.makeText(getActivity(),"您已确认收货",Toast.LENGTH_SHORT).show();

            }else{

                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(),root.getMessage());
            }
        }

    }
    @Override
    public void showErrorView(String url, String msg) {
       // For each of the three request URLs, the content area is replaced by the error view, whose
       // underlined link resends the request that failed.
       if(Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)){
           ll_statusallshop.setText("网络有点问题！");
           ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
           View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
           TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
           tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//为点击这个TextView设置下划线
           tv_updata_again.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   //重新加载
                   ll_statusallshop.showLoading(R.layout.custom_loading_view);
                   // Resends with the current page and refreshFlag. If a load-more from page 1
                   // failed, page is already 2, so the retry asks for page 2 again and appends it.
                   getMoreOrders();
               }
           });

       }else if(Constants.MEMBER_DEL_ORDER.equals(url)){
           // The list stays hidden behind the error view until the retry succeeds. The resulting
           // delete event then reloads the list, and update calls showData to bring it back.
           ll_statusallshop.setText("网络有点问题！");
           ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
           View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
           TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
           tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//为点击这个TextView设置下划线
           tv_updata_again.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   //重新加载
                   ll_statusallshop.showLoading(R.layout.custom_loading_view);
                   delOrder(realorderId);
               }
           });
       }else if(Constants.MEMBER_SUREGET.equals(url)){
           ll_statusallshop.setText("网络有点问题！");
           ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
           View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
           TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
           tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//为点击这个TextView设置下划线
           tv_updata_again.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   //重新加载
                   ll_statusallshop.showLoading(R.layout.custom_loading_view);
                   // A successful retry reaches the MEMBER_SUREGET branch, whose reload brings the
                   // list back through update.
                   sureGet(realorderId);
               }
           });
       }

    }

    @Override
    public void showProgressView(String url, int progress) {

    }
}
