/*
 * Shows one product's detail page. It reads the product id, class code and vending machine number
 * from the launching Intent, then posts a detail request and, when a class code is present, a
 * request for up to six related products. showResultView tells the two replies apart by url. The
 * detail reply fills the name, intro, price, image and an HTML description, stores those values in
 * fields, and only then makes the buy row clickable. A buy click later forwards the stored fields
 * to SubmitOrderActivity, or opens LoginActivity when the saved login flag is false; tapping a
 * related product opens another instance of this same activity.
 */
package gxs.com.cn.shop.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ugiant.AbActivity;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.task.AbTask;
import com.ugiant.task.AbTaskItem;
import com.ugiant.task.AbTaskListListener;
import com.ugiant.util.AbAdapter;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.AbUtilStr;
import com.ugiant.util.AbViewHolder;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.RootGoodsDetail;
import gxs.com.cn.shop.entity.RootShopGoodsList;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.my.LoginActivity;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情Activity
 */
public class GoodsDetailActivity extends AbActivity implements View.OnClickListener,IResultView {

    /**
     * Grid of related products, drawn by adapter from list and hidden until a non-empty related
     * reply arrives.
     */
    private gxs.com.cn.shop.widget.MyGridView gv;

    //数据adapter
    private AbAdapter<RootShopGoodsList.ListBean> adapter = null;

    //数组listView
    private List<RootShopGoodsList.ListBean> list = new ArrayList<>();
    /**
     * Related-product list from the latest reply, kept in a field so the task listener's getList
     * can hand it back.
     */
    private List<RootShopGoodsList.ListBean> newList;

    /**
     * Sends the POST requests for this screen; this activity is passed to it as the IResultView.
     */
    private BaseController controller;//控制类

    private TextView tv_title_left;//返回按钮

    private ImageView img_goods;//商品图片

    private TextView tv_name;//名字(标题)

    private TextView tv_mark;//副标题(描述)

    private TextView tv_money;;//价格

    private WebView webView;//商品描述

    private RelativeLayout rl_info;//商品描述栏目

    /**
     * Related-products section, made visible together with gv only when the related reply has at
     * least one item.
     */
    private LinearLayout ll_love;
    private LinearLayout ll_buy;//购买

    /**
     * Both this row and ll_my_cart only show a toast when tapped.
     */
    private LinearLayout ll_add;
    private LinearLayout ll_my_cart;


    /**
     * Product id from the Intent, 0 when absent; with 0, initData sends no request and the buy
     * click does nothing.
     */
    private int id;//商品id

    private String proName;//商品名字

    private String proIntro;//商品属性

    /**
     * Sales price as text, built from the detail reply and forwarded to SubmitOrderActivity with
     * the other product fields.
     */
    private String money;

    /**
     * IS_APP value from the detail reply, passed unchanged to SubmitOrderActivity.
     */
    private int is_app;

    /**
     * Forwarded on buy only when non-null and non-empty; related-product taps never pass it, so a
     * detail screen opened from the grid has none.
     */
    private String vmc_no;//自动售货机编号

    private String imgUrl;//图片地址

    private String class_code;//编号

    /**
     * 图片加载类
     */
    private AbImageLoader mAbImageLoader = new AbImageLoader(this);

