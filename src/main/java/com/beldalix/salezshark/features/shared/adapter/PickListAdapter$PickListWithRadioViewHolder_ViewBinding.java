/*
 * Wires a single-select pick-list row. The constructor looks up the radio button, the start, end
 * and time labels, and the two custom-range layouts by id, and stores them on the holder. It then
 * attaches click listeners to the start-calendar, end-calendar and time icons, and all three
 * forward to the holder's onClick. The three icon views are kept in fields so that unbind can
 * detach their listeners. unbind clears every stored reference and may run only once for each
 * binding.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class PickListAdapter$PickListWithRadioViewHolder_ViewBinding implements Unbinder {

    private PickListAdapter.PickListWithRadioViewHolder target;

    /**
     * Kept so unbind can remove the listener set on this icon; endCalendarView and timeView below
     * serve the same purpose.
     */
    private View startCalendarView;

    private View endCalendarView;

    private View timeView;

    /**
     * The source view must contain every listed id. The field and method descriptions are passed
     * to the required-view lookups for their error messages.
     */
    public PickListAdapter$PickListWithRadioViewHolder_ViewBinding(final PickListAdapter.PickListWithRadioViewHolder target, View source) {
        this.target = target;
        target.nameRadioButton =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.item_radio_picker_name, "field 'nameRadioButton'",
                                RadioButton.class);
        target.startTextView =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.tv_filter_start_date, "field 'startTextView'",
                                TextView.class);
        target.endTextView =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.tv_filter_end_date, "field 'endTextView'",
                                TextView.class);
        target.timeTextView =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.tv_filter_time, "field 'timeTextView'",
                                TextView.class);
        target.tableLayout =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.ll_custom_dt, "field 'tableLayout'",
                                TableLayout.class);
        target.timeLayout =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.ll_custom_time, "field 'timeLayout'",
                                LinearLayout.class);
        View view;
        view =
                Utils.findRequiredView(source,
                        R.id.iv_filter_start_calendar, "method 'onClick'");
        startCalendarView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread
        // re-enables it, so a fast double tap forwards one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target here is the final constructor parameter, not this.target, so the listener
                // keeps calling the holder after unbind nulls the field; unbind detaches the
                // listeners for that reason.
                target.onClick(p0);
            }
        });
        view =
                Utils.findRequiredView(source,
                        R.id.iv_filter_end_calendar, "method 'onClick'");
        endCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view =
                Utils.findRequiredView(source,
                        R.id.iv_filter_time, "method 'onClick'");
        timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PickListAdapter.PickListWithRadioViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.nameRadioButton = null;
        target.startTextView = null;
        target.endTextView = null;
        target.timeTextView = null;
        target.tableLayout = null;
        target.timeLayout = null;
        // Listeners are removed before the icon fields are nulled, because these fields are this
        // class's only handles to those views.
        startCalendarView.setOnClickListener(null);
        startCalendarView = null;
        endCalendarView.setOnClickListener(null);
        endCalendarView = null;
        timeView.setOnClickListener(null);
        timeView = null;
    }
}
