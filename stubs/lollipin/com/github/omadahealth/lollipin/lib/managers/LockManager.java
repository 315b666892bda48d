/*
 * Stand-in for lollipin's managers.LockManager: a process-wide singleton that holds the app lock
 * once the Application has enabled it.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

public class LockManager<T extends AppLockActivity> {

    @SuppressWarnings("rawtypes")
    private static final LockManager sInstance = new LockManager();

    private AppLock mAppLock;

    @SuppressWarnings("unchecked")
    public static <T extends AppLockActivity> LockManager<T> getInstance() {
        return sInstance;
    }

    /** Turns the lock on; activityClass is the PIN screen shown to unlock. */
    public void enableAppLock(Context context, Class<? extends T> activityClass) {
        mAppLock = new AppLock(context.getApplicationContext(), activityClass);
    }

    /** Null until enableAppLock has been called. */
    public AppLock getAppLock() {
        return mAppLock;
    }
}
