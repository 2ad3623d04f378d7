/*
 * Binds a ValueModel to a checkbox row whose check state is stored in the model's default value,
 * as "Y" when checked. Outside view mode the label gets a mandatory mark when isMandatory is "Y",
 * and an error line follows the model's showError flag. One inner listener lives for the holder's
 * lifetime and writes user changes straight back to whichever model was bound last, marking it
 * dirty.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.ValueModel;

public class CheckBoxViewHolder extends RecyclerView.ViewHolder {
    private TextView nameTextView, errorTextView;
    private CheckBox nameCheckBox;
    private MyOnCheckChangeListener listener;

    public CheckBoxViewHolder(View itemView) {
        super(itemView);
        errorTextView = ButterKnife.findById(itemView, R.id.tv_ccb_error);
        nameTextView = ButterKnife.findById(itemView, R.id.tv_ccb_name);
        nameCheckBox = ButterKnife.findById(itemView, R.id.cb_ccb);
        listener = new MyOnCheckChangeListener();
        nameCheckBox.setOnCheckedChangeListener(listener);
    }

    public void onBindViewHolder(Context context, final ValueModel checkBoxModel, boolean isViewMode) {
        // The model is attached before setChecked, and the listener is detached while the
        // stored check state is applied, so binding does not write back to this model.
        listener.updateField(checkBoxModel);
        nameCheckBox.setOnCheckedChangeListener(null);
        // Any default value other than "Y" in any case, including null or empty, shows as
        // unchecked.
        nameCheckBox.setChecked(!TextUtils.isEmpty(checkBoxModel.getDefaultValue()) && "Y".equalsIgnoreCase(checkBoxModel.getDefaultValue()));
        nameCheckBox.setOnCheckedChangeListener(listener);
        if (!isViewMode && !TextUtils.isEmpty(checkBoxModel.getIsMandatory()) && checkBoxModel.getIsMandatory().equalsIgnoreCase("Y")) {
            nameTextView.setText(Html.fromHtml(context.getString(R.string.label_mandatory_mark, checkBoxModel.getFieldName())));

        } else {
            nameTextView.setText(checkBoxModel.getFieldName());
        }

        if (checkBoxModel.isShowError()) {
            errorTextView.setVisibility(View.VISIBLE);
        } else {
            errorTextView.setVisibility(View.GONE);
        }
    }

    private class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private ValueModel field;

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Checking stores "Y" and clears the error in both the model and the view; unchecking
            // stores null, which the bind above reads as unchecked. Both paths mark the field
            // dirty, even when the user returns to the starting state.
            if (isChecked) {
                field.setDirty(true);
                field.setDefaultValue("Y");

                field.setShowError(false);
                field.setErrorText(null);
                errorTextView.setVisibility(View.GONE);
            } else {
                field.setDirty(true);
                field.setDefaultValue(null);
            }
        }

        public void updateField(ValueModel valueModel) {
            this.field = valueModel;
        }
    }
}
