/*
 * Shows the member's orders queried with orderType 2 and orderStatus 5 as a paged pull-to-refresh
 * list, with one action button per order chosen by its status. onCreateView builds the views,
 * adapter and listeners once and posts the first page. Every request goes through BaseController,
 * which reports back to showLoadView, showResultView or showErrorView by request URL. The fields
 * page, refreshFlag and endPage are shared by the refresh and load-more listeners and the result
 * handler, and decide whether a response replaces or extends the shown rows. A delete, a confirmed
 * receipt or a shop payment event reloads page 1, and failures offer a retry.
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

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.DelOrderbean;
import gxs.com.cn.shop.entity.EventPaySuccess;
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

/**
 * Implements IResultView so that BaseController can report the start, result and failure of each
 * request back to this fragment; the View.OnClickListener method has an empty body.
 */
public class WaitSendShopFragment extends BaseFragment implements View.OnClickListener, IResultView {
        private MyLinearLayout ll_statusallshop;
        private PulltoRefreshRecyclerView lvallshop;
        /**
         * Root view cached across onCreateView calls, so views, adapter, controller and listeners
         * are built only once per fragment instance.
         */
        private View view;
        /**
         * Set after the first successful list response; together with isPrepared and the inherited
         * isVisible flag it gates lazyLoad.
         */
        private boolean mHasLoadedOnce = false;
        /**
         * Set only once views and listeners exist, so lazyLoad never runs against views that are
         * not built yet.
         */
        private boolean isPrepared;
        private BaseController controller = null;
        /**
         * Rows currently shown. The same list object backs the recycler adapter, so it is cleared
         * and appended to in place rather than reassigned.
         */
        private List<RootShoporderBean.ListBean> waitSendShopLists;
        private BaseRecycleAdapter<RootShoporderBean.ListBean> myadapterallshop;
        /**
         * Holds the latest page returned by the server; reassigned on each successful list
         * response and handed to the AbTask listener.
         */
        private List<RootShoporderBean.ListBean> OrderLists = new ArrayList<RootShoporderBean.ListBean>();
        /**
         * True when the next list response should replace the shown rows (pull-down, reload after
         * an action), false when it should be appended (load-more).
         */
        private boolean refreshFlag = true;
        /**
         * Server-reported flag for the last page; while it is true, load-more sends no request.
         */
        private boolean endPage = false;
        /**
         * Sent as the page parameter, starting at 1. Each success overwrites it with the server's
         * pageNum, so load-more increments from what the server confirmed: a response with pageNum
         * 2 makes the next load-more send 3.
         */
        private int page = 1;
        /**
         * Sent as rows; replaced by the server's page size after a successful response.
         */
        private int pageSize = 20;
        private int totalPage;
        /**
         * Built on the first onCreateView, once the fragment is attached and getActivity() is set.
         */
        private AbImageLoader mAbImageLoader;
        /**
         * Order number of the last action button tapped, kept so the retry link in showErrorView
         * can resend the delete or confirm request for that same order.
         */
        private String realorderId;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                // The block runs once. The controller must exist before getMoreOrders posts, and
                // isPrepared must be set before lazyLoad checks it.
                if (view == null) {
                        view = inflater.inflate(R.layout.item_orderview, container, false);
                        mAbImageLoader = new AbImageLoader(getActivity());
                        initViews();
                        setListeners();
                        isPrepared = true;
                        lazyLoad();
                        // The first page is requested here whatever lazyLoad decided.
                        getMoreOrders();
                }
                // A cached view may still be attached to an earlier container; it is detached
                // because a view can have only one parent.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                        parent.removeView(view);
                }
                return view;
        }
        /**
         * Posts a list request for the current page and pageSize, reading token and account from
         * shared preferences on each call. Callers set page and refreshFlag first; the response
         * goes to showResultView, where refreshFlag decides replace or append.
         */
        public void getMoreOrders() {
                OkRequestParams params=new OkRequestParams();
                params.put("token", AbSharedUtil.getString(TheApp.instance,"TOKEN"));
                params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
                // Fixed filters for this list: orderType 2 and orderStatus 5.
                params.put("orderType",2);
                params.put("orderStatus",5);
                params.put("page",page);
                params.put("rows",pageSize);
                controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS,params);
        }
        @Override
        public void onDestroy() {
                super.onDestroy();
                // Pairs with the register call in initViews, so the bus stops delivering events to
                // a destroyed fragment.
                EventBus.getDefault().unregister( this);
        }
        /**
         * Called by EventBus for each posted EventPaySuccess; only events whose bundle carries
         * Type "Shop" trigger a reload.
         */
        public void onEvent(EventPaySuccess event) {
                if (null != event.bundle && event.bundle.getString("Type").equals("Shop")) {
                        // The reload restarts at page 1 and replaces the list instead of
                        // appending to it, as the pull-down refresh does.
                        refreshFlag = true;
                        page = 1;
                              getMoreOrders();
                }
        }
        @Override
        public void onClick(View view) {

        }
        @Override
        protected void lazyLoad() {
                if (isPrepared && isVisible && !mHasLoadedOnce) {
                        initData();
                }
        }
        @Override
        protected void initViews() {
                lvallshop = view.findViewById(R.id.lv_myView);
                ll_statusallshop = view.findViewById(R.id.ll_status);
                // The controller takes this fragment as its IResultView, which is how responses
                // reach the show*View callbacks below.
                controller = new BaseController(this);
                waitSendShopLists = new ArrayList<>();
                // Registered here because initViews runs only once per cached view; onDestroy
                // unregisters.
                EventBus.getDefault().register(this);
                // The adapter is built over waitSendShopLists, so later updates change that list
                // and call updateView. It is attached to the recycler only after a successful list
                // response.
                myadapterallshop=new BaseRecycleAdapter<RootShoporderBean.ListBean>(getActivity(), R.layout.item_order, waitSendShopLists) {
                        @Override
                        public void convert(BaseRecycleHolder helper, RootShoporderBean.ListBean item, int position) {
                                TextView orderStatus = helper.getView(R.id.order_status);
                                TextView total_price= helper.getView(R.id.total_price);
                                final TextView deleteOrder= helper.getView(R.id.order_delete);
                                LinearLayout getProductCode= helper.getView(R.id.ll_getproductcode);
                                // Both are hidden first because holders are reused; a row shows
                                // the action button only if its status sets it below, so a
                                // recycled row never keeps an earlier row's button.
                                deleteOrder.setVisibility(View.GONE);
                                getProductCode.setVisibility(View.GONE);
                                orderStatus.setText(""+item.getORDER_STATUS_TIP());
                                // Sums product quantities across the order. Example: two products
                                // with PRODUCT_NUMBER 2 and 3 give count 5 and the text 共5件商品
                                // followed by the total.
                                int count=0;
                                for (int i = 0; i <item.getOrderProdList().size() ; i++) {
                                        count=count+item.getOrderProdList().get(i).getPRODUCT_NUMBER();
                                }
                                total_price.setText("共"+count+"件商品"+" 合计 ："+"￥"+item.getACTUAL_TOTAL());
                                LinearListView proLists= helper.getView(R.id.lv_myproduct);
                                proLists.setVisibility(View.VISIBLE);
                                LinearLayout orderinfos= helper.getView(R.id.myorderinfos);
                                // The product list and the order info area both open
                                // OrderinfoActivity with the order number and type, so a tap
                                // anywhere in the order body leads to its detail page.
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
                                        public void onClick(View view) {
                                                Intent intent=new Intent();
                                                intent.setClass(getActivity(),OrderinfoActivity.class);
                                                intent.putExtra("OrderId",item.getORDER_NO());
                                                intent.putExtra("Type",item.getORDER_TYPE());
                                                startActivity(intent);
                                        }
                                });
                                // The status picks the button label: 7 delete, 4 pay, 6 confirm
                                // receipt, 5 view logistics. Any other status leaves the button
                                // hidden.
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
                                deleteOrder.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                                // Stored before the request so that a failed delete
                                                // or confirm can be retried from the error view.
                                                realorderId=item.getORDER_NO();
                                                // Dispatches on the same status codes as the label
                                                // above; delete and confirm post to the server,
                                                // logistics opens a new screen.
                                                if(item.getORDER_STATUS()==7){
                                                        delOrder(item.getORDER_NO());
                                                }else if(item.getORDER_STATUS()==4){

                                                }else if(item.getORDER_STATUS()==6){
                                                sureGet(item.getORDER_NO());
                                                }else if(item.getORDER_STATUS()==5){
                                                        // Passes the order number, express number, type,
                                                        // delivery tip and the first product's picture; the
                                                        // order is expected to hold at least one product.
                                                        Intent intent=new Intent(getActivity(), MylogisticsActivity.class);
                                                        intent.putExtra("orderNo",item.getORDER_NO());
                                                        intent.putExtra("expressNo",item.getDELIVER_NO());
                                                        intent.putExtra("proType",item.getORDER_TYPE());
                                                        intent.putExtra("DELIVER_TYPE_TIP",item.getDELIVER_TYPE_TIP());
                                                        intent.putExtra("proPic",item.getOrderProdList().get(0).getPRODUCT_URL());
                                                        startActivity(intent);
                                                }
                                        }
                                });
                                // Each order row gets its own AbAdapter over that order's
                                // products, rebuilt every time the row is bound.
                                List<RootShoporderBean.ListBean.OrderProdListBean> productlists=item.getOrderProdList();
                                AbAdapter<RootShoporderBean.ListBean.OrderProdListBean> myProAdapter=new AbAdapter<RootShoporderBean.ListBean.OrderProdListBean>(getActivity(),productlists,R.layout.item_product) {
                                        @Override
                                        public void convert(AbViewHolder viewHolder, RootShoporderBean.ListBean.OrderProdListBean item, int position) {
                                                TextView productName= viewHolder.getView(R.id.product_name);
                                                TextView productChildType= viewHolder.getView(R.id.productchild_type);
                                                TextView productPrice= viewHolder.getView(R.id.product_price);
                                                TextView productNumber= viewHolder.getView(R.id.product_number);
                                                productNumber.setText("x"+item.getPRODUCT_NUMBER());
                                                productName.setText(item.getPRODUCT_NAME());
                                                productChildType.setText(item.getCLASS_NAME());
                                                // The price text is split at its first decimal point
                                                // so the whole part renders large. Example: 12.5
                                                // gives intes "12", num ".5" and the HTML
                                                // ￥<big>12</big>.5. The text is expected to contain
                                                // a point.
                                                String price=item.getPRODUCT_PRICE()+"";
                                                String intes=price.substring(0,price.indexOf("."));
                                                String num=price.substring(price.indexOf("."),price.length());
                                                productPrice.setText(Html.fromHtml("￥<big>"+intes+"</big>"+num));
                                                final ImageView productPic = viewHolder.getView(R.id.order_pic);
                                                // Pictures load through the fragment's single
                                                // AbImageLoader, built in onCreateView.
                                                mAbImageLoader.display(productPic,Config.getUrl(item.getPRODUCT_URL()));
                                        }
                                };

                                proLists.setAdapter(myProAdapter);
                        }
                };

        }
        /**
         * Posts a confirm-receipt request for one order; on success showResultView reloads from
         * page 1.
         */
        private void sureGet(String orderNo) {
                OkRequestParams params=new OkRequestParams();
                params.put("token", AbSharedUtil.getString(TheApp.instance,"TOKEN"));
                params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
                params.put("orderNo",orderNo);
                controller.doPostRequest(Constants.MEMBER_SUREGET,params);
        }

        /**删除订单
         * @param orderNo
         */
        private void delOrder(String orderNo) {
                OkRequestParams params=new OkRequestParams();
                params.put("token", AbSharedUtil.getString(TheApp.instance,"TOKEN"));
                params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
                params.put("orderNo",orderNo);
                controller.doPostRequest(Constants.MEMBER_DEL_ORDER,params);
        }

        @Override
        protected void setListeners() {
                // Pull-down resets to page 1 in replace mode. Pull-up switches to append mode and
                // requests the next page unless the server has reported the last page.
                lvallshop.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
                        @Override
                        public void onRefresh(RecyclerView listView) {
                                refreshFlag = true;
                                page = 1;
                                getMoreOrders();
                        }
                        @Override
                        public void onLoadMore(RecyclerView listView) {
                                refreshFlag = false;
                                if (!endPage) {
                                        page++;
                                        getMoreOrders();
                                } else {
                                        // No request is sent in this case, so the loading
                                        // indicator is stopped here rather than by a response.
                                        lvallshop.setTipText(getString(R.string.text_no_data));
                                        lvallshop.OnRefreshCompleted();
                                }
                        }
                });
        }
        /**
         * Empty, so lazyLoad's call has no effect; the first load comes from onCreateView.
         */
        @Override
        protected void initData() {
        }

        @Override
        public void showLoadView(String url) {
                // Only list loads show the loading layout; delete and confirm requests run without
                // it.
                if(url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)){
                        ll_statusallshop.showLoading(R.layout.custom_loading_view);
                }
        }

        @Override
        public void showResultView(String url, String content) {
                if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
                        Gson gson=new Gson();
                        RootShoporderBean root= gson.fromJson(content, RootShoporderBean.class);
                        boolean success=root.isSuccess();
                        // The refresh indicator is stopped before success is checked, so it stops
                        // on failed responses too.
                        lvallshop.OnRefreshCompleted();
                        if(success){
                                mHasLoadedOnce = true;
                                // Paging state comes from the response, so page now follows the
                                // server's numbering and pageSize becomes the next rows value.
                                totalPage=root.getTotalPage();
                                endPage = root.isEndPage();
                                page = root.getPageNum();
                                pageSize = root.getPageSize();
                                OrderLists=root.getList();
                                // The page is handed to an AbTask whose listener returns
                                // OrderLists from getList and receives the results back in update,
                                // where the rows are applied.
                                AbTask mAbTask = AbTask.newInstance();
                                AbTaskItem item = new AbTaskItem();
                                item.setListener(new AbTaskListListener() {
                                        @Override
                                        public List<?> getList(){
                                                return OrderLists;
                                        }
                                        @Override
                                        public void update(List<?> results) {
                                                // This local list shadows the field. It is cleared
                                                // after being copied, which empties the same list
                                                // object the field refers to. An empty page found by
                                                // a load-more while rows are shown keeps the rows and
                                                // ends paging; otherwise it shows the empty view.
                                                List<RootShoporderBean.ListBean> OrderLists= (List<RootShoporderBean.ListBean>) results;
                                                if (OrderLists != null && OrderLists.size() > 0) {
                                                        ll_statusallshop.showData();
                                                        // In replace mode the old rows are dropped first; in
                                                        // append mode the new page goes after them. Example:
                                                        // 20 rows shown and a load-more returning 15 gives
                                                        // 35.
                                                        if (refreshFlag) {
                                                                waitSendShopLists.clear();
                                                        }
                                                        waitSendShopLists.addAll(OrderLists);
                                                        myadapterallshop.updateView(waitSendShopLists);
                                                        OrderLists.clear();
                                                } else if (!refreshFlag && waitSendShopLists.size() > 0) {
                                                        ll_statusallshop.showData();
                                                        lvallshop.setTipText(getString(R.string.text_no_data));
                                                } else {
                                                        // The empty layout has its own SwipeRefreshLayout,
                                                        // since the list is not shown; pulling it reloads
                                                        // page 1 in replace mode.
                                                        View showEmpty = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh);
                                                        SwipeRefreshLayout swipeRefreshLayout = showEmpty.findViewById(R.id.all_swipe);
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
                                if(OrderLists.size()==0){
                                }
                                // Set after each successful list response; it is the same adapter
                                // object each time.
                                lvallshop.setAdapter(myadapterallshop);
                        }else{
                                // A failed response shows the server message and leaves the shown
                                // rows and paging state unchanged.
                                LoginUtils.showUserTip(getActivity(), root.getMessage());
                        }
                }else if(Constants.MEMBER_DEL_ORDER.equals(url)){
                        Gson gson=new Gson();
                        DelOrderbean root = gson.fromJson(content, DelOrderbean.class);
                        if(root.isSuccess()){
                                // After a successful delete the list is reloaded from page 1 and
                                // replaced, as the pull-down refresh does.
                                refreshFlag = true;
                                page = 1;
                                getMoreOrders();
                                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                        }else{
                                // On failure the message is shown both as a toast and through
                                // LoginUtils.showUserTip.
                                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                                LoginUtils.showUserTip(getActivity(), root.getMessage());
                        }
                }else if(Constants.MEMBER_SUREGET.equals(url)){
                        Gson gson=new Gson();
                        SureBackbean root = gson.fromJson(content, SureBackbean.class);
                        // A confirmed receipt is handled like a delete: reload page 1 in replace
                        // mode, then a toast.
                        if(root.isSuccess()){
                                refreshFlag = true;
                                page = 1;
                                getMoreOrders();
                                Toast.makeText(getActivity(),"您已确认收货",Toast.LENGTH_SHORT).show();
                        }else{
                                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                                LoginUtils.showUserTip(getActivity(), root.getMessage());
                        }
                }
        }

        @Override
        public void showErrorView(String url, String msg) {
                // Each URL shows the same network-error layout with an underlined retry link; the
                // retry shows loading and repeats the request that failed.
                if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
                        ll_statusallshop.setText("网络有点问题！");
                        ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
                        View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
                        TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
                        tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tv_updata_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        ll_statusallshop.showLoading(R.layout.custom_loading_view);
                                        // The page value is reused as it stands, so a failed
                                        // load-more retries the page it had already moved to.
                                        getMoreOrders();
                                }
                        });
                }else if(Constants.MEMBER_DEL_ORDER.equals(url)){
                        ll_statusallshop.setText("网络有点问题！");
                        ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
                        View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
                        TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
                        tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tv_updata_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        ll_statusallshop.showLoading(R.layout.custom_loading_view);
                                        // Retries with realorderId, the order whose button was
                                        // last tapped.
                                        delOrder(realorderId);
                                }
                        });
                } else if(Constants.MEMBER_SUREGET.equals(url)){
                        ll_statusallshop.setText("网络有点问题！");
                        ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
                        View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
                        TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
                        tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tv_updata_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        ll_statusallshop.showLoading(R.layout.custom_loading_view);
                                        // Retries the confirm for realorderId, the same order the
                                        // failed request was for.
                                        sureGet(realorderId);
                                }
                        });
                }
        }

        @Override
        public void showProgressView(String url, int progress) {

        }
}
