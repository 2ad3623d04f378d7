/*
 * Feeds a RecyclerView with filter rows, one per ValueModel, each showing its field name styled by
 * state. The row at selectedPosition is pink and bold; other rows are black when their model is
 * dirty and grey otherwise. Each bound holder passes a tap through its own listener to the
 * adapter-level OnFilterClickListener with the tapped position. getDirty and lookUpField let
 * callers read back which filters changed and find a filter by its form field name.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.support.v4.content.ContextCompat;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private ArrayList<ValueModel> filters = new ArrayList<>();
    /**
     * Starts at 0 by default, so the first row is drawn as selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition;
    private OnFilterClickListener listener;

    public ValueModel get(int position) {
        return filters.get(position);
    }

    /**
     * Returns a new list holding the same model objects whose isDirty is true, kept in adapter
     * order; it is empty when none changed.
     */
    public ArrayList<ValueModel> getDirty(){
        ArrayList<ValueModel> valueModels = new ArrayList<>();
        for (ValueModel valueModel : filters){
            if (valueModel.isDirty()){
                valueModels.add(valueModel);
            }
        }
        return valueModels;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Matches case-insensitively and returns the first hit's index, or -1 when none matches; for
     * example "Status" finds a model whose form field name is "status". Entries with a null or
     * empty form field name are skipped.
     */
    public int lookUpField(String formFieldName){
        for (int index = 0; index < filters.size(); index++){
            ValueModel valueModel = filters.get(index);
            if (!TextUtils.isEmpty(valueModel.getFormFieldName())){
                if (valueModel.getFormFieldName().equalsIgnoreCase(formFieldName)){
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        ValueModel filter = filters.get(position);

        if (position == selectedPosition){
            holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.awesome_pink));
            holder.nameTextView.setTypeface(holder.nameTextView.getTypeface(), Typeface.BOLD);
        } else {
            if (filter.isDirty()){
                holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.black));
            } else {
                holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.cool_grey));
            }

            // Typeface.create gives the normal variant of the current face, which clears the bold
            // a recycled row may still carry from being selected.
            holder.nameTextView.setTypeface(Typeface.create(holder.nameTextView.getTypeface(), Typeface.NORMAL));
        }

        holder.nameTextView.setText(filter.getFieldName());

        // Rebinding replaces the holder's previous listener; the position handed on is the
        // holder's adapter position at tap time, not the bind-time position.
        holder.setOnClickListener(new FilterViewHolder.OnClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (listener != null){
                    listener.onFilterClick(FilterAdapter.this, position);
                }
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_adapter, parent, false);
        return new FilterViewHolder(itemView);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list do not
     * alter it; no change notification is sent here.
     */
    public void replaceAll(ArrayList<ValueModel> filters){
        this.filters.clear();
        this.filters.addAll(filters);
    }

    public void setOnFilterClickListener(OnFilterClickListener listener){
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTextView;

        private OnClickListener listener;

        private FilterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.onClick(v, getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(View v, int position);
        }
    }

    public interface OnFilterClickListener {
        void onFilterClick(FilterAdapter adapter, int position);
    }
}
