/*
 * Presents PickListModel rows in one of two modes, chosen by comparing the title with "Opportunity
 * Stage". In that mode every row is a checkbox and checks cascade by id: checking a row checks
 * every row with a lower or equal id, and unchecking clears it and every row with a higher id.
 * Otherwise rows are radio buttons, and lastCheckedPosition names the row to clear on the next
 * click, so callers should seed it with setLastCheckedPosition. Checked state lives on the shared
 * model objects. Each click refreshes the whole list and then reports the clicked view and
 * position to the OnItemClickListener.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.listener.OnItemClickListener;
import com.beldalix.salezshark.features.shared.models.PickListModel;

import java.util.ArrayList;

public class SingleChoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns TYPE_CHECKBOX only for the "Opportunity Stage" title, and TYPE_RADIO
     * otherwise.
     */
    private static final int TYPE_RADIO = 1;
    private static final int TYPE_CHECKBOX = 0;

    private ArrayList<PickListModel> items;
    private Context context;
    private OnItemClickListener listener;
    private String title;
    /**
     * Index of the row that radio mode unchecks on the next click; it defaults to 0, so without
     * setLastCheckedPosition the first row is the one cleared.
     */
    private int lastCheckedPosition;

    /**
     * Copies the list so that the removals below leave the caller's list intact, but the model
     * objects are shared, so checked flags set here are visible to the caller. The title must be
     * non-null because equals is called on it.
     */
    public SingleChoiceListAdapter(ArrayList<PickListModel> items, Context context, String title, OnItemClickListener listener) {
        ArrayList<PickListModel> models = new ArrayList<>();
        models.addAll(items);
        this.title = title;
        // Removing index 7 twice drops the entries that started at indexes 7 and 8, because the
        // second removal shifts the list; this needs at least 9 items or it throws
        // IndexOutOfBoundsException.
        if(title.equals("Opportunity Stage")) {
            models.remove(7);
            models.remove(7);
        }
        this.items = models;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_RADIO:
                view = LayoutInflater.from(context).inflate(R.layout.item_sheet_adapter, parent, false);
                return new RadioViewHolder(view);
            case TYPE_CHECKBOX:
                view = LayoutInflater.from(context).inflate(R.layout.item_sheet_checkbox_adapter, parent, false);
                return new CheckBoxViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PickListModel item = items.get(position);
        if(item != null) {
            if(title.equals("Opportunity Stage")) {
                // This cast holds because getItemViewType gives TYPE_CHECKBOX for the same title
                // test.
                CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) holder;
                checkBoxViewHolder.itemTitle.setText(item.getValue());
                checkBoxViewHolder.itemCheckBoxButton.setChecked(item.isChecked());
                // The last row hides its divider; holders are recycled, so the other branch must
                // show it again.
                if (position == items.size() - 1) {
                    checkBoxViewHolder.divider.setVisibility(View.GONE);
                } else {
                    checkBoxViewHolder.divider.setVisibility(View.VISIBLE);
                }
                checkBoxViewHolder.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Checking cascades downward; for example, with ids 1 to 5 all unchecked,
                        // clicking id 3 checks ids 1, 2 and 3.
                        if(!item.isChecked()) {
                            item.setChecked(true);
                            for(int i=0;i<items.size();i++) {
                                if(item.getId() == items.get(i).getId() || items.get(i).getId()<item.getId())
                                    items.get(i).setChecked(true);
                            }
                        } else {
                            // Unchecking cascades upward, and whenever a row ends up unchecked,
                            // row 0 is forced back on. For example, with ids 1 to 5 all checked,
                            // clicking id 3 clears 3, 4 and 5 and leaves 1 and 2 checked. Clicking
                            // row 0 itself clears it, and it is rechecked at once.
                            item.setChecked(false);
                            for(int i=0;i<items.size();i++) {
                                if(item.getId() == items.get(i).getId() || items.get(i).getId()>item.getId())
                                    items.get(i).setChecked(false);
                                if(!items.get(i).isChecked())
                                    items.get(0).setChecked(true);
                            }
                        }

                        // Many rows can change at once, so the whole list is redrawn.
                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.onItemClick(v, pos);
                        }
                    }
                });
            } else {
                RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
                radioViewHolder.itemTitle.setText(item.getValue());
                radioViewHolder.itemRadioButton.setChecked(item.isChecked());
                if (position == items.size() - 1) {
                    radioViewHolder.divider.setVisibility(View.GONE);
                } else {
                    radioViewHolder.divider.setVisibility(View.VISIBLE);
                }
                radioViewHolder.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Clears the previously tracked row and then checks this one. The
                        // bind-time position is stored, while the listener receives pos, the
                        // adapter position at click time.
                        items.get(lastCheckedPosition).setChecked(false);
                        item.setChecked(true);
                        lastCheckedPosition = position;

                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.onItemClick(v, pos);
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if(title.equals("Opportunity Stage"))
            return TYPE_CHECKBOX;
        else return TYPE_RADIO;
    }

    /**
     * Checks every row in either mode with a single refresh; lastCheckedPosition is left
     * unchanged.
     */
    public void setAllChecked() {
        for(int i=0;i<items.size();i++) {
            if(!items.get(i).isChecked()) {
                items.get(i).setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every row with a single refresh; in checkbox mode this bypasses the rule that keeps
     * row 0 checked.
     */
    public void setAllUnChecked() {
        for(int i=0;i<items.size();i++) {
            if(items.get(i).isChecked()) {
                items.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Forwards row taps with the adapter position to the listener set in onBindViewHolder.
     */
    public static class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener clickListener;
        private RadioButton itemRadioButton;
        private TextView itemTitle;
        private View divider;

        public RadioViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemRadioButton = ButterKnife.findById(itemView, R.id.rb_item);
            itemTitle = ButterKnife.findById(itemView, R.id.tv_title);
            divider = ButterKnife.findById(itemView, R.id.divider);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        public void setOnClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

    }

    /**
     * Works the same way as RadioViewHolder, but binds a CheckBox instead.
     */
    public static class CheckBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener clickListener;
        private CheckBox itemCheckBoxButton;
        private TextView itemTitle;
        private View divider;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemCheckBoxButton = ButterKnife.findById(itemView, R.id.cb_item);
            itemTitle = ButterKnife.findById(itemView, R.id.tv_title);
            divider = ButterKnife.findById(itemView, R.id.divider);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        public void setOnClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

    }

    /**
     * Should be set to the index of the currently checked row before the first radio click, so
     * that this row is the one unchecked.
     */
    public void setLastCheckedPosition(int lastCheckedPosition) {
        this.lastCheckedPosition = lastCheckedPosition;
    }
}
