/*
 * Stand-in for BottomSheetPickers' (a fork's) date.DatePickerDialog (used by ui.AddBillActivity):
 * an androidx DialogFragment with the platform DatePicker and, after setIsSupportTime(true), a
 * 24-hour TimePicker below it. "确定" calls onDateSet with the picked day (month 0-based) and time;
 * without the time part the hour and minute given to newInstance are passed back. "取消" just closes
 * it.
 */
package com.philliphsu.bottomsheetpickers.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }

    private OnDateSetListener mListener;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
                                               int dayOfMonth, int hourOfDay, int minute) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putIntArray("date", new int[]{year, monthOfYear, dayOfMonth, hourOfDay, minute});
        dialog.setArguments(args);
        dialog.mListener = listener;
        return dialog;
    }

    /** Whether hour and minute can be picked too. */
    public void setIsSupportTime(boolean supportTime) {
        requireArguments().putBoolean("time", supportTime);
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] date = requireArguments().getIntArray("date");
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(requireContext());
        datePicker.updateDate(date[0], date[1], date[2]);
        content.addView(datePicker);
        final TimePicker timePicker;
        if (requireArguments().getBoolean("time")) {
            timePicker = new TimePicker(requireContext());
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(date[3]);
            timePicker.setCurrentMinute(date[4]);
            content.addView(timePicker);
        } else {
            timePicker = null;
        }
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(content);
        return new AlertDialog.Builder(requireContext())
                .setView(scroll)
                .setPositiveButton("确定", (d, which) -> {
                    if (mListener != null) {
                        mListener.onDateSet(this, datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                timePicker != null ? timePicker.getCurrentHour() : date[3],
                                timePicker != null ? timePicker.getCurrentMinute() : date[4]);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
