/*
 * Lists task filters as text rows: the selected index is drawn pink and bold, and the others are
 * drawn black when dirty or grey otherwise. Callers load data with replaceAll and choose the
 * highlight with setSelectedPosition; neither calls a notify method. Each click reports the
 * adapter and the clicked position to an optional OnMyTasksFilterClickListener, which can read the
 * filter back through get.
 */
package com.beldalix.salezshark.features.mytask.adapter;

import android.support.v4.content.ContextCompat;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.network.response.mytasks.MyTasksFilterResponseDataModel;

import java.util.ArrayList;

public class MyTasksFilterAdapter extends RecyclerView.Adapter<MyTasksFilterAdapter.MyTasksFilterViewHolder> {

    private ArrayList<MyTasksFilterResponseDataModel> filters;
    private OnMyTasksFilterClickListener listener;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called; a value
     * outside the list highlights no row.
     */
    private int selectedPosition;

    public MyTasksFilterAdapter() {
        filters = new ArrayList<>();
    }

    public MyTasksFilterResponseDataModel get(int position) {
        return filters.get(position);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(MyTasksFilterViewHolder holder, int position) {
        MyTasksFilterResponseDataModel filter = filters.get(position);
        if (position == selectedPosition) {
            holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.awesome_pink));
            holder.nameTextView.setTypeface(holder.nameTextView.getTypeface(), Typeface.BOLD);
        } else {
            if (filter.isDirty()) {
                holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.black));
            } else {
                holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.cool_grey));
            }
            // Creating a NORMAL typeface drops the bold that a reused holder may carry from the
            // selected row, while the selected branch adds bold to the current typeface.
            holder.nameTextView.setTypeface(Typeface.create(holder.nameTextView.getTypeface(), Typeface.NORMAL));
        }
        holder.nameTextView.setText(filter.getAssociatedFilterName());
        // A fresh callback is set on every bind; the position it reports is read from the holder
        // when the click happens.
        holder.setOnClickListener(new MyTasksFilterViewHolder.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (listener != null) {
                    listener.onFilterClick(MyTasksFilterAdapter.this, position);
                }
            }
        });
    }

    @Override
    public MyTasksFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_adapter, parent, false);
        return new MyTasksFilterViewHolder(itemView);
    }

    public void replaceAll(ArrayList<MyTasksFilterResponseDataModel> newFilters) {
        this.filters.clear();
        this.filters.addAll(newFilters);
    }

    public void setOnFilterClickListener(OnMyTasksFilterClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public interface OnMyTasksFilterClickListener {
        void onFilterClick(MyTasksFilterAdapter adapter, int position);
    }

    public static class MyTasksFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Package-private so that ButterKnife's binding can assign it in bind.
         */
        TextView nameTextView;
        private OnClickListener listener;

        private MyTasksFilterViewHolder(View itemView) {
            super(itemView);
            // Fills nameTextView through the matching ButterKnife binding.
            ButterKnife.bind(this, itemView);
            // Unlike the task list, the whole item view takes the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                listener.onClick(view, getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(View view, int position);
        }
    }
}
