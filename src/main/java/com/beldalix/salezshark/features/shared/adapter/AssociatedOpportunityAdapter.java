/*
 * Backs a RecyclerView of opportunities that can be capped to a fixed number of rows, and shows
 * null entries as a "load more" row. getItemViewType chooses the row kind by whether the entry is
 * null. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the
 * opportunity card, formatting the amount and probability before display. A tap on a row goes from
 * the parent layout to the holder's OnClickListener, then to the adapter's OnItemClickListener
 * along with the adapter position. addMore and replaceAll change the list without any notify call,
 * so the caller must refresh the RecyclerView.
 */
package com.beldalix.salezshark.features.shared.adapter;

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
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

/**
 * Extends RecyclerView.Adapter directly, so the loading holder and the opportunity holder are both
 * handled as plain RecyclerView.ViewHolder.
 */
public class AssociatedOpportunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Entries may be null, and a null entry is drawn as the loading row.
     */
    private ArrayList<OpportunityModel> opportunities;
    private Context context;
    /**
     * -1 means no cap, but the constructor always overwrites this default with its argument.
     */
    private int totalItemToShow = -1;
    private OnItemClickListener listener;

    public AssociatedOpportunityAdapter(Context context, int totalItemToShow) {
        this.context = context;
        this.totalItemToShow = totalItemToShow;
        opportunities = new ArrayList<>();
    }

    public void addMore(ArrayList<OpportunityModel> list) {
        opportunities.addAll(list);
    }

    public OpportunityModel get(int position) {
        // Returns null for an empty list or a loading placeholder; an out-of-range position on a
        // non-empty list throws IndexOutOfBoundsException.
        return opportunities.size() > 0 ? opportunities.get(position) : null;
    }

    // A non-negative totalItemToShow caps the number of rows shown
    @Override
    public int getItemCount() {
        // For example, 8 opportunities with totalItemToShow 5 give 5 rows and with -1 give 8 rows,
        // while 3 opportunities with a cap of 5 give 3 rows; a cap of 0 shows nothing.
        return opportunities == null ? 0 : totalItemToShow > -1 && opportunities.size() > totalItemToShow ? totalItemToShow : opportunities.size();
    }

    @Override
    public int getItemViewType(int position) {
        return opportunities.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AssociatedOpportunityViewHolder) {
            final OpportunityModel opportunity = opportunities.get(position);
            final String NOT_AVAILABLE = context.getString(R.string.label_empty);

            final AssociatedOpportunityViewHolder oppHolder = (AssociatedOpportunityViewHolder) holder;

            // Each text field goes through OpportunityUtils.get, with the label_empty string as
            // the fallback for a missing value.
            oppHolder.name.setText(OpportunityUtils.get(opportunity, opportunity.getOpportunityName(), NOT_AVAILABLE));
            oppHolder.ownerName.setText(OpportunityUtils.get(opportunity, opportunity.getOwner(), NOT_AVAILABLE));
            oppHolder.createdDate.setText(OpportunityUtils.get(opportunity, opportunity.getCreatedDate(), NOT_AVAILABLE));

            // This two-argument form has no fallback, and a null result is what selects the
            // NOT_AVAILABLE branch below.
            String rawAmount = OpportunityUtils.get(opportunity, opportunity.getAmount());
            if (rawAmount != null) {
                // An amount written in scientific notation, such as 1.5E7, goes through
                // convertToLong before display; any other text is shown as returned.
                String amount = StringUtils.isScientificNotation(rawAmount) ? StringUtils.convertToLong(rawAmount) : rawAmount;
                // The currency symbol from the amount object goes in front of the number with no
                // space between them.
                oppHolder.amount.setText(opportunity.getAmount().getSymbol() + "" + amount);
            } else {
                oppHolder.amount.setText(NOT_AVAILABLE);
            }

            oppHolder.oppClosing.setText(OpportunityUtils.get(opportunity, opportunity.getClosingDate(), NOT_AVAILABLE));

            // The label and the percent sign are always added, so a missing probability shows the
            // fallback text followed by "%".
            String probability = context.getString(R.string.label_probability) + OpportunityUtils.get(opportunity, opportunity.getProbability(), NOT_AVAILABLE) + "%";
            oppHolder.probability.setText(probability);
            oppHolder.account.setText(OpportunityUtils.get(opportunity, opportunity.getAccountName(), NOT_AVAILABLE));
            oppHolder.oppStage.setText(OpportunityUtils.get(opportunity, opportunity.getPotentialStage(), NOT_AVAILABLE));

            // A 48 by 48 TextDrawable built from the opportunity, passed to the image loader along
            // with the opportunity's image and the target view.
            TextDrawable drawable = OpportunityUtils.generateTextDrawable(opportunity, 48, 48);
            ImageLoaderUtils.loadImage(context, OpportunityUtils.image(opportunity), oppHolder.userIcon, drawable);

            // Each bind replaces this listener, so a recycled holder reports through the current
            // adapter listener; the position passed on is the holder's adapter position at tap
            // time.
            oppHolder.setOnClickListener(new AssociatedOpportunityViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onItemClick(AssociatedOpportunityAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_associated_opportunity_adapter, parent, false);
                return new AssociatedOpportunityViewHolder(v);
            }
            case TYPE_LOADING: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                return new LoadingViewHolder(v);
            }
        }
        // Reached only for a view type other than the two that getItemViewType produces.
        return null;
    }

    /**
     * Keeps the same list object and, like addMore, does not notify.
     */
    public void replaceAll(ArrayList<OpportunityModel> list) {
        opportunities.clear();
        opportunities.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AssociatedOpportunityAdapter adapter, int position);
    }

    public static class AssociatedOpportunityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView userIcon;

        private TextView ownerName, name, amount, probability, oppClosing, createdDate, account, oppStage;

        private LinearLayout linearLayout;

        private OnClickListener listener;


        public AssociatedOpportunityViewHolder(View view) {
            super(view);

            userIcon = ButterKnife.findById(view, R.id.civ_opportunity_image);
            oppClosing = ButterKnife.findById(view, R.id.tv_opportunity_closing_date);
            oppStage = ButterKnife.findById(view, R.id.tv_opportunity_stage);
            name = ButterKnife.findById(view, R.id.tv_opportunity_name);
            ownerName = ButterKnife.findById(view, R.id.tv_opportunity_owner_name);
            account = ButterKnife.findById(view, R.id.tv_opportunity_account);
            createdDate = ButterKnife.findById(view, R.id.tv_opportunity_created);
            amount = ButterKnife.findById(view, R.id.tv_opportunity_amount);
            probability = ButterKnife.findById(view, R.id.tv_opportunity_probability);

            linearLayout = ButterKnife.findById(view, R.id.ll_parent);
            // Only the parent layout receives taps; the image and text views have no listener of
            // their own.
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder has no
                // current adapter position, and that value is passed on unchanged.
                listener.onClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }
}
