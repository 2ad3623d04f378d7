/*
 * Shows a titled bottom sheet of pick-list items. The user picks one entry and confirms it with a
 * done button. newInstance stores the title and a JSON copy of the items in the arguments.
 * onCreateDialog reads them back, setupDialog inflates the layout and calls init to build the
 * adapter and wire the clicks, and onStart expands the sheet through the behavior captured in
 * setupDialog. The field selectedItem is shared by list clicks, the two stage buttons and the done
 * button, and its value at done time is what the listener receives.
 */
package com.beldalix.salezshark.features.shared.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.SingleChoiceListAdapter;
import com.beldalix.salezshark.features.shared.listener.OnItemClickListener;
import com.beldalix.salezshark.features.shared.models.PickListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class SingleChoiceListBottomSheet extends BottomSheetDialogFragment {

    public static final String ARG_TITLE = "title";
    public static final String ARG_ITEMS = "items";
    private String title;
    private ArrayList<PickListModel> items;
    private ClickListener clickListener;
    /**
     * Last item chosen by a list click or a stage button; stays null until one of those happens,
     * so onDone can receive null.
     */
    private PickListModel selectedItem;
    /**
     * Assigned in setupDialog and used in onStart, so setupDialog must run first.
     */
    private BottomSheetBehavior mBehavior;

    /**
     * Returns true when no item is checked, which also holds for an empty list; init uses it to
     * choose the closed lost default.
     */
    private boolean isNoneChecked() {

        boolean isNoneChecked = true;

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).isChecked()) {
                isNoneChecked = false;
                break;
            }
        }
        return isNoneChecked;
    }

    /**
     * Items are turned into a JSON string, so the sheet rebuilds its own list objects from the
     * arguments instead of holding the caller's instances.
     */
    public static SingleChoiceListBottomSheet newInstance(String title, ArrayList<PickListModel> items) {

        SingleChoiceListBottomSheet fragment = new SingleChoiceListBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ITEMS, new Gson().toJson(items));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the index of the first checked model, or 0 when none is checked; for checked flags
     * false, true, true it returns 1.
     */
    private int selectedItem(ArrayList<PickListModel> models) {

        int selectedItem = 0;

        for (int i = 0; i < models.size(); i++) {

            if (models.get(i).isChecked()) {
                selectedItem = i;
                break;
            }
        }

        return selectedItem;
    }

    /**
     * Requires at least nine items, because index 8 is read directly. Nothing changes when
     * isClicked is false; every caller passes true. The adapter's setAllUnChecked runs before item
     * 8 is marked checked, and the text colors swap so the selected button shows white.
     */
    private void setClosedLost(boolean isClicked, AppCompatButton closedWon, AppCompatButton closedLost,
                               SingleChoiceListAdapter adapter) {

        if (isClicked) {

            closedLost.setSelected(true);

            if (closedWon.isSelected()) {
                closedWon.setSelected(false);
            }

            closedLost.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.white));
            closedWon.setTextColor(getActivity().getResources().getColor(R.color.closed_won));

            adapter.setAllUnChecked();
            items.get(8).setChecked(true);
            selectedItem = items.get(8);
        }
    }

    /**
     * Requires at least 8 items, because index 7 is read directly. The Closed Lost button is
     * deselected so only one of the two buttons shows as selected.
     */
    private void setClosedWon(boolean isClicked, AppCompatButton closedWon, AppCompatButton closedLost,
                              SingleChoiceListAdapter adapter) {

        if (isClicked) {

            closedWon.setSelected(true);
            adapter.setAllChecked();

            if (closedLost.isSelected()) {
                closedLost.setSelected(false);
            }

            closedWon.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.white));
            closedLost.setTextColor(getActivity().getResources().getColor(R.color.closed_lost));
            // Item 7 is marked checked after the adapter's setAllChecked call and becomes the item
            // passed to onDone.
            items.get(7).setChecked(true);
            selectedItem = items.get(7);
        }
    }


    public void init(final Dialog dialog, View contentView) {
        TextView title = contentView.findViewById(R.id.tv_title);
        TextView done = contentView.findViewById(R.id.tv_done);
        AppCompatButton closedWon = contentView.findViewById(R.id.closed_won);
        AppCompatButton closedLost = contentView.findViewById(R.id.closed_lost);

        title.setText(this.title);

        RecyclerView recyclerView = contentView.findViewById(R.id.rv_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        SingleChoiceListAdapter adapter = new SingleChoiceListAdapter(items, getContext(), this.title, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                selectedItem = items.get(position);

                // An "Un Qualified" choice, with case ignored, hands off to ReasonBottomSheet with
                // this sheet's listener and a JSON copy of the item. It then closes this sheet at
                // once, without calling onDone.
                if (selectedItem.getValue().equalsIgnoreCase("Un Qualified")) {

                    ReasonBottomSheet bottomSheet = ReasonBottomSheet.newInstance(selectedItem.getValue(), new Gson().toJson(selectedItem));
                    bottomSheet.setOnClickListener(clickListener);
                    bottomSheet.show(getFragmentManager(), "unqualified_reasons");
                    dismiss();
                }
            }
        });

        closedWon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClosedWon(true, closedWon, closedLost, adapter);
            }
        });

        closedLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClosedLost(true, closedWon, closedLost, adapter);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an exact "Closed Lost" value opens the reason sheet here; onDone below
                // still runs and this sheet is dismissed either way.
                if (selectedItem != null) {

                    if (selectedItem.getValue().equals("Closed Lost")) {

                        ReasonBottomSheet bottomSheet = ReasonBottomSheet.newInstance(selectedItem.getValue(), new Gson().toJson(selectedItem));
                        bottomSheet.setOnClickListener(clickListener);
                        bottomSheet.show(getFragmentManager(), "unqualified_reasons");
                    }
                }

                if (clickListener != null) {
                    clickListener.onDone(selectedItem);
                }

                dialog.dismiss();
            }
        });

        // Stage buttons are shown only for the "Opportunity Stage" title.
        closedWon.setVisibility(this.title.equals("Opportunity Stage") ? View.VISIBLE : View.GONE);
        closedLost.setVisibility(this.title.equals("Opportunity Stage") ? View.VISIBLE : View.GONE);

        // Other titles mark the first checked row, or row 0, in the adapter; the opportunity stage
        // list uses the buttons instead.
        if (!this.title.equals("Opportunity Stage")) {
            adapter.setLastCheckedPosition(selectedItem(items));
        }

        // Restores the button state from the incoming data: item 7 checked selects closed won, and
        // nothing checked selects closed lost. At most one runs, because setClosedWon leaves item
        // 7 checked, so isNoneChecked then returns false.
        if (this.title.equals("Opportunity Stage") && (items.get(7).isChecked())) {
            setClosedWon(true, closedWon, closedLost, adapter);
        }

        if (this.title.equals("Opportunity Stage") && (isNoneChecked())) {
            setClosedLost(true, closedWon, closedLost, adapter);
        }

        // The adapter is attached only after the steps above have set its state.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = new BottomSheetDialog(Objects.requireNonNull(getContext()),
                R.style.BottomSheetDialog_TransparentBackground);

        // The fragment calls onCreateDialog before setupDialog, so init sees the title and items
        // read here.
        if (getArguments() != null) {

            title = getArguments().getString(ARG_TITLE, "");
            // TypeToken keeps the generic element type, which Gson needs to build PickListModel
            // objects rather than maps.
            Type type = new TypeToken<ArrayList<PickListModel>>() {
            }.getType();
            items = new Gson().fromJson(getArguments().getString(ARG_ITEMS), type);

        }

        return dialog;
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so a listener has to be set again for a later attach.
        clickListener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully instead of at its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_single_choice_list, null);
        dialog.setContentView(contentView);

        init(dialog, contentView);

        // The behavior is taken from the content view's parent, the sheet container made by
        // BottomSheetDialog, so it exists only after setContentView.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
    }

    /**
     * This sheet itself calls only the one-argument onDone; the same listener is also handed to
     * ReasonBottomSheet.
     */
    public interface ClickListener {

        void onDone(PickListModel item);

        void onDone(PickListModel item, PickListModel secondItem);

        void onDone(PickListModel item, PickListModel secondItem, String reason);
    }
}
