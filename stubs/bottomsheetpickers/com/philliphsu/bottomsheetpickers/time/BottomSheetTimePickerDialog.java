/*
 * Stand-in for BottomSheetPickers' time.BottomSheetTimePickerDialog (ui.RemindActivity implements
 * its OnTimeSetListener): the base of the time pickers, holding the listener told the picked time.
 */
package com.philliphsu.bottomsheetpickers.time;

import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public abstract class BottomSheetTimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(ViewGroup viewGroup, int hourOfDay, int minute);
    }

    protected OnTimeSetListener mListener;
}
