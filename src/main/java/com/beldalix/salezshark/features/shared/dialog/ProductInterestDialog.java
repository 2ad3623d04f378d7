/*
 * Shows a search dialog that looks up accounts or products as the user types and reports the
 * tapped match. newInstance stores the search mode and a Gson-serialized ValueModel in the
 * arguments, and onCreate reads them back. onCreateView then binds the views, and onViewCreated
 * calls init, which sets the texts and wires the search field and the adapter. Each keystroke goes
 * through search, which cancels the previous call so that only the latest query refills the list
 * through updateList. A tap on a row flips that match's checked flag, passes it to the
 * OnItemSelected listener and closes the dialog.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.lead.activity.CreateLeadActivity;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.models.AutoCompleteModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.AutoCompleteRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.AutoCompleteResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class ProductInterestDialog extends DialogFragment {

    /**
     * Argument key for the search mode: true searches accounts, false or missing searches
     * products.
     */
    private static final String BUNDLE_KEY_IS_ACCOUNT_SEARCH = "account";

    @BindView(R.id.tv_no_data)
    TextView noDataTextView;
    @BindView(R.id.rv_products)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    CircularProgressBar progress;

    /**
     * Set in onAttach only when the context implements OnItemSelected; it is used only to send the
     * user to sign-in after a failed token refresh.
     */
    private CreateLeadActivity activity;

    private boolean isAccount;

    /**
     * Field description restored from the arguments; init reads its field name without a null
     * check, so the arguments must carry a model.
     */
    private ValueModel valueModel;

    private ProductInterestAdapter adapter;

    /**
     * Receives the picked match. It is separate from activity and set only through
     * setOnItemSelected; a tap while it is null just closes the dialog.
     */
    private OnItemSelected listener;

    /**
     * The request still in flight, kept so that the next search can cancel it.
     */
    private Call<AutoCompleteResponse> currentCall;

    /**
     * Puts the search mode and the model, as JSON, into the fragment arguments, so both are
     * available again when the fragment is re-created.
     */
    public static ProductInterestDialog newInstance(boolean isAccount, ValueModel model) {
        ProductInterestDialog dialog = new ProductInterestDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_IS_ACCOUNT_SEARCH, isAccount);
        bundle.putString("value_model", new Gson().toJson(model));
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Null stands for a failed or unsuccessful result and clears the list; the empty message shows
     * whenever the adapter ends with zero items.
     */
    private void updateList(ArrayList<AutoCompleteModel> lists) {
        if (lists == null) {
            adapter.replaceAll(new ArrayList<AutoCompleteModel>());
        } else {
            adapter.replaceAll(lists);
        }
        adapter.notifyDataSetChanged();

        noDataTextView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public void init(View view) {
        LinearLayout dialogClose = view.findViewById(R.id.iv_dialog_close);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView searchTitle = view.findViewById(R.id.search_title);
        // The title keeps its layout text when the field name is null or empty.
        if (!TextUtils.isEmpty(valueModel.getFieldName())) {
            searchTitle.setText(valueModel.getFieldName());
        }

        EditText etSearch = view.findViewById(R.id.et_search);
        if (isAccount) {
            noDataTextView.setText(getString(R.string.label_no_accounts));
            etSearch.setHint(getString(R.string.hint_search_account));
        } else {
            noDataTextView.setText(getString(R.string.label_no_products));
            etSearch.setHint(getString(R.string.hint_search_product));
        }
        // The query is the text as it is after the edit. An empty field triggers no search.
        etSearch.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    search(charSequence.toString());
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        adapter = new ProductInterestAdapter(getContext());
        // A tap hands the adapter's item at that position to the listener, then dismisses the
        // dialog in every case.
        adapter.setOnItemClickListener(new ProductInterestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductInterestAdapter adapter, int position) {
                if (listener != null) {
                    listener.onClicked(adapter.get(position));
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context implementing OnItemSelected is cast to CreateLeadActivity; any other context
        // leaves activity null.
        if (context instanceof OnItemSelected) {
            activity = (CreateLeadActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave product search in place and the model null.
            isAccount = bundle.getBoolean(BUNDLE_KEY_IS_ACCOUNT_SEARCH, false);
            if (bundle.containsKey("value_model")) {
                valueModel = new Gson().fromJson(bundle.getString("value_model"), ValueModel.class);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_product_interest, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    /**
     * Builds the request for the signed-in user and the chosen mode, cancels the previous call and
     * enqueues the new one. Example: typing "ab" fires a search for "a", then a search for "ab"
     * that cancels the first, so the reply for "a" is ignored rather than overwriting the list.
     */
    public void search(final String query) {
        AutoCompleteRequest request = new AutoCompleteRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setSearchQuery(query);
        Call<AutoCompleteResponse> call;
        if (isAccount) {
            call = RequestController.createService(SharedWebServices.class)
                    .accountListAutoComplete(request);
        } else {
            call = RequestController.createService(SharedWebServices.class)
                    .productListAutoComplete(request);
        }
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = call;
        call.enqueue(new Callback<AutoCompleteResponse>() {
            @Override
            public void onFailure(Call<AutoCompleteResponse> call, Throwable t) {
                // A cancelled call has been replaced by a newer search and must not clear that
                // search's results.
                if (call.isCanceled()) {
                    return;
                }
                updateList(null);
            }

            @Override
            public void onResponse(Call<AutoCompleteResponse> call, final Response<AutoCompleteResponse> response) {
                // The response is only handled when no token refresh was started
                boolean isRefreshing = RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // A successful refresh repeats the same query; otherwise the user goes to
                        // sign-in, and only when the host activity is known.
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            search(query);
                        } else {
                            if(activity!=null) {
                                activity.startActivityClearTop(SignInEmailActivity.class);
                                activity.showToast(getString(R.string.error_someone_logged));
                            }
                        }
                    }
                });
                if (!isRefreshing) {
                    AutoCompleteResponse body = response.body();
                    // A null or unsuccessful body empties the list and shows the no-data text.
                    if (body != null && body.isSuccess()) {
                        updateList(body.getData());
                    } else {
                        updateList(null);
                    }
                }
            }
        });
    }

    public void setOnItemSelected(OnItemSelected listener) {
        this.listener = listener;
    }

    /**
     * Holds the current matches; a null entry is shown as a loading row instead of a result.
     */
    private static class ProductInterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_LOADING = 1;

        private Context context;
        private ArrayList<AutoCompleteModel> products;

        private OnItemClickListener listener;

        ProductInterestAdapter(Context context) {
            this.context = context;
            products = new ArrayList<>();
        }

        public AutoCompleteModel get(int position) {
            return products.get(position);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries map to the loading row type, and every other entry to a result row.
            return products.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The click handler is set again on each bind and receives the holder's current
            // adapter position, so a recycled row reports the item it shows now.
            if (holder instanceof ProductInterestViewHolder) {
                final ProductInterestViewHolder viewHolder = (ProductInterestViewHolder) holder;
                AutoCompleteModel model = products.get(position);
                viewHolder.nameTextView.setText(model.getValue());

                viewHolder.setOnClickListener(new ProductInterestViewHolder.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // NO_POSITION arrives when the row is no longer tied to an adapter item,
                        // for example during a data change; such a tap is ignored.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        AutoCompleteModel model = products.get(position);
                        // The checked flag is toggled on the model itself before the listener gets
                        // it, so the object passed on carries the new state.
                        model.setChecked(!model.isChecked());

                        if(listener!=null) {
                            listener.onItemClick(ProductInterestAdapter.this, position);
                        }
                    }
                });
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_ITEM:
                    View itemView = LayoutInflater.from(context).inflate(R.layout.item_product_interest_adapter, parent, false);
                    return new ProductInterestViewHolder(itemView);
                case TYPE_LOADING:
                    View loadingView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                    return new LoadingViewHolder(loadingView);
            }
            // Unknown view types return null; getItemViewType only produces the two types above.
            return null;
        }

        /**
         * Replaces the contents in place and notifies the view; updateList passes an empty list
         * rather than null.
         */
        public void replaceAll(ArrayList<AutoCompleteModel> listResults) {
            products.clear();
            products.addAll(listResults);
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        interface OnItemClickListener {
            void onItemClick(ProductInterestAdapter adapter, int position);
        }

        /**
         * Row showing one match's text; taps on the whole item are forwarded with the current
         * adapter position.
         */
        private static class ProductInterestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView nameTextView;

            private OnClickListener listener;

            ProductInterestViewHolder(View itemView) {
                super(itemView);
                nameTextView = ButterKnife.findById(itemView, R.id.tv_pia_name);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onClick(getAdapterPosition());
                }
            }

            public void setOnClickListener(OnClickListener listener) {
                this.listener = listener;
            }

            public void setOnItemClickListener(OnClickListener listener) {
                this.listener = listener;
            }

            interface OnClickListener {
                void onClick(int position);
            }

        }
    }

    /**
     * Callback for the picked match, called before the dialog dismisses itself.
     */
    public interface OnItemSelected {
        public void onClicked(AutoCompleteModel model);
    }
}
