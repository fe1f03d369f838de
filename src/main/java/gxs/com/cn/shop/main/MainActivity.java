/*
 * Hosts five page fragments in a pager under a row of tab texts. initData builds the fragment list
 * and adapter, and each tap or incoming EventMain goes through selectTab, which switches the page
 * without animation and recolours the tabs. The EventBus registration in initViews is paired with
 * the unregistration in onDestroy.
 */
package gxs.com.cn.shop.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ugiant.AbActivity;

import de.greenrobot.event.EventBus;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.entity.EventMain;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：首页、商城、网点、分类、我的 五个页面，底部切换
 */
public class MainActivity extends AbActivity implements View.OnClickListener {

    private MyViewPager vp_main;
    private LinearLayout ll_tab;
    /**
     * Order here is tab order: the fragment at index i shows when the i-th child of ll_tab is
     * tapped.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must run first, since initData and setListeners use the views it finds.
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        Constants.setStatusBarCorlor(this, "#1aa36a");
        EventBus.getDefault().register(this);
        vp_main = findViewById(R.id.vp_main);
        ll_tab = findViewById(R.id.ll_tab);
    }

    @Override
    public void initData() {
        fragments.add(new HomeFragment());
        fragments.add(new ShopFragment());
        fragments.add(new NetDotFragment());
        fragments.add(new DotFragment());
        fragments.add(new MineFragment());
        vp_main.setScrollable(false);
        // A limit of size minus one, here 4, keeps all five pages alive once created, so switching
        // tabs does not rebuild them.
        vp_main.setOffscreenPageLimit(fragments.size() - 1);
        vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Highlights the first tab before any listener is set.
        selectTab(0);
    }

    @Override
    public void setListeners() {
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            // Each child's index is stored as its tag, so onClick can cast the tag back to
            // Integer.
            ll_tab.getChildAt(i).setTag(i);
            ll_tab.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /**
     * 首页点击分类后切换到商城
     */
    public void onEventMainThread(EventMain event) {
        // Bundle.getInt returns 0 when "which" is absent, so such an event selects the first tab.
        selectTab(event.bundle.getInt("which"));
    }

    private void selectTab(int index) {
        vp_main.setCurrentItem(index, false);
        // Every child of ll_tab is cast to TextView, so the row must hold only TextViews; the
        // chosen one gets the highlight colour and the rest the other colour.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            ((TextView) ll_tab.getChildAt(i)).setTextColor(Color.parseColor(i == index ? "#1aa36a" : "#666666"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
