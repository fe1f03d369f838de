/*
 * Shows the shipment tracking for one order. It reads the order number, express number, product
 * type, carrier name and product picture from the launching Intent and fills the header views.
 * When an express number is present, it posts a logistics query through a BaseController that is
 * given this activity as its IResultView. showResultView parses the JSON reply into
 * OrderLogisticBean, binds its node list through MyAdapter and turns the numeric state into a
 * status label. An unusable reply switches the MyLinearLayout to an error view whose retry link
 * repeats the same request.
 */
package gxs.com.cn.shop.my;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ugiant.AbActivity;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.customview.CustomNodeListView;
import gxs.com.cn.shop.customview.MyAdapter;
import gxs.com.cn.shop.entity.OrderLogisticBean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MylogisticsActivity extends AbActivity implements View.OnClickListener, IResultView {
    private ImageView back;
    /**
     * Created in initViews with this activity as its result view, so it stays null until onCreate
     * has run initViews.
     */
    private BaseController controller = null;
    private String orderNo = "";
    private String expressNo = "";
    private CustomNodeListView listview;
    /**
     * Replaced by the parsed reply's list on each successful response, so it can become null when
     * the reply carries no data.
     */
    private List<OrderLogisticBean.DataBean> mlist = new ArrayList<>();
    private MyAdapter adapter;
    private TextView logistic_protype;
    private TextView logistic_state;
    private TextView logistic_from;
    private TextView logistic_number;
    private String logisticName = "";
    private String proType = "";
    private MyLinearLayout ll_errornetwork;
    private ImageView pro_pic;
    private String proPic;
    private boolean Flag = false;
    private AbImageLoader mAbImageLoader = new AbImageLoader(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylogistics);
        // initViews must run before initData, because initData writes into the views that
        // initViews looks up.
        initViews();
        initData();
        setListeners();
    }


    @Override
    public void initViews() {
        controller = new BaseController(this);
        Constants.setStatusBarCorlor(this, "#1aa36a");
        back = findViewById(R.id.logistics_back);
        pro_pic = findViewById(R.id.pro_pic);
        listview = findViewById(R.id.logisticslists);
        logistic_protype = findViewById(R.id.logistic_protype);
        logistic_state = findViewById(R.id.logistic_state);
        logistic_from = findViewById(R.id.logistic_from);
        logistic_number = findViewById(R.id.logistic_number);
        ll_errornetwork = findViewById(R.id.ll_errornetwork);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Any of these extras may be absent and come back null; each use below checks for both
        // null and empty.
        orderNo = intent.getStringExtra("orderNo");
        expressNo = intent.getStringExtra("expressNo");
        proType = intent.getStringExtra("proType");
        logisticName = intent.getStringExtra("DELIVER_TYPE_TIP");
        proPic = intent.getStringExtra("proPic");
        if (proType != null && !"".equals(proType)) {
            logistic_protype.setText(proType);
        }
        if (proPic != null && !"".equals(proPic)) {
            mAbImageLoader.display(pro_pic, Config.getUrl(proPic));
        }
        if (logisticName != null && !"".equals(logisticName)) {
            logistic_from.setText("承运来源：" + logisticName);
        } else {
            logistic_from.setText("承运来源：暂无");
        }
        // Only a non-empty express number triggers the network request; without one the empty view
        // is shown and no callback ever arrives.
        if (expressNo != null && !"".equals(expressNo)) {
            logistic_number.setText("物流单号:" + expressNo);
            getlogisticInfo();
        } else {
            logistic_number.setText("物流单号：暂无");
            setNoLogistic();
        }
    }

    private void setNoLogistic() {
        ll_errornetwork.showEmpty(R.layout.custom_empty_view_fresh);
    }

    /**
     * Token and account are read from shared preferences on every call, so a retry sends whatever
     * values are stored at that moment.
     */
    private void getlogisticInfo() {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("orderNo", orderNo);
        params.put("expressNo", expressNo);
        controller.doPostRequest(Constants.ORDER_LOGISTC, params);
    }

    @Override
    public void setListeners() {
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logistics_back:
                finish();
                break;
        }

    }

    @Override
    public void showLoadView(String url) {

    }

    @Override
    public void showResultView(String url, String content) {
        // Replies for any other url are ignored here.
        if (Constants.ORDER_LOGISTC.equals(url)) {
            Gson gson = new Gson();
            // An empty or malformed body, like a success flag of false, shows the error view with
            // its retry.
            OrderLogisticBean root = null;
            try {
                root = gson.fromJson(content, OrderLogisticBean.class);
            } catch (JsonSyntaxException e) {
            }
            // A null root covers both an empty body and a malformed one, and a false success flag
            // takes the same error path.
            if (root != null && root.isSuccess()) {
                mlist = root.getData();
                // With a non-null, non-empty list the data view is shown; otherwise the empty
                // layout is shown, but the adapter is still rebuilt below.
                if (mlist != null && mlist.size() > 0) {
                    ll_errornetwork.showData();
                    listview.setVisibility(View.VISIBLE);
                } else {
                    ll_errornetwork.showEmpty(R.layout.custom_empty_view_fresh);
                }
                // A new adapter is built on every successful reply, so a retry replaces the
                // previous list rather than appending to it.
                adapter = new MyAdapter(mlist, this);
                listview.setAdapter(adapter);
                // Maps the server's state code to a label; for example state 3 shows "已签收" (signed
                // for), and any code outside 0 to 7 falls to the default "暂无".
                switch (root.getState()) {
                    case 0:
                        logistic_state.setText("在途中");
                        break;
                    case 1:
                        logistic_state.setText("已揽收");
                        break;
                    case 2:
                        logistic_state.setText("疑难");
                        break;
                    case 3:
                        logistic_state.setText("已签收");
                        break;
                    case 4:
                        logistic_state.setText("退签");
                        break;
                    case 5:
                        logistic_state.setText("同城派送中");
                        break;
                    case 6:
                        logistic_state.setText("退回");
                        break;
                    case 7:
                        logistic_state.setText("转单");
                        break;
                    default:
                        logistic_state.setText("暂无");
                        break;
                }
            } else {
                // The message argument is null here; showErrorView does not read it.
                showErrorView(url, null);
            }
        }
    }

    @Override
    public void showErrorView(String url, String msg) {
        if (Constants.ORDER_LOGISTC.equals(url)) {
            // Hides the list so that only the error layout is visible until a later successful
            // reply shows data again.
            listview.setVisibility(View.GONE);
            ll_errornetwork.setVisibility(View.VISIBLE);
            ll_errornetwork.setText("网络有点问题！");
            ll_errornetwork.setImage(R.drawable.jpg_network_error_200dp);
            // showError inflates the error layout, and the retry link is looked up inside that
            // returned view.
            View errerView = ll_errornetwork.showError(R.layout.custom_net_error_view);
            TextView tv_updata_again = errerView.findViewById(R.id.tv_updata_again);
            // setFlags replaces all of the paint's flags with the underline flag alone.
            tv_updata_again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_updata_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the loading layout first so the user sees feedback, then reposts with
                    // the same orderNo and expressNo; the next reply or error replaces the loading
                    // view.
                    ll_errornetwork.showLoading(R.layout.custom_loading_view);
                    getlogisticInfo();
                }
            });
        }
    }

    @Override
    public void showProgressView(String url, int progress) {

    }
}
