/*
 * Lists machine sites (identified by vmc_no) in the chosen city, ordered and labelled by distance.
 * The list supports pull-to-refresh, paging and a name search. The city comes from the
 * "chooseCity" preference, which can be changed through CityActivity. Requests go through
 * BaseController, which reports back through the IResultView callbacks, keyed by URL. A successful
 * MACHINE_LIST result is handed to an AbTask. Its update step replaces list_hote when flag is true
 * (refresh, search) or appends to it when flag is false (load more). Tapping a site opens
 * NetGoodsActivity with its name and vmc_no.
 */
package gxs.com.cn.shop.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.AbUtilStr;
import com.ugiant.widget.ClearEditText;
import com.ugiant.widget.LinearListView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.RootCityList;
import gxs.com.cn.shop.entity.RootGoodsClassList;
import gxs.com.cn.shop.entity.RootNewDotList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.shop.CityActivity;
import gxs.com.cn.shop.shop.NetGoodsActivity;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NetDotFragment extends BaseFragment implements IResultView,
		View.OnClickListener {
	private View view;
	private boolean isPrepared; // 是否已经准备好
	private boolean mHasLoadedOnce; // 标记已经加载过数据，只要在内存中就为

	private TextView tv_title_name;
	private BaseController controller;
	private MyLinearLayout ll_status;
	private ClearEditText et;
	private PulltoRefreshRecyclerView ll_recycle_view;
	private BaseRecycleAdapter<RootNewDotList.ListBean> adapter_hot;
	private List<RootNewDotList.ListBean> newList_hote;

	/**
	 * Backing list shared with adapter_hot; every refresh, search or city change clears or
	 * replaces it, and load-more appends to it.
	 */
	private List<RootNewDotList.ListBean> list_hote = new ArrayList<>();
	private LinearListView lv;
	private AbAdapter<RootGoodsClassList.ListBean> adapter = null;
	private List<RootGoodsClassList.ListBean> newList;
	private List<RootGoodsClassList.ListBean> list = new ArrayList<>();
	private GridView gv;
	private boolean loadClass = false;
	private boolean loadLeft = false;
	private TextView tv_title_left;
	private String cityName = "";

	/**
	 * page is 1-based and is overwritten with the server's pageNum after each successful response;
	 * rows is the page size sent with each request.
	 */
	private int page = 1;
	private int rows = 20;
	private int totalPage;
	/**
	 * true means the next result replaces list_hote, false means it is appended; endPage, taken
	 * from the server response, stops load-more requests.
	 */
	private boolean flag = true;
	private boolean endPage = false;

	/**
	 * Name filter taken from the search box; an empty string is sent when nothing is typed.
	 */
	private String stationName = "";

	/**
	 * 用于指定Fragment的布局文件
	 * 
	 * @param inflater
	 *            布局加载器
	 * @param container
	 *            容器对象
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_net_dot, container, false);
			initViews();
			setListeners();
			// 通知标记已经准备好去加载数据
			isPrepared = true;
			// 调用懒加载函数
			lazyLoad();
		}
		// Detaches the cached view from any earlier parent, because a View can have only one
		// parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 实现懒加载功能
	 */
	@Override
	protected void lazyLoad() {
		// Same lazy-load gate as the other tabs; mHasLoadedOnce becomes true only on the first
		// successful list response, so failed loads are retried when the fragment is shown again.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			initData();

		}
	}

	@Override
	protected void initViews() {
		// A stored city that is missing, empty or the text "null" is replaced by a default city,
		// which is also written back so later reads agree.
		cityName = AbSharedUtil.getString(TheApp.instance, "chooseCity");
		if (cityName == null || "".equals(cityName)
				|| "null".equals(cityName)) {
			cityName = "广州市";
			AbSharedUtil.putString(TheApp.instance, "chooseCity", cityName);
		}
		tv_title_name = view.findViewById(R.id.tv_title_name);
		tv_title_name.setText(cityName);
		tv_title_left = view.findViewById(R.id.tv_title_left);
		tv_title_left.setVisibility(View.INVISIBLE);
		controller = new BaseController(this);
		ll_status = view.findViewById(R.id.ll_status);
		et = view.findViewById(R.id.et);
		ll_recycle_view = view
				.findViewById(R.id.ll_recycle_view);
		adapter_hot = new BaseRecycleAdapter<RootNewDotList.ListBean>(
				getActivity(), R.layout.item_net_dot, list_hote) {
			@Override
			public void convert(BaseRecycleHolder helper,
					final RootNewDotList.ListBean item, int position) {
				LinearLayout ll_item = helper
						.getView(R.id.ll_item);
				TextView tv_name = helper.getView(R.id.tv_name);
				TextView tv_address = helper
						.getView(R.id.tv_address);
				TextView tv_juli = helper.getView(R.id.tv_juli);
				tv_name.setText(AbUtilStr.setString(item.getADDRESS()));
				tv_address.setText(AbUtilStr.setString(item.getADDRESS()));
				tv_juli.setText(AbUtilStr.setString("相距" + item.getDISTANCE() + "m"));
				// Distances above 1000 m are shown in km with one truncated decimal. With integer
				// distances, 2350 gives 2350/1000 = 2 and 2350/100%10 = 3, so "2.3km"; 1000 and
				// below stay in metres, for example "850m".
				if (item.getDISTANCE() > 1000) {
					String distanceKm = (item.getDISTANCE() / 1000) + "."
							+ item.getDISTANCE() / 100 % 10;
					tv_juli.setText(AbUtilStr.setString("相距" + distanceKm + "km"));
				} else {
					tv_juli.setText(AbUtilStr.setString("相距"
							+ item.getDISTANCE() + "m"));
				}
				ll_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								NetGoodsActivity.class);
						intent.putExtra("name", item.getADDRESS());
						intent.putExtra("vmc_no", item.getVMC_NO());
						startActivity(intent);
					}
				});
			}
		};

		ll_recycle_view.setAdapter(adapter_hot);
	}

	@Override
	protected void setListeners() {

		ll_recycle_view
				.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
					@Override
					public void onRefresh(RecyclerView view) {
						// A pull-to-refresh starts again from page 1 and sets flag so that the
						// result replaces the current list.
						flag = true;
						page = 1;
						getListData();
					}

					@Override
					public void onLoadMore(RecyclerView view) {
						// Load-more sets flag to false so that results append. Once the server has
						// reported the last page, it only shows the no-data tip and ends the
						// spinner, without sending a request.
						flag = false;
						if (!endPage) {
							page++;
							getListData();
						} else {
							ll_recycle_view.setTipText(getString(R.string.text_no_data));
							ll_recycle_view.OnRefreshCompleted();
						}
					}
				});
		tv_title_name.setOnClickListener(this);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change in the search box starts a new query from page 1 that replaces the
				// list, so the results always match the current text.
				stationName = s.toString();
				flag = true;
				page = 1;
				getListData();
			}
		});
	}

	@Override
	protected void initData() {
		getListData();
	}

	@Override
	public void showProgressView(String url, int progress) {

	}

	@Override
	public void showLoadView(String url) {
		// The loading overlay is shown only for the city-area request; list requests rely on the
		// pull-to-refresh spinner instead.
		if (url.equals(Constants.PROV_CITY_AREA)) {
			ll_status.showLoading(R.layout.custom_loading_view);
		}
	}

	@Override
	public void showResultView(String url, String result) {

		if (url.equals(Constants.MACHINE_LIST)) {
			Gson gson = new Gson();
			RootNewDotList root = gson.fromJson(result, RootNewDotList.class);
			// Only a successful response updates the paging state. A failed one leaves page,
			// endPage and the list as they were, but still ends the spinner below.
			if (root.isSuccess()) {
				mHasLoadedOnce = true;
				newList_hote = root.getList();
				totalPage = root.getTotalPage();
				page = root.getPageNum();
				endPage = root.isEndPage();
				AbTask mAbTask = AbTask.newInstance();
				AbTaskItem abTaskItem = new AbTaskItem();
				abTaskItem.setListener(new AbTaskListListener() {
					@Override
					public List<?> getList() {
						return newList_hote;
					}

					@Override
					public void update(List<?> results) {
						// An empty page (when the list is null or has no items) replaces the
						// screen with an empty view. Swiping on it re-sends the request with the
						// current page and flag.
						List<RootNewDotList.ListBean> list = (List<RootNewDotList.ListBean>) results;
						if (list != null && list.size() > 0) {
							if (flag) {
								list_hote.clear();
							}
							ll_status.showData();
							list_hote.addAll(list);
							adapter_hot.updateView(list_hote);
							// The received list is cleared once its items have been copied into
							// list_hote.
							list.clear();
						} else {
							View empty_view = ll_status.showEmpty(R.layout.custom_empty_view_fresh);
							SwipeRefreshLayout all_swipe = empty_view
									.findViewById(R.id.all_swipe);
							all_swipe
									.setColorSchemeResources(
											android.R.color.holo_blue_light,
											android.R.color.holo_red_light,
											android.R.color.holo_orange_light,
											android.R.color.holo_green_light);
							all_swipe
									.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
										@Override
										public void onRefresh() {
											getListData();
										}
									});
						}
					}
				});
				mAbTask.execute(abTaskItem);
			}
			// Runs whether or not parsing succeeded, so the refresh or load-more spinner always
			// stops after a list response.
			ll_recycle_view.OnRefreshCompleted();
		}else if (Constants.PROV_CITY_AREA.equals(url)) {
			Gson gson = new Gson();
			RootCityList cityList = gson.fromJson(result, RootCityList.class);
			
			
		}
	}

	@Override
	public void showErrorView(String url, String errorMessage) {
		// List failures show a full error view with an underlined retry link, which shows the
		// loading view and re-sends the current request; errors for other URLs only show a toast.
		if (Constants.MACHINE_LIST.equals(url)) {
			ll_status.setText("网络有点问题！");
			ll_status.setImage(R.drawable.jpg_network_error_200dp);
			View net_error_view = ll_status
					.showError(R.layout.custom_net_error_view);
			TextView tv_updata_again = net_error_view
					.findViewById(R.id.tv_updata_again);
			tv_updata_again.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG); // 纯文本下划线
			// 设置监听
			tv_updata_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_status.showLoading(R.layout.custom_loading_view);
					getListData();
				}
			});
		} else {
			AbToastUtil.showToast(TheApp.instance, errorMessage);
		}
	}

	private void getListData() {
		getNewDotList();
	}

	private void getNewDotList() {
		// The stored "locationX" is sent as "Lat" and "locationY" as "Lng"; the server uses them
		// to compute each site's DISTANCE.
		String x = AbSharedUtil.getString(TheApp.instance, "locationX");
		String y = AbSharedUtil.getString(TheApp.instance, "locationY");
		OkRequestParams params = new OkRequestParams();
		params.put("cityName", cityName);
		params.put("page", page);
		params.put("rows", rows);
		params.put("stationName", stationName);
		params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
		params.put("Lat", x);
		params.put("Lng", y);
		controller.doPostRequest(Constants.MACHINE_LIST, params);
	}

	private void getCityArea() {
		controller.doPostRequest(Constants.PROV_CITY_AREA, new OkRequestParams());
	}
	
	
	
	private int REQUEST_CODE_CITY = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_name:
			// The city picker's result is matched in onActivityResult through REQUEST_CODE_CITY.
			startActivityForResult(new Intent(getActivity(), CityActivity.class), REQUEST_CODE_CITY);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据上面发送过去的请求吗来区别
		if (Activity.RESULT_OK == resultCode
				&& REQUEST_CODE_CITY == requestCode) {
			// A newly picked city clears the list and restarts from page 1 with 20 rows. flag is
			// left unchanged, but the list is already empty, so the new results are the only items
			// either way.
			if (data != null) {
				list_hote.clear();
				cityName = data.getStringExtra("city");
				tv_title_name.setText(AbUtilStr.setString(cityName));
				page = 1;
				rows = 20;
				getNewDotList();
			}
		}
	}
}
