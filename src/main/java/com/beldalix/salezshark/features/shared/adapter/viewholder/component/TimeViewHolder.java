/*
 * Binds one time field model to a text box whose hint and text come from the model. A tap on the
 * box reports the adapter position through OnClickListener so the owner can pick a time and update
 * the model. The click handler is attached once in the constructor rather than on each bind, and
 * this holder never writes the text back to the model itself.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder.component;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.ValueModel;

public class TimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private EditText inputEditText;
    private TextInputLayout inputLayout;
    private TextView errorTextView;
    private TimeViewHolder.OnClickListener listener;

    public TimeViewHolder(View itemView) {
        super(itemView);
        inputEditText = ButterKnife.findById(itemView, R.id.et_ct_input);
        inputEditText.setOnClickListener(this);
        inputLayout = ButterKnife.findById(itemView, R.id.til_ct_date);
        errorTextView = ButterKnife.findById(itemView, R.id.tv_ct_error);
    }

    public void onBindViewHolder(Context context, ValueModel field, boolean isViewMode) {

        // The mandatory mark, parsed as HTML, appears only outside view mode.
        if (!isViewMode && !TextUtils.isEmpty(field.getIsMandatory()) && field.getIsMandatory().equalsIgnoreCase("Y")) {
            inputLayout.setHint(Html.fromHtml(context.getString(R.string.label_mandatory_mark, field.getFieldName())));
        } else {
            inputLayout.setHint(field.getFieldName());
        }
        // An empty default clears the text, so a recycled row does not show an earlier value.
        inputEditText.setText(!TextUtils.isEmpty(field.getDefaultValue()) ? field.getDefaultValue() : null);
        if (field.isShowError()) {
            // Without error text, a generic message replaces any earlier one.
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
        // Taps made before a listener is set are ignored.
        if (listener != null) {
            listener.onClick(getAdapterPosition());
        }
    }

    public void setOnClickListener(TimeViewHolder.OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int pos);
    }
}
