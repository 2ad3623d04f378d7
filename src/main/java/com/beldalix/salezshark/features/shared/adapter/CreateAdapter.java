/*
 * Drives a dynamic form in a RecyclerView, where each ValueModel field gets a view holder chosen
 * from its data type. Holder events are forwarded to a single OnCreateAdapterListener together
 * with this adapter. The adapter keeps two lists, the visible fields and the removed fields.
 * replaceAll routes the two reason fields into the removed list, and remove and getRemoved move
 * fields out of and back from it, each field carrying its former index. Lookup helpers find a
 * field's index by form field name in either list, showErrors marks fields from validation
 * results, and getAll returns the fields minus headers.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.CheckBoxViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.DateViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.HeaderViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.MultiSelectViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.SingleSelectViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.TextInputViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.TimeViewHolder;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class CreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Fields currently shown, in display order.
     */
    private ArrayList<ValueModel> fields;
    /**
     * Fields taken out of the form, each carrying the index it had when removed.
     */
    private ArrayList<ValueModel> removedFields;
    private OnCreateAdapterListener listener;
    /**
     * Passed to every holder except headers on bind; setShowSymbol does not trigger a rebind, so
     * it applies to rows bound afterwards.
     */
    private boolean showSymbol;

    public CreateAdapter(Context context) {
        this.context = context;
        this.fields = new ArrayList<>();
        this.removedFields = new ArrayList<>();
    }

    /**
     * Splits an incoming list into shown and held-back fields. Fields named reason_unqualified or
     * reasonOther, in any case, go to removedFields with their index in the incoming list. For
     * [name, reason_unqualified, reasonOther, phone], the shown list becomes [name, phone] and the
     * two removed fields get indexes 1 and 2. Clearing removedFields first drops anything removed
     * earlier.
     */
    private ArrayList<ValueModel> setUpRemoved(ArrayList<ValueModel> list) {
        removedFields.clear();
        ArrayList<ValueModel> valid = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ValueModel field = list.get(i);
            if (!TextUtils.isEmpty(field.getFormFieldName()) && (field.getFormFieldName().equalsIgnoreCase("reason_unqualified") ||
                    (field.getFormFieldName().equalsIgnoreCase("reasonOther")))) {
                field.setLastPosition(i);
                removedFields.add(field);
            } else {
                valid.add(field);
            }
        }
        return valid;
    }

    /**
     * Inserts and notifies; position may range from 0 to getItemCount().
     */
    public void add(int position, ValueModel field) {
        fields.add(position, field);
        notifyItemInserted(position);
    }

    /**
     * Returns the first case-insensitive match, or -1 when nothing matches or the name is null or
     * empty; fields without a name never match.
     */
    public int formFieldLookUp(String formFieldName) {
        for (int i = 0; i < fields.size(); i++) {
            if (!TextUtils.isEmpty(fields.get(i).getFormFieldName()) && !TextUtils.isEmpty(formFieldName)) {
                if (fields.get(i).getFormFieldName().equalsIgnoreCase(formFieldName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search over removedFields; the index it returns is the one getRemoved expects.
     */
    public int formFieldLookUpInRemoved(String formFieldName) {
        for (int i = 0; i < removedFields.size(); i++) {
            if (!TextUtils.isEmpty(removedFields.get(i).getFormFieldName()) && !TextUtils.isEmpty(formFieldName)) {
                if (removedFields.get(i).getFormFieldName().equalsIgnoreCase(formFieldName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ValueModel get(int position) {
        return fields.get(position);
    }

    /**
     * Returns a new list holding the same field objects, skipping every field whose data type is
     * Header in any case.
     */
    public ArrayList<ValueModel> getAll() {
        ArrayList<ValueModel> out = new ArrayList<>();
        for (ValueModel valueModel : fields) {
            if (!valueModel.getFieldDataType().equalsIgnoreCase("Header")) {
                out.add(valueModel);
            }
        }
        return out;
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = -1;
        // The first step turns the data type string into a small code, and a type with no case
        // leaves -1.
        switch (fields.get(position).getFieldDataType()) {
            case "Checkbox":
                itemViewType = 0;
                break;
            case "Time":
                itemViewType = 1;
                break;
            case "Date":
                itemViewType = 2;
                break;
            case "Multi-Picker":
                itemViewType = 4;
                break;
            case "PickList":
                itemViewType = 3;
                break;
            case "Header":
                itemViewType = 5;
                break;
        }
        // Map the field kind to the view type used by onCreateViewHolder
        switch (itemViewType) {
            case 0:
                itemViewType = 204;
                break;
            case 1:
                itemViewType = 206;
                break;
            case 2:
                itemViewType = 205;
                break;
            case 4:
                itemViewType = 203;
                break;
            case 3:
                itemViewType = 209;
                break;
            case 5:
                itemViewType = 200;
                break;
            // Any other code, including -1, becomes 201, which onCreateViewHolder builds as a text
            // input. For example, a "Date" field goes from 2 to 205 and gets a DateViewHolder.
            default:
                itemViewType = 201;
        }
        return itemViewType;
    }

    /**
     * Removes the field from removedFields and returns it, so each removed field can be taken back
     * only once.
     */
    public ValueModel getRemoved(int position) {
        return removedFields.remove(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ValueModel field = fields.get(position);
        if (holder instanceof TextInputViewHolder) {
            TextInputViewHolder textInputViewHolder = (TextInputViewHolder) holder;
            textInputViewHolder.onBindViewHolder(context, field, showSymbol);
            // The callbacks read the listener field when the event fires, so a listener set after
            // binding still receives events.
            textInputViewHolder.setOnClickListener(new TextInputViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(CreateAdapter.this, position);
                    }
                }

                @Override
                public void onSearchClick(int position) {
                    if (listener != null) {
                        listener.onSearchClick(CreateAdapter.this, position);
                    }
                }

                @Override
                public void onTextChanged(int position, String changed) {
                    if (listener != null) {
                        listener.onTextChange(CreateAdapter.this, position, changed);
                    }
                }
            });
        } else if (holder instanceof SingleSelectViewHolder) {
            SingleSelectViewHolder singleSelectComponent = (SingleSelectViewHolder) holder;
            // The listener is set before binding, so any onVisible callback the holder raises
            // while binding already reaches the adapter listener. Single-select holders also
            // receive the full field list.
            singleSelectComponent.setOnClickListener(new SingleSelectViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(CreateAdapter.this, position);
                    }
                }

                @Override
                public void onVisible(int position) {
                    if (listener != null) {
                        listener.onVisible(CreateAdapter.this, position);
                    }
                }
            });
            singleSelectComponent.onBindViewHolder(context, field, showSymbol, fields);
        } else if (holder instanceof CheckBoxViewHolder) {
            CheckBoxViewHolder checkBoxComponent = (CheckBoxViewHolder) holder;
            // Checkbox holders get no click forwarding.
            checkBoxComponent.onBindViewHolder(context, field, showSymbol);
        } else if (holder instanceof TimeViewHolder) {
            TimeViewHolder timeComponent = (TimeViewHolder) holder;
            timeComponent.onBindViewHolder(context, field, showSymbol);
            timeComponent.setOnClickListener(new TimeViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(CreateAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof DateViewHolder) {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            dateViewHolder.onBindViewHolder(context, field, showSymbol);
            dateViewHolder.setOnClickListener(new DateViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(CreateAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof MultiSelectViewHolder) {
            MultiSelectViewHolder multiSelectViewHolder = (MultiSelectViewHolder) holder;
            multiSelectViewHolder.onBindViewHolder(context, field, showSymbol);
            multiSelectViewHolder.setOnClickListener(new MultiSelectViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(CreateAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerComponent = (HeaderViewHolder) holder;
            headerComponent.onBindViewHolder(field);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 206:
                return new TimeViewHolder(inflater.inflate(R.layout.component_time, parent, false));
            case 205:
                return new DateViewHolder(inflater.inflate(R.layout.component_date, parent, false));
            case 204:
                return new CheckBoxViewHolder(inflater.inflate(R.layout.component_checkbox, parent, false));
            case 209:
                return new SingleSelectViewHolder(inflater.inflate(R.layout.component_single_select, parent, false));
            case 203:
                return new MultiSelectViewHolder(inflater.inflate(R.layout.component_multiselect, parent, false));
            case 200:
                return new HeaderViewHolder(inflater.inflate(R.layout.component_header, parent, false));
            // Covers 201 and every code without its own case, so unknown field types fall back to
            // a text input.
            default:
                return new TextInputViewHolder(inflater.inflate(R.layout.component_text_input, parent, false));
        }
    }

    /**
     * Records the field's index before storing it in removedFields, so its former place is kept
     * with it; the removal is also notified.
     */
    public ValueModel remove(int position) {
        ValueModel field = fields.remove(position);
        field.setLastPosition(position);
        removedFields.add(field);
        notifyItemRemoved(position);
        return field;
    }

    /**
     * Does not notify the RecyclerView, so callers refresh after it.
     */
    public void replaceAll(ArrayList<ValueModel> list) {
        ArrayList<ValueModel> valid = setUpRemoved(list);
        fields.clear();
        fields.addAll(valid);
    }

    public void setOnCreateAdapterListener(OnCreateAdapterListener onCreateAdapterListener) {
        this.listener = onCreateAdapterListener;
    }

    public void setShowSymbol(boolean showSymbol) {
        this.showSymbol = showSymbol;
    }

    /**
     * For each error, this marks the first field whose CRM field id equals the error id and copies
     * the error message. Errors with no matching field are skipped, and a later error for the same
     * field overwrites the text. Nothing is notified, so the views show the errors on the next
     * bind.
     */
    public void showErrors(ArrayList<ValidationErrorModel> errorModels) {
        for (ValidationErrorModel errorModel : errorModels) {
            for (ValueModel valueModel : fields) {
                if (valueModel.getCrmFieldId() == errorModel.getId()) {
                    valueModel.setShowError(true);
                    valueModel.setErrorText(errorModel.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Abstract with empty methods so a handler overrides only the callbacks it needs; each
     * callback receives the adapter so the handler can call get(position).
     */
    public static abstract class OnCreateAdapterListener {
        public void onClick(CreateAdapter adapter, int position) {}
        public void onSearchClick(CreateAdapter adapter, int position) {}
        public void onTextChange(CreateAdapter adapter, int position, String change) {}
        public void onVisible(CreateAdapter adapter, int position) {}
    }
}
