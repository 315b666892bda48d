/*
 * Stand-in for lollipin's managers.AppLock: keeps the passcode (SHA-256 hashed) and the fingerprint
 * flag in SharedPreferences, and shows the lock screen when the app comes to the foreground (first
 * screen of the process, or back from the background) while a passcode is set.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AppLock {
    /** Intent extra read by AppLockActivity, an int: one of the values below. */
    public static final String EXTRA_TYPE = "type";
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int UNLOCK_PIN = 2;

    private static final String PREFS = "lollipin_app_lock";
    private static final String KEY_PASSCODE = "passcode";
    private static final String KEY_FINGERPRINT = "fingerprint_auth";

    private final SharedPreferences mPrefs;
    private final Class<?> mActivityClass;
    private int mStartedCount;
    private boolean mFromBackground = true;
    /** Set when the app comes to the foreground with a passcode; cleared by a correct PIN. */
    private boolean mLocked;

    AppLock(Context context, Class<?> activityClass) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mActivityClass = activityClass;
    }

    /** A null passcode removes it. */
    public void setPasscode(String passcode) {
        if (passcode == null) {
            mPrefs.edit().remove(KEY_PASSCODE).apply();
        } else {
            mPrefs.edit().putString(KEY_PASSCODE, hash(passcode)).apply();
        }
    }

    public boolean isPasscodeSet() {
        return mPrefs.contains(KEY_PASSCODE);
    }

    public boolean checkPasscode(String passcode) {
        return passcode != null && hash(passcode).equals(mPrefs.getString(KEY_PASSCODE, null));
    }

    public void setFingerprintAuthEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_FINGERPRINT, enabled).apply();
    }

    public boolean isFingerprintAuthEnabled() {
        return mPrefs.getBoolean(KEY_FINGERPRINT, false);
    }

    /**
     * Called by PinCompatActivity.onStart. While locked, every other screen that starts brings the
     * lock screen (one instance) back on top, so a screen opened behind it cannot pass it.
     */
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0 && mFromBackground) {
            mFromBackground = false;
            mLocked = isPasscodeSet();
        }
        if (mLocked && isPasscodeSet() && !(activity instanceof AppLockActivity)) {
            Intent intent = new Intent(activity, mActivityClass);
            intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }

    void setUnlocked() {
        mLocked = false;
    }

    /** Called by PinCompatActivity.onStop; the app is in the background once no screen is started. */
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        if (mStartedCount == 0 && !activity.isChangingConfigurations()) {
            mFromBackground = true;
        }
    }

    private static String hash(String passcode) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("lollipin:" + passcode).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
