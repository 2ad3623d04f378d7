/*
 * Binds a list of TabModel entries to rows that show each tab's name followed by its count, with
 * the text and icon switched to their selected look for selected tabs. The index field last
 * records which tab is treated as selected. The constructor seeds last from the models. A row
 * click goes from TabViewHolder to the adapter, which deselects the previous tab, selects the
 * clicked one and then notifies the external OnTabClickListener. Counts are changed by tab name
 * through lookUp, and resetTabs drops the tracked selection.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;

import java.util.ArrayList;

/**
 * Adapter for a row of selectable tabs, each with a name, a count and an icon
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

  private ArrayList<TabModel> tabs;
  private OnTabClickListener listener;
  /**
   * Index of the tab treated as selected, or -1 when none is tracked; the click handler and
   * resetTabs both use it to find the row to deselect and redraw.
   */
  private int last = -1;

  public TabAdapter(ArrayList<TabModel> tabs) {
    this.tabs = tabs;
    // If several models arrive already selected, the highest index wins, and only that one is
    // cleared by the next click or by resetTabs.
    for (int i = 0; i < tabs.size(); i++) {
      if (tabs.get(i).isSelected()) {
        last = i;
      }
    }
  }

  private int lookUp(String name) {
    for (int i = 0; i < tabs.size(); i++) {
      // Names are matched ignoring case and the first hit is returned, so with duplicate names
      // only the earliest tab is ever updated.
      if (tabs.get(i).getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  public void decrementCount(String name) {
    int position = lookUp(name);
    if (position > -1) {
      TabModel tab = tabs.get(position);
      // There is no lower bound here, so a count of 0 becomes -1.
      tab.setCount(tab.getCount() - 1);
      notifyItemChanged(position);
    }
  }

  public TabModel get(int position) {
    return tabs.get(position);
  }

  @Override
  public int getItemCount() {
    return tabs.size();
  }

  @Override
  public void onBindViewHolder(TabViewHolder holder, int position) {
    TabModel tab = tabs.get(position);
    // The label is the name, a space, then the count, for example "Leads 3".
    holder.tabTextView.setText(tab.getName() + " " + tab.getCount());
    if (tab.isSelected()) {
      holder.tabTextView.setSelected(true);
      holder.tabImageView.setImageResource(tab.getIconSelected());
    } else {
      holder.tabTextView.setSelected(false);
      holder.tabImageView.setImageResource(tab.getIconNormal());
    }
    holder.setOnClickListener(new TabViewHolder.OnClickListener() {

      @Override
      public void onClick(int position) {
        // The old tab is cleared before the new one is toggled, so clicking the already selected
        // tab leaves it selected: with last = 2, a click on 2 sets it to false and then flips it
        // back to true.
        if (last > -1) {
          tabs.get(last).setSelected(false);
          notifyItemChanged(last);
        }
        last = position;
        tabs.get(last).setSelected(!tabs.get(last).isSelected());
        notifyItemChanged(last);

        if (listener != null) {
          // The listener runs after both rows have been notified, so it sees the updated selection
          // state.
          listener.onTabClick(TabAdapter.this, position);
        }
      }
    });
  }

  @Override
  public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new TabViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tab_adapter, parent,
            false));
  }

  public void resetTabs() {
    // Clears only the tracked tab and redraws its row; nothing happens when no tab is tracked.
    if (last > -1) {
      tabs.get(last).setSelected(false);
      notifyItemChanged(last);
      last = -1;
    }
  }

  public void setCount(String name, int count) {
    int position = lookUp(name);
    if (position > -1) {
      tabs.get(position).setCount(count);
      notifyItemChanged(position);
    }
  }

  public void setOnTabClickListener(OnTabClickListener listener) {
    this.listener = listener;
  }

  public interface OnTabClickListener {

    void onTabClick(TabAdapter adapter, int position);
  }

  public static class TabModel {

    private String name;
    private int iconNormal, iconPressed, count;
    private boolean selected;

    public TabModel(String name, int iconNormal, int iconPressed) {
      this.name = name;
      this.iconNormal = iconNormal;
      this.iconPressed = iconPressed;
    }

    public int getCount() {
      return count;
    }

    public int getIconNormal() {
      return iconNormal;
    }

    public int getIconSelected() {
      // The selected icon is the iconPressed value passed to the constructor.
      return iconPressed;
    }

    public String getName() {
      return name;
    }

    public boolean isSelected() {
      return selected;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }
  }

  public static class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView tabTextView;
    ImageView tabImageView;
    OnClickListener listener;

    public TabViewHolder(View view) {
      super(view);
      tabTextView = ButterKnife.findById(view, R.id.tv_lti_tab);
      tabImageView = ButterKnife.findById(view, R.id.iv_lti_tab);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (listener != null) {
        // Passes the holder's current adapter position, which the adapter's click handler then
        // uses as the new selection index.
        listener.onClick(this.getAdapterPosition());
      }
    }

    public void setOnClickListener(OnClickListener listener) {
      this.listener = listener;
    }

    public interface OnClickListener {

      public void onClick(int position);
    }
  }
}
