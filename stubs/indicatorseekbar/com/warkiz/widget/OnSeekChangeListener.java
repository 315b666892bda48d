/*
 * Stand-in for IndicatorSeekBar's (com.warkiz.widget) OnSeekChangeListener: told when a drag
 * starts, each progress change while it goes on, and when it ends.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
