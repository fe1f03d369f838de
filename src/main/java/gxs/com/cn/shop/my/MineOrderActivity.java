/*
 * Shows the member's orders in two groups, shop orders and mall orders, each a TabLayout over a
 * MyViewPager of status fragments. Shop has five fragments (all, to pay, to ship, to receive,
 * done) and mall has four (all, to pay, not picked up, picked up). Only one group's container is
 * visible at a time: changeView swaps them and highlights the matching header title. The intent
 * extra "Type" picks the starting group and falls back to "Shop" when it is missing or empty.
 * Tapping either header title switches groups afterwards.
 */
package gxs.com.cn.shop.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ugiant.AbActivity;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.util.Constants;
import gxs.com.cn.shop.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MineOrderActivity extends AbActivity implements View.OnClickListener {

    private ImageView back;
    private MyViewPager vpShop = null;
    private MyViewPager vpMall = null;
    private LinearLayout ll_shop = null;
    private LinearLayout ll_mall = null;
    private TabLayout tabs_shop = null;
    private TabLayout tabs_mall = null;
    private TextView shop;
    private TextView mall;
    /**
     * Tab labels, in the same order as the fragments added in initData. Each array must be exactly
     * as long as its fragment list, because initData calls getTabAt for every title.
     */
    private String[] shopListtitles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};
    private String[] mallListtitles = new String[]{"全部", "待付款", "未取货", "已取货"};

    /**
     * Fragment pages; a fragment's position in its list is its tab position.
     */
    private List<Fragment> shopViewList = new ArrayList<>();
    private List<Fragment> mallViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void initViews() {
        Constants.setStatusBarCorlor(this, "#1aa36a");
        vpShop = findViewById(R.id.viewpager_shop);
        vpMall = findViewById(R.id.viewpager_mall);
        ll_shop = findViewById(R.id.line_shoporder);
        ll_mall = findViewById(R.id.line_mallorder);
        tabs_shop = findViewById(R.id.tabs_shop);
        tabs_mall = findViewById(R.id.tabs_mall);

        shop = findViewById(R.id.tv_shoptitle);
        mall = findViewById(R.id.tv_malltitle);
        back = findViewById(R.id.mine_back);
    }


    @Override
    public void initData() {
        AllShopFragment allshop = new AllShopFragment();
        WaitPayShopFragment waitpayshop = new WaitPayShopFragment();
        WaitSendShopFragment waitsendshop = new WaitSendShopFragment();
        WaitGetFragment waitgetshop = new WaitGetFragment();
        DoneShopFragment doneshop = new DoneShopFragment();

        shopViewList.add(allshop);
        shopViewList.add(waitpayshop);
        shopViewList.add(waitsendshop);
        shopViewList.add(waitgetshop);
        shopViewList.add(doneshop);

        AllMallFragment allmall = new AllMallFragment();
        WaitPayMallFragment waitpaymall = new WaitPayMallFragment();
        WaitGetMallFragment waitgetmall = new WaitGetMallFragment();
        DoneMallFragment donemall = new DoneMallFragment();

        mallViewList.add(allmall);
        mallViewList.add(waitpaymall);
        mallViewList.add(waitgetmall);
        mallViewList.add(donemall);

        String flag = getIntent().getStringExtra("Type");
        if(flag==null||"".equals(flag)){
            flag = "Shop";
        }
        // The group is chosen before the adapters are attached; a value other than "Mall" or
        // "Shop" leaves both containers in their layout state.
        changeView(flag);

        // Both adapters share one FragmentManager. FragmentPagerAdapter names its fragments by the
        // pager's view id and the position, so the two pagers need distinct ids to keep their
        // pages apart.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                  shopListtitles, shopViewList);

        vpShop.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, creating one tab per fragment.
        tabs_shop.setupWithViewPager(vpShop);

        BaseFragmentPagerAdapter adapterMall = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                  mallListtitles, mallViewList);

        vpMall.setAdapter(adapterMall);
        tabs_mall.setupWithViewPager(vpMall);

        // The adapter supplies no page titles, so the tabs created by setupWithViewPager are
        // labelled here, after it has run.
        for (int i = 0; i < shopListtitles.length; i++) {
            if (i == 0) {
                tabs_shop.getTabAt(i).setText(shopListtitles[i]);
            } else {
                tabs_shop.getTabAt(i).setText(shopListtitles[i]);
            }
        }

        for (int i = 0; i < mallListtitles.length; i++) {
            if (i == 0) {
                tabs_mall.getTabAt(i).setText(mallListtitles[i]);
            } else {
                tabs_mall.getTabAt(i).setText(mallListtitles[i]);
            }
        }

    }

    @Override
    public void setListeners() {
        shop.setOnClickListener(MineOrderActivity.this);
        mall.setOnClickListener(MineOrderActivity.this);
        back.setOnClickListener(MineOrderActivity.this);

        // Selecting a tab moves the pager to the same position.
        tabs_shop.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpShop.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabs_mall.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpMall.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_back:
                finish();
                break;
            case R.id.tv_shoptitle:
                changeView("Shop");
                break;
            case R.id.tv_malltitle:
                changeView("Mall");
                break;
        }
    }

    /**
     * Only the exact strings "Mall" and "Shop" change anything: the chosen group's title turns
     * green and the other turns grey.
     */
    private void changeView(String flag) {
        if (flag.equals("Mall")) {
            ll_shop.setVisibility(View.GONE);
            ll_mall.setVisibility(View.VISIBLE);
            shop.setTextColor(Color.parseColor("#333333"));
            mall.setTextColor(Color.parseColor("#058868"));
        }else if(flag.equals("Shop")) {
            ll_shop.setVisibility(View.VISIBLE);
            ll_mall.setVisibility(View.GONE);
            shop.setTextColor(Color.parseColor("#058868"));
            mall.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Serves a fixed fragment list by position, with the page count equal to the list size. It
     * does not override getPageTitle, which is why initData labels the tabs itself.
     */
    class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitles;
        private List<Fragment> fragmentList;
        public BaseFragmentPagerAdapter(FragmentManager fm, String[] tabTitles, List<Fragment> fragmentList) {
            super(fm);
            this.tabTitles = tabTitles;
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
