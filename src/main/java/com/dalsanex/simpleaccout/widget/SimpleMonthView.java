/*
 * Draws each day cell of a month grid for the calendar library. A cell shows the day number, and
 * then either the lunar date or two amount lines taken from the day's scheme string. The
 * constructor reads the saved income_outcome_color choice once to colour the amount paints.
 * onDrawSelected paints the rounded highlight, and onDrawScheme draws the amounts for unselected
 * days. onDrawText draws the day number and, for a selected day, the amounts in one uniform paint,
 * using paints inherited from MonthView for day and lunar text.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

public class SimpleMonthView extends MonthView {
    private Paint mTextPaint = new Paint();
    private Paint mSelectedSchemaPaint = new Paint();
    private Paint mOutcomePaint = new Paint();
    private Paint mIncomePaint = new Paint();


    private int mPadding;

    public SimpleMonthView(Context context) {
        super(context);
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);


        // Paint for amounts on a selected day, centred so x marks the middle of the text.
        mSelectedSchemaPaint.setTextSize(dipToPx(context, 8));
        mSelectedSchemaPaint.setColor(0xffffffff);
        mSelectedSchemaPaint.setAntiAlias(true);
        mSelectedSchemaPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedSchemaPaint.setFakeBoldText(true);

        mOutcomePaint.setTextSize(dipToPx(context, 8));
        mIncomePaint.setTextSize(dipToPx(context, 8));

        // Read once per view. A value of 0 gives both amounts the same colour, and 1 gives each
        // its own colour. Any other value swaps those two colours, so a changed setting shows only
        // in views built afterwards.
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
        // Centre alignment lets both amount lines use the cell midpoint x + mItemWidth / 2 as
        // their x.
        mIncomePaint.setTextAlign(Paint.Align.CENTER);
        mOutcomePaint.setTextAlign(Paint.Align.CENTER);


        // Zero dip, so the selection rectangle fills the whole cell.
        mPadding = dipToPx(getContext(), 0);
    }

    /**
     * Fills the cell from (x, y) to (x + mItemWidth, y + mItemHeight), inset by mPadding on every
     * side, with 8 px corner radii.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(x + mPadding,
                        y + mPadding,
                        x + mItemWidth - mPadding,
                        y + mItemHeight - mPadding),
                8, 8, mSelectedPaint);
        return true;
    }

    /**
     * Reads the scheme as outcome, then income, split on a comma, and needs both parts present.
     * The outcome line sits mItemHeight / 13 below the baseline, which is 6 px for a 78 px cell
     * under integer division. The income line sits a further text height plus 3 dip lower.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        String scheme = calendar.getScheme();
        if (scheme != null) {
            String scheme1[];
            scheme1 = scheme.split(",");
            String scheme_outcome = scheme1[0];
            String scheme_income = scheme1[1];
            Rect rect = new Rect();
            mOutcomePaint.getTextBounds(scheme_outcome, 0, scheme_outcome.length(), rect);
            // Measured height of the outcome text, so the income line clears it whatever the
            // digits are.
            int rectH = rect.height();

            canvas.drawText(scheme_outcome, x + mItemWidth / 2, mTextBaseLine + y + mItemHeight / 13, mOutcomePaint);
            canvas.drawText(scheme_income, x + mItemWidth / 2, mTextBaseLine + y + mItemHeight / 13 + rectH + ScreenUtils.dip2px(3), mIncomePaint);
        }
    }

    /**
     * The day number is raised by a sixth of the cell height, for example 13 px in a 78 px cell.
     * Today's cell shows a fixed one-character label instead of the number. A selected day gets
     * its amounts here in mSelectedSchemaPaint rather than the coloured paints, or the lunar date
     * when it has no scheme.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int top = y - mItemHeight / 6;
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
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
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

                    canvas.drawText(scheme_outcome, x + mItemWidth / 2, mTextBaseLine + y + mItemHeight / 13, mSelectedSchemaPaint);
                    canvas.drawText(scheme_income, x + mItemWidth / 2, mTextBaseLine + y + mItemHeight / 13 + rectH + ScreenUtils.dip2px(3), mSelectedSchemaPaint);

                }
            }
        } else if (hasScheme) {
            // An unselected day with a scheme draws only its number here; its amounts come from
            // onDrawScheme.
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

            // The lunar text sits a tenth of the cell height below the baseline. Today within
            // range keeps the current-month paint, and otherwise the paint follows whether the day
            // belongs to the shown month.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() && isInRange ? mCurMonthLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Converts dip to pixels, adding 0.5 before truncating so the result rounds to nearest. For
     * example, 8 dip at density 1.33 is 10.64, which becomes 11 rather than 10.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
