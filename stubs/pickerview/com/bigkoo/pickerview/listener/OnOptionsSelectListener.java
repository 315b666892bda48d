/*
 * Stand-in for Android-PickerView's listener.OnOptionsSelectListener: told the index picked when
 * the options picker is confirmed (options2 and options3 are 0; the stand-in has a single list).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
