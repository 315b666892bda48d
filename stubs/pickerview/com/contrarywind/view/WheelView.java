/*
 * Stand-in for Android-PickerView's com.contrarywind.view.WheelView (used by the date dialogs in
 * widget/ and WheelTime): a vertical list of texts with the chosen one in the middle between two
 * divider lines. Dragging moves it by whole rows (snapping at once, no fling); tapping a row above
 * or below the middle moves that row to the middle. Each change of the chosen row is reported to
 * the OnItemSelectedListener.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the items as a flat vertical list, with the chosen row between two divider lines, and
 * moves the choice by touch, calling the listener from select() whenever the chosen row changes.
 * Unlike the library's WheelView, it has no fling, no smooth scroll and no 3D curve, and it does
 * not loop: a drag stops at the first or last item, and the wheel stops moving when the finger
 * lifts.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL,
        WRAP
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private List<String> mItems = new ArrayList<>();
    private int mCurrent;
    private String mLabel;
    private boolean mCenterLabel = true;
    private int mGravity = Gravity.CENTER;
    private int mVisibleCount = 7;
    private float mLineSpacing = 1.6f;
    private int mTextXOffset;
    private int mColorOut = 0xFFA8A8A8;
    private int mColorCenter = 0xFF2A2A2A;
    private int mDividerColor = 0xFFD5D5D5;
    private DividerType mDividerType = DividerType.FILL;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener mListener;
    private float mDownY;
    private float mDragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
        mCurrent = Math.max(0, Math.min(mCurrent, mItems.size() - 1));
        requestLayout();
        invalidate();
    }

    public int getItemsCount() {
        return mItems.size();
    }

    /** Moves the wheel without telling the listener. */
    public void setCurrentItem(int index) {
        mCurrent = Math.max(0, Math.min(index, mItems.size() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /** true: the label follows the middle row only; false: every row. */
    public void isCenterLabel(boolean centerLabel) {
        mCenterLabel = centerLabel;
        invalidate();
    }

    /** In pixels. */
    public void setTextSize(float size) {
        // The size is taken in pixels as given. The library's setTextSize multiplies it by the
        // display density and ignores sizes of zero or below.
        mPaint.setTextSize(size);
        requestLayout();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /** Number of rows shown (made odd). */
    public void setItemsVisibleCount(int count) {
        mVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacing = multiplier;
        requestLayout();
    }

    public void setTextXOffset(int offset) {
        mTextXOffset = offset;
        invalidate();
    }

    public void setTextColorOut(int color) {
        mColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setDividerType(DividerType type) {
        mDividerType = type;
        invalidate();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        return (textHeight > 0 ? textHeight : mPaint.getTextSize()) * mLineSpacing;
    }

    private String text(int index, boolean center) {
        String text = mItems.get(index);
        if (mLabel != null && (center || !mCenterLabel)) {
            text += mLabel;
        }
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0f;
        for (int i = 0; i < mItems.size(); i++) {
            widest = Math.max(widest, mPaint.measureText(text(i, true)));
        }
        int width = resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * mVisibleCount), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float shown = mCurrent + mDragOffset / itemHeight;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mItems.size(); i++) {
            float y = centerY + (i - shown) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean center = i == Math.round(shown);
            String text = text(i, center);
            float width = mPaint.measureText(text);
            float x;
            if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - width;
            } else {
                x = (getWidth() - width) / 2f;
            }
            mPaint.setColor(center ? mColorCenter : mColorOut);
            canvas.drawText(text, x + mTextXOffset, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
        mPaint.setColor(mDividerColor);
        float left = 0f;
        float right = getWidth();
        if (mDividerType == DividerType.WRAP && !mItems.isEmpty()) {
            float half = mPaint.measureText(text(mCurrent, true)) / 2f + itemHeight / 4f;
            left = getWidth() / 2f - half;
            right = getWidth() / 2f + half;
        }
        canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, mPaint);
        canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragOffset = 0f;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset = mDownY - event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float itemHeight = itemHeight();
                int target;
                if (Math.abs(mDragOffset) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // a tap: the row under the finger
                    target = mCurrent + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    target = mCurrent + Math.round(mDragOffset / itemHeight);
                }
                mDragOffset = 0f;
                select(target);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0f;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int index) {
        int target = Math.max(0, Math.min(index, mItems.size() - 1));
        boolean changed = target != mCurrent;
        mCurrent = target;
        invalidate();
        // The listener is called at once here. In the library it runs only after the wheel has
        // settled.
        if (changed && mListener != null) {
            mListener.onItemSelected(mCurrent);
        }
    }
}
