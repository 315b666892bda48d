/*
 * Stand-in for IndicatorSeekBar's (com.warkiz.widget) IndicatorSeekBar (used by
 * ui.EditWidgetActivity): a seek bar from 0 to 100 (a track, a thumb and the progress number above
 * the thumb). Touching or dragging moves the thumb to the finger and reports each change of
 * progress to the OnSeekChangeListener; setProgress does not report.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private static final int MAX = 100;
    private float mProgress;
    private OnSeekChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTextSize;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mTextSize * 1.5f + mThumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - mThumbRadius;
        float x = trackLeft() + (trackRight() - trackLeft()) * mProgress / MAX;
        mPaint.setStrokeWidth(mThumbRadius / 3f);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), y, trackRight(), y, mPaint);
        mPaint.setColor(0xFF333333);
        canvas.drawLine(trackLeft(), y, x, y, mPaint);
        canvas.drawCircle(x, y, mThumbRadius, mPaint);
        canvas.drawText(String.valueOf(getProgress()), x, y - mThumbRadius - mTextSize / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    seekTo(event.getX());
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void seekTo(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return;
        }
        int before = getProgress();
        setProgress((x - trackLeft()) / width * MAX);
        if (getProgress() != before && mListener != null) {
            mListener.onSeeking(new SeekParams(getProgress()));
        }
    }
}
