/*
 * Shows the opportunities linked to another record and opens an opportunity's detail screen on
 * tap. onCreate binds the views, builds the adapter in init, sets the title, and then loads either
 * a JSON array from the extras or a server list by id and module type. Replies pass through the
 * token-refresh check first. Unlike the contact screen, errors never close it: the callback's
 * hideProgressBar first empties the list, so a failed or unsuccessful reply leaves the empty-state
 * text showing.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.shared.adapter.AssociatedOpportunityAdapter;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.AssociatedOpportunityRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.AssociatedOpportunityResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AssociatedOpportunityActivity extends BaseActivity {

    /**
     * Intent extra keys. JSON takes priority, and id plus module are used only when JSON is
     * absent.
     */
    public static final String BUNDLE_KEY_JSON = "json";
    public static final String BUNDLE_KEY_ID = "id";
    public static final String BUNDLE_KEY_MODULE = "type";
    public static final String BUNDLE_KEY_NAME = "name";

    @BindView(R.id.opportunity_associated_recycler)
    RecyclerView opportunityRecyclerView;
    @BindView(R.id.tv_no_opportunities)
    TextView noOpportunityTextView;

    private AssociatedOpportunityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associated_opportunity);
        setToolbar(R.id.toolbar, true, true);
        setTitleBar("");

        ButterKnife.bind(this);

        // Runs before the extras are read, because both loading paths use the adapter.
        init();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_NAME)) {
            setTitleBar(bundle.getString(BUNDLE_KEY_NAME));
        }
        if(bundle != null && bundle.containsKey(BUNDLE_KEY_JSON)){
            String json = bundle.getString(BUNDLE_KEY_JSON);
            // The anonymous subclass keeps the generic element type, so Gson builds
            // OpportunityModel items.
            Type listType = new TypeToken<ArrayList<OpportunityModel>>(){}.getType();
            ArrayList<OpportunityModel> opportunities = new Gson().fromJson(json, listType);
            updateOpportunityList(opportunities);
        } else if (bundle != null && bundle.containsKey(BUNDLE_KEY_ID) && bundle.containsKey(BUNDLE_KEY_MODULE)) {
            String id = bundle.getString(BUNDLE_KEY_ID);
            String type = bundle.getString(BUNDLE_KEY_MODULE);
            fetchOpportunities(id, type);
        }

    }

    /**
     * "15" parses to 15 and is requested. A non-numeric, null or negative id becomes an empty
     * adapter with no request.
     */
    private void fetchOpportunities(final String moduleId, final String moduleType) {
        int associationId;
        try {
            associationId = Integer.parseInt(moduleId);
        } catch (NumberFormatException exception) {
            LogUtils.printStackTrace(exception);
            associationId = -1;
        }

        if (associationId < 0) {
            adapter.replaceAll(new ArrayList<OpportunityModel>());
            return;
        }

        showProgress();

        AssociatedOpportunityRequest request = new AssociatedOpportunityRequest();
        request.setAssociationId(associationId);
        request.setAssociatedModule(moduleType);
        request.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(SharedWebServices.class)
                .fetchAssociatedOpportunities(request)
                .enqueue(new Callback<AssociatedOpportunityResponse>() {
                    @Override
                    public void onResponse(Call<AssociatedOpportunityResponse> call, Response<AssociatedOpportunityResponse> retrofitResponse) {
                        // A true result hands control to the listener. It retries this fetch on a
                        // successful refresh, or otherwise goes to sign-in with a toast.
                        if (RefreshTokenUtils.refreshToken(retrofitResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                } else {
                                    fetchOpportunities(moduleId, moduleType);
                                }
                            }
                        })) {
                            return;
                        }

                        // This clears the rows as well as the spinner, so the screen shows the
                        // empty state until a usable reply replaces it below.
                        hideProgressBar();

                        AssociatedOpportunityResponse response = retrofitResponse.body();
                        // An unsuccessful or missing body returns with no message, leaving the
                        // empty list set by hideProgressBar.
                        if (response == null || !response.isSuccess()) {
                            return;
                        }

                        if (response.getData() == null || response.getData().size() <= 0) {
                            updateOpportunityList(new ArrayList<OpportunityModel>());
                            return;
                        }

                        updateOpportunityList(OpportunityUtils.convertToOpportunityModel(response.getData()));
                    }

                    // A member of the anonymous callback, shared by onResponse and onFailure, so
                    // both hide the spinner and reset the list to empty.
                    private void hideProgressBar() {
                        hideProgress();
                        updateOpportunityList(new ArrayList<OpportunityModel>());
                    }

                    @Override
                    public void onFailure(Call<AssociatedOpportunityResponse> call, Throwable e) {
                        hideProgressBar();
                    }
                });

    }

    private void init() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        opportunityRecyclerView.setLayoutManager(linearLayout);

        adapter = new AssociatedOpportunityAdapter(this, RecyclerView.NO_POSITION);
        opportunityRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AssociatedOpportunityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AssociatedOpportunityAdapter adapter, int position) {

                // Long.valueOf throws NumberFormatException if the opportunity id's default value
                // is not a whole number, and nothing here catches it.
                OpportunityModel opportunity = adapter.get(position);

                // The tap proceeds only if both the record's view permission and the "View
                // Opportunity" sub-module permission pass.
                if (!PermissionUtils.hasViewPermission(AssociatedOpportunityActivity.this, opportunity.getPermission(), true)
                        || !PermissionUtils.hasOpportunitySubModulePermission(AssociatedOpportunityActivity.this, "View Opportunity", true)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putLong(OpportunityDetailActivity.BUNDLE_KEY_OPPORTUNITY_ID, Long.valueOf(opportunity.getOpportunityId().getDefaultValue()));

                startActivity(OpportunityDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Null returns early and keeps the current rows and visibility. Any other list, even an empty
     * one, replaces the rows and updates the empty state.
     */
    private void updateOpportunityList(ArrayList<OpportunityModel> opportunities) {
        if(opportunities == null){
            return;
        }
        adapter.replaceAll(opportunities);
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            showEmptyOpportunities();
        } else {
            hideEmptyOpportunities();
        }
    }

    /**
     * Paired with hideEmptyOpportunities, so exactly one of the list and the message is shown.
     */
    private void showEmptyOpportunities() {
        opportunityRecyclerView.setVisibility(View.GONE);
        noOpportunityTextView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyOpportunities() {
        opportunityRecyclerView.setVisibility(View.VISIBLE);
        noOpportunityTextView.setVisibility(View.GONE);
    }
}
