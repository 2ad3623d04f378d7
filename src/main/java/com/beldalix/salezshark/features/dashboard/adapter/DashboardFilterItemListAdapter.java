/*
 * Shows dashboard filter values as a single-choice radio list that can be narrowed by a text
 * search. Each row binds a DashboardFilterValueListModel whose isChecked flag is the source of
 * truth. A radio change runs the shared radioListener, which keeps one option checked and then
 * reports the choice to the OnPickListClickListener. startFilter snapshots the full list into
 * original on the first search, filters that snapshot by key, and restores it and drops the
 * snapshot when the search text is emptied.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.dashboard.model.DashboardFilterValueListModel;
import com.beldalix.salezshark.utils.AppUtils;

import java.util.ArrayList;

public class DashboardFilterItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private ArrayList<DashboardFilterValueListModel> options;

  private OnPickListClickListener listener;
  private OnCheckedChangedListener radioListener;
  /**
   * Holds the full list while a search is active and is null otherwise; its presence tells
   * startFilter and the radio callback that a search is in progress.
   */
  private ArrayList<DashboardFilterValueListModel> original;
  private Context context;

  public DashboardFilterItemListAdapter(Context context) {
    this(context, new ArrayList<DashboardFilterValueListModel>());
  }

  /**
   * The given list is kept by reference, so replaceAll and changes to the checked flags write into
   * the caller's list.
   */
  public DashboardFilterItemListAdapter(Context context, ArrayList<DashboardFilterValueListModel> models) {
    this.context = context;
    this.options = models;
  }

  /**
   * Unchecks every entry in the snapshot.
   */
  private void clearOriginalSelection() {
    // Needs a non-null original; the radio callback calls it only after checking that.
    for (DashboardFilterValueListModel model : original) {
      model.setIsChecked(false);
    }
  }

  /**
   * Resets the visible list to defaults: entries keyed "All Team", "All User" or "This Year"
   * become checked and every other entry is unchecked.
   */
  public void clearSelection() {
    // Changes the flags only and does not notify, so rows on screen show the new state only after
    // a notify or rebind.
    for (DashboardFilterValueListModel model : options) {
      model.setIsChecked(model.getKey().equals("All Team") || model.getKey().equals("All User") ||
          model.getKey().equals("This Year"));
    }
  }

  public String get(int position) {
    return options.get(position).getKey();
  }

  public DashboardFilterValueListModel getItem(int position) {
    return options.get(position);
  }

  private ArrayList<DashboardFilterValueListModel> getFilteredList(ArrayList<DashboardFilterValueListModel> models, String search) {
    ArrayList<DashboardFilterValueListModel> filter = new ArrayList<>();
    for (DashboardFilterValueListModel option : models) {
      // Matches case-insensitively anywhere in the key: searching "year" among "This Year", "This
      // Month" and "Last Year" keeps "This Year" and "Last Year".
      boolean contains = option.getKey().toLowerCase().contains(search.toLowerCase());

      if (contains) {
        filter.add(option);
      }
    }

    return filter;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final DashboardFilterValueListModel model = options.get(position);
    if (holder instanceof PickListWithRadioViewHolder) {
      final PickListWithRadioViewHolder vh = (PickListWithRadioViewHolder) holder;
      vh.nameRadioButton.setText(model.getKey());
      // Removing the listener first means the programmatic setChecked below cannot trigger the
      // selection logic; the holder's onCheckedChanged then finds radioListener null and returns.
      vh.setOnCheckedChangeListener(null);
      vh.nameRadioButton.setChecked(model.getIsChecked());
      // radioListener belongs to the adapter, so every holder uses whichever listener was set
      // last; this works because the callback uses only the position it is given and adapter
      // fields.
      vh.setOnCheckedChangeListener(new OnCheckedChangedListener() {
        @Override public void onCheckedChanged(int position, boolean checked) {

          // While a search is active every option in the snapshot is unchecked first, so only the
          // option picked in the filtered view stays checked.
          if (original != null) clearOriginalSelection();
          // Keep a single checked option
          for (int i = 0; i < options.size(); i++) {
            DashboardFilterValueListModel model = options.get(i);
            // Only rows that change from checked to unchecked are redrawn; the tapped row already
            // shows its new state.
            if (model.getIsChecked() && position != i) {
              model.setIsChecked(false);
              notifyItemChanged(i);
            } else if (position == i) {
              model.setIsChecked(true);
            }
          }

          // The position must fall below the item count before it is passed on.
          if (listener != null && position < getItemCount()) {
            listener.onClick(DashboardFilterItemListAdapter.this, position, checked);
          }
        }
      });
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rb_picklist_adapter, parent, false);
    return new PickListWithRadioViewHolder(v);
  }

  @Override public int getItemCount() {
    return options.size();
  }

  public void replaceAll(ArrayList<DashboardFilterValueListModel> models) {
    this.options.clear();
    this.options.addAll(models);
  }

  public void setOnPickerClickListener(OnPickListClickListener listener) {
    this.listener = listener;
  }

  private void setFilter(ArrayList<DashboardFilterValueListModel> filter) {
    replaceAll(filter);
    notifyDataSetChanged();
  }

  public void startFilter(String text) {
    final ArrayList<DashboardFilterValueListModel> filterList;

    // The snapshot is taken only once per search session, so later keystrokes filter the full list
    // rather than the previous result.
    if (original == null) {
      original = new ArrayList<>();
      AppUtils.copy(options, original);
    }

    if (!TextUtils.isEmpty(text)) {
      filterList = getFilteredList(original, text);
    } else {
      // Empty search restores the full list
      filterList = new ArrayList<>();
      AppUtils.copy(original, filterList);
      // Dropping the snapshot makes the next non-empty search take a new one from the restored
      // list.
      original = null;
    }

    // setFilter clears options and refills it with filterList, then redraws every row with
    // notifyDataSetChanged.
    setFilter(filterList);
  }

  public interface OnCheckedChangedListener {
    void onCheckedChanged(int position, boolean checked);
  }

  public interface OnPickListClickListener {
    void onClick(DashboardFilterItemListAdapter pickListAdapter, int position, boolean checked);
  }

  public class PickListWithRadioViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.item_radio_picker_name) RadioButton nameRadioButton;

    private PickListWithRadioViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      nameRadioButton.setOnCheckedChangeListener(this);
    }

    private void setOnCheckedChangeListener(final OnCheckedChangedListener listener) {
      // This writes the adapter's shared field, not a per-holder one, which is why binding any row
      // replaces the callback for all rows.
      DashboardFilterItemListAdapter.this.radioListener = listener;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // getAdapterPosition gives the row's position at the moment of the change.
      if (radioListener != null) radioListener.onCheckedChanged(getAdapterPosition(), isChecked);
    }
  }
}
