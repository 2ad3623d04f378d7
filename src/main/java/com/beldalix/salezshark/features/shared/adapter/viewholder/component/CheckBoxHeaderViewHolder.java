/*
 * Binds a ValueModel to a header row with a name label and a switch, and keeps the model's
 * selected flag in step with the switch. A single inner listener stays on the switch for the
 * holder's lifetime and carries the model that is currently bound. onBindViewHolder first clears
 * that model, then applies the stored state, then attaches the model again, so setting the switch
 * during binding neither writes back nor notifies. When the user toggles the switch, the model is
 * updated and the row position and new state are reported through OnCheckBoxChangedListener.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.ValueModel;

public class CheckBoxHeaderViewHolder extends RecyclerView.ViewHolder {
    private SwitchCompat switchCompat;
    private TextView nameTextView;
    private OnCheckBoxChangedListener listener;
    private MyOnCheckChangeListener checkChangeListener;

    public CheckBoxHeaderViewHolder(View itemView) {
        super(itemView);
        nameTextView = ButterKnife.findById(itemView, R.id.tv_component_checkbox_header_name);
        switchCompat = ButterKnife.findById(itemView, R.id.sc_component_checkbox_header);
        checkChangeListener = new MyOnCheckChangeListener();
        switchCompat.setOnCheckedChangeListener(checkChangeListener);
    }

    public void onBindViewHolder(Context context, final ValueModel valueModel) {
        // Clearing the field first matters because the holder is recycled: without it, setChecked
        // below would fire onCheckedChanged against the model bound before.
        checkChangeListener.updateField(null);
        // Only a field whose form name is createAccount, in any case, gets text on the switch;
        // every other field clears it so a recycled row keeps no old label.
        if (!TextUtils.isEmpty(valueModel.getFormFieldName()) && valueModel.getFormFieldName().equalsIgnoreCase("createAccount")) {
            switchCompat.setText(context.getString(R.string.label_already_exist));

        } else {
            switchCompat.setText(null);
        }
        switchCompat.setChecked(valueModel.isSelected());
        nameTextView.setText(valueModel.getDefaultValue());
        checkChangeListener.updateField(valueModel);
    }

    public void setOnCheckBoxChangedListener(OnCheckBoxChangedListener listener) {
        this.listener = listener;
    }

    private class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private ValueModel field;

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (field == null) {
                return;
            }
            field.setSelected(isChecked);
            if (listener != null) {
                listener.onCheckedChanged(getAdapterPosition(), isChecked);
            }
        }

        public void updateField(ValueModel valueModel) {
            this.field = valueModel;
        }
    }

    public interface OnCheckBoxChangedListener {
        void onCheckedChanged(int position, boolean isChecked);
    }
}
