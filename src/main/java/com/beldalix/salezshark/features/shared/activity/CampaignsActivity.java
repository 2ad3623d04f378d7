/*
 * Shows the campaigns the server returns for one email address taken from the launching intent.
 * onCreate reads the email, sets up the list in init and asks for page 0. fetchCampaigns builds
 * the request from the stored user id and that email, and the Retrofit callback either passes
 * control to the token refresh flow or fills the adapter through populateList. firstHit goes with
 * each request: the first page shows the blocking progress and replaces the list, and a later page
 * would append and clear the adapter's load-more row, so requestCompleted clears only what that
 * request showed.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.adapter.CampaignAdapter;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.CampaignsRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.campaign.CampaignsResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 *
 * This is the Activity for showing Campaigns for an email id.
 * Here we are sending the email id as query to server.
 * As of now we are not showing Load more/ no more data available on activity
 */
public class CampaignsActivity extends BaseActivity {

    public  static final  String TAG = "CampaignsActivity";
    /**
     * Expected page size; a page with fewer items than this marks the end of the data in
     * populateList.
     */
    private static final  int TOTAL_API_ITEMS = 10;
    public  static final  String BUNDLE_KEY_EMAIL         = "email";
    /**
     * Assigned by ButterKnife.bind through CampaignsActivity_ViewBinding, so it can only be used
     * after onCreate has bound the views.
     */
    TextView noCampaignTextView;
    private boolean noMoreData;
    private int page;   // starting from 0
    private String emailId;
    private CampaignAdapter campaignAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns);
        setToolbar(R.id.toolbar, true, true);
        ButterKnife.bind(this);
        // Without the email extra the screen stays blank, because neither the list setup nor a
        // request happens.
        if (null != getIntent() && getIntent().hasExtra(BUNDLE_KEY_EMAIL)) {
            emailId = getIntent().getStringExtra(BUNDLE_KEY_EMAIL);
            init();
            // page still holds its default of 0 here, so this call counts as the first hit.
            fetchCampaigns(page);
        }
    }

    /**
     * Builds the campaigns request for the given page and fetches it
     */
    private void fetchCampaigns(int currentPage) {
        CampaignsRequest campaignsRequest = new CampaignsRequest();
        campaignsRequest.setUserId(PreferenceUtils.getUserId());
        campaignsRequest.setQuery(emailId);
        // Only page 0 is a first hit: page 0 gives true and page 2 gives false.
        boolean firstHit = currentPage == 0;
        fetchCampaigns(campaignsRequest, firstHit);
    }
    /**
     * firstHit and the request are final because the anonymous callbacks capture them, and the
     * same request object is sent again after a successful token refresh.
     */
    private void fetchCampaigns(final CampaignsRequest campaignsRequest, final boolean firstHit) {

        if(firstHit) {
            showProgress();
        }
        SharedWebServices service = RequestController.createService(SharedWebServices.class);
        service.fetchCampaigns(campaignsRequest).enqueue(new Callback<CampaignsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CampaignsResponse> call, Response<CampaignsResponse> response) {
                // The listener handles the refresh outcome: it hides progress, then either resends
                // this request, which shows progress again on a first hit, or sends the user back
                // to sign-in with a toast.
                boolean tokenRegenerated = RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if(refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchCampaigns(campaignsRequest, firstHit);
                        }
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                });
                // The body is read only when no regeneration was reported, so a response that
                // triggered a refresh never fills the list.
                if(!tokenRegenerated) {
                    CampaignsResponse campaignsResponse = response.body();
                    // A null or unsuccessful body skips both branches and only runs the cleanup
                    // below.
                    if (campaignsResponse != null && campaignsResponse.isSuccess()) {
                        if(campaignsResponse.getData() != null && campaignsResponse.getData().getCampaigns() != null) {
                            CampaignsActivity.this.populateList(campaignsResponse.getData().getCampaigns(), firstHit);
                        }
                        else {
                            noCampaignTextView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for every response not handed to the refresh flow, whether or not it
                    // succeeded.
                    requestCompleted(firstHit);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CampaignsResponse> call, Throwable t) {
                showToast(getString(R.string.error_network_request));
                requestCompleted(firstHit);
            }
        });

    }

    /**
     * A first hit clears the full-screen progress and a later page clears the adapter's load-more
     * row, matching what each showed when it started.
     */
    private void requestCompleted(boolean firstHit) {
        if(firstHit) {
            hideProgress();
        }
        else {
            campaignAdapter.hideLoadMore();
        }
    }

    /**
     * After getting list this function is used to populate response on RecyclerView
     * @param campaigns
     * @param replaceTillFirstIndex
     */
    private void populateList(ArrayList<CampaignModel> campaigns, boolean replaceTillFirstIndex) {
        if (replaceTillFirstIndex) {
            campaignAdapter.replaceAll(campaigns);
        }
        else {
            campaignAdapter.addMore(campaigns);
        }
        // The empty message depends on the adapter's total after merging, so an empty later page
        // keeps it hidden when earlier items exist.
        campaignAdapter.notifyDataSetChanged();
        noCampaignTextView.setVisibility(campaignAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // With TOTAL_API_ITEMS at 10, a page of 7 sets noMoreData, while a full page of 10 leaves
        // it false.
        if (campaigns.size() < TOTAL_API_ITEMS) {
            noMoreData = true;
        }
    }

    /**
     * When CampaignsActivity get instance this method is used for intialisation
     */
    public void init(){
        // onCreate calls this after ButterKnife.bind and before the first fetch, because the fetch
        // callbacks use campaignAdapter.
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_campaigns);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        campaignAdapter = new CampaignAdapter(this , true);
        recyclerView.setAdapter(campaignAdapter);
        recyclerView.addOnScrollListener(new RecyclerScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Load more is disabled
            }
        });
        campaignAdapter.setOnItemClickListener(new CampaignAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //Handle item click if required
            }
        });
    }
}
