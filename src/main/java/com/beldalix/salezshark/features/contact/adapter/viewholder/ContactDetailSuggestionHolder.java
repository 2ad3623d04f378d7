/*
 * Sets up a list item that shows a horizontal strip of suggestion entries and a "view all" link.
 * The constructor builds the strip's adapter from a fixed five-entry list and makes the holder the
 * link's click handler. A tap on the link is passed to the OnClickListener given through
 * setOnClickListener, with the holder's adapter position and the SUGGESTIONS_ALL event.
 */
package com.beldalix.salezshark.features.contact.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.SuggestionAdapter;
import com.beldalix.salezshark.features.shared.models.SuggestionModel;

import java.util.ArrayList;

public class ContactDetailSuggestionHolder extends BaseViewHolder implements View.OnClickListener {

    private OnClickListener listener;
    /**
     * Public so owning code can reach the strip's adapter; it is created once per holder in the
     * constructor, so every holder starts with the same entries.
     */
    public SuggestionAdapter adapter;

    public ContactDetailSuggestionHolder(View itemView) {
        super(itemView);

        TextView viewAll = ButterKnife.findById(itemView, R.id.tv_detail_suggestion_view_all);
        // Only the view-all link gets this holder as its listener, so onClick needs no check of
        // the view's id.
        viewAll.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = ButterKnife.findById(itemView, R.id.rv_ld_suggestions);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SuggestionAdapter(itemView.getContext(), getDummyDataSuggestions());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns a new list of five entries each time it is called, each built from a name, a title
     * and the literal "url".
     */
    private ArrayList<SuggestionModel> getDummyDataSuggestions() {
        ArrayList<SuggestionModel> suggestionModels = new ArrayList<>();
        suggestionModels.add(new SuggestionModel("Andsda Poam", "Manager", "url"));
        suggestionModels.add(new SuggestionModel("Kndsda Lam", "Director", "url"));
        suggestionModels.add(new SuggestionModel("Lndsda Seam", "Manager", "url"));
        suggestionModels.add(new SuggestionModel("Sndsda Tam", "Senior Manager", "url"));
        suggestionModels.add(new SuggestionModel("Wendsda Khoam", "Assistant", "url"));

        return suggestionModels;
    }

    @Override
    public void onClick(View view) {
        // Taps before setOnClickListener are dropped. getAdapterPosition yields
        // RecyclerView.NO_POSITION (-1) when the holder is unbound or its position awaits a layout
        // pass, so the receiver may get -1.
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
