/*
 * Lists the competitors of one opportunity, whose id must arrive as a long extra or the screen
 * closes at once. onCreate binds views, init wires the adapter, and fetchCompetitors posts the
 * user and opportunity ids. A good reply is flattened by convertToCompetitorModel and passed to
 * updateList, which swaps the adapter contents and picks list or empty text. If RefreshTokenUtils
 * claims the reply code, the refresh result either reruns the same fetch or returns the user to
 * sign-in.
 */
package com.beldalix.salezshark.features.opportunity.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.opportunity.adapter.CompetitorAdapter;
import com.beldalix.salezshark.features.opportunity.model.WrapperCompetitorModel;
import com.beldalix.salezshark.features.shared.models.CompetitorModel;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.opportunity.OpportunityRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityCompetitorResponse;
import com.beldalix.salezshark.network.retrofit.OpportunityWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class CompetitorActivity extends ValidateBaseActivity {

    /**
     * Intent extra key for the opportunity id; it is read with getLong, so callers must store a
     * long.
     */
    public static final String BUNDLE_KEY_OPPORTUNITY_ID = "opportunityId";
    /**
     * Assigned by ButterKnife.bind in onCreate; package-private so the binding class can set it.
     */
    RecyclerView recyclerView;
    TextView noContactTextView;

    private CompetitorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitor);
        setToolbar(R.id.toolbar, true, true);
        // Must follow setContentView, since the lookup searches the decor view and fails if the
        // ids are not in the layout yet.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // init runs before the fetch because the response path's updateList writes to the adapter;
        // without the extra, no request is made.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_OPPORTUNITY_ID)) {
            init();
            fetchCompetitors(bundle.getLong(BUNDLE_KEY_OPPORTUNITY_ID));
        } else finish();
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CompetitorAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CompetitorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CompetitorAdapter adapter, int position) {
                adapter.get(position);
            }
        });
    }

    /**
     * id is final so the callback can reuse it for a retry; each callback path hides the progress
     * shown here, and a retry shows it again.
     */
    private void fetchCompetitors(final long id) {

        showProgress();

        OpportunityRequest opportunityRequest = new OpportunityRequest();
        opportunityRequest.setUserId(PreferenceUtils.getUserId());
        opportunityRequest.setOpportunityParams(new OpportunityRequest.OpportunityParams(id));

        RequestController.createService(OpportunityWebServices.class).fetchCompetitorList(opportunityRequest)
                .enqueue(new Callback<OpportunityCompetitorResponse>() {
                    @Override
                    public void onResponse(Call<OpportunityCompetitorResponse> call, Response<OpportunityCompetitorResponse> callResponse) {
                        // A token refresh takes over the response; the listener retries or signs out
                        if (RefreshTokenUtils.refreshToken(callResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshResponse) {

                                hideProgress();

                                // A null or unsuccessful refresh ends the session: the stack is
                                // cleared to the sign-in screen and this activity closes.
                                if (refreshResponse != null && refreshResponse.isSuccess()) {
                                    fetchCompetitors(id);
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                    finish();
                                }
                            }
                        })) return;

                        hideProgress();

                        OpportunityCompetitorResponse response = callResponse.body();

                        // A missing body or missing data stops here. The server message is shown
                        // if non-empty, else the generic error; for example, null data with
                        // message "Not allowed" toasts "Not allowed".
                        if (response == null || response.getData() == null) {
                            showToast(response == null || TextUtils.isEmpty(response.getMessage()) ?
                                    getString(R.string.error_network_request) : response.getMessage());
                            return;
                        }

                        updateList(convertToCompetitorModel(response.getData().getCompetitorList()));
                    }

                    @Override
                    public void onFailure(Call<OpportunityCompetitorResponse> call, Throwable t) {
                        // Transport failures get only the generic error and leave the current list
                        // unchanged.
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                    }
                });
    }

    /**
     * Keeps order and size: three wrappers yield three competitors in the same positions.
     */
    private ArrayList<CompetitorModel> convertToCompetitorModel(ArrayList<WrapperCompetitorModel> list) {
        ArrayList<CompetitorModel> competitors = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            competitors.add(list.get(i).getCrmFieldVOMap());
        }
        return competitors;
    }

    private void updateList(ArrayList<CompetitorModel> competitors) {

        // A null list becomes an empty one, so the count check below shows the empty state.
        if (competitors == null) adapter.replaceAll(new ArrayList<CompetitorModel>());
        else adapter.replaceAll(competitors);

        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            showEmptyCompetitors();
        } else {
            hideEmptyCompetitors();
        }
    }

    private void showEmptyCompetitors() {
        recyclerView.setVisibility(View.GONE);
        noContactTextView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyCompetitors() {
        recyclerView.setVisibility(View.VISIBLE);
        noContactTextView.setVisibility(View.GONE);
    }
}
