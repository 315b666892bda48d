/*
 * Drives the profile tab. It binds its views, restores a stored property-display toggle, and
 * routes each tapped row to another screen, sending the user to the login or VIP screen first when
 * a feature needs one. onResume redraws the header from the current LCUser (name, avatar, day
 * count) and the VIP button from getVipType, then refreshSignStatus updates the daily sign-in tile
 * from the last stored sign-in time. Tapping the sign-in tile uses that same stored time to choose
 * between a toast and opening the points center with a request to sign in at once.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.leancloud.LCUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.event.PropertySettingEvent;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.ui.AboutActivity;
import com.dalsanex.simpleaccout.ui.BudgetActivity;
import com.dalsanex.simpleaccout.ui.EditCategoryActivity;
import com.dalsanex.simpleaccout.ui.ExportBillActivity;
import com.dalsanex.simpleaccout.ui.ImportActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.PasswordLockActivity;
import com.dalsanex.simpleaccout.ui.PointsCenterActivity;
import com.dalsanex.simpleaccout.ui.RemindActivity;
import com.dalsanex.simpleaccout.ui.SettingActivity;
import com.dalsanex.simpleaccout.ui.SystemMessageActivity;
import com.dalsanex.simpleaccout.ui.UserCenterActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.WebViewActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MeFragment extends BaseFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the view fields
     * below are usable only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_user_image)
    ImageView ivUserImage;
    @BindView(R.id.switch_property)
    SwitchCompat mSwitchProperty;
    @BindView(R.id.rl_user_head)
    RelativeLayout rlUserHead;
    @BindView(R.id.rl_vip)
    QMUIRelativeLayout rlVip;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_vip_status)
    ImageView mIvVipStatus;
    @BindView(R.id.btn_open_vip)
    Button mBtnVip;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_sign)
    TextView mTvSign;
    @BindView(R.id.ll_day_signin)
    QMUILinearLayout mLlDaySignin;
    @BindView(R.id.iv_signin)
    ImageView mIvSignin;

    /**
     * Mirrors the stored "is_open_property" flag and is kept in step by the switch listener.
     */
    private boolean isPropertyOpen = false;
    /**
     * The sign tile's label as inflated from the layout. It is saved before anything changes it so
     * refreshSignStatus can restore it when the last sign-in wasn't today.
     */
    private CharSequence mUnsignedText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params aren't applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_me, null);
        unbinder = ButterKnife.bind(this, view);
        // Must run after bind; before that, mTvSign is null.
        mUnsignedText = mTvSign.getText();
        // Falls back to false when nothing has been stored yet.
        isPropertyOpen = SharedPreferencesUtils.getParam(getActivity(), "is_open_property", false);
        // The checked state is set before the listener is attached, so restoring it neither posts
        // an event nor rewrites the preference.
        mSwitchProperty.setChecked(isPropertyOpen);
        mSwitchProperty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPropertyOpen = isChecked;
                // Each toggle first broadcasts the new state on the default EventBus and then
                // persists it, so subscribers and the next launch see the same value.
                EventBus.getDefault().post(new PropertySettingEvent(isChecked));
                SharedPreferencesUtils.setParam(getActivity(), "is_open_property", isChecked);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @OnClick({R.id.rl_vip, R.id.btn_open_vip})
    public void vipAction() {
        Intent intent = new Intent(getActivity(), VipActivity.class);
        startActivity(intent);
    }

    /**
     * Export and password lock are both gated by isVip; without it the user lands on the VIP
     * screen instead.
     */
    @OnClick(R.id.tv_export_excel)
    public void exportExcelAction() {
        if (isVip()) {
            startActivity(new Intent(getActivity(), ExportBillActivity.class));
        } else {
            startActivity(new Intent(getActivity(), VipActivity.class));
        }
    }

    @OnClick(R.id.rl_about_us)
    public void aboutUsAction() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Category editing, like import, needs a current LCUser; without one the login screen opens
     * instead.
     */
    @OnClick(R.id.tv_edit_category)
    public void editCategoryAction() {
        LCUser user = LCUser.getCurrentUser();
        if (user != null) {
            Intent intent = new Intent(getActivity(), EditCategoryActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_guide)
    public void guideAction() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("URL_LINK", "https://guide.example/bookkeeping");
        startActivity(intent);
    }

    @OnClick(R.id.rl_setting)
    public void settingAction() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_remind)
    public void remindAction() {
        Intent intent = new Intent(getActivity(), RemindActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_password_protect)
    public void passwordProtectAction() {
        if (isVip()) {
            Intent intent = new Intent(getActivity(), PasswordLockActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), VipActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.rl_user_head)
    public void userHeadAction() {
        if (isUserLogin()) {
            Intent intent = new Intent(getActivity(), UserCenterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_budget)
    public void budgetAction() {
        Intent intent = new Intent(getActivity(), BudgetActivity.class);
        startActivity(intent);
    }

    /**
     * Runs on every return to this tab, so changes made in the user center, login or VIP screens
     * show up without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        LCUser user = LCUser.getCurrentUser();
        if (user != null) {
            // A nickName attribute, when present, takes precedence over the account username.
            if (user.get("nickName") != null) {
                tvUserName.setText(user.getString("nickName"));
            } else {
                tvUserName.setText(user.getUsername());
            }
            if (user.get("avatar") != null) {
                // The avatar is cropped to a circle, and the default head image is shown if
                // loading fails.
                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions().circleCrop().error(R.mipmap.ic_user_head_default))
                        .load(user.getString("avatar"))
                        .into(ivUserImage);
            } else {
                ivUserImage.setImageResource(R.mipmap.ic_user_head_default);
            }
            mIvVipStatus.setVisibility(View.VISIBLE);
            tvUserName.setTextSize(16);
            // The day count is one-based: getBillDays returning 0 shows day 1, and returning 29
            // shows day 30.
            String desc = "坚持记账的第" + (BillManager.getInstance(getActivity()).getBillDays() + 1) + "天";
            mTvDesc.setText(desc);
        } else {
            // The logged-out state hides the VIP badge and shows a login/register prompt with a
            // backup hint.
            ivUserImage.setImageResource(R.mipmap.ic_user_image);
            mIvVipStatus.setVisibility(View.GONE);
            tvUserName.setText("登录/注册");
            tvUserName.setTextSize(16);
            mTvDesc.setText("快捷登录，数据实时备份");
        }
        // Three values are handled: 2 disables the button, while 0 and 1 keep it enabled with
        // different labels. Any other value leaves the button and badge as they were, and
        // getVipType may be called up to three times.
        if (getVipType() == 2) {
            mIvVipStatus.setImageResource(R.mipmap.ic_vip_hightlight);
            mBtnVip.setText("已解锁");
            mBtnVip.setEnabled(false);
            mBtnVip.setBackgroundResource(R.drawable.btn_gobal_diable);
        } else if (getVipType() == 0) {
            mIvVipStatus.setImageResource(R.mipmap.ic_vip_normal);
            mBtnVip.setText("立即解锁");
            mBtnVip.setEnabled(true);
            mBtnVip.setBackgroundResource(R.drawable.btn_gobal);
        } else if (getVipType() == 1) {
            mIvVipStatus.setImageResource(R.mipmap.ic_vip_hightlight);
            mBtnVip.setText("继续续订");
            mBtnVip.setEnabled(true);
            mBtnVip.setBackgroundResource(R.drawable.btn_gobal);
        }
        refreshSignStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every @BindView field; unbind throws if it already ran.
        unbinder.unbind();
    }

    /**
     * When no sign-in time has been stored, the tile keeps its inflated look.
     */
    public void refreshSignStatus() {
        if (SharedPreferencesUtils.getParam(getActivity(), "sign_in_time", null) != null) {
            // The stored value is treated as epoch milliseconds, because Date(long) takes
            // milliseconds; it is unboxed from getParam's result.
            long time = (Long) SharedPreferencesUtils.getParam(getActivity(), "sign_in_time", null);
            // A sign-in from today gives a grey tile with a done label. Any earlier day gives a
            // yellow, clickable tile with the original label.
            if (DateUtils.isToday(new Date(time))) {
                mLlDaySignin.setBackgroundColor(Color.parseColor("#dddddd"));
                mTvSign.setText("已签");
            } else {
                mLlDaySignin.setClickable(true);
                mLlDaySignin.setBackgroundColor(Color.parseColor("#FFDC4D"));
                mTvSign.setText(mUnsignedText);
            }
        }
    }

    @OnClick(R.id.ll_day_signin)
    public void daySign() {
        // Signing in needs a logged-in user, so a logged-out tap goes straight to login.
        if (LCUser.currentUser() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Both a missing stored time and a time from an earlier day open the points center with
        // need_to_sign_now set; only a sign-in from today ends in a toast.
        if (SharedPreferencesUtils.getParam(getActivity(), "sign_in_time", null) != null) {
            long time = (Long) SharedPreferencesUtils.getParam(getActivity(), "sign_in_time", null);
            if (DateUtils.isToday(new Date(time))) {
                Toast.makeText(getActivity(), "今天已经签到啦", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), PointsCenterActivity.class);
                intent.putExtra("need_to_sign_now", true);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), PointsCenterActivity.class);
            intent.putExtra("need_to_sign_now", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.rl_system_message)
    public void systemMessageAction() {
        Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_import_lite_bill)
    public void importAction() {
        LCUser user = LCUser.getCurrentUser();
        if (user != null) {
            Intent intent = new Intent(getActivity(), ImportActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
