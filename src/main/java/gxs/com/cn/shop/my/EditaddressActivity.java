/*
 * Lets the user edit an existing delivery address. The launching intent prefills the name, phone,
 * detailed address and region fields, and a wheel popup replaces the region. Saving validates the
 * input, then posts it through BaseController. The region parts live in editProvince, editCity and
 * editArea: initData and the popup callback write them, and check and postEditaddress read them.
 * Replies come back through the IResultView callbacks. showLoadView opens the shared progress
 * dialog, showResultView or showErrorView dismiss it, and a successful save returns
 * EDITADDRESS_BACK and closes the screen.
 */
package gxs.com.cn.shop.my;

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

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.widget.ClearEditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.RootEditAddressBean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.wheelview.ChangeAddressPopwindow;

public class EditaddressActivity extends AbActivity implements View.OnClickListener, IResultView {
	/**
	 * Result code handed to setResult after a successful save, so the launching screen can tell
	 * the address was changed.
	 */
	private static final int EDITADDRESS_BACK = 1;
	private ImageView back = null;
	private ClearEditText editName, editTEL, editAddress;
	private LinearLayout save, selectArea;
	private InputMethodManager manager;
	private TextView showAddress;
	private BaseController controller = null;
	/**
	 * Filled from the intent extras in initData and replaced by the region popup; check refuses to
	 * save while any of the three is the empty string.
	 */
	private String editProvince = "";
	private String editCity = "";
	private String editArea = "";
	/**
	 * Both come from the intent and are sent back unchanged in the update request, as the id and
	 * isdefault fields.
	 */
	private String id = "";
	private String isdefault = "";

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_editaddress);
		// initData writes into the views that initViews looks up, so the views must be found
		// first.
		initViews ();
		initData ();
		setListeners ();
	}

	@Override
	public void initViews () {
		Constants.setStatusBarCorlor (this, "#1aa36a");
		back = findViewById (R.id.edit_back);
		selectArea = findViewById (R.id.edit_selectarea);
		editName = findViewById (R.id.edit_name);
		editTEL = findViewById (R.id.edit_tel);
		editAddress = findViewById (R.id.edit_address);
		showAddress = findViewById (R.id.show_address);
		save = findViewById (R.id.ll_saveaddress);
	}

	@Override
	public void initData () {
		controller = new BaseController (this);
		manager = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);
		Intent intent = getIntent ();
		id = intent.getStringExtra ("ID");
		isdefault = intent.getStringExtra ("isdefault");
		editProvince = intent.getStringExtra ("Province");
		editCity = intent.getStringExtra ("City");
		editArea = intent.getStringExtra ("Area");
		editName.setText (intent.getStringExtra ("NAME"));
		// Moves the cursor to the end of the prefilled name.
		editName.setSelection (editName.getText ().length ());
		editTEL.setText (intent.getStringExtra ("TEL"));
		showAddress.setText (intent.getStringExtra ("PCADETAIL"));
		editAddress.setText (intent.getStringExtra ("ADDRESS"));
	}

	@Override
	public void setListeners () {
		back.setOnClickListener (this);
		selectArea.setOnClickListener (this);
		save.setOnClickListener (this);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard () {
		// The call is skipped when the window's soft input mode is the hidden state, and also when
		// no view has focus, since there is then no window token to pass.
		if (getWindow ().getAttributes ().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus () != null) {
				manager.hideSoftInputFromWindow (getCurrentFocus ().getWindowToken (), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void selectArea () {
		// A fresh popup is built on every click and always opens on the same fixed default region;
		// only the confirmation callback changes the stored region.
		ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow (EditaddressActivity.this);
		mChangeAddressPopwindow.setAddress ("广东", "深圳", "福田区");
		mChangeAddressPopwindow.showAtLocation (showAddress, Gravity.BOTTOM, 0, 0);
		mChangeAddressPopwindow.setAddresskListener (new ChangeAddressPopwindow.OnAddressCListener () {
			@Override
			public void onClick (String province, String city, String area) {
				// Same province and city suffix format that postEditaddress sends as pcadetail, so
				// the label and the saved text match.
				showAddress.setText (province + "省" + city + "市" + area);
				editProvince = province;
				editCity = city;
				editArea = area;
			}
		});

	}

	@Override
	public void onClick (View v) {
		switch (v.getId ()) {
		case R.id.edit_back:
			finish ();
			break;
		case R.id.edit_selectarea:
			// Hides the keyboard before the popup opens at the bottom of the screen.
			hideKeyboard ();
			selectArea ();
			break;
		case R.id.ll_saveaddress:
			check ();
			break;
		}
	}

	/**
	 * Only the first failing rule is reported, in this order: name, phone, detailed address,
	 * region, phone format, then login state. Fields are not trimmed, so a field of spaces counts
	 * as filled.
	 */
	private void check () {
		String name = editName.getText ().toString ();
		String tel = editTEL.getText ().toString ();
		String address = editAddress.getText ().toString ();
		final boolean isLogin = AbSharedUtil.getBoolean (EditaddressActivity.this, "isLogin", false);
		if (name == null || "".equals (name)) {
			Toast.makeText (EditaddressActivity.this, "请填写收货人", Toast.LENGTH_SHORT).show ();
		} else if (tel == null || "".equals (tel)) {
			Toast.makeText (EditaddressActivity.this, "请填写收货人联系方式", Toast.LENGTH_SHORT).show ();
		} else if (address == null || "".equals (address)) {
			Toast.makeText (EditaddressActivity.this, "请填写详细收货地址", Toast.LENGTH_SHORT).show ();
		} else if ("".equals (editProvince) || "".equals (editCity) || "".equals (editArea)) {
			Toast.makeText (EditaddressActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show ();
		} else if (!Constants.isMobileNum (tel)) {
			Toast.makeText (EditaddressActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show ();
		} else if (!isLogin) {
			Toast.makeText (EditaddressActivity.this, "请先登录", Toast.LENGTH_SHORT).show ();
			Intent intent = new Intent ();
			intent.setClass (EditaddressActivity.this, LoginActivity.class);
			startActivity (intent);
		} else {
			postEditaddress ();
		}

	}

	private void postEditaddress () {
		// Rebuilt from the stored parts, not read from the label, e.g. "X", "Y", "Z" gives X省Y市Z.
		String address = editProvince + "省" + editCity + "市" + editArea;
		OkRequestParams params = new OkRequestParams ();
		// Session values that LoginActivity writes to shared preferences after a successful login.
		params.put ("token", AbSharedUtil.getString (TheApp.instance, "TOKEN"));
		params.put ("account", AbSharedUtil.getString (TheApp.instance, "ACCOUNT"));
		params.put ("id", id);
		params.put ("name", editName.getText ().toString ());
		params.put ("address", editAddress.getText ().toString ());
		params.put ("zip", "");
		params.put ("phone", editTEL.getText ().toString ());
		// The one phone field fills both phone and mobile, and zip is always sent empty.
		params.put ("mobile", editTEL.getText ().toString ());
		params.put ("isdefault", isdefault);
		params.put ("province", editProvince);
		params.put ("city", editCity);
		params.put ("area", editArea);
		params.put ("pcadetail", address);
		controller.doPostRequest (Constants.UPDATE_MEMBER_ADDRESS, params);

	}

	@Override
	public void showLoadView (String requestId) {
		if (Constants.UPDATE_MEMBER_ADDRESS.equals (requestId)) {
			Constants.showDialog (getSupportFragmentManager (), "修改中...");

		}
	}

	@Override
	public void showProgressView (String requestId, int progress) {

	}

	@Override
	public void showResultView (String requestId, String result) {
		// The progress dialog is a static shared by screens and is dismissed before the request id
		// is even checked.
		if (Constants.pdfDialog != null) {
			Constants.pdfDialog.dismiss ();
		}
		if (Constants.UPDATE_MEMBER_ADDRESS.equals (requestId)) {
			Gson gson = new Gson ();
			// Gson throws on a reply that is not valid JSON, and nothing here catches it.
			RootEditAddressBean root = gson.fromJson (result, RootEditAddressBean.class);
			boolean success = root.isSuccess ();
			String msg = root.getMessage ();
			if (!success) {
				LoginUtils.showUserTip (this, root.getMessage ());
				Toast.makeText (EditaddressActivity.this, msg, Toast.LENGTH_SHORT).show ();
			} else {

				Toast.makeText (EditaddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show ();
				// EDITADDRESS_BACK is only set on success; back and failure leave the default
				// result.
				setResult (EDITADDRESS_BACK);
				finish ();


			}
		}

	}

	@Override
	public void showErrorView (String requestId, String error) {
		if (Constants.pdfDialog != null) {
			Constants.pdfDialog.dismiss ();
		}
		// Shown for any request id, using the error text exactly as the controller passes it.
		Toast.makeText (EditaddressActivity.this, error, Toast.LENGTH_SHORT).show ();
	}
}
