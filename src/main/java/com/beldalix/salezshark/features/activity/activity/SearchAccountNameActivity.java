/*
 * Lets the user search the records of one module by name and returns the chosen record to the
 * caller as JSON. onCreate reads the module type from the intent, wires the views in init and runs
 * an empty-query search so a list appears at once. Every edit to the search box sends a new
 * request with the text and module type; searchAccountName then shows the returned rows or an
 * empty state, resends after a successful token refresh, or sends the user to sign-in. Tapping a
 * row sets RESULT_OK with that row under relatedModuleJson and finishes.
 */
package com.beldalix.salezshark.features.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.SearchAccountNameAdapter;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.SearchAccountNameRequest;
import com.beldalix.salezshark.network.response.activity.ActivityRelatedWithData;
import com.beldalix.salezshark.network.response.activity.ActivityRelatedWithResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.retrofit.MyTasksWebServices;

import retrofit2.Callback;
import retrofit2.Response;

public class SearchAccountNameActivity extends BaseActivity {

    /**
     * Intent extra carrying the module type; its value goes into every search request and into the
     * search hint.
     */
    public static final String BUNDLE_KEY_MODULE_TYPE = "moduleType";

    /**
     * These views are assigned in init, which must run before any search response touches them.
     */
    RecyclerView recyclerView;
    TextView noSearchName;
    LinearLayout noResultsLinearLayout;
    TextView noResultsSubTextView;
    EditText searchEditText;
    ImageView clearSearchImageView;

    private SearchAccountNameAdapter searchAccountNameAdapter;

