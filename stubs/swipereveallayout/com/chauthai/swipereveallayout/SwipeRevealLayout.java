/*
 * Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, used by the list adapters): a
 * row with two children. The FIRST child is the hidden part (e.g. the delete/edit buttons), laid at
 * the right edge and as tall as the row; the SECOND child is the row itself, drawn over it. Swiping
 * the row left reveals the first child (it snaps open past half its width, else shut; no
 * animation); a tap on the row while open, or close(), shuts it.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lays the first child at the right edge, under the second, and slides the second child left by
 * touch. It snaps open once the slide passes half the first child's width and reports each open or
 * shut state to the bound ViewBinderHelper. Unlike the library, it offers no choice of drag edge
 * or mode, no settling animation and no opening by swipe speed.
 */
public class SwipeRevealLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;
    private boolean mOpen;
    ViewBinderHelper mBinder;
    String mBindId;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View secondary() {
        return getChildAt(0);
    }

    private View main() {
        return getChildAt(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 2) {
            secondary().setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 2) {
            View secondary = secondary();
            secondary.measure(MeasureSpec.makeMeasureSpec(secondary.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(main().getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() != 2) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        View main = main();
        View secondary = secondary();
        main.layout(0, 0, width, main.getMeasuredHeight());
        secondary.layout(width - secondary.getMeasuredWidth(), 0, width, main.getMeasuredHeight());
        if (mOpen && !mDragging) {
            main.setTranslationX(-secondary.getMeasuredWidth());
        }
    }

    /** Shuts the row (there is no animation, whatever is asked). */
    public void close(boolean animation) {
        // The flag is ignored and the row shuts at once. The library's close(true) animates the
        // row shut.
        setOpen(false);
    }

    void setOpen(boolean open) {
        mOpen = open;
        if (getChildCount() == 2) {
            main().setTranslationX(open ? -secondary().getWidth() : 0f);
            secondary().setVisibility(open ? VISIBLE : INVISIBLE);
        }
        if (mBinder != null) {
            mBinder.onStateChanged(this, open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() != 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = main().getTranslationX();
                mDragging = false;
                // while open, a touch on the row shuts it instead of reaching the row
                return mOpen && ev.getX() < getWidth() - secondary().getWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() != 2) {
            return super.onTouchEvent(ev);
        }
        float width = secondary().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = main().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    secondary().setVisibility(VISIBLE);
                    main().setTranslationX(Math.max(-width, Math.min(0f, mStartTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    setOpen(-main().getTranslationX() > width / 2f);
                } else {
                    setOpen(false);
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setOpen(mDragging ? -main().getTranslationX() > width / 2f : mOpen);
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
