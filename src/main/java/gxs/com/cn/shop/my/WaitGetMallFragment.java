/*
 * Shows the member's orders, filtered by orderType 3 and orderStatus 6, as a paged pull-to-refresh
 * list inside a status layout that switches between loading, data, empty and error views.
 * onCreateView builds the view once, registers on EventBus and asks for page 1. BaseController
 * posts each request and calls showLoadView, showResultView or showErrorView with the request URL,
 * and those methods route on it. The paging fields page, pageSize, endPage and refreshFlag are
 * shared by the refresh listeners, the EventBus handler and the result callback: refreshFlag true
 * with page 1 replaces the rows, while load-more appends. Each order row holds a nested list of
 * its products and an action button whose label depends on the order status.
 */
package gxs.com.cn.shop.my;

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
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WaitGetMallFragment extends BaseFragment implements View.OnClickListener, IResultView {
    /**
     * Set true by the first successful list reply; lazyLoad calls initData only while this is
     * still false.
     */
    private boolean mHasLoadedOnce = false;
    private View view;
    private PulltoRefreshRecyclerView lvallshop;
    private MyLinearLayout ll_statusallshop;
    private BaseController controller = null;
    /**
     * Rows of the latest list reply, replaced on each successful reply and handed to the AbTask
     * that merges them into allShopLists.
     */
    private List<RootOrderBean.ListBean> OrderLists = new ArrayList<RootOrderBean.ListBean>();
    /**
     * True makes the next non-empty page replace allShopLists, false makes it append; every caller
     * of getMoreOrders sets it with page first.
     */
    private boolean refreshFlag = true;
    /**
     * Copied from each successful list reply; once true, onLoadMore stops sending requests.
     */
    private boolean endPage = false;
    private int totalPage;
    /**
     * Page number sent with the next request, starting at 1; refresh paths reset it, load-more
     * adds one, and a successful reply overwrites it with the server's page number.
     */
    private int page = 1;
    /**
     * Sent as "rows" and overwritten by the page size in each successful reply.
     */
    private int pageSize = 20;
    /**
     * Order number of the last row whose action button was clicked, reused by the retry links in
     * showErrorView.
     */
    private String realorderId;
    /**
     * Backing list of myadapterallshop, created in initViews and mutated only through the AbTask
     * update callback.
     */
    private List<RootOrderBean.ListBean> allShopLists;
    private BaseRecycleAdapter<RootOrderBean.ListBean> myadapterallshop;
    private AbImageLoader mAbImageLoader;
    /**
     * Set once the view and listeners exist, so that lazyLoad does nothing before then.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so the adapter, listeners, EventBus registration
        // and first request happen once per fragment instance; later calls reuse the same view.
        if (view == null) {
            mAbImageLoader = new AbImageLoader(getActivity());
            view = inflater.inflate(R.layout.item_orderview, container, false);
            initViews();
            setListeners();
            isPrepared = true;
            // lazyLoad only reaches initData, which is empty here, so the first page actually
            // comes from getMoreOrders, using the defaults page 1 and refreshFlag true.
            lazyLoad();
            getMoreOrders();
        }
        // A reused view may still be attached to the container it had before, and a View can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    /**
     * Called through EventBus for every posted EventPaySuccess. Only a bundle whose "Type" is
     * "Mall" reloads the list from page 1, and refreshFlag = true makes that reload replace the
     * rows already shown rather than append to them.
     */
    public void onEvent(EventPaySuccess event) {
        if (event.bundle != null) {
            if (event.bundle.getString("Type").equals("Mall")) {
                refreshFlag = true;
                page = 1;
                getMoreOrders();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single register call made in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {
        // Both the built view and the visibility flag kept by the base class are required before
        // any data is loaded.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!mHasLoadedOnce) {
            initData();
        }
    }

    @Override
    protected void initViews() {
        lvallshop = view.findViewById(R.id.lv_myView);
        ll_statusallshop = view.findViewById(R.id.ll_status);
        // The controller is given this fragment as its IResultView, so every reply and error comes
        // back through the show methods below, keyed by URL.
        controller = new BaseController(this);
        //注册EventBus事件
        EventBus.getDefault().register(this);
        allShopLists = new ArrayList<>();
        myadapterallshop = new BaseRecycleAdapter<RootOrderBean.ListBean>(getActivity(), R.layout.item_order, allShopLists) {
            @Override
            public void convert(BaseRecycleHolder helper, final RootOrderBean.ListBean item, int position) {
                TextView orderStatus = helper.getView(R.id.order_status);
                TextView total_price = helper.getView(R.id.total_price);
                TextView deleteOrder = helper.getView(R.id.order_delete);
                LinearLayout getProductCode = helper.getView(R.id.ll_getproductcode);
                // Recycled holders may keep visibility set for an earlier order, so both views are
                // hidden first and the action button is shown again below only for status 7 or 4.
                deleteOrder.setVisibility(View.GONE);
                getProductCode.setVisibility(View.GONE);
                orderStatus.setText("" + item.getORDER_STATUS_TIP());
                //这里计算所有商品的个数总和
                int count = 0;
                // Sums PRODUCT_NUMBER over the order's products; for two products with numbers 2
                // and 3, count is 5 and the line reads "共5件商品 合计 ：￥" followed by ACTUAL_TOTAL.
                for (int i = 0; i < item.getOrderProdList().size(); i++) {
                    count += item.getOrderProdList().get(i).getPRODUCT_NUMBER();
                }
                total_price.setText("共" + count + "件商品 合计 ：￥" + item.getACTUAL_TOTAL());
                LinearListView proLists = helper.getView(R.id.lv_myproduct);
                proLists.setVisibility(View.VISIBLE);
                LinearLayout orderinfos = helper.getView(R.id.myorderinfos);
                // Clicking a product or the order info area opens OrderinfoActivity with this
                // row's order number and type, captured through the final item parameter.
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
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderinfoActivity.class);
                        intent.putExtra("OrderId", item.getORDER_NO());
                        intent.putExtra("Type", item.getORDER_TYPE());
                        startActivity(intent);

                    }
                });
                // Status 7 labels the button "删除" and status 4 labels it "付款"; every other status
                // keeps it hidden.
                if (item.getORDER_STATUS() == 7) {
                    deleteOrder.setText("删除");
                    deleteOrder.setVisibility(View.VISIBLE);
                } else if (item.getORDER_STATUS() == 4) {
                    deleteOrder.setText("付款");
                    deleteOrder.setVisibility(View.VISIBLE);
                }
                // The order number is stored before anything is sent so that a network error retry
                // can resend for the same order; only status 7 sends a request, through delOrder.
                deleteOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        realorderId = item.getORDER_NO();
                        if (item.getORDER_STATUS() == 7) {
                            delOrder(item.getORDER_NO());
                        } else if (item.getORDER_STATUS() == 4) {

                        }
                    }
                });
                //订单内的商品列表

                List<RootOrderBean.ListBean.OrderProdListBean> productlists = item.getOrderProdList();
                // A new adapter is built on each bind over this order's own product list and set
                // on the nested LinearListView.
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
                        // The price text is split at its first '.', so it must contain one; for
                        // "12.5", intes is "12" and num is ".5", shown as ￥ with 12 enlarged by
                        // the big tag.
                        String price = "" + item.getPRODUCT_PRICE();
                        String intes = price.substring(0, price.indexOf("."));
                        String num = price.substring(price.indexOf("."), price.length());
                        productPrice.setText(Html.fromHtml("￥<big>" + intes + "</big>" + num));
                        ImageView productPic = viewHolder.getView(R.id.order_pic);
                        // The image is loaded through the shared mAbImageLoader from the URL that
                        // Config.getUrl returns for the product path.
                        mAbImageLoader.display(productPic, Config.getUrl(item.getPRODUCT_URL()));
                    }

                };
                proLists.setAdapter(myProAdapter);
            }

        };
        lvallshop.setAdapter(myadapterallshop);
    }

    /**
     * Posts the stored token and account with the current page and pageSize; the reply comes back
     * to showResultView under GETORDERLIST_MEMBER_ADDRESS, which then uses refreshFlag to replace
     * or append.
     */
    public void getMoreOrders() {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        // Fixed filter values sent with every page request.
        params.put("orderType", 3);
        params.put("orderStatus", 6);
        params.put("page", page);
        params.put("rows", pageSize);
        controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS, params);
    }

    @Override
    protected void setListeners() {
        lvallshop.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {

            @Override
            public void onRefresh(RecyclerView recyclerView) {
                // A pull refresh starts again from page 1 and replaces the rows shown.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
            }

            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // refreshFlag is cleared even when no request follows, so an empty reply keeps the
                // rows already shown instead of switching to the empty view.
                refreshFlag = false;
                if (!endPage) {
                    page = page + 1;
                    getMoreOrders();
                } else {
                    // At the last page no request is sent; the tip is shown and the refresh
                    // indicator is stopped here, since no reply will stop it.
                    lvallshop.setTipText(getString(R.string.text_no_data));
                    lvallshop.OnRefreshCompleted();
                }
            }
        });
    }

    /**
     * Posts an order number to the confirm-receipt endpoint; on a successful reply showResultView
     * reloads the list from page 1.
     */
    private void sureGet(String orderNo) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        controller.doPostRequest(Constants.MEMBER_SUREGET, params);
    }

    /**
     * Posts an order number to the delete endpoint; the result is handled in showResultView under
     * MEMBER_DEL_ORDER.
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
        // Only list requests put up the full loading layout; delete and confirm requests run
        // without it.
        if (url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)) {
            ll_statusallshop.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showResultView(String url, String content) {
        if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
            Gson gson = new Gson();
            RootOrderBean root = gson.fromJson(content, RootOrderBean.class);
            boolean success = root.isSuccess();
            // The refresh indicator is stopped before success is checked, so a failure reply stops
            // it as well.
            lvallshop.OnRefreshCompleted();
            if (success) {
                mHasLoadedOnce = true;
                totalPage = root.getTotalPage();
                endPage = root.isEndPage();
                // Taking page from the reply makes the next load-more follow the page actually
                // returned; a reply with pageNum 3 leads the next load-more to ask for page 4.
                page = root.getPageNum();
                pageSize = root.getPageSize();
                OrderLists = root.getList();
                // The AbTask takes the rows from getList and passes them to update, where
                // allShopLists is changed and the status layout is switched.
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
                        // A non-empty page is either cleared into or appended onto allShopLists,
                        // depending on refreshFlag. An empty load-more page ends the paging and
                        // keeps the rows shown; otherwise an empty page switches the status layout
                        // to the empty view, which carries its own swipe-to-refresh.
                        if (OrderLists != null && OrderLists.size() > 0) {
                            ll_statusallshop.showData();
                            if (refreshFlag) {
                                allShopLists.clear();
                            }
                            allShopLists.addAll(OrderLists);
                            myadapterallshop.updateView(allShopLists);
                            // Clears the page list passed in once its rows have been copied into
                            // allShopLists.
                            OrderLists.clear();
                        } else if (!refreshFlag && allShopLists.size() > 0) {
                            ll_statusallshop.showData();
                            lvallshop.setTipText(getString(R.string.text_no_data));
                        } else {
                            View showEmpty = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh);
                            SwipeRefreshLayout swipeRefreshLayout = showEmpty.findViewById(R.id.all_swipe);
                            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
                            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // The empty view's refresh reloads from page 1, as a
                                    // pull refresh does.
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
                // A reply that parses but reports failure shows its message through
                // LoginUtils.showUserTip, and the rows on screen stay as they were.
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        } else if (Constants.MEMBER_DEL_ORDER.equals(url)) {
            Gson gson = new Gson();
            DelOrderbean root = gson.fromJson(content, DelOrderbean.class);
            if (root.isSuccess()) {
                // After a successful delete, the list is requested again from page 1 in refresh
                // mode.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                // The failure message is shown twice, once as a toast and once through
                // LoginUtils.showUserTip.
                Toast.makeText(getActivity(), root.getMessage(), Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        } else if (Constants.MEMBER_SUREGET.equals(url)) {
            Gson gson = new Gson();
            SureBackbean root = gson.fromJson(content, SureBackbean.class);
            if (root.isSuccess()) {
                // A confirmed receipt reloads the list from page 1 in refresh mode, as a delete
                // does.
                refreshFlag = true;
                page = 1;
                getMoreOrders();
                Toast.makeText(getActivity(), "您已确认收货", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), root.getMessage(), Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            }
        }


    }

    @Override
    public void showProgressView(String url, int progress) {

    }

    @Override
    public void showErrorView(String url, String msg) {
        // A failed list request replaces the content with the network error layout; its underlined
        // retry link shows loading and requests the current page again, keeping the current
        // refreshFlag.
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
            // Delete and confirm failures use the same error layout, so the list is hidden until
            // the retry succeeds and a reload follows.
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // The retry resends the delete for realorderId, the order whose button was
                    // last clicked.
                    delOrder(realorderId);
                }
            });
        } else if (Constants.MEMBER_SUREGET.equals(url)) {
            ll_statusallshop.setText("网络有点问题！");
            ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
            View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_statusallshop.showLoading(R.layout.custom_loading_view);
                    // The confirm-receipt retry also uses realorderId, so it depends on that field
                    // being set before sureGet was first sent.
                    sureGet(realorderId);
                }
            });
        }
    }
}
