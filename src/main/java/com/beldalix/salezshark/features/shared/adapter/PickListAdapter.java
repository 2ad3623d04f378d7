/*
 * Shows a list of PickListModel options in a RecyclerView, either as tappable check rows for
 * multi-select or as radio rows for single-select. A row flagged custom can expand to date-range
 * or time inputs. The adapter changes the checked flag of the model objects in options in place,
 * and reports selection changes and taps on the date or time icons to one OnPickListClickListener.
 * Filtering swaps the contents of options while original holds a snapshot of the full list; an
 * empty query restores the snapshot and drops it. setMultiSelect and setTimeField must be set
 * before rows are created and bound, because they choose the layout and which inputs show.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.utils.AppUtils;

import java.util.ArrayList;

public class PickListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Context context;
    /**
     * This is the list given to the constructor, so replaceAll and filtering also change the
     * caller's list.
     */
    private ArrayList<PickListModel> options;
    /**
     * Snapshot of the full list taken when filtering starts; null while no filter is active.
     */
    private ArrayList<PickListModel> original;
    private OnPickListClickListener listener;
    /**
     * Read only when a holder is created, so changing it later does not convert rows that already
     * exist.
     */
    private boolean isMultiSelect;
    private boolean isTimeField;

    /**
     * onClick reports a selection change with the row position. The other three relay taps on a
     * custom row's start-date, end-date and time icons.
     */
    public interface OnPickListClickListener {

        void onClick(PickListAdapter adapter, int position,
                     boolean isSelected);

        void startDateClicked(PickListAdapter adapter, int position);

        void endDateClicked(PickListAdapter adapter, int position);

        void onTimeClicked(PickListAdapter adapter, int position);

    }

    public PickListAdapter(Context context) {
        this(context, new ArrayList<PickListModel>());
    }

    public PickListAdapter(Context context, ArrayList<PickListModel> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Returns the first option whose custom flag is set, or null. The next two methods use the
     * same first-match rule to give its index (-1 when absent) or whether it exists.
     */
    public PickListModel getCustomTime() {
        for (int i = 0; i < options.size(); i++) {
            PickListModel pickListModel = options.get(i);
            if (pickListModel.isCustom()) {
                return pickListModel;
            }
        }
        return null;
    }

    public int getCustomTimePosition() {
        for (int i = 0; i < options.size(); i++) {
            PickListModel pickListModel = options.get(i);
            if (pickListModel.isCustom()) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasCustomTime() {
        for (PickListModel pickListModel : options) {
            if (pickListModel.isCustom()) {
                return true;
            }
        }
        return false;
    }

    public void setOnPickerClickListener(OnPickListClickListener listener) {
        this.listener = listener;
    }

    /**
     * Case-insensitive substring match on getValue over the list passed in, not over options. For
     * example, the query "ca" keeps "Cash" and "Local". A null query or a null value throws on
     * toLowerCase.
     */
    public ArrayList<PickListModel> getFilteredList(ArrayList<PickListModel> filteredList,
                                                    String query) {
        ArrayList<PickListModel> newFilteredList = new ArrayList<>();
        for (PickListModel pickListModel : filteredList) {
            final String text = pickListModel.getValue().toLowerCase();
            if (text.contains(query.toLowerCase())) {
                newFilteredList.add(pickListModel);
            }
        }
        return newFilteredList;
    }


    /**
     * The first call takes the snapshot, and every later non-empty query filters that snapshot, so
     * both narrowing and widening the query work. An empty or null query copies the snapshot back
     * into options and ends the filter.
     */
    public void startFilter(String query) {
        // Keep a copy of the unfiltered options while a query is active
        if (original == null) {
            original = new ArrayList<>(options.size());
            AppUtils.copy(options, original);
        }
        ArrayList<PickListModel> filteredList = null;
        if (!TextUtils.isEmpty(query)) {
            filteredList = getFilteredList(original, query);
        } else {
            filteredList = new ArrayList<>();
            AppUtils.copy(original, filteredList);
            // With original null again, the next non-empty query snapshots the list afresh.
            original = null;
        }
        setFilter(filteredList);
    }

    /**
     * options is refilled in place, and a full refresh follows because rows may have been removed
     * or added.
     */
    private void setFilter(ArrayList<PickListModel> filteredList) {
        replaceAll(filteredList);
        notifyDataSetChanged();
    }

    /**
     * Must only be called while a filter is active, because original is null otherwise.
     */
    public void clearOriginalSelection() {
        for (PickListModel pickListModel : original) {
            pickListModel.setChecked(false);
        }
    }

    /**
     * Neither this nor selectedAll notifies the adapter, so callers must refresh the view
     * themselves.
     */
    public void clearSelection() {
        for (PickListModel pickListModel : options) {
            pickListModel.setChecked(false);
        }
    }


    public void selectedAll() {
        for (PickListModel pickListModel : options) {
            pickListModel.setChecked(true);
        }
    }

    /**
     * Clears and refills the adapter's own list object rather than swapping the reference. Passing
     * this.options itself leaves it empty, since clear runs first.
     */
    public void replaceAll(ArrayList<PickListModel> options) {
        this.options.clear();
        this.options.addAll(options);
    }

    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public void setTimeField(boolean timeField) {
        isTimeField = timeField;
    }

    /**
     * viewType is ignored; every holder takes its type from isMultiSelect at the moment it is
     * created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (isMultiSelect) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cb_picklist_adapter, parent, false);
            viewHolder = new PickListWithCheckBoxViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rb_picklist_adapter, parent, false);
            viewHolder = new PickListWithRadioViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind installs a fresh listener on the possibly recycled holder. Its callback acts
        // on the position the holder reports at click time, not on this bound position.
        final PickListModel pickListModel = options.get(position);
        if (holder instanceof PickListWithCheckBoxViewHolder) {
            PickListWithCheckBoxViewHolder checkBoxHolder = (PickListWithCheckBoxViewHolder) holder;
            checkBoxHolder.nameTextView.setText(pickListModel.getValue());
            // The image's selected state stands for the model's checked flag.
            checkBoxHolder.nameCheckBox.setSelected(pickListModel.isChecked());
            checkBoxHolder.setOnClickListener(new PickListWithCheckBoxViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    PickListModel checkPickListModel = options.get(position);
                    boolean isSelected = checkPickListModel.isChecked();
                    isSelected = !isSelected;
                    checkPickListModel.setChecked(isSelected);
                    // Example: with two items checked, unchecking one still reports true, while
                    // unchecking the only checked item reports false.
                    if (listener != null) {
                        // Reports false only when the last selected item was cleared
                        if (!isSelected && getSelection().size() == 0) {
                            listener.onClick(PickListAdapter.this, position, false);
                        } else {
                            listener.onClick(PickListAdapter.this, position, true);
                        }
                    }
                }
            });
        } else if (holder instanceof PickListWithRadioViewHolder) {
            PickListWithRadioViewHolder radioViewHolder = (PickListWithRadioViewHolder) holder;
            radioViewHolder.nameRadioButton.setText(pickListModel.getValue());
            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not fire onCheckedChanged and change the selection.
            radioViewHolder.setOnCheckedChangeListener(null);
            radioViewHolder.nameRadioButton.setChecked(pickListModel.isChecked());
            // For time fields valueOne is the time; otherwise valueOne and valueTwo are the start
            // and end dates. Empty values fall back to hint strings.
            if (isTimeField) {
                if (!TextUtils.isEmpty(pickListModel.getValueOne())) {
                    radioViewHolder.timeTextView.setText(pickListModel.getValueOne());
                } else {
                    radioViewHolder.timeTextView.setText(context.getString(R.string.hint_time));
                }
            } else {
                if (!TextUtils.isEmpty(pickListModel.getValueOne())) {
                    radioViewHolder.startTextView.setText(pickListModel.getValueOne());
                } else {
                    radioViewHolder.startTextView.setText(context.getString(R.string.label_start_date));
                }
                if (!TextUtils.isEmpty(pickListModel.getValueTwo())) {
                    radioViewHolder.endTextView.setText(pickListModel.getValueTwo());
                } else {
                    radioViewHolder.endTextView.setText(context.getString(R.string.label_end_date));
                }
            }

            // Only a custom row can expand, and only while it is checked: the date table for date
            // fields, or the time layout for time fields. Every other row hides both, so a
            // recycled holder cannot keep an expanded panel.
            if(pickListModel.isCustom()){
                if(!isTimeField){
                    radioViewHolder.timeLayout.setVisibility(View.GONE);
                   if(pickListModel.isChecked()) {
                       radioViewHolder.tableLayout.setVisibility(View.VISIBLE);
                   } else {
                       radioViewHolder.tableLayout.setVisibility(View.GONE);
                   }
                } else {
                    radioViewHolder.tableLayout.setVisibility(View.GONE);
                    if(pickListModel.isChecked()) {
                        radioViewHolder.timeLayout.setVisibility(View.VISIBLE);
                    } else {
                        radioViewHolder.timeLayout.setVisibility(View.GONE);
                    }

                }
            } else {
                radioViewHolder.tableLayout.setVisibility(View.GONE);
                radioViewHolder.timeLayout.setVisibility(View.GONE);
            }


            radioViewHolder
                    .setOnCheckedChangeListener(new PickListWithRadioViewHolder.OnCheckedChangedListener() {
                        @Override
                        public void onCheckedChanged(int position, boolean isChecked) {
                            // While a filter is active, every snapshot item is unchecked, so a
                            // choice hidden by the current query is cleared as well. The loop
                            // below then checks the tapped row.
                            if (original != null) {
                                for (int i = 0; i < options.size(); i++) {
                                    if (options.get(i).isChecked() && position != i) {
                                        notifyItemChanged(i);
                                    }
                                }
                                clearOriginalSelection();
                            }
                            // Enforces single selection. Every other checked row is unchecked and
                            // redrawn, and the tapped row is checked without a redraw because its
                            // button already shows the change. Example: with row 2 checked,
                            // tapping row 5 unchecks and refreshes row 2, then checks row 5.
                            for (int i = 0; i < options.size(); i++) {
                                PickListModel radioPickListModel = options.get(i);
                                if (radioPickListModel.isChecked() && position != i) {
                                    radioPickListModel.setChecked(false);
                                    notifyItemChanged(i);
                                } else if (position == i) {
                                    radioPickListModel.setChecked(true);
                                }
                            }
                            // isChecked is the button's new state as passed in, not read back from
                            // the model.
                            if (listener != null && position < getItemCount()) {
                                listener
                                        .onClick(PickListAdapter.this, position, isChecked);
                            }
                        }

                        // These three callbacks only relay the holder's position, with the adapter
                        // added as the first argument.
                        @Override
                        public void startDateClicked(
                                PickListWithRadioViewHolder pickListWithRadioViewHolder, int position) {
                            if (listener != null) {
                                listener
                                        .startDateClicked(PickListAdapter.this, position);
                            }
                        }

                        @Override
                        public void endDateClicked(
                                PickListWithRadioViewHolder pickListWithRadioViewHolder, int position) {
                            if (listener != null) {
                                listener
                                        .endDateClicked(PickListAdapter.this, position);
                            }
                        }

                        @Override
                        public void onTimeClicked(PickListWithRadioViewHolder pickListWithRadioViewHolder, int position) {
                            if (listener != null) {
                                listener
                                        .onTimeClicked(PickListAdapter.this, position);
                            }
                        }
                    });
        }
    }

    /**
     * Returns the checked models in options, in list order. While a filter is active, checked
     * items hidden by the query are not included.
     */
    public ArrayList<PickListModel> getSelection() {
        ArrayList<PickListModel> selectedPickModels = new ArrayList<>();
        for (PickListModel pickListModel : options) {
            if (pickListModel.isChecked()) {
                selectedPickModels.add(pickListModel);
            }
        }
        return selectedPickModels;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * A position outside options throws, as ArrayList.get does.
     */
    public PickListModel get(int position) {
        return options.get(position);
    }


    /**
     * Reports changes to its own radio button with the holder's current adapter position. Icon
     * clicks reach onClick through the listeners that ButterKnife.bind attaches in the
     * constructor.
     */
    public static class PickListWithRadioViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        RadioButton nameRadioButton;

        TextView startTextView;

        TextView endTextView;

        TextView timeTextView;

        TableLayout tableLayout;

        LinearLayout timeLayout;

        private PickListWithRadioViewHolder.OnCheckedChangedListener listener;

        /**
         * Each icon id maps to one callback. Other ids are ignored, and nothing is reported until
         * a listener is set.
         */
        public void onClick(View v) {
            if (v.getId() == R.id.iv_filter_start_calendar && listener != null) {
                listener.startDateClicked(PickListWithRadioViewHolder.this, getAdapterPosition());
            }
            if (v.getId() == R.id.iv_filter_end_calendar && listener != null) {
                listener.endDateClicked(PickListWithRadioViewHolder.this, getAdapterPosition());
            }
            if (v.getId() == R.id.iv_filter_time && listener != null) {
                listener.onTimeClicked(PickListWithRadioViewHolder.this, getAdapterPosition());
            }
        }

        public interface OnCheckedChangedListener {

            void onCheckedChanged(int position, boolean isChecked);

            void startDateClicked(PickListWithRadioViewHolder pickListWithRadioViewHolder, int position);

            void endDateClicked(PickListWithRadioViewHolder pickListWithRadioViewHolder, int position);

            void onTimeClicked(PickListWithRadioViewHolder pickListWithRadioViewHolder, int position);

        }

        public void setOnCheckedChangeListener(
                PickListWithRadioViewHolder.OnCheckedChangedListener listener) {
            this.listener = listener;
        }

        /**
         * bind must run first, because it fills nameRadioButton before the listener is attached to
         * it.
         */
        public PickListWithRadioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            nameRadioButton.setOnCheckedChangeListener(this);
        }

        /**
         * Also fires for calls to setChecked from code, which is why the adapter clears the
         * listener while it binds.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onCheckedChanged(getAdapterPosition(), isChecked);
            }
        }
    }


    /**
     * The whole row is the tap target. The adapter toggles the model, and the image only displays
     * the resulting state.
     */
    public static class PickListWithCheckBoxViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView nameTextView;

        ImageView nameCheckBox;

        private OnClickListener listener;

        public PickListWithCheckBoxViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition returns NO_POSITION (-1) while the holder is not bound to a valid
         * position, and that value is passed on unchanged.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        }

        public interface OnClickListener {

            void onClick(int pos);
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }
    }
}
