/*
 * Shows the signed-in user's profile and coordinates edits to it. On creation it posts
 * GETMEMBERINFO and fills in the nickname, the sex label and the avatar from the reply. The name
 * and sex rows open UpdateuserinfoActivity for a result and update the labels when it returns; a
 * nickname change is also broadcast as an EventLogin. The avatar path is a two-step chain. The
 * picked image is uploaded to FILE_UPLOAD while a wave view shows progress, then the returned
 * picUrl is saved and sent through UPDATEUSERINFO. Every network reply comes back through
 * showResultView, which dispatches on the url.
 */
package gxs.com.cn.shop.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ugiant.AbActivity;
import com.ugiant.image.AbImageLoader;
import com.ugiant.okhttp.OkRequestParams;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;
import com.ugiant.util.api.UploadUtil;
import com.ugiant.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.entity.EventLogin;
import gxs.com.cn.shop.entity.Memberbean;
import gxs.com.cn.shop.entity.RootUpLoad;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;
import gxs.com.cn.shop.util.Config;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.util.LoginUtils;
import gxs.com.cn.shop.widget.WaveProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserinfoActivity extends AbActivity implements View.OnClickListener, IResultView {
    private CircleImageView userIcon;
    private TextView title, userNickName, userSex, userRealName;
    private RelativeLayout UpdateName, Updatesex, updateUserIcon;
    private ImageView back;
    /**
     * Local path of the last chosen avatar. It is static, so it outlives this instance, and it is
     * read when the profile-update reply arrives so it can go into the event.
     */
    private static String userIconpic = "";

    private BaseController controller = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        // uploadUtil is created here because both onClick and onActivityResult call it.
        uploadUtil = new UploadUtil();
        Constants.setStatusBarCorlor(this, "#1aa36a");
        back = findViewById(R.id.userinfo_back);
        Updatesex = findViewById(R.id.line_updatesex);
        UpdateName = findViewById(R.id.rl_name);
        updateUserIcon = findViewById(R.id.rl_updateusericon);
        userIcon = findViewById(R.id.user_icon);
        title = findViewById(R.id.usertitle);
        userNickName = findViewById(R.id.usernickname);
        userSex = findViewById(R.id.usersex);
        userRealName = findViewById(R.id.userrealname);
        waveProgressbar = findViewById(R.id.waveProgressbar);
        controller = new BaseController(this);
    }

    @Override
    public void initData() {
        // The profile labels stay as the layout defines them until the GETMEMBERINFO reply
        // arrives.
        getUserInfo();
    }

    @Override
    public void setListeners() {
        back.setOnClickListener(this);
        Updatesex.setOnClickListener(this);
        UpdateName.setOnClickListener(this);
        updateUserIcon.setOnClickListener(this);
    }

    //获取用户信息
    private void getUserInfo() {
        OkRequestParams params = new OkRequestParams();
        params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
        params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        controller.doPostRequest(Constants.GETMEMBERINFO, params);
    }


    /**
     * Request codes for the editor screen. UpdateuserinfoActivity also passes UPDATE_SEX and
     * UPDATE_NICHNAME as its result codes.
     */
    public static final int UPDATE_SEX = 3;
    public static final int UPDATE_NICHNAME = 4;
    public static final int UPDATE_PASSWORD = 5;

    private UploadUtil uploadUtil;

    @Override
    public void onClick(View view) {
        // One Intent is built on every click, but only the two editor branches use it.
        Intent it = new Intent();
        switch (view.getId()) {
            case R.id.userinfo_back:
                finish();
                break;
            case R.id.rl_updateusericon:
                // Starts image picking. Its result returns through onActivityResult with a request
                // code that is neither UPDATE_NICHNAME nor UPDATE_SEX.
                uploadUtil.upload(this);
                break;
            case R.id.rl_name:
                it.setClass(this, UpdateuserinfoActivity.class);
                it.putExtra("Type", "name");
                it.putExtra("name", userNickName.getText().toString());
                startActivityForResult(it, UPDATE_NICHNAME);
                break;
            case R.id.line_updatesex:
                it.setClass(this, UpdateuserinfoActivity.class);
                it.putExtra("Type", "sex");
                it.putExtra("sex", userSex.getText().toString());
                startActivityForResult(it, UPDATE_SEX);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code. If the editor closes through its back button it sets
        // no result, so data is null and the label is left unchanged.
        if (requestCode == UPDATE_NICHNAME) {
            if (data != null) {
                userNickName.setText(data.getStringExtra("NickName"));
                Bundle bundle = new Bundle();
                bundle.putString("Name", data.getStringExtra("NickName"));
                bundle.putString("Type", "updatename");
                EventLogin event = new EventLogin(bundle);
                // The "updatename" event lets other EventBus subscribers refresh the nickname they
                // show.
                EventBus.getDefault().post(event);
            }
        } else if (requestCode == UPDATE_SEX) {
            if (data != null) {
                // Turns the code back into a label, using the same mapping as the GETMEMBERINFO
                // handler. An unknown code leaves the label unchanged.
                if (data.getStringExtra("Sex").equals("m")) {
                    userSex.setText("男");
                } else if (data.getStringExtra("Sex").equals("f")) {
                    userSex.setText("女");
                } else if (data.getStringExtra("Sex").equals("s")) {
                    userSex.setText("保密");
                }
            }

        } else {
            // Every other request code is treated as an image pick. The chain continues only on
            // RESULT_OK and only when imageResult yields a file.
            if (resultCode == Activity.RESULT_OK) {
                File temp = uploadUtil.imageResult(this, requestCode, resultCode, data);
                if (temp != null) {
                    // The avatar stays hidden behind the wave progress view until the upload reply
                    // or a network error arrives; a failed upload shows it again.
                    userIcon.setVisibility(View.GONE);
                    waveProgressbar.setVisibility(View.VISIBLE);
                    userIconpic = temp.getAbsolutePath();
                    // The local preview is set now, while the icon is hidden, so the new picture
                    // is already in place when the upload finishes and the icon is shown again.
                    Bitmap bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath());
                    userIcon.setImageBitmap(bitmap);
                    List<String> imageList = new ArrayList<String>();
                    imageList.add(temp.getAbsolutePath());
                    upImg(imageList);
                }

            }
        }
    }

    @Override
    public void showLoadView(String url) {

    }


    @Override
    public void showResultView(String url, String content) {
        if (Constants.GETMEMBERINFO.equals(url)) {
            Gson gson = new Gson();
            // For a successful reply, the real-name label is cleared and the sex code is mapped to
            // its label. The avatar is loaded from the server path through Config.getUrl, with
            // R.drawable.me shown when the path is empty or fails to load.
            Memberbean root = gson.fromJson(content, Memberbean.class);
            if (root.isSuccess()) {
                userRealName.setText("");
                userNickName.setText(root.getUserInfo().getNICKNAME());
                if ("m".equals(root.getUserInfo().getSEX())) {
                    userSex.setText("男");
                } else if ("f".equals(root.getUserInfo().getSEX())) {
                    userSex.setText("女");
                } else if ("s".equals(root.getUserInfo().getSEX())) {
                    userSex.setText("保密");
                }
                AbImageLoader imageLoader = new AbImageLoader(this);
                imageLoader.setEmptyImage(R.drawable.me);
                imageLoader.setErrorImage(R.drawable.me);
                imageLoader.display(userIcon, Config.getUrl(root.getUserInfo().getUSERAVATAR()));
            }
        } else if (Constants.FILE_UPLOAD.equals(url)) {//上传图片
            // Upload reply: the avatar is shown again whether or not the upload worked. On success
            // the full URL is stored under "UserIcon", and the relative picUrl is sent on in the
            // second request.
            Gson gson = new Gson();
            RootUpLoad root = gson.fromJson(content, RootUpLoad.class);
            if (root.isSuccess()) {
                userIcon.setVisibility(View.VISIBLE);
                waveProgressbar.setVisibility(View.GONE);
                imgUpUrl = root.getPicUrl();
                AbSharedUtil.putString(TheApp.instance, "UserIcon", Config.getUrl(imgUpUrl));
                upMerberInfo();
            } else {
                userIcon.setVisibility(View.VISIBLE);
                waveProgressbar.setVisibility(View.GONE);
                LoginUtils.showUserTip(this, content);
            }

        } else if (Constants.UPDATEUSERINFO.equals(url)) {//上传到个人信息
            // Reply to the avatar update. The event carries the local path, the type "updateicon"
            // and the URL only when the "UserIcon" pref is non-empty. Otherwise an empty bundle is
            // posted.
            Gson gson = new Gson();
            RootUpLoad root = gson.fromJson(content, RootUpLoad.class);
            if (!root.isSuccess()) {
                LoginUtils.showUserTip(this, content);
            } else {
                AbToastUtil.showToast(TheApp.instance, "上传成功");
                Bundle bundle = new Bundle();
                if (AbSharedUtil.getString(TheApp.instance, "UserIcon") != null && !"".equals(AbSharedUtil.getString(TheApp.instance, "UserIcon"))) {

                    bundle.putString("localurl", userIconpic);
                    bundle.putString("Type", "updateicon");
                    bundle.putString("picUrl", AbSharedUtil.getString(TheApp.instance, "UserIcon"));
                }
                EventLogin event = new EventLogin(bundle);
                EventBus.getDefault().post(event);
            }

        }

    }

    /**
     * Server-relative path from the upload reply. upMerberInfo sends nothing while it is empty.
     */
    String imgUpUrl = "";

    private static final int PHOTO_REQUEST_CAREMA = 1;

    private static final int PHOTO_REQUEST_GALLERY = 2;

    private static final String PHOTO_FILE_NAME = "user_icon.jpg";
    /**
     * Latest upload progress, written by showProgressView and read on the main thread by handler.
     */
    private int progress; //进度
    private File tempFile;
    /**
     * Message code used to pass upload progress to handler.
     */
    private static final int UPLOAD_PROGRESS = 0x001;
    private Dialog dialog;
    private LinearLayout takePhoto, localUpload, cancelUpload;
    private WaveProgressView waveProgressbar;


    /**
     * 上传图片
     */
    private void upImg(List<String> imageList) {

        OkRequestParams params = new OkRequestParams();
        // The list always holds the single chosen file, sent under "imageFileList".
        params.put("imageFileList", imageList);
        controller.doUpLoadFileRequest(Constants.FILE_UPLOAD, params);
    }

    private void upMerberInfo() {
        // Skips the profile update when the upload reply gave no picture URL.
        if (imgUpUrl != null && !"".equals(imgUpUrl)) {
            OkRequestParams params = new OkRequestParams();
            params.put("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"));
            params.put("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
            params.put("userAvatar", imgUpUrl);
            controller.doPostRequest(Constants.UPDATEUSERINFO, params);
        }
    }

    @Override
    public void showErrorView(String url, String msg) {
        // Any failed request restores the avatar view, whatever its url, so the icon never stays
        // hidden behind the progress wave.
        Toast.makeText(this, "网络有点问题" + msg, Toast.LENGTH_SHORT).show();
        userIcon.setVisibility(View.VISIBLE);
        waveProgressbar.setVisibility(View.GONE);

    }

    @Override
    public void showProgressView(String url, int currLenght) {
        // The field is written before the message is sent, and handler reads it only when the
        // message is handled, so it shows the latest value at that moment. For example 45 draws as
        // "45%"; values above 100 are skipped. Progress for other urls is stored but not drawn.
        progress = currLenght;
        if (url.equals(Constants.FILE_UPLOAD)) {
            handler.sendEmptyMessage(UPLOAD_PROGRESS);
        }
    }

    /**
     * Created in a field initializer with no Looper argument, so it binds to the thread that
     * builds the activity, which is the main thread, and can update the wave view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_PROGRESS:
                    if (progress <= 100) {
                        waveProgressbar.setCurrent(progress, progress + "%");
                    }
                    break;
            }
        }

    }

            ;
}
