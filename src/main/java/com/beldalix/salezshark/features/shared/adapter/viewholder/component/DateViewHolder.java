/*
 * Binds a ValueModel to a date row, setting a hint with the field name, the stored default value
 * as text, and an error line. The holder does not pick dates itself. A tap on the input goes to
 * the listener set through setOnClickListener as the row's adapter position. Nothing here writes
 * back to the model, so a new value appears only after the model is updated and the row is bound
 * again.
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

public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private EditText inputEditText;
    private TextInputLayout inputLayout;
    private OnClickListener listener;
    private TextView errorTextView;

    public DateViewHolder(View itemView) {
        super(itemView);
        inputEditText = ButterKnife.findById(itemView, R.id.et_cd_input);
        inputEditText.setOnClickListener(this);
        inputLayout = ButterKnife.findById(itemView, R.id.til_cd_date);
        errorTextView = ButterKnife.findById(itemView, R.id.tv_cd_error);
    }

    public void onBindViewHolder(Context context, ValueModel field, boolean isViewMode) {
        // The mandatory mark is added only when not in view mode and only when isMandatory equals
        // "Y" ignoring case; view mode always shows the plain field name.
        if (!isViewMode && !TextUtils.isEmpty(field.getIsMandatory()) && field.getIsMandatory().equalsIgnoreCase("Y")) {
            inputLayout.setHint(Html.fromHtml(context.getString(R.string.label_mandatory_mark, field.getFieldName())));
        } else {
            inputLayout.setHint(field.getFieldName());
        }


        // An empty default value is passed as null, so the text is cleared and the hint shows
        // instead.
        inputEditText.setText(!TextUtils.isEmpty(field.getDefaultValue()) ? field.getDefaultValue() : null);

        if (field.isShowError()) {
            // When the model has no error text, a generic message replaces any earlier one.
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
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(getAdapterPosition());
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
