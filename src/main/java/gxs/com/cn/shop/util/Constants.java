/*
 * Holds the shop app's server endpoint URLs and a handful of static UI and validation helpers that
 * activities call directly. Each endpoint is a static final string, built from a path through
 * Config.getUrl once, when the class is first loaded. The helpers cover phone and account-string
 * checks, status bar colouring, a single shared progress dialog held in pdfDialog, and bitmap
 * scaling. The class keeps no state besides pdfDialog and UserName.
 */
package gxs.com.cn.shop.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.widget.ProgressDialogFragment;

import java.util.regex.Pattern;

public class Constants {
	 
	/**
	 * Each URL is fixed at class initialisation, so whatever Config.getUrl returns at that moment
	 * stays for the life of the process.
	 */
	public static final String LOGIN = Config.getUrl("/shj/api/member/login");
	public static final String REGISTER = Config.getUrl("/shj/api/member/register");
	
	
	public static final String PRODUCT_CLASS = Config.getUrl("/shj/mallapi/productClass");
	public static final String HOME_ADS = Config.getUrl("/shj/mallapi/advList/app!advListData");
	/**
	 * HOME_GOODS_LIST_HOT and HOME_GOODS_LIST resolve the same path, so both constants point at
	 * one endpoint.
	 */
	public static final String HOME_GOODS_LIST_HOT = Config.getUrl("/shj/mallapi/prodlist/app!prodListData");
	public static final String HOME_GOODS_LIST = Config.getUrl("/shj/mallapi/prodlist/app!prodListData");
	public static final String GOODS_DETAIL = Config.getUrl("/shj/mallapi/productInfo");
	
	public static final String GOODS_Like_List = Config.getUrl("/shj/mallapi/getyoulike/app!getYouLikeList");
	
	public static final String Net_DOT_GOODS_LIST = Config.getUrl("/shj/mallapi/getprodsbystat/app!prodByStationListData");
	
	
	public static final String SUBMIT_ORDER = Config.getUrl("/shj/mallapi/saveOrder");
	public static final String GET_USER_ADDR = Config.getUrl("/shj/mallapi/getUserAddr");
	public static final String GETDELIVERYTYPES = Config.getUrl("/shj/mallapi/getDeliveryTypes");
	
	public static final String BUILD_ALI_PRE_PAY = Config.getUrl("/shj/mallapi/buildAliPrePay");
	
	public static final String GETMSGCODE = Config.getUrl("/shj/mallapi/shop/member/getVerificationCode");
	// 商城注册
	public static final String MEMBER_REGIST= Config.getUrl("/shj/mallapi/shop/member/register");
	//商城登陆
	public static final String MEMBER_LOGIN = Config.getUrl("/shj/mallapi/shop/member/login");
	//商城修改密码
	public static final String MEMBER_UPDATEPASSWORD = Config.getUrl("/shj/mallapi/shop/member/modifyPassword");
	//获取设备列表
	public static final String MACHINE_LIST = Config.getUrl("/shj/mallapi/getMachineList/app!stationListData");
	
	public static final String PROV_CITY_AREA = Config.getUrl("/shj/mallapi/getProvCityArea");

	//添加地址
	public static final String ADD_MEMBER_ADDRESS = Config.getUrl("/shj/mallapi/shop/member/addAddressByAccount");
	//获取地址列表
	public static final String GET_MEMBER_ADDRESS = Config.getUrl("/shj/mallapi/shop/member/getAddressListByAccount/app!getUserAddressList");
	
	public static final String UPDATE_MEMBER_ADDRESS = Config.getUrl("/shj/mallapi/shop/member/editAddressByAccountId");
	
	public static final String MOREN_MEMBER_ADDRESS = Config.getUrl("/shj/mallapi/shop/member/updateAddressByAccountId");
	
	public static final String EDLETE_MEMBER_ADDRESS = Config.getUrl("/shj/mallapi/shop/member/delAddressByAccountId");
	
	//订单列表
	public static final String GETORDERLIST_MEMBER_ADDRESS = Config.getUrl("/shj/mallapi/appOrderList/app!orderList");
	//删除订单
	public static final String MEMBER_DEL_ORDER = Config.getUrl("/shj/mallapi/delOrder");
	//确认收货
	public static final String MEMBER_SUREGET = Config.getUrl("/shj/mallapi/confirmOrder");
	//网点订单详情
	public static final String ORDER_MALL = Config.getUrl("/shj/mallapi/stationOrderDetail");
	//商城订单详情
	public static final String ORDER_SHOP = Config.getUrl("/shj/mallapi/mallOrderDetail");
	//物流信息
	public static final String ORDER_LOGISTC = Config.getUrl("/shj/mallapi/queryExpressInfo");
	//获得用户信息
	public static final String GETMEMBERINFO = Config.getUrl("/shj/mallapi/shop/member/getMemberInfo");
	//修改用户信息
	public static final String UPDATEUSERINFO = Config.getUrl("/shj/mallapi/shop/member/updateMemberInfo");
	//修改手机号码
	public static final String UPDATEUSERTEL = Config.getUrl("/shj/mallapi/shop/member/modifyPhone");

	public static final String FILE_UPLOAD = Config.getUrl("/shj/mallapi/fileUpload");
	
