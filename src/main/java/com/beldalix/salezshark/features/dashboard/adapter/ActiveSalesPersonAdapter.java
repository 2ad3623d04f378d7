/*
 * Shows up to five sales-person statistic rows on the dashboard. replaceAll fills the internal
 * list, onCreateViewHolder inflates one layout per row, and onBindViewHolder writes the owner
 * name, converted-lead count and opportunity count, then shows either the user photo or an initial
 * badge. Row taps go to the listener registered through setOnActiveSalesPersonClickListener. That
 * listener is called without a null check, so it must be set before any row can be tapped.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.dashboard.adapter.viewholder.ActiveSalesPersonItemViewHolder;
import com.beldalix.salezshark.features.dashboard.model.DashboardStatsModel;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ActiveSalesPersonAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<DashboardStatsModel> activeSalesPerson;
  private OnActiveSalesPersonClickListener listener;

  public ActiveSalesPersonAdapter(Context context) {
    this.context = context;
    this.activeSalesPerson = new ArrayList<>();
  }

  /**
   * Returns null only when the list is empty; on a non-empty list an out-of-range position still
   * reaches ArrayList.get and throws.
   */
  public DashboardStatsModel get(int position) {
    return activeSalesPerson.size() > 0 ? activeSalesPerson.get(position) : null;
  }

  /**
   * Every row shares one view type, so onCreateViewHolder never needs to look at viewType.
   */
  @Override public int getItemViewType(int position) {
    return 0;
  }

  @SuppressLint("SetTextI18n")
  @Override public void onBindViewHolder(BaseViewHolder holder, int position) {
    DashboardStatsModel activeSalesPersonModel = activeSalesPerson.get(position);
    if (holder instanceof ActiveSalesPersonItemViewHolder) {
      final ActiveSalesPersonItemViewHolder vh = (ActiveSalesPersonItemViewHolder) holder;
      vh.salesPersonNameTextView.setText(activeSalesPersonModel.getOwnerName());
      // Float.toString always prints a decimal part, so a converted count of 3 shows as 3.0, while
      // the opportunity count on the next line is cut to an int.
      vh.leadConvertedCountTextView.setText(Float.toString(activeSalesPersonModel.getLeadConvertedCount().floatValue()));
      vh.opportunityCountTextView.setText(Integer.toString(activeSalesPersonModel.getOpportunityCount().intValue()));
      if (activeSalesPersonModel.getUserImageUrl() != null)
        ImageLoaderUtils.loadImage(context, activeSalesPersonModel.getUserImageUrl().toString(), vh.salesPersonImage);
      else {
        // No picture: show the user's initial on a coloured square instead
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // The badge is 32 by 32, and a Material colour is picked at random on every bind, so a
        // rebound row can change colour.
        TextDrawable.IShapeBuilder drawableColor = TextDrawable.builder()
            .beginConfig()
            .width(32)
            .height(32)
            .endConfig();

        TextDrawable drawable =
            drawableColor.buildRect(String.valueOf(activeSalesPersonModel.getUserNameInitial()).toUpperCase(),
                generator.getRandomColor());
        ImageLoaderUtils.loadImage(context, null, vh.salesPersonImage, drawable);
      }
      // A fresh click listener is set on each bind so a recycled holder reports its current row;
      // the position comes from the holder.
      vh.setOnClickListener(new ActiveSalesPersonItemViewHolder.OnClickListener() {
        @Override public void onClick(int position) {
          listener.onActiveSalesPersonClick(ActiveSalesPersonAdapter.this, position,
              ClickedOn.TOP_FIVE_ACTIVE_SALES_PERSON);
        }
      });
    }
  }

  @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(context).inflate(R.layout.item_sdb_active_sales_person_item, parent, false);
    return new ActiveSalesPersonItemViewHolder(v);
  }

  /**
   * Caps the list at five rows: sizes 0 to 5 are returned as they are, and any size of 6 or more
   * gives sizeThreshold - 1, so 9 items still show 5.
   */
  @Override public int getItemCount() {
    final int sizeThreshold = 6;
    if (activeSalesPerson == null) return 0;

    if (activeSalesPerson.size() < sizeThreshold) return activeSalesPerson.size();
    return sizeThreshold - 1;
  }

  /**
   * Swaps the contents in place and does not notify the RecyclerView, so the caller must call a
   * notify method for the change to appear.
   */
  public void replaceAll(ArrayList<DashboardStatsModel> models) {
    activeSalesPerson.clear();
    activeSalesPerson.addAll(models);
  }

  public void setOnActiveSalesPersonClickListener(final OnActiveSalesPersonClickListener listener) {
    this.listener = listener;
  }

  public interface OnActiveSalesPersonClickListener {
    void onActiveSalesPersonClick(ActiveSalesPersonAdapter activeSalesPersonAdapter, int position,
        ClickedOn clickedOn);
  }
}
