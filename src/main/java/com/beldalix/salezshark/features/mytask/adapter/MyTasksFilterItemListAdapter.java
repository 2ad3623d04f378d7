/*
 * Shows filter options as a RecyclerView list, either as multi-select rows with a check image or
 * as single-select radio rows. Selection lives on the option models themselves: clicks flip the
 * model's flag, rows read it when bound, and the pick listener is told the position and a selected
 * flag. startFilter narrows the shown list by text against a snapshot taken on its first call, and
 * an empty filter restores that snapshot. The row kind comes from isMultiSelect, so setMultiSelect
 * has to be called before the first rows are created.
 */
package com.beldalix.salezshark.features.mytask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.network.response.mytasks.MyTasksFilterResponseDataModel;
import com.beldalix.salezshark.utils.AppUtils;

import java.util.ArrayList;

public class MyTasksFilterItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list for the rows. replaceAll and startFilter clear and refill this same list object
     * rather than swapping it.
     */
    private ArrayList<MyTasksFilterResponseDataModel> options;
    private MyTasksFilterItemListAdapter.OnPickListClickListener listener;
    /**
     * Shared by every radio row. Each bind of a radio row replaces it, so the callback in use is
     * always the one from the latest bind, which looks up options by the position it is given.
     */
    private MyTasksFilterItemListAdapter.OnCheckedChangedListener radioListener;
    /**
     * Null while no filter is active. Otherwise it holds the list as it was when startFilter was
     * first called, and filters are always applied to it.
     */
    private ArrayList<MyTasksFilterResponseDataModel> original;
    private boolean isMultiSelect;

    public MyTasksFilterItemListAdapter(Context context) {
        this(context, new ArrayList<MyTasksFilterResponseDataModel>());
    }

    /**
     * The given list is stored, not copied, so replaceAll and startFilter also change the caller's
     * list.
     */
    public MyTasksFilterItemListAdapter(Context context, ArrayList<MyTasksFilterResponseDataModel> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Needs original to be non-null; its only caller checks that first.
     */
    private void clearOriginalSelection() {
        for (final MyTasksFilterResponseDataModel model : this.original) {
            model.setSelected(false);

        }
    }

    /**
     * Case-insensitive substring match on each model's value. For example, the filter "CAL" keeps
     * "Call" and "Local" but drops "Email".
     */
    private ArrayList<MyTasksFilterResponseDataModel> getFilteredList(final ArrayList<MyTasksFilterResponseDataModel> options, String filterStr) {
        final ArrayList<MyTasksFilterResponseDataModel> filteredList = new ArrayList<>();
        for (MyTasksFilterResponseDataModel model : options) {
            if (model.getValue().toLowerCase().contains(filterStr.toLowerCase())) {
                filteredList.add(model);
            }
        }
        return filteredList;
    }

    /**
     * replaceAll refills options in place, and the full refresh then redraws every row from it.
     */
    private void setFilter(ArrayList<MyTasksFilterResponseDataModel> filteredList) {
        this.replaceAll(filteredList);
        notifyDataSetChanged();
    }

    /**
     * Only the currently listed options are cleared, and nothing is notified, so visible rows keep
     * their old look until they are bound again.
     */
    public void clearSelection() {
        for (final MyTasksFilterResponseDataModel model : this.options) {
            model.setSelected(false);
        }
    }

    public String get(int position) {
        return this.options.get(position).getValue();
    }

    public MyTasksFilterResponseDataModel getItem(int position) {
        return this.options.get(position);
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    /**
     * Scans only the rows now listed, so selected items hidden by an active filter are not
     * returned.
     */
    public ArrayList<MyTasksFilterResponseDataModel> getSelection() {
        ArrayList<MyTasksFilterResponseDataModel> selected = new ArrayList<>();
        for (final MyTasksFilterResponseDataModel model : this.options) {
            if (model.isSelected()) {
                selected.add(model);
            }
        }
        return selected;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyTasksFilterResponseDataModel model = this.options.get(position);
        if (holder instanceof PickListWithCheckBoxViewHolder) {
            PickListWithCheckBoxViewHolder cbHolder = (PickListWithCheckBoxViewHolder) holder;
            cbHolder.nameTextView.setText(model.getValue());
            // The check image shows selection through the view's selected state rather than a
            // checked state.
            cbHolder.nameCheckBox.setSelected(model.isSelected());
            // The click callback is set again on every bind. It reads the position at click time,
            // so a row that has moved since bind still toggles the right model.
            cbHolder.setOnClickListener(new PickListWithCheckBoxViewHolder.OnClickListener() {

                @Override
                public void onClick(int position) {
                    // NO_POSITION comes back while the row is being removed or its layout is
                    // pending; the tap is ignored then.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MyTasksFilterResponseDataModel model = options.get(position);
                    // For example, with only row 2 selected, tapping row 2 makes isSelected false
                    // and the selection empty, so the listener gets false. Tapping row 4 instead
                    // gets true.
                    boolean wasSelected = model.isSelected();
                    boolean isSelected = !wasSelected;
                    model.setSelected(isSelected);
                    if (listener != null) {
                        // Reports false only when the last selected item was just deselected
                        if (!isSelected && getSelection().size() == 0) {
                            listener.onClick(MyTasksFilterItemListAdapter.this, position, false);
                        } else {
                            listener.onClick(MyTasksFilterItemListAdapter.this, position, true);
                        }
                    }
                }

            });
        } else if (holder instanceof PickListWithRadioViewHolder) {
            PickListWithRadioViewHolder rbHolder = (PickListWithRadioViewHolder) holder;
            rbHolder.nameRadioButton.setText(model.getValue());
            // radioListener is cleared so that setChecked below does not run the previous row's
            // callback for this recycled button. Because the field is shared, this briefly
            // disables the callback for all radio rows until the next line sets a new one.
            rbHolder.setOnCheckedChangeListener(null);
            rbHolder.nameRadioButton.setChecked(model.isSelected());
            rbHolder.setOnCheckedChangeListener(new OnCheckedChangedListener() {

                @Override
                public void onCheckedChanged(int position, boolean isChecked) {
                    // Keeps a single selection. For example, with row 1 selected, tapping row 3
                    // sets row 1 false and refreshes it, and marks row 3 true. Row 3 is not
                    // refreshed, since its button already shows checked.
                    for (int index = 0; index < options.size(); index++) {
                        MyTasksFilterResponseDataModel model = options.get(index);
                        if (model.isSelected() && position != index) {
                            model.setSelected(false);
                            notifyItemChanged(index);
                        } else if (position == index) {
                            model.setSelected(true);
                        }
                    }
                    // While a filter is active, selection in the snapshot is cleared after the
                    // listed rows are updated, and the new choice is marked again.
                    if (original != null) {
                        clearOriginalSelection();
                        if (position >= 0 && position < options.size()) {
                            options.get(position).setSelected(true);
                        }
                    }
                    // getItemCount is the size of options, so the listener only hears about
                    // positions below the listed count.
                    if (listener != null && position < getItemCount()) {
                        listener.onClick(MyTasksFilterItemListAdapter.this, position, isChecked);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is ignored. Rows already created keep their kind even if setMultiSelect changes
        // later.
        if (this.isMultiSelect) {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.beldalix.salezshark.R.layout.item_cb_picklist_adapter, parent, false);
            holder = new PickListWithCheckBoxViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.beldalix.salezshark.R.layout.item_rb_picklist_adapter, parent, false);
            holder = new PickListWithRadioViewHolder(v);
        }
        return holder;
    }

    /**
     * Does not notify the list; setFilter does that after calling it.
     */
    public void replaceAll(ArrayList<MyTasksFilterResponseDataModel> elements) {
        this.options.clear();
        this.options.addAll(elements);
    }

    /**
     * Marks only the listed options and does not notify, so the rows need a refresh to show it.
     */
    public void selectedAll() {
        for (final MyTasksFilterResponseDataModel model : this.options) {
            model.setSelected(true);
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        this.isMultiSelect = multiSelect;
    }

    public void setOnPickerClickListener(OnPickListClickListener listener) {
        this.listener = listener;
    }

    /**
     * For example, the first call with "ca" snapshots the full list into original and shows its
     * matches. A later "c" filters the snapshot again, so the list can widen. An empty string puts
     * every snapshot entry back and drops the snapshot, so the next filter takes a fresh one.
     */
    public void startFilter(String filterStr) {
        if (this.original == null) {
            this.original = new ArrayList<>();
            AppUtils.copy(this.options, this.original);
        }
        ArrayList<MyTasksFilterResponseDataModel> filteredList;
        if (!TextUtils.isEmpty(filterStr)) {
            filteredList = getFilteredList(this.original, filterStr);
        } else {
            filteredList = new ArrayList<>();
            AppUtils.copy(this.original, filteredList);
            this.original = null;
        }

        setFilter(filteredList);
    }

    /**
     * For check rows, isSelected is false only once nothing is left selected. For radio rows, it
     * is the button's checked flag.
     */
    public interface OnPickListClickListener {
        void onClick(MyTasksFilterItemListAdapter adapter, int position, boolean isSelected);
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    /**
     * The whole row is clickable, and the click is passed on to whichever callback the adapter
     * last set on it.
     */
    public static class PickListWithCheckBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView nameCheckBox;
        TextView nameTextView;

        private OnClickListener listener;

        private PickListWithCheckBoxViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                // Passes the live adapter position, which can be NO_POSITION; the adapter's
                // callback checks for that.
                this.listener.onClick(this.getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }

    /**
     * Non-static so it can write the adapter's shared radioListener field.
     */
    public class PickListWithRadioViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        RadioButton nameRadioButton;

        private PickListWithRadioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Fires for both checking and unchecking, and also for setChecked calls made in code,
            // unless radioListener is null at that moment.
            this.nameRadioButton.setOnCheckedChangeListener(this);
        }

        private void setOnCheckedChangeListener(OnCheckedChangedListener listener) {
            // Sets the adapter-wide field, not one kept per holder.
            MyTasksFilterItemListAdapter.this.radioListener = listener;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (MyTasksFilterItemListAdapter.this.radioListener != null) {
                MyTasksFilterItemListAdapter.this.radioListener.onCheckedChanged(this.getAdapterPosition(), isChecked);
            }
        }

    }
}
