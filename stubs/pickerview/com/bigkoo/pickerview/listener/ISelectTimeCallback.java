/*
 * Stand-in for Android-PickerView's listener.ISelectTimeCallback: told each time the user moves one
 * of WheelTime's wheels.
 */
package com.bigkoo.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
