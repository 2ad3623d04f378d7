/*
 * Binds one form field model to an editable text box, choosing its input type, length limit, hint,
 * side icon and shown text from the field's form name and data type. One text watcher, created
 * with the holder, is detached at the start of each bind and reattached at its end. As a result,
 * text set while binding does not mark the model dirty, while each later user edit is written back
 * to the model's default value and reported through OnClickListener.onTextChanged. Taps on
 * pick-list style inputs go to onClick and taps on the search icon to onSearchClick, each with the
 * adapter position; DecimalInputFilter checks decimal and currency entry.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder.component;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.lead.activity.ConvertLeadActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.regex.Pattern;

public class TextInputViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private EditText valueEditText;
    private ImageView searchImageView;
    private MyTextWatcher textWatcher;
    private TextInputLayout inputHintLayout;
    private CircleImageView socialImageView;
    private TextView errorTextView;
    private OnClickListener listener;

    public TextInputViewHolder(View itemView) {
        super(itemView);
        valueEditText = ButterKnife.findById(itemView, R.id.et_ctv_input);
        textWatcher = new MyTextWatcher();
        valueEditText.addTextChangedListener(textWatcher);
        inputHintLayout = ButterKnife.findById(itemView, R.id.til_ctv);
        socialImageView = ButterKnife.findById(itemView, R.id.iv_ctv_social);
        errorTextView = ButterKnife.findById(itemView, R.id.tv_ctv_error);
        searchImageView = ButterKnife.findById(itemView, R.id.iv_ctv_search);
    }

    /**
     * Replaces all filters on the box with a single length limit. A field length of "120" gives
     * 120, while an empty length or one that converts to 0 gives defaultLength. Because the
     * filters are replaced, any filter set earlier in the same bind is dropped.
     */
    private void setEditTextMaxLength(EditText editText, String fieldLength, int defaultLength) {
        int fieldLen = defaultLength;
        if (TextUtils.isEmpty(fieldLength) || StringUtils.convertToInt(fieldLength) == 0) {
            fieldLen = defaultLength;
        } else {
            fieldLen = StringUtils.convertToInt(fieldLength);
        }
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(fieldLen);
        editText.setFilters(filters);
    }

    public void onBindViewHolder(Context context, ValueModel field, boolean isViewMode) {
        // The watcher is detached first so the setText calls below are not taken as edits of the
        // new model, or of the model this recycled holder showed before.
        textWatcher.updateField(null);
        // Every view property is reset to plain single-line text, limited to the field length or
        // 80, because the branches below change only what they need.
        valueEditText.setMaxLines(1);
        valueEditText.setOnClickListener(null);
        searchImageView.setOnClickListener(null);
        valueEditText.setClickable(false);
        valueEditText.setFocusable(true);
        valueEditText.setFocusableInTouchMode(true);
        valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setEditTextMaxLength(valueEditText, field.getFieldLength(), 80);
        socialImageView.setVisibility(View.GONE);
        searchImageView.setVisibility(View.GONE);
        // Setting isPickList to true skips the data-type branch, which keeps the input type chosen
        // for these special fields.
        boolean isPickList = false;
        String fieldName = TextUtils.isEmpty(field.getFormFieldName()) ? "" : field.getFormFieldName();
        // productInterest and Search cannot be typed into; a tap is sent to onClick.
        if (fieldName.equalsIgnoreCase("productInterest") || fieldName.equalsIgnoreCase("Search")) {
            valueEditText.setInputType(InputType.TYPE_NULL);
            valueEditText.setFocusable(false);
            valueEditText.setFocusableInTouchMode(false);
            valueEditText.setClickable(true);
            valueEditText.setOnClickListener(this);
            isPickList = true;
        } else if (fieldName.equalsIgnoreCase("company") || fieldName.equalsIgnoreCase("accountName") || fieldName.equalsIgnoreCase("mailingStreet")) {
            // When converting a lead these fields stay plain text. Elsewhere they remain typable
            // and also show a search icon wired to onSearchClick.
            if (context instanceof ConvertLeadActivity) {
                isPickList = false;
            } else {
                searchImageView.setOnClickListener(this);
                searchImageView.setVisibility(View.VISIBLE);
                isPickList = true;
            }
        } else if (fieldName.equalsIgnoreCase("expectedRevenue") || fieldName.equalsIgnoreCase("probability")) {
            // These fields are display only, with no typing, no focus and no click listener.
            valueEditText.setInputType(InputType.TYPE_NULL);
            valueEditText.setFocusable(false);
            valueEditText.setFocusableInTouchMode(false);
            isPickList = true;
        } else {
            isPickList = false;
            // Social icons are chosen by a case-sensitive substring of the form field name,
            // checked in this order, so the first match wins.
            if (fieldName.contains("linkedin")) {
                socialImageView.setVisibility(View.VISIBLE);
                socialImageView.setImageResource(R.drawable.ic_social_linkiden);
            } else if (fieldName.contains("twitter")) {
                socialImageView.setVisibility(View.VISIBLE);
                socialImageView.setImageResource(R.drawable.ic_social_twiter);
            } else if (fieldName.contains("skype")) {
                socialImageView.setVisibility(View.VISIBLE);
                socialImageView.setImageResource(R.drawable.ic_social_skype);
            } else if (fieldName.contains("googlePlus")) {
                socialImageView.setVisibility(View.VISIBLE);
                socialImageView.setImageResource(R.drawable.ic_social_google);
            }
        }
        String dataType = TextUtils.isEmpty(field.getFieldDataType()) ? "" : field.getFieldDataType();
        if (!isPickList) {
            if (dataType.equals("Decimal") || dataType.equals("Currency")) {
                valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                String symbol = "";
                if (dataType.equals("Currency")) {
                    // The symbol is passed only in view mode, so while editing, the filter accepts
                    // bare numbers only.
                    if (isViewMode) {
                        symbol = field.getSymbol();
                    }
                    // A given currency length is raised by one, so "10" gives 11, and an empty one
                    // gives 16. A decimal length that converts to 0 or less leaves the filter's
                    // default of 2.
                    int fieldLength = !TextUtils.isEmpty(field.getFieldLength()) ? StringUtils.convertToInt(field.getFieldLength()) + 1 : 16;

                    int fieldDecimalLength = StringUtils.convertToInt(field.getFieldDecimalLength());

                    DecimalInputFilter inputFilter = new DecimalInputFilter(symbol, fieldLength, fieldDecimalLength);
                    valueEditText.setFilters(new InputFilter[]{inputFilter});
                } else {
                    if (field.getFormFieldName() != null && (field.getFormFieldName().equalsIgnoreCase("latitude") || field.getFormFieldName().equalsIgnoreCase("longitude"))) {
                        // Latitude and longitude are typed as plain text and keep the length
                        // filter set at the start of the bind.
                        valueEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        int fieldDecimalLength = StringUtils.convertToInt(field.getFieldDecimalLength());
                        // Decimal length is taken as given, without the extra one that currency
                        // gets, or 16 when it is empty.
                        int fieldLen = TextUtils.isEmpty(field.getFieldLength()) ? 16 : StringUtils.convertToInt(field.getFieldLength());

                        if (isViewMode) {
                            symbol = field.getSymbol();
                        }

                        DecimalInputFilter inputFilter = new DecimalInputFilter(symbol, fieldLen, fieldDecimalLength);
                        valueEditText.setFilters(new InputFilter[]{inputFilter});
                    }
                }
            } else if (dataType.equals("Percent") || dataType.equals("Integer")) {
                // Each remaining type has its own length default for an empty or zero field
                // length: 9 for numbers, 80 for email, 16 for phone and 256 for text areas. URL
                // keeps the limit set at the start of the bind.
                valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                setEditTextMaxLength(valueEditText, field.getFieldLength(), 9);
            } else if (dataType.equals("Email")) {
                valueEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                setEditTextMaxLength(valueEditText, field.getFieldLength(), 80);
            } else if (dataType.equals("Phone")) {
                valueEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                setEditTextMaxLength(valueEditText, field.getFieldLength(), 16);
            } else if (dataType.equals("Text Area")) {
                valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                // Text areas grow without a line limit, undoing the single-line reset.
                valueEditText.setMaxLines(Integer.MAX_VALUE);
                setEditTextMaxLength(valueEditText, field.getFieldLength(), 256);
            } else if (dataType.equals("URL")) {
                valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            }
        }

        if (!isViewMode && !TextUtils.isEmpty(field.getIsMandatory()) && field.getIsMandatory().equalsIgnoreCase("Y")) {
            inputHintLayout.setHint(context.getString(R.string.label_mandatory_mark, field.getFieldName()));
            // Mandatory phone, mobile and email fields (matched by exact, case-sensitive names)
            // replace the first hint with a different resource parsed as HTML.
            if (fieldName.equals("phone") || fieldName.equals("mobile") || fieldName.equals("email")) {
                inputHintLayout.setHint(Html.fromHtml(context.getString(R.string.label_double_mandatory_mark, field.getFieldName())));
            }
        } else {
            inputHintLayout.setHint(field.getFieldName());
        }
        // productInterest shows the first pick-list entry rather than the default value.
        if (fieldName.equalsIgnoreCase("productInterest") && field.getValues() != null && field.getValues().size() > 0) {
            PickListModel pickList = field.getValues().get(0);
            valueEditText.setText(pickList.getValue());
        } else {
            String text;
            if (dataType.equals("Decimal") || dataType.equals("Currency") || dataType.equals("Percent")) {
                // A value in scientific notation is rewritten with StringUtils.convertToLong and
                // stored back in the model, so later reads see the converted text. In view mode
                // the symbol is added only to the shown text, and the detached watcher keeps it
                // out of the model.
                if (StringUtils.isScientificNotation(field.getDefaultValue())) {
                    text = StringUtils.convertToLong(field.getDefaultValue());
                } else {
                    text = field.getDefaultValue();
                }
                field.setDefaultValue(text);
                if (!TextUtils.isEmpty(field.getSymbol()) && isViewMode) {
                    text = field.getSymbol() + text;
                }
                valueEditText.setText(text);
            } else {
                // An empty default clears the text, so a recycled holder does not keep the
                // previous row's value.
                valueEditText.setText(!TextUtils.isEmpty(field.getDefaultValue()) ? field.getDefaultValue() : null);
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

        // Reattaching the watcher last means that only edits made after the bind reach the model.
        textWatcher.updateField(field);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_ctv_input) {
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        } else if (v.getId() == R.id.iv_ctv_search) {
            if (listener != null) {
                listener.onSearchClick(getAdapterPosition());
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Writes user edits into whichever model the holder is bound to. A null field, set during
     * binding, makes it ignore changes.
     */
    private class MyTextWatcher extends SalezSharkTextWatcher {
        private ValueModel field;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (field == null) {
                return;
            }
            // Any edit marks the model dirty and hides its error at once.
            field.setDirty(true);
            field.setShowError(false);
            errorTextView.setVisibility(View.GONE);
            // productInterest text comes from its pick list, so it is not copied into the default
            // value.
            if (TextUtils.isEmpty(field.getFormFieldName()) || !field.getFormFieldName().equalsIgnoreCase("productInterest")) {
                field.setDefaultValue(s.toString());
            }
            if (listener != null) {
                listener.onTextChanged(getAdapterPosition(), s.toString());
            }
        }

        public void updateField(ValueModel field) {
            this.field = field;
        }
    }

    /**
     * onTextChanged receives the full new text, not just the changed range.
     */
    public interface OnClickListener {
        void onClick(int pos);

        void onSearchClick(int pos);

        void onTextChanged(int pos, String value);
    }

    /**
     * The constructor replaces the defaults of 15 characters and 2 decimals only with limits that
     * are positive.
     */
    private class DecimalInputFilter implements InputFilter {
        private int maxDigitsAfterDecimalPoint = 2;
        private int maxLength = 15;
        private String symbol;

        private DecimalInputFilter(String currencySymbol, int lengthLimit, int decimalLimit) {
            symbol = currencySymbol;
            if (lengthLimit > 0) {
                maxLength = lengthLimit;
            }
            if (decimalLimit > 0) {
                maxDigitsAfterDecimalPoint = decimalLimit;
            }
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Checks the text as it would be after the edit, by putting the inserted range in
            // place of dstart to dend in a copy of the current text.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());

            int maxLen;
            // Once a point is present the limit grows by the decimal allowance, so length 11 with
            // 2 decimals gives 13 characters, counting the symbol and the point.
            if (builder.indexOf(".") == -1) {
                maxLen = maxLength;
            } else {
                maxLen = maxLength + maxDigitsAfterDecimalPoint;
            }

            if (builder.length() > maxLen) {
                // Returning an empty string rejects the inserted text.
                return "";
            }

            // The text must start with the symbol, matched literally, followed by
            // digits and an optional point with up to maxDigitsAfterDecimalPoint digits.
            if (!builder.toString().matches(Pattern.quote(symbol == null ? "" : symbol) + "([0-9]?)+(\\.[0-9]{0," + (maxDigitsAfterDecimalPoint) + "})?")) {
                // A deletion that would leave invalid text is blocked by returning the removed
                // range, which puts it back.
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }

            // Returning null accepts the edit as typed.
            return null;
        }
    }
}
