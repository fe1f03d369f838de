/*
 * Shows the details of one order, fetched by order number from one of two endpoints picked by an
 * integer type from the launching Intent: 2 for a shop order, 3 for a mall order. Requests go
 * through a BaseController, which reports back through the IResultView callbacks. showResultView
 * dispatches on the request URL, parses the JSON with Gson, fills the views and wires one action
 * button whose behaviour depends on the order status. That button opens payment or logistics
 * screens, or sends delete and confirm-receipt requests, whose results return through the same
 * callback and are posted on EventBus. The activity registers on EventBus in initViews,
 * unregisters in onDestroy, and refetches the order when a payment-success event arrives.
 */
package gxs.com.cn.shop.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbViewHolder;
import com.ugiant.widget.LinearListView;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.DelOrderbean;
import gxs.com.cn.shop.entity.EventDeleteSuccess;
import gxs.com.cn.shop.entity.EventGetSuccess;
import gxs.com.cn.shop.entity.EventPaySuccess;
import gxs.com.cn.shop.entity.MallOrderInfoBean;
import gxs.com.cn.shop.entity.ProductBean;
import gxs.com.cn.shop.entity.ShopOrderInfoBean;
import gxs.com.cn.shop.entity.SureBackbean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.shop.PayWayChoiseActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.MyDialog;
import gxs.com.cn.shop.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * my 订单 订单详情
 */
public class OrderinfoActivity extends AbActivity implements IResultView,View.OnClickListener{

