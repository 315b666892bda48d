/*
 * Hosts the app's main screen: a bottom tab bar whose tab selection shows one of four content
 * fragments in a shared container. Fragments other than the bill list are created lazily on first
 * selection, and switching tabs hides every added fragment before the chosen one is shown, so each
 * fragment keeps its state. The property tab appears only when a saved preference enables it, and
 * a PropertySettingEvent received over EventBus can add or remove it later. This changes how tab
 * positions map to fragments. On creation the screen may also show a one-time rating dialog and
 * can jump straight to the add-bill screen. A second back press within two seconds exits the app.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.event.PropertySettingEvent;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.TabEntity;
import com.dalsanex.simpleaccout.ui.fragment.BillFragment;
import com.dalsanex.simpleaccout.ui.fragment.ChartFragment;
import com.dalsanex.simpleaccout.ui.fragment.MeFragment;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null until then; initView must run after
     * binding.
     */
    @BindView(R.id.bottom_tab_layout)
    CommonTabLayout mBottomTabLayout;

    /**
     * Built once in initView; propertyEntity is kept even while hidden so onReceiveMsg can insert
     * the same entity again.
     */
    private TabEntity billTabEntity;
    private TabEntity chartTabEntity;
    private TabEntity meTabEntity;
    private TabEntity propertyEntity;

    /**
     * Index order is bill, chart, property, me, and the two icon arrays below must follow the same
     * order.
     */
    private String[] mFragmentTitles = {"账单", "图表", "资产", "我的"};
    private int[] mIconSelectIds = {
            R.drawable.ic_bill_pressed, R.drawable.ic_chart_pressed,
            R.drawable.ic_property_pressed, R.drawable.ic_user_pressed};
    private int[] mIconUnselectIds = {
            R.drawable.ic_bill_normal, R.drawable.ic_chart_normal,
            R.drawable.ic_property_normal, R.drawable.ic_user_normal};
    /**
     * Holds three tabs when the property tab is off and four when it is on; onTabSelect and
     * onReceiveMsg use this size to decide what each position means.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    /**
     * Each fragment is null until its tab is first selected; after that it is only hidden or
     * shown, never replaced.
     */
    private ChartFragment chartFragment;
    private MeFragment meFragment;
    private PropertyFragment propertyFragment;
    private BillFragment billFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this, R.color.backgroundGray);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        initView();
        showRateDialog();
        // When the quick-add preference is on, the add-bill screen opens on top every time this
        // activity is created.
        boolean isQuicklyAdd = SharedPreferencesUtils.getParam(this, "is_quickly_add", false);
        if(isQuicklyAdd){
            Intent intent = new Intent(this, AddBillActivity.class);
            startActivity(intent);
        }
    }

    private void initView() {
        billFragment = new BillFragment();
        billTabEntity = new TabEntity(mFragmentTitles[0], mIconSelectIds[0], mIconUnselectIds[0]);
        chartTabEntity = new TabEntity(mFragmentTitles[1], mIconSelectIds[1], mIconUnselectIds[1]);
        propertyEntity = new TabEntity(mFragmentTitles[2], mIconSelectIds[2], mIconUnselectIds[2]);
        meTabEntity = new TabEntity(mFragmentTitles[3], mIconSelectIds[3], mIconUnselectIds[3]);

        mCustomTabEntities.add(billTabEntity);
        mCustomTabEntities.add(chartTabEntity);
        boolean isOpenProperty= SharedPreferencesUtils.getParam(this, "is_open_property",false);
        if(isOpenProperty){
            mCustomTabEntities.add(propertyEntity);
        }
        mCustomTabEntities.add(meTabEntity);
        mBottomTabLayout.setTabData(mCustomTabEntities);
        // After a configuration change the fragment manager restores the old tab fragments.
        // Removing them in the same transaction that adds the fresh billFragment stops two copies
        // from stacking in home_container.
        FragmentTransaction initTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof BillFragment || restored instanceof ChartFragment
                    || restored instanceof PropertyFragment || restored instanceof MeFragment) {
                initTransaction.remove(restored);
            }
        }
        initTransaction.add(R.id.home_container,billFragment).commit();

        // Maps positions to fragments. With four tabs, 0 is bill, 1 is chart, 2 is property and 3
        // is me. With three tabs, 2 is me and position 3 does nothing.
        mBottomTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // hideFrag commits its own transaction first, so only the fragment committed below
                // stays visible.
                hideFrag();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                switch (position) {
                    case 0://账单
                        if(billFragment!=null){
                            fragmentTransaction.show(billFragment).commit();
                        }else{
                            billFragment=new BillFragment();
                            fragmentTransaction.add(R.id.home_container,billFragment).commit();
                        }
                        break;
                    case 1://图表
                        if (chartFragment == null) {
                            chartFragment = new ChartFragment();
                            fragmentTransaction.add(R.id.home_container, chartFragment).commit();
                        } else {
                            fragmentTransaction.show(chartFragment).commit();
                        }
                        break;
                    case 2://资产
                        // Example: with the property tab off, the list is [bill, chart, me], so
                        // selecting position 2 has to show meFragment instead.
                        if (mCustomTabEntities.size() == 4) {
                            if (propertyFragment == null) {
                                propertyFragment = new PropertyFragment();
                                fragmentTransaction.add(R.id.home_container, propertyFragment).commit();
                            } else {
                                fragmentTransaction.show(propertyFragment).commit();
                            }
                        } else if (mCustomTabEntities.size() == 3) {
                            if (meFragment == null) {
                                meFragment = new MeFragment();
                                fragmentTransaction.add(R.id.home_container, meFragment).commit();
                            } else {
                                fragmentTransaction.show(meFragment).commit();
                            }
                        }
                        break;
                    case 3://我的
                        if (mCustomTabEntities.size() == 4) {
                            if (meFragment == null) {
                                meFragment = new MeFragment();
                                fragmentTransaction.add(R.id.home_container, meFragment).commit();
                            } else {
                                fragmentTransaction.show(meFragment).commit();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Marks the first tab as selected to match billFragment, which is already added and
        // visible.
        mBottomTabLayout.setCurrentTab(0);
    }


    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 与上次点击返回键时刻作差
            if (System.currentTimeMillis() - firstTime > 2000) {
                toast("再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing, not just this activity.
                System.exit(0);
            }
            // Consuming the event stops the default back handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showRateDialog(){
        // The prompt is offered only after more than 10 bills exist, and only until any of its
        // three buttons has stored is_rate_show. Dismissing it another way leaves the flag unset,
        // so it can appear again on the next creation.
        if(BillManager.getInstance(this).getBillCounts()>10) {
            boolean isShow=SharedPreferencesUtils.getParam(this,"is_rate_show",false);
            if(!isShow) {
                new MaterialDialog.Builder(this)
                        .title("用的如何？")
                        .content("哎呀，看你使用挺久的啦，你觉得怎么样？")
                        .positiveText("赏你5星")
                        .negativeColor(getResources().getColor(R.color.dark_gray))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    // Opens this app's store page. If no installed app handles the
                                    // market scheme, startActivity throws
                                    // ActivityNotFoundException and a toast is shown.
                                    Uri uri = Uri.parse("market://details?id=com.dalsanex.simpleaccout");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    toast("您未安装任何应用市场");
                                }
                                // The flag is stored even when no store app was found, so the
                                // prompt is not repeated.
                                SharedPreferencesUtils.setParam(MainActivity.this, "is_rate_show", true);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                SharedPreferencesUtils.setParam(MainActivity.this, "is_rate_show", true);
                                // The "feedback" button opens ReviewActivity after marking the
                                // prompt as handled.
                                Intent intent=new Intent(MainActivity.this,ReviewActivity.class);
                                startActivity(intent);
                            }
                        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SharedPreferencesUtils.setParam(MainActivity.this, "is_rate_show", true);
                    }
                })
                        .negativeText("提点意见")
                        .neutralText("不了")
                        .neutralColor(Color.parseColor("#999999"))
                        .negativeColor(Color.parseColor("#999999"))
                        .build().show();

            }
        }
    }

    /**
     * Hides every fragment that is currently added, in a single transaction. Fragments that were
     * never created or added are skipped.
     */
    private void hideFrag() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (billFragment != null && billFragment.isAdded()) {
            beginTransaction.hide(billFragment);
        }
        if (chartFragment != null && chartFragment.isAdded()) {
            beginTransaction.hide(chartFragment);
        }
        if (meFragment != null && meFragment.isAdded()) {
            beginTransaction.hide(meFragment);
        }
        if (propertyFragment != null && propertyFragment.isAdded()) {
            beginTransaction.hide(propertyFragment);
        }
        beginTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it rebuilds the tab bar. The size checks make a repeated
     * open or close event a no-op on the list, so the tab is never inserted twice or the wrong tab
     * removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(PropertySettingEvent event) {
        if (event.isOpen()) {
            if (mCustomTabEntities.size() == 3) {
                if (propertyEntity == null) {
                    propertyEntity = new TabEntity(mFragmentTitles[2], mIconSelectIds[2], mIconUnselectIds[2]);
                }
                // Index 2 keeps the order bill, chart, property, me; for example [bill, chart, me]
                // becomes [bill, chart, property, me].
                mCustomTabEntities.add(2, propertyEntity);
            }
        } else {
            if (mCustomTabEntities.size() == 4) {
                // Index 2 is the property tab whenever four tabs are present.
                mCustomTabEntities.remove(2);
            }
        }
        mBottomTabLayout.setTabData(mCustomTabEntities);
        // The "me" tab is always last, so this selects it: index 3 with four tabs or 2 with three.
        mBottomTabLayout.setCurrentTab(mCustomTabEntities.size()-1);
    }
}
