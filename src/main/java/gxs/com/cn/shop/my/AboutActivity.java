/*
 * Shows the shop's About screen: a title bar, the installed version name, fixed about text from
 * resources, and an optional new-version prompt. During onCreate, initViews fills the version
 * label, initData shows the about text and posts a version-update request through BaseController,
 * and setListeners wires the back arrow. The reply reaches showResultView, which stores the
 * server's version, notes and download link in fields. If the server's version differs from the
 * installed one, the hidden tv_new_version label is shown and made clickable. Tapping it opens
 * MyDialog, and confirming the dialog opens the download link in a viewing activity.
 */
package gxs.com.cn.shop.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.okhttp.OkRequestParams;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.entity.RootVersionUpdate;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyDialog;

/**
 *关于页面
 */
public class AboutActivity extends AbActivity implements View.OnClickListener ,IResultView{

    /**
     * Built with this activity as the IResultView, so replies to its requests are delivered to the
     * show*View callbacks below.
     */
    private BaseController controller;

    private TextView tv_title_left;
    private TextView tv_title_name;
    private TextView tv_title_right;
    private TextView tv_version;
    private TextView tv_content;
    private TextView tv_new_version;

    /**
     * Written by showResultView and read when tv_new_version is tapped; they stay null until a
     * successful version reply arrives.
     */
    private String remark;
    private String downloadUrl;
    private String versionNameService;
    /**
     * Created on first use in showDialog and reused after that.
     */
    private MyDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The views must be looked up before initData writes to tv_content and before setListeners
        // attaches handlers, so this order matters.
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        controller = new BaseController(this);
        Constants.setStatusBarCorlor(AboutActivity.this,"#1aa36a");
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_name.setText("关于优品商城");
        tv_title_right.setVisibility(View.INVISIBLE);
        tv_version = findViewById(R.id.tv_version);
        tv_new_version = findViewById(R.id.tv_new_version);
        tv_content = findViewById(R.id.tv_content);
        try {
            String apiUrl = "http://www.shop.example";
            String version = "";
            // Picks a suffix for the version label from apiUrl: two hosts get a test label, two
            // get nothing, and any other host gets a test label followed by the URL. With apiUrl
            // as assigned above, the third branch applies and the suffix is empty.
            if(apiUrl != null && !"".equals(apiUrl)) {
                if("http://203.0.113.170".equals(apiUrl)) {
                    version = "  测试170";
                } else if("http://203.0.113.10".equals(apiUrl)) {
                    version = "  测试10";
                } else if("http://203.0.113.161".equals(apiUrl) || "http://www.shop.example".equals(apiUrl)) {
                    version = "";
                } else {
                    version = "  测试"+apiUrl;
                }
            }
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_version.setText("当前版本："+packageInfo.versionName+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Used when the package manager cannot find this app's own package.
            tv_version.setText("当前版本：暂无");
        }
    }

    @Override
    public void initData() {
        // 获取关于我们信息
        getAboutInfo();

        //获取app版本升级信息
        getVersionUpdate();
    }

    private void getAboutInfo() {
        String aboutUs = getString(R.string.text_about_us_content);
        tv_content.setText(aboutUs);
    }

    private void getVersionUpdate() {
        OkRequestParams params = new OkRequestParams();
        // Sent with no parameters; the JSON reply comes back through showResultView under
        // DO_VERSION_UPDATE.
        controller.doPostRequest(Constants.DO_VERSION_UPDATE,params);
    }

    @Override
    public void setListeners() {
        // Only the back arrow is wired here; tv_new_version gets its listener in showResultView,
        // and only when a different version is reported.
        tv_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;

            case R.id.tv_new_version:
                // This case runs only after showResultView has filled versionNameService, remark
                // and downloadUrl.
                showDialog(versionNameService,remark,downloadUrl);
                break;
        }
    }

    private void showDialog(String versionNameService, String remark, final String downloadUrl) {
        if(dialog == null) {
            dialog = new MyDialog(this) {
                @Override
                public void confirm() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    AboutActivity.this.startActivity(intent);
                }
            };
        }
        // Called on every tap, so a reused dialog shows the latest version and notes.
        dialog.setDialogForUpdateVersion(versionNameService,remark);
    }

    @Override
    public void showLoadView(String methodCode) {

    }

    @Override
    public void showResultView(String methodCode, String result) {
        if (Constants.DO_VERSION_UPDATE.equals(methodCode)) {//app版本升级
            Gson gson = new Gson();
            RootVersionUpdate root = gson.fromJson(result, RootVersionUpdate.class);
            if(root.isSuccess()) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String versionNamePhone = packageInfo.versionName;
                    versionNameService = root.getAppVersionInfo().getVERSION_CODE();
                    downloadUrl = root.getAppVersionInfo().getVERSION_PATH();
                    remark = root.getAppVersionInfo().getVERSION_DESC();
                    // The versions are compared as plain strings, so any difference shows the
                    // prompt, not just a higher one. For example, installed "1.0.2" and server
                    // "1.0.3" gives the label "有新版本1.0.3,点此查看". The prompt also needs both notes
                    // and link to be present.
                    if(versionNamePhone != null && !versionNamePhone.equals(versionNameService) && remark != null && downloadUrl != null) {
                        tv_new_version.setVisibility(View.VISIBLE);
                        tv_new_version.setText("有新版本"+versionNameService+",点此查看");
                        tv_new_version.setOnClickListener(this);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showErrorView(String methodCode, String errorMessage) {

    }

    @Override
    public void showProgressView(String methodCode, int progress) {

    }
}
