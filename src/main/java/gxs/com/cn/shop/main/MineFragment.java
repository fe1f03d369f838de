/*
 * Shows the signed-in user's profile page, with nickname and avatar, plus entry points to
 * addresses, shop and mall orders, messages and settings. Login state, name and icon URL are read
 * from shared preferences ("isLogin", "USERNAME", "UserIcon") when the fragment first loads or
 * becomes visible. Later changes arrive as EventBus events, handled in onEvent. The fragment
 * registers in initViews and unregisters in onDestroy. Most entry points check "isLogin" on each
 * tap and send a signed-out user to LoginActivity instead.
 */
package gxs.com.cn.shop.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ugiant.image.AbImageLoader;
import com.ugiant.util.AbSharedUtil;
import com.ugiant.util.AbToastUtil;
import com.ugiant.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.TheApp;
import gxs.com.cn.shop.base.BaseFragment;
import gxs.com.cn.shop.entity.EventLogin;
import gxs.com.cn.shop.my.LoginActivity;
import gxs.com.cn.shop.my.ManadressActivity;
import gxs.com.cn.shop.my.MessageActivity;
import gxs.com.cn.shop.my.MineOrderActivity;
import gxs.com.cn.shop.my.SettingActivity;
import gxs.com.cn.shop.my.UserinfoActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    /**
     * Set to true only after the view is inflated and wired, so lazyLoad cannot touch null views.
     */
    private boolean isPrepared;  //是否已经准备好
    /**
     * Third condition checked by lazyLoad; initData runs only while this is false.
     */
    private boolean mHasLoadedOnce;  //标记已经加载过数据，只要在内存中就为
    ScheduledExecutorService timer = Executors
            .newScheduledThreadPool(1);

    private TextView tvUserName;
    private CircleImageView login;
    private RelativeLayout manageAddress;
    private ImageView iv_setting = null;
    private String userName = "";
    private LinearLayout ll_shop = null;
    private LinearLayout ll_mall = null;
    private RelativeLayout rl_myorder;
    private RelativeLayout rl_back;
    private RelativeLayout rl_idea;
    private RelativeLayout rl_msg;

    /**
     * 用于指定Fragment的布局文件
     *
     * @param inflater           布局加载器
     * @param container          容器对象
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached, so fields, listeners and the EventBus registration
        // are set up only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine, container, false);
            initViews();
            setListeners();
            //通知标记已经准备好去加载数据
            isPrepared = true;
            //调用懒加载函数
            lazyLoad();
        }
        //意外被销毁，恢复数据
        if (savedInstanceState != null) {
            // Restores the nickname text written under "Name" by onSaveInstanceState; an empty or
            // missing value keeps whatever initData or an event set.
            String savedName = savedInstanceState.getString("Name");
            if (savedName != null && !"".equals(savedName)) {
                tvUserName.setText(savedName);
            }

        }
        // The cached view may still be attached to the container from an earlier onCreateView. A
        // View can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 实现懒加载功能
     */
    @Override
    protected void lazyLoad() {
        // Loads only when all three gates pass: views are ready, the visibility flag from the base
        // class is set, and no load has been recorded yet.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            initData();

        }
    }



    @Override
    protected void initViews() {
        manageAddress = view.findViewById(R.id.rl_manageaddress);
        tvUserName = view.findViewById(R.id.tv_nickname);
        login = view.findViewById(R.id.iv_login);
        iv_setting = view.findViewById(R.id.iv_setting);
        ll_shop = view.findViewById(R.id.ll_shoporder);
        ll_mall = view.findViewById(R.id.ll_mallorder);
        rl_myorder = view.findViewById(R.id.rl_myorder);
        rl_idea = view.findViewById(R.id.rl_idea);
        rl_back = view.findViewById(R.id.rl_back);
        rl_msg = view.findViewById(R.id.rl_msg);
        // Registration happens together with view lookup, so events reach onEvent only after
        // tvUserName and login exist; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }


    //自定义事件，指定UI更新
    public void onEvent(EventLogin eventLogin) {
        // The bundle's "Type" picks the update. "quit" resets to the placeholder text and default
        // icon. "login" sets name and remote avatar. "updatename" sets only the name. "updateicon"
        // prefers a local file. Unknown or empty types are ignored.
        String type = eventLogin.bundle.getString("Type", "");

        if (type != null && !"".equals(type)) {
            if (type.equals("quit")) {
                tvUserName.setText("注册/登录");
                login.setImageDrawable(getResources().getDrawable(R.drawable.me));
            } else if (type.equals("login")) {
                String userName = eventLogin.bundle.getString("Name", "");
                String picUrl = eventLogin.bundle.getString("picUrl", "");
                if (userName != null && !"".equals(userName)) {
                    tvUserName.setText(userName);
                }
                if (picUrl != null && !"".equals(picUrl)) {
                    // The default "me" drawable is used both when the URL yields nothing and when
                    // loading fails, so the avatar is never left blank.
                    AbImageLoader imageLoader = new AbImageLoader(getActivity());
                    imageLoader.setErrorImage(R.drawable.me);
                    imageLoader.setEmptyImage(R.drawable.me);
                    imageLoader.display(login, picUrl);
                }
            } else if (type.equals("updatename")) {
                String userName = eventLogin.bundle.getString("Name", "");
                if (userName != null && !"".equals(userName)) {
                    tvUserName.setText(userName);
                }
            } else if (type.equals("updateicon")) {
                // A new avatar is tried from the local file path first. The remote "picUrl" is
                // used only if that file cannot be decoded. If "localurl" is empty, the icon is
                // left unchanged even when picUrl is set.
                String localUrl = eventLogin.bundle.getString("localurl", "");
                String picurl = eventLogin.bundle.getString("picUrl","");
                if (localUrl != null && !"".equals(localUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(localUrl);
                    if (bitmap != null) {
                        login.setImageBitmap(bitmap);
                    }else {
                        if (picurl != null && !"".equals(picurl)){
                            AbImageLoader imageLoader = new AbImageLoader(getActivity());
                            imageLoader.setErrorImage(R.drawable.me);
                            imageLoader.setEmptyImage(R.drawable.me);
                            imageLoader.display(login, picurl);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible shows the stored USERNAME.
        super.setUserVisibleHint(isVisibleToUser);
        // The tvUserName null check is needed because a ViewPager can call this hint before
        // onCreateView has run.
        String userName = AbSharedUtil.getString(TheApp.instance, "USERNAME");
        if (isVisibleToUser) {
            if (userName != null && !"".equals(userName)) {
                if (tvUserName != null) {
                    tvUserName.setText(userName);
                }
            }
        }
    }

    @Override
    protected void setListeners() {
        rl_msg.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_idea.setOnClickListener(this);
        // Address management needs a login. A signed-out user sees a toast and the same Intent is
        // pointed at LoginActivity instead, so one startActivity covers both cases.
        manageAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)) {
                    intent.setClass(getActivity(), ManadressActivity.class);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    intent.setClass(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        // The avatar acts as the account entry: it opens login when signed out and the user-info
        // screen when signed in.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserinfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Shop and mall orders open the same MineOrderActivity and differ only in the "Type"
        // extra, "Shop" or "Mall".
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)) {
                    intent.putExtra("Type", "Shop");
                    intent.setClass(getActivity(), MineOrderActivity.class);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                startActivity(intent);
            }
        });
        ll_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)) {
                    intent.putExtra("Type", "Mall");
                    intent.setClass(getActivity(), MineOrderActivity.class);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                }

                startActivity(intent);
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        // The "my orders" row behaves exactly like the shop-order entry and also passes "Shop".
        rl_myorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)) {
                    intent.putExtra("Type", "Shop");
                    intent.setClass(getActivity(), MineOrderActivity.class);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                startActivity(intent);
            }
        });

        // The nickname only responds while signed out, by opening login; when signed in, the tap
        // does nothing.
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (!AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the nickname currently displayed so onCreateView can restore it after the fragment
        // is recreated.
        outState.putString("Name", tvUserName.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {

        // When signed in, the name comes from "USERNAME" and the avatar is loaded only if
        // "UserIcon" is non-empty. When signed out, only the text changes and the avatar keeps its
        // layout default.
        if (AbSharedUtil.getBoolean(TheApp.instance, "isLogin", false)) {
            tvUserName.setText(AbSharedUtil.getString(TheApp.instance, "USERNAME"));
            String picUrl = AbSharedUtil.getString(TheApp.instance, "UserIcon");
            if (picUrl != null && !"".equals(picUrl)) {
                AbImageLoader imageLoader = new AbImageLoader(getActivity());
                imageLoader.setErrorImage(R.drawable.me);
                imageLoader.setEmptyImage(R.drawable.me);
                imageLoader.display(login, picUrl);
            }
        } else {
            tvUserName.setText("登录/注册");
        }

    }


    @Override
    public void onClick(View v) {
        // Only rl_idea, rl_back and rl_msg use this shared handler; the other rows have their own
        // anonymous listeners.
        switch (v.getId()){
            case R.id.rl_idea:
                AbToastUtil.showToast(TheApp.instance, "请等待开放");
                break;
            case R.id.rl_back:
                AbToastUtil.showToast(TheApp.instance, "请等待开放");
                break;
            case R.id.rl_msg:
                startActivity(new Intent(getActivity(),MessageActivity.class));
                break;
            default:
                break;
        }
    }
}
