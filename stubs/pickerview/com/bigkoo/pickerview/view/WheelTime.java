/*
 * Stand-in for Android-PickerView's view.WheelTime (used by the date dialogs in widget/,
 * TimePickerView): six WheelViews for year (1900-2100), month, day, hour, minute and second. It
 * uses the WheelViews with the ids year, month, day, hour, min and second found inside the given
 * view; any it doesn't find it adds to that view (a ViewGroup) itself. The type flags hide the
 * wheels switched off. Moving a wheel keeps the day within its month and calls the
 * ISelectTimeCallback; getTime gives the wheels' value in dateFormat.
 */
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.ISelectTimeCallback;
import com.contrarywind.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static final String[] IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /** year, month, day, hour, minute, second. */
    private final WheelView[] mWheels = new WheelView[6];
    private ISelectTimeCallback mCallback;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        for (int i = 0; i < 6; i++) {
            int id = view.getResources().getIdentifier(IDS[i], "id", view.getContext().getPackageName());
            View found = id == 0 ? null : view.findViewById(id);
            WheelView wheel;
            if (found instanceof WheelView) {
                wheel = (WheelView) found;
            } else {
                wheel = new WheelView(view.getContext());
                ((ViewGroup) view).addView(wheel, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            wheel.setGravity(gravity);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    view.getResources().getDisplayMetrics()));
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            final int index = i;
            wheel.setOnItemSelectedListener(position -> onWheelChanged(index));
            mWheels[i] = wheel;
        }
        mWheels[0].setItems(numbers(START_YEAR, END_YEAR));
        mWheels[1].setItems(numbers(1, 12));
        mWheels[3].setItems(numbers(0, 23));
        mWheels[4].setItems(numbers(0, 59));
        mWheels[5].setItems(numbers(0, 59));
        updateDays();
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** Day wheel 1..length of the chosen month; the chosen day stays within it. */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(), 1);
        int day = mWheels[2].getCurrentItem();
        mWheels[2].setItems(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mWheels[2].setCurrentItem(day);
    }

    private void onWheelChanged(int index) {
        if (index < 2) {
            updateDays();
        }
        if (mCallback != null) {
            mCallback.onTimeSelectChanged();
        }
    }

    /** month is 0-based (Calendar.MONTH). */
    public void setPicker(int year, int month, int day) {
        setPicker(year, month, day, mWheels[3].getCurrentItem(), mWheels[4].getCurrentItem(),
                mWheels[5].getCurrentItem());
    }

    /** month is 0-based (Calendar.MONTH). */
    public void setPicker(int year, int month, int day, int hour, int minute, int second) {
        mWheels[0].setCurrentItem(year - START_YEAR);
        mWheels[1].setCurrentItem(month);
        updateDays();
        mWheels[2].setCurrentItem(day - 1);
        mWheels[3].setCurrentItem(hour);
        mWheels[4].setCurrentItem(minute);
        mWheels[5].setCurrentItem(second);
    }

    /** The wheels' value, e.g. "2024-03-05 09:30:00" (hidden wheels included). */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                START_YEAR + mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem() + 1,
                mWheels[2].getCurrentItem() + 1, mWheels[3].getCurrentItem(), mWheels[4].getCurrentItem(),
                mWheels[5].getCurrentItem());
    }

    public void setSelectChangeCallback(ISelectTimeCallback callback) {
        mCallback = callback;
    }

    /** The Chinese lunar calendar is not offered; callers pass false. */
    public void setLunarMode(boolean lunar) {
    }

    public void setLabels(String year, String month, String day, String hour, String minute, String second) {
        String[] labels = {year, month, day, hour, minute, second};
        for (int i = 0; i < 6; i++) {
            mWheels[i].setLabel(labels[i]);
        }
    }

    /** Horizontal shift of each wheel's text, in pixels. */
    public void setTextXOffset(int year, int month, int day, int hour, int minute, int second) {
        int[] offsets = {year, month, day, hour, minute, second};
        for (int i = 0; i < 6; i++) {
            mWheels[i].setTextXOffset(offsets[i]);
        }
    }

    public void setItemsVisible(int count) {
        for (WheelView wheel : mWheels) {
            wheel.setItemsVisibleCount(count);
        }
    }

    /** Rows are not faded in this stand-in; callers pass false. */
    public void setAlphaGradient(boolean alphaGradient) {
    }

    /** Wheels here never wrap around; callers pass false. */
    public void setCyclic(boolean cyclic) {
    }

    public void setDividerColor(int color) {
        for (WheelView wheel : mWheels) {
            wheel.setDividerColor(color);
        }
    }

    public void setDividerType(WheelView.DividerType type) {
        for (WheelView wheel : mWheels) {
            wheel.setDividerType(type);
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        for (WheelView wheel : mWheels) {
            wheel.setLineSpacingMultiplier(multiplier);
        }
    }

    public void setTextColorOut(int color) {
        for (WheelView wheel : mWheels) {
            wheel.setTextColorOut(color);
        }
    }

    public void setTextColorCenter(int color) {
        for (WheelView wheel : mWheels) {
            wheel.setTextColorCenter(color);
        }
    }

    /** true: labels only after the middle row; false: after every row. */
    public void isCenterLabel(boolean centerLabel) {
        for (WheelView wheel : mWheels) {
            wheel.isCenterLabel(centerLabel);
        }
    }
}
