/*
 * Lets the user pick one reason from the picker values stored under the "reason_unqualified"
 * column and confirm it, adding a free-text comment when the reason is "Others". onCreateDialog
 * reads the title and a JSON-encoded PickListModel from the arguments. setupDialog then runs init,
 * which binds the views and the yes button, and initReasons, which loads the values through an Rx
 * subscription and adds one tag view per value to the flow layout. The chosen reason and the
 * decoded model go to a SingleChoiceListBottomSheet.ClickListener. The subscription is released in
 * onDestroyView and the listener in onDetach.
 */
package com.beldalix.salezshark.features.shared.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TextInputLayout;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReasonBottomSheet extends BottomSheetDialogFragment {
    public static final String ARG_SELECTED_MODEL = "selected_model";
    public static final String ARG_TITLE = "title_name";

    public SingleChoiceListBottomSheet.ClickListener listener;
    private EditText commentsEditText;
    private TextInputLayout commentsTextInput;
    private FlowLayout reasonFlowLayout;
    private ArrayList<PickListModel> reasonList = new ArrayList<>();
    /**
     * Decoded from ARG_SELECTED_MODEL in onCreateDialog and passed back unchanged as the first
     * argument of onDone.
     */
    private PickListModel selectedItem;
    /**
     * The tag view that is currently selected; its tag holds the PickListModel. Only one is
     * selected at a time because each click clears the previous one.
     */
    private TextView lastSelectedView;
    private String title;
    private Subscription reasonSubscription;

    /**
     * Marks each model checked when its value matches selectedValue, ignoring case, and unchecked
     * otherwise. It changes the given list in place and returns that same list.
     */
    private ArrayList<PickListModel> getSelectedPickList(String selectedValue, ArrayList<PickListModel> pickListModels) {
        for (int i = 0; i < pickListModels.size(); i++) {
            if (selectedValue.equalsIgnoreCase(pickListModels.get(i).getValue())) {
                pickListModels.get(i).setChecked(true);
            } else {
                pickListModels.get(i).setChecked(false);
            }
        }

        return pickListModels;
    }

    private void initReasons() {
        String columnName = "reason_unqualified";

        reasonSubscription = MasterTable.getPickerData(getContext(), columnName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> pickListModels) {
                        pickListModels = getSelectedPickList("", pickListModels);
                        // The field is replaced by the loaded list, so the tag views and
                        // reasonList refer to the same model objects.
                        reasonList = pickListModels;

                        for (int i = 0; i < reasonList.size(); i++) {
                            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_tag_text_view, null, false);
                            TextView reasonTv = v.findViewById(R.id.tv_tag);
                            reasonTv.setText(reasonList.get(i).getValue());
                            reasonTv.setTag(reasonList.get(i));
                            reasonTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (lastSelectedView != null)
                                        lastSelectedView.setSelected(false);

                                    v.setSelected(true);

                                    // Choosing "Others" in any letter case shows the comment
                                    // field, and any other choice hides it again; text already
                                    // typed stays in the field.
                                    commentsTextInput.setVisibility(((PickListModel) v.getTag()).getValue().equalsIgnoreCase("Others") ?
                                            View.VISIBLE : View.GONE);

                                    lastSelectedView = (TextView) v;
                                }
                            });

                            reasonFlowLayout.addView(v);
                        }
                    }
                });
    }

    public static ReasonBottomSheet newInstance(String title, String selectedModel) {
        ReasonBottomSheet bottomSheet = new ReasonBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_SELECTED_MODEL, selectedModel);
        args.putString(ARG_TITLE, title);
        bottomSheet.setArguments(args);
        return bottomSheet;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_reason, null);
        dialog.setContentView(contentView);
        init(dialog, contentView);
        // init must run first because it assigns reasonFlowLayout and commentsTextInput, which the
        // loading callback uses.
        initReasons();
    }

    public void init(final Dialog dialog, View v) {
        reasonFlowLayout = v.findViewById(R.id.fl_reason);
        commentsTextInput = v.findViewById(R.id.til_other_reason);

        TypefaceTextView bottomSheetTitle = v.findViewById(R.id.bottom_sheet_title);
        // title is already set at this point because the dialog fragment calls onCreateDialog
        // before setupDialog.
        bottomSheetTitle.setText(title);

        commentsEditText = v.findViewById(R.id.et_other_reason);

        // Set close listener
        ImageView ivClose = v.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReasonBottomSheet.this.dismiss();
            }
        });

        Button yesBtn = v.findViewById(R.id.btn_yes);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a chosen tag and a listener are needed; if either is missing, the sheet
                // stays open and shows the reason prompt as a toast.
                if (lastSelectedView != null && listener != null) {
                    PickListModel pickList = (PickListModel) lastSelectedView.getTag();

                    // Only "Others" uses the three-argument onDone with the comment text, which
                    // may be empty; every other reason uses the two-argument form.
                    if (pickList.getValue().equalsIgnoreCase("Others")) {
                        listener.onDone(selectedItem, pickList, commentsEditText.getText().toString());
                    } else {
                        listener.onDone(selectedItem, pickList);
                    }

                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.label_bottom_sheet_reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog_TransparentBackground);

        if (getArguments() != null) {
            // Gson decodes the JSON string from newInstance into the model that onDone returns;
            // title stays null if the caller passed none.
            selectedItem = new com.google.gson.Gson().fromJson(getArguments().getString(ARG_SELECTED_MODEL), PickListModel.class);
            title = getArguments().getString(ARG_TITLE);
        }

        return bottomSheetDialog;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late result from adding tag views after the view is gone; the null
        // check covers a view destroyed before initReasons ran.
        if (reasonSubscription != null) {
            reasonSubscription.unsubscribe();
            reasonSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    public void setOnClickListener(SingleChoiceListBottomSheet.ClickListener l) {
        listener = l;
    }

}
