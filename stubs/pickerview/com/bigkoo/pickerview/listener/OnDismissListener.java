/*
 * Stand-in for Android-PickerView's listener.OnDismissListener, written from the app's callers:
 * told when a picker closes, with the picker.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
