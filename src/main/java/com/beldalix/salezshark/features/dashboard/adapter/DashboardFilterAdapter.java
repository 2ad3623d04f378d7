/*
 * Draws a row of dashboard filter names with one of them highlighted. replaceAll sets the names,
 * setSelectedPosition picks the highlighted index, and onBindViewHolder shows the selected name in
 * bold pink and the rest in normal grey. A tap on a row goes from the holder to the listener
 * registered through setOnFilterClickListener. Changing the selection does not redraw the rows by
 * itself, so the caller must notify the adapter as well.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldalix.salezshark.R;

import java.util.ArrayList;

public class DashboardFilterAdapter extends RecyclerView.Adapter<DashboardFilterAdapter.DashboardFilterViewHolder> {
  private ArrayList<String> filters = new ArrayList<>();
  private OnDashboardFilterClickListener listener;
  /**
   * Starts at 0, so the first filter shows as selected until setSelectedPosition is called.
   */
  private int selectedPosition;

  public String get(int position) {
    return filters.get(position);
  }

  @Override public DashboardFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_adapter, parent, false);
    return new DashboardFilterViewHolder(v);
  }

  @Override public void onBindViewHolder(DashboardFilterViewHolder holder, int position) {
    String name = filters.get(position);

    if (position == selectedPosition) {
      holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.awesome_pink));
      holder.nameTextView.setTypeface(holder.nameTextView.getTypeface(), Typeface.BOLD);
    } else {
      holder.nameTextView.setTextColor(ContextCompat.getColor(holder.nameTextView.getContext(), R.color.cool_grey));
      // A recycled holder may still carry the bold face from an earlier bind, so a normal face is
      // built from the current one to clear the bold.
      holder.nameTextView.setTypeface(Typeface.create(holder.nameTextView.getTypeface(), Typeface.NORMAL));
    }
    holder.nameTextView.setText(name);
    // Replaced on every bind so the callback is always tied to this adapter; the position comes
    // from getAdapterPosition at click time.
    holder.setOnClickListener(new DashboardFilterViewHolder.OnClickListener() {
      @Override public void onClick(View view, int position) {
        if (listener != null) listener.onFilterClick(DashboardFilterAdapter.this, position);
      }
    });
  }

  @Override public int getItemCount() {
    return filters.size();
  }

  public void replaceAll(ArrayList<String> filters) {
    this.filters.clear();
    this.filters.addAll(filters);
  }

  public void setOnFilterClickListener(OnDashboardFilterClickListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the index only; rows keep their old look until they are bound again after a notify.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  public interface OnDashboardFilterClickListener {
    void onFilterClick(DashboardFilterAdapter dashboardFilterAdapter, int position);
  }

  public static class DashboardFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.tv_filter_name) TextView nameTextView;
    private OnClickListener listener;

    private DashboardFilterViewHolder(View itemView) {
      super(itemView);
      // ButterKnife fills nameTextView through the matching ViewBinding class before the click
      // listener is attached to the whole row.
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      if (listener != null) listener.onClick(v, getAdapterPosition());
    }

    public void setOnClickListener(OnClickListener listener) {
      this.listener = listener;
    }

    public interface OnClickListener {
      void onClick(View view, int position);
    }
  }
}
