/*
 * Builds a strip of day cells running from six months before the current time to six months after
 * it, one CalendarModel per day, labelled with a one-letter weekday, day number and short month
 * name. A cell starts focused when its dd-MM-yyyy string equals the currentDate passed to the
 * constructor. Tapping a cell moves focus to it, redraws every cell and reports the tap to
 * ActivityDatesClickListener. updateValues flags days inside given ranges so their red dot is
 * shown. The index of today is kept so focused cells before today can be coloured differently from
 * those on or after it.
 */
package com.beldalix.salezshark.features.activity.adapter;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.viewholder.ActivityDateViewHolder;
import com.beldalix.salezshark.features.shared.models.CalendarModel;
import com.beldalix.salezshark.features.shared.models.RangeModel;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityDatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CalendarModel> dates;
    /**
     * Index of today's cell, set in initCalendar; it stays 0 if no generated cell matched today's
     * string.
     */
    private int todayPosition;
    private ActivityDatesClickListener listener;
    public ActivityDatesAdapter(Context context, String currentDate) {
        this.context = context;
        initCalendar(currentDate);
    }

    /**
     * Maps a Calendar day constant to one letter; Tuesday and Thursday both give "T", Saturday and
     * Sunday both give "S", and any other value gives the literal text "null".
     */
    private String getWeekDays(int day) {
        switch (day) {
            default:
                return "null";
            case Calendar.SUNDAY:
                return "S";
            case Calendar.MONDAY:
                return "M";
            case Calendar.TUESDAY:
                return "T";
            case Calendar.WEDNESDAY:
                return "W";
            case Calendar.THURSDAY:
                return "T";
            case Calendar.FRIDAY:
                return "F";
            case Calendar.SATURDAY:
                return "S";
        }
    }

    private void initCalendar(String currentDate) {
        Calendar startDate = Calendar.getInstance();
        // The loop adds one cell per day while startDate is still before endDate, so the strip
        // spans roughly a year centred on now.
        startDate.add(Calendar.MONTH, -6);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 6);
        dates = new ArrayList<>();
        // Today uses the same dd-MM-yyyy pattern as each cell, so a plain string comparison finds
        // its cell.
        String today = DateUtils.formatDate(Calendar.getInstance().getTime(), "dd-MM-yyyy");
        while (startDate.before(endDate)) {
            String fullDate =DateUtils.formatDate(startDate.getTime(), "dd-MM-yyyy");
            CalendarModel dateModel = new CalendarModel(getWeekDays(startDate.get(Calendar.DAY_OF_WEEK)),
                            startDate.get(Calendar.DAY_OF_MONTH),
                            startDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()),
                            fullDate,
                            fullDate.equals(currentDate));
            // The index is read before the add, so it equals the new cell's position.
            if (fullDate.equals(today)) todayPosition = dates.size();
            dates.add(dateModel);
            startDate.add(Calendar.DAY_OF_MONTH,1);
        }
    }

    /**
     * Linear scan that returns the first focused cell, or null when none is focused.
     */
    public CalendarModel getFocusedItem() {
        for (int i = 0; i < dates.size(); i++) {
            CalendarModel temp = dates.get(i);
            if (temp.isFocused()) return temp;
        }
        return null;
    }

    /**
     * Same scan, but returns the index of the first focused cell, or -1 when none is focused.
     */
    public int getFocusedItemPosition() {
        for (int position = 0; position < dates.size(); position++) {
            if (dates.get(position).isFocused()) return position;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarModel data = dates.get(position);

        if (holder instanceof ActivityDateViewHolder) {
            ActivityDateViewHolder activityDateViewHolder = (ActivityDateViewHolder) holder;

            if (data.isFocused()) {
                // Focused entries at today's index or later get the pink background, and earlier ones
                // get the grey background.
                if (position >= todayPosition) activityDateViewHolder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rounded_awesome_pink));
                else activityDateViewHolder.itemLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rounded_cool_grey));
                activityDateViewHolder.textDate.setTextColor(ContextCompat.getColor(context, R.color.white));
                activityDateViewHolder.textMonth.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                activityDateViewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                activityDateViewHolder.textDate.setTextColor(ContextCompat.getColor(context, R.color.black));
                activityDateViewHolder.textMonth.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            activityDateViewHolder.textDay.setText(data.getDay());
            activityDateViewHolder.textDate.setText(data.getDate() + "");
            activityDateViewHolder.textMonth.setText(data.getMonth());
            // INVISIBLE keeps the dot's space, so cells with and without a dot keep the same
            // layout.
            activityDateViewHolder.imagePoint.setVisibility(data.isShowRed() ? View.VISIBLE: View.INVISIBLE);

            // A tap clears focus on every cell, focuses the tapped one and redraws all cells. The
            // listener is then called without a null check, so setOnActivityDatesClickListener
            // must run before any tap.
            activityDateViewHolder.setOnClickListener(new ActivityDateViewHolder.OnClickListener() {
                @Override
                public void onHolderClick(View view, int position) {
                    for (CalendarModel calendarModel : dates) {
                        calendarModel.setFocused(false);
                    }
                    dates.get(position).setFocused(true);
                    notifyDataSetChanged();
                    listener.onCalendarClick(view, position, dates.get(position));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_activity_date_adapter, parent, false);
        return new ActivityDateViewHolder(view);
    }

    public void setOnActivityDatesClickListener(ActivityDatesClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets focus and never clears other cells, so if another cell is already focused,
     * getFocusedItem returns whichever of them comes first.
     */
    public void setSelected(int position) {
        dates.get(position).setFocused(true);
        notifyDataSetChanged();
    }

    /**
     * Flags every cell whose date falls inside any range, with both ends inclusive. Flags are only
     * ever set to true here and never cleared, and no notify happens here. A range whose start or
     * end does not parse flags nothing.
     */
    public void updateValues(ArrayList<RangeModel> ranges) {
        for (RangeModel range : ranges) {
            for (CalendarModel dateModel : dates) {
                Date fullDate = DateUtils.formatDate(dateModel.getFullDate(), "dd-MM-yyyy");
                Date startRangeDate = DateUtils.formatDate(range.getStartDate(), "dd-MM-yyyy");
                Date endRangeDate = DateUtils.formatDate(range.getEndDate(), "dd-MM-yyyy");

                // The two negated tests form an inclusive check: a range from day A to day C flags
                // A, B and C, but not the days just outside it.
                if (startRangeDate != null &&  !fullDate.before(startRangeDate)) {
                    if (endRangeDate != null && !fullDate.after(endRangeDate)) {
                        dateModel.setShowRed(true);
                    }
                }
            }
        }
    }

    public interface ActivityDatesClickListener {
        void onCalendarClick(View view, int position, CalendarModel data);
    }
}