    /**
     * The order matters: initViews reads id and class_code from the Intent and finds the views,
     * initData needs those values, and setListeners needs the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_detail);
        initViews();//初始化控件
        initData();//初始化数据
        setListeners();//设置监听
    }

    @Override
    public void initViews() {
        controller = new BaseController(this);//控制类

        // Defaults to 0 when the Intent carries no id, which initData treats as no product.
        id = getIntent().getIntExtra("id",0);//获取商品id

        class_code = getIntent().getStringExtra("class_code");//获取class_code分类码

        vmc_no = getIntent().getStringExtra("vmc_no");//获取自动售货机编号

        gv = findViewById(R.id.gv_taste);

        ll_buy = findViewById(R.id.ll_buy);//购买

        tv_title_left = findViewById(R.id.tv_title_left);//头部返回按钮

        tv_name = findViewById(R.id.tv_name);//商品名字

        tv_mark = findViewById(R.id.tv_mark);//商品描述

        tv_money = findViewById(R.id.tv_money);//商品价格

        webView = findViewById(R.id.webView);//商品描述

        img_goods = findViewById(R.id.img_goods);//商品图片

        ll_love = findViewById(R.id.ll_love);//为你推荐模块

        ll_my_cart = findViewById(R.id.ll_my_cart);

        ll_add = findViewById(R.id.ll_add);

        rl_info = findViewById(R.id.rl_info);//商品信息模块，控制加载数据后才显示模块

        //设置webview参数
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so the script appended to the description in showResultView can
        // run and resize images.
        webSettings.setJavaScriptEnabled(true);
        // Single-column layout with pinch zoom allowed, while the on-screen zoom buttons stay
        // hidden.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        // Draws each related product with name, intro, sales price and a struck-through promotion
        // price, and makes the whole row open that product.
        adapter = new AbAdapter<RootShopGoodsList.ListBean>(this,list,R.layout.item_home_taste) {
            @Override
            public void convert(AbViewHolder viewHolder,final RootShopGoodsList.ListBean item, int position) {
                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);

                TextView tv_name = viewHolder.getView(R.id.tv_name);
                TextView tv_content = viewHolder.getView(R.id.tv_content);
                TextView tv_money = viewHolder.getView(R.id.tv_money);
                TextView tv_oldmoney = viewHolder.getView(R.id.tv_oldmoney);
                ImageView img = viewHolder.getView(R.id.img);

                tv_name.setText(AbUtilStr.setString(item.getPRODUCT_NAME()));
                tv_content.setText(AbUtilStr.setString(item.getPRODUCT_INTRO()));
                tv_money.setText(AbUtilStr.setString(item.getSALES_PRICE()+""));
                tv_oldmoney.setText(AbUtilStr.setString(item.getPROMOTION_PRICE()+""));
                // The strike-through flag replaces the paint flags, and anti-aliasing is set again
                // in the same call.
                tv_oldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                // The second price shows only when the two prices differ; equal prices hide it, so
                // no crossed-out duplicate appears.
                if(item.getSALES_PRICE() == item.getPROMOTION_PRICE()){
                    tv_oldmoney.setVisibility(View.GONE);
                }else{
                    tv_oldmoney.setVisibility(View.VISIBLE);
                }

                //加载图片
                mAbImageLoader.display(img, Config.getUrl(item.getPRODUCT_URL()));

                //item点击事件
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts a new detail screen for the tapped item, passing only its id and
                        // class code, so the new screen runs the same requests for that product.
                        Intent intent = new Intent(GoodsDetailActivity.this,GoodsDetailActivity.class);

                        String class_code = item.getCLASS_CODE();

                        int id = item.getPRODUCT_ID();

                        intent.putExtra("class_code",class_code);//分类id

                        intent.putExtra("id",id);//商品id
                        startActivity(intent);

                    }
                });
            }
        };

        //设置适配器
        gv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Without a product id neither request is sent, and the page keeps its initial hidden
        // sections.
        if(id!=0){
            OkRequestParams params = new OkRequestParams();
            params.put("prod_id",id);
            //加载商品数据
            controller.doPostRequest(Constants.GOODS_DETAIL,params);


            OkRequestParams params1 = new OkRequestParams();
            // The related request needs a class code. It asks for page 1 with 6 rows and passes
            // prod_id alongside class_code.
            if(class_code!=null&&!"".equals(class_code)){
                params1.put("class_code",class_code);//分类编号
                params1.put("prod_id",id);
                params1.put("page",1);
                params1.put("rows",6);
                controller.doPostRequest(Constants.GOODS_Like_List, params1);
            }




        }

    }

    @Override
    public void setListeners() {
        // Adding a click listener makes a view clickable, so setClickable(false) must come after
        // it to keep buy disabled until the detail reply succeeds.
        tv_title_left.setOnClickListener(this);
        ll_buy.setOnClickListener(this);
        ll_buy.setClickable(false);
        ll_my_cart.setOnClickListener(this);
        ll_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_title_left://关闭当前activity

                finish();
                break;
            case R.id.ll_my_cart://我的购物车

                AbToastUtil.showToast(TheApp.instance,"请等待开放");
                break;
            case R.id.ll_add://加入

                AbToastUtil.showToast(TheApp.instance,"请等待开放");
                break;
            case R.id.ll_buy://购买
                // The login state comes from shared preferences and is treated as logged out when
                // the key is missing.
                boolean isLogin = AbSharedUtil.getBoolean(TheApp.instance,"isLogin",false);
                if(isLogin){//登陆了
                    // Nothing happens for id 0. Otherwise the fields stored from the detail reply
                    // are sent, and they are still null or 0 if that reply has not succeeded.
                    if(id!=0){
                        Intent intent = new Intent(GoodsDetailActivity.this, SubmitOrderActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("proName",proName);//商品名字
                        intent.putExtra("proIntro",proIntro);
                        intent.putExtra("money",money);
                        intent.putExtra("is_app",is_app);
                        intent.putExtra("imgUrl",imgUrl);
                        // The machine number is added only when one came with the Intent.
                        if(vmc_no!=null&&!"".equals(vmc_no)){
                            intent.putExtra("vmc_no",vmc_no);//购买自动售货机编号
                        }

                        startActivity(intent);
                    }

                }else{//没有登陆就跳转登陆
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * No loading indicator is shown for either request.
     */
    @Override
    public void showLoadView(String url) {

    }

