/*
 * Hosts the main tabs: initViews builds one TextView per title in a bottom bar, and selectTab
 * swaps in a freshly created fragment for the chosen index, marks the selected tab and resets the
 * shared action bar. The tab constants double as indexes into TAB_TITLES and the tabs array, so
 * their order must match. Start-up opens the report tab when the intent asks for it, otherwise the
 * sale tab, and then launches an update check.
 */
package net.welterex.app.extranet.cmls.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talretia.lib.app.WiseActivity;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.update.UpdateManager;
import net.welterex.app.extranet.cmls.ui.fragment.customer.CustomerSwitchFragment;
import net.welterex.app.extranet.cmls.ui.fragment.house.HouseSwitchFragment;
import net.welterex.app.extranet.cmls.ui.fragment.house.RentSwitchFragment;
import net.welterex.app.extranet.cmls.ui.fragment.me.MeFragment;
import net.welterex.app.extranet.cmls.ui.fragment.reported.ReportedListFragment;
import net.welterex.app.extranet.cmls.ui.fragment.reward.RewardListFragment;
import net.welterex.app.extranet.cmls.ui.fragment.takelook.TakelookSwitchFragment;

/**
 * 主页: 底部标签切换各个页面, 每个页面自己设置ActionBar; 启动时检查应用更新
 */
public class MainTabActivity extends WiseActivity {
    public static final int TAB_HOUSE = 0;
    public static final int TAB_RENT = 1;
    public static final int TAB_CUSTOMER = 2;
    public static final int TAB_TAKELOOK = 3;
    public static final int TAB_REPORTED = 4;
    public static final int TAB_REWARD = 5;
    public static final int TAB_ME = 6;
    /**
     * Order defines tab positions: index 4 is 上报, matching TAB_REPORTED.
     */
    private static final String[] TAB_TITLES = {"出售", "出租", "客源", "带看", "上报", "赏金", "我的"};

    private TextView[] tabs = new TextView[TAB_TITLES.length];
    /**
     * -1 matches no tab, so the first selectTab call from onCreate always goes through.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        initViews();
        // key_reported_jump true opens TAB_REPORTED; absent or false opens TAB_HOUSE.
        selectTab(getIntent().getBooleanExtra("key_reported_jump", false) ? TAB_REPORTED : TAB_HOUSE);
        // Runs after the first tab is shown, checking the app package in the background update
        // mode.
        new UpdateManager(this, false, null, UpdateManager.UPDATE_APK)
                .checkVersion(UpdateManager.UpdateMode.BackGrouud, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        LinearLayout bar = (LinearLayout) findViewById(R.id.main_tab_bar);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Copied to a final local because the click listener needs a fixed value per tab.
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(R.drawable.main_tab_selector);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text_selector));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the bar.
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
    }

    /** 切换页面: 每次新建该页, 页面创建时设置自己的ActionBar */
    public void selectTab(int index) {
        // Tapping the current tab again does nothing, so its fragment is not rebuilt.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            // Selected state drives the tab background and text-colour selectors.
            tabs[i].setSelected(i == index);
        }
        // Clears any custom view left on the action bar by the previous tab.
        getSupportActionBar().setCustomView(null);
        // 出售页的标题栏在页面自身的布局中
        if (index == TAB_HOUSE) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
        // Rebuilds the options menu so items of the old tab disappear.
        supportInvalidateOptionsMenu();
        Fragment fragment = newTabFragment(index);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_content, fragment).commit();
        // Runs the replace now, so the new fragment is attached before setActionBar is called on
        // it below.
        getSupportFragmentManager().executePendingTransactions();
        // 上报与赏金页的ActionBar由主页在切换时设置
        if (fragment instanceof ReportedListFragment) {
            ((ReportedListFragment) fragment).setActionBar();
        } else if (fragment instanceof RewardListFragment) {
            ((RewardListFragment) fragment).setActionBar();
        }
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_RENT:
                return new RentSwitchFragment();
            case TAB_CUSTOMER:
                return new CustomerSwitchFragment();
            case TAB_TAKELOOK:
                return new TakelookSwitchFragment();
            case TAB_REPORTED:
                return new ReportedListFragment();
            case TAB_REWARD:
                return new RewardListFragment();
            case TAB_ME:
                return new MeFragment();
            // TAB_HOUSE and any unknown index fall through to the sale page.
            default:
                return new HouseSwitchFragment();
        }
    }
}
