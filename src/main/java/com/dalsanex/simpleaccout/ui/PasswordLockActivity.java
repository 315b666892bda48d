/*
 * Settings screen for app locking: a switch turns the lollipin passcode on or off, a second switch
 * turns fingerprint unlock on or off, and a row edits the safe email used for passcode reset.
 * Turning the passcode on first requires a saved, well-formed email, then opens CustomPinActivity
 * with type 0 to set a code. Turning it off opens the same activity with type 1. Fingerprint can
 * be enabled only while a passcode is set, and its switch is shown only when the device passes a
 * chain of fingerprint checks. onResume detaches the passcode listener, syncs the switch to the
 * real passcode state, then reattaches it, so switch changes made by code do not relaunch the PIN
 * screen.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.FingerprintUtils;
import com.dalsanex.simpleaccout.utils.RegexUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

/**
 * 密码保护
 */
public class PasswordLockActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.switch_password)
    SwitchCompat mSwitchPassword;
    @BindView(R.id.switch_fingerprint)
    SwitchCompat mSwitchFingerprint;
    @BindView(R.id.tv_no_finger)
    TextView mTvNoFinger;
    @BindView(R.id.tv_safe_box)
    TextView mTvSafeBox;
    /**
     * The lollipin singleton whose AppLock reports and stores passcode and fingerprint state; it
     * is the source of truth the switches are synced from.
     */
    private LockManager<CustomPinActivity> lockManager;
    /**
     * Both listeners are kept in fields so they can be detached and reattached around programmatic
     * setChecked calls.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchFingerPrintListener;
    private CompoundButton.OnCheckedChangeListener mSwitchScrectPasswordListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_lock);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("密码保护");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lockManager = LockManager.getInstance();
        // Checking the switch only starts a flow; the switch's final state is corrected in
        // onResume from isPasscodeSet after CustomPinActivity returns.
        mSwitchScrectPasswordListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String email = SharedPreferencesUtils.getParam(PasswordLockActivity.this, "safe_email", null);
                    if (email == null) {
                        // autoDismiss(false) and canceledOnTouchOutside(false) close the dialog
                        // only through the callbacks below, and each of them resets or continues
                        // the switch flow.
                        new MaterialDialog.Builder(PasswordLockActivity.this)
                                .autoDismiss(false)
                                .canceledOnTouchOutside(false)
                                .content("请先设置安全邮箱，以便忘记隐私密码时可以进行重置")
                                .negativeText("取消")
                                .input("邮箱", "", new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                                        // Closes the dialog on any input, since autoDismiss is
                                        // off.
                                        dialog.dismiss();
                                        if (!RegexUtils.checkEmaile(input.toString())) {
                                            toast("邮箱格式错误");
                                            // Unchecking fires this listener again with false.
                                            // With no passcode set, that branch does nothing, so
                                            // it only reverts the switch.
                                            mSwitchPassword.setChecked(false);
                                        } else {
                                            SharedPreferencesUtils.setParam(PasswordLockActivity.this, "safe_email", input.toString());
                                            mTvSafeBox.setText(input.toString());
                                            Intent intent = new Intent(PasswordLockActivity.this, CustomPinActivity.class);
                                            intent.putExtra("type", 0);
                                            startActivityForResult(intent, 0);
                                        }
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // Cancelling reverts the switch, because no email means no
                                // passcode may be set.
                                mSwitchPassword.setChecked(false);
                            }
                        })
                                .build()
                                .show();
                    } else {
                        // If a passcode already exists, checking the switch needs no new PIN.
                        if (!lockManager.getAppLock().isPasscodeSet()) {
                            Intent intent = new Intent(PasswordLockActivity.this, CustomPinActivity.class);
                            intent.putExtra("type", 0);
                            startActivityForResult(intent, 0);
                        }
                    }
                } else {
                    if (lockManager.getAppLock().isPasscodeSet()) {
                        Intent intent = new Intent(PasswordLockActivity.this, CustomPinActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        };
        // When an email is saved it replaces the layout's placeholder text and is shown in a
        // darker colour.
        String email = SharedPreferencesUtils.getParam(this, "safe_email", null);
        if (email != null) {
            mTvSafeBox.setText(SharedPreferencesUtils.getParam(this, "safe_email", ""));
            mTvSafeBox.setTextColor(Color.parseColor("#333333"));
        }
        // Keeps the AppLock setting and the is_finger_print_auth_open preference equal to the
        // switch state.
        mSwitchFingerPrintListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!lockManager.getAppLock().isPasscodeSet()) {
                        Toast.makeText(PasswordLockActivity.this, "请先开启隐私密码，以便指纹验证失败可用隐私密码验证", Toast.LENGTH_LONG).show();
                        // Unchecking re-enters this listener with false, which also writes false
                        // to both places.
                        mSwitchFingerprint.setChecked(false);
                    } else {
                        lockManager.getAppLock().setFingerprintAuthEnabled(true);
                        SharedPreferencesUtils.setParam(PasswordLockActivity.this, "is_finger_print_auth_open", true);
                    }
                } else {
                    lockManager.getAppLock().setFingerprintAuthEnabled(false);
                    SharedPreferencesUtils.setParam(PasswordLockActivity.this, "is_finger_print_auth_open", false);
                }
            }
        };
        // onResume replaces this same listener after syncing the switch, so the initial checked
        // state never triggers it.
        mSwitchPassword.setOnCheckedChangeListener(mSwitchScrectPasswordListener);
        // Fingerprint APIs need API 23 (M). After that the device must support fingerprint, have
        // one enrolled and have a screen lock; the first failing check hides the switch and shows
        // its reason.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mTvNoFinger.setVisibility(View.VISIBLE);
            mSwitchFingerprint.setVisibility(View.GONE);
            mTvNoFinger.setText("当前设备不支持指纹解锁");
        } else {
            if (!FingerprintUtils.getInstance(this).isDeviceSupportFingerprint()) {
                mTvNoFinger.setVisibility(View.VISIBLE);
                mSwitchFingerprint.setVisibility(View.GONE);
                mTvNoFinger.setText("当前设备不支持指纹解锁");
            } else {
                if (!FingerprintUtils.getInstance(this).hasEnrolledFingerprints()) {
                    mTvNoFinger.setVisibility(View.VISIBLE);
                    mSwitchFingerprint.setVisibility(View.GONE);
                    mTvNoFinger.setText("请到系统设置中添加指纹");
                } else {
                    if (!FingerprintUtils.getInstance(this).isDeviceSecure()) {
                        mTvNoFinger.setVisibility(View.VISIBLE);
                        mSwitchFingerprint.setVisibility(View.GONE);
                        mTvNoFinger.setText("请到系统设置中添加手机锁");
                    } else {
                        mTvNoFinger.setVisibility(View.GONE);
                        mSwitchFingerprint.setVisibility(View.VISIBLE);
                        // The switch shows on only when fingerprint auth is enabled and a passcode
                        // exists, because fingerprint unlock relies on the passcode as fallback.
                        if (lockManager.getAppLock().isFingerprintAuthEnabled() && lockManager.getAppLock().isPasscodeSet()) {
                            mSwitchFingerprint.setChecked(true);
                        } else {
                            mSwitchFingerprint.setChecked(false);
                        }
                        // The listener is attached after the initial setChecked, so that call does
                        // not write the preference.
                        mSwitchFingerprint.setOnCheckedChangeListener(mSwitchFingerPrintListener);
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without detaching, the setChecked calls below could start the PIN flow. This runs on
        // first start and on return from CustomPinActivity.
        mSwitchPassword.setOnCheckedChangeListener(null);
        if (lockManager.getAppLock().isPasscodeSet()) {
            mSwitchPassword.setChecked(true);
        } else {
            mSwitchPassword.setChecked(false);
        }
        mSwitchPassword.setOnCheckedChangeListener(mSwitchScrectPasswordListener);
    }

    @OnClick(R.id.rl_safe_box)
    public void safeBoxAction() {
        new MaterialDialog.Builder(this)
                .content("安全邮箱用于忘记隐私密码时可以进行重置操作")
                .input("邮箱", SharedPreferencesUtils.getParam(this, "safe_email", ""), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                        if (!RegexUtils.checkEmaile(input.toString())) {
                            toast("邮箱格式错误");
                        } else {
                            SharedPreferencesUtils.setParam(PasswordLockActivity.this, "safe_email", input.toString());
                            mTvSafeBox.setText(input.toString());
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        })
                .build()
                .show();
    }
}
