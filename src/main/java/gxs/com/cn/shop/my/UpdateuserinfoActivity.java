/*
 * Lets the user edit either the nickname or the sex, depending on the "Type" extra it was started
 * with. initData shows the matching panel and pre-fills it from the caller's extras. Taps on the
 * sex rows record a one-letter code in realsex through changeView, and "sure" runs check. check
 * validates the input and posts to UPDATEUSERINFO with the stored token and account. The reply
 * comes back through showResultView, which hands the saved realsex or realName back to the caller
 * with setResult and closes the screen.
 */
package gxs.com.cn.shop.my;

import android.content.Intent;
import android.os.Bundle;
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
import com.ugiant.widget.ClearEditText;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.UpdataUserBack;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Constants;

public class UpdateuserinfoActivity extends AbActivity implements View.OnClickListener, IResultView {
    /**
     * Holds "sex" or "name" from the intent. Any other value, or a missing extra, leaves both
     * panels at their layout defaults, and check then sends nothing.
     */
    private String type = "";
    private LinearLayout Namemode, Sexmode;
    private RelativeLayout Male, Female, Secrecy;
    private ImageView sexMale, sexFemale, sexSecrecy, back;
    private TextView sure;
    private TextView updateinfo_title;
    private ClearEditText username;
    /**
     * realsex is the code sent to the server ("m", "f" or "s"), and empty means nothing has been
     * chosen yet. realName is saved when the nickname request is sent so the reply handler can
     * return it.
     */
    private String realsex = "", realName = "";
    private BaseController controller = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData and setListeners, because both write to the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateuserinfo);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        Constants.setStatusBarCorlor(this, "#1aa36a");
        Namemode = findViewById(R.id.username_mode);
        Sexmode = findViewById(R.id.usersex_mode);
        Male = findViewById(R.id.sex_male);
        Female = findViewById(R.id.sex_female);
        Secrecy = findViewById(R.id.sex_secrecy);
        sexMale = findViewById(R.id.iv_sexmale);
        sexFemale = findViewById(R.id.iv_sexfemale);
        sexSecrecy = findViewById(R.id.iv_sexsecrecy);
        back = findViewById(R.id.userinfo_back);
        sure = findViewById(R.id.sure);
        updateinfo_title = findViewById(R.id.updateinfo_title);
        username = findViewById(R.id.input_username);
        controller = new BaseController(this);
    }

    @Override
    public void initData() {
        Intent it = getIntent();
        type = it.getStringExtra("Type");
        // The caller passes the label it currently shows, for example "男", and changeView turns
        // that into the code "m" and highlights the matching row.
        if ("sex".equals(type)) {
            updateinfo_title.setText("修改性别");
            Namemode.setVisibility(View.GONE);
            Sexmode.setVisibility(View.VISIBLE);
            changeView(it.getStringExtra("sex"));
        } else if ("name".equals(type)) {
            updateinfo_title.setText("修改昵称");
            Namemode.setVisibility(View.VISIBLE);
            Sexmode.setVisibility(View.GONE);
            username.setText(it.getStringExtra("name"));
            // Puts the cursor after the pre-filled nickname so typing continues at its end.
            username.setSelection(username.getText().length());

        }
    }

    @Override
    public void setListeners() {
        Male.setOnClickListener(this);
        Female.setOnClickListener(this);
        Secrecy.setOnClickListener(this);
        sure.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Accepts both the English keys sent by onClick and the Chinese labels passed by the caller.
     * It highlights exactly one icon with rb_pre, clears the other two and sets realsex; for
     * example "女" gives realsex "f". A value matching none of the six strings leaves realsex and
     * the icons unchanged.
     */
    private void changeView(String sex) {
        if (sex.equals("Male") || sex.equals("男")) {
            realsex = "m";
            sexMale.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.rb_pre));
            sexFemale.setBackgroundDrawable(null);
            sexSecrecy.setBackgroundDrawable(null);
        } else if (sex.equals("Female") || sex.equals("女")) {
            realsex = "f";
            sexMale.setBackgroundDrawable(null);
            sexFemale.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.rb_pre));
            sexSecrecy.setBackgroundDrawable(null);
        } else if (sex.equals("Secrecy") || sex.equals("保密")) {
            realsex = "s";
            sexMale.setBackgroundDrawable(null);
            sexFemale.setBackgroundDrawable(null);
            sexSecrecy.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.rb_pre));
        }
    }

    /**
     * Runs before any request is sent. In name mode the length must be from 2 to 20 chars
     * inclusive: "Al" (2) is sent, while a 21-char name only shows a toast. realName is set only
     * when the check passes.
     */
    private void check() {
        if ("sex".equals(type)) {
            if (realsex != null && !"".equals(realsex)) {
                UpdateSex();
            } else {
                Toast.makeText(this, "请选择性别哦 ", Toast.LENGTH_SHORT).show();
            }
        } else if ("name".equals(type)) {
            String name = username.getText().toString();
            if (name != null && !"".equals(name)) {
                if (name.length() >= 2 && name.length() <= 20) {
                    realName = name;
                    UpdateName(name);
                } else {
                    Toast.makeText(this, "昵称长度在4到20个字符之间 ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请输入你的昵称 ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 修改性别
     */
    private void UpdateSex() {
        // UpdateSex and UpdateName post to the same endpoint and differ only in the field they
        // send. The reply's type field tells showResultView which one succeeded.
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("sex", realsex);
        controller.doPostRequest(Constants.UPDATEUSERINFO, params);
    }

    private void UpdateName(String name) {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        params.put("nickname", name);
        controller.doPostRequest(Constants.UPDATEUSERINFO, params);
    }

    @Override
    public void onClick(View view) {
        // Sex taps only change the selection locally; nothing is sent until "sure" is tapped.
        switch (view.getId()) {
            case R.id.userinfo_back:
                finish();
                break;
            case R.id.sure:
                check();
                break;
            case R.id.sex_male:
                changeView("Male");
                break;
            case R.id.sex_female:
                changeView("Female");
                break;
            case R.id.sex_secrecy:
                changeView("Secrecy");
                break;
            default:
                break;
        }
    }


    @Override
    public void showLoadView(String url) {

    }

    @Override
    public void showResultView(String url, String content) {
        // Only replies for UPDATEUSERINFO are handled here; replies for other urls are ignored.
        if (Constants.UPDATEUSERINFO.equals(url)) {
            Gson gson = new Gson();
            UpdataUserBack root = gson.fromJson(content, UpdataUserBack.class);
            // The reply's type picks what goes back to the caller. "nickname" returns realName
            // under "NickName", and "sex" returns the realsex code under "Sex". "userAvatar" only
            // shows the toast and keeps the screen open. On failure the server message is shown
            // and the user can try again.
            if (root.isSuccess()) {
                Toast.makeText(this, root.getMessage(), Toast.LENGTH_SHORT).show();
                if (root.getType().equals("nickname")) {
                    Intent it = new Intent();
                    it.putExtra("NickName", realName);
                    // UserinfoActivity routes the result by its own request code and only needs
                    // data to be non-null, so the result code given here is not what it checks.
                    setResult(UserinfoActivity.UPDATE_NICHNAME, it);
                    finish();
                } else if (root.getType().equals("userAvatar")) {

                } else if (root.getType().equals("sex")) {
                    Intent it = new Intent();
                    it.putExtra("Sex", realsex);
                    setResult(UserinfoActivity.UPDATE_SEX, it);
                    finish();
                }

            } else {
                Toast.makeText(this, root.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showErrorView(String url, String msg) {

    }

    @Override
    public void showProgressView(String url, int currLenght) {

    }

}
