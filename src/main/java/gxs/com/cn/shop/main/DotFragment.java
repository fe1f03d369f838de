/*
 * Shows a two-column grid of hot goods, fetched by a POST request the first time the fragment is
 * both built and visible, above a list of four placeholder rows. onCreateView builds and caches
 * the view, then calls lazyLoad, which goes through initData to getListData and sends the request
 * through a BaseController. Responses come back into the IResultView methods, keyed by a type
 * string. A successful reply is parsed with Gson and passed to an AbTask item, whose listener
 * hands the parsed list out through getList and appends what update receives to the grid. The
 * ll_status layout moves between loading, data and error views, and its error view offers a retry.
 */
package gxs.com.cn.shop.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.task.AbTask;
import com.ugiant.task.AbTaskItem;
import com.ugiant.task.AbTaskListListener;
import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.AbViewHolder;
import com.ugiant.widget.LinearListView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.RootGoodsClassList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.shop.GoodsDetailActivity;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DotFragment extends BaseFragment implements IResultView {

    /**
     * Set to true only after the views exist, so lazyLoad never reaches findViewById results
     * before they are assigned.
     */
    private boolean isPrepared;
    /**
     * When true, lazyLoad returns before loading anything.
     */
    private boolean mHasLoadedOnce;
    private View view;
    private List<RootGoodsClassList.ListBean> newList;
    /**
     * The grid adapter's backing list; each successful load appends to it instead of replacing it.
     */
    private List<RootGoodsClassList.ListBean> list_hote = new ArrayList<>();
    private BaseRecycleAdapter<RootGoodsClassList.ListBean> adapter_hot;
    private AbAdapter<RootGoodsClassList.ListBean> adapter = null;
    private List<RootGoodsClassList.ListBean> list = new ArrayList<>();
    private BaseController controller;
    /**
     * loadClass turns true on the first successful hot-goods reply, and from then on getListData
     * sends nothing.
     */
    private boolean loadClass = false, loadLeft = false;
    /**
     * Holds the parsed list between the Gson parse and the task listener's getList call.
     */
    private List<RootGoodsClassList.ListBean> newList_hote;
    private MyLinearLayout ll_status;
    private LinearListView lv;
    private GridView gv;
    private PulltoRefreshRecyclerView ll_recycle_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so inflation, setup and the first lazyLoad happen only on the first
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dot, container, false);
            initViews();
            setListeners();
            isPrepared = true;
            lazyLoad();
        }
        // Detaches the cached view from any earlier parent, because Android throws
        // IllegalStateException when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // All three conditions must pass: views are ready, the fragment is visible, and nothing
        // has been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();
    }

    @Override
    protected void initViews() {
        // The controller receives this fragment as its IResultView, so its results come back to
        // the show methods below.
        controller = new BaseController(this);
        lv = view.findViewById(R.id.lv);
        ll_status = view.findViewById(R.id.ll_status);
        ll_recycle_view = view.findViewById(R.id.ll_recycle_view);
        ll_recycle_view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter_hot = new BaseRecycleAdapter<RootGoodsClassList.ListBean>(getActivity(), R.layout.item_dot_goods, list_hote) {
            @Override
            public void convert(BaseRecycleHolder helper, RootGoodsClassList.ListBean item, int position) {
                LinearLayout ll_item = helper.getView(R.id.ll_item);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each card starts the same detail screen, and the intent carries no
                        // extras.
                        startActivity(new Intent(getActivity(), GoodsDetailActivity.class));
                    }
                });
            }
        };
        ll_recycle_view.setAdapter(adapter_hot);

        // Four empty beans give the list view four rows. convert reads no bean data, so the rows
        // show only their layout.
        list.add(new RootGoodsClassList.ListBean());
        list.add(new RootGoodsClassList.ListBean());
        list.add(new RootGoodsClassList.ListBean());
        list.add(new RootGoodsClassList.ListBean());
        adapter = new AbAdapter<RootGoodsClassList.ListBean>(getActivity(), list, R.layout.item_shop_text_type) {
            @Override
            public void convert(AbViewHolder viewHolder, RootGoodsClassList.ListBean item, int position) {
                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        };
        lv.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
        getListData();
    }


    /**
     * 开始加载数据
     */
    @Override
    public void showLoadView(String type) {
        // Only the hot-goods type switches the status layout to loading; any other type is ignored
        // here.
        if (type.equals(Constants.HOME_GOODS_LIST_HOT)) {
            ll_status.showLoading(R.layout.custom_loading_view);
        }
    }

    @Override
    public void showProgressView(String type, int count) {

    }

    /**
     * 加载完成的
     */
    @Override
    public void showResultView(String type, String results) {
        if (type.equals(Constants.HOME_GOODS_LIST_HOT)) {
            Gson gson = new Gson();
            RootGoodsClassList root = gson.fromJson(results, RootGoodsClassList.class);
            // When success is false, the error view opens with a null message, and loadClass stays
            // false so a retry can send the request again.
            if (root.isSuccess()) {
                // This is set before the list is shown, so calls to getListData made meanwhile
                // send no duplicate request.
                loadClass = true;
                newList_hote = root.getList();

                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return newList_hote;
                    }

                    @Override
                    public void update(List<?> results) {
                        List<RootGoodsClassList.ListBean> newList_hote = (List<RootGoodsClassList.ListBean>) results;
                        // Null or empty results leave the status layout unchanged, so the loading
                        // view stays up.
                        if (newList_hote != null && newList_hote.size() > 0) {
                            ll_status.showData();
                            list_hote.addAll(newList_hote);
                            // The adapter is refreshed with the whole accumulated list, not just
                            // the new items.
                            adapter_hot.updateView(list_hote);
                            newList_hote.clear();

                        }
                    }
                });
                mAbTask.execute(item);

            } else {
                showErrorView(type, null);
            }
        }
    }

    /**
     * 加载失败的
     */
    @Override
    public void showErrorView(String type, String errors) {
        // The constant comes first, so a null type falls through to the toast branch instead of
        // throwing.
        if (Constants.HOME_GOODS_LIST_HOT.equals(type)) {
            ll_status.setText("网络有点问题！");
            ll_status.setImage(R.drawable.jpg_network_error_200dp);
            //加载点击
            View ll_loading_error = ll_status.showError(R.layout.custom_net_error_view);
            //重新加载数据事件
            TextView tv_updata_again = ll_loading_error.findViewById(R.id.tv_updata_again);
            // Underlines the retry text by setting the flag on its paint.
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows loading again before the request; getListData sends it only while
                    // loadClass is still false, which holds after any failure.
                    ll_status.showLoading(R.layout.custom_loading_view);
                    getListData();
                }
            });
        } else {
            // For every other type, the error text is shown as a toast.
            AbToastUtil.showToast(TheApp.instance, errors);
        }
    }

    private void getListData() {
        if (!loadClass) {
            // Sends a POST with empty parameters; the reply is handled by showResultView and
            // showErrorView under this same type key.
            controller.doPostRequest(Constants.HOME_GOODS_LIST_HOT, new OkRequestParams());
        }
    }
}
