/*
 * Stand-in for CalendarView's BaseView (widget.SimpleMonthView / SimpleWeekView use these protected
 * paints and sizes): a row grid of day cells, seven to a row, whose drawing the subclasses' hooks
 * do. Touch: a tap selects the day under it; a sideways swipe goes to the next/previous month (week
 * in the week view); an upward swipe shows the week view, a downward one the month view.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Background of the selected day. */
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline that centres a day number vertically in a cell. */
    protected float mTextBaseLine;

    CalendarView mDelegate;
    private float mDownX;
    private float mDownY;

    public BaseView(Context context) {
        super(context);
        float day = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        float lunar = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        // The stub fixes these colours and sizes; the library sets these paints from CalendarView
        // attributes such as current_month_text_color and selected_theme_color.
        setText(mCurMonthTextPaint, day, 0xFF333333);
        setText(mOtherMonthTextPaint, day, 0xFFCCCCCC);
        setText(mSchemeTextPaint, day, 0xFF333333);
        setText(mSelectTextPaint, day, Color.WHITE);
        setText(mCurMonthLunarTextPaint, lunar, 0xFF999999);
        setText(mOtherMonthLunarTextPaint, lunar, 0xFFDDDDDD);
        setText(mSelectedLunarTextPaint, lunar, Color.WHITE);
        TypedValue primary = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)
                && primary.type >= TypedValue.TYPE_FIRST_COLOR_INT && primary.type <= TypedValue.TYPE_LAST_COLOR_INT;
        mSelectedPaint.setColor(found ? primary.data : 0xFF046CEA);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
    }

    private static void setText(Paint paint, float size, int color) {
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Days outside the calendar's range (1900-2099) can't be selected. */
    protected boolean isInRange(Calendar calendar) {
        // The stub fixes the range; the library takes it from the CalendarView attributes min_year
        // and max_year.
        return CalendarView.inRange(calendar);
    }

    /** The days shown, row by row. */
    abstract List<Calendar> cells();

    /** Draws one day through the subclass's hooks. */
    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) {
            return;
        }
        List<Calendar> cells = cells();
        for (int i = 0; i < cells.size(); i++) {
            Calendar calendar = cells.get(i);
            drawCell(canvas, calendar, (i % 7) * mItemWidth, (i / 7) * mItemHeight,
                    calendar.getScheme() != null, calendar.isSameDay(mDelegate.getSelected()));
        }
    }

    /**
     * In the stub this view handles swipes itself; in the library a ViewPager pages months and
     * weeks, and CalendarLayout switches between the week and month views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDelegate == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                float swipe = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
                if (Math.abs(dx) >= swipe && Math.abs(dx) > Math.abs(dy)) {
                    mDelegate.page(dx < 0 ? 1 : -1);
                } else if (Math.abs(dy) >= swipe) {
                    mDelegate.showWeekView(dy < 0);
                } else if (mItemWidth > 0) {
                    int index = (int) (event.getY() / mItemHeight) * 7 + (int) Math.min(6, event.getX() / mItemWidth);
                    List<Calendar> cells = cells();
                    if (index >= 0 && index < cells.size()) {
                        mDelegate.onCellClick(cells.get(index));
                    }
                    performClick();
                }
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
