package com.zalrobex.tutarifa.classic.controls;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that opens on the date given in the arguments "Year", "Month" (0-based, as
 * in Calendar) and "Day" (today when they are missing) and hands the chosen date to the listener.
 */
public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int year = args.getInt("Year", today.get(Calendar.YEAR));
        int month = args.getInt("Month", today.get(Calendar.MONTH));
        int day = args.getInt("Day", today.get(Calendar.DAY_OF_MONTH));
        return new DatePickerDialog(requireActivity(), listener, year, month, day);
    }
}
