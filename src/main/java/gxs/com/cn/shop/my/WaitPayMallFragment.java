/*
 * Shows a paged list of the member's orders, requested with orderType 3 and orderStatus 4, and
 * lets the user delete an order, pay for it or confirm receipt, depending on its status. The view
 * is built once, and the first page is requested right away. Every request goes through
 * BaseController, and the answer comes back to showLoadView, showResultView or showErrorView,
 * which pick the request by its URL. Pull refresh, load more, the empty view, a payment event and
 * a successful delete or confirm all share page, refreshFlag and endPage. These decide whether the
 * next response replaces the rows shown or is added to them.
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
import gxs.com.cn.shop.shop.PayWayChoiseActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WaitPayMallFragment extends BaseFragment implements
		View.OnClickListener, IResultView {

	/**
	 * Cached root view; it is inflated only on the first onCreateView and reused after that.
	 */
	private View view;
	/**
	 * isPrepared becomes true once the views exist; mHasLoadedOnce becomes true on the first
	 * successful list response. lazyLoad does nothing while either blocks it.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce = false;
	private BaseController controller = null;

	private List<RootOrderBean.ListBean> allShopLists;
	private PulltoRefreshRecyclerView lvallshop;
	private BaseRecycleAdapter<RootOrderBean.ListBean> myadapterallshop;
	/**
	 * The latest page of orders from the server, replaced on each successful list response before
	 * it is handed to the task that updates the rows.
	 */
	private List<RootOrderBean.ListBean> OrderLists=new ArrayList<RootOrderBean.ListBean>();
	
	/**
	 * refreshFlag true means the next list response replaces the rows; false means it is appended.
	 * endPage comes from the server and stops load more, and page is the page number sent with
	 * each list request.
	 */
	private boolean refreshFlag=true;
	private boolean endPage=false;
	private int page=1;
	private int pageSize=20;
	private MyLinearLayout ll_statusallshop;//状态监听  加载  失败 显示
	/**
	 * Kept so the retry link in the error view can resend a delete or confirm for the same order.
	 */
	private String realorderId;//要操作的订单号 保存到临时变量
	private int totalPage;
	private AbImageLoader mAbImageLoader;
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflation, listeners and the first request run only once; later calls skip straight to
		// returning the cached view.
		if (view == null) {
			mAbImageLoader = new AbImageLoader(getActivity());
			view = inflater.inflate(R.layout.item_orderview, container, false);
			initViews();
			setListeners();
			isPrepared = true;
			lazyLoad();
			// Requests page 1 in refresh mode at creation, whatever lazyLoad decided.
			getMoreOrders();
			
		}
		// The cached view may still be attached to the old container, and a view that has a parent
		// cannot be added to another one, so it is detached first.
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

		// initData runs only when the views are built, the fragment is visible and no list has
		// loaded yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		initData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initViews.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Called by EventBus when an EventPaySuccess is posted. Only a bundle whose Type is "Mall",
	 * the value this fragment passes to the payment screen, reloads the list from page 1.
	 */
	public void onEvent(EventPaySuccess event) {
		if(event.bundle!=null){
			if(event.bundle.getString("Type").equals("Mall")){
				refreshFlag=true;
				page=1;
				getMoreOrders();
			}
		}
	}
	@Override
	protected void initViews() {
		lvallshop = view.findViewById(R.id.lv_myView);
		ll_statusallshop = view.findViewById(R.id.ll_status);
		// The controller is given this fragment as its IResultView, so every response comes back
		// to the show methods below.
		controller = new BaseController(this);
		allShopLists=new ArrayList<RootOrderBean.ListBean>();
		EventBus.getDefault().register(this);
		
		myadapterallshop=new BaseRecycleAdapter<RootOrderBean.ListBean>(getActivity(),R.layout.item_order,allShopLists) {

			@Override
			public void convert(BaseRecycleHolder helper, final RootOrderBean.ListBean item, int position) {
				TextView orderStatus= helper.getView(R.id.order_status);
				TextView total_price= helper.getView(R.id.total_price);
				TextView deleteOrder= helper.getView(R.id.order_delete);
				LinearLayout getProductCode=helper.getView(R.id.ll_getproductcode);
				
				// Rows are recycled, so the button and the code area are hidden first. Only the
				// status checks below make the button visible again.
				deleteOrder.setVisibility(View.GONE);
				getProductCode.setVisibility(View.GONE);
				
				orderStatus.setText(""+item.getORDER_STATUS_TIP());
				// Sums the quantities of every product in the order; for example, products with 2
				// and 3 items give "共5件商品".
				int count=0;
				for(int i=0;i<item.getOrderProdList().size();i++){
					count=count+item.getOrderProdList().get(i).getPRODUCT_NUMBER();
				}
				total_price.setText("共"+count+"件商品 合计 ：￥"+item.getACTUAL_TOTAL());
				LinearListView proLists = helper.getView(R.id.lv_myproduct);
				proLists.setVisibility(View.VISIBLE);
				LinearLayout orderinfos= helper.getView(R.id.myorderinfos);
				// Tapping the product list or the order info area opens the same detail screen,
				// with the order number and the order type.
				proLists.setOnItemClickListener(new LinearListView.OnItemClickListener() {
					@Override
					public void onItemClick(LinearListView parent, View view, int position, long id) {
						Intent intent= new Intent();
						intent.setClass(getActivity(),OrderinfoActivity.class);
						intent.putExtra("OrderId",item.getORDER_NO());
						intent.putExtra("Type",item.getORDER_TYPE());
						startActivity(intent);
					}
				});
				orderinfos.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent= new Intent();
						intent.setClass(getActivity(),OrderinfoActivity.class);
						intent.putExtra("OrderId",item.getORDER_NO());
						intent.putExtra("Type",item.getORDER_TYPE());
						startActivity(intent);
					}
				});

				// Status 7 shows delete, 4 shows pay and 6 shows confirm receipt; the click
				// handler below uses the same mapping. Any other status leaves the button hidden.
				if(item.getORDER_STATUS()==7){
					deleteOrder.setText("删除");
					deleteOrder.setVisibility(View.VISIBLE);
				}else if(item.getORDER_STATUS()==4){
					deleteOrder.setText("付款");
					deleteOrder.setVisibility(View.VISIBLE);
				}else if(item.getORDER_STATUS()==6){
					deleteOrder.setText("确认收货");
					deleteOrder.setVisibility(View.VISIBLE);
				}

				deleteOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored before the request is sent, so the retry in showErrorView can
						// reuse it.
						realorderId=item.getORDER_NO();
						if(item.getORDER_STATUS()==7){
							delOrder(item.getORDER_NO());
						}else if(item.getORDER_STATUS()==4){
							// The payment screen gets the order number, the total as a string and
							// Type "Mall", the same value onEvent checks for.
							Intent intent= new Intent(getActivity(),PayWayChoiseActivity.class);
							intent.putExtra("orderNo",item.getORDER_NO());
							intent.putExtra("money",""+item.getACTUAL_TOTAL());
							intent.putExtra("Type","Mall");
							startActivity(intent);
						}else if(item.getORDER_STATUS()==6){
							sureGet(item.getORDER_NO());
						}
					}
				});

				List<RootOrderBean.ListBean.OrderProdListBean> productlists=item.getOrderProdList();

				// A separate product adapter is built for each order every time the row is bound.
				AbAdapter<RootOrderBean.ListBean.OrderProdListBean> myProAdapter=new AbAdapter<RootOrderBean.ListBean.OrderProdListBean>(getActivity(),productlists,R.layout.item_product) {
					@Override
					public void convert(AbViewHolder viewHolder, RootOrderBean.ListBean.OrderProdListBean item, int position) {
						TextView productName= viewHolder.getView(R.id.product_name);
						TextView productChildType= viewHolder.getView(R.id.productchild_type);
						TextView productPrice=viewHolder.getView(R.id.product_price);
						TextView productNumber= viewHolder.getView(R.id.product_number);
						
						productNumber.setText("x"+item.getPRODUCT_NUMBER());

						productName.setText(item.getPRODUCT_NAME());
						productChildType.setText(item.getCLASS_NAME());
						// The price is split at its first dot so the whole part can be shown
						// larger; for example, 12.5 gives "12" and ".5", shown as
						// ￥<big>12</big>.5.
						String price=""+item.getPRODUCT_PRICE();
						String intes=price.substring(0,price.indexOf("."));
						String num=price.substring(price.indexOf("."),price.length());
						productPrice.setText(Html.fromHtml("￥<big>"+intes+"</big>"+num));
						ImageView productPic = viewHolder.getView(R.id.order_pic);
						mAbImageLoader.display(productPic, Config.getUrl(item.getPRODUCT_URL()));
					}
				};
				proLists.setAdapter(myProAdapter);
			}
		};
		lvallshop.setAdapter(myadapterallshop);
	}
	/**
	 * Sends the current page and pageSize along with the stored token and account. The answer
	 * arrives in showResultView under this URL.
	 */
	public void getMoreOrders(){
		OkRequestParams params=new OkRequestParams();
		params.put("token", AbSharedUtil.getString(TheApp.instance,
				"TOKEN"));
		params.put("account",AbSharedUtil.getString(TheApp.instance,
				"ACCOUNT"));
		params.put("orderType", 3);
		params.put("orderStatus", 4);
		params.put("page", page);
		params.put("rows", pageSize);
		controller.doPostRequest(Constants.GETORDERLIST_MEMBER_ADDRESS, params);
	}

	@Override
	protected void setListeners() {
		// Pull refresh starts again at page 1 in replace mode. Load more switches to append mode
		// and asks for the next page unless endPage is set.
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
					// On the last page no request is sent; the no-data tip is shown and the load
					// indicator is stopped.
					lvallshop.setTipText(getString(R.string.text_no_data));
					lvallshop.OnRefreshCompleted();
				}
			}
		});


	}
	/**
	 * Sends the order number with the stored token and account. showResultView reloads the list if
	 * this succeeds.
	 */
	private void sureGet(String orderNo){//确认收货
		OkRequestParams params=new OkRequestParams();
		params.put("token", AbSharedUtil.getString(TheApp.instance,
				"TOKEN"));
		params.put("account",AbSharedUtil.getString(TheApp.instance,
				"ACCOUNT"));
		params.put("orderNo", orderNo);
		controller.doPostRequest(Constants.MEMBER_SUREGET, params);
	}
	/**
	 * Built like sureGet, but sent to the delete URL.
	 */
	private void delOrder(String orderNo){//删除订单
		OkRequestParams params=new OkRequestParams();
		params.put("token", AbSharedUtil.getString(TheApp.instance,
				"TOKEN"));
		params.put("account",AbSharedUtil.getString(TheApp.instance,
				"ACCOUNT"));
		params.put("orderNo", orderNo);
		controller.doPostRequest(Constants.MEMBER_DEL_ORDER, params);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void showLoadView(String url) {
		// Only the list request shows the loading view; delete and confirm requests do not.
		if (url.equals(Constants.GETORDERLIST_MEMBER_ADDRESS)) {
			ll_statusallshop.showLoading(R.layout.custom_loading_view);
		}
	}


	@Override
	public void showResultView(String url, String content) {
		if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
			Gson gson = new Gson();
			RootOrderBean root =
					gson.fromJson(content, RootOrderBean.class);
			boolean success = root.isSuccess();
			// The refresh indicator is stopped before success is checked, so a failed response
			// also ends it.
			lvallshop.OnRefreshCompleted();
			if (success) {
				mHasLoadedOnce=true;
				totalPage = root.getTotalPage();
				endPage = root.isEndPage();
				// The next load more counts on from the page number the server returns, and
				// pageSize also takes the server's value.
				page = root.getPageNum();
				pageSize = root.getPageSize();
				OrderLists=root.getList();

				// The task hands OrderLists to update, which decides whether to fill, keep or
				// empty the list area. refreshFlag is read when update runs.
				AbTask mAbTask=AbTask.newInstance();
				AbTaskItem item = new AbTaskItem();
				item.setListener(new AbTaskListListener() {
					@Override
					public List<?> getList() {
						return OrderLists;
					}

					@Override
					public void update(List<?> results) {
						List<RootOrderBean.ListBean> OrderLists=(List<RootOrderBean.ListBean>)results;
						// An empty load-more page ends the paging and keeps the rows shown; any other
						// empty or null page replaces the list with the empty view.
						if(OrderLists!=null&&OrderLists.size()>0){//有数据
							ll_statusallshop.showData();
							if (refreshFlag) {
								// Only refresh mode drops the old rows; load more keeps them and
								// appends.
								allShopLists.clear();
							}
							allShopLists.addAll(OrderLists);
							myadapterallshop.updateView(allShopLists);
							OrderLists.clear();
						}else if(!refreshFlag&&allShopLists.size()>0){
							ll_statusallshop.showData();
							lvallshop.setTipText(getString(R.string.text_no_data));
						}else{
							SwipeRefreshLayout swipeRefreshLayout;
							// The empty layout has its own swipe layout, so the user can still
							// pull to reload when there are no rows.
							swipeRefreshLayout = ll_statusallshop.showEmpty(R.layout.custom_empty_view_fresh).findViewById(R.id.all_swipe);
							swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
									android.R.color.holo_red_light, android.R.color.holo_orange_light,
									android.R.color.holo_green_light);
							swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
								@Override
								public void onRefresh() {
									// Pulling on the empty view reloads from page 1, as a pull
									// refresh does.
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
				// A failed list response shows the server's message through LoginUtils.
				LoginUtils.showUserTip(getActivity(),root.getMessage());
			}
		}else if(Constants.MEMBER_DEL_ORDER.equals(url)){
			Gson gson = new Gson();
			DelOrderbean root =
					gson.fromJson(content, DelOrderbean.class);
			if (root.isSuccess()) {
				// After a delete or confirm succeeds the list is fetched again from page 1 in
				// refresh mode, so it replaces the rows shown.
				refreshFlag = true;
				page = 1;
				getMoreOrders();
				// The toast is shown as soon as the reload request is sent, without waiting for
				// it.
				Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
				// A failed delete shows the server's message both as a toast and through
				// LoginUtils.
				LoginUtils.showUserTip(getActivity(),root.getMessage());
			}
		}else if(Constants.MEMBER_SUREGET.equals(url)){
			Gson gson = new Gson();
			SureBackbean root =
					gson.fromJson(content, SureBackbean.class);
			// Handled like a successful delete: the list reloads from page 1, then the confirm
			// toast is shown.
			if (root.isSuccess()) {
				refreshFlag = true;
				page = 1;
				getMoreOrders();
				Toast.makeText(getActivity(),"您已确认收货",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(),root.getMessage(),Toast.LENGTH_SHORT).show();
				LoginUtils.showUserTip(getActivity(),root.getMessage());
			}
		}
	}
	

	@Override
	public void showErrorView(String url,String msg) {
		// Each failure puts the network error view over the list area. The retry link resends the
		// matching request: the list at its current page, or the delete or confirm for
		// realorderId.
		if (Constants.GETORDERLIST_MEMBER_ADDRESS.equals(url)) {
			ll_statusallshop.setText("网络有点问题！");
			ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
			View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
			TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
			tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			tv_updata_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_statusallshop.showLoading(R.layout.custom_loading_view);
					getMoreOrders();
				}
			});
		}else if (Constants.MEMBER_DEL_ORDER.equals(url)) {
			ll_statusallshop.setText("网络有点问题！");
			ll_statusallshop.setImage(R.drawable.jpg_network_error_200dp);
			View showError = ll_statusallshop.showError(R.layout.custom_net_error_view);
			TextView tv_updata_again = showError.findViewById(R.id.tv_updata_again);
			tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			tv_updata_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_statusallshop.showLoading(R.layout.custom_loading_view);
					delOrder(realorderId);
				}
			});
		}else if (Constants.MEMBER_SUREGET.equals(url)) {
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
	public void showProgressView(String url,int precent) {

	}
}
