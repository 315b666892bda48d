/*
 * Stand-in for lollipin's managers.AppLockActivity (used by ui.CustomPinActivity,
 * ui.PasswordLockActivity): a PIN pad built in code. The int extra "type" picks the job:
 * AppLock.ENABLE_PINLOCK (0) sets a new PIN (entered twice), DISABLE_PINLOCK (1) removes it after
 * the current PIN, UNLOCK_PIN (2, used by the lock itself) unlocks the app, also by fingerprint
 * when that is switched on. Subclasses get getPinLength, showForgotDialog, onPinFailure and
 * onPinSuccess. Buttons carry tags: "0".."9", "delete", "forgot".
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;

/**
 * A PIN pad laid out in code rather than from the library's layout resources; the int extra
 * chooses between setting a PIN (entered twice), removing it after the current PIN, and unlocking.
 * Any type other than ENABLE_PINLOCK or DISABLE_PINLOCK is handled as an unlock check.
 */
public abstract class AppLockActivity extends PinCompatActivity implements View.OnClickListener {

    protected int mType;
    private final StringBuilder mPin = new StringBuilder();
    private String mFirstPin;
    private int mAttempts;
    private TextView mTitleView;
    private TextView mDotsView;
    private CancellationSignal mFingerprintCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(24);
        root.setPadding(pad, pad, pad, pad);

        mTitleView = new TextView(this);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setGravity(Gravity.CENTER);
        root.addView(mTitleView);

        mDotsView = new TextView(this);
        mDotsView.setTextColor(0xFF333333);
        mDotsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mDotsView.setGravity(Gravity.CENTER);
        mDotsView.setPadding(0, dp(16), 0, dp(24));
        root.addView(mDotsView);

        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"forgot", "0", "delete"}};
        for (String[] row : keys) {
            LinearLayout line = new LinearLayout(this);
            for (String key : row) {
                Button button = new Button(this);
                button.setTag(key);
                button.setText("forgot".equals(key) ? "忘记密码" : "delete".equals(key) ? "删除" : key);
                button.setOnClickListener(this);
                if ("forgot".equals(key) && mType == AppLock.ENABLE_PINLOCK) {
                    button.setVisibility(View.INVISIBLE);
                }
                line.addView(button, new LinearLayout.LayoutParams(0, dp(64), 1f));
            }
            root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);

        if (mType == AppLock.ENABLE_PINLOCK) {
            mTitleView.setText("请设置" + getPinLength() + "位密码");
        } else if (mType == AppLock.DISABLE_PINLOCK) {
            mTitleView.setText("请输入当前密码");
        } else {
            mTitleView.setText("请输入密码");
        }
        showDots();
    }

    public int getPinLength() {
        return 4;
    }

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if ("forgot".equals(key)) {
            showForgotDialog();
        } else if ("delete".equals(key)) {
            if (mPin.length() > 0) {
                mPin.deleteCharAt(mPin.length() - 1);
            }
            showDots();
        } else if (mPin.length() < getPinLength()) {
            mPin.append(key);
            showDots();
            if (mPin.length() == getPinLength()) {
                String pin = mPin.toString();
                mPin.setLength(0);
                showDots();
                onPinEntered(pin);
            }
        }
    }

    private void onPinEntered(String pin) {
        AppLock lock = LockManager.getInstance().getAppLock();
        if (mType == AppLock.ENABLE_PINLOCK) {
            if (mFirstPin == null) {
                mFirstPin = pin;
                mTitleView.setText("请再次输入密码");
            } else if (mFirstPin.equals(pin)) {
                lock.setPasscode(pin);
                succeed();
            } else {
                mFirstPin = null;
                fail("两次输入不一致，请重新设置");
            }
        } else if (lock.checkPasscode(pin)) {
            if (mType == AppLock.DISABLE_PINLOCK) {
                lock.setPasscode(null);
            }
            succeed();
        } else {
            fail("密码错误，请重新输入");
        }
    }

    private void succeed() {
        LockManager.getInstance().getAppLock().setUnlocked();
        setResult(RESULT_OK);
        onPinSuccess(++mAttempts);
        finish();
    }

    private void fail(String message) {
        mTitleView.setText(message);
        onPinFailure(++mAttempts);
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < getPinLength(); i++) {
            dots.append(i < mPin.length() ? "●" : "○");
        }
        mDotsView.setText(dots);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mType == AppLock.UNLOCK_PIN && Build.VERSION.SDK_INT >= 23
                && LockManager.getInstance().getAppLock().isFingerprintAuthEnabled()) {
            startFingerprint();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFingerprintCancel != null) {
            mFingerprintCancel.cancel();
            mFingerprintCancel = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void startFingerprint() {
        try {
            FingerprintManager fm = getSystemService(FingerprintManager.class);
            if (fm == null || !fm.isHardwareDetected() || !fm.hasEnrolledFingerprints()) {
                return;
            }
            mFingerprintCancel = new CancellationSignal();
            fm.authenticate(null, mFingerprintCancel, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mFingerprintCancel = null;
                    succeed();
                }

                @Override
                public void onAuthenticationFailed() {
                    fail("指纹验证失败，请重试或输入密码");
                }
            }, null);
            mTitleView.setText("请输入密码或验证指纹");
        } catch (RuntimeException e) {
            // no permission or no fingerprint service: the PIN pad stays
            mFingerprintCancel = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mType == AppLock.UNLOCK_PIN) {
            // the app stays locked: leave it instead of revealing the screen below
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
