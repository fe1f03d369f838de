/*
 * Shows the goods of one outlet, identified by the "vmc_no" intent extra, with a category list on
 * one side and a two-column goods grid that pages on the other. initData requests the categories
 * first. A successful category reply selects the first category, stores its code in classCode and
 * only then requests goods, because every goods request sends classCode. Category taps,
 * pull-to-refresh, load-more and the retry views all funnel through getGoodsList. Each reply comes
 * back through showResultView, where the shared paging fields (pageNumber, pageSize, endPage,
 * flag) decide whether rows replace or extend list_hote.
 */
package gxs.com.cn.shop.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.task.AbTask;
import com.ugiant.task.AbTaskItem;
import com.ugiant.task.AbTaskListListener;
import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbUtilStr;
import com.ugiant.util.AbViewHolder;
import com.ugiant.widget.LinearListView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.RootGoodsClassList;
import gxs.com.cn.shop.entity.RootNetDotGoodsList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网点商品---单一网点---主界面
 */
public class NetGoodsActivity extends AbActivity implements IResultView,View.OnClickListener{
	private GridView gv; 
	private boolean isPrepared;
	private LinearLayout ll_back;
	private LinearListView lv;
	private PulltoRefreshRecyclerView ll_recycle_view;
	private TextView tv_city;
	private RelativeLayout rl_search;
	private MyLinearLayout ll_status,ll_status_out;
	/**
	 * True means the next goods reply replaces the grid (refresh); false means it is appended
	 * (load-more).
	 */
	private boolean flag=true;
	/**
	 * Copied from each successful goods reply; once true, load-more stops sending requests.
	 */
	private boolean endPage=false;
	/**
	 * Starts at 1 and is overwritten by the page number the server echoes back, so load-more
	 * increments from the server's value.
	 */
	private int pageNumber=1;
	private int pageSize=20;
	private List<RootNetDotGoodsList.ListBean> list_hote=new ArrayList<RootNetDotGoodsList.ListBean>();
	private AbAdapter<RootGoodsClassList.ListBean> adapter=null;
	private List<RootGoodsClassList.ListBean> list=new ArrayList<RootGoodsClassList.ListBean>();
	private boolean loadClass=false;
	private boolean loadLeft=false;
	/**
	 * Lets the first render of the category list mark row 0 as selected without a separate call
	 * after loading.
	 */
	private boolean isFirst=true;
	private AbImageLoader mAbImageLoader =new AbImageLoader(this);
	private int totalPage;
	private BaseController controller;
	private List<RootGoodsClassList.ListBean> newList;
	private List<RootNetDotGoodsList.ListBean> newList_hote;
	private BaseRecycleAdapter<RootNetDotGoodsList.ListBean> adapter_hot;
	/**
	 * Empty until the category reply arrives; it then holds the code of the first category, and
	 * later of the tapped one.
	 */
	private String classCode="";
	private String vmc_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dot);
		initViews();
		initData();
		setListeners();
	}

	@Override
	public void initViews() {
		//状态栏颜色
		Constants.setStatusBarCorlor(this, "#1aa36a");
		controller=new BaseController(this);
		String name = getIntent().getStringExtra("name");
		vmc_no=getIntent().getStringExtra("vmc_no");
		tv_city=findViewById(R.id.tv_city);
		lv=findViewById(R.id.lv);
		tv_city.setText(AbUtilStr.setString(name));
		ll_status=findViewById(R.id.ll_status);
		ll_status_out=findViewById(R.id.ll_status_out);
		rl_search=findViewById(R.id.rl_search);
		ll_recycle_view=findViewById(R.id.ll_recycle_view);
		ll_back=findViewById(R.id.ll_back);
		ll_recycle_view.setLayoutManager(new GridLayoutManager(this,2));
		// Binds one goods cell: name, intro, two prices, remaining stock, image, and a tap handler
		// that depends on stock.
		adapter_hot=new BaseRecycleAdapter<RootNetDotGoodsList.ListBean>(this, R.layout.item_dot_goods, list_hote) {
			@Override
			public void convert(BaseRecycleHolder helper, final RootNetDotGoodsList.ListBean item,int position) {
				LinearLayout ll_item=helper.getView(R.id.ll_item);
				TextView tv_name=helper.getView(R.id.tv_name);
				TextView tv_content=helper.getView(R.id.tv_content);
				TextView tv_money=helper.getView(R.id.tv_money);
				TextView tv_oldprice=helper.getView(R.id.tv_oldmallprice);
				TextView tv_pronumber=helper.getView(R.id.tv_pronumber);
				RelativeLayout rl_sold_out=helper.getView(R.id.rl_sold_out);
				ImageView img=helper.getView(R.id.img);
				tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
				tv_content.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));
				tv_money.setText(AbUtilStr.setString("￥"+item.getSALES_PRICE()));
				tv_oldprice.setText(AbUtilStr.setString("￥"+item.getPROMOTION_PRICE()));
				tv_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				tv_pronumber.setText("剩余: "+item.getPRODUCT_STOCK());
				tv_pronumber.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				// Equal prices show only the sales price in green; Price_Type "1" shows only the
				// promotion price in plain black; any other case shows both, with the
				// promotion-price view struck through.
				if(item.getSALES_PRICE()==item.getPROMOTION_PRICE()){
					tv_oldprice.setVisibility(View.GONE);
					tv_money.setVisibility(View.VISIBLE);
					tv_money.setTextColor(Color.parseColor("#5CB531"));
				}
				else if("1".equals(item.getPrice_Type())){
					tv_money.setVisibility(View.GONE);
					tv_oldprice.setVisibility(View.VISIBLE);
					tv_oldprice.setTextColor(getResources().getColor(R.color.v4_text_color_black_87));
					tv_oldprice.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				}else{
					tv_money.setVisibility(View.VISIBLE);
					tv_oldprice.setVisibility(View.VISIBLE);
					tv_oldprice.setTextColor(getResources().getColor(R.color.v4_text_color_black_56));
					tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				}
				// Zero or negative stock shows the sold-out overlay; the tap handler below checks
				// the same condition.
				if(item.getPRODUCT_STOCK()<=0){
					rl_sold_out.setVisibility(View.VISIBLE);
				}else{
					rl_sold_out.setVisibility(View.GONE);
				}
				mAbImageLoader.display(img,Config.getUrl(item.getPRODUCT_URL()));
				ll_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A sold-out item only shows a toast; otherwise the detail screen receives
						// the product id, its class code and this outlet's vmc_no.
						if(item.getPRODUCT_STOCK()<=0){
							Toast.makeText(NetGoodsActivity.this,"抱歉，此商品已售罄.",Toast.LENGTH_SHORT).show();
						}else{
							Intent intent=new Intent(NetGoodsActivity.this,GoodsDetailActivity.class);
							intent.putExtra("id",item.getPRODUCT_ID());
							intent.putExtra("class_code",item.getCLASS_CODE());
							intent.putExtra("vmc_no",vmc_no);
							startActivity(intent);
						}
					}
				});
			}
		};
		ll_recycle_view.setAdapter(adapter_hot);
		adapter=new AbAdapter<RootGoodsClassList.ListBean>(this,list,R.layout.item_shop_text_type) {
			@Override
			public void convert(AbViewHolder viewHolder, RootGoodsClassList.ListBean item, final int position) {
				// convert is only called when the list has rows, so list.get(0) exists here; the
				// flag makes this happen once per activity.
				if(isFirst){
					isFirst=false;
					list.get(0).setCheck(true);
				}
				TextView tv_type=viewHolder.getView(R.id.tv_type);
				LinearLayout ll_item=viewHolder.getView(R.id.ll_item);
				tv_type.setText(AbUtilStr.setString(item.getCLASS_NAME()));
				if(item.isCheck()){
					tv_type.setTextColor(getResources().getColor(R.color.text_color_1A9671));  
				}else{
					tv_type.setTextColor(getResources().getColor(R.color.v4_text_color_black_87));
				}
				ll_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears every check first so exactly one category stays highlighted after
						// the tap.
						for(int i=0;i<list.size();i++){
							list.get(i).setCheck(false);
						}
						list.get(position).setCheck(true);
						String code=list.get(position).getCLASS_CODE();
						adapter.updateView(list);
						// Only a different category clears the grid and reloads from page 1 with
						// 20 rows; tapping the current one just repaints the check marks.
						if(!code.equals(classCode)){
							pageNumber=1;
							// pageSize is reset because a goods reply may have replaced it with
							// the server's value.
							pageSize=20;
							classCode=code;
							list_hote.clear();
							getGoodsList();
						}

					}
				});

			}
		};
		lv.setAdapter(adapter);
	}
	@Override
	public void initData() {
		getListData();
	}

	@Override
	public void setListeners() {
		ll_back.setOnClickListener(this);
		rl_search.setOnClickListener(this);

		// Refresh sets flag so the reply replaces the grid and restarts at page 1; load-more
		// clears flag so the reply is appended.
		ll_recycle_view.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
			@Override
			public void onRefresh(RecyclerView recyclerView) {
				flag=true;
				pageNumber=1;
				getGoodsList();
			}

			@Override
			public void onLoadMore(RecyclerView recyclerView) {
				flag=false;
				// After the last page, no request is sent; the footer shows the no-data tip and
				// the loading state is closed at once.
				if(!endPage){
					pageNumber++;
					getGoodsList();
				}else{
					ll_recycle_view.setTipText(getString(R.string.text_no_data));
					ll_recycle_view.OnRefreshCompleted();
				}
			}
		});
	}

	@Override
	public void showLoadView(String url) {
		// 显示进度框
		if (url.equals(Constants.PRODUCT_CLASS)) {
			ll_status_out.showLoading(R.layout.custom_loading_view);
		} else if (url.equals(Constants.Net_DOT_GOODS_LIST)) {
			ll_status.showLoading(R.layout.custom_loading_view);
		}
	}

	@Override
	public void showResultView(String url, String content) {
		if(url.equals(Constants.Net_DOT_GOODS_LIST)){
			Gson gson=new Gson();
			RootNetDotGoodsList root=gson.fromJson(content,RootNetDotGoodsList.class);
			if(root.isSuccess()){
				loadClass=true;
				// The paging state is taken from the server reply rather than from the values that
				// were sent.
				totalPage=root.getTotalPage();
				endPage=root.isEndPage();
				pageNumber=root.getPageNum();
				pageSize=root.getPageSize();
				newList_hote=root.getList();
				AbTask mAbTask = AbTask.newInstance();
				AbTaskItem item = new AbTaskItem();
				item.setListener(new AbTaskListListener() {

					@Override
					public List<?> getList() {
						return newList_hote;
					}

					@Override
					public void update(List<?> results) {
						List<RootNetDotGoodsList.ListBean> newList_hote=(List<RootNetDotGoodsList.ListBean>)results;
						// A non-empty page is added to list_hote, after clearing it first on a
						// refresh; the reply list is then cleared once its rows have been copied.
						if(newList_hote!=null&&newList_hote.size()>0){
							if (flag) {
								list_hote.clear();
							}
							ll_status.showData();
							list_hote.addAll(newList_hote);
							adapter_hot.updateView(list_hote);
							newList_hote.clear();
						}else if(!flag&&!list_hote.isEmpty()){
							// An empty load-more page ends the paging; the rows already shown stay.
							endPage=true;
							ll_recycle_view.setTipText(getString(R.string.text_no_data));
						}else{
							// Reached when a refresh returns nothing, or a load-more returns
							// nothing while the grid is empty; pulling this empty view re-requests
							// the current page.
							SwipeRefreshLayout swipeRefreshLayout=ll_status.showEmpty(R.layout.custom_empty_view_fresh).findViewById(R.id.all_swipe);
							swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
									android.R.color.holo_orange_light,android.R.color.holo_green_light);
							swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
								@Override
								public void onRefresh() {
									getGoodsList();
								}
							});
						}
					}
				});
				mAbTask.execute(item);
			}else{
				showErrorView(url,root.getMessage());
			}
			// Called whether the reply succeeded or failed, so the pull or load-more indicator is
			// closed in both cases.
			ll_recycle_view.OnRefreshCompleted();
		}else if(Constants.PRODUCT_CLASS.equals(url)){
			Gson gson=new Gson();
			RootGoodsClassList root=gson.fromJson(content,RootGoodsClassList.class);
			if(root.isSuccess()){
				loadClass=true;
				newList=root.getList();
				AbTask mAbTask = AbTask.newInstance();
				AbTaskItem item = new AbTaskItem();
				item.setListener(new AbTaskListListener() {

					@Override
					public List<?> getList() {
						return newList;
					}

					@Override
					public void update(List<?> results) {
						List<RootGoodsClassList.ListBean> newList=(List<RootGoodsClassList.ListBean>)results;
						if(newList!=null&&newList.size()>0){
							ll_status_out.showData();
							// Appends to list without clearing it first, so only the first
							// successful reply leaves a single copy of the categories.
							list.addAll(newList);
							adapter.updateView(list);
							newList.clear();
							// The first category becomes the active one, matching the row that
							// isFirst highlights, and its goods are requested right away.
							classCode=list.get(0).getCLASS_CODE();
							getGoodsList();
						}else{
							ll_status_out.showEmpty(R.layout.custom_empty_view);
						}
					}
				});
				mAbTask.execute(item);
			}else{
				// No server message is passed; showErrorView uses its own fixed text.
				showErrorView(url,null);
			}
		}
	}


	@Override
	public void showErrorView(String url, String msg) {
		// Goods errors replace only the grid area, and retry reloads the current page; category
		// errors replace the outer layout, and retry restarts from the category request.
		if(Constants.Net_DOT_GOODS_LIST.equals(url)){
			ll_status.setText("网络有点问题！");
			ll_status.setImage(R.drawable.jpg_network_error_200dp);
			View showError=ll_status.showError(R.layout.custom_net_error_view);
			TextView tv_updata_again=showError.findViewById(R.id.tv_updata_again);
			tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_updata_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_status.showLoading(R.layout.custom_loading_view);
					getGoodsList();
				}
			});
		}else if(Constants.PRODUCT_CLASS.equals(url)){
			ll_status_out.setText("网络有点问题！");
			ll_status_out.setImage(R.drawable.jpg_network_error_200dp);
			View showError=ll_status_out.showError(R.layout.custom_net_error_view);
			TextView tv_updata_again=showError.findViewById(R.id.tv_updata_again);
			tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_updata_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_status_out.showLoading(R.layout.custom_loading_view);
					getGoodsType();
				}
			});
		}
	}

	@Override
	public void showProgressView(String url, int progress) {

	}

	private void getListData() {
		getGoodsType();
	}
	/**
	 * classType is sent as 1, together with the outlet number under the key "vcmNo".
	 */
	private void getGoodsType(){
		OkRequestParams params=new OkRequestParams();
		params.put("classType", 1);
		params.put("vcmNo", vmc_no);
		controller.doPostRequest(Constants.PRODUCT_CLASS, params);
	}
	/**
	 * Sends the current category and the paging values; "page" and "rows" come from pageNumber and
	 * pageSize.
	 */
	private void getGoodsList(){
		OkRequestParams params=new OkRequestParams();
		params.put("classCode", classCode);
		params.put("vcmNo", vmc_no);
		params.put("page", pageNumber);
		params.put("rows", pageSize);
		controller.doPostRequest(Constants.Net_DOT_GOODS_LIST, params);
	}
	@Override
	public void onClick(View view) {
		// Search opens the outlet search screen for the same vmc_no; back closes this screen.
		switch (view.getId()){
			case R.id.rl_search:
				Intent intent=new Intent(this,SearchNetDotActivity.class);
				intent.putExtra("vmc_no",vmc_no);
				startActivity(intent);
				break;
			case R.id.ll_back:
				finish();
				break;
		}
	}


}