	public static final String DO_VERSION_UPDATE = Config.getUrl("/shj/mallapi/appVersion");
	
	public static final String BUILD_WX_PRE_PAY = Config.getUrl("/shj/mallapi/buildWxPrePay");

	// 微信登陆
	public static final String WECHAT_LOGIN= Config.getUrl("/shj/mallapi/shop/member/wxLogin");
	
	//多个账号验证手机号码
	public static final String VALIDATE_PHONE = Config.getUrl("/shj/mallapi/shop/member/validate");
	
	
	/**
	 * Shared by every showDialog caller, so at most one progress dialog created here is kept at a
	 * time.
	 */
	public static ProgressDialogFragment pdfDialog = null;


		
		// 11位且以1开头视为手机号
		public static boolean isMobileNum(String mobiles) { 
			// Checks only the length and the first digit, so "13800000000" passes while
			// "0123456789a" and "1380000000" (10 chars) fail. Other characters are not checked, so
			// "1abcdefghij" also passes; a null argument throws NullPointerException at length().
			boolean flag = false;
			if(mobiles.length()==11){
				if(mobiles.substring(0, 1).equals("1")){
					flag = true;
				}else{
					flag = false;
				}
			}else{
				flag = false;
			}
			return flag;
		}
		
		/**
		 * Mutable global that starts as an empty string; any caller can read or overwrite it.
		 */
		public static String UserName ="";
		
		
		  /**
		   * 设置状态栏颜色
		   * @param context
		   */
		  public static void setStatusBarCorlor(Activity context, String color){
		    // Color.parseColor throws IllegalArgumentException for strings like "#12", and that is
		    // caught and printed here, so a bad colour leaves the bar unchanged.
		    try {
		      // On API 21+ the window paints the status bar itself. On API 19–20 the bar is made
		      // translucent and a coloured view is laid underneath it. Below 19 nothing happens.
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        Window window = context.getWindow();
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.setStatusBarColor(Color.parseColor(color));
		      }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
		        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        View statusView = getStatusBarView(context);
		        statusView.setBackgroundColor(Color.parseColor(color));
		        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
		        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeigh(context));

		        // TOP gravity in the decor FrameLayout pins the view exactly behind the
		        // translucent status bar, with height taken from getStatusBarHeigh.
		        layoutParams.gravity = Gravity.TOP;
		        statusView.setLayoutParams(layoutParams);
		        decorView.addView(statusView);
		      }
		    }catch (Exception e){
		      e.printStackTrace();
		    }

		    }
		    
		  /**
		   * 获取自定义状态栏View
		   * @param activity
		   * @return
		   */
		  public static View getStatusBarView(Activity activity){
		    // Returns a new, unattached View on each call; the caller sizes it and adds it to a
		    // parent.
		    return new View(activity);
		  }

		  /**
		   * 获取状态栏的高度
		   * @param context
		   * @return
		   */
		  public static int getStatusBarHeigh(Context context){
		    int result = 0;
		    // Looks up the platform's own "status_bar_height" dimension; if it is not found, the
		    // id is 0 and the method returns 0, which gives the KitKat overlay zero height.
		    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		    if (resourceId>0){
		      result = context.getResources().getDimensionPixelSize(resourceId);
		    }
		    return result;
		  }
			// 匹配6到20位的字母、数字、"."或"@"
			public static boolean checkStr(String str) {
				boolean isTrue = false;
				// Accepts 6–20 characters drawn only from ASCII letters, digits, '.' and '@':
				// "user.name@1" (11 chars) matches, while "abc" (too short) and "ab cdef" (space)
				// do not. The pattern is recompiled on each call.
				Pattern pat = Pattern.compile("^[a-zA-Z\\d\\.@]{6,20}$");
				if (pat.matcher(str).matches()) {
					isTrue = true;
				}
				return isTrue;
			}
			
			public static void showDialog(FragmentManager fragmentManager,final String message)
			{
		    
				    // Dismisses any dialog still showing before a new one is built, so repeated
				    // calls replace the message instead of stacking dialogs.
				    if(pdfDialog!=null){
				    	pdfDialog.dismiss();
				    	pdfDialog=null;
				    }
				    
				    // After the block above, pdfDialog is always null here, so a fresh fragment is
				    // always created.
				    if (pdfDialog == null) {
				    	pdfDialog = ProgressDialogFragment.newInstance(R.layout.dialog_progress, new ProgressDialogFragment.CallBack() {
				    		
				    		@Override
				    		public void initView(final Dialog dlg)
				    		{
					
				    			// initView runs against the built Dialog. It blocks outside-touch
				    			// dismissal and puts the caller's message into the layout's
				    			// tv_login text view.
				    			dlg.setCanceledOnTouchOutside(false);
				    			TextView tv_login = dlg.findViewById(R.id.tv_login);
					                       
				    			tv_login.setText(message);
								
				    		}
						
				    	});
				    }
				    // Shown with an empty tag, so the fragment cannot be looked up later by tag;
				    // callers go through pdfDialog instead.
				    pdfDialog.show(fragmentManager, "");
			}
			public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
				// 获得图片的宽高
				int width = bm.getWidth();
				int height = bm.getHeight();
				// 计算缩放比例
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// 取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// 得到新的图片
				return Bitmap.createBitmap(bm, 0, 0, width, height,
						matrix, true);
			}		
}
