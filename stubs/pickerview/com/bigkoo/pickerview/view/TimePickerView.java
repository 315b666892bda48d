/*
 * Stand-in for Android-PickerView's view.TimePickerView: the bottom dialog with the date/time
 * wheels of a WheelTime (those switched on by setType), starting at the builder's date; confirm
 * calls onTimeSelect with the date on the wheels.
 */
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.ParseException;
import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final WheelTime mWheelTime;
    private final OnTimeSelectListener mListener;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.submitColor, builder.cancelColor, builder.title);
        mListener = builder.listener;
        mWheelTime = new WheelTime(wheelsLayout, builder.type, Gravity.CENTER, 18);
        mWheelTime.setLabels("年", "月", "日", "时", "分", "秒");
        Calendar c = builder.date != null ? builder.date : Calendar.getInstance();
        mWheelTime.setPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    @Override
    protected void onSubmit(View v) {
        if (mListener != null) {
            try {
                mListener.onTimeSelect(WheelTime.dateFormat.parse(mWheelTime.getTime()), v);
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
