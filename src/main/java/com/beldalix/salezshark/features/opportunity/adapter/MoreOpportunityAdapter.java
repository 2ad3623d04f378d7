/*
 * Shows opportunity records in a RecyclerView, capped at a row limit given at construction, with a
 * loading row for any null entry. The adapter owns one ArrayList that the bulk methods fill, empty
 * or filter in place, and getOpportunities hands out that same object. Each bind fills the row's
 * text views from the model through OpportunityUtils and uses the label_empty string for missing
 * values. It also prefixes the amount with its currency symbol and starts an image load with a
 * generated text drawable. Clicks go from OpportunityViewHolder to a callback set on each bind,
 * then to the adapter's OnItemClickListener with the row's adapter position.
 */
package com.beldalix.salezshark.features.opportunity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

public class MoreOpportunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    /**
     * This is the upper bound for getItemCount, and the only constructor always overwrites it.
     */
    private int totalItemToShow = -1;
    private OnItemClickListener listener;
    private ArrayList<OpportunityModel> opportunities;


    public MoreOpportunityAdapter(Context context, int totalItemToShow) {
        this.context = context;
        opportunities = new ArrayList<>();
        this.totalItemToShow = totalItemToShow;
    }

    /**
     * None of the list-changing methods here notify the RecyclerView, so the display follows only
     * after the adapter is notified elsewhere.
     */
    public void addMore(ArrayList<OpportunityModel> opportunities) {
        this.opportunities.addAll(opportunities);
    }

    public void clear() {
        opportunities.clear();
    }

    /**
     * Keeps only the items whose id, read with -1L as the fallback, is absent from selectedIds;
     * each check is a linear contains, so the work grows with both list sizes.
     */
    public void deleteSelected(ArrayList<Long> selectedIds) {
        ArrayList<OpportunityModel> opportunityList = new ArrayList<>();
        for (int i = 0; i < opportunities.size(); i++) {
            if (!selectedIds.contains(OpportunityUtils.id(opportunities.get(i), -1L))) {
                opportunityList.add(opportunities.get(i));
            }
        }

        // The kept items are copied back into the same list object, so a list obtained from
        // getOpportunities stays current.
        opportunities.clear();
        opportunities.addAll(opportunityList);
    }

    public OpportunityModel get(int position) {
        // An empty list yields null instead of an index error, while a non-empty list is indexed
        // directly.
        return opportunities.size() > 0 ? opportunities.get(position) : null;
    }

    public ArrayList<OpportunityModel> getOpportunities() {
        return opportunities;
    }

    @Override
    public int getItemCount() {
        // Returns the smaller of the list size and the limit: with a limit of 10, 4 items give 4
        // and 25 items give 10.
        return opportunities.size() <= totalItemToShow ? opportunities.size() : totalItemToShow;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, such as one inside a list passed to addMore or replaceAll, selects the
        // loading row.
        return opportunities.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    public int lookUp(long id) {
        // This is a linear search for the first index whose id, read with -1L as the fallback,
        // equals the argument; it returns -1 when nothing matches or the list is null.
        int position = -1;
        if (opportunities != null) {
            for (int i = 0; i < opportunities.size(); i++) {
                if (OpportunityUtils.id(opportunities.get(i), -1L) == id) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OpportunityViewHolder) {

            OpportunityModel opportunity = opportunities.get(position);
            // This string is passed as the fallback to each OpportunityUtils.get call below, and
            // it is shown on its own when the amount is null.
            String defaultValue = context.getString(R.string.label_empty);
            OpportunityViewHolder opportunityViewHolder = (OpportunityViewHolder) holder;

            opportunityViewHolder.opportunityNameTextView.setText(OpportunityUtils.get(opportunity,
                    opportunity.getOpportunityName(), defaultValue));
            opportunityViewHolder.opportunityOwnerTextView.setText(OpportunityUtils.get(opportunity,
                    opportunity.getOpportunityOwner(), defaultValue));
            opportunityViewHolder.opportunityCreatedTextView.setText(OpportunityUtils.get(opportunity,
                    opportunity.getCreatedDate(), defaultValue));

            String amount = OpportunityUtils.get(opportunity, opportunity.getAmount());
            // A null amount shows the placeholder alone, without any currency symbol.
            if (amount != null) {

                // Amounts that the helper flags as scientific notation are rewritten through
                // convertToLong; in both branches the currency symbol is prefixed with no space.
                if (StringUtils.isScientificNotation(amount)) {
                    opportunityViewHolder.opportunityAmountTextView.setText
                            (opportunity.getAmount().getSymbol() + "" + StringUtils
                                    .convertToLong
                                            (amount) + "");
                } else {
                    opportunityViewHolder.opportunityAmountTextView.setText
                            (opportunity.getAmount().getSymbol() + "" + amount
                                    + "");
                }
            } else {
                opportunityViewHolder.opportunityAmountTextView.setText(defaultValue);
            }

            opportunityViewHolder.opportunityClosingDateTextView.setText(OpportunityUtils.get(opportunity,
                    opportunity.getClosingDate(), defaultValue));
            // The probability label comes first, and the percent suffix is appended even when the
            // placeholder text is shown.
            opportunityViewHolder.opportunityProbabilityTextView
                    .setText(context.getString(R.string.label_probability) +
                            OpportunityUtils.get(opportunity,
                                    opportunity.getProbability(), defaultValue)
                    + " %");

            opportunityViewHolder.opportunityAccountTextView.setText(OpportunityUtils.get(opportunity,
                    opportunity.getAccountName(), defaultValue));
            opportunityViewHolder.opportunityStageTextView.setText(OpportunityUtils.get(opportunity,
                    opportunity
                            .getPotentialStage(), defaultValue));

            // A 56 by 56 text drawable built from the opportunity is passed to the image loader
            // together with the image reference from OpportunityUtils.image.
            TextDrawable drawable = OpportunityUtils.generateTextDrawable
                    (opportunity, 56, 56);
            ImageLoaderUtils.loadImage(context, OpportunityUtils.image(opportunity), opportunityViewHolder
                    .opportunityImage, drawable);

            // A new callback is set on every bind, and it forwards the position read at click
            // time. The adapter listener is called without a null check, so setOnItemClickListener
            // has to run before any row is tapped.
            opportunityViewHolder.setOnClickListener(new OpportunityViewHolder.OnClickListener() {
                @Override
                public void onOpportunityClick(int pos) {
                    listener.onItemClick(MoreOpportunityAdapter.this, pos);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_ITEM:
                // attachToRoot is false, so the parent supplies layout params while RecyclerView
                // attaches the view itself.
                View opportunityItem = LayoutInflater.from(context).inflate(R.layout
                        .item_opportunity_adapter, parent, false);
                holder = new OpportunityViewHolder(opportunityItem);
                break;

            case TYPE_LOADING:
                View loadingItem = LayoutInflater.from(context).inflate(R.layout.item_load_more,
                        parent, false);
                holder = new LoadingViewHolder(loadingItem);
                break;
        }

        return holder;
    }

    public void remove(int position) {
        opportunities.remove(position);
    }

    public void replaceAll(ArrayList<OpportunityModel> items) {
        // Clearing and refilling keeps the same list instance that getOpportunities returned, so
        // earlier references see the new items.
        opportunities.clear();
        opportunities.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MoreOpportunityAdapter adapter, int position);
    }

    public static class OpportunityViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        //TextView
        private TextView opportunityNameTextView, opportunityOwnerTextView,
                opportunityCreatedTextView,
                opportunityClosingDateTextView,
                opportunityAmountTextView,
                opportunityProbabilityTextView,
                opportunityStageTextView,
                opportunityAccountTextView;

        //ImageView
        private ImageView opportunityImage;

        private LinearLayout parentLayout;

        private OnClickListener clickListener;

        public OpportunityViewHolder(View itemView) {
            super(itemView);

            // Both swipe directions are turned off, so this SwipeLayout row behaves as a plain
            // item that cannot be swiped.
            SwipeLayout swipeLayout = ButterKnife.findById(itemView, R.id
                    .opportunity_item_swipe_recycler);
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setLeftSwipeEnabled(false);

            opportunityImage = ButterKnife.findById(itemView, R.id
                    .civ_opportunity_image);
            opportunityNameTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_name);
            opportunityOwnerTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_owner_name);
            opportunityCreatedTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_created);
            opportunityClosingDateTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_closing_date);
            opportunityAmountTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_amount);
            opportunityProbabilityTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_probability);
            opportunityStageTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_stage);
            opportunityAccountTextView = ButterKnife.findById(itemView, R.id
                    .tv_opportunity_account);

            parentLayout = ButterKnife.findById(itemView, R.id.ll_parent);

            // Only the ll_parent layout listens for clicks, and taps reach the adapter through
            // onClick below.
            parentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects pending changes and can be RecyclerView.NO_POSITION for
            // a row that is being removed.
            if (clickListener != null) clickListener.onOpportunityClick(getAdapterPosition());
        }

        public void setOnClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnClickListener {
            void onOpportunityClick(int position);
        }
    }
}
