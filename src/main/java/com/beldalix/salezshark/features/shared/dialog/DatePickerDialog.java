/*
 * Wraps the platform date picker in a fragment that reports either a picked date or a cancel to an
 * onDateListener. newInstance stores an optional date string and a block type, and onCreate reads
 * them. onCreateDialog opens the picker on that date or today and limits it to past or future
 * days. onDateSet reports the date, and onDismiss reports a cancel when no date was delivered. The
 * listener comes from setDateListener or else from onAttach.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    /**
     * NORMAL sets no limit, BLOCK_PAST_DATE allows today onward, and BLOCK_FUTURE_DATE allows up
     * to now.
     */
    public static final int NORMAL = 100;
    public static final int BLOCK_PAST_DATE = 101;
    public static final int BLOCK_FUTURE_DATE = 102;
    private static final String BUNDLE_KEY_DATE = "date";
    private static final String BUNDLE_KEY_BLOCK_TYPE = "allow_future_dates";
    private String date;
    /**
     * True once a date was reported; onDismiss reads and clears it to decide whether to send
     * setCancel.
     */
    private boolean timeSet;
    /**
     * Counts onDateSet calls on versions below Lollipop and is never reset.
     */
    private int count = 0;
    private onDateListener dateListener;

    private int blockType;

    public static DatePickerDialog newInstance(String date, int blockType) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        Bundle bundle = new Bundle();
        if (date != null) {
            bundle.putString(BUNDLE_KEY_DATE, date);
        }
        bundle.putInt(BUNDLE_KEY_BLOCK_TYPE, blockType);
        datePickerDialog.setArguments(bundle);
        return datePickerDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener passed through setDateListener before attach wins. Otherwise the parent
        // fragment is cast without a type check, so it must implement onDateListener; the host
        // context is used only when there is no parent and it implements the interface.
        if (dateListener != null) return;

        Object ref;
        if (getParentFragment() != null) {
            ref = getParentFragment();
        } else if (context instanceof onDateListener) {
            ref = context;
        } else {
            return;
        }
        dateListener = (onDateListener) ref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString(BUNDLE_KEY_DATE, null);
            timeSet = false;
            // A missing block type falls back to NORMAL.
            blockType = bundle.getInt(BUNDLE_KEY_BLOCK_TYPE, NORMAL);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(date)) {
            // A stored date must match the pattern dd-MM-yyyy HH:mm:ss Z for DateUtils to parse
            // it.
            calendar = DateUtils.dateToCalendar(DateUtils.formatDate(date, "dd-MM-yyyy HH:mm:ss Z"));
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(new ContextThemeWrapper(getActivity(),
                R.style.DatePickerTheme), this, year, month, day);


        switch (blockType) {

            case BLOCK_PAST_DATE:
                // The minimum sits one second before now, so the current day stays selectable.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                break;
            case BLOCK_FUTURE_DATE:
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                break;
        }

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Starts from the current time and replaces only the date fields, so the time of day is
        // kept.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Calls are ignored while the picker is not on screen.
        if (dateListener != null && datePicker.isShown()) {


            // Below Lollipop, only the first call per fragment instance reaches the listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                count++;
                if (count == 1) {
                    dateListener.setDate(calendar);
                }

            } else {
                dateListener.setDate(calendar);

            }
            timeSet = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dateListener == null) return;

        // A delivered date is consumed here; any other dismissal, such as a back press, counts as
        // a cancel.
        if (timeSet) {
            timeSet = false;
        } else {
            dateListener.setCancel();
        }
    }

    public void setDateListener(onDateListener dateListener) {
        this.dateListener = dateListener;
    }

    public interface onDateListener {

        void setDate(Calendar calendar);

        void setCancel();
    }
}
