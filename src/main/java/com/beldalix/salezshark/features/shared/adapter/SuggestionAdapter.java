/*
 * Shows SuggestionModel rows with their name and designation, backed directly by the caller's
 * list. A tap on a row's inner layout goes to the holder, then to a forwarding listener bound in
 * onBindViewHolder, and then to the public OnSuggestionClickListener with the adapter and the
 * adapter position. The listener is read when the tap happens, so it can be set at any time.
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

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.SuggestionModel;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the very list passed in, not a copy, so the caller's edits appear after a notify; the
     * list must be non-null.
     */
    private ArrayList<SuggestionModel> suggestionList;
    private Context mContext;
    /**
     * Public, so it can be assigned directly as well as through the setter; null simply drops
     * taps.
     */
    public OnSuggestionClickListener listener;

    public SuggestionAdapter(Context context, ArrayList<SuggestionModel> list) {
        mContext = context;
        suggestionList = list;
    }

    public void setOnSuggestionClickListener(OnSuggestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses this layout.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_adapter, parent, false);
        return new ItemSuggestionHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionModel model = suggestionList.get(position);
        // Only ItemSuggestionHolder is ever created, so every bind takes this branch.
        if (holder instanceof ItemSuggestionHolder) {
            ItemSuggestionHolder suggestionHolder = (ItemSuggestionHolder) holder;
            suggestionHolder.textSuggestionName.setText(model.getName());
            suggestionHolder.textSuggestionDesignation.setText(model.getDesignation());

            // Rebound on each bind, which replaces the forwarder left over from the holder's
            // previous row.
            suggestionHolder.setOnClickListener(new ItemSuggestionHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if(listener != null){
                        listener.onSuggestionClick(SuggestionAdapter.this, position);
                    }
                }
            });
        }
    }

    /**
     * Receives the adapter and the tapped adapter position, which the handler can use to look up
     * the matching model in its list.
     */
    public interface OnSuggestionClickListener{
        void onSuggestionClick(SuggestionAdapter adapter, int position);
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    /**
     * The click listener is attached to the inner layout rather than itemView, so only taps inside
     * that layout are reported.
     */
    private static class ItemSuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textSuggestionName, textSuggestionDesignation;
        private ImageView imageSuggestion;
        private LinearLayout linearLayout;
        private OnClickListener listener;

        public ItemSuggestionHolder(View itemView) {
            super(itemView);
            textSuggestionName = ButterKnife.findById(itemView, R.id.tv_suggestion_name);
            textSuggestionDesignation = ButterKnife.findById(itemView, R.id.tv_suggestion_designation);
            imageSuggestion = ButterKnife.findById(itemView, R.id.iv_suggestion);
            linearLayout = ButterKnife.findById(itemView, R.id.ll_item_suggestion);

            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // Reports the position at tap time, which can be NO_POSITION (-1) while a removal
                // is pending.
                listener.onClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }
}
