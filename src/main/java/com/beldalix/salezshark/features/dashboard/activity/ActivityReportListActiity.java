/*
 * Shows a paged, pull-to-refresh list of dashboard activity reports for the module, time, team and
 * user filters passed in the launching Intent. onCreate checks the extras, init wires the adapter,
 * scroll listener and refresh listener, and getActivityReport then fetches page 0. Scrolling near
 * the end increments page and fetches the next page, while a refresh resets page to 0. Each
 * response first goes through RefreshTokenUtils, which may retry the same page after a token
 * refresh or send the user to sign-in. The fields page and noMoreData and the adapter's load-more
 * flag are shared by these callbacks and decide whether a new request may start.
 */
package com.beldalix.salezshark.features.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.dashboard.adapter.activity.ActivityReportAdapter;
import com.beldalix.salezshark.features.dashboard.model.ActivityDashboardModel;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.dashboard.ActivityDashboardListResponse;
import com.beldalix.salezshark.network.retrofit.DashboardWebServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ActivityReportListActiity extends BaseActivity {

    /**
     * These are Intent extra keys, and all four must be present. The team and user filters arrive
     * as Strings and are parsed to int.
     */
    public static final String BUNDLE_KEY_MODULE_NAME = "moduleName";
    public static final String BUNDLE_KEY_TEAM_FILTER = "teamFilter";
    public static final String BUNDLE_KEY_TIME_FILTER = "timeFilter";
    public static final String BUNDLE_KEY_USER_FILTER = "userFilter";
    private ActivityReportAdapter activityReportAdapter;
    /**
     * These view fields are package-private so that ActivityReportListActiity_ViewBinding can
     * assign them.
     */
    ImageView activityReportIllustration;
    private String moduleName;
    /**
     * This flag is set when a page returns anything other than exactly 10 items, and it blocks
     * further load-more until reset clears it.
     */
    private boolean noMoreData;
    /**
     * This is the zero-based index of the last page requested, and it starts at 0.
     */
    private int page;
    RecyclerView recycler;
    SwipeRefreshLayout swipeRefreshLayout;
    private int teamFilter;
    private String timeFilter;
    private int userFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_activity_report);
        setToolbar(R.id.toolbar, true, true);
        // The bind must follow setContentView so the views exist, and it must precede init, which
        // uses recycler and swipeRefreshLayout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // If any of the four extras is missing, the activity finishes without loading.
        // Integer.parseInt throws NumberFormatException when a team or user filter is null or not
        // a decimal integer, for example "abc".
        if (intent.hasExtra(BUNDLE_KEY_TIME_FILTER) && intent.hasExtra(BUNDLE_KEY_USER_FILTER) && intent.hasExtra(BUNDLE_KEY_MODULE_NAME) && intent.hasExtra(BUNDLE_KEY_TEAM_FILTER)) {
            this.moduleName = intent.getStringExtra(BUNDLE_KEY_MODULE_NAME);
            this.timeFilter = intent.getStringExtra(BUNDLE_KEY_TIME_FILTER);
            this.teamFilter = Integer.parseInt(intent.getStringExtra(BUNDLE_KEY_TEAM_FILTER));
            this.userFilter = Integer.parseInt(intent.getStringExtra(BUNDLE_KEY_USER_FILTER));
            // init must run before the first fetch, because the response and completion paths
            // dereference activityReportAdapter.
            init();
            getActivityReport(this.page);
            return;
        }
        finish();
    }

    /**
     * Fetches page pageIndex for the current filters. The full-screen progress shows only for page
     * 0 when swipeRefreshLayout.isRefreshing() is false. Later pages rely on the adapter's
     * load-more state.
     */
    private void getActivityReport(int pageIndex) {
        if (this.page == 0 && !this.swipeRefreshLayout.isRefreshing()) {
            showProgress();
        }
        RequestController.createService(DashboardWebServices.class, true, true).getActivityReport(this.userFilter, this.moduleName, this.timeFilter, this.teamFilter, pageIndex).enqueue(new Callback<ActivityDashboardListResponse>() {
            public void onResponse(Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                // refreshToken receives the HTTP status code. When it returns true, the body is
                // not handled in this callback and the outcome is left to done.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        ActivityReportListActiity.this.requestCompleted();
                        ActivityReportListActiity.this.hideProgress();
                        // A null or failed refresh opens SignInEmailActivity through
                        // startActivityClearTop and shows a toast. Otherwise the same pageIndex is
                        // requested again with the new token.
                        if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
                            ActivityReportListActiity.this.startActivityClearTop(SignInEmailActivity.class);
                            ActivityReportListActiity.this.showToast(ActivityReportListActiity.this.getString(R.string.error_someone_logged));
                            return;
                        }
                        ActivityReportListActiity.this.getActivityReport(pageIndex);
                    }
                })) {
                    ActivityReportListActiity.this.requestCompleted();
                    ActivityDashboardListResponse reportResponse = retrofitResponse.body();
                    // A null or failed body skips to the else-if below. There the illustration
                    // replaces the list only while the adapter holds no items, so a failed later
                    // page keeps the rows already shown.
                    if (reportResponse != null && reportResponse.isSuccess() && reportResponse.getDataList() != null) {
                        if (reportResponse.getDataList() == null) {
                            ActivityReportListActiity.this.recycler.setVisibility(View.GONE);
                            ActivityReportListActiity.this.activityReportIllustration.setVisibility(View.GONE);
                            ActivityReportListActiity.this.swipeRefreshLayout.setVisibility(View.GONE);
                        } else if (reportResponse.getDataList().size() > 0) {
                            ActivityReportListActiity.this.recycler.setVisibility(View.VISIBLE);
                            ActivityReportListActiity.this.activityReportIllustration.setVisibility(View.GONE);
                            ActivityReportListActiity.this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // updateActivityList must run first, because it replaces or appends
                            // the rows based on page and sets noMoreData.
                            ActivityReportListActiity.this.updateActivityList(reportResponse.getDataList());
                            // The subtitle shows the total record count carried on the first item
                            // of this page, for example "57" when 57 activities match.
                            ActivityReportListActiity.this.setSubTitleBar(reportResponse.getDataList().get(0).getTotalRecordCount().toString());
                            ActivityReportListActiity.this.activityReportAdapter.setOnActivityReportClickListener(new ActivityReportAdapter.OnActivityReportClickListener() {
                                // Tapping a row opens ActivityDetailActivity with the activity id,
                                // the related module type and the related module id.
                                public void onActivityReportClick(ActivityReportAdapter adapter, int position) {
                                    ActivityDashboardModel activity = adapter.get(position);
                                    Bundle bundle = new Bundle();
                                    bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, activity.getActivityId().intValue());
                                    bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, activity.getRelatedModuleType());
                                    bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, activity.getRelatedModuleId().intValue());
                                    ActivityReportListActiity.this.startActivity(ActivityDetailActivity.class, bundle);
                                }
                            });
                        } else {
                            // Empty result: show the illustration instead of the list
                            ActivityReportListActiity.this.recycler.setVisibility(View.GONE);
                            ActivityReportListActiity.this.activityReportIllustration.setVisibility(View.VISIBLE);
                            ActivityReportListActiity.this.swipeRefreshLayout.setVisibility(View.GONE);
                        }
                    } else if (ActivityReportListActiity.this.activityReportAdapter.activities.size() == 0) {
                        ActivityReportListActiity.this.recycler.setVisibility(View.GONE);
                        ActivityReportListActiity.this.activityReportIllustration.setVisibility(View.VISIBLE);
                        ActivityReportListActiity.this.swipeRefreshLayout.setVisibility(View.GONE);
                    }
                }
            }

            // On a network failure the page counter is rolled back. For example, a failed request
            // for page 3 leaves page at 2, so the next load-more asks for page 3 again.
            public void onFailure(Call<ActivityDashboardListResponse> call, Throwable t) {
                ActivityReportListActiity.this.requestCompleted();
                if (pageIndex > 0) {
                    ActivityReportListActiity.this.page = pageIndex - 1;
                }
                ActivityReportListActiity.this.hideProgress();
            }
        });
    }

    /**
     * Ends whichever indicator the request used: the load-more row if it is showing, otherwise the
     * progress. It then calls setRefreshing(false) when swipeRefreshLayout.isRefreshing() holds.
     */
    private void requestCompleted() {
        if (this.activityReportAdapter.isLoadMore()) {
            this.activityReportAdapter.hideLoadMore();
        } else {
            hideProgress();
        }
        if (getWindow().getDecorView().getRootView() != null && this.swipeRefreshLayout != null && this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Resets paging to the first page and allows load-more again. onRefresh calls it before
     * fetching page 0.
     */
    private void reset() {
        this.page = 0;
        this.noMoreData = false;
    }

    /**
     * On page 0 the adapter's rows are replaced, and on later pages they are appended. The whole
     * list is then redrawn.
     */
    private void updateActivityList(ArrayList<ActivityDashboardModel> activities) {
        if (this.page == 0) {
            this.activityReportAdapter.replaceAll(activities);
        } else {
            this.activityReportAdapter.addMore(activities);
        }
        this.activityReportAdapter.notifyDataSetChanged();
        // Only a page of exactly 10 items leaves noMoreData false, so a page of 9 or of 11 items
        // ends paging.
        if (activities.size() < 10 || activities.size() > 10) {
            this.noMoreData = true;
        }
    }

    public void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recycler.setLayoutManager(layoutManager);
        this.activityReportAdapter = new ActivityReportAdapter(this, true);
        this.recycler.setAdapter(this.activityReportAdapter);
        this.recycler.setItemAnimator(new DefaultItemAnimator());
        // The listener is given the layout manager, and onLoadMore is the only callback here with
        // a body.
        this.recycler.addOnScrollListener(new RecyclerScrollListener(layoutManager) {
            public void onScrollUp(int firstVisibleItem) {
            }

            public void onLoadMore() {
                // A new page is requested only when the adapter is not already loading more, the
                // end has not been reached, and swipeRefreshLayout.isRefreshing() is false. This keeps two
                // requests from advancing page at once.
                if (!ActivityReportListActiity.this.activityReportAdapter.isLoadMore() && !ActivityReportListActiity.this.noMoreData && !ActivityReportListActiity.this.swipeRefreshLayout.isRefreshing()) {
                    ActivityReportListActiity.this.activityReportAdapter.showLoadMore();
                    ActivityReportListActiity.this.page = ActivityReportListActiity.this.page + 1;
                    ActivityReportListActiity.this.getActivityReport(ActivityReportListActiity.this.page);
                }
            }

            public void onScrollStateIdle() {
            }

            public void onScrollStateDragging() {
            }
        });
        this.swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull-to-refresh during load-more is stopped at once, so page is not reset while a
            // later page is still in flight. Otherwise paging resets and page 0 is fetched.
            public void onRefresh() {
                if (ActivityReportListActiity.this.activityReportAdapter.isLoadMore()) {
                    ActivityReportListActiity.this.swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ActivityReportListActiity.this.reset();
                ActivityReportListActiity.this.getActivityReport(ActivityReportListActiity.this.page);
            }
        });
    }
}
