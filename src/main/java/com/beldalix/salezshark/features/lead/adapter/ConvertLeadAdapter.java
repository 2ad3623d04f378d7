/*
 * Shows a list of ValueModel form fields in a RecyclerView and picks one kind of view holder per
 * field from its data type string. Clicks, search taps, text edits, header checkbox changes and
 * visibility events from the holders all go to one registered OnCreateAdapterListener, along with
 * this adapter and a position. Callers change the live list with add, remove and replaceAll.
 * Fields dropped by remove are kept in a second list, where formFieldLookUpInRemoved finds them by
 * name and getRemoved takes them out. getItemViewType turns the data type string into an int code,
 * and getViewHolder turns that code back into a layout and holder, so the two switches must be
 * changed together.
 */
package com.beldalix.salezshark.features.lead.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.CheckBoxHeaderViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.CheckBoxViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.DateViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.HeaderViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.MultiSelectViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.SearchViewViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.SingleSelectViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.TextInputViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.component.TimeViewHolder;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class ConvertLeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes shared by getItemViewType and getViewHolder. TYPE_STRING has no case in
     * getViewHolder, so it reaches the default text input holder, as does any other unmatched
     * code.
     */
    private static final int HEADER_FIELD = 200;
    private static final int TYPE_STRING = 201;
    private static final int MULTI_PICKER_FIELD = 203;
    private static final int CHECKBOX_FIELD = 204;
    private static final int DATE_FIELD = 205;
    private static final int TIME_FIELD = 206;
    private static final int CHECKBOX_HEADER_FIELD = 207;
    private static final int SEARCH_FIELD = 208;
    private static final int PICKLIST_FIELD = 209;
    /**
     * Rows in display order; every position handed to the listener, get and remove indexes this
     * list.
     */
    private ArrayList<ValueModel> fields;
    /**
     * Null until setOnCreateAdapterListener is called; each forwarding callback checks for null,
     * so events are dropped while no listener is set.
     */
    private OnCreateAdapterListener listener;
    /**
     * Fields taken out by remove, appended in the order they were removed; getRemoved is the only
     * method that takes items back out.
     */
    private ArrayList<ValueModel> removedFields;
    /**
     * Used to inflate every row layout and passed into most holders' bind calls.
     */
    private Context context;

    public ConvertLeadAdapter(Context context) {
        this.context = context;
        fields = new ArrayList<>();
        removedFields = new ArrayList<>();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the returned item view
     * itself.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_header, parent, false);
                return new HeaderViewHolder(view);
            }
            case MULTI_PICKER_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_multiselect, parent, false);
                return new MultiSelectViewHolder(view);
            }
            case CHECKBOX_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_checkbox, parent, false);
                return new CheckBoxViewHolder(view);
            }
            case DATE_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_date, parent, false);
                return new DateViewHolder(view);
            }
            case TIME_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_time, parent, false);
                return new TimeViewHolder(view);
            }
            case CHECKBOX_HEADER_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_checkbox_header, parent, false);
                return new CheckBoxHeaderViewHolder(view);
            }
            case SEARCH_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_search_view, parent, false);
                return new SearchViewViewHolder(view);
            }
            case PICKLIST_FIELD: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_single_select, parent, false);
                return new SingleSelectViewHolder(view);
            }
            // Covers TYPE_STRING and any code not listed above, so unknown data types still get an
            // editable text row.
            default: {
                View view = LayoutInflater.from(context).inflate(R.layout.component_text_input, parent, false);
                return new TextInputViewHolder(view);
            }
        }
    }

    /**
     * Position may range from 0 to the current size, otherwise ArrayList throws; only this one
     * insertion is announced, so rows below shift without a full rebind.
     */
    public void add(int position, ValueModel field) {
        fields.add(position, field);
        notifyItemInserted(position);
    }

    /**
     * Returns the index of the first field whose form field name equals the given name ignoring
     * case, or -1. A null or empty name on either side never matches; for fields named "Email" and
     * "email", looking up "EMAIL" gives 0.
     */
    public int formFieldLookUp(String formFieldName) {
        for (int i = 0; i < fields.size(); i++) {
            if (!TextUtils.isEmpty(fields.get(i).getFormFieldName()) && !TextUtils.isEmpty(formFieldName) && fields.get(i).getFormFieldName().equalsIgnoreCase(formFieldName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over removedFields, so the index it returns is the one getRemoved expects.
     */
    public int formFieldLookUpInRemoved(String formFieldName) {
        for (int i = 0; i < removedFields.size(); i++) {
            if (!TextUtils.isEmpty(removedFields.get(i).getFormFieldName()) && !TextUtils.isEmpty(formFieldName) && removedFields.get(i).getFormFieldName().equalsIgnoreCase(formFieldName)) {
                return i;
            }
        }
        return -1;
    }

    public ValueModel get(int index) {
        return fields.get(index);
    }

    /**
     * Builds a new list without "Header" rows, matched ignoring case; "checkbox_header" rows are
     * kept. Every field needs a non-null data type here.
     */
    public ArrayList<ValueModel> getAll() {
        ArrayList<ValueModel> valueModels = new ArrayList<>();
        for (ValueModel field : fields) {
            if (!field.getFieldDataType().equalsIgnoreCase("Header"))
                valueModels.add(field);
        }
        return valueModels;
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public int getItemViewType(int position) {
        // String switch matching is exact and case-sensitive: "picklist" or "header" fall to the
        // default and are drawn as text inputs. A null data type throws here.
        switch (fields.get(position).getFieldDataType()) {
            case "Header":
                return HEADER_FIELD;
            case "Multi-Picker":
                return MULTI_PICKER_FIELD;
            case "Checkbox":
                return CHECKBOX_FIELD;
            case "Date":
                return DATE_FIELD;
            case "Time":
                return TIME_FIELD;
            case "checkbox_header":
                return CHECKBOX_HEADER_FIELD;
            case "Search":
                return SEARCH_FIELD;
            case "PickList":
                return PICKLIST_FIELD;
            default:
                return TYPE_STRING;
        }
    }

    /**
     * Removes and returns the entry, so calling it twice with the same index yields a different
     * field or throws. The field is not put back into fields and no notify call is made.
     */
    public ValueModel getRemoved(int position) {
        return removedFields.remove(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are recycled and may have been
        // bound to another position before.
        final ValueModel valueModel = fields.get(position);

        if (holder instanceof TextInputViewHolder) {
            TextInputViewHolder textInputViewHolder = (TextInputViewHolder) holder;
            textInputViewHolder.onBindViewHolder(context, valueModel, false);
            // Text rows forward three events: a plain click, a search tap and each text change
            // with its new text.
            textInputViewHolder.setOnClickListener(new TextInputViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(ConvertLeadAdapter.this, position);
                    }
                }

                @Override
                public void onSearchClick(int position) {
                    if (listener != null) {
                        listener.onSearchClick(ConvertLeadAdapter.this, position);
                    }
                }

                @Override
                public void onTextChanged(int position, String newText) {
                    if (listener != null) {
                        listener.onTextChanged(ConvertLeadAdapter.this, position, newText);
                    }
                }
            });
        } else if (holder instanceof CheckBoxViewHolder) {
            CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) holder;
            checkBoxViewHolder.onBindViewHolder(context, valueModel, false);
        } else if (holder instanceof SingleSelectViewHolder) {
            SingleSelectViewHolder singleSelectViewHolder = (SingleSelectViewHolder) holder;
            // Here the listener is set before binding, and the holder also receives the whole
            // field list; the other holders bind first and set their listener afterwards.
            singleSelectViewHolder.setOnClickListener(new SingleSelectViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(ConvertLeadAdapter.this, position);
                    }
                }

                @Override
                public void onVisible(int position) {
                    // onVisible is forwarded only from single-select rows; no other holder reports
                    // it.
                    if (listener != null) {
                        listener.onVisible(ConvertLeadAdapter.this, position);
                    }
                }
            });
            singleSelectViewHolder.onBindViewHolder(context, valueModel, false, fields);

        } else if (holder instanceof TimeViewHolder) {
            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            timeViewHolder.onBindViewHolder(context, valueModel, false);
            // Time, date, multi-select and search rows report only a click, using the shared
            // onClick callback, so the listener must tell them apart by position.
            timeViewHolder.setOnClickListener(new TimeViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(ConvertLeadAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof DateViewHolder) {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            dateViewHolder.onBindViewHolder(context, valueModel, false);
            dateViewHolder.setOnClickListener(new DateViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(ConvertLeadAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof MultiSelectViewHolder) {
            MultiSelectViewHolder multiSelectViewHolder = (MultiSelectViewHolder) holder;
            multiSelectViewHolder.onBindViewHolder(context, valueModel, false);
            multiSelectViewHolder.setOnClickListener(new MultiSelectViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(ConvertLeadAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.onBindViewHolder(valueModel);
        } else if (holder instanceof CheckBoxHeaderViewHolder) {
            CheckBoxHeaderViewHolder checkBoxHeaderViewHolder = (CheckBoxHeaderViewHolder) holder;
            checkBoxHeaderViewHolder.onBindViewHolder(context, valueModel);
            // Header checkbox changes go to the separate onHeaderCheckBox callback together with
            // the new checked state.
            checkBoxHeaderViewHolder.setOnCheckBoxChangedListener(new CheckBoxHeaderViewHolder.OnCheckBoxChangedListener() {
                @Override
                public void onCheckedChanged(int position, boolean checked) {
                    if (listener != null) {
                        listener.onHeaderCheckBox(ConvertLeadAdapter.this, position, checked);
                    }
                }
            });
        } else if (holder instanceof SearchViewViewHolder) {
            SearchViewViewHolder searchViewViewHolder = (SearchViewViewHolder) holder;
            // Header, checkbox-header and search holders are bound without the boolean flag that
            // the other field holders take.
            searchViewViewHolder.onBindViewHolder(context, valueModel);
            searchViewViewHolder.setOnClickListener(new SearchViewViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(ConvertLeadAdapter.this, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    /**
     * Moves the field from fields to the end of removedFields and returns it. For fields [A,B,C],
     * remove(1) leaves fields [A,C], appends B to removedFields and announces removal at index 1.
     */
    public ValueModel remove(int index) {
        ValueModel field = fields.remove(index);
        removedFields.add(field);
        notifyItemRemoved(index);
        return field;
    }

    /**
     * Clears and refills the same list object with the given references, but calls no notify
     * method, so the RecyclerView is not told of the change from here.
     */
    public void replaceAll(ArrayList<ValueModel> valueModels) {
        fields.clear();
        fields.addAll(valueModels);
    }

    public void setOnCreateAdapterListener(OnCreateAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * For each error, marks the first field in fields whose CRM field id matches the error id.
     * removedFields is not searched, fields without a matching error keep any earlier error state,
     * and no notify call is made, so rows already on screen change only when next bound.
     */
    public void showErrors(ArrayList<ValidationErrorModel> errors) {
        for (ValidationErrorModel error : errors) {
            for (ValueModel valueModel : fields) {
                if (valueModel.getCrmFieldId() == error.getId()) {
                    valueModel.setShowError(true);
                    valueModel.setErrorText(error.getMessage());
                    // Stops at the first match, so if two fields share a CRM id only the earlier
                    // one gets the error.
                    break;
                }
            }
        }
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the events it needs;
     * each one receives this adapter and the position reported by the holder.
     */
    public static abstract class OnCreateAdapterListener {
        public void onClick(ConvertLeadAdapter adapter, int position) {
        }

        public void onHeaderCheckBox(ConvertLeadAdapter adapter, int position, boolean checked) {
        }

        public void onSearchClick(ConvertLeadAdapter adapter, int position) {
        }

        public void onTextChanged(ConvertLeadAdapter adapter, int position, String newText) {
        }

        public void onVisible(ConvertLeadAdapter adapter, int position) {
        }
    }
}
