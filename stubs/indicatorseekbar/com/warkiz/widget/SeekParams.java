/*
 * Stand-in for IndicatorSeekBar's (com.warkiz.widget) SeekParams: the progress while the user
 * drags.
 */
package com.warkiz.widget;

public class SeekParams {
    public int progress;

    public SeekParams(int progress) {
        this.progress = progress;
    }
}
