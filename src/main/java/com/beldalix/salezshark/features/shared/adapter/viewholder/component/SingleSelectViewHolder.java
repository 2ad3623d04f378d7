/*
 * Shows one pick-list field of a form as a read-only text box that works like a button. A tap
 * reports the adapter position through OnClickListener.onClick so the owner can open a chooser,
 * and each bind takes the shown text from the field model. If a bind finds no default and an empty
 * value list, it calls onVisible instead so the owner can supply values. Inside
 * CreateOpportunityActivity, the accountName field is locked in edit or view mode; when creating,
 * binding it writes "0" as the default of every associatedContact model in the shared fields list.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder.component;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.opportunity.activity.CreateOpportunityActivity;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;

import java.util.ArrayList;

public class SingleSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private EditText valueEditText;
    private TextInputLayout inputHintLayout;
    private TextView errorTextView;
    private OnClickListener listener;

    public SingleSelectViewHolder(View itemView) {
        super(itemView);
        valueEditText = ButterKnife.findById(itemView, R.id.et_ctv_input);
        inputHintLayout = ButterKnife.findById(itemView, R.id.til_ctv);
        errorTextView = ButterKnife.findById(itemView, R.id.tv_ctv_error);
    }

    public void onBindViewHolder(Context context, ValueModel field, boolean isViewMode, ArrayList<ValueModel> fields) {
        // Every bind resets the input to a tap-only, non-typing state and clears the text, because
        // a recycled holder still has the previous row's listener and text.
        valueEditText.setInputType(InputType.TYPE_NULL);
        valueEditText.setFocusable(false);
        valueEditText.setFocusableInTouchMode(false);
        valueEditText.setClickable(true);
        valueEditText.setOnClickListener(this);
        valueEditText.setText(null);
        // With a default and a non-empty value list, the default is resolved to a pick-list entry,
        // whose value is stored in value2 and shown. If no entry is returned, the text stays empty
        // and value2 is left as it was.
        if (!TextUtils.isEmpty(field.getDefaultValue()) && field.getValues() != null && field.getValues().size() > 0) {
            PickListModel picklistValue = LeadUtils.getSelected(field.getDefaultValue(), field.getValues());
            if (picklistValue != null) {
                field.setValue2(picklistValue.getValue());
                valueEditText.setText(field.getValue2());
            }
        } else {
            // This branch runs when the default is empty or the list is null or empty. An empty
            // but non-null list asks the owner to fill it through onVisible. A null list, or no
            // listener, falls through to showing value2 if it is set.
            if (field.getValues() != null && field.getValues().size() == 0 && listener != null) {
                listener.onVisible(getAdapterPosition());
            } else if (!TextUtils.isEmpty(field.getValue2())) {
                valueEditText.setText(field.getValue2());
            }

        }
        // The mandatory mark is used only outside view mode, and the resource text is parsed as
        // HTML.
        if (!isViewMode && !TextUtils.isEmpty(field.getIsMandatory()) && field.getIsMandatory().equalsIgnoreCase("Y")) {
            inputHintLayout.setHint(Html.fromHtml(context.getString(R.string.label_mandatory_mark, field.getFieldName())));
        } else {
            inputHintLayout.setHint(field.getFieldName());
        }
        if (context instanceof CreateOpportunityActivity) {
            CreateOpportunityActivity activity = (CreateOpportunityActivity) context;
            // Only when editing an opportunity (extras hold the opportunity JSON and mode EDIT or
            // VIEW) does accountName become non-clickable.
            if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey(CreateOpportunityActivity.BUNDLE_KEY_OPPORTUNITY_JSON) && activity.getIntent().getExtras().containsKey(CreateOpportunityActivity.BUNDLE_KEY_MODE)) {
                int mode = activity.getIntent().getExtras().getInt(CreateOpportunityActivity.BUNDLE_KEY_MODE);
                if (mode == CreateOpportunityActivity.EDIT || mode == CreateOpportunityActivity.VIEW) {
                    if (field.getFormFieldName() != null && field.getFormFieldName().equalsIgnoreCase("accountName")) {
                        valueEditText.setClickable(false);
                        valueEditText.setOnClickListener(null);
                    }
                }
            } else {
                // Binding the accountName row while creating changes other rows' models but not
                // their views; those rows show the new default only when they are rebound.
                if (field.getFormFieldName() != null && field.getFormFieldName().equalsIgnoreCase("accountName")) {
                    for (int i = 0; i < fields.size(); i++) {
                        if (fields.get(i).getFormFieldName() != null && fields.get(i).getFormFieldName().equalsIgnoreCase("associatedContact")) {
                            fields.get(i).setDefaultValue("0");
                        }
                    }
                }
            }
        }
        if (field.isShowError()) {
            if (!TextUtils.isEmpty(field.getErrorText())) {
                errorTextView.setText(field.getErrorText());
            } else {
                errorTextView.setText(context.getString(R.string.error_invalid_input));
            }
            errorTextView.setVisibility(View.VISIBLE);
        } else {
            errorTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_ctv_input) {
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive getAdapterPosition(), so owners should index their field list with
     * the position at the moment of the event.
     */
    public interface OnClickListener {
        void onClick(int pos);

        void onVisible(int pos);
    }
}
