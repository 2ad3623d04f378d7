/*
 * Lists closed opportunities on the sales dashboard with no cap on the row count. Each bound row
 * shows the date, owner, opportunity name and a rupee amount, plus the owner photo or an initial
 * badge. replaceAll fills the list and onCreateViewHolder inflates the single row layout. Taps are
 * forwarded to the listener set through setOnClosedOppClickListener, tagged with
 * ClickedOn.SALES_DASHBOARD_CLOSED_OPP. That listener is called without a null check, so it must
 * be set before rows are tapped.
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
import com.beldalix.salezshark.features.dashboard.adapter.viewholder.ClosedOpportunityViewHolder;
import com.beldalix.salezshark.features.dashboard.model.DashboardStatsModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ClosedOpportunityAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<DashboardStatsModel> closedOpp;
  private OnClosedOppClickListener listener;

  public ClosedOpportunityAdapter(Context context) {
    this.context = context;
    this.closedOpp = new ArrayList<>();
  }

  /**
   * Returns null only for an empty list; otherwise an invalid position throws from ArrayList.get.
   */
  public DashboardStatsModel get(int position) {
    return closedOpp.size() > 0 ? closedOpp.get(position) : null;
  }

  @Override public int getItemViewType(int position) {
    return 0;
  }

  @SuppressLint("SetTextI18n")
  @Override public void onBindViewHolder(BaseViewHolder holder, int position) {
    DashboardStatsModel closedOppModel = closedOpp.get(position);
    if (holder instanceof ClosedOpportunityViewHolder) {
      final ClosedOpportunityViewHolder vh = (ClosedOpportunityViewHolder) holder;
      vh.closedOppDateTextView.setText(closedOppModel.getDate());
      vh.closedOppOwnerNameTextView.setText(closedOppModel.getOwnerName());
      vh.closedOppNameTextView.setText(closedOppModel.getOpportunityName());
      // The value is taken through longValue and passed to CommonUtils.longValueFormatter, and the
      // rupee sign is prepended to the formatted text.
      vh.closedOppAmountTextView.setText("₹" + CommonUtils.longValueFormatter(Long.valueOf(closedOppModel.getValue().longValue())));

      if (closedOppModel.getUserImageUrl() != null)
        ImageLoaderUtils.loadImage(context, closedOppModel.getUserImageUrl().toString(), vh.oppOwnerImageView);
      else {
        // No picture: show the owner's initial on a coloured square instead
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // The badge is 16 by 16, and a random Material colour is picked on every bind.
        TextDrawable.IShapeBuilder drawableColor = TextDrawable.builder()
            .beginConfig()
            .width(16)
            .height(16)
            .endConfig();

        TextDrawable drawable = drawableColor.buildRect(String.valueOf(closedOppModel.getUserNameInitial()).toUpperCase(), generator.getRandomColor());
        ImageLoaderUtils.loadImage(context, null, vh.oppOwnerImageView, drawable);
      }
      // Re-registered on each bind so a recycled holder always reports the row it currently shows.
      vh.setOnClickListener(new ClosedOpportunityViewHolder.OnClickListener() {
        @Override public void onClick(int position) {
          listener.onClosedOppClick(ClosedOpportunityAdapter.this, position,
              ClickedOn.SALES_DASHBOARD_CLOSED_OPP);
        }
      });
    }
  }

  @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(context).inflate(R.layout.item_closed_opp, parent, false);
    return new ClosedOpportunityViewHolder(v);
  }


  @Override public int getItemCount() {
    // Every item in the list is shown; a null list counts as empty.
    return closedOpp == null ? 0 : closedOpp.size();
  }

  /**
   * Changes the list in place without notifying, so the caller must refresh the RecyclerView
   * afterwards.
   */
  public void replaceAll(ArrayList<DashboardStatsModel> models) {
    closedOpp.clear();
    closedOpp.addAll(models);
  }

  public void setOnClosedOppClickListener(final OnClosedOppClickListener listener) {
    this.listener = listener;
  }

  public interface OnClosedOppClickListener {
    void onClosedOppClick(ClosedOpportunityAdapter closedOpportunityAdapter, int position, ClickedOn clickedOn);
  }
}
