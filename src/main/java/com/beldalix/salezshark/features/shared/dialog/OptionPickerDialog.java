/*
 * Shows a searchable, alphabetically sorted list of pick-list options for one form field and
 * returns the tapped option. newInstance stores the ValueModel as JSON. onCreateView inflates and
 * binds the views, then onViewCreated decodes the model and calls init. init uses the model's own
 * values when present, or else loads them from MasterTable by form field name; either way they are
 * sorted and copied into the adapter. Typing filters the values by substring, clearing the box
 * restores the whole list, and a tap passes the item to the OnItemSelected listener and closes the
 * dialog.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OptionPickerDialog extends DialogFragment {

    public static final String BUNDLE_KEY_VALUE_MODEL = "value_model";
    /**
     * Shown whenever the adapter ends up empty; bound in onCreateView.
     */
    @BindView(R.id.tv_no_data)
    TextView noDataTextView;
    @BindView(R.id.progressBar)
    CircularProgressBar progress;
    @BindView(R.id.iv_clear_search)
    ImageView clearSearchImageView;
    private OnItemSelected listener;
    /**
     * Decoded from the arguments in onViewCreated; search and the text watcher read its values,
     * which fetchMasterData may fill in later.
     */
    private ValueModel valueModel;
    private OptionPickerAdapter adapter;

    private void fetchMasterData(final ValueModel valueModel) {
        // Results arrive on the main thread because the callback touches views. Loaded values are
        // stored on valueModel, so later searches and a cleared search use them.
        MasterTable.getPickerData(getContext(), valueModel.getFormFieldName()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<PickListModel>>() {
            @Override
            public void call(ArrayList<PickListModel> values) {
                if (values != null && values.size() > 0) {
                    valueModel.setValues(values);
                    sort(valueModel);
                    updateList(values);
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static OptionPickerDialog newInstance(ValueModel valueModel) {
        OptionPickerDialog dialog = new OptionPickerDialog();
        Gson gson = new Gson();
        String json = gson.toJson(valueModel);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_VALUE_MODEL, json);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sorts the model's list in place by lower-cased value, so "apple" comes before "Banana",
     * where a plain compareTo would put the uppercase entry first.
     */
    private void sort(ValueModel valueModel) {
        Collections.sort(valueModel.getValues(), new Comparator<PickListModel>() {
            @Override
            public int compare(PickListModel o1, PickListModel o2) {
                return o1.getValue().toLowerCase().compareTo(o2.getValue().toLowerCase());
            }
        });
    }

    /**
     * Null is treated as an empty list. The no-data text follows the adapter's count, so an
     * unmatched search shows it too.
     */
    private void updateList(ArrayList<PickListModel> filtered) {
        if (filtered == null) {
            adapter.replaceAll(new ArrayList<PickListModel>());
        } else {
            adapter.replaceAll(filtered);
        }
        adapter.notifyDataSetChanged();
        noDataTextView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }


    public void init(View rootView) {
        LinearLayout dialogClose = rootView.findViewById(R.id.iv_dialog_close);
        final TextView title = rootView.findViewById(R.id.search_title);
        // The title and the no-data message keep their layout text when the field name is empty.
        if (!TextUtils.isEmpty(valueModel.getFieldName())) {
            title.setText(valueModel.getFieldName());
            noDataTextView.setText(getString(R.string.label_not_available, valueModel.getFieldName()));
        }
        dialogClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        final EditText searchEditText = rootView.findViewById(R.id.et_search);
        searchEditText.setHint(R.string.hint_search);
        clearSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher's empty branch, which hides this icon and
                // restores the full list.
                searchEditText.setText("");
                searchEditText.requestFocus();
            }
        });
        searchEditText.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters from the full values, not from the last result.
                if (s.length() > 0) {
                    clearSearchImageView.setVisibility(View.VISIBLE);
                    search(s.toString());
                } else {
                    clearSearchImageView.setVisibility(View.GONE);
                    updateList(valueModel.getValues());
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView = ButterKnife.findById(rootView, R.id.rv_products);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext());

        recyclerView.addItemDecoration(itemDecoration);

        // Created before any data is loaded or sorted, since updateList writes into it.
        adapter = new OptionPickerAdapter(getContext());

        // Values passed in the model win; the database is queried only when none came in.
        if (valueModel.getValues() == null || valueModel.getValues().size() == 0) {
            fetchMasterData(valueModel);
        } else {
            sort(valueModel);
            updateList(valueModel.getValues());
        }

        adapter.setOnItemClickListener(new OptionPickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OptionPickerAdapter adapter, int position) {
                if (listener != null) {
                    listener.onClicked(adapter.get(position));
                }
                // The dialog closes on any item tap, even when no listener is set.
                dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog using the app theme rather than the default dialog style.
        return new AppCompatDialog(getContext(), R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_option_picker, container, false);
        // ButterKnife fills the three annotated fields; each is required, so the layout must
        // contain those ids.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without the model argument the dialog closes before init, and valueModel stays null.
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_VALUE_MODEL)) {
            dismiss();
            return;
        }
        String json = bundle.getString(BUNDLE_KEY_VALUE_MODEL);
        Gson gson = new Gson();
        valueModel = gson.fromJson(json, ValueModel.class);
        init(view);
    }


    /**
     * Case-insensitive substring match that keeps the current order: input "an" keeps "Banana" and
     * "Mango" but drops "Apple". Nothing changes when values are null.
     */
    public void search(String input) {
        if (valueModel.getValues() != null) {
            ArrayList<PickListModel> filtered = new ArrayList<>();
            for (PickListModel model : valueModel.getValues()) {
                String searchString = model.getValue().toLowerCase();
                int startPos = searchString.indexOf(input.toLowerCase());
                if (startPos > -1) {
                    filtered.add(model);
                }
            }
            updateList(filtered);
        }
    }


    public void setOnItemSelected(OnItemSelected listener) {
        this.listener = listener;
    }


    /**
     * Holds its own list of options; a null entry is shown as a loading row instead of an item.
     */
    private static class OptionPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_LOADING = 1;
        private List<PickListModel> options;
        private Context context;
        private OnItemClickListener listener;

        OptionPickerAdapter(Context context) {
            this.context = context;
            options = new ArrayList<>();
        }

        public PickListModel get(int position) {
            return options.get(position);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public int getItemViewType(int position) {
            return options.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CommonListViewHolder) {
                CommonListViewHolder viewHolder = ((CommonListViewHolder) holder);
                PickListModel model = options.get(position);
                viewHolder.nameTextView.setText(model.getValue());
                // The listener is replaced on each bind; the position it receives comes from
                // getAdapterPosition at click time, not from the bound position.
                viewHolder.setOnClickListener(new CommonListViewHolder.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (listener != null) {
                            listener.onItemClick(OptionPickerAdapter.this, position);
                        }
                    }
                });
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            View view = null;
            switch (viewType) {
                case TYPE_ITEM:
                    view = LayoutInflater.from(context).inflate(R.layout.item_product_interest_adapter, parent, false);
                    viewHolder = new CommonListViewHolder(view);
                    break;
                case TYPE_LOADING:
                    view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                    viewHolder = new LoadingViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        interface OnItemClickListener {
            void onItemClick(OptionPickerAdapter adapter, int position);
        }

        /**
         * Copies the given elements into the adapter's own list, so later changes to the passed
         * list are not seen until the next call.
         */
        public void replaceAll(ArrayList<PickListModel> options) {
            this.options.clear();
            this.options.addAll(options);
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * The row view forwards its own clicks together with its adapter position.
         */
        private static class CommonListViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            TextView nameTextView;
            private OnClickListener listener;

            CommonListViewHolder(View view) {
                super(view);
                nameTextView = ButterKnife.findById(view, R.id.tv_pia_name);
                view.setOnClickListener(this);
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

            /**
             * Assigns the same field as setOnClickListener.
             */
            public void setOnItemClickListener(OnClickListener listener) {
                this.listener = listener;
            }

            interface OnClickListener {
                void onClick(int position);
            }
        }
    }

    public interface OnItemSelected {
        void onClicked(PickListModel item);
    }
}
