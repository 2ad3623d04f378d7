/*
 * Binds a ValueModel to a single-selection picklist row shown as a non-editable text box. The hint
 * carries the field name, the text shows the model's value2, and an error line follows showError.
 * Taps on the box go to the listener set through setOnClickListener as the row's adapter position,
 * and nothing here writes back to the model.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.ValueModel;

/*
record shell for single selection picklist
*/
public class SearchViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private EditText autoCompleteTextView;
    private TextView errorTextView;
    OnClickListener listener;


    public SearchViewViewHolder(View itemView) {
        super(itemView);
        errorTextView = ButterKnife.findById(itemView, R.id.tv_cac_error);
        autoCompleteTextView = ButterKnife.findById(itemView, R.id.act_component_autocomplete);
    }

    public void onBindViewHolder(Context context, final ValueModel autoCompleteModel) {
        // TYPE_NULL input with focus turned off keeps the soft keyboard from opening and makes a
        // single tap deliver a click instead of first taking focus; these settings are applied
        // again on every bind.
        autoCompleteTextView.setInputType(InputType.TYPE_NULL);
        autoCompleteTextView.setFocusable(false);
        autoCompleteTextView.setFocusableInTouchMode(false);
        autoCompleteTextView.setClickable(true);
        autoCompleteTextView.setOnClickListener(this);

        // Unlike the other component rows, the mandatory mark is shown whatever the mode, because
        // this bind takes no view-mode flag.
        if (!TextUtils.isEmpty(autoCompleteModel.getIsMandatory()) && autoCompleteModel.getIsMandatory().equalsIgnoreCase("Y")) {
            autoCompleteTextView.setHint(Html.fromHtml(context.getString(R.string.label_mandatory_mark, autoCompleteModel.getFieldName())));
        } else {
            autoCompleteTextView.setHint(autoCompleteModel.getFieldName());
        }

        autoCompleteTextView.setText(!TextUtils.isEmpty(autoCompleteModel.getValue2()) ? autoCompleteModel.getValue2(): null);

        if (autoCompleteModel.isShowError()) {
            if (!TextUtils.isEmpty(autoCompleteModel.getErrorText())) {
                errorTextView.setText(autoCompleteModel.getErrorText());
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
        // Only the autocomplete view's id is acted on, and while the listener is still null the
        // tap is dropped.
        switch (v.getId()){
            case R.id.act_component_autocomplete:
                if (listener != null) {
                    listener.onClick(getAdapterPosition());
                }
                break;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
