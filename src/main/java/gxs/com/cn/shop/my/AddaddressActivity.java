/*
 * Collects a new delivery address: receiver name, phone, detailed street address,
 * province/city/district, and a default flag. It then posts the address to the server and hands it
 * back to the calling screen. initViews starts a location lookup whose success callback saves the
 * resolved address in shared preferences. initData reads a saved address and, if it has the 省/市/区
 * shape, pre-fills the region and street fields. The region can be replaced through
 * ChangeAddressPopwindow. Tapping save runs check, which validates the fields in a fixed order
 * before postAddress sends the request. The reply arrives in showResultView, which on success
 * returns the data with result code ADDADDRESS_BACK and closes the screen.
 */
package gxs.com.cn.shop.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.widget.ClearEditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.Addressbackbean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.BDLocationUtil;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.wheelview.ChangeAddressPopwindow;

public class AddaddressActivity extends AbActivity implements View.OnClickListener ,IResultView ,BDLocationUtil.CallBackLoc{

	private  InputMethodManager manager;
	private  TextView back = null;
	private  LinearLayout save = null;
	private LinearLayout selectArea;
	private BaseController controller =null;
	private TextView select_address_tv;

	/**
	 * Province and city are held without their 省/市 suffix, while the district keeps its own
	 * suffix, e.g. "广东", "深圳", "福田区". An empty value in any of them makes check ask the user to
	 * pick a region.
	 */
	private String addProvince = "";
	private String addCity = "";
	private String addArea = "";
	private  ClearEditText inputName;  //姓名
	private  ClearEditText inputTEL;  //联系电话
	private  ClearEditText inputADDRESS ; //收货地址
	private LinearLayout   chooseMoren;//选择默认
	private boolean isCheck = false;
	/**
	 * Counts taps on the default-address row; an odd count means the address will be sent as
	 * default.
	 */
	private int count=0;
	private ImageView selImageview;
	private String[] addressinfo;
	private String	LocAddress;//定位所在地址
	/**
	 * Result code passed to setResult so the caller can tell a newly added address apart from
	 * other results.
	 */
	private static final int ADDADDRESS_BACK =2;//添加收获地址回调标志
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		initViews();
		initData();
		setListeners();
	}

	@Override
	public void initViews() {
		BDLocationUtil bdLocationUtil = new BDLocationUtil(this,this);
		// The lookup runs asynchronously. The address it stores is read by initData, which runs
		// right after this, so initData may still see a value saved earlier.
		bdLocationUtil.startLoc();
		controller = new BaseController(this);
		Constants.setStatusBarCorlor(AddaddressActivity.this,"#1aa36a");
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		back = findViewById(R.id.tv_title_left);
		save = findViewById(R.id.ll_save);
		selectArea = findViewById(R.id.iv_selectarer);
		select_address_tv = findViewById(R.id.select_address_tv);
		inputName=findViewById(R.id.add_inputName);
		inputTEL=findViewById(R.id.add_inputTEL);
		inputADDRESS=findViewById(R.id.add_inputADDRESS);
		chooseMoren=findViewById(R.id.ll_check);
		selImageview=findViewById(R.id.imageviewcheck);
	}

	@Override
	public void initData() {
		LocAddress = AbSharedUtil.getString(TheApp.instance,"address");
		// The pattern needs an optional leading 中国, then text ending in 省, then 市, then 区. Because
		// the province part holds none of 省市区 and the city part holds neither 市 nor 区, the first
		// 省, 市 and 区 in the string are exactly the segment ends that the substring calls below
		// rely on.
		if(LocAddress!=null&&LocAddress.matches("(中国)?[^省市区]+省[^市区]+市[^区]+区.*")) {
			LocAddress = LocAddress.replaceFirst("^中国", "");
			// Worked example: "中国广东省深圳市福田区华强北路1号" loses its prefix and splits at the first 区 into
			// "广东省深圳市福田" and "华强北路1号". The region label becomes "广东省深圳市福田区", and the fields become
			// province "广东", city "深圳", area "福田区".
			addressinfo = LocAddress.split("区", 2);
			select_address_tv.setText(addressinfo[0] + "区");
			inputADDRESS.setText(addressinfo[1]);
			addProvince = LocAddress.substring(0, LocAddress.indexOf("省"));
			addCity = LocAddress.substring(LocAddress.indexOf("省") + 1, LocAddress.indexOf("市"));
			addArea = LocAddress.substring(LocAddress.indexOf("市") + 1, LocAddress.indexOf("区") + 1);
		}
	}

	@Override
	public void setListeners() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		selectArea.setOnClickListener(this);
		chooseMoren.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title_left:
				finish();
				break;
			case R.id.iv_selectarer:
				hideKeyboard();
				selectArea();
				break;
			case R.id.ll_check:
				change();
				break;
				case R.id.ll_save://保存

					check();

					break;
		}
	}

	/**
	 *
	 * void 实现checkbox     设为默认
	 */
	private void change() {
		count++;
		// Even tap counts show the unchecked image, and odd counts show the checked one.
		if (count % 2 == 0) {
			selImageview.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_nor));
			isCheck = false;
		} else {
			selImageview.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_pre));
			isCheck = true;
		}
	}

	//检查输入的信息是否完整
	private void check(){
		String name = inputName.getText().toString();
		String tel = inputTEL.getText().toString();
		String address = inputADDRESS.getText().toString();
		boolean isLogin = AbSharedUtil.getBoolean(TheApp.instance,"isLogin",false);
		// Checks run in order and only the first failure is reported. Region selection is checked
		// before the phone format, and login is checked last, just before posting.
		if (name==null || "".equals(name)) {
			Toast.makeText(this, "请填写收货人", Toast.LENGTH_SHORT).show();
		}else if (tel==null|| "".equals(tel)) {
			Toast.makeText(this, "请填写收货人联系方式", Toast.LENGTH_SHORT).show();
		}else if (address==null|| "".equals(address)) {
			Toast.makeText(this, "请填写详细收货地址", Toast.LENGTH_SHORT).show();
		}else if ("".equals(addProvince)|| "".equals(addCity) || "".equals(addArea)) {
			Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
		}else if (!Constants.isMobileNum(tel)) {
			Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
		}else if (!isLogin) {
			// A user who is not logged in is sent to LoginActivity; the address is not posted.
			Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.startActivity(intent);
		}else{
			postAddress();
		}

	}


	private void postAddress() {
		// Same format as the region label, e.g. "广东省深圳市福田区".
		String address = addProvince + "省" + addCity + "市" + addArea ;
		OkRequestParams params = new OkRequestParams();
		params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
		params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
		params.put("name",inputName.getText().toString());
		params.put("address",inputADDRESS.getText().toString());
		params.put("zip","");
		params.put("phone",inputTEL.getText().toString());
		// The same entered number is sent as both phone and mobile, and zip is always empty.
		params.put("mobile",inputTEL.getText().toString());
		if(isCheck){
			params.put("isdefault","y");
		}else{
			params.put("isdefault","n");
		}
		params.put("province",addProvince);
		params.put("city",addCity);
		params.put("area",addArea);
		params.put("pcadetail",address);
		controller.doPostRequest(Constants.ADD_MEMBER_ADDRESS, params);
	}


	//-------------------------------------------  工具方法 ---------------------------------------------------
	private void hideKeyboard() {// 龘 隐藏键盘  龘
		// Hides the keyboard only when the window is not already set to a hidden input state and
		// some view has focus, since the window token comes from the focused view.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void selectArea() {
		ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(AddaddressActivity.this);
		// The picker opens preset to this region no matter what is currently selected.
		mChangeAddressPopwindow.setAddress("广东", "深圳", "福田区");
		mChangeAddressPopwindow.showAtLocation(select_address_tv, Gravity.BOTTOM, 0, 0);
		mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String district) {
                // Matches the label format that initData builds, so a pre-filled region and a
                // picked one look the same.
                select_address_tv.setText(province + "省" + city + "市" + district);
                addProvince = province;
                addCity = city;
                addArea = district;
            }
        });
	}

	@Override
	public void showLoadView(String methodCode) {
		if (Constants.ADD_MEMBER_ADDRESS.equals(methodCode)) {
			// This progress dialog is shared through Constants; both showResultView and
			// showErrorView dismiss it.
			Constants.showDialog(getSupportFragmentManager(), "添加中...");
		}
	}

	@Override
	public void showResultView(String methodCode, String result) {
		if(Constants.pdfDialog != null) {
			Constants.pdfDialog.dismiss();
		}
		 if (Constants.ADD_MEMBER_ADDRESS.equals(methodCode)) {
			Gson gson = new Gson();
			Addressbackbean root = gson.fromJson(result, Addressbackbean.class);
			 boolean success = root.isSuccess();
			 String msg = root.getMessage();
			 if(!success) {
				 Toast.makeText(AddaddressActivity.this, msg, Toast.LENGTH_SHORT).show();
			 	 // On failure the server message is shown both as a toast and through
			 	 // LoginUtils.showUserTip.
			 	 LoginUtils.showUserTip(AddaddressActivity.this,root.getMessage());
			 }else{
				 Toast.makeText(AddaddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				 Intent intent=new Intent();
				 intent.putExtra("name", inputName.getText().toString());
				 intent.putExtra("address",  inputADDRESS.getText().toString());
				 intent.putExtra("phone",  inputTEL.getText().toString());
				 intent.putExtra("province", addProvince);
				 intent.putExtra("city", addCity);
				 intent.putExtra("area", addArea);
				 // The caller receives the region fields separately and also combined in
				 // pcadetail, in the same form that postAddress sent.
				 intent.putExtra("pcadetail",addProvince + "省" + addCity + "市" + addArea);
				 setResult(ADDADDRESS_BACK,intent);
				 finish();
			 }
		 }
	}

	@Override
	public void showErrorView(String methodCode, String errorMessage) {
		if(Constants.pdfDialog != null) {
			Constants.pdfDialog.dismiss();
		}
		Toast.makeText(AddaddressActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showProgressView(String methodCode, int progress) {

	}

	@Override
	public void success(BDLocation location) {
		// Latitude is stored as locationX and longitude as locationY. Because
		// String.valueOf(Object) turns null into "null", a missing address string is saved as
		// "null", which does not match the pattern in initData.
		AbSharedUtil.putString(TheApp.instance,"locationX", String.valueOf(location.getLatitude()));
		AbSharedUtil.putString(TheApp.instance,"locationY", String.valueOf(location.getLongitude()));
		AbSharedUtil.putString(TheApp.instance,"chooseCity", String.valueOf(location.getCity()));
		AbSharedUtil.putString(TheApp.instance,"address", String.valueOf(location.getAddrStr()));
	}

	@Override
	public void fail(int locType) {
	}
}
