/*
 * Feeds a RecyclerView with opportunity rows that can be swiped to reveal call, edit, email and
 * delete actions, plus an optional trailing progress row. A null entry in the row list stands for
 * the progress row: showLoadMore appends it, getItemViewType maps it to TYPE_LOADING, and
 * hideLoadMore removes it by its recorded index. Taps go from a view holder through a forwarding
 * listener set on each bind to the adapter's single OnItemClickListener, with the adapter position
 * and an action type. Selection is a list of row positions that binding reads to draw a checkbox,
 * and that deleteSelected and getSelectedOpportunityId read back.
 */
package com.beldalix.salezshark.features.opportunity.adapter;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.os.Handler;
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
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

public class OpportunityAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    private ArrayList<OpportunityModel> opportunities;
    private Context context;
    /**
     * Adapter positions of selected rows, kept in the order they were toggled on;
     * getSelectedOpportunityId returns ids in this same order.
     */
    private ArrayList<Integer> selectedItems;
    private OnItemClickListener listener;
    /**
     * One of TYPE_SOURCE, TYPE_STAGE or TYPE_NORMAL, fixed at construction; onBindViewHolder
     * switches on it, and a null value would throw there because Java's switch on a String
     * dereferences it.
     */
    private String filterType;
    /**
     * Only stored and reported back by isLoadMoreDisabled; nothing in this class acts on it, so
     * callers check it before calling showLoadMore.
     */
    private boolean disableLoadMore;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private ArrayList<OpportunityModel> original;
    /**
     * Index of the null progress entry in opportunities, or -1 when none is shown; isLoadMore and
     * hideLoadMore both test it against -1.
     */
    private int loadMorePosition = -1;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the adapter.
     */
    private Handler handler = new Handler();

    /**
     * Values accepted for filterType; TYPE_SOURCE and TYPE_NORMAL bind the same fields, while
     * TYPE_STAGE hides the stage label.
     */
    public static final String TYPE_SOURCE = "TYPE_SOURCE";
    public static final String TYPE_STAGE = "TYPE_STAGE";
    public static final String TYPE_NORMAL = "TYPE_NORMAL";

    public interface OnItemClickListener {

        enum Type {
            LIST_CLICK,
            LIST_LONG_CLICK,
            CALL,
            EDIT,
            EMAIL,
            DELETE,
            OPPORTUNITY_SOURCE,
            OPPORTUNITY_STAGE
        }

        void onClick(int position, Type type);

        void onLongClick(int position, Type type);
    }

    public static class OpportunityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView opportunityImage;
        private TextView opportunityNameTextView;
        private TextView opportunityOwnerTextView;
        private TextView opportunityCreatedTextView;
        private TextView opportunityClosingDateTextView;
        private TextView opportunityAmountTextView;
        private TextView opportunityProbabilityTextView;
        private TextView opportunityStageTextView;
        private TextView opportunityAccountTextView;
        private SwipeLayout swipeLayout;
        private ImageView optionsImageView;
        private LinearLayout parentLayout;
        private OnItemClickListener clickListener;

        /**
         * Sets up the swipe row in PullOut mode with action panels on both edges, but disables
         * right swiping. Taps on the surface, on the four action panels and on the stage label all
         * go to onClick; the surface alone also takes long presses.
         */
        public OpportunityViewHolder(View itemView) {
            super(itemView);
            swipeLayout = ButterKnife.findById(itemView, R.id.opportunity_item_swipe_recycler);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.ll_right_items));
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.ll_left_items));

            swipeLayout.setRightSwipeEnabled(false);

            swipeLayout.getSurfaceView().setOnClickListener(this);
            swipeLayout.getSurfaceView().setOnLongClickListener(this);
            swipeLayout.findViewById(R.id.ll_opportunity_call).setOnClickListener(this);
            swipeLayout.findViewById(R.id.ll_opportunity_edit).setOnClickListener(this);
            swipeLayout.findViewById(R.id.ll_opportunity_email).setOnClickListener(this);
            swipeLayout.findViewById(R.id.ll_opportunity_delete).setOnClickListener(this);

            opportunityImage = ButterKnife.findById(itemView, R.id.civ_opportunity_image);
            opportunityNameTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_name);
            opportunityOwnerTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_owner_name);
            opportunityCreatedTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_created);
            opportunityClosingDateTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_closing_date);
            opportunityAmountTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_amount);
            opportunityProbabilityTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_probability);
            opportunityStageTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_stage);
            opportunityAccountTextView = ButterKnife.findById(itemView, R.id.tv_opportunity_account);

            opportunityStageTextView.setOnClickListener(this);

            parentLayout = ButterKnife.findById(itemView, R.id.ll_parent);
        }

        public void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(View v) {
            swipeLayout.close();
            if (clickListener != null) {
                OnItemClickListener.Type type;
                switch (v.getId()) {
                    case R.id.ll_opportunity_call:
                        type = OnItemClickListener.Type.CALL;
                        break;

                    case R.id.ll_opportunity_edit:
                        type = OnItemClickListener.Type.EDIT;
                        break;

                    case R.id.ll_opportunity_email:
                        type = OnItemClickListener.Type.EMAIL;
                        break;

                    case R.id.ll_opportunity_delete:
                        type = OnItemClickListener.Type.DELETE;
                        break;

                    case R.id.tv_opportunity_stage:
                        type = OnItemClickListener.Type.OPPORTUNITY_STAGE;
                        break;

                    default:
                        type = OnItemClickListener.Type.LIST_CLICK;
                        break;
                }
                // getAdapterPosition is read at tap time, not at bind time, so the position stays
                // current after inserts or removals that shifted the row.
                clickListener.onClick(getAdapterPosition(), type);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onLongClick(getAdapterPosition(), OnItemClickListener.Type.LIST_LONG_CLICK);
            }
            // Returning false leaves the long press unconsumed, so Android may also deliver a
            // click to onClick when the finger lifts.
            return false;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int pos) {
        return R.id.opportunity_item_swipe_recycler;
    }

    public boolean isLoadMore() {
        return loadMorePosition > -1;
    }

    public void showLoadMore() {
        // The null element is what getItemViewType later turns into the progress row; the index is
        // saved so hideLoadMore can remove exactly that entry.
        opportunities.add(null);
        loadMorePosition = opportunities.size() - 1;
        // Posting delays the insert notification to a later turn of the handler's Looper, and
        // loadMorePosition is read when the runnable runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemInserted(loadMorePosition);
            }
        });
    }

    public void hideLoadMore() {
        // The bounds check skips removal when the list was replaced or cleared after showLoadMore
        // and the stored index no longer fits. For example, after replaceAll with an empty list
        // the index is out of range, so nothing is removed and loadMorePosition is also left
        // unchanged.
        if (loadMorePosition > -1 && loadMorePosition < opportunities.size()) {
            // loadMorePosition is an int, so this removes by index rather than searching for a
            // null element.
            opportunities.remove(loadMorePosition);
            notifyItemRemoved(loadMorePosition);
            loadMorePosition = -1;
        }
    }

    public void disableLoadMore(boolean isDisableLoadMore) {
        disableLoadMore = isDisableLoadMore;
    }

    public boolean isLoadMoreDisabled() {
        return disableLoadMore;
    }

    public void replaceAll(ArrayList<OpportunityModel> newOpportunities) {
        // Nothing is notified here or in addMore, clear, remove or either deleteSelected; callers
        // must notify. Passing the list from getOpportunities empties the adapter, because it is
        // cleared before the copy.
        opportunities.clear();
        opportunities.addAll(newOpportunities);
    }

    public void addMore(ArrayList<OpportunityModel> newOpportunities) {
        opportunities.addAll(newOpportunities);
    }

    /**
     * The parameter is an Integer, so selectedItems.remove(position) removes that value rather
     * than the element at index position; changing it to int would switch to removal by index. The
     * value is an adapter position, and the same number is used to refresh that row.
     */
    public void toggleSelection(Integer position) {
        if (selectedItems.contains(position)) {
            selectedItems.remove(position);
        } else {
            selectedItems.add(position);
        }
        notifyItemChanged(position);
    }

    public void clear() {
        opportunities.clear();
    }

    public void clearSelections() {
        selectedItems.clear();
        // Any row may be drawing the checkbox, so every row is rebound rather than only the old
        // positions.
        notifyDataSetChanged();
    }

    public int getSelection() {
        return selectedItems.size();
    }

    /**
     * Keeps each row whose index is not in selectedItems; contains(i) boxes i to an Integer, so
     * comparing index values works. selectedItems itself is left as it was, so the caller must
     * clear it before stale positions point at shifted rows.
     */
    public void deleteSelected() {
        ArrayList<OpportunityModel> newOpportunities = new ArrayList<>();
        for (int i = 0; i < opportunities.size(); i++) {
            if (!selectedItems.contains(i)) {
                newOpportunities.add(opportunities.get(i));
            }
        }
        opportunities.clear();
        opportunities.addAll(newOpportunities);
    }

    /**
     * Removes every row whose id is in the given list. Rows with no id are read as -1 and are
     * removed only when the list itself contains -1.
     */
    public void deleteSelected(ArrayList<Long> selectedOpportunities) {
        ArrayList<OpportunityModel> newOpportunities = new ArrayList<>();
        for (int i = 0; i < opportunities.size(); i++) {
            if (!selectedOpportunities.contains(OpportunityUtils.id(opportunities.get(i), -1l))) {
                newOpportunities.add(opportunities.get(i));
            }
        }
        opportunities.clear();
        opportunities.addAll(newOpportunities);
    }

    /**
     * Each selected position must point at a non-null model whose default id value parses as a
     * long; otherwise Long.parseLong throws NumberFormatException. For example, selections [3, 0]
     * give the ids of row 3 and then row 0.
     */
    public ArrayList<Long> getSelectedOpportunityId() {
        ArrayList<Long> selectedOpportunityId = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedOpportunityId.add(Long.parseLong(opportunities.get(selectedItems.get(i))
                    .getOpportunityId().getDefaultValue()));
        }
        return selectedOpportunityId;
    }

    public OpportunityAdapter(Context context, String filterType) {
        this.context = context;
        this.opportunities = new ArrayList<>();
        this.filterType = filterType;
        this.selectedItems = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the null progress entry yields TYPE_LOADING; every model row is TYPE_ITEM.
        return opportunities.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View opportunityView = LayoutInflater.from(context).inflate(R.layout.item_opportunity_adapter, parent, false);
                return new OpportunityViewHolder(opportunityView);
            case TYPE_LOADING:
                View view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                return new LoadingViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OpportunityViewHolder) {
            OpportunityModel opportunity = opportunities.get(position);
            String defaultText = context.getString(R.string.label_empty);
            OpportunityViewHolder opportunityViewHolder = (OpportunityViewHolder) holder;
            opportunityViewHolder.opportunityNameTextView.setText(OpportunityUtils.get(
                    opportunity, opportunity.getOpportunityName(), defaultText));
            opportunityViewHolder.opportunityOwnerTextView.setText(OpportunityUtils.get(
                    opportunity, opportunity.getOpportunityOwner(), defaultText));
            opportunityViewHolder.opportunityCreatedTextView.setText(OpportunityUtils.get(
                    opportunity, opportunity.getCreatedDate(), defaultText));
            // A missing amount gives the empty label; otherwise the currency symbol is prepended.
            // A value in scientific notation goes through StringUtils.convertToLong first, and any
            // other value is shown as it is.
            String amountValue = OpportunityUtils.get(opportunity, opportunity.getAmount());
            if (amountValue != null) {
                if (StringUtils.isScientificNotation(amountValue)) {
                    opportunityViewHolder.opportunityAmountTextView.setText(
                            String.format("%s", opportunity.getAmount().getSymbol())
                            + String.format("%s", StringUtils.convertToLong(amountValue)));
                } else {
                    opportunityViewHolder.opportunityAmountTextView.setText(
                            String.format("%s", opportunity.getAmount().getSymbol())
                                    + String.format("%s", amountValue));
                }
            } else {
                opportunityViewHolder.opportunityAmountTextView.setText(defaultText);
            }
            opportunityViewHolder.opportunityClosingDateTextView.setText(OpportunityUtils.get(
                    opportunity, opportunity.getClosingDate(), defaultText));
            // Shows the probability label, a space, the value (or 0 when it is missing) and a
            // percent sign.
            opportunityViewHolder.opportunityProbabilityTextView.setText(
                    context.getString(R.string.label_probability) + " "
                    + OpportunityUtils.get(opportunity, opportunity.getProbability(), "0")
                    + "%");

            // Because filterType never changes, a stage label hidden under TYPE_STAGE is never
            // shown again on a recycled view. A value other than the three constants sets neither
            // the account nor the stage text, so a recycled view keeps what it had.
            switch (filterType) {
                case TYPE_SOURCE:
                case TYPE_NORMAL:
                    opportunityViewHolder.opportunityAccountTextView.setText(
                            OpportunityUtils.get(opportunity, opportunity.getAccountName(),
                                    defaultText));
                    opportunityViewHolder.opportunityStageTextView.setText(
                            OpportunityUtils.get(opportunity, opportunity.getPotentialStage(),
                                    defaultText));
                    break;

                case TYPE_STAGE:
                    opportunityViewHolder.opportunityAccountTextView.setText(
                            OpportunityUtils.get(opportunity, opportunity.getAccountName(),
                                    defaultText));
                    opportunityViewHolder.opportunityStageTextView.setVisibility(View.GONE);
                    break;
            }

            // A selected row shows the checkbox in place of the image. Other rows load the
            // opportunity's image, passing a 56-by-56 text drawable built from the opportunity.
            if (selectedItems.contains(position)) {
                opportunityViewHolder.opportunityImage.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_blue_checkbox_pressed));
            } else {
                TextDrawable textDrawable = OpportunityUtils.generateTextDrawableRectangle(opportunity,
                        56, 56);
                ImageLoaderUtils.loadImage(context, OpportunityUtils.image(opportunity),
                        opportunityViewHolder.opportunityImage, textDrawable);
            }

            // A new forwarding listener is set on every bind and reads the adapter's listener
            // field only at tap time, so a listener set with setOnItemClickListener after binding
            // still gets the events.
            opportunityViewHolder.setClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int position, Type type) {
                    if (listener != null) {
                        listener.onClick(position, type);
                    }
                }

                @Override
                public void onLongClick(int position, Type type) {
                    if (listener != null) {
                        listener.onLongClick(position, type);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return (opportunities == null) ? 0 : opportunities.size();
    }

    public OpportunityModel get(int position) {
        // Returns null for an empty list and for the progress row; a position outside the range of
        // a non-empty list still throws IndexOutOfBoundsException.
        return opportunities.size() > 0 ? opportunities.get(position) : null;
    }

    /**
     * Linear scan returning the first index with a matching id, or -1. Rows without an id count as
     * -1, so lookUp(-1) can match such a row.
     */
    public int lookUp(long opportunityId) {
        if (opportunities != null) {
            for (int i = 0; i < opportunities.size(); i++) {
                if (OpportunityUtils.id(opportunities.get(i), -1l) == opportunityId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList<OpportunityModel> getOpportunities() {
        // Returns the adapter's own list, so changes made through it change the rows without any
        // notification.
        return opportunities;
    }

    /**
     * Does nothing while original is null. Otherwise original is copied into a new list sized to
     * it and then dropped, and that copy replaces the current rows before the whole list is
     * redrawn.
     */
    public void stopFilter() {
        if (original != null) {
            ArrayList<OpportunityModel> unfilteredOpportunities = new ArrayList<>(original.size());
            AppUtils.copy(original, unfilteredOpportunities);
            original = null;
            replaceAll(unfilteredOpportunities);
            notifyDataSetChanged();
        }
    }

    public void remove(int deletePosition) {
        // deletePosition is an int, so this removes the row by index; AppUtils.removePosition then
        // updates selectedItems for the removed position.
        opportunities.remove(deletePosition);
        AppUtils.removePosition(selectedItems, deletePosition);
    }
}
