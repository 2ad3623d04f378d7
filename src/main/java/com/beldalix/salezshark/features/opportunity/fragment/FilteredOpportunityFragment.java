/*
 * Shows a paged list of opportunities narrowed to one source or stage value, with one tab per
 * value built from a counts JSON passed in the arguments. onViewCreated parses the arguments,
 * setupTab builds the tabs, init builds the adapter and listeners, and selectedTab picks the tab
 * matching the opened opportunity and starts the first fetch. Each fetch writes the tab's field
 * id, value and page into the shared params request before posting it, and the response replaces
 * or extends the list depending on page. The fields page, noMoreData and currentTab drive paging.
 * Activity results and refresh events only set the refresh flag, and onResume does the reload.
 */
package com.beldalix.salezshark.features.opportunity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.opportunity.activity.CreateOpportunityActivity;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.opportunity.adapter.OpportunityAdapter;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ImageUploadSyncedEvent;
import com.beldalix.salezshark.features.shared.events.OpportunityRefreshEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.models.CountModel;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.opportunity.OpportunityRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.opportunity.DeleteOpportunityResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityResponse;
import com.beldalix.salezshark.network.retrofit.OpportunityWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilteredOpportunityFragment extends BaseFragment {

    /**
     * The filter field holds one of these two values, and it chooses both the count list read for
     * the tabs and the adapter type. The switches in init, setupTab, onViewCreated and the tab
     * fetch handle only these two.
     */
    public static final int TYPE_FILTER_SOURCE = 0;
    public static final int TYPE_FILTER_STAGE = 1;
    public static final String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_COUNT_JSON = "countJson";
    public static final String BUNDLE_KEY_OPPORTUNITY_JSON = "opportunityJson";
    public static final String BUNDLE_KEY_PARAMS_JSON = "paramsJson";
    /**
     * Both codes are treated the same in onActivityResult: a RESULT_OK reply flags the list for
     * reload.
     */
    private static final int REQUEST_VIEW_OPPORTUNITY = 100;
    private static final int REQUEST_EDIT_OPPORTUNITY = 101;
    public static final String TAG = "FilteredOpportunityFragment";
    /**
     * Shared request that every fetch mutates in place (page index, filter values map, search
     * query), so a search runs with the filter values the last tab wrote.
     */
    public OpportunityRequest params;
    RecyclerView recyclerView;
    TextView noLeadTextView;
    /**
     * Index into the active count list. Load-more and onResume refetch this tab.
     */
    private int currentTab;
    /**
     * Zero-based page index. Page 0 shows full-screen progress and replaces the list, and higher
     * pages append.
     */
    private int page;
    /**
     * Set once a response does not hold exactly 10 rows. It stops further load-more until reset
     * clears it.
     */
    private boolean noMoreData;
    private boolean refresh;
    /**
     * True after searchSubmitted, even for an empty query, so searchClosed knows whether to
     * refetch without the query.
     */
    private boolean queried;
    private List<CountModel> opportunitySource;
    private int filter;
    private List<CountModel> opportunityStage;
    private TabLayout filterTabLayout;
    private OpportunityModel opportunityModel;
    private OpportunityAdapter opportunityAdapter;

    public FilteredOpportunityFragment() {
    }

    /**
     * Arguments carry the filter type, the tab counts JSON, the opened opportunity JSON and the
     * initial request, so a recreated fragment can restore it.
     */
    public static FilteredOpportunityFragment newInstance(int type, String countJson, String opportunityModelJson, OpportunityRequest params) {
        FilteredOpportunityFragment fragment = new FilteredOpportunityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        bundle.putString(BUNDLE_KEY_COUNT_JSON, countJson);
        bundle.putString(BUNDLE_KEY_OPPORTUNITY_JSON, opportunityModelJson);
        // The request is stored both as JSON in the arguments and as a copy in the field. onCreate
        // parses the JSON only when the field is null, which is the case after the framework
        // rebuilds the fragment through the empty constructor.
        bundle.putString(BUNDLE_KEY_PARAMS_JSON, new Gson().toJson(OpportunityUtils.copy(params)));
        fragment.setArguments(bundle);

        fragment.params = OpportunityUtils.copy(params);

        return fragment;
    }

    /**
     * Tabs are appended in list order, so a tab's position equals the index of its CountModel in
     * opportunitySource or opportunityStage.
     */
    private void createTab(TabLayout tabLayout, String name, int count, boolean tabSource) {
        TabLayout.Tab tab;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_status, null);

        TextView nameTextView = view.findViewById(R.id.tv_name);
        TextView countTextView = view.findViewById(R.id.tv_count);

        nameTextView.setText(name);
        countTextView.setText(String.valueOf(count));

        tab = tabLayout.newTab();
        tab.setCustomView(view);

        tabLayout.addTab(tab);
    }

    /**
     * Deletes on the server and, on success, removes the row at position. That position was
     * captured when the delete sheet was opened.
     */
    private void deleteOpportunity(final OpportunityRequest params, final int position, final boolean showProgress) {
        if (showProgress) {
            showProgress();
        }

        RequestController.createService(OpportunityWebServices.class).deleteOpportunity(params).enqueue(new retrofit2.Callback<DeleteOpportunityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DeleteOpportunityResponse> call, Response<DeleteOpportunityResponse> response) {
                // When refreshToken takes over the response code, the callback retries with the
                // same arguments after a successful refresh, or sends the user to sign-in. This
                // handler then returns without reading the body.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            deleteOpportunity(params, position, showProgress);
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }

                hideProgress();

                DeleteOpportunityResponse deleteResponse = response.body();

                if (deleteResponse != null && deleteResponse.isSuccess()) {
                    opportunityAdapter.remove(position);
                    opportunityAdapter.notifyItemRemoved(position);
                    showToast(deleteResponse.getMessage());
                } else {
                    // Uses the server's message when present, else the generic network error text.
                    showToast(deleteResponse != null && !TextUtils.isEmpty(deleteResponse.getMessage()) ? deleteResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DeleteOpportunityResponse> call, Throwable t) {
                hideProgress();
                showToast(R.string.error_network_request);
            }
        });
    }

    /**
     * Turns a tab index into a filtered request. For example, stage tab 2 reads
     * opportunityStage.get(2) and sends its id as the key and its valueId as the value at the
     * current page. A filter outside the two types returns before any request or indicator change.
     */
    private void fetchOpportunities(int position) {
        currentTab = position;

        CountModel countModel;

        switch (filter) {
            case TYPE_FILTER_SOURCE:
                countModel = opportunitySource.get(position);
                break;
            case TYPE_FILTER_STAGE:
                countModel = opportunityStage.get(position);
                break;
            default:
                return;
        }

        // filter by the selected tab's field id and value
        fetchOpportunities(page, String.valueOf(countModel.getId()), countModel.getValueId());

        filterTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.dodger_blue));
    }

    /**
     * Makes sure the params map exists, then sets the page and stores a one-element array under
     * the key. For example, key "7" and valueId 3 give values {"7": [3]}. Keys written by earlier
     * tabs stay in the map unless the same key overwrites them.
     */
    private void fetchOpportunities(int page, String key, int valueId) {
        if (params.getOpportunityParams() == null) {
            params.setOpportunityParams(new OpportunityRequest.OpportunityParams(new HashMap<String, Object>()));
        } else if (params.getOpportunityParams().getValues() == null) {
            params.getOpportunityParams().setValues(new HashMap<String, Object>());
        }

        params.setPageIndex(page);
        params.getOpportunityParams().getValues().put(key, new Integer[]{valueId});

        fetchOpportunities(params);
    }

    /**
     * Only page 0 shows the full-screen progress. Load-more pages rely on the adapter's footer,
     * and requestCompleted closes whichever indicator is active.
     */
    private void fetchOpportunities(final OpportunityRequest params) {
        if (page == 0) {
            showProgress();
        }

        RequestController.createService(OpportunityWebServices.class).fetchOpportunities(params).enqueue(new retrofit2.Callback<OpportunityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<OpportunityResponse> call, Response<OpportunityResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // The current indicator is closed before the retry. A retry at page 0
                        // shows progress again.
                        requestCompleted();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchOpportunities(params);
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }

                OpportunityResponse opportunityResponse = response.body();
                if (opportunityResponse != null && opportunityResponse.isSuccess()) {
                    // Converted rows go through updateList, which decides between replacing and
                    // appending by page.
                    updateList(OpportunityUtils.convertToOpportunityModel(opportunityResponse.getData().getOpportunities()));
                } else {
                    showToast(opportunityResponse != null && !TextUtils.isEmpty(opportunityResponse.getMessage()) ? opportunityResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                }
                requestCompleted();
            }

            @Override
            public void onFailure(retrofit2.Call<OpportunityResponse> call, Throwable t) {
                showToast(R.string.error_network_request);
                // A failed load-more steps page back so the next scroll asks for the same page
                // again. For example, page 2 fails, page becomes 1, and the next onLoadMore raises
                // it back to 2.
                if (opportunityAdapter.isLoadMore() && page > 0) {
                    page--;
                }
                requestCompleted();
            }
        });
    }

    /**
     * Asks for confirmation in a bottom sheet. The opportunity id is read from the row only when
     * the user confirms, and the request carries the signed-in user id and that id.
     */
    private void handleDeleteClick(final int position) {
        SimpleBottomSheet bottomSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_opportunity), getString(R.string.label_delete_opportunity_desc),
                getString(R.string.label_delete_opportunity));
        bottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                Long opportunityId = Long.valueOf(opportunityAdapter.get(position).getOpportunityId().getDefaultValue());
                OpportunityRequest params = new OpportunityRequest();
                params.setUserId(PreferenceUtils.getUserId());
                params.setOpportunityParams(new OpportunityRequest.OpportunityParams(opportunityId));
                deleteOpportunity(params, position, true);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        bottomSheet.show(getFragmentManager(), "delete_opportunities");
    }

    private void handleEditClick(OpportunityModel model) {
        Bundle bundle = new Bundle();
        // Edit mode with the model's JSON and permission opens the create screen on this opportunity.
        // It is started without a request code, so returning from it does not pass through
        // onActivityResult.
        bundle.putInt(CreateOpportunityActivity.BUNDLE_KEY_MODE, CreateOpportunityActivity.EDIT);
        bundle.putString(CreateOpportunityActivity.BUNDLE_KEY_OPPORTUNITY_JSON, new Gson().toJson(model));
        bundle.putInt(CreateOpportunityActivity.BUNDLE_KEY_PERMISSION, model.getPermission());
        startActivity(CreateOpportunityActivity.class, bundle);
    }

    /**
     * A RESULT_OK reply from the detail screen comes back with REQUEST_VIEW_OPPORTUNITY and flags
     * a reload.
     */
    private void handleListClick(OpportunityModel model) {
        Intent intent = new Intent(getActivity(), OpportunityDetailActivity.class);
        intent.putExtra(OpportunityDetailActivity.BUNDLE_KEY_OPPORTUNITY_ID, OpportunityUtils.id(model, -1L));
        // RESULT_OK from the detail screen marks the list for reload in onResume.
        startActivityForResult(intent, REQUEST_VIEW_OPPORTUNITY);
    }

    private void hideEmptyOpportunities() {
        recyclerView.setVisibility(View.VISIBLE);
        noLeadTextView.setVisibility(View.GONE);
    }

    /**
     * Must run after setupTab and before any fetch, because the fetch callbacks and
     * requestCompleted use opportunityAdapter.
     */
    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        switch (filter) {
            case TYPE_FILTER_SOURCE:
                opportunityAdapter = new OpportunityAdapter(getContext(), OpportunityAdapter.TYPE_SOURCE);
                break;
            case TYPE_FILTER_STAGE:
                opportunityAdapter = new OpportunityAdapter(getContext(), OpportunityAdapter.TYPE_STAGE);
                break;
        }

        recyclerView.setAdapter(opportunityAdapter);

        recyclerView.addOnScrollListener(new RecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // A visible footer means a page request is already in flight, so page is not
                // raised twice. Once noMoreData is set, scrolling does nothing until a reset.
                if (opportunityAdapter.isLoadMore() || noMoreData) {
                    return;
                }

                opportunityAdapter.showLoadMore();
                page++;

                fetchOpportunities(currentTab);
            }
        });

        opportunityAdapter.setOnItemClickListener(new OpportunityAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Type type) {
                OpportunityModel model = opportunityAdapter.get(position);
                switch (type) {
                    case EDIT:
                        // Each action needs both the row's own permission and the matching
                        // opportunity sub-module permission. If either check fails, nothing opens.
                        if (PermissionUtils.hasEditPermission(getActivity(), model.getPermission(), true)
                                && PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "Edit Opportunity", true)) {
                            handleEditClick(model);
                        }
                        break;
                    case LIST_CLICK:
                        if (PermissionUtils.hasViewPermission(getActivity(), model.getPermission(), true)
                                && PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "View Opportunity", true)) {
                            handleListClick(model);
                        }
                        break;
                    case DELETE:
                        if (PermissionUtils.hasDeletePermission(getActivity(), model.getPermission(), true)
                                && PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "Delete Opportunity", true)) {
                            handleDeleteClick(position);
                        }
                        break;
                }
            }

            @Override
            public void onLongClick(int position, Type type) {

            }
        });
    }

    /**
     * The footer being shown marks a load-more request, so only the footer is hidden. Otherwise
     * the request was a first page and the full-screen progress is closed.
     */
    private void requestCompleted() {
        if (opportunityAdapter.isLoadMore()) {
            opportunityAdapter.hideLoadMore();
        } else {
            hideProgress();
        }
    }

    /**
     * Returns paging to the first page and allows load-more again. Every tab switch, refresh and
     * search calls this before fetching.
     */
    private void reset() {
        page = 0;
        noMoreData = false;
    }

    /**
     * filterType 0 picks the source list and anything else the stage list. The opened
     * opportunity's value is matched case-insensitively against tab names. If none matches, tab 0
     * is used.
     */
    private void selectedTab(int filterType) {
        String title;
        if (filterType == 0) {
            title = opportunityModel.getSource().getDefaultValue().trim();
        } else {
            title = opportunityModel.getPotentialStage().getDefaultValue().trim();
        }

        List<CountModel> countModels;
        if (filterType == 0) {
            countModels = opportunitySource;
        } else {
            countModels = opportunityStage;
        }

        int tabPosition = 0;
        for (int i = 0; i < countModels.size(); i++) {
            if (countModels.get(i).getValue().equalsIgnoreCase(title)) {
                tabPosition = i;
                break;
            }
        }

        final TabLayout.Tab tab = filterTabLayout.getTabAt(tabPosition);

        if (tab != null) {
            // Adding the first tab already selects tab 0 before the listener exists, so selecting
            // it would fire no callback, and the fetch is made directly. Other tabs are selected
            // after a 100 ms post, and the tab listener then resets and fetches.
            if (tabPosition > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tab.select();
                    }
                }, 100);
            } else {
                fetchOpportunities(0);
            }
        }
    }

    /**
     * The selection listener is attached only after all tabs are added, so building the tabs
     * triggers no fetch.
     */
    private void setupTab(View view) {
        filterTabLayout = ButterKnife.findById(view, R.id.filter_tab_layout);

        switch (filter) {
            case TYPE_FILTER_SOURCE:
                filterTabLayout.setSelectedTabIndicatorColor(android.support.v4.content.ContextCompat.getColor(view.getContext(), R.color.dodger_blue));
                for (int i = 0; i < opportunitySource.size(); i++) {
                    CountModel countModel = opportunitySource.get(i);
                    createTab(filterTabLayout, countModel.getValue(), countModel.getCount(), true);
                }
                break;
            case TYPE_FILTER_STAGE:
                filterTabLayout.setSelectedTabIndicatorColor(android.support.v4.content.ContextCompat.getColor(view.getContext(), R.color.dodger_blue));
                for (int i = 0; i < opportunityStage.size(); i++) {
                    CountModel countModel = opportunityStage.get(i);
                    createTab(filterTabLayout, countModel.getValue(), countModel.getCount(), false);
                }
                break;
        }

        filterTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.e(TAG, "Tab clicked " + tab.getPosition());

                // Resetting first makes the new tab start at page 0, which replaces rather than
                // appends to the previous tab's rows.
                reset();
                fetchOpportunities(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showEmptyOpportunities() {
        recyclerView.setVisibility(View.GONE);
        noLeadTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows from page 0 replace the adapter contents, and later pages are appended.
     */
    private void updateList(ArrayList<OpportunityModel> opportunities) {
        if (page == 0) {
            opportunityAdapter.replaceAll(opportunities);
        } else {
            opportunityAdapter.addMore(opportunities);
        }

        opportunityAdapter.notifyDataSetChanged();

        // Only a page of exactly 10 rows leaves more to load. For example, 7 rows, or an empty
        // page, mark the end of the list.
        if (opportunities.size() < 10 || opportunities.size() > 10) {
            noMoreData = true;
        }

        // The empty state depends on the adapter's total count, so an empty later page keeps the
        // existing rows visible.
        if (opportunityAdapter.getItemCount() == 0) {
            showEmptyOpportunities();
        } else {
            hideEmptyOpportunities();
        }
    }

    /**
     * Updates the image URL of the row whose id matches the synced upload and redraws only that
     * row. The event is ignored while the fragment is inactive or before init has built the
     * adapter.
     */
    @Subscribe
    public void event(ImageUploadSyncedEvent event) {
        if (isActive() && opportunityAdapter != null) {
            int position = opportunityAdapter.lookUp(event.getId());
            if (position > -1) {
                opportunityAdapter.get(position).getImageUrl().setDefaultValue(event.getUrl());
                opportunityAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Only flags the list. The reload happens in the next onResume.
     */
    @Subscribe
    public void event(OpportunityRefreshEvent event) {
        refresh = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Toolbar changes made here are undone in onDestroyView (divider) and onDestroy (white
        // background).
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(false);
            ((HomeActivity) getActivity()).showHamburger(false);
            ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.platinum)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the two local request codes flags a reload. Every other result goes
        // to the base class.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VIEW_OPPORTUNITY:
                case REQUEST_EDIT_OPPORTUNITY:
                    refresh = true;
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The field is already set when the fragment comes from newInstance. After recreation it
        // is rebuilt from the stored JSON.
        if (params == null && getArguments() != null) {
            params = new Gson().fromJson(getArguments().getString(BUNDLE_KEY_PARAMS_JSON), OpportunityRequest.class);
        }

        // Balanced by EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills recyclerView and noLeadTextView through the generated binding.
        // The returned Unbinder is not kept.
        View view = inflater.inflate(R.layout.fragment_filtered_leads, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(true);
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current tab from page 0 when an activity result or refresh event asked for
        // it, then clears the flag so the next resume does not reload.
        if (refresh) {
            reset();
            fetchOpportunities(currentTab);
            refresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // getInt returns 0 when the key is missing, which means the source filter.
            filter = arguments.getInt(BUNDLE_KEY_TYPE);

            opportunityModel = new Gson().fromJson(arguments.getString(BUNDLE_KEY_OPPORTUNITY_JSON), OpportunityModel.class);

            // Only the list matching the filter is parsed, and the other stays null. selectedTab,
            // setupTab and the tab fetch read only the matching list.
            switch (filter) {
                case TYPE_FILTER_SOURCE:
                    opportunitySource = AppUtils.getList(CountModel[].class, arguments.getString(BUNDLE_KEY_COUNT_JSON));
                    break;
                case TYPE_FILTER_STAGE:
                    opportunityStage = AppUtils.getList(CountModel[].class, arguments.getString(BUNDLE_KEY_COUNT_JSON));
                    break;
            }
        }

        // Order matters: tabs need the parsed lists, init builds the adapter, and selectedTab runs
        // last because it may fetch into the adapter.
        setupTab(view);
        init();
        selectedTab(filter);
    }

    /**
     * Refetches page 0 without the query only if a search was submitted since the last close. The
     * queried flag is cleared either way.
     */
    public void searchClosed() {
        if (queried) {
            reset();
            params.setSearchQuery(null);
            params.setPageIndex(page);
            fetchOpportunities(params);
        }

        queried = false;
    }

    /**
     * An empty query marks the search as active but sends no request, so a later close still
     * refetches the unfiltered list.
     */
    public void searchSubmitted(String query) {
        queried = true;

        if (TextUtils.isEmpty(query)) {
            return;
        }

        reset();

        params.setSearchQuery(query);
        params.setPageIndex(page);
        fetchOpportunities(params);
    }
}
