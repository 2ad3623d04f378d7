/*
 * Binds a ValueModel to a multi-select row whose text shows a summary of the chosen picklist
 * entries, and passes taps on it on as the row's adapter position so another component can handle
 * the choice. During binding, a comma-separated id list held in the default value is used up: the
 * matching PickListModel entries are checked, a summary is stored in value2, and the default value
 * is cleared so this happens only once. The displayed text always comes from value2. A text
 * watcher keeps the dirty and error state in step with the text; it is detached at the start of
 * binding and attached again at the end.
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
import com.beldalix.salezshark.features.opportunity.activity.CreateOpportunityActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView errorTextView;
    public EditText inputEditText;
    private OnClickListener listener;
    private TextInputLayout inputLayout;
    private MyTextWatcher textWatcher = new MyTextWatcher();

    public MultiSelectViewHolder(View itemView) {
        super(itemView);
        inputLayout = ButterKnife.findById(itemView, R.id.tv_cms_multi_select);
        inputEditText = ButterKnife.findById(itemView, R.id.et_cms_multi_input);
        inputEditText.addTextChangedListener(textWatcher);
        errorTextView = ButterKnife.findById(itemView, R.id.tv_cms_error);
    }

    /**
     * Maps checked items to a flag array shifted by one, leaving index 0 for an all-selected flag
     * that is set only when every item is checked, so selectedItems needs at least items.size() +
     * 1 slots. Three items with the first and third checked give [false, true, false, true], and
     * with all three checked every slot is true. An empty list sets index 0, since a count of 0
     * equals a size of 0.
     */
    private boolean[] setSelected(ArrayList<PickListModel> items, boolean[] selectedItems) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                count++;
                selectedItems[i + 1] = true;
            }
        }

        if (count == items.size()) {
            selectedItems[0] = true;
        }

        return selectedItems;
    }

    /**
     * Splits the stored ids on commas, checks each item whose id in string form is among them, and
     * returns the summary text. With fewer than three ids the checked values are joined with
     * commas, so ids 4,7 matching values A and B give "A,B". With three or more, the result is the
     * number of split ids, such as "3 selected", whether or not each one matched an item. Items
     * are set checked here but never cleared.
     */
    private String setUpSelected(List<PickListModel> items, String selectedItemValue) {
        String[] valuesIds = selectedItemValue.split(",");
        List<String> itemIds = new ArrayList<>(Arrays.asList(valuesIds));

        StringBuilder builder = new StringBuilder();
        for (PickListModel item : items) {
            if (itemIds.contains(item.getId() + "")) {
                item.setChecked(true);
                if (valuesIds.length < 3) {
                    builder.append(item.getValue());
                    builder.append(',');
                }
            }
        }

        if (valuesIds.length >= 3) {
            return valuesIds.length + " selected";
        } else {
            // Drops the trailing comma; when nothing matched, the empty builder gives an empty
            // string.
            return builder.length() > 0 ? builder.deleteCharAt(builder.length() - 1).toString() : builder.toString();
        }
    }

    public void onBindViewHolder(Context context, ValueModel field, boolean isViewMode) {
        // Detaching the watcher first stops setText below from marking the old or new model dirty;
        // the click listener is set again on each bind because the associated-contact case removes
        // it, and the holder is recycled.
        textWatcher.updateField(null);
        inputEditText.setOnClickListener(this);
        if (!isViewMode && !TextUtils.isEmpty(field.getIsMandatory()) && field.getIsMandatory().equalsIgnoreCase("Y")) {
            inputLayout.setHint(Html.fromHtml(context.getString(R.string.label_mandatory_mark, field.getFieldName())));
        } else {
            inputLayout.setHint(field.getFieldName());
        }

        // In CreateOpportunityActivity in EDIT or VIEW mode with the opportunity JSON present, associated
        // contacts cannot be picked. Taps are disabled and value2 is rebuilt from the values list:
        // a count for more than one entry, or the single entry's value. An empty list leaves
        // value2 unchanged.
        if (context instanceof CreateOpportunityActivity) {
            CreateOpportunityActivity activity = (CreateOpportunityActivity) context;
            if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey(CreateOpportunityActivity.BUNDLE_KEY_OPPORTUNITY_JSON) && activity.getIntent().getExtras().containsKey(CreateOpportunityActivity.BUNDLE_KEY_MODE)) {
                int mode = activity.getIntent().getExtras().getInt(CreateOpportunityActivity.BUNDLE_KEY_MODE);
                switch (mode) {
                    case CreateOpportunityActivity.EDIT:
                    case CreateOpportunityActivity.VIEW:
                        if (field.getFormFieldName() != null && field.getFormFieldName().equalsIgnoreCase("associatedContact")){
                            //to disable selecting associated contacts for opportunity.
                            inputEditText.setClickable(false);
                            inputEditText.setOnClickListener(null);
                            String selectedText ="";
                            if (field.getValues().size() > 1) {
                                selectedText = field.getValues().size() + " selected";
                                field.setValue2(selectedText);
                            }else if (field.getValues().size() == 1){
                                selectedText = String.valueOf(field.getValues().get(0).getValue());
                                field.setValue2(selectedText);
                            }
                        }
                        break;
                }
            }
        }

        // Runs only when a default value is present. A failure is logged and leaves value2 as it
        // was, but the default value is cleared either way, so the ids are handled on the first
        // bind only.
        if (!TextUtils.isEmpty(field.getDefaultValue())) {
            String selectedText;
            try {
                selectedText = setUpSelected(field.getValues(), field.getDefaultValue());
                field.setValue2(selectedText);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
            field.setDefaultValue(null);
        }

        inputEditText.setText(!TextUtils.isEmpty(field.getValue2()) ? field.getValue2() : null);

        if (field.isShowError()) {
            if (!TextUtils.isEmpty(field.getErrorText())) {
                errorTextView.setText(field.getErrorText());
            } else {
                errorTextView.setText(context.getString(R.string.error_select_value));
            }
            errorTextView.setVisibility(View.VISIBLE);
        } else {
            errorTextView.setVisibility(View.GONE);
        }
        textWatcher.updateField(field);
    }

    @Override
    public void onClick(View v) {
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

    private class MyTextWatcher extends SalezSharkTextWatcher {
        private ValueModel field;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (field == null) {
                return;
            }
            // Any non-empty text marks the field dirty and hides the error; cleared text marks it
            // not dirty but leaves the error state as it is.
            if (s.length() > 0) {
                field.setDirty(true);
                field.setShowError(false);
                errorTextView.setVisibility(View.GONE);
            } else {
                field.setDirty(false);
            }
        }

        public void updateField(ValueModel valueModel) {
            this.field = valueModel;
        }
    }
}
