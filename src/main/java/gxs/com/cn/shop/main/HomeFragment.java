/*
 * Builds the shop's home screen from four POST requests: an image carousel, a grid of goods
 * categories, a list of hot goods and a grid of new goods. onCreateView inflates the layout once
 * and caches it. initViews binds the widgets and creates three adapters over the fragment's own
 * lists. lazyLoad then calls initData once the view is prepared and visible. Replies come back
 * through showResultView, which parses the JSON with Gson, sets a per-section loaded flag and
 * passes the parsed list through an AbTask whose update callback fills the matching adapter. The
 * four flags both stop repeat requests and decide when lazyLoad treats the page as loaded once.
 */
package gxs.com.cn.shop.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ugiant.widget.sliding.AbSlidingPlayView;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.entity.EventMain;
import gxs.com.cn.shop.entity.RootGoodsClassList;
import gxs.com.cn.shop.entity.RootHomeAds;
import gxs.com.cn.shop.entity.RootShopGoodsList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.my.MessageActivity;
import gxs.com.cn.shop.shop.GoodsDetailActivity;
import gxs.com.cn.shop.shop.GoodsListActivity;
import gxs.com.cn.shop.shop.SearchActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, IResultView {
    private View view;
    private LinearListView listView;
    private MyGridView gv_taste;
    private RelativeLayout rl_search;
    private MyGridView gv_type;
    private ImageView img_camera;
    private AbSlidingPlayView mSlidingPlayView = null;
    private RelativeLayout rl_imageparent;
    /**
     * Adapter for the new-goods grid. adapter_type serves the category grid and adapter_hot the
     * hot list, and each is built over the list field below with the same element type.
     */
    private AbAdapter<RootShopGoodsList.ListBean> adapter = null;
    private AbAdapter<RootGoodsClassList.ListBean> adapter_type = null;
    private AbAdapter<RootShopGoodsList.ListBean> adapter_hot = null;

    private BaseController controller;
    /**
     * These lists are handed to the adapters at construction, and response data is copied into
     * them rather than swapped in, so updateView receives the same instance each adapter was built
     * on.
     */
    private List<RootShopGoodsList.ListBean> list = new ArrayList<RootShopGoodsList.ListBean>();
    private List<RootGoodsClassList.ListBean> list_type = new ArrayList<>();
    private List<RootShopGoodsList.ListBean> list_hote = new ArrayList<>();
    private RelativeLayout rl_hot;
    private LinearLayout ll_new;
    private TextView tv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so inflation, listener setup and the first
        // lazyLoad happen only on the first call; later calls reuse the same tree with its already
        // filled adapters.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            //第一步：初始化View
            initViews();
            //第二步：为View设置事件监听
            setListeners();
            // Must be set before lazyLoad runs, otherwise its guard returns without requesting
            // anything.
            isPrepared = true;
            //第三步：加载数据
            lazyLoad();
        }

        // 缓存的view需要从它以前的父容器中移除掉
        ViewGroup parent = (ViewGroup) view.getParent();
        // A cached view still attached to its old container would make the new container throw
        // IllegalStateException when adding it, so it is detached first.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * isPrepared marks that the widgets exist. mHasLoadedOnce turns true only after all four
     * sections have loaded successfully.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Each flag turns true only when its request returns success, and no code here sets it back to
     * false. Because each getter skips its request while its flag is true, a section that has
     * loaded is not requested again.
     */
    private boolean loadAds = false;
    private boolean loadClass = false;
    private boolean loadHot = false;
    private boolean loadNew = false;

    @Override
    protected void lazyLoad() {
        // Checked before the guard. Once all four sections succeed, initData is no longer called;
        // if any section failed, the next lazyLoad while visible reissues only the requests whose
        // flags are still false.
        if (loadAds && loadClass && loadHot && loadNew) {
            mHasLoadedOnce = true;
        }
        // 防止重复加载数据
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //初始满足加载数据条件后 表示view初始化完毕了 不需要再次或多次调用
        initData();
    }

    @Override
    protected void initViews() {
        controller = new BaseController(this);
        mSlidingPlayView = view.findViewById(R.id.mAbSlidingPlayView);
        rl_imageparent = view.findViewById(R.id.rl_imageparent);
        // Sizing runs from the view's message queue rather than inline. The carousel height is the
        // screen width times the fixed scale, e.g. width 1000 gives (int) 681.4815 = 681. width
        // and height are stored for later use when the ad images are displayed.
        rl_imageparent.post(new Runnable() {
            @Override
            public void run() {
                width = getResources().getDisplayMetrics().widthPixels;
                float scale = 0.6814815F;
                height = (int) (width * scale);
                // Uses LinearLayout.LayoutParams, which matches the parent type of rl_imageparent
                // in the layout.
                rl_imageparent.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                Log.d("aaa", "width=" + width + "  scale= " + scale + "width2= " + (int) (width * scale));
            }
        });
        //设置滚动的切换原点
        mSlidingPlayView.setNavPageResources(R.drawable.btn_carousel_pre, R.drawable.btn_carousel);
        //设置滚动指点摆放位置
        mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        img_camera = view.findViewById(R.id.img_camera);
        rl_hot = view.findViewById(R.id.rl_hot);
        ll_new = view.findViewById(R.id.ll_new);

        gv_type = view.findViewById(R.id.gv_type);
        listView = view.findViewById(R.id.listView);

        gv_taste = view.findViewById(R.id.gv_taste);
        rl_search = view.findViewById(R.id.rl_search);
        img_camera = view.findViewById(R.id.img_camera);

        adapter_type = new AbAdapter<RootGoodsClassList.ListBean>(getActivity(), list_type, R.layout.item_home_goods_class) {
            @Override
            public void convert(AbViewHolder viewHolder, final RootGoodsClassList.ListBean item, int position) {
                // Whenever the first cell is bound, its class code is written to shared
                // preferences under class_code, so a default category is stored before any tap;
                // each rebind of position 0 overwrites it again.
                if (position == 0) {
                    AbSharedUtil.putString(TheApp.instance, "class_code", item.getCLASS_CODE());
                }

                ImageView img = viewHolder.getView(R.id.img);
                TextView tv = viewHolder.getView(R.id.tv);

                tv.setText(AbUtilStr.setString(item.getCLASS_NAME()));
                String img_url = item.getCLS_URL();
                img_url = Config.getUrl(img_url);
                Log.d("aaa", "img--" + img.toString());
                Log.d("aaa", "img_url--" + img_url);
                AbImageLoader mAbImageLoader = new AbImageLoader(getActivity());
                Log.d("aaa", "mAbImageLoader--" + mAbImageLoader.toString());
                mAbImageLoader.display(img, img_url);

                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                // A tap stores this category's code as class_code and posts an EventMain on the
                // default EventBus, carrying which=1 and the code, instead of starting an activity
                // directly.
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AbSharedUtil.putString(TheApp.instance, "class_code", item.getCLASS_CODE());
                        Bundle bundle = new Bundle();
                        bundle.putInt("which", 1);
                        bundle.putString("class_code", item.getCLASS_CODE());
                        EventBus.getDefault().post(new EventMain(bundle));
                    }
                });

            }
        };
        gv_type.setAdapter(adapter_type);

        // Hot-goods rows bind name, intro, sales price and a struck-through promotion price, then
        // open the product detail on tap.
        adapter_hot = new AbAdapter<RootShopGoodsList.ListBean>(getActivity(), list_hote, R.layout.item_home_hot) {
            @Override
            public void convert(AbViewHolder viewHolder, final RootShopGoodsList.ListBean item, int position) {
                ImageView img = viewHolder.getView(R.id.img);
                TextView tv_name = viewHolder.getView(R.id.tv_name);
                TextView tv_remark = viewHolder.getView(R.id.tv_remark);
                TextView tv_money = viewHolder.getView(R.id.tv_money);
                TextView tv_oldmoney = viewHolder.getView(R.id.tv_oldmoney);
                TextView tv_titleoldprice = viewHolder.getView(R.id.tv_titleoldprice);
                tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
                tv_remark.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));
                tv_money.setText(AbUtilStr.setString(item.getSALES_PRICE() + ""));
                tv_oldmoney.setText(AbUtilStr.setString(item.getPROMOTION_PRICE() + ""));
                // setFlags replaces all paint flags, so anti-aliasing is set again together with
                // the strike-through.
                tv_oldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The struck price is hidden when it equals the sales price: 59 and 59 shows one
                // price, while 59 and 79 shows both.
                if (item.getSALES_PRICE() == item.getPROMOTION_PRICE()) {
                    tv_oldmoney.setVisibility(View.GONE);
                } else {
                    tv_oldmoney.setVisibility(View.VISIBLE);
                }
                String img_url = item.getPRODUCT_URL();
                img_url = Config.getUrl(img_url);
                new AbImageLoader(getActivity()).display(img, img_url);
                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                // Opens GoodsDetailActivity with the product id as an int extra named id, plus the
                // product's class code.
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        int id = item.getPRODUCT_ID();
                        String class_code = item.getCLASS_CODE();
                        intent.putExtra("id", id);
                        intent.putExtra("class_code", class_code);
                        startActivity(intent);
                    }
                });

            }
        };
        listView.setAdapter(adapter_hot);

        // New-goods grid cells show the same fields as hot rows, read from tv_content instead of
        // tv_remark, and open the same detail screen.
        adapter = new AbAdapter<RootShopGoodsList.ListBean>(getActivity(), list, R.layout.item_home_taste) {
            @Override
            public void convert(AbViewHolder viewHolder, final RootShopGoodsList.ListBean item, int position) {
                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                TextView tv_name = viewHolder.getView(R.id.tv_name);
                TextView tv_mark = viewHolder.getView(R.id.tv_content);
                TextView tv_money = viewHolder.getView(R.id.tv_money);
                TextView tv_oldmoney = viewHolder.getView(R.id.tv_oldmoney);
                tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
                tv_mark.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));
                tv_money.setText(AbUtilStr.setString(item.getSALES_PRICE() + ""));
                tv_oldmoney.setText(AbUtilStr.setString(item.getPROMOTION_PRICE() + ""));

                if (item.getSALES_PRICE() == item.getPROMOTION_PRICE()) {
                    tv_oldmoney.setVisibility(View.GONE);
                } else {
                    tv_oldmoney.setVisibility(View.VISIBLE);
                }
                // Here the strike-through is set after the visibility choice; the result matches
                // the hot list.
                tv_oldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


                ImageView img = viewHolder.getView(R.id.img);
                String img_url = item.getPRODUCT_URL();
                img_url = Config.getUrl(img_url);
                new AbImageLoader(getActivity()).display(img, img_url);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        int id = item.getPRODUCT_ID();
                        String class_code = item.getCLASS_CODE();
                        intent.putExtra("id", id);
                        intent.putExtra("class_code", class_code);
                        startActivity(intent);
                    }
                });

            }
        };

        gv_taste.setAdapter(adapter);

    }

    @Override
    protected void setListeners() {
        rl_search.setOnClickListener(this);
        rl_hot.setOnClickListener(this);
        img_camera.setOnClickListener(this);
    }

    /**
     * All four requests are sent one after another without waiting. Replies can arrive in any
     * order, and showResultView tells them apart by URL.
     */
    @Override
    protected void initData() {
        getAds();
        getGoodsType();
        getGoodsListHot();
        getGoodsListNew();
    }

    /**
     * Requests page 1 with 4 rows, with IS_NEW=1 and IS_COUNT=0. It does nothing once loadNew is
     * set.
     */
    private void getGoodsListNew() {
        if (!loadNew) {
            if (list != null && list.size() > 0) {
                list.clear();
            }
            OkRequestParams params = new OkRequestParams();
            params.put("IS_APP", 1);
            params.put("IS_NEW", 1);
            params.put("IS_COUNT", 0);
            params.put("page", 1);
            params.put("rows", 4);
            controller.doPostRequest(Constants.HOME_GOODS_LIST, params);
        }
    }

    /**
     * Same paging as the new-goods request, but with IS_NEW=0 and IS_COUNT=1, posted to
     * HOME_GOODS_LIST_HOT.
     */
    private void getGoodsListHot() {
        if (!loadHot) {
            if (list_hote != null && list_hote.size() > 0) {
                list_hote.clear();
            }
            OkRequestParams params = new OkRequestParams();
            params.put("IS_APP", 1);
            params.put("IS_NEW", 0);
            params.put("IS_COUNT", 1);
            params.put("page", 1);
            params.put("rows", 4);
            controller.doPostRequest(Constants.HOME_GOODS_LIST_HOT, params);
        }
    }

    private void getGoodsType() {
        if (!loadClass) {
            // The category success handler appends with addAll and does not clear first, so this
            // clear is what keeps a retried load from duplicating categories.
            if (list_type != null && list_type.size() > 0) {
                list_type.clear();
            }
            OkRequestParams params = new OkRequestParams();
            // Sends classType=2 as the only parameter.
            params.put("classType", 2);
            controller.doPostRequest(Constants.PRODUCT_CLASS, params);
        }
    }

    private void getAds() {
        if (!loadAds) {
            // Sent with an empty parameter set.
            controller.doPostRequest(Constants.HOME_ADS, new OkRequestParams());
        }
    }

    @Override
    public void onClick(View v) {
        // The hot header opens GoodsListActivity, the search bar opens SearchActivity and the
        // camera icon opens MessageActivity; other ids are ignored.
        switch (v.getId()) {
            case R.id.rl_hot:
                startActivity(new Intent(getActivity(), GoodsListActivity.class));
                break;
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.img_camera:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoadView(String url) {

    }

    private List<RootHomeAds.ListBean> listAds;
    private int width;
    private int height;

    /**
     * Selects a branch by the URL of the request that produced content. Each branch parses with a
     * fresh Gson and does nothing further unless isSuccess is true.
     */
    @Override
    public void showResultView(String url, String content) {
        if (url.equals(Constants.PRODUCT_CLASS)) {
            Gson gson = new Gson();
            RootGoodsClassList root = gson.fromJson(content, RootGoodsClassList.class);
            // On success the list is kept in newList_type so the task listener's getList can
            // return it; update then casts results back to the category type.
            if (root.isSuccess()) {
                loadClass = true;
                newList_type = root.getList();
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
                        // Categories are appended rather than replaced, and the results list is
                        // emptied after copying; an empty or null result leaves the grid
                        // unchanged.
                        if (newList_type != null && newList_type.size() > 0) {
                            list_type.addAll(newList_type);
                            adapter_type.updateView(list_type);
                            newList_type.clear();
                        }
                    }
                });
                mAbTask.execute(item);
            }
        } else if (Constants.HOME_ADS.equals(url)) {
            Gson gson = new Gson();
            RootHomeAds root = gson.fromJson(content, RootHomeAds.class);
            boolean success = root.isSuccess();
            // Only this branch shows the server message to the user on failure. loadAds stays
            // false, so a later lazyLoad asks again.
            if (!success) {
                LoginUtils.showUserTip(getActivity(), root.getMessage());
            } else {
                loadAds = true;
                listAds = root.getList();
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {
                    @Override
                    public List<?> getList() {
                        return listAds;
                    }

                    @Override
                    public void update(List<?> results) {
                        List<RootHomeAds.ListBean> listAds = (List<RootHomeAds.ListBean>) results;
                        if (listAds != null && listAds.size() > 0) {
                            // Old slides are removed first so a reload does not stack duplicate
                            // pages. Each ad gets its own FIT_CENTER ImageView, with the default
                            // picture used for empty or failed loads.
                            mSlidingPlayView.removeAllViews();
                            for (int i = 0; i < listAds.size(); i++) {
                                ImageView iv_play1 = new ImageView(getActivity());
                                iv_play1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                RootHomeAds.ListBean bean = listAds.get(i);
                                String adsUrl = bean.getAD_URL();
                                adsUrl = Config.getUrl(adsUrl);
                                AbImageLoader mAbImageLoader = new AbImageLoader(getActivity());
                                mAbImageLoader.setEmptyImage(R.drawable.defoult_pic_big);
                                mAbImageLoader.setErrorImage(R.drawable.defoult_pic_big);
                                // The image is sized with the width and height set by the runnable
                                // posted in initViews; both fields are 0 until that runnable has
                                // run.
                                mAbImageLoader.display(iv_play1, adsUrl, width, height, 1000);
                                mSlidingPlayView.addView(iv_play1);
                            }
                            // Auto-play starts only when at least one ad was added.
                            mSlidingPlayView.startPlay();
                        }

                    }
                });
                mAbTask.execute(item);
            }
        } else if (Constants.HOME_GOODS_LIST.equals(url)) {
            Gson gson = new Gson();
            RootShopGoodsList root = gson.fromJson(content, RootShopGoodsList.class);
            if (root.isSuccess()) {
                // Inside this branch the two goods lists are told apart by the response's type
                // field: 1 fills the new-goods grid and shows ll_new, and 2 fills the hot list and
                // shows rl_hot. Any other type is ignored and sets no flag.
                int type = root.getType();
                if (type == 1) {
                    loadNew = true;
                    newList = root.getList();
                    AbTask mAbTask = AbTask.newInstance();
                    AbTaskItem item = new AbTaskItem();
                    item.setListener(new AbTaskListListener() {
                        @Override
                        public List<?> getList() {
                            return newList;
                        }

                        @Override
                        public void update(List<?> results) {
                            List<RootShopGoodsList.ListBean> newList = (List<RootShopGoodsList.ListBean>) results;
                            if (newList != null && newList.size() > 0) {
                                ll_new.setVisibility(View.VISIBLE);
                                // Unlike categories, this list is cleared before addAll, so the
                                // section holds only the latest non-empty response, e.g. four
                                // items for rows=4.
                                list.clear();
                                list.addAll(newList);
                                adapter.updateView(list);
                                newList.clear();
                            }
                        }
                    });
                    mAbTask.execute(item);
                } else if (type == 2) {
                    loadHot = true;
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
                            List<RootShopGoodsList.ListBean> newList_hote = (List<RootShopGoodsList.ListBean>) results;
                            // rl_hot stays in its layout visibility until a non-empty hot list
                            // arrives.
                            if (newList_hote != null && newList_hote.size() > 0) {
                                rl_hot.setVisibility(View.VISIBLE);
                                list_hote.clear();
                                list_hote.addAll(newList_hote);
                                adapter_hot.updateView(list_hote);
                                newList_hote.clear();
                            }
                        }
                    });
                    mAbTask.execute(item);
                }
            }
        }
    }

    /**
     * Neither branch acts on an error. Because the section's flag stays false, the request is sent
     * again on any later lazyLoad call that passes its guard.
     */
    @Override
    public void showErrorView(String url, String msg) {
        if (url.equals(Constants.PRODUCT_CLASS)) {

        } else if (Constants.HOME_ADS.equals(url)) {

        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }

    /**
     * Each parsed response list is held here between showResultView and the AbTask listener whose
     * getList returns it.
     */
    private List<RootShopGoodsList.ListBean> newList;
    private List<RootGoodsClassList.ListBean> newList_type;
    private List<RootShopGoodsList.ListBean> newList_hote;
    String result = null;

}
