/*
 * Shows a row holding a horizontal strip of suggestion cards and reports taps on its view-all
 * label to a listener. The constructor sets up the label click and the inner list with its own
 * SuggestionAdapter, so each holder owns one adapter, filled from a fixed list.
 */
package com.beldalix.salezshark.features.lead.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.SuggestionAdapter;
import com.beldalix.salezshark.features.shared.models.SuggestionModel;

import java.util.ArrayList;

public class LeadDetailSuggestionHolder extends BaseViewHolder implements View.OnClickListener {

    private OnClickListener listener;

    /**
     * Created once in the constructor and never reassigned by this class.
     */
    public SuggestionAdapter adapter;

    public LeadDetailSuggestionHolder(View view) {
        super(view);
        // The holder itself listens to the view-all label, and onClick turns the tap into a
        // SUGGESTIONS_ALL event.
        ButterKnife.findById(view, R.id.tv_detail_suggestion_view_all)
                .setOnClickListener(this);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView suggestionRecyclerView =
                ButterKnife.findById(view, R.id.rv_ld_suggestions);
        suggestionRecyclerView.setLayoutManager(layoutManager);
        // Every holder starts with the same five entries from getDummyDataSuggestions.
        adapter = new SuggestionAdapter(view.getContext(), getDummyDataSuggestions());
        suggestionRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new list of five SuggestionModel entries on each call, each passing the literal
     * "url" as its third argument.
     */
    private ArrayList<SuggestionModel> getDummyDataSuggestions(){
        ArrayList<SuggestionModel> suggestionModels = new ArrayList<>();
        suggestionModels.add(new SuggestionModel("Andsda Poam", "Manager", "url"));
        suggestionModels.add(new SuggestionModel("Kndsda Lam", "Director", "url"));
        suggestionModels.add(new SuggestionModel("Lndsda Seam", "Manager", "url"));
        suggestionModels.add(new SuggestionModel("Sndsda Tam", "Senior Manager", "url"));
        suggestionModels.add(new SuggestionModel("Wendsda Khoam", "Assistant", "url"));
        return suggestionModels;
    }

    @Override
    public void onClick(View v) {
        // A tap before setOnClickListener is dropped silently; otherwise the position sent is
        // getAdapterPosition() at tap time.
        if (listener != null) {
            listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.SUGGESTIONS_ALL);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