    /**
     * Text views of the detail screen; orderOperate is the single status-dependent action button,
     * and tv_call_gxs opens the call confirmation dialog.
     */
    private TextView back,orderNum,orderStatus,orderCreateTime,tv_call_gxs;
    private TextView orderDoneTime,orderGotName,orderGotTel,codeEndTime;
    private TextView orderGotPlace,orderPayType,orderSendType,orderOperate;
    private TextView orderYoufei,orderRealPay,orderRemark;
    /**
     * products always receives a one-item list built from the order detail; codeLists shows the
     * comma-separated pickup codes of mall orders.
     */
    private LinearListView products,codeLists;
    /**
     * Sections shown or hidden per order kind: proGetinfo holds receiver info and sendType the
     * delivery type (both for shop orders), proCodeinfo the pickup codes (mall orders in status 6
     * or 7).
     */
    private LinearLayout proGetinfo,sendType,proCodeinfo;
    /**
     * Replaced in initViews by the "OrderId" extra, which getStringExtra returns as null when
     * absent; it is reused for payment refetches, mall deletes, receipt refetches and network
     * retries.
     */
    private String OrderId="";
    private BaseController controller=null;
    /**
     * 2 selects the shop endpoint and 3 the mall endpoint; any other value, including the default
     * 0 for a missing extra, sends no request.
     */
    private int type;
    private AbAdapter<ProductBean> adapter_order;
    private AbImageLoader mAbImageLoader= new AbImageLoader(this);
    /**
     * Holds the most recent confirmation dialog so its buttons can cancel it; each showAlertSure
     * call replaces it.
     */
    private AlertDialog alertDialog = null;
    /**
     * Number shown in the call dialog's message and dialled on confirm.
     */
    private String phone = "4000000000";
    private AbAdapter<String> adapter_code;
    private MyLinearLayout ll_errornetwork;
    /**
     * Rebuilt on every call-dialog request from the call button.
     */
    private MyDialog mydialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);

        // initViews binds the views and also starts the order request, so it must run first;
        // setListeners then attaches click handlers to views that are already bound.
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it EventBus keeps a reference to the
        // finished activity and would still deliver payment events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        Constants.setStatusBarCorlor(this,"#1aa36a");
        back= findViewById(R.id.orderinfo_back);
        orderNum=findViewById(R.id.orderinfos_num);
        orderStatus=findViewById(R.id.orderinfos_status);
        orderCreateTime=findViewById(R.id.order_createtime);
        orderDoneTime=findViewById(R.id.order_donetime);
        orderGotName=findViewById(R.id.order_gotname);
        orderGotTel=findViewById(R.id.order_gottel);
        orderGotPlace=findViewById(R.id.order_gotplace);
        orderPayType=findViewById(R.id.order_paytype);
        orderSendType=findViewById(R.id.order_sendtype);
        orderYoufei=findViewById(R.id.order_youfei);
        orderRealPay=findViewById(R.id.order_realpay);
        orderOperate=findViewById(R.id.order_opreate);
        codeEndTime=findViewById(R.id.tvcodeendtime);
        products=findViewById(R.id.lv_prolists);
        codeLists=findViewById(R.id.codelist);
        proGetinfo=findViewById(R.id.line_progotinfo);
        sendType=findViewById(R.id.line_sendtype);
        proCodeinfo=findViewById(R.id.line_procodeinfo);
        orderRemark=findViewById(R.id.order_remark);
        tv_call_gxs=findViewById(R.id.tv_call_gxs);
        ll_errornetwork = findViewById(R.id.ll_errornetwork);

        // The controller gets this activity as its IResultView, so every response from
        // doPostRequest comes back to showResultView or showErrorView here.
        controller=new BaseController(this);
        // Registering subscribes onEvent(EventPaySuccess), so a payment finished on another screen
        // while this one is alive triggers a refetch.
        EventBus.getDefault().register(this);


        Intent intent=getIntent();
        OrderId=intent.getStringExtra("OrderId");
        type= intent.getIntExtra("Type",0);
        // Example: an Intent with Type 3 and OrderId "A1" leads to getMallOrderInfo("A1"), a POST
        // to ORDER_MALL whose answer arrives in showResultView.
        getOrderInfos(type,OrderId);
    }

    /**
     * EventBus handler: the bundle's "Type" string, set as "Shop" or "Mall" on the payment Intent
     * below, maps to type 2 or 3, and the order stored in OrderId is fetched again so status and
     * button reflect the payment. A null bundle is ignored.
     */
    public void onEvent(EventPaySuccess event){
        if(event.bundle!=null){
            String orderType=event.bundle.getString("Type");
            if(orderType.equals("Shop")){
                getOrderInfos(2,OrderId);
            }else if(orderType.equals("Mall")){
                getOrderInfos(3,OrderId);
            }
        }
    }

    /**
     * Routes by order kind; for a type other than 2 or 3 nothing is requested and the screen keeps
     * its layout defaults.
     */
    private void getOrderInfos(int type,String OrderId) {
        switch (type){
            case 2:
                getShopOrderInfo(OrderId);
                break;
            case 3:
                getMallOrderInfo(OrderId);
                break;
        }
    }

    /**
     * Token and account are read from shared preferences on every call, so the current login is
     * used; the body matches the mall request apart from the endpoint.
     */
    private void getShopOrderInfo(String orderId) {
        OkRequestParams params=new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance,"TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderNo",orderId);
        controller.doPostRequest(Constants.ORDER_SHOP,params);
    }

    private void getMallOrderInfo(String orderId) {
        OkRequestParams params=new OkRequestParams();
        params.put("token",AbSharedUtil.getString(TheApp.instance,"TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderNo",orderId);
        controller.doPostRequest(Constants.ORDER_MALL,params);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {
        back.setOnClickListener(this);
        tv_call_gxs.setOnClickListener(this);
    }

    @Override
    public void showLoadView(String url) {

    }

    @Override
    public void showResultView(String url, String content) {
        // Dispatch by the URL the controller echoes back; only these four endpoints are handled
        // and any other response is ignored.
        if(Constants.ORDER_SHOP.equals(url)){
            Gson gson=new Gson();
            final ShopOrderInfoBean root=gson.fromJson(content, ShopOrderInfoBean.class);
            if(root.isSuccess()){
                // Visibility is reset before the status switch because this branch also reruns on
                // the same views after payment or receipt confirmation, and a stale visible button
                // would otherwise survive.
                proCodeinfo.setVisibility(View.GONE);
                proGetinfo.setVisibility(View.VISIBLE);
                sendType.setVisibility(View.VISIBLE);
                orderOperate.setVisibility(View.GONE);
                orderDoneTime.setVisibility(View.VISIBLE);
                orderNum.setText("订单号: "+root.getOrderDetail().getORDER_NO());
                orderStatus.setText(root.getOrderDetail().getORDER_STATUS_TIP());
                orderCreateTime.setText("下单时间: "+root.getOrderDetail().getCREATETIME());
                orderDoneTime.setText("成交时间: "+root.getOrderDetail().getTRANSACTION_DATE());
                orderGotName.setText(root.getOrderDetail().getMEMBER_NAME());
                orderGotTel.setText(root.getOrderDetail().getMEMBER_PHONE());
                orderGotPlace.setText(root.getOrderDetail().getADDRESS());
                orderRemark.setText(root.getOrderDetail().getREMARKS());
                // Falls back to "待付款" (awaiting payment) when the payment tip is null or empty.
                if(!"".equals(root.getOrderDetail().getPAY_MENT_TIP())&&root.getOrderDetail().getPAY_MENT_TIP()!=null){
                    orderPayType.setText(root.getOrderDetail().getPAY_MENT_TIP());
                }else{
                    orderPayType.setText("待付款");
                }

                orderSendType.setText(root.getOrderDetail().getDELIVER_TYPE_TIP());
                orderRealPay.setText("￥"+root.getOrderDetail().getACTUAL_TOTAL()+"");
                // Postage is always displayed as zero, whatever the response holds.
                orderYoufei.setText("邮费: ￥0.00");

                // Status codes drive the action button: 4 = pay, 5 = view logistics, 6 = confirm
                // receipt, 7 = delete. Other values leave the button hidden.
                final int status=root.getOrderDetail().getORDER_STATUS();
                // Status 4 also hides the transaction time, since an unpaid order has no completed
                // transaction.
                switch (status){
                    case 4:
                        orderOperate.setText("付款");
                        orderDoneTime.setVisibility(View.GONE);
                        orderOperate.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        orderOperate.setText("查看物流");
                        orderOperate.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        orderOperate.setText("确认收货");
                        orderOperate.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        orderOperate.setText("删除订单");
                        orderOperate.setVisibility(View.VISIBLE);
                        break;
                }
                // The listener captures this response's status and root, so a click acts on the
                // data shown; a later refetch installs a new listener in its place. Statuses 7 and
                // 6 ask for confirmation first, 4 opens payment with Type "Shop" (echoed back
                // later in EventPaySuccess), and 5 opens the logistics screen.
                orderOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                           if(status==7){
                               showAlertSure(root.getOrderDetail().getORDER_NO(),"DelOrder");
                           }else if(status==4){
                               Intent intent=new Intent(OrderinfoActivity.this,PayWayChoiseActivity.class);
                               intent.putExtra("orderNo",root.getOrderDetail().getORDER_NO());
                               // The total is turned into a String by concatenation because the
                               // payment screen receives money as a string extra.
                               intent.putExtra("money",""+root.getOrderDetail().getACTUAL_TOTAL());
                               intent.putExtra("Type","Shop");
                               startActivity(intent);
                           }else if(status==6){
                               showAlertSure(root.getOrderDetail().getORDER_NO(),"GetPro");
                           }else if(status==5){
                               Intent intent=new Intent(OrderinfoActivity.this,MylogisticsActivity.class);
                               intent.putExtra("orderNo",root.getOrderDetail().getORDER_NO());
                               intent.putExtra("expressNo",root.getOrderDetail().getDELIVER_NO());
                               intent.putExtra("proType",root.getOrderDetail().getCLASS_NAME());
                               intent.putExtra("DELIVER_TYPE_TIP",root.getOrderDetail().getDELIVER_TYPE_TIP());
                               intent.putExtra("proPic",root.getOrderDetail().getPRODUCT_URL());
                               startActivity(intent);
                           }
                    }
                });



                   // The detail response describes one product, so a single ProductBean is copied
                   // out of it to feed the list adapter.
                   ProductBean product=new ProductBean();
                        product.setPRODUCT_ID(root.getOrderDetail().getPRODUCT_ID());
                        product.setPRODUCT_PRICE(root.getOrderDetail().getPRODUCT_PRICE());
                        product.setCLASS_NAME(root.getOrderDetail().getCLASS_NAME());
                        product.setPRODUCT_NAME(root.getOrderDetail().getPRODUCT_NAME());
                        product.setPRODUCT_NUMBER(root.getOrderDetail().getPRODUCT_NUMBER());
                        product.setPRODUCT_URL(root.getOrderDetail().getPRODUCT_URL());

                    List<ProductBean> mlist=new ArrayList<>();
                    mlist.add(product);
                    // Shop rows use item_orderproduct, and the class name is written into two of
                    // its views.
                    adapter_order=new AbAdapter<ProductBean>(this,mlist,R.layout.item_orderproduct) {
                            @Override
                            public void convert(AbViewHolder viewHolder, ProductBean item, int position) {
                             ImageView proImg=viewHolder.getView(R.id.order_pic);
                             TextView proName=viewHolder.getView(R.id.product_name);
                             TextView proType=viewHolder.getView(R.id.productchild_type);
                             TextView proPrice=viewHolder.getView(R.id.product_price);
                             TextView productNumber=viewHolder.getView(R.id.product_number);
                             TextView order_protype=viewHolder.getView(R.id.order_protype);

                             productNumber.setText("x"+item.getPRODUCT_NUMBER());
                             // Config.getUrl turns the stored product URL into the address the
                             // image loader fetches.
                             mAbImageLoader.display(proImg, Config.getUrl(item.getPRODUCT_URL()));
                             proName.setText(item.getPRODUCT_NAME());
                             proType.setText(item.getCLASS_NAME());
                             proPrice.setText("￥"+item.getPRODUCT_PRICE());
                             order_protype.setText(item.getCLASS_NAME());
                            }
                        };

                        products.setAdapter(adapter_order);

            }else{
               LoginUtils.showUserTip(this,root.getMessage());
            }
        }else if(Constants.ORDER_MALL.equals(url)){
            Gson gson=new Gson();
            final MallOrderInfoBean root=gson.fromJson(content, MallOrderInfoBean.class);
            if(root.isSuccess()){
                // Mall orders have no receiver or delivery section; proCodeinfo is changed only by
                // the status checks below.
                sendType.setVisibility(View.GONE);
                proGetinfo.setVisibility(View.GONE);
                orderOperate.setVisibility(View.GONE);
                orderDoneTime.setVisibility(View.VISIBLE);
                orderNum.setText("订单号: "+root.getOrderDetail().getORDER_NO());
                orderStatus.setText(root.getOrderDetail().getORDER_STATUS_TIP());
                orderCreateTime.setText("下单时间: "+root.getOrderDetail().getCREATETIME());
                orderPayType.setText(root.getOrderDetail().getPAY_MENT_TIP());
                orderRealPay.setText("￥"+root.getOrderDetail().getACTUAL_TOTAL()+"");

                final int orderstatus=root.getOrderDetail().getORDER_STATUS();
                orderDoneTime.setText("成交时间: "+root.getOrderDetail().getTRANSACTION_DATE());
                // For mall orders only 4 (pay) and 7 (delete) show the button; status 4 also hides
                // the pickup-code section and transaction time.
                switch (orderstatus){
                    case 4:
                        orderOperate.setText("付款");
                        proCodeinfo.setVisibility(View.GONE);
                        orderDoneTime.setVisibility(View.GONE);
                        orderOperate.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        orderOperate.setText("删除订单");
                        orderOperate.setVisibility(View.VISIBLE);
                        break;
                }

                // Pickup codes appear for status 6 or 7. Example: "A1,B2" splits into two list
                // rows, "A1" and "B2"; when the string is null or empty no adapter is set, but the
                // expiry line is still written.
                if(orderstatus==6||orderstatus==7){
                    proCodeinfo.setVisibility(View.VISIBLE);
                    List<String> codes=new ArrayList<>();
                    if(root.getOrderDetail().getPICK_UP_CODE_STR()!=null&&!"".equals(root.getOrderDetail().getPICK_UP_CODE_STR())) {
                        String[] code = root.getOrderDetail().getPICK_UP_CODE_STR().split(",");
                        for (int i = 0; i < code.length; i++) {
                            codes.add(code[i]);
                        }
                        adapter_code = new AbAdapter<String>(this, codes, R.layout.item_code) {
                            @Override
                            public void convert(AbViewHolder viewHolder, String item, int position) {
                                TextView textView = viewHolder.getView(R.id.item_getprocode);
                                textView.setText(item);
                            }
                        };
                        codeLists.setAdapter(adapter_code);
                    }
                    // The expiry time is shown with the suffix "前有效" ("valid before").
                    codeEndTime.setText(root.getOrderDetail().getCODE_END_TIME()+" 前有效");
                }
                // Mall delete (status 7) sends the request right away with the Intent's OrderId
                // and no confirmation dialog; status 4 opens payment with Type "Mall".
                orderOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(orderstatus==7){
                            delOrder(OrderId);
                        }else if(orderstatus==4){
                            Intent intent=new Intent(OrderinfoActivity.this,PayWayChoiseActivity.class);
                            intent.putExtra("orderNo",root.getOrderDetail().getORDER_NO());
                            intent.putExtra("money",""+root.getOrderDetail().getACTUAL_TOTAL());
                            intent.putExtra("Type","Mall");
                            startActivity(intent);
                        }

                    }
                });

                ProductBean product=new ProductBean();
                product.setPRODUCT_ID(root.getOrderDetail().getPRODUCT_ID());
                product.setPRODUCT_PRICE(root.getOrderDetail().getPRODUCT_PRICE());
                product.setCLASS_NAME(root.getOrderDetail().getCLASS_NAME());
                product.setPRODUCT_NAME(root.getOrderDetail().getPRODUCT_NAME());
                product.setPRODUCT_NUMBER(root.getOrderDetail().getPRODUCT_NUMBER());
                product.setPRODUCT_URL(root.getOrderDetail().getPRODUCT_URL());

                List<ProductBean> mlist=new ArrayList<>();
                mlist.add(product);
                // Mall rows use item_product with a "产品分类：" (product category) prefix, and every
                // bind hides proGetinfo again.
                adapter_order=new AbAdapter<ProductBean>(this,mlist,R.layout.item_product) {
                    @Override
                    public void convert(AbViewHolder viewHolder, ProductBean item, int position) {
                        ImageView proImg=viewHolder.getView(R.id.order_pic);
                        TextView proName=viewHolder.getView(R.id.product_name);
                        TextView proType=viewHolder.getView(R.id.productchild_type);
                        TextView proPrice=viewHolder.getView(R.id.product_price);
                        TextView productNumber=viewHolder.getView(R.id.product_number);

                        productNumber.setText("x"+item.getPRODUCT_NUMBER());
                        mAbImageLoader.display(proImg, Config.getUrl(item.getPRODUCT_URL()));
                        proName.setText(item.getPRODUCT_NAME());
                        proType.setText("产品分类："+item.getCLASS_NAME());
                        proPrice.setText("￥"+item.getPRODUCT_PRICE());
                        proGetinfo.setVisibility(View.GONE);
                    }
                };

                products.setAdapter(adapter_order);

            }else{
                LoginUtils.showUserTip(this,root.getMessage());
            }
        }else if(Constants.MEMBER_DEL_ORDER.equals(url)){
            // On success the user is told, EventDeleteSuccess is posted with Type "Shop" for other
            // subscribers, and the screen closes because the order no longer exists.
            Gson gson=new Gson();
            DelOrderbean root=gson.fromJson(content,DelOrderbean.class);
            if(root.isSuccess()){
                Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
                Bundle bundle=new Bundle();
                bundle.putString("Type","Shop");
                EventBus.getDefault().post(new EventDeleteSuccess(bundle));
                finish();
            }else{
                // A failure shows the server message twice: as a toast and through
                // LoginUtils.showUserTip.
                Toast.makeText(this,root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(this,root.getMessage());
            }
        }else if(Constants.MEMBER_SUREGET.equals(url)){
            // On success EventGetSuccess is posted for other subscribers and the shop detail is
            // fetched again, so status 6 changes to whatever the server now reports.
            Gson gson=new Gson();
            SureBackbean root=gson.fromJson(content,SureBackbean.class);
            if(root.isSuccess()){
                Toast.makeText(this,"您已确认收货",Toast.LENGTH_SHORT).show();
                Bundle bundle=new Bundle();
                bundle.putString("Type","Shop");
                EventBus.getDefault().post(new EventGetSuccess(bundle));
                getShopOrderInfo(OrderId);
            }else{
                Toast.makeText(this,root.getMessage(),Toast.LENGTH_SHORT).show();
                LoginUtils.showUserTip(this,root.getMessage());
            }
        }
    }

    /**
     * type "DelOrder" or "GetPro" selects both the title and what the confirm button sends; any
     * other value keeps the layout's default title and confirm only closes the dialog. Because the
     * dialog is not cancelable, back presses and outside taps don't close it, only its two buttons
     * do.
     */
    public void showAlertSure(final String orderId,final String type){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.alert_sure_getpro,null);

        TextView cancle= view.findViewById(R.id.cancel_getpro);
        TextView title=view.findViewById(R.id.alert_title);
        TextView sure= view.findViewById(R.id.sure_getpro);
        if(type.equals("DelOrder")){
            title.setText("确认删除订单？");
        }else if(type.equals("GetPro")){
            title.setText("确认已经收到货物？");
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog!=null){
                    alertDialog.cancel();
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the request is sent, so the result appears over the
                // bare screen.
                if(alertDialog!=null){
                    alertDialog.cancel();
                }
                if(type.equals("DelOrder")){
                    delOrder(orderId);
                }else if(type.equals("GetPro")){
                    sureGet(orderId);
                }
            }
        });

        builder.setView(view);
        alertDialog=builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
    }

    /**
     * Posts the receipt confirmation; success and failure return through showResultView and
     * showErrorView under MEMBER_SUREGET.
     */
    private void sureGet(String orderNo) {
        OkRequestParams params=new OkRequestParams();
        params.put("token",AbSharedUtil.getString(TheApp.instance,"TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderNo",orderNo);
        controller.doPostRequest(Constants.MEMBER_SUREGET,params);
    }

    /**
     * Posts the deletion; the response is handled under MEMBER_DEL_ORDER.
     */
    private void delOrder(String orderNo) {
        OkRequestParams params=new OkRequestParams();
        params.put("token",AbSharedUtil.getString(TheApp.instance,"TOKEN"));
        params.put("account",AbSharedUtil.getString(TheApp.instance,"ACCOUNT"));
        params.put("orderNo",orderNo);
        controller.doPostRequest(Constants.MEMBER_DEL_ORDER,params);
    }

    @Override
    public void showErrorView(String url, String msg) {
        if(Constants.MEMBER_DEL_ORDER.equals(url)){
            ll_errornetwork.setText("网络有点问题！");
            ll_errornetwork.setImage(R.drawable.jpg_network_error_200dp);
            // showError inflates the error layout and returns it, which gives access to its retry
            // link.
            View v = ll_errornetwork.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = v.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry shows the loading layout and resends using OrderId from the Intent
                    // rather than the number the failed request carried.
                    ll_errornetwork.showLoading(R.layout.custom_loading_view); //显示加载页面
                    delOrder(OrderId);
                }
            });
        }else if(Constants.MEMBER_SUREGET.equals(url)){
            ll_errornetwork.setText("网络有点问题！");
            ll_errornetwork.setImage(R.drawable.jpg_network_error_200dp);
            View v = ll_errornetwork.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = v.findViewById(R.id.tv_updata_again);
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_errornetwork.showLoading(R.layout.custom_loading_view); //显示加载页面
                    sureGet(OrderId);
                }
            });
        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }
    /**
     * ACTION_CALL dials at once, with no dialer screen, and needs the CALL_PHONE permission. The
     * MyDialog confirmation is the only prompt the user sees. Without the permission the dialer
     * opens with the number instead.
     */
    private void showCalldialog(String hint, String cont, final String phone){
        // Anonymous MyDialog subclass; its confirm() override runs when the user accepts, and the
        // chosen intent action depends on the permission check at that moment.
        mydialog=new MyDialog(this) {
            @Override
            public void confirm() {
                Intent intent = new Intent(checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        };
        // Passes the title and message text to the dialog.
        mydialog.setDialog(hint,cont);
    }
    @Override
    public void onClick(View view) {
        // Click dispatch by view id: back closes the screen and the call text opens the
        // confirmation dialog.
        switch (view.getId()){
            case R.id.orderinfo_back:
                finish();
                break;
            case R.id.tv_call_gxs:
                // The message embeds the same number that confirm() later dials.
                showCalldialog("提示","确认拨打"+phone+"电话?",phone);
                break;

        }
    }
}
