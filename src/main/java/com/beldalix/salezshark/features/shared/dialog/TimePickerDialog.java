/*
 * Wraps the platform time picker in a support DialogFragment that opens on a given time and
 * reports the chosen hour and minute. newInstance stores the start time string and its pattern in
 * the arguments. onCreate reads them, filling in an empty time and a default pattern, and
 * onCreateDialog parses the time or falls back to now. The listener comes from setTimeListener, or
 * else from a parent fragment or the host context at attach time, and onTimeSet passes it the
 * result with a 12-hour label.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.TimePicker;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment implements
        android.app.TimePickerDialog.OnTimeSetListener {

    private static final String BUNDLE_KEY_TIME = "time";
    private static final String BUNDLE_KEY_TIME_FORMAT = "time_format";

    /**
     * Start time as text; empty means the picker opens on the current time.
     */
    private String time;
    /**
     * Pattern used to parse the start time; only the default pattern turns on the 24-hour view.
     */
    private String timeFormat;

    private OnTimeListener timeListener;

    public interface OnTimeListener {
        public void setTime(int hour, int minute, String formattedTime);

        public void setCancel();
    }

    public static TimePickerDialog newInstance(String time, String timeFormat) {
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        Bundle bundle = new Bundle();
        if (time != null) {
            bundle.putString(BUNDLE_KEY_TIME, time);
        }
        if (timeFormat != null) {
            bundle.putString(BUNDLE_KEY_TIME_FORMAT, timeFormat);
        }
        timePickerDialog.setArguments(bundle);
        return timePickerDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set before attach is kept; otherwise a parent fragment is cast to
        // OnTimeListener, or the host context is used if it implements it, else the listener stays
        // null.
        if (timeListener == null) {
            if (getParentFragment() != null) {
                timeListener = (OnTimeListener) getParentFragment();
            } else if (context instanceof OnTimeListener) {
                timeListener = (OnTimeListener) context;
            } else {
                return;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            time = bundle.getString(BUNDLE_KEY_TIME, "");
            // The defaults apply only to keys missing from the arguments.
            timeFormat = bundle.getString(BUNDLE_KEY_TIME_FORMAT, "MMM dd, yyyy HH:mm");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        Bundle bundle = getArguments();
        // A non-empty time is parsed with the stored pattern, and only its hour of day and minute
        // are used.
        if (!time.isEmpty()) {
            c = DateUtils.dateToCalendar(DateUtils.formatDate(bundle.getString(BUNDLE_KEY_TIME), timeFormat));
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The 24-hour view is only used with the default format
        if (timeFormat.equals("MMM dd, yyyy HH:mm")) {
            return new android.app.TimePickerDialog(new ContextThemeWrapper(
                    getActivity(), R.style.DatePickerTheme), this, hour, minute,
                    true);
        } else {
            return new android.app.TimePickerDialog(new ContextThemeWrapper(
                    getActivity(), R.style.DatePickerTheme), this, hour, minute,
                    false);
        }

    }

    public void setTimeListener(OnTimeListener timeListener) {
        this.timeListener = timeListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The result is only reported while the picker view is shown; otherwise nothing is
        // delivered.
        if (view.isShown()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            // The label is always 12-hour with an AM/PM marker whatever the picker's view mode:
            // hour 14 and minute 5 give "2:05 PM" in an English locale.
            String formattedTime = DateUtils.formatDate(calendar.getTime(), "h:mm a");
            if (timeListener != null) {
                timeListener.setTime(hourOfDay, minute, formattedTime);
            }
        }
    }

}
