/*
 * Stand-in for lollipin's PinCompatActivity (com.github.omadahealth.lollipin:library): the base of
 * every screen. It tells the app lock when a screen starts or stops, so the lock screen shows when
 * the app comes to the foreground.
 */
package com.github.omadahealth.lollipin.lib;

import androidx.appcompat.app.AppCompatActivity;

import com.github.omadahealth.lollipin.lib.managers.AppLock;
import com.github.omadahealth.lollipin.lib.managers.LockManager;

public class PinCompatActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        AppLock lock = LockManager.getInstance().getAppLock();
        if (lock != null) {
            lock.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLock lock = LockManager.getInstance().getAppLock();
        if (lock != null) {
            lock.onActivityStopped(this);
        }
    }
}
