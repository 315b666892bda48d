/*
 * Stand-in for BottomSheetPickers' time.numberpad.NumberPadTimePickerDialog (used by
 * ui.RemindActivity): an androidx DialogFragment with the platform 24-hour TimePicker, starting at
 * the current time. "确定" calls onTimeSet(picker, hour, minute); "取消" just closes it.
 */
package com.philliphsu.bottomsheetpickers.time.numberpad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.philliphsu.bottomsheetpickers.time.BottomSheetTimePickerDialog;

import java.util.Calendar;

public class NumberPadTimePickerDialog extends BottomSheetTimePickerDialog {

    public static NumberPadTimePickerDialog newInstance(OnTimeSetListener listener) {
        NumberPadTimePickerDialog dialog = new NumberPadTimePickerDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(requireContext());
        picker.setIs24HourView(true);
        Calendar now = Calendar.getInstance();
        picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(now.get(Calendar.MINUTE));
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton("确定", (d, which) -> {
                    if (mListener != null) {
                        mListener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
