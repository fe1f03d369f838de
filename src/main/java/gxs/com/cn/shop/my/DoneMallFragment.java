/*
 * Shows the order list, requested with orderType 3 and orderStatus 7, for the token and account
 * stored in shared preferences. It is shown in a pull-to-refresh recycler, with one card per order
 * holding a nested product list and an action button whose label depends on the order status.
 * onCreateView builds the views once and requests the first page. BaseController posts each
 * request and calls back into showLoadView, showResultView or showErrorView with the request URL,
 * which tells list, delete and receipt-confirmation replies apart. The refresh listeners and the
 * list reply handler share page, refreshFlag and endPage: a refresh resets to page 1 and replaces
 * the rows, a load-more appends them, and a successful delete or confirmation starts a page-1
 * refresh.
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

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.DelOrderbean;
import gxs.com.cn.shop.entity.RootOrderBean;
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

public class DoneMallFragment extends BaseFragment implements View.OnClickListener, IResultView {


    /**
     * Root view inflated once and kept, so a later onCreateView returns the same view, with its
     * adapter and loaded rows, instead of inflating again.
     */
    private View view;

    /**
     * Set true by the first successful list reply; from then on lazyLoad returns early.
     */
    private boolean mHasLoadedOnce = false;


    private MyLinearLayout ll_statusallshop;
    private PulltoRefreshRecyclerView lvallshop;


    private BaseController controller = null;


    /**
     * Holds the rows of the most recent list reply only; showResultView replaces it on each
     * success and the AbTask listener hands it to update.
     */
    private List<RootOrderBean.ListBean> OrderLists = new ArrayList<>();
    /**
     * All rows shown so far and the adapter's backing list; it is cleared by refresh replies and
     * extended by load-more replies.
     */
    private List<RootOrderBean.ListBean> allShopLists;
    /**
     * True when the next list reply should replace the rows (pull refresh, empty-view refresh,
     * after a delete or confirmation); false when it should be appended (load more).
     */
    private boolean refreshFlag = true;
    /**
     * Copied from each successful list reply; once it is true, onLoadMore shows the no-data tip
     * instead of requesting another page.
     */
    private boolean endPage = false;
    /**
     * Page requested next: reset to 1 on refresh, incremented on load-more, then overwritten on
     * success with the page number the server reports.
     */
    private int page = 1;
    /**
     * Sent as rows; replaced by the page size in each successful reply.
     */
    private int pageSize = 20;
    private int totalPage;
    private boolean isPrepared;

    private BaseRecycleAdapter<RootOrderBean.ListBean> myadapterallshop;
    private AbImageLoader mAbImageLoader;
    /**
     * Latest dialog from showAlertSure, kept so that its button handlers can cancel it.
     */
    private AlertDialog alertDialog=null;
    /**
     * Order number of the row whose action button was tapped last; the retry links in
     * showErrorView resend the delete or confirmation with it.
     */
    private String realorderId;

    /**
     * Inflates and wires the view on the first call only, then requests page 1 directly with
     * getMoreOrders; lazyLoad only leads to initData, whose body is empty here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            mAbImageLoader = new AbImageLoader(getActivity());
            view = inflater.inflate(R.layout.item_orderview, container, false);
            initViews();
            setListeners();
            isPrepared = true;
            lazyLoad();

            getMoreOrders();
        }
        // The cached view may still be attached to the container of an earlier creation. Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs initData only when the views exist, the fragment is visible and no list reply has
     * succeeded yet; isVisible comes from BaseFragment.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();
    }

    /**
     * Finds the list and the status layout, creates the controller that reports back to this
     * fragment, and binds the adapter to allShopLists so that later updateView calls redraw from
     * that list.
     */
    @Override
    protected void initViews() {

        lvallshop = view.findViewById(R.id.lv_myView);
        ll_statusallshop = view.findViewById(R.id.ll_status);

        controller = new BaseController(this);

        allShopLists = new ArrayList<>();

        myadapterallshop = new BaseRecycleAdapter<RootOrderBean.ListBean>(getActivity(), R.layout.item_order, allShopLists) {
            @Override
            public void convert(BaseRecycleHolder helper, final RootOrderBean.ListBean item, final int position) {
                TextView orderStatus = helper.getView(R.id.order_status);
                TextView total_price = helper.getView(R.id.total_price);
                TextView deleteOrder = helper.getView(R.id.order_delete);
                LinearLayout getProductCode = helper.getView(R.id.ll_getproductcode);
                deleteOrder.setVisibility(View.GONE);
                getProductCode.setVisibility(View.GONE);
                orderStatus.setText(item.getORDER_STATUS_TIP() + "");

                // Sums the product quantities for the footer. For two products with quantities 2
                // and 3, it shows 共5件商品 followed by ACTUAL_TOTAL.
                int count = 0;
                for (int i = 0; i < item.getOrderProdList().size(); i++) {
                    count = count + item.getOrderProdList().get(i).getPRODUCT_NUMBER();
                }
                total_price.setText("共" + count + "件商品 合计 ：￥" + item.getACTUAL_TOTAL());
                final LinearListView proLists = helper.getView(R.id.lv_myproduct);
                proLists.setVisibility(View.VISIBLE);
                LinearLayout orderinfos = helper.getView(R.id.myorderinfos);
                // Tapping a product or the order info area opens OrderinfoActivity, with the order
                // number and order type as extras.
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
                // Status 7 labels the button delete, 4 labels it pay and 6 labels it confirm
                // receipt; any other status leaves it hidden from the reset above.
                if (item.getORDER_STATUS() == 7) {
                    deleteOrder.setText("删除");
                    deleteOrder.setVisibility(View.VISIBLE);
                } else if (item.getORDER_STATUS() == 4) {
                    deleteOrder.setText("付款");
                    deleteOrder.setVisibility(View.VISIBLE);
                }else if(item.getORDER_STATUS()==6){
                    deleteOrder.setText("确认收货");
                    deleteOrder.setVisibility(View.VISIBLE);
                }
                // Records the order number for error retries. Status 7 goes through a confirmation
                // dialog before deleting, while status 6 posts the confirmation at once.
                deleteOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        realorderId = item.getORDER_NO();
                        if (item.getORDER_STATUS() == 7) {//已完成
                            showAlertSure(item.getORDER_NO(),"DelOrder");
                        } else if(item.getORDER_STATUS()==6){//确认收货
                            sureGet(item.getORDER_NO());
                        }
                    }
                });


                // Each card gets its own adapter over its order's product list, so the nested list
                // shows the products of the order bound to this card.
                List<RootOrderBean.ListBean.OrderProdListBean> productlists = item.getOrderProdList();
                AbAdapter<RootOrderBean.ListBean.OrderProdListBean> myProAdapter = new AbAdapter<RootOrderBean.ListBean.OrderProdListBean>(getActivity(), productlists, R.layout.item_product) {
                    @Override
                    public void convert(AbViewHolder viewHolder, RootOrderBean.ListBean.OrderProdListBean item, int position) {
                        TextView productName = viewHolder.getView(R.id.product_name);
                        TextView productChildType = viewHolder.getView(R.id.productchild_type);
                        TextView productPrice = viewHolder.getView(R.id.product_price);
                        TextView productNumber = viewHolder.getView(R.id.product_number);
                        productNumber.setText("x" + item.getPRODUCT_NUMBER());
                        productName.setText(item.getPRODUCT_NAME());
                        productChildType.setText(item.getCLASS_NAME());
                        // Splits the price at the first dot so that the whole part is enlarged:
                        // 12.5 becomes 12 inside big tags followed by .5, all after the ￥ sign.
                        String price = item.getPRODUCT_PRICE() + "";
                        String intes = price.substring(0, price.indexOf("."));
                        String num = price.substring(price.indexOf("."), price.length());
                        productPrice.setText((Html.fromHtml("￥" + "<big>" + intes + "</big>" + num)));
                        ImageView productPic = viewHolder.getView(R.id.order_pic);
                        // Product images load from the URL that Config.getUrl builds from the
                        // stored product path.
                        mAbImageLoader.display(productPic, Config.getUrl(item.getPRODUCT_URL()));
                    }
                };
                proLists.setAdapter(myProAdapter);
            }
        };
        lvallshop.setAdapter(myadapterallshop);
    }

    /**
     * Posts the list request for the current page and pageSize with the stored token and account;
     * the reply arrives in showResultView or showErrorView under GETORDERLIST_MEMBER_ADDRESS.
     */
    public void getMoreOrders() {

        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderType", 3);
        params.put("orderStatus", 7);
        params.put("page", page);
        params.put("rows", pageSize);
        controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS, params);
    }

    /**
     * Builds a confirm dialog whose title and confirm action depend on type: DelOrder deletes and
     * GetPro confirms receipt. Any other type keeps the layout's title, and its confirm button
     * only closes the dialog.
     */
    public void showAlertSure(String orderId, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sure_getpro, null);
        TextView cancle = view.findViewById(R.id.cancel_getpro);
        TextView title = view.findViewById(R.id.alert_title);
        TextView sure = view.findViewById(R.id.sure_getpro);
        if (type.equals("DelOrder")) {
            title.setText("确认删除订单？");
        } else if (type.equals("GetPro")) {
            title.setText("确认已经收到货物？");
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                if (type.equals("DelOrder")) {
                    delOrder(orderId);
                } else if (type.equals("GetPro")) {
                    sureGet(orderId);
                }
            }
        });

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Made non-cancelable after showing, so back presses and outside taps do not close it;
        // only its two buttons do.
        alertDialog.setCancelable(false);
    }

    @Override
    protected void setListeners() {
        // Pulling down restarts at page 1 in replace mode; pulling up appends the next page until
        // the server reports the end page.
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
                    // With no further page, the tip is set and the loading indicator is stopped
                    // here, since no reply will arrive to stop it.
                    lvallshop.setTipText(getString(R.string.text_no_data));
                    lvallshop.OnRefreshCompleted();
                }
            }
        });

    }

    /**
     * Posts the receipt confirmation for one order; the reply comes back under MEMBER_SUREGET.
     */
    private void sureGet(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        controller.doPostRequest(Constants.MEMBER_SUREGET, params);
    }

    /**
     * Posts the delete for one order; the reply comes back under MEMBER_DEL_ORDER.
     */
    private void delOrder(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        controller.doPostRequest(Constants.MEMBER_DEL_ORDER, params);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void showLoadView(String url) {
        // Only list requests show the loading layout; delete and confirmation requests leave the
        // current view in place.
        if (url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)) {
            ll_statusallshop.showLoading(R.layout.custom_loading_view);
        }
    }

    /**
     * Routes each reply by request URL and parses it with Gson into that request's bean.
     */
    @Override
    public void showResultView(String url, String content) {
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
            Gson gson = new Gson();
            RootOrderBean root = gson.fromJson(content, RootOrderBean.class);
            boolean success = root.isSuccess();
            // Stops the pull indicator before the success check, so it also stops on failed
            // replies.
            lvallshop.OnRefreshCompleted();
            if (success) {
                mHasLoadedOnce = true;
                totalPage = root.getTotalPage();    //总页数
                endPage = root.isEndPage();
                // Page and page size come from the reply, so the next load-more counts up from the
                // page the server returned. For example, load-more asks for page 2, the reply
                // reports 2, and the next pull-up asks for 3.
                page = root.getPageNum();
                pageSize = root.getPageSize();
                OrderLists = root.getList();

                // The page is applied through an AbTask item: getList supplies OrderLists, and
                // update receives the results and merges them into the adapter.
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return OrderLists;
                    }

                    @Override
                    public void update(List<?> results) {
                        List<RootOrderBean.ListBean> OrderLists = (List<RootOrderBean.ListBean>) results;
                        if (OrderLists != null && OrderLists.size() > 0) {
                            ll_statusallshop.showData();
                            // Replaces the rows on refresh and appends them on load-more; after 20
                            // rows, a load-more reply with 20 more leaves 40.
                            if (refreshFlag) {
                                allShopLists.clear();
                            }
                            allShopLists.addAll(OrderLists);
                            myadapterallshop.updateView(allShopLists);
                            OrderLists.clear();

                        } else if (!refreshFlag && allShopLists.size() > 0) {
                            // An empty load-more page ends the paging; the rows shown stay.
                            ll_statusallshop.showData();
                            lvallshop.setTipText(getString(R.string.text_no_data));
                        } else {
                            // An empty page shows the empty view with its own swipe-to-refresh.
                            // That refresh reloads from page 1, as a pull refresh does.
                            View view = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh);
                            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.all_swipe);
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

                if (OrderLists.size() == 0) {
                }
            } else {
                // A failed list reply shows the server message through LoginUtils.showUserTip.
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        } else if (Constants.MEMBER_DEL_ORDER.equals(url)) {
            Gson gson = new Gson();
            DelOrderbean root = gson.fromJson(content, DelOrderbean.class);
            boolean success = root.isSuccess();
            // After a successful delete or receipt confirmation, the list is requested again from
            // page 1 in refresh mode.
            if (success) {
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        } else if(Constants.MEMBER_SUREGET.equals(url)){
            Gson gson = new Gson();
            SureBackbean root = gson.fromJson(content, SureBackbean.class);
            if (root.isSuccess()) {
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(),"您已确认收货",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }

        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }

    /**
     * Each failed request shows the network error layout with an underlined retry link. The list
     * retry reloads the current page with the current refreshFlag; the delete and confirmation
     * retries resend with realorderId.
     */
    @Override
    public void showErrorView(String url, String msg) {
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
                    getMoreOrders();
                }
            });
        } else if (Constants.MEMBER_DEL_ORDER.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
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
                    sureGet(realorderId);
                }
            });
        }
    }
}
