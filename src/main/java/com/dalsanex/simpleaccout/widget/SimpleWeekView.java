/*
 * Draws each day cell of a one-week row for the calendar library, laid out like the month cell. A
 * cell shows the day number on top, then either the lunar date or two amount lines from the day's
 * comma-separated scheme. All vertical positions are measured from the row's top edge, since a
 * week row passes only an x offset. The constructor picks the amount colours once from the saved
 * income_outcome_color value. onDrawSelected paints the highlight, onDrawScheme draws amounts for
 * unselected days, and onDrawText draws the number and, for the selected day, the amounts in one
 * uniform paint.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

public class SimpleWeekView extends WeekView {

    private Paint mTextPaint = new Paint();
    private Paint mSelectedSchemaPaint = new Paint();
    private Paint mOutcomePaint = new Paint();
    private Paint mIncomePaint = new Paint();
    private int mPadding;

    public SimpleWeekView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);


        // Paint for amounts on the selected day, centred on the cell midpoint.
        mSelectedSchemaPaint.setTextSize(dipToPx(context, 8));
        mSelectedSchemaPaint.setColor(0xffffffff);
        mSelectedSchemaPaint.setAntiAlias(true);
        mSelectedSchemaPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedSchemaPaint.setFakeBoldText(true);


        mOutcomePaint.setTextSize(dipToPx(context, 8));
        mIncomePaint.setTextSize(dipToPx(context, 8));
        // Read once per view. A value of 0 gives both amounts one colour, 1 gives each its own
        // colour, and any other value swaps those two colours.
        int currentTheme = (Integer) SharedPreferencesUtils.getParam(context, "income_outcome_color", 0);
        if (currentTheme == 0) {
            mOutcomePaint.setColor(Color.parseColor("#333333"));
            mIncomePaint.setColor(Color.parseColor("#333333"));
        } else if (currentTheme == 1) {
            mOutcomePaint.setColor(Color.parseColor("#de4212"));
            mIncomePaint.setColor(Color.parseColor("#13c23c"));
        } else {
            mOutcomePaint.setColor(Color.parseColor("#13c23c"));
            mIncomePaint.setColor(Color.parseColor("#de4212"));
        }
        mOutcomePaint.setAntiAlias(true);
        mIncomePaint.setAntiAlias(true);
        mIncomePaint.setTextAlign(Paint.Align.CENTER);
        mOutcomePaint.setTextAlign(Paint.Align.CENTER);

        // Zero dip, so the highlight covers the full cell.
        mPadding = dipToPx(getContext(), 0);

    }

    /**
     * The highlight spans the row height from 0 to mItemHeight, since the row has no y offset.
     * Corners use an 8 px radius.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(x + mPadding,
                        mPadding,
                        x + mItemWidth - mPadding,
                        mItemHeight - mPadding),
                8, 8, mSelectedPaint);
        return true;
    }

    /**
     * Reads the scheme as outcome, then income, split on a comma, and needs both parts present.
     * The outcome line sits mItemHeight / 13 below the baseline, which is 4 px for a 60 px row.
     * The income line sits a further text height plus 3 dip lower.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {


        String scheme = calendar.getScheme();
        if (scheme != null) {
            String scheme1[];
            scheme1 = scheme.split(",");
            String scheme_outcome = scheme1[0];
            String scheme_income = scheme1[1];
            Rect rect = new Rect();
            mOutcomePaint.getTextBounds(scheme_outcome, 0, scheme_outcome.length(), rect);
            // Height of the measured outcome text, used to stack the income line below it without
            // overlap.
            int rectH = rect.height();

            canvas.drawText(scheme_outcome, x + mItemWidth / 2, mTextBaseLine + mItemHeight / 13, mOutcomePaint);
            canvas.drawText(scheme_income, x + mItemWidth / 2, mTextBaseLine + mItemHeight / 13 + rectH + ScreenUtils.dip2px(3), mIncomePaint);

        }

    }

    /**
     * top is a pure upward shift with no row offset. For a 60 px row it is -10, so the number sits
     * 10 px above mTextBaseLine. Today's cell shows a fixed one-character label instead of the
     * number. A selected day with a scheme draws its amounts here in mSelectedSchemaPaint instead
     * of the coloured paints.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int top = -mItemHeight / 6;
        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            if (calendar.isCurrentDay()) {
                canvas.drawText("今", cx, mTextBaseLine + top,
                        mSelectTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                        mSelectTextPaint);
            }
            if (!hasScheme) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
            } else {
                String scheme = calendar.getScheme();
                if (scheme != null) {
                    String scheme1[];
                    scheme1 = scheme.split(",");
                    String scheme_outcome = scheme1[0];
                    String scheme_income = scheme1[1];
                    Rect rect = new Rect();
                    mSelectedSchemaPaint.getTextBounds(scheme_outcome, 0, scheme_outcome.length(), rect);
                    int rectH = rect.height();

                    canvas.drawText(scheme_outcome, x + mItemWidth / 2, mTextBaseLine + mItemHeight / 13, mSelectedSchemaPaint);
                    canvas.drawText(scheme_income, x + mItemWidth / 2, mTextBaseLine + mItemHeight / 13 + rectH + ScreenUtils.dip2px(3), mSelectedSchemaPaint);

                }
            }
            invalidate();
        } else if (hasScheme) {
            // An unselected day with a scheme draws only its number here; onDrawScheme supplies
            // its amounts.
            if (calendar.isCurrentDay()) {
                canvas.drawText("今", cx, mTextBaseLine + top,
                        calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                        calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            }

        } else {
            if (calendar.isCurrentDay()) {
                canvas.drawText("今", cx, mTextBaseLine + top,
                        calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                        calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
            // Lunar text appears only for days without a scheme, a tenth of the row height below
            // the baseline. Today within range keeps the current-month paint, and otherwise the
            // paint follows whether the day belongs to the shown month.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() && isInRange ? mCurMonthLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. For example, 3 dip at density
     * 2.625 is 7.875, and adding 0.5 gives 8.375, which becomes 8.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
