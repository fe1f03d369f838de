/*
 * Shows the signed-in member's delivery addresses in a pull-to-refresh list and lets the user set
 * a default, edit, delete or add one. Every server call goes through BaseController.doPostRequest
 * with the token and account read from shared preferences. Each reply comes back to showLoadView,
 * showErrorView or showResultView, which tell the calls apart by URL. The list reply drives the
 * paging fields and rebuilds the adapter. A successful set-default or delete, and a return from
 * the edit or add screen, reload from page 1. When opened with the extra "which" set to "submit",
 * tapping a row hands that address back to the caller.
 */
package gxs.com.cn.shop.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseRecycleAdapter;
import gxs.com.cn.shop.base.BaseRecycleHolder;
import gxs.com.cn.shop.entity.RootAddress;
import gxs.com.cn.shop.entity.RootDeletebean;
import gxs.com.cn.shop.entity.RootMorenbean;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.MyLinearLayout;
import gxs.com.cn.shop.widget.PulltoRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ManadressActivity extends AbActivity implements View.OnClickListener, IResultView {
    private PulltoRefreshRecyclerView lv_address = null;
    /**
     * Backing list for the adapter: refresh replies replace its contents and load-more replies
     * append to it, so it holds every page fetched since the last refresh.
     */
    private List<RootAddress.ListBean> list_address = new ArrayList<>();
    private LinearLayout addaddress = null;
    private RelativeLayout noaddress = null;
    private BaseController controller = null;
    private TextView back = null;
    private List<RootAddress.ListBean> addresslists = new ArrayList<>();
    private BaseRecycleAdapter<RootAddress.ListBean> adapter_address;
    private MyLinearLayout ll_statusallshop;

    /**
     * Request code for the edit screen; onActivityResult compares the returned result code against
     * this value 1 and against ADDADDRESS_BACK's value 2.
     */
    private static final int EDITADDRESS_BACK = 1;
    private static final int ADDADDRESS_BACK = 2;
    private ProgressDialog dialog;
    /**
     * Intent extra read in initViews; only the value "submit" makes row taps return the address to
     * the caller.
     */
    private String which;
    /**
     * Set true by pull-to-refresh and false by load-more; a refresh response replaces the list and
     * a load-more response is appended to it.
     */
    private boolean refreshFlag = true;
    /**
     * Copied from the server on each list reply; once it is true, load-more shows the no-data tip
     * instead of sending a request.
     */
    private boolean endPage = false;
    /**
     * One-based page sent as "page"; load-more increments it, and each list reply overwrites it
     * with the server's page number.
     */
    private int page = 1;
    /**
     * Sent as "rows"; each list reply replaces it with the page size the server reports.
     */
    private int pageSize = 20;
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manadress);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        Constants.setStatusBarCorlor(this, "#1aa36a");
        which = getIntent().getStringExtra("which");

        ll_statusallshop = findViewById(R.id.ll_status);
        lv_address = findViewById(R.id.lv_myAddress);
        addaddress = findViewById(R.id.ll_addaddress);
        back = findViewById(R.id.man_back);
        noaddress = findViewById(R.id.rl_havenoaddress);

    }

    @Override
    public void initData() {
        // The controller is created with this activity as its IResultView, so every request below
        // reports back to the show* callbacks.
        controller = new BaseController(this);
        dialog = new ProgressDialog(this);

        // Both the list and the empty-state view stay hidden until the first list reply decides
        // which one to show.
        noaddress.setVisibility(View.GONE);
        lv_address.setVisibility(View.GONE);
        queryAddress();
    }

    /**
     * Asks the server to make the address with this id the default; on success showResultView
     * reloads from page 1 so the default mark moves to the new row.
     */
    public void updateMoren(String id) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("id", id);
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        controller.doPostRequest(Constants.MOREN_MEMBER_ADDRESS, params);

    }

    /**
     * Requests one page using the current page and pageSize. Callers set page and refreshFlag
     * first, and the reply is handled in the GET_MEMBER_ADDRESS branch of showResultView.
     */
    public void queryAddress() {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("page", page);
        params.put("rows", pageSize);
        controller.doPostRequest(Constants.GET_MEMBER_ADDRESS, params);
    }

    /**
     * Deletes the address with this id; it is called only from the confirm button of
     * showAlertSure.
     */
    public void deleteAddress(String id) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("id", id);
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        controller.doPostRequest(Constants.EDLETE_MEMBER_ADDRESS, params);
    }

    @Override
    public void setListeners() {
        addaddress.setOnClickListener(ManadressActivity.this);
        back.setOnClickListener(ManadressActivity.this);
        lv_address.setOnRefreshListener(new PulltoRefreshRecyclerView.onRefreshListener() {
            @Override
            public void onRefresh(RecyclerView recyclerView) {
                // Refresh resets to page 1 and marks the reply to replace the list rather than
                // extend it.
                refreshFlag = true;
                page = 1;
                queryAddress();
            }

            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                refreshFlag = false;
                // Example: after page 1 with endPage false, page becomes 2 and the reply is
                // appended. Once the server has reported endPage, no request is sent, so the
                // spinner has to be stopped here because no reply will arrive to stop it.
                if (!endPage) {
                    page = page + 1;
                    queryAddress();
                } else {
                    lv_address.setTipText(ManadressActivity.this.getString(R.string.text_no_data));
                    lv_address.OnRefreshCompleted();
                }
            }
        });
    }

    @Override
    public void showProgressView(String url, int progress) {

    }

    @Override
    public void showLoadView(String url) {

        // Only the set-default and delete calls show a blocking dialog; the list query relies on
        // the pull-to-refresh indicator instead.
        if (Constants.MOREN_MEMBER_ADDRESS.equals(url)) {
            Constants.showDialog(getSupportFragmentManager(),"更改中");
        } else if (Constants.EDLETE_MEMBER_ADDRESS.equals(url)) {
            Constants.showDialog(getSupportFragmentManager(),"删除中...");
        }
    }

    @Override
    public void showErrorView(String url, String msg) {
        // A failed call first closes the shared dialog held in Constants.pdfDialog, if one exists,
        // so it is not left over the screen; then the message is toasted.
        if(Constants.pdfDialog!=null) {
            Constants.pdfDialog.dismiss();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResultView(String url, String content) {
        // The dialog is dismissed before any parsing, so it closes whatever the URL or outcome.
        if(Constants.pdfDialog!=null) {
            Constants.pdfDialog.dismiss();
        }
        if (Constants.GET_MEMBER_ADDRESS.equals(url)) {
            Gson gson = new Gson();
            RootAddress root = gson.fromJson(content, RootAddress.class);
            boolean success = root.isSuccess();
            // Stopping the spinner before branching ends it on a server-side failure as well as on
            // success.
            lv_address.OnRefreshCompleted();
            if (success) {
                List<RootAddress.ListBean> mlist = root.getList();
                totalPage = root.getTotalPage();
                endPage = root.isEndPage();
                // Taking the page number from the server means the next load-more increments from
                // the page that was actually returned.
                page = root.getPageNum();
                pageSize = root.getPageSize();
                // There are three outcomes. A non-empty page is merged into list_address. An empty
                // load-more page with rows already shown ends paging. An empty refresh, or an
                // empty first load, shows the no-address view.
                if (mlist.size() > 0) {
                    if (refreshFlag) {
                        // Clearing only on refresh keeps earlier pages when load-more appends; for
                        // example, 20 rows plus a 5-row second page gives 25.
                        list_address.clear();
                    }
                    list_address.addAll(mlist);
                    noaddress.setVisibility(View.GONE);
                    // A new adapter is built over list_address on every non-empty reply and set on
                    // the list, so the view always reflects the whole merged list.
                    adapter_address = new BaseRecycleAdapter<RootAddress.ListBean>(this, R.layout.item_address, list_address) {
                        @Override
                        public void convert(BaseRecycleHolder viewHolder, final RootAddress.ListBean item, int position) {
                            LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                            TextView tv_username = viewHolder.getView(R.id.tv_username);
                            TextView tv_phonenumber = viewHolder.getView(R.id.tv_phonenumber);
                            TextView tv_address = viewHolder.getView(R.id.tv_address);
                            LinearLayout ll_checkMoren = viewHolder.getView(R.id.ll_checkMoren);
                            LinearLayout ll_editaddress = viewHolder.getView(R.id.ll_editaddress);
                            LinearLayout ll_deleteaddress = viewHolder.getView(R.id.ll_deleteaddress);
                            ImageView iv_checkMoren = viewHolder.getView(R.id.iv_checkMoren);
                            TextView tv_checkMoren = viewHolder.getView(R.id.tv_checkMoren);
                            tv_username.setText(item.getNAME());
                            tv_phonenumber.setText(item.getMOBILE());
                            tv_address.setText(item.getADDRESS());


//                        设置默认收货地址
                            ll_checkMoren.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateMoren(item.getID() + "");
                                }
                            });


                            // The setOnClickListener call above makes the row clickable again, so
                            // setClickable(false) must come after it to keep the current default
                            // from sending a request. Values other than "y" or "n" leave the text,
                            // icon and clickability as they were.
                            if (item.getISDEFAULT().equals("y")) {
                                tv_checkMoren.setText("默认地址");
                                iv_checkMoren.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_pre));
                                ll_checkMoren.setClickable(false);
                            } else if (item.getISDEFAULT().equals("n")) {
                                tv_checkMoren.setText("设为默认");
                                iv_checkMoren.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_nor));
                                ll_checkMoren.setClickable(true);
                            }

//                        编辑此地址

                            ll_editaddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(ManadressActivity.this, "编辑收货地址", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    // The ID is sent as a string; the other extras prefill the
                                    // edit form, and the result comes back through
                                    // onActivityResult.
                                    intent.putExtra("ID", item.getID() + "");
                                    intent.putExtra("NAME", item.getNAME());
                                    intent.putExtra("TEL", item.getMOBILE());
                                    intent.putExtra("PCADETAIL", item.getPCADETAIL());
                                    intent.putExtra("ADDRESS", item.getADDRESS());
                                    intent.putExtra("isdefault", item.getISDEFAULT());
                                    intent.putExtra("Province", item.getPROVINCE());
                                    intent.putExtra("City", item.getCITY());
                                    intent.putExtra("Area", item.getAREA());
                                    intent.setClass(ManadressActivity.this, EditaddressActivity.class);
                                    startActivityForResult(intent, EDITADDRESS_BACK);
                                }
                            });

                            ll_deleteaddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletion waits for confirmation; the id passes through
                                    // showAlertSure to deleteAddress.
                                    showAlertSure(item.getID() + "", "Deladdress");
                                }
                            });

                            ll_item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // In picker mode the row returns its id, region detail, name,
                                    // phone and street address with result code 11, then closes.
                                    // In any other mode a row tap does nothing.
                                    if (which!=null && which.equals("submit")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("id", item.getID());
                                        intent.putExtra("PCADETAIL", item.getPCADETAIL());
                                        // The contact name is returned under the key "account".
                                        intent.putExtra("account", item.getNAME());
                                        intent.putExtra("mobile", item.getMOBILE());
                                        intent.putExtra("addr", item.getADDRESS());
                                        setResult(11, intent);
                                        finish();
                                    }
                                }
                            });

                        }
                    };
                    lv_address.setAdapter(adapter_address);
                    lv_address.setVisibility(View.VISIBLE);
                } else if (!refreshFlag && !list_address.isEmpty()) {
                    // An empty load-more page ends the paging; the addresses shown stay.
                    endPage = true;
                    lv_address.setTipText(getString(R.string.text_no_data));
                } else {
                    // The add button is also made visible so the user can create a first address.
                    noaddress.setVisibility(View.VISIBLE);
                    lv_address.setVisibility(View.GONE);
                    addaddress.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed list reply passes the server message to LoginUtils.showUserTip and also
                // toasts it; the rows already shown are left as they were.
                String msg = root.getMessage();
                LoginUtils.showUserTip(this, root.getMessage());
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (Constants.MOREN_MEMBER_ADDRESS.equals(url)) {
            Gson gson = new Gson();
            RootMorenbean root = gson.fromJson(content, RootMorenbean.class);
            if (root.isSuccess()) {
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                // After a new default is set, the list reloads from page 1 because the default
                // flag has changed on two rows.
                refreshFlag = true;
                page = 1;
                queryAddress();
            } else {
                LoginUtils.showUserTip(this, root.getMessage());
                Toast.makeText(this, root.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (Constants.EDLETE_MEMBER_ADDRESS.equals(url)) {
            Gson gson = new Gson();
            RootDeletebean root = gson.fromJson(content, RootDeletebean.class);
            if (root.isSuccess()) {
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                // The list reloads from page 1 so the deleted row disappears and later rows move
                // up.
                refreshFlag = true;
                page = 1;
                queryAddress();

            } else {
                LoginUtils.showUserTip(this, root.getMessage());
                Toast.makeText(this, root.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.man_back:
                finish();
                break;

            case R.id.ll_addaddress:
                Intent intent = new Intent();
                intent.setClass(ManadressActivity.this, AddaddressActivity.class);
                // The add screen's result is read in onActivityResult, which reloads when the
                // returned result code is 2.
                startActivityForResult(intent, ADDADDRESS_BACK);
                break;
        }
    }

    /**
     * Builds a two-button confirmation for an address id, with the title chosen by type. Only
     * "Deladdress" makes the confirm button call deleteAddress; any other type keeps the layout's
     * own title.
     */
    public void showAlertSure(final String addressId,final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ManadressActivity.this);
        View view = LayoutInflater.from(ManadressActivity.this).inflate(R.layout.alert_sure_getpro, null);
        TextView cancle = view.findViewById(R.id.cancel_getpro);
        TextView title = view.findViewById(R.id.alert_title);
        TextView sure = view.findViewById(R.id.sure_getpro);
        if(type.equals("Deladdress")){
            title.setText("是否删除该地址？");
        }else  if (type.equals("GetPro")){
            title.setText("确认已经收到货物？");
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons read the alertDialog field when clicked, and by then it holds the
                // dialog created below.
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                if (type.equals("Deladdress")){
                    deleteAddress(addressId);
                }else if (type.equals("GetPro")){

                }

            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Back presses and outside touches no longer close the dialog, so it ends only through its
        // two buttons.
        alertDialog.setCancelable(false);
    }


    /**
     * Most recent confirmation dialog; each showAlertSure call replaces it.
     */
    private AlertDialog alertDialog = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch matches the result code, not the request code. A child screen that finishes
        // with result 1 or 2 triggers a reload from page 1; any other result, including a
        // cancelled screen, leaves the list as it is.
        switch (resultCode) {
            case EDITADDRESS_BACK:
            case ADDADDRESS_BACK:
                refreshFlag = true;
                page = 1;
                queryAddress();
                break;
        }
    }
}
