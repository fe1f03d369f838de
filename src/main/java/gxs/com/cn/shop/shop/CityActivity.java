/*
 * Lets the user pick a city and returns it to the caller as an activity result. initViews reads
 * the located city and the last chosen city from shared preferences. initData then posts a
 * city-list request through BaseController, whose reply arrives in showResultView or showErrorView
 * and switches the status layout between loading, error, empty and data. Cities are sorted and
 * grouped under sticky headers by the first CNAME character, and the side bar scrolls to a group.
 * Any pick stores the choice unless fromApplyOrUpdate is set, returns RESULT_OK with city, cityId
 * and the caller's position, and finishes.
 */
package gxs.com.cn.shop.shop;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.http.AbRequestParams;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.RootCityData;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.LoadingDialog;
import gxs.com.cn.shop.widget.MyDialog;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.hotlist.Tag;
import gxs.com.cn.shop.widget.hotlist.TagListView;
import gxs.com.cn.shop.widget.hotlist.TagView;
import gxs.com.cn.shop.widget.stickylist.SideBar;
import gxs.com.cn.shop.widget.stickylist.StickyListHeadersAdapter;
import gxs.com.cn.shop.widget.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityActivity extends AbActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener, IResultView {

	private final String TAG = "CityActivity";
	/**
	 * City rows from the last successful reply, sorted in place before the adapter reads them.
	 */
	private List<RootCityData.ListBean> list;
	private StickyListHeadersListView stickyList;
	private TestBaseAdapter adapter;
	private SideBar mSideBar;
	private TextView mDialog;
	private TextView tv_title_left, tv_title_name, tv_title_right, tv_city;
	private Button bt_title_left;
	private String city;
	private String chooseCity;
	private String fromWhere;
	/**
	 * Stays -1 only until initViews overwrites it from the "cityId" preference; it is sent back as
	 * the result id when the located city is picked.
	 */
	private int cityId = -1;

	/**
	 * Shown just before each pick calls finish(); onResume dismisses it so it does not stay on
	 * screen if this activity comes back to the front.
	 */
	private Dialog progressDialog;

	private String url;
	private AbRequestParams params;

	private BaseController controller;
	private MyLinearLayout ll_status;
	/**
	 * 没有数据的时候 就是最近访问表为0时，就隐藏此控件
	 */
	private LinearLayout ll_visit_city;

	/**
	 * 标签集
	 */
	private TagListView mTagListView1;
	/**
	 * Recent-city tags: getVisitCity shows at most eight, and an empty list hides ll_visit_city.
	 */
	private List<Tag> mTags1 = new ArrayList<Tag>();


	/**
	 * 小叉叉
	 */
	private ImageView iv_delete;

	/**
	 * 标记是否来自于申请或者更新身份,true来自，false不是
	 */
	private boolean fromApplyOrUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initViews();
		initData();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
	}

	@Override
	public void initViews() {
		controller = new BaseController(this);
		tv_title_left = findViewById(R.id.tv_title_left);

		// "city" and "cityId" hold the located city and "chooseCity" holds the last pick; a null
		// string selects the fallback title and label below.
		city = AbSharedUtil.getString(this, "city");
		cityId = AbSharedUtil.getInt(this, "cityId");
		chooseCity = AbSharedUtil.getString(TheApp.instance, "chooseCity");
		fromWhere = getIntent().getStringExtra("fromWhere");
		tv_title_name = findViewById(R.id.tv_title_name);

		tv_title_right = findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.INVISIBLE);
		tv_city = findViewById(R.id.tv_city);

		if (chooseCity != null) {
			tv_title_name.setText("当前城市-" + chooseCity);
		} else {
			tv_title_name.setText("当前城市-" + "未选择");
		}
		if (city != null) {
			tv_city.setText(city);
		} else {
			tv_city.setText("未定位");
		}
		stickyList = findViewById(R.id.lv);

		mSideBar = findViewById(R.id.city_sidrbar);
		mDialog = findViewById(R.id.tv_city_dialog);
		mSideBar.setTextView(mDialog);

		ll_status = findViewById(R.id.ll_status);
		ll_status.setText("正在加载城市列表..");
		ll_status.showLoading(R.layout.custom_loading_view);

		iv_delete = findViewById(R.id.iv_delete);

		ll_visit_city = findViewById(R.id.ll_visit_city);

		// Created once here and reused by every selection path and by onResume.
		progressDialog = LoadingDialog.createLoadingDialog(this, "");
		
		mTagListView1 = findViewById(R.id.tagview1);
		// 设置TagView的字体颜色RES代码
		mTagListView1.setTagViewTextColorRes(getResources().getColor(R.color.black));
		// 设置点击事件
		mTagListView1.setOnTagClickListener(new TagListView.OnTagClickListener() {
			// Takes the same return path as a list row: the tag's id and title become cityId and
			// city in the result, and the caller's "position" extra is echoed back, or -1 when
			// absent.
			@Override
			public void onTagClick(TagView view, Tag tag) {
				progressDialog.show();
				int chooseCityId = tag.getId();
				String chooseCity = tag.getTitle();

				if (!fromApplyOrUpdate) {
					AbSharedUtil.putString(CityActivity.this, "chooseCity", chooseCity);
					AbSharedUtil.putInt(CityActivity.this, "chooseCityId", chooseCityId);
				}

				Intent intent = new Intent();
				intent.putExtra("city", chooseCity);
				intent.putExtra("cityId", chooseCityId);
				intent.putExtra("position", getIntent().getIntExtra("position", -1));
				setResult(RESULT_OK, intent);

				finish();
			}
		});
		// A long press toggles the delete icon between gone and visible; tapping the icon then
		// asks for confirmation before the recent list is hidden.
		mTagListView1.setOnLongTagClickListener(new TagListView.OnLongTagClickListener() {
			@Override
			public void OnLongTagClick() {
				if (iv_delete.getVisibility() == View.GONE) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
	}
	

	@Override
	public void initData() {

		// The city list arrives later through showResultView, while the recent tags are read from
		// mTags1 straight away.
		getCity();
		getVisitCity();

	}

	private void getCity() {
		// No parameters are added; the URL alone identifies this request, and showResultView and
		// showErrorView compare against it to route the reply.
		OkRequestParams params = new OkRequestParams();
		controller.doPostRequest(Constants.PROV_CITY_AREA ,params);
	}
	
	/**
	 * 显示最近访问的城市，最多8个
	 */
	private void getVisitCity() {
		int size = mTags1.size();
		// With no tags the whole recent-city panel is hidden rather than shown empty.
		if (size == 0) {
			ll_visit_city.setVisibility(View.GONE);
		} else {
			ll_visit_city.setVisibility(View.VISIBLE);
			// With 11 tags, subList(0, 8) keeps indices 0 to 7 as a view of the original list.
			if (size > 8) {
				mTags1 = mTags1.subList(0, 8);
			}
			mTagListView1.setTags(mTags1);
		}

	}

	@Override
	public void setListeners() {
		tv_title_left.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		mSideBar.setOnTouchingLetterChangedListener(this);
	}

	@Override
	public void onTouchingLetterChanged(String s) {

		// Nothing happens until the adapter exists, which is only after a non-empty list has
		// loaded.
		int position = 0;
		if (adapter != null) {
			position = adapter.getPositionForSection(s.charAt(0));
		}
		if (adapter != null && position != -1) {
			// Scans the section letters for the touched string's first character and scrolls to
			// the first row of that section; if no section starts with it, the list stays where it
			// is.
			for (int i = 0; i < adapter.getSectionLetters().length; i++) {

				if (adapter.getSectionLetters()[i] == s.charAt(0)) {
					stickyList.setSelection(adapter.getSectionIndices()[i]);
					return;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_city:
			progressDialog.show();
			// With no located city, the fallback city and id stand in for it: shown, stored
			// unless fromApplyOrUpdate, and carried by the result Intent.
			if (city != null) {
				tv_title_name.setText("当前城市:" + city);
				if (!fromApplyOrUpdate) {
					AbSharedUtil.putString(this, "chooseCity", city);
					AbSharedUtil.putInt(this, "chooseCityId", cityId);
				}
			} else {
				city = "肇庆";
				cityId = 15020;
				tv_title_name.setText("当前城市:" + city);

				if (!fromApplyOrUpdate) {
					AbSharedUtil.putString(this, "chooseCity", city);
					AbSharedUtil.putInt(this, "chooseCityId", cityId);
				}

			}

			// This result carries the same three extras as the tag and row paths, so the caller
			// reads one shape whatever was picked.
			Intent intent1 = new Intent();
			intent1.putExtra("city", city);
			intent1.putExtra("cityId", cityId);

			intent1.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(RESULT_OK, intent1);
			finish();
			break;

		case R.id.iv_delete:
			// MyDialog's confirm() runs deleteVisitCityList only when the user accepts.
			new MyDialog(this) {
				@Override
				public void confirm() {
					deleteVisitCityList();
				}
			};
			break;

		default:
			break;
		}
	}

	/**
	 * 清除访问城市列表
	 */
	private void deleteVisitCityList() {
		// Hides the recent-city panel and shows a toast; mTags1 itself is left as it is.
		ll_visit_city.setVisibility(View.GONE);
		AbToastUtil.showToast(this, "已清除全部记录");
	}
	

	@Override
	public void showLoadView(String url) {
		
	}

	@Override
	public void showResultView(String url, String content) {
		
		// Replies for other URLs are ignored.
		if(Constants.PROV_CITY_AREA.equals(url)){
			
			Gson gson = new Gson();
			RootCityData root = gson.fromJson(content, RootCityData.class);
			// A failed flag shows the network-error layout, while a successful reply with no rows
			// shows the empty layout instead.
			if(!root.isSuccess()){
				ll_status.setText("请求失败");
				ll_status.showError(R.layout.custom_net_error_view);
			}else{
				
				list = root.getList();
				if(list.size()==0){
					ll_status.setText("暂无数据");
					ll_status.showEmpty(R.layout.custom_empty_view);
				}else{
					ll_status.showData();
					
					// The adapter's constructor derives section boundaries from list order, so
					// sorting must happen before it is built. The adapter is also built only for a
					// non-empty list, because getSectionIndices reads element 0.
					Collections.sort(list);
					adapter = new TestBaseAdapter(this, list);
					stickyList.setAdapter(adapter);
				}
				
				
			}
			
		}

	}

	@Override
	public void showErrorView(String url, String msg) {
		
		if(Constants.PROV_CITY_AREA.equals(url)){
			ll_status.setText("网络有点问题！");
			ll_status.setImage(R.drawable.jpg_network_error_200dp);
			// showError returns the inflated error view, so the retry link is looked up inside it.
			View error_view = ll_status.showError(R.layout.custom_net_error_view);
			TextView tv_updata_again = error_view.findViewById(R.id.tv_updata_again);
			//设置下划线
			tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_updata_again.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Retry restores the loading view and repeats the request, and the answer
					// comes back through showResultView again.
					ll_status.showLoading(R.layout.custom_loading_view);
					getCity();
					
				}
			});
		}
	}

	@Override
	public void showProgressView(String url, int progress) {
		
	}

	/**
	 * Each row shows CITYNAME, and consecutive rows whose CNAME starts with the same character
	 * share one header. Section starts and letters are computed once, in the constructor.
	 */
	class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		private List<RootCityData.ListBean> mCities;
		private LayoutInflater mInflater;
		private final Context mContext;
		private int[] mSectionIndices;
		private Character[] mSectionLetters;

		public TestBaseAdapter(Context context, List<RootCityData.ListBean> list) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mCities = list;
			// Order matters here: getSectionLetters reads mSectionIndices, so the indices must be
			// filled first.
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
		}

		
		 public void updateView(List<RootCityData.ListBean> changeList) {
		  mCities = changeList; //替换适配器使用的数据源
		  notifyDataSetChanged(); //提醒listView更新数据。
		 }
		 

		/**
		 * Records the position of each row whose first CNAME character differs from the row before
		 * it. For first characters A, A, B, C, C this gives [0, 2, 3]. It needs a non-empty list
		 * whose CNAME values are non-empty.
		 */
		public int[] getSectionIndices() {
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			char lastFirstChar = mCities.get(0).getCNAME().charAt(0);
			sectionIndices.add(0);
			for (int i = 1; i < mCities.size(); i++) {
				if (mCities.get(i).getCNAME().charAt(0) != lastFirstChar) {
					lastFirstChar = mCities.get(i).getCNAME().charAt(0);
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
				Log.i("text", "" + String.valueOf(sectionIndices.get(i)));
			}
			return sections;
		}

		/**
		 * Takes the first CNAME character at each section start; for [0, 2, 3] over A, A, B, C, C
		 * this gives [A, B, C].
		 */
		public Character[] getSectionLetters() {
			Character[] letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {

				letters[i] = (Character) mCities.get(mSectionIndices[i]).getCNAME().charAt(0);
			}
			return letters;
		}

		@Override
		public int getCount() {
			return mCities.size();
		}

		@Override
		public Object getItem(int position) {
			return mCities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The ViewHolder caches the text view of recycled rows. The click listener is replaced on
		 * every bind, so it captures this row's position and not the one the recycled view showed
		 * last.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_city, parent, false);
				holder.text = convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(mCities.get(position).getCITYNAME());
			holder.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressDialog.show();
					String city = mCities.get(position).getCITYNAME(); 
					int cityId = mCities.get(position).getCITYID();
					// The title is updated before finishing, and the city is stored under the same
					// preference keys as the other paths unless fromApplyOrUpdate is set.
					tv_title_name.setText("当前城市:" + city);
					if (!fromApplyOrUpdate) {
						AbSharedUtil.putString(CityActivity.this, "chooseCity", city);
						AbSharedUtil.putInt(CityActivity.this, "chooseCityId", cityId);
					}

					String createDate = String.valueOf(System.currentTimeMillis());
					ContentValues cv = new ContentValues();
					cv.put("id", cityId);
					cv.put("name", city);
					cv.put("createDate", createDate);
					
					

					Intent intent1 = new Intent();
					intent1.putExtra("city", city);
					intent1.putExtra("cityId", cityId);

					intent1.putExtra("position", getIntent().getIntExtra("position", -1));
					setResult(RESULT_OK, intent1);
					finish();
				}
			});
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = mInflater.inflate(R.layout.header_city, parent, false);
				holder.text = convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// The header shows the full CNAME of the row that starts the group.
			String headerText = mCities.get(position).getCNAME();

			holder.text.setText(headerText);
			return convertView;
		}

		/**
		 * The header id is the first CNAME character widened to long, so consecutive rows with the
		 * same initial fall under one header.
		 */
		@Override
		public long getHeaderId(int position) {
			return mCities.get(position).getCNAME().charAt(0);
		}

		class HeaderViewHolder {
			TextView text;
		}

		class ViewHolder {
			TextView text;
		}

		/**
		 * Clamps out-of-range sections: with indices [0, 2, 3], section 5 becomes 2 and returns 3,
		 * and section -1 becomes 0 and returns 0.
		 */
		@Override
		public int getPositionForSection(int section) {
			if (section >= mSectionIndices.length) {
				section = mSectionIndices.length - 1;
			} else if (section < 0) {
				section = 0;
			}
			return mSectionIndices[section];
		}

		/**
		 * Returns the section just before the first start that is greater than position. With [0,
		 * 2, 3], position 2 stops at i = 2 and returns 1, and position 4 passes every start and
		 * returns 2.
		 */
		@Override
		public int getSectionForPosition(int position) {
			for (int i = 0; i < mSectionIndices.length; i++) {
				if (position < mSectionIndices[i]) {
					return i - 1;
				}
			}
			return mSectionIndices.length - 1;
		}

		@Override
		public Object[] getSections() {
			return mSectionLetters;
		}
	}
}