    /**
     * Set only from the intent extra; without that extra it stays null both in the request and in
     * the hint text.
     */
    private String moduleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seacrh_account_name);
        setToolbar(R.id.toolbar, true, true);
        // init runs before the first search because the response handler uses the views and
        // adapter it creates.
        if (getIntent() != null) {
            if (getIntent().hasExtra(BUNDLE_KEY_MODULE_TYPE)) {
                moduleName = getIntent().getStringExtra(BUNDLE_KEY_MODULE_TYPE);
            }
            init();
            // An empty query is sent first so the screen opens with results rather than a blank
            // list.
            searchAccountName("");
        } else {
            finish();
        }
    }

    private void init() {
        recyclerView = ButterKnife.findById(this, R.id.rv_search_account_name);
        noSearchName = ButterKnife.findById(this, R.id.tv_no_account_name);
        noResultsLinearLayout = ButterKnife.findById(this, R.id.ll_no_account_name);
        noResultsSubTextView = ButterKnife.findById(this, R.id.tv_no_account_name_sub_lbl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        searchAccountNameAdapter = new SearchAccountNameAdapter(this);
        recyclerView.setAdapter(searchAccountNameAdapter);
        // Until a non-empty response installs the real listener, taps on rows do nothing.
        searchAccountNameAdapter.setListener(new SearchAccountNameAdapter.OnSearchAccountNameClickListener() {
            @Override
            public void onClick(SearchAccountNameAdapter adapter, int position) {

            }
        });
        searchEditText = ButterKnife.findById(this, R.id.et_search_account_name);
        clearSearchImageView = ButterKnife.findById(this, R.id.iv_clear_search);

        searchEditText.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including clearing, sends a fresh request; typing "ab" sends
                // one search for "a" and another for "ab".
                if (s.length() > 0) {
                    clearSearchImageView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchImageView.setVisibility(View.GONE);
                }
                searchAccountName(s.toString());
            }
        });
        searchEditText.setFocusable(true);
        searchEditText.setHint("Search & Select " + moduleName);
        clearSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text fires the watcher with an empty sequence, which hides this
                // button and runs the empty-query search again.
                searchEditText.setText(null);
                searchEditText.clearFocus();
            }
        });
    }

    /**
     * query is final so the token-refresh callback can resend exactly the same search.
     */
    private void searchAccountName(final String query) {
        // The indicator is hidden in onFailure, in the normal response branch and in the refresh
        // listener; a resend after refresh shows it again.
        showProgress();
        SearchAccountNameRequest searchAccountNameRequest = new SearchAccountNameRequest();
        searchAccountNameRequest.setSearchQuery(query);
        searchAccountNameRequest.setModuleType(moduleName);
        MyTasksWebServices myTasksWebServices = RequestController.createService(MyTasksWebServices.class);
        myTasksWebServices.getSearchResult(searchAccountNameRequest).enqueue(new Callback<ActivityRelatedWithResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityRelatedWithResponse> call, Response<ActivityRelatedWithResponse> response) {
                // When refreshToken returns true the response body is not read here and the
                // listener decides what follows; only when it returns false is the response
                // handled below.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse result) {
                        hideProgress();
                        // After a successful refresh the same query is resent; any other result,
                        // including null, opens SignInEmailActivity through startActivityClearTop
                        // and shows the error_someone_logged toast.
                        if (result != null && result.isSuccess()) {
                            //Token successfully refreshed
                            SearchAccountNameActivity.this.searchAccountName(query);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    hideProgress();
                    ActivityRelatedWithResponse searchResponse = response.body();
                    // Three outcomes: data present (rows or an empty list), null data with status
                    // code 0 treated as no matches, or anything else treated as an error.
                    if (searchResponse != null && searchResponse.getData() != null) {
                        // A non-null but empty list switches to the empty state, hiding the
                        // previous results.
                        if (searchResponse.getData().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noSearchName.setVisibility(View.GONE);
                            noResultsLinearLayout.setVisibility(View.GONE);
                            noResultsSubTextView.setVisibility(View.GONE);
                            searchAccountNameAdapter.replaceAll(searchResponse.getData());
                            searchAccountNameAdapter.notifyDataSetChanged();
                            // The listener is replaced on each non-empty result; picking a row
                            // returns the string from gson.toJson(currentItem) under
                            // "relatedModuleJson" with RESULT_OK and closes the screen.
                            searchAccountNameAdapter.setListener(new SearchAccountNameAdapter.OnSearchAccountNameClickListener() {
                                @Override
                                public void onClick(SearchAccountNameAdapter adapter, int position) {
                                    ActivityRelatedWithData currentItem = adapter.get(position);
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("relatedModuleJson",
                                            new Gson().toJson(currentItem)));
                                    finish();
                                }
                            });
                        } else {
                            showNoResults();
                            // The sub-label is rewritten only for a non-empty query; with an empty
                            // query it keeps whatever text it already had.
                            if (!searchEditText.getText().toString().isEmpty()) {
                                noResultsSubTextView.setText("There were no results for '" + searchEditText.getText().toString() + "'. Try a new search.");
                            }
                        }
                    } else if (searchResponse != null && searchResponse.getStatusCode() == 0) {
                        showNoResults();

                        if (!searchEditText.getText().toString().isEmpty()) {
                            noResultsSubTextView.setText("There were no results for '" + searchEditText.getText().toString() + "'. Try a new search.");
                        }
                    } else {
                        // Any other case, including a null body, shows the empty state plus a
                        // toast with the server message, or the generic network error when that
                        // message is null or empty.
                        showNoResults();
                        showToast(searchResponse != null && !TextUtils.isEmpty(searchResponse.getMessage())
                                ? searchResponse.getMessage()
                                : getString(R.string.error_network_request));
                    }

                }

            }

            @Override
            public void onFailure(retrofit2.Call<ActivityRelatedWithResponse> call, Throwable t) {
                // A transport failure switches to the empty state without touching the sub-label
                // text, then reports the generic network error.
                showNoResults();
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            // Switches to the empty state: the list is hidden and the no-results views are shown.
            private void showNoResults() {
                recyclerView.setVisibility(View.GONE);
                noSearchName.setVisibility(View.VISIBLE);
                noResultsLinearLayout.setVisibility(View.VISIBLE);
                noResultsSubTextView.setVisibility(View.VISIBLE);
            }
        });
    }

}