    /**
     * Handles both replies by url. The detail reply is parsed with Gson first, and if Gson rejects
     * the JSON the same fields are read by key with org.json.
     */
    @Override
    public void showResultView(String url, String content) {
        if(Constants.GOODS_DETAIL.equals(url)){//加载商品详情数据

                Gson gson = new Gson();
                try{
                    RootGoodsDetail root = gson.fromJson(content,RootGoodsDetail.class);
                    if(root.isSuccess()){
                        // Buy becomes clickable only after a successful detail reply, so the
                        // fields forwarded on buy are filled from this reply.
                        ll_buy.setClickable(true);//设置是允许点击购买按钮
                        RootGoodsDetail.ProdInfoBean prodInfoBean = root.getProdInfo();

                        is_app = prodInfoBean.getIS_APP();


                        proName = prodInfoBean.getPRODUCT_NAME();
                        //商品名字
                        tv_name.setText(AbUtilStr.setString(proName));

                        proIntro = prodInfoBean.getPRODUCT_INTRO();
                        //商品描述
                        tv_mark.setText(AbUtilStr.setString(proIntro));

                        money = prodInfoBean.getSALES_PRICE()+"";

                        //商品价格
                        tv_money.setText(AbUtilStr.setString(money));

                        //商品图片
                        imgUrl = Config.getUrl(prodInfoBean.getPRODUCT_URL());

                        // A local loader set with the placeholder drawable for error and empty
                        // states, used only for the main image; the grid and the fallback path use
                        // the field loader.
                        AbImageLoader mAbImageLoader = new AbImageLoader(this);
                        // 设置图片显示时未去加载到内存状态下的等待图片
                        mAbImageLoader.setErrorImage(R.drawable.defoult_pic_middle);
                        mAbImageLoader.setEmptyImage(R.drawable.defoult_pic_middle);
                        // 通过ImageLoader去加载网络图片
                        mAbImageLoader.display(img_goods,imgUrl);

                        //参数设置
                        String js = "<script type=\"text/javascript\">"
                                + "var imgs = document.getElementsByTagName('img');"
                                + "for(var i = 0; i<imgs.length; i++){"
                                + "imgs[i].style.width = '100%';" + "imgs[i].style.height = 'auto';"
                                +"}" + "</script>";
                        //商品描述
                        String text = AbUtilStr.setString(prodInfoBean.getPRODUCT_TXT());

                        // A fragment such as "<p>hi</p>" becomes
                        // "<html><body><p>hi</p></body></html>" followed by the script. A full
                        // document gets only the script appended; either way it comes after the
                        // content, so the images exist when it runs.
                        if(!text.contains("<html>")){
                            text="<body>"+text+"</body>";
                            text="<html>"+text+"</html>";
                            text=text+js;
                        }else{
                            text=text+js;
                        }

                        if(!text.equals("")&&text!=null){
                            //加载商品描述
                            webView.loadDataWithBaseURL("",text, "text/html", "utf8", null);
                        }
                        // The description and info section are shown only after a successful
                        // reply; otherwise they stay hidden.
                        webView.setVisibility(View.VISIBLE);
                        rl_info.setVisibility(View.VISIBLE);
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    try {
                        // Fallback when Gson cannot map the reply. Each getX call throws
                        // JSONException when its key is missing or the wrong type, which ends in
                        // the catch below.
                        JSONObject jsonObject = new JSONObject(content);
                        if(jsonObject.getBoolean("success")){
                            ll_buy.setClickable(true);//设置是允许点击购买按钮
                            JSONObject prodInfo = jsonObject.getJSONObject("prodInfo");

                            is_app = prodInfo.getInt("IS_APP");

                            proName = prodInfo.getString("PRODUCT_NAME");
                            //商品名字
                            tv_name.setText(AbUtilStr.setString(proName));

                            proIntro = prodInfo.getString("PRODUCT_INTRO");
                            //商品描述
                            tv_mark.setText(AbUtilStr.setString(proIntro));


                            // The price is read as a double and then turned into text, so a price
                            // of 12 becomes "12.0".
                            money = prodInfo.getDouble("SALES_PRICE")+"";

                            //商品价格
                            tv_money.setText(AbUtilStr.setString(money));

                            imgUrl = prodInfo.getString("PRODUCT_URL");
                            //商品图片
                            imgUrl = Config.getUrl(imgUrl);
                            // Uses the shared field loader, with no placeholder drawables set.
                            mAbImageLoader.display(img_goods,imgUrl);

                            //参数设置
                            String js = "<script type=\"text/javascript\">"
                                    + "var imgs = document.getElementsByTagName('img');"
                                    + "for(var i = 0; i<imgs.length; i++){"
                                    + "imgs[i].style.width = '100%';" + "imgs[i].style.height = 'auto';"
                                    +"}" + "</script>";
                            //商品描述
                            String text = prodInfo.getString("PRODUCT_TXT");

                            if(!text.contains("<html>")){
                                text="<body>"+text+"</body>";
                                text="<html>"+text+"</html>";
                                text=text+js;
                            }else{
                                text=text+js;
                            }

                            if(!text.equals("")&&text!=null){
                                //加载商品描述
                                webView.loadDataWithBaseURL("",text, "text/html", "utf8", null);
                            }
                            webView.setVisibility(View.VISIBLE);
                            rl_info.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }




        }else if(Constants.GOODS_Like_List.equals(url)){//加载为你推荐数据
            // The related-products reply is parsed with Gson; the grid is updated only when the
            // reply reports success.
            Gson gson = new Gson();
            RootShopGoodsList root = gson.fromJson(content, RootShopGoodsList.class);
            if(root.isSuccess()){


                 newList = root.getList();

                // The task's listener hands newList back through getList, and update receives the
                // results to show in the grid.
                AbTask mAbTask = AbTask.newInstance();
                AbTaskItem item = new AbTaskItem();
                item.setListener(new AbTaskListListener() {

                    @Override
                    public List<?> getList() {

                        return  newList;
                    }

                    @Override
                    public void update(List<?> results) {

                        List<RootShopGoodsList.ListBean> newList = ( List<RootShopGoodsList.ListBean>)results;

                        if(newList!=null&&newList.size()>0){

                            // The related list is replaced, not extended, each time a non-empty
                            // reply arrives.
                            list.clear();

                            list.addAll(newList);

                            adapter.updateView(list);

                            // The reply list is cleared after its items are copied into list, so
                            // only list keeps them.
                            newList.clear();

                            //显示模块
                            gv.setVisibility(View.VISIBLE);
                            ll_love.setVisibility(View.VISIBLE);
                        }
                    }
                });

                mAbTask.execute(item);

            }
        }
    }

    /**
     * Both branches are empty, so a failed request changes nothing on screen; after a failed
     * detail request the buy row stays non-clickable.
     */
    @Override
    public void showErrorView(String url, String msg) {
        if(Constants.GOODS_DETAIL.equals(url)){
        }else if(Constants.HOME_GOODS_LIST.equals(url)){
        }
    }

    /**
     * Upload or download progress is not shown on this screen.
     */
    @Override
    public void showProgressView(String url, int progress) {

    }
}
