/*
 * Shows a popup for picking a date range, either from preset buttons or from a year/month/day
 * wheel, and reports the result through OnDialogListener. Each preset computes its own start and
 * end from the current system time in locals and sends them straight to the listener. The custom
 * path is different: tapping the start or end text view tags it "selected", and the wheel's change
 * callback then writes wheel values into the startDate or endDate field of whichever view is
 * tagged. Confirm only passes those two fields on after checking that both are set and correctly
 * ordered.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.ISelectTimeCallback;
import com.bigkoo.pickerview.view.WheelTime;
import com.contrarywind.view.WheelView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import razerdp.basepopup.BasePopupWindow;

public class SelectDateRangeDialog extends BasePopupWindow {
    /**
     * Presets and Confirm both report through onDialogConfirm, and "All" passes null for both
     * dates, so implementations must accept nulls; onDialogDismiss is called only from Cancel.
     */
    public interface OnDialogListener {
        void onDialogConfirm(Date start, Date end, String dateRange);
        void onDialogDismiss();
    }
    /**
     * May stay null, and every handler checks it before calling, so the dialog also works with no
     * listener.
     */
    private OnDialogListener mOnDialogListener;
    private LinearLayout mLlWheelView;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private Button mBtnAll;
    private Button mBtnLastYear;
    private Button mBtnHalfYear;
    private Button mBtnThisYear;
    private Button mBtnThisMonth;
    private Button mBtnLastMonth;
    private Button mBtnThisWeek;
    private Button mBtnThreeMonth;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private WheelTime wheelTime;
    /**
     * Only the custom-range path writes these fields, and both stay null until the matching text
     * view is tapped; preset handlers declare locals of the same names that shadow them.
     */
    private Date startDate;//被选中的开始时间
    private Date endDate;//被选中的结束时间

    /**
     * Returns the dialog itself so the call can be chained.
     */
    public BasePopupWindow setmOnDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
        return this;
    }

    public SelectDateRangeDialog(Context context) {
        super(context);
        // The layout must be inflated first, because every findViewById below looks up views
        // inside it.
        setContentView(R.layout.dialog_search_filter_time);

        mLlWheelView = findViewById(R.id.ll_wheelview);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mBtnAll = findViewById(R.id.btn_all);
        mBtnLastYear = findViewById(R.id.btn_last_year);
        mBtnHalfYear = findViewById(R.id.btn_half_year);
        mBtnThisYear = findViewById(R.id.btn_this_year);
        mBtnThisMonth = findViewById(R.id.btn_this_month);
        mBtnLastMonth = findViewById(R.id.btn_last_month);
        mBtnThisWeek = findViewById(R.id.btn_this_week);
        mBtnThreeMonth = findViewById(R.id.btn_three_month);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        // The flags pick which of the six wheels are shown; only the first three are on, the ones
        // that carry the year, month and day labels set further down.
        wheelTime = new WheelTime(mLlWheelView, new boolean[]{true, true, true, false, false, false}, Gravity.CENTER, 18);
        mBtnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnDialogListener != null) {
                    // An unbounded range is signalled by null start and end plus the display
                    // label.
                    mOnDialogListener.onDialogConfirm(null, null, "不限时间");
                }
            }
        });
        mBtnLastYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                int year;
                //取得系统时间
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                year = cal.get(Calendar.YEAR);

                //取得上一年开始时间
                cal.set(year - 1, cal.JANUARY, 1, 0, 0, 0);
                // The six-argument set leaves the millisecond field at the current time's value,
                // so it is zeroed here to make the start exactly midnight.
                cal.set(Calendar.MILLISECOND, 0);
                Date startDate = cal.getTime();

                //取得上一年结束时间
                cal.set(year - 1, cal.DECEMBER, 31, 23, 59, 59);
                cal.set(Calendar.MILLISECOND, 999);
                Date endDate = cal.getTime();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(startDate, endDate, "去年");
                }
            }
        });
        mBtnThisYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                int year;
                //取得系统时间
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                year = cal.get(Calendar.YEAR);

                //取得本年开始时间
                cal.set(year, cal.JANUARY, 1, 0, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Date startDate = cal.getTime();

                //取得本年结束时间
                cal.set(year, cal.DECEMBER, 31, 23, 59, 59);
                cal.set(Calendar.MILLISECOND, 999);
                Date endDate = cal.getTime();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(startDate, endDate, "今年");
                }
            }
        });
        mBtnThisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Date mDateTime = new Date(System.currentTimeMillis());

                //当月第一天
                Calendar c = Calendar.getInstance();
                c.setTime(mDateTime);
                //将小时至0
                c.set(Calendar.HOUR_OF_DAY, 0);
                //将分钟至0
                c.clear(Calendar.MINUTE);
                //将秒至0
                c.clear(Calendar.SECOND);
                //将毫秒至0
                c.clear(Calendar.MILLISECOND);
                //获得当前月第一天
                c.set(Calendar.DAY_OF_MONTH, 1);
                Date startDate = (Date) c.getTime();

                //当月最后一天
                c.setTime(mDateTime);
                // getActualMaximum gives the real length of the current month, e.g. 30 for April
                // or 29 for February in a leap year, so the end lands on the month's last day.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                c.set(Calendar.MILLISECOND, 999);
                Date endDate = (Date) c.getTime();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(startDate, endDate, "本月");
                }
            }
        });
        // Unlike the presets above, this one and those below notify the listener first and dismiss
        // afterwards.
        mBtnLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date mDateTime = new Date(System.currentTimeMillis());
                Calendar c = Calendar.getInstance();
                c.setTime(mDateTime);
                // The month is moved back before the day is set, and add keeps the year in step:
                // in January the result is December 1 of the previous year.
                c.add(Calendar.MONTH, -1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                Date startDate = (Date) c.getTime();

                c.setTime(mDateTime);
                c.add(Calendar.MONTH, -1);
                // The maximum is read after the add, so it is the previous month's length; on
                // March 31, add gives the last day of February and this keeps it there.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                c.set(Calendar.MILLISECOND, 999);
                Date endDate = (Date) c.getTime();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(startDate, endDate, "上月");
                }
                dismiss();
            }
        });
        mBtnThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date mDateTime = new Date(System.currentTimeMillis());

                Calendar c = Calendar.getInstance();
                c.setTime(mDateTime);
                c.set(Calendar.HOUR_OF_DAY, 0);//将小时至0
                c.set(Calendar.MINUTE, 0);//将分钟至0
                c.set(Calendar.SECOND, 0);//将秒至0
                c.set(Calendar.MILLISECOND, 0);//将毫秒至0
                // Start is today's midnight moved three months back, e.g. May 31 becomes Feb 28
                // (or 29), because add clamps the day to the target month's length.
                c.add(Calendar.MONTH, -3);
                Date startDate = (Date) c.getTime();

                // The end is rebuilt from the same captured instant, so both bounds come from one
                // reading of the clock.
                c.setTime(mDateTime);
                c.set(Calendar.HOUR_OF_DAY, 23);//将小时至23
                c.set(Calendar.MINUTE, 59);//将分钟至59
                c.set(Calendar.SECOND, 59);//将秒至59
                c.set(Calendar.MILLISECOND, 999);//将毫秒至999
                Date endDate = (Date) c.getTime();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(startDate, endDate, "近三月");
                }
                dismiss();
            }
        });
        mBtnThisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date mDateTime = new Date(System.currentTimeMillis());

                // Both week bounds come from DateUtils, computed from the same instant.
                Date startDate = DateUtils.getWeekStartDate(mDateTime);
                Date endDate = DateUtils.getWeekEndDate(mDateTime);
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(startDate, endDate, "本周");
                }
                dismiss();
            }
        });
        mBtnHalfYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date mDateTime = new Date(System.currentTimeMillis());

                Calendar c = Calendar.getInstance();
                c.setTime(mDateTime);
                // Start is six calendar months before today at midnight, e.g. July 15 gives Jan
                // 15 00:00; the end is today 23:59:59.999.
                c.add(Calendar.MONTH, -6);
                c.set(Calendar.HOUR_OF_DAY, 0);//将小时至0
                c.set(Calendar.MINUTE, 0);//将分钟至0
                c.set(Calendar.SECOND, 0);//将秒至0
                c.set(Calendar.MILLISECOND, 0);//将毫秒至0
                Date startDate = (Date) c.getTime();

                c.setTime(mDateTime);
                c.set(Calendar.HOUR_OF_DAY, 23);//将小时至23
                c.set(Calendar.MINUTE, 59);//将分钟至59
                c.set(Calendar.SECOND, 59);//将秒至59
                c.set(Calendar.MILLISECOND, 999);//将毫秒至999
                Date endDate = (Date) c.getTime();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(startDate, endDate, "近半年");
                }
                dismiss();
            }
        });
        // Routes every wheel change to whichever text view is tagged "selected", checking start
        // first. Before either view is tapped neither is tagged, so wheel movement changes
        // nothing; a ParseException leaves the field and text as they were.
        wheelTime.setSelectChangeCallback(new ISelectTimeCallback() {
            @Override
            public void onTimeSelectChanged() {
                if (mTvStartDate.getTag() != null && mTvStartDate.getTag().toString().equals("selected")) {
                    try {
                        Date date = wheelTime.dateFormat.parse(wheelTime.getTime());
                        startDate = date;
                        mTvStartDate.setText(DateUtils.formatDateForExcelDate(startDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (mTvEndDate.getTag() != null && mTvEndDate.getTag().toString().equals("selected")) {
                    try {
                        Date date = wheelTime.dateFormat.parse(wheelTime.getTime());
                        endDate = date;
                        mTvEndDate.setText(DateUtils.formatDateForExcelDate(endDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        wheelTime.setLunarMode(false);
        // Starts the wheels at the current date before the styling calls that follow.
        setTime();

        wheelTime.setLabels("年", "月", "日", "时", "分", "秒");
        wheelTime.setTextXOffset(0, 0, 0, 0, 0, 0);
        wheelTime.setItemsVisible(9);
        wheelTime.setAlphaGradient(false);
        wheelTime.setCyclic(false);
        wheelTime.setDividerColor(0xFFD5D5D5);
        wheelTime.setDividerType(WheelView.DividerType.WRAP);
        wheelTime.setLineSpacingMultiplier(1.6f);
        wheelTime.setTextColorOut(0xFFA8A8A8);
        wheelTime.setTextColorCenter(0xFF333333);
        wheelTime.isCenterLabel(false);
        // Tapping start makes it the wheel's target and clears the end tag, so at most one of the
        // two views is tagged at any time.
        mTvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvStartDate.setTag("selected");
                mTvEndDate.setTag(null);
                mTvStartDate.setTextColor(Color.parseColor("#333333"));
                mTvStartDate.setBackgroundResource(R.drawable.shape_bg_4_radius_black_stroke);
                try {
                    // The wheel value is read before setPicker repositions the wheels; it is
                    // stored as startDate only when no start date was chosen yet.
                    Date date = wheelTime.dateFormat.parse(wheelTime.getTime());
                    if (startDate != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startDate);
                        // Calendar.MONTH is zero-based and is passed on as is, the same convention
                        // setTime uses for the picker.
                        wheelTime.setPicker(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        date = startDate;
                    }
                    startDate = date;
                    mTvStartDate.setText(DateUtils.formatDateForExcelDate(startDate));
                    mTvEndDate.setTextColor(Color.parseColor("#999999"));
                    mTvEndDate.setBackgroundResource(R.drawable.shape_bg_4_radius_gray_stroke);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Mirror of the start handler: makes the end view the wheel's target and greys out the
        // start view.
        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvEndDate.setTag("selected");
                mTvStartDate.setTag(null);
                mTvEndDate.setTextColor(Color.parseColor("#333333"));
                mTvEndDate.setBackgroundResource(R.drawable.shape_bg_4_radius_black_stroke);
                try {
                    Date date = wheelTime.dateFormat.parse(wheelTime.getTime());

                    if (endDate != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(endDate);
                        wheelTime.setPicker(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        date = endDate;
                    }

                    endDate = date;
                    mTvEndDate.setText(DateUtils.formatDateForExcelDate(endDate));
                    mTvStartDate.setTextColor(Color.parseColor("#999999"));
                    mTvStartDate.setBackgroundResource(R.drawable.shape_bg_4_radius_gray_stroke);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogDismiss();
                }
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each missing bound is reported by a toast and the dialog stays open, so an
                // incomplete range is never sent.
                if (startDate == null) {
                    Toast.makeText(context, "未选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endDate == null) {
                    Toast.makeText(context, "未选择结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a start strictly later than the end is rejected; equal instants pass, so a
                // one-day range is allowed.
                if (startDate.getTime() > endDate.getTime()) {
                    Toast.makeText(context, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (mOnDialogListener != null) {
                    // The label is built from both dates formatted with DateUtils and joined by
                    // "-".
                    mOnDialogListener.onDialogConfirm(startDate, endDate, DateUtils.formatFilterSimpleDay(startDate) + "-" + DateUtils.formatFilterSimpleDay(endDate));
                }
            }
        });
    }

    /**
     * Moves all six wheels to the current moment; only year, month and day are visible, given the
     * flags passed to WheelTime.
     */
    private void setTime() {
        int year, month, day, hour, minute, second;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        wheelTime.setPicker(year,month,day,hour,minute,second);
    }
}
