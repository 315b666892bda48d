/*
 * A Button that counts down once per second. start() records the button text and the number of
 * seconds, notifies the listener's onStart, and schedules a Timer task that posts message 901 to
 * mHandler one second later and every second after that. On the handler's thread, each message
 * shows the remaining seconds (or passes them to a counting listener), disables the button and
 * decrements the count. When the count reaches zero the handler calls cancel(), which stops the
 * timer, restores the text and enabled state, and calls onCancel. For example, start(3) shows 3, 2
 * and 1 at one, two and three seconds, then resets at four seconds.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时button
 */
public class TimerButton extends Button {

    /**
     * 剩余时间
     */
    private int times;
    /**
     * Holds the Timer created by the latest start(), which cancel() stops.
     */
    private Timer timer;

    /**
     * 计时按钮初始文字
     */
    private String mInitialText;

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured here so that cancel() can restore a text even if start() was never called.
        mInitialText = this.getText().toString();
    }

    /**
     * 开始
     */
    public void start(int time) {

        if (mTimerListener != null) {
            mTimerListener.onStart();
        }

        isStarting = true;
        // Re-read at each start so that a text set after construction is the one restored when the
        // countdown ends.
        mInitialText = this.getText().toString();
        times = time;
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts a message and leaves all
        // view changes to mHandler.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = 901;
                mHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * 关闭
     */
    public void cancel() {
        isStarting = false;
        try {
            if (timer != null) {
                timer.cancel();
            }
            TimerButton.this.setCompoundDrawables(null, null, null, null);
            TimerButton.this.setEnabled(true);
            TimerButton.this.setText(mInitialText);

            if (mTimerListener != null) {
                mTimerListener.onCancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set to true by start() and to false by cancel(); nothing else changes it.
     */
    private boolean isStarting;

    public TimerListener mTimerListener;

    public void setTimerListener(TimerListener l) {
        this.mTimerListener = l;
    }

    /**
     * Shares the single mTimerListener slot with setTimerListener, so whichever setter runs last
     * wins.
     */
    public void setTimerCountingListenr(TimerCoutingListenr l) {
        this.mTimerListener = l;
    }

    public interface TimerCoutingListenr extends TimerListener {
        void onCounting(int times);
    }

    public interface TimerListener {

        void onCancel();

        void onStart();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the button, so
     * handleMessage and cancel() run there.
     */
    protected Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 901:
                    if (times > 0) {
                        // With a counting listener, the handler leaves the text alone and only
                        // disables the button, so the listener must display the count itself.
                        if (mTimerListener != null && mTimerListener instanceof TimerCoutingListenr) {
                            ((TimerCoutingListenr) mTimerListener).onCounting(times);
                        } else {
                            TimerButton.this.setText("还剩" + times + "秒");
                        }
                        TimerButton.this.setEnabled(false);
                        times--;
                    } else {
                        // Reached on the tick after the one that showed 1 second, because times is
                        // decremented after being shown.
                        cancel();
                    }
                    break;
            }
        }

        ;
    };


    public boolean isStarting() {
        return isStarting;
    }
}
