/*
 * Lists sort fields as radio rows, and the chosen row shows an ascending or descending arrow.
 * Selection and direction are kept both in each KeyValueModel's flags and in lastPosition. A tap
 * calls sort, which moves the selection and sets the direction, and only after that notifies the
 * OnSortOrderListClickListener, so the listener can read the updated state through selected, get
 * or isSortApplied.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;

import java.util.ArrayList;

public class SortOrderAdapter extends RecyclerView.Adapter<SortOrderAdapter.SheetViewHolder> {

    private ArrayList<KeyValueModel> sortTypes;
    private OnSortOrderListClickListener listener;
    /**
     * -1 means no sort has been chosen; otherwise it is the selected row's index. replaceAll does
     * not reset it.
     */
    private int lastPosition = -1;

    public SortOrderAdapter() {
        sortTypes = new ArrayList<>();
    }

    public void setOnSortOrderListClickListener(OnSortOrderListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sortList = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sort_item_sheet_adapter, parent, false);
        return new SheetViewHolder(sortList);
    }

    @Override
    public void onBindViewHolder(SheetViewHolder holder, int position) {
        KeyValueModel keyValueModel = sortTypes.get(position);
        // A selected row gets a checked radio, a selected title and an end arrow picked by isAsc.
        if (keyValueModel.isSelected()) {
            holder.radioButton.setChecked(true);
            holder.nameTextView.setSelected(true);
            holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    keyValueModel.isAsc() ? R.drawable.ic_sort_asc : R.drawable.ic_sort_desc, 0);
        } else {
            // Recycled holders may still carry a previous row's state and arrow, so an unselected
            // row clears both.
            holder.nameTextView.setSelected(false);
            holder.radioButton.setChecked(false);
            holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.nameTextView.setText(sortTypes.get(position).getValue());
        holder.setViewClickListener(new SheetViewHolder.OnViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Sorting runs before the listener call so that the listener sees the new
                // selection and direction.
                sort(position);
                if (listener != null) {
                    listener.onListClick(SortOrderAdapter.this, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sortTypes.size();
    }

    /**
     * For example, starting at -1, tapping row 2 selects it with asc false; tapping row 2 again
     * toggles asc to true; tapping row 0 deselects row 2 and selects row 0 with asc false. Both
     * position and lastPosition must be valid indexes.
     */
    public void sort(int position) {
        if (lastPosition > -1) {
            KeyValueModel previous = sortTypes.get(lastPosition);
            previous.setSelected(false);
        }
        KeyValueModel keyValueModel = sortTypes.get(position);
        // Re-tapping the same row flips the direction, while a different row always starts with
        // asc false.
        keyValueModel.setAsc(lastPosition == position ? !keyValueModel.isAsc() : false);
        keyValueModel.setSelected(true);
        notifyDataSetChanged();
        // Updated last because the line above compares against the previous value.
        lastPosition = position;
    }

    /**
     * Copies the types in without notifying and without resetting lastPosition, which may no
     * longer index the new list.
     */
    public void replaceAll(ArrayList<KeyValueModel> sortTypes) {
        this.sortTypes.clear();
        this.sortTypes.addAll(sortTypes);
    }

    /**
     * Returns -1 when no sort has been chosen.
     */
    public int selected() {
        return lastPosition;
    }

    public KeyValueModel get(int position) {
        return sortTypes.get(position);
    }

    public boolean isSortApplied(){
        return lastPosition > -1;
    }

    static class SheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextView nameTextView;
        private OnViewClickListener listener;

        SheetViewHolder(View itemView) {
            super(itemView);
            radioButton = ButterKnife.findById(itemView, R.id.rb_item);
            nameTextView = ButterKnife.findById(itemView, R.id.tv_title);
            itemView.setOnClickListener(this);
        }

        void setViewClickListener(OnViewClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onClick(v, getAdapterPosition());
        }

        interface OnViewClickListener {
            void onClick(View view, int position);
        }
    }

    /**
     * Passes the adapter so the handler can call get, selected or isSortApplied on it.
     */
    public interface OnSortOrderListClickListener {
        void onListClick(SortOrderAdapter adapter, int position);
    }
}
