/*
 * Shows a popup wheel for choosing a single date, with hour and minute wheels too when the
 * constructor is asked for them, and returns the choice through OnDialogListener. The wheel's
 * change callback keeps selectDate and the weekday text in step with the wheels, setTime moves the
 * wheels to a given date, and Confirm hands over whatever selectDate holds at that moment. The
 * wheels start at the default date if one is given, otherwise at the current time.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.ISelectTimeCallback;
import com.bigkoo.pickerview.view.WheelTime;
import com.contrarywind.view.WheelView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import razerdp.basepopup.BasePopupWindow;

public class SelectDateTimeDialog extends BasePopupWindow {
    public interface OnDialogListener {
        void onDialogConfirm(Date selectDate);
    }
    private OnDialogListener mOnDialogListener;
    private TextView mTvReset;
    private WheelView mYear;
    private WheelView mMonth;
    private WheelView mDay;
    private WheelView mHour;
    private WheelView mMin;
    private WheelView mSecond;
    private LinearLayout mLlWheelview;
    private TextView mTvWeekDay;
    private Button mBtnConfirm;
    private WheelTime wheelTime;
    /**
     * Never null once the constructor has run, because setTime always assigns it, so Confirm
     * always passes a date.
     */
    private Date selectDate;//被选中的时间
    private boolean isShowTime;//是否显示时分

    public BasePopupWindow setmOnDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
        return this;
    }

    public SelectDateTimeDialog(Context context, boolean showTime, Date defaultSelectDate) {
        super(context);
        setContentView(R.layout.dialog_select_date_time);

        mTvReset = findViewById(R.id.tv_reset);
        mYear = findViewById(R.id.year);
        mMonth = findViewById(R.id.month);
        mDay = findViewById(R.id.day);
        mHour = findViewById(R.id.hour);
        mMin = findViewById(R.id.min);
        mSecond = findViewById(R.id.second);
        mLlWheelview = findViewById(R.id.ll_wheelview);
        mTvWeekDay = findViewById(R.id.tv_week_day);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        this.isShowTime = showTime;
        // With showTime the first five wheels, year through minute, are shown; otherwise only
        // year, month and day.
        if (showTime) {
            wheelTime = new WheelTime(mLlWheelview, new boolean[]{true, true, true, true, true, false}, Gravity.CENTER, 18);
        } else {
            wheelTime = new WheelTime(mLlWheelview, new boolean[]{true, true, true, false, false, false}, Gravity.CENTER, 18);
        }

        // Each wheel change is parsed back into a Date that updates both the weekday label and
        // selectDate; if parsing fails, both keep their old values.
        wheelTime.setSelectChangeCallback(new ISelectTimeCallback() {
            @Override
            public void onTimeSelectChanged() {
                try {
                    Date date = wheelTime.dateFormat.parse(wheelTime.getTime());
                    mTvWeekDay.setText(DateUtils.getWeekOfDate(date));
                    selectDate = date;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Reset goes through setTime, so wheels, weekday label and selectDate all jump to the
        // current time together.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(new Date(System.currentTimeMillis()));
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onDialogConfirm(selectDate);
                }
            }
        });
        wheelTime.setLunarMode(false);
        if (defaultSelectDate == null) {
            setTime(new Date(System.currentTimeMillis()));
        } else {
            setTime(defaultSelectDate);
        }
        // The ":" label sits on the hour wheel, so hour and minute read as H:M; the minute and
        // second wheels get no label.
        wheelTime.setLabels("年", "月", "日", ":", "", "");
        wheelTime.setItemsVisible(5);
        wheelTime.setAlphaGradient(false);
        wheelTime.setCyclic(false);
        wheelTime.setDividerColor(0xFFD5D5D5);
        wheelTime.setDividerType(WheelView.DividerType.FILL);
        wheelTime.setTextColorOut(0xFFA8A8A8);
        wheelTime.setTextColorCenter(0xFF333333);
        wheelTime.isCenterLabel(true);
    }

    /**
     * Moves all six wheels to the given date, shows its weekday, and stores the same Date object
     * as selectDate, so a caller's default is what Confirm returns until the wheels change.
     */
    private void setTime(Date defaultDate) {
        int year, month, day, hour, minute, second;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDate);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        wheelTime.setPicker(year,month,day,hour,minute,second);
        mTvWeekDay.setText(DateUtils.getWeekOfDate(defaultDate));
        selectDate = defaultDate;
    }
}
