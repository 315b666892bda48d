/*
 * Lazily creates one shared object wrapping the compat fingerprint manager and KeyguardManager,
 * which answers whether fingerprint hardware exists, whether fingerprints are enrolled and whether
 * a secure lock screen is set.
 */
package com.dalsanex.simpleaccout.utils;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * 指纹识别能力
 */
public class FingerprintUtils {

    private static FingerprintUtils instance;
    private final FingerprintManagerCompat fingerprintManager;
    private final KeyguardManager keyguardManager;

    private FingerprintUtils(Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static synchronized FingerprintUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the shared instance keeps no Activity alive;
            // synchronized on getInstance keeps two threads from creating two instances.
            instance = new FingerprintUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** 设备有指纹硬件 */
    public boolean isDeviceSupportFingerprint() {
        return fingerprintManager.isHardwareDetected();
    }

    /** 已录入指纹 */
    public boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /** 设置了锁屏密码 */
    public boolean isDeviceSecure() {
        // A null KeyguardManager is reported as not secure.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }
}
