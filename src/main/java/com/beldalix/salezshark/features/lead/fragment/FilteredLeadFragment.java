/*
 * Shows a paged list of leads filtered by lead status or by rating, with one tab for each count
 * entry passed in as JSON arguments. Selecting a tab resets paging and writes that tab's count id
 * and value id into the shared `params` request before sending it. Each response either replaces
 * the adapter contents or appends to them. Row actions (call, edit, delete, email, open) are gated
 * by conversion and permission checks. Dialing sets a flag so that onResume, or a later permission
 * grant, checks the call log and offers to record the call as a server activity. Each onResponse
 * first hands the raw response to the token-refresh helper, which retries the call after a
 * successful refresh or sends the user to sign-in.
 */
package com.beldalix.salezshark.features.lead.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.lead.activity.CreateLeadActivity;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.lead.activity.LeadDetailActivity;
import com.beldalix.salezshark.features.lead.adapter.LeadAdapter;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.shared.bottomsheet.LogCallBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ImageUploadSyncedEvent;
import com.beldalix.salezshark.features.shared.events.LeadRefreshEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.models.CallDetailModel;
import com.beldalix.salezshark.features.shared.models.CountModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.AddUpdateActivityRequest;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.response.activity.AddActivityResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.lead.LeadResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.RuntimePermissionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives grant and deny callbacks from the child RuntimePermissionUtils fragment that it
 * attaches in onCreate.
 */
public class FilteredLeadFragment extends BaseFragment implements RuntimePermissionUtils.OnPermissionResult {

    public static final String TAG = "FilteredLeadFragment";

    /**
     * Argument keys that newInstance writes and that onCreate and onViewCreated read back.
     */
    public static final String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_COUNT_JSON = "countJson";
    public static final String BUNDLE_KEY_LEAD_JSON = "leadJson";
    public static final String BUNDLE_KEY_PARAMS_JSON = "paramsJson";

    /**
     * Filter kinds stored under BUNDLE_KEY_TYPE. In selectedTab, any value other than
     * TYPE_FILTER_STATUS is treated as rating.
     */
    public static final int TYPE_FILTER_STATUS = 0;
    public static final int TYPE_FILTER_RATING = 1;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.no_lead_text_view)
    TextView noLeadTextView;

    /**
     * Filter kind read from the arguments in onViewCreated. It decides which count list backs the
     * tabs and which adapter type is built.
     */
    private int filter;
    private LeadAdapter leadAdapter;
    /**
     * Lead parsed from the arguments. Its status or rating value picks the tab that is selected
     * first.
     */
    private LeadModel leadModel;
    private TabLayout filterTabLayout;
    /**
     * Only the list that matches `filter` is filled, and the other stays null. Tab positions index
     * straight into the filled list.
     */
    private List<CountModel> leadStatusCount;
    private List<CountModel> leadRatingCount;
    /**
     * Index of the tab most recently fetched. Load-more and the onResume refresh reuse it.
     */
    private int currentTab;
    /**
     * One request object shared by tab fetches, paging and search. Its page index, search query
     * and value map keep whatever the last caller set.
     */
    public LeadRequest params;
    /**
     * Set by LeadRefreshEvent and cleared in onResume after the list is reloaded.
     */
    private boolean refresh;
    /**
     * Set by searchSubmitted even for an empty query. searchClosed reloads only when it is set.
     */
    private boolean queried;
    /**
     * Zero-based page index. Page 0 shows the full progress indicator and replaces the list, while
     * higher pages append to it.
     */
    private int page;
    /**
     * Once set, onLoadMore requests no further pages until reset() clears it.
     */
    private boolean noMoreData;
    /**
     * Set just before the dialer opens, so that the next onResume knows to check the call log.
     */
    private boolean callWasMade;
    /**
     * Number that was dialed and the lead it belongs to. Both are kept for logCallToServer and the
     * log-call sheet after the user returns.
     */
    private String phone;
    private LeadModel selectedLead;

    /**
     * Headless child fragment that checks and requests runtime permissions. It is looked up by tag
     * so that a recreated fragment reuses it.
     */
    private RuntimePermissionUtils permissionUtilsFragment;

    /**
     * The filter type and the JSON go into the arguments. The initial request also goes into the
     * arguments, so a recreated fragment can restore it.
     */
    public static FilteredLeadFragment newInstance(int filter, String countJson, String leadJson, LeadRequest params) {
        FilteredLeadFragment fragment = new FilteredLeadFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_TYPE, filter);
        args.putString(BUNDLE_KEY_COUNT_JSON, countJson);
        args.putString(BUNDLE_KEY_LEAD_JSON, leadJson);
        // The request is stored as JSON so that onCreate can rebuild `params` after recreation.
        args.putString(BUNDLE_KEY_PARAMS_JSON, new Gson().toJson(LeadUtils.copy(params)));
        fragment.setArguments(args);

        // The field is also set directly, so on first creation onCreate skips parsing the JSON.
        fragment.params = LeadUtils.copy(params);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filtered_leads, container, false);
        // Binds the @BindView fields to this view. init and the empty-state methods use them
        // later.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a HomeActivity host gets its toolbar restyled. onDestroy reverses the background
        // and the divider.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(false);
            ((HomeActivity) getActivity()).showHamburger(false);

            Objects.requireNonNull(((BaseActivity) getActivity()).getSupportActionBar()).setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.platinum)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // After recreation the field is null, because only the arguments survive, so the request
        // is rebuilt from its JSON form.
        if (params == null && getArguments() != null) {
            params = new Gson().fromJson(getArguments().getString(BUNDLE_KEY_PARAMS_JSON), LeadRequest.class);
        }
        // Registered from onCreate until onDestroy, so refresh events still set the flag while the
        // view is not resumed.
        EventBus.getDefault().register(this);
        permissionUtilsFragment = (RuntimePermissionUtils) getChildFragmentManager()
                .findFragmentByTag("runtime_permission_utils");
        // Adding a second instance when one is already restored by tag would duplicate the child.
        // commit() is asynchronous, so the child may not be attached yet when this method returns.
        if (permissionUtilsFragment == null) {
            permissionUtilsFragment = new RuntimePermissionUtils();
            permissionUtilsFragment.setCallback(this);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(permissionUtilsFragment, "runtime_permission_utils");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The count list must be filled before setupTab builds the tabs from it.
        if (getArguments() != null) {
            Bundle args = getArguments();
            filter = args.getInt(BUNDLE_KEY_TYPE);
            leadModel = new Gson().fromJson(args.getString(BUNDLE_KEY_LEAD_JSON), LeadModel.class);

            switch (filter) {
                case TYPE_FILTER_STATUS:
                    leadStatusCount = AppUtils
                            .getList(CountModel[].class, args.getString(BUNDLE_KEY_COUNT_JSON));
                    break;
                case TYPE_FILTER_RATING:
                    leadRatingCount = AppUtils
                            .getList(CountModel[].class, args.getString(BUNDLE_KEY_COUNT_JSON));
                    break;
            }
        }

        // Order matters. Tabs need the count list, init creates the adapter that fetchLeads and
        // requestCompleted use, and selectedTab may start the first fetch.
        setupTab(view);
        init();

        selectedTab(filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                Objects.requireNonNull(getActivity()).onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A refresh restarts from page 0 on the tab the user was viewing.
        if (refresh) {
            reset();
            fetchLeads(currentTab);
            refresh = false;
        }

        //Gets called here when user uses back/recent button to return to the app after call attempt
        if (callWasMade) {
            callWasMade = false;
            // Posting defers the call-log check until the resume pass has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    logCallToServer();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the toolbar styling applied in onActivityCreated.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            Objects.requireNonNull(((BaseActivity) getActivity()).getSupportActionBar()).setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.white)));
            ((HomeActivity) getActivity()).setDivider(true);
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onUtilReady() {

    }

    @Override
    public void onPermissionGranted() {
        // Runs the call-log check again now that it can pass the permission test. It is posted so
        // that it runs after the permission callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                logCallToServer();
            }
        });
    }

    @Override
    public void onPermissionDenied() {

    }

    @Subscribe
    public void event(LeadRefreshEvent event) {
        // Only marks the list as stale. The reload waits for the next onResume.
        refresh = true;
    }

    /**
     * Updates a single row's image URL in place. lookUp returns -1 when the lead is not in the
     * current list, and the event is then ignored.
     */
    @Subscribe
    public void event(ImageUploadSyncedEvent event) {
        if (isActive() && leadAdapter != null) {
            int position = leadAdapter.lookUp(event.getId());
            if (position > -1) {
                leadAdapter.get(position).getImageUrl().setDefaultValue(event.getUrl());
                leadAdapter.notifyItemChanged(position);
            }
        }
    }

    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        // The adapter type follows the filter kind. For any other filter value `leadAdapter` stays
        // null.
        switch (filter) {
            case TYPE_FILTER_STATUS:
                leadAdapter = new LeadAdapter(getContext(), LeadAdapter.TYPE_STATUS);
                break;
            case TYPE_FILTER_RATING:
                leadAdapter = new LeadAdapter(getContext(), LeadAdapter.TYPE_RATING);
                break;
        }
        recyclerView.setAdapter(leadAdapter);

        recyclerView.addOnScrollListener(new RecyclerScrollListener(manager) {
            @Override
            public void onLoadMore() {
                // Skips the call while a load-more row is already showing or after the last page.
                // The page is incremented before the fetch, and onFailure rolls it back.
                if (!leadAdapter.isLoadMore() && !noMoreData) {
                    leadAdapter.showLoadMore();
                    page++;
                    fetchLeads(currentTab);
                }
            }
        });

        leadAdapter.setOnItemClickListener(new LeadAdapter.OnItemClickListener() {
            @Override
            public void onClick(int adapterPosition, LeadAdapter.OnItemClickListener.Type type) {
                // Each action except opening the lead first rejects converted leads, then checks
                // the lead's own permission and, for edit and delete, the named sub-module
                // permission.
                final LeadModel lead = leadAdapter.get(adapterPosition);
                switch (type) {
                    case CALL:
                        if (!LeadUtils
                                .checkIfConverted(getActivity(), LeadUtils.leadStatus(lead, null), true)
                                && PermissionUtils.hasEditPermission(getContext(), lead.getPermission(), true)) {
                            handleCallClick(lead);
                        }
                        break;
                    case EDIT:
                        if (!LeadUtils
                                .checkIfConverted(getActivity(), LeadUtils.leadStatus(lead, null), true)
                                && PermissionUtils.hasEditPermission(getActivity(), lead.getPermission(), true)
                                && PermissionUtils
                                .hasLeadSubModulePermission(getActivity(),
                                        "Edit Lead", true)) {
                            // The edit screen receives the whole lead as JSON along with its
                            // permission value.
                            Bundle args = new Bundle();
                            args.putInt(CreateLeadActivity.BUNDLE_KEY_MODE, CreateLeadActivity.EDIT);
                            args.putString(CreateLeadActivity.BUNDLE_KEY_LEAD_JSON, new Gson().toJson(lead));
                            args.putInt(CreateLeadActivity.BUNDLE_KEY_PERMISSION, lead.getPermission());
                            startActivity(CreateLeadActivity.class, args);
                        }
                        break;
                    case DELETE:
                        if (!LeadUtils
                                .checkIfConverted(getActivity(), LeadUtils.leadStatus(lead, null), true)
                                && PermissionUtils.hasDeletePermission(getActivity(), lead.getPermission(), true)
                                && PermissionUtils
                                .hasLeadSubModulePermission(getActivity(),
                                        "Delete Lead", true)) {
                            handleDeleteClick(adapterPosition);
                        }
                        break;
                    case EMAIL:
                        if (!LeadUtils
                                .checkIfConverted(getActivity(), LeadUtils.leadStatus(lead, null), true)
                                && PermissionUtils.hasEditPermission(getContext(), lead.getPermission(), true)) {
                            handleEmailClick(lead);
                        }
                        break;
                    // Opening the lead needs only view permissions, not the converted check.
                    default:
                        if (PermissionUtils.hasViewPermission(getActivity(), lead.getPermission(), true)
                                && PermissionUtils
                                .hasLeadSubModulePermission(getActivity(),
                                        "View Lead", true)) {
                            handleListClick(adapterPosition);
                        }
                        break;
                }
            }

            @Override
            public void onLongClick(int adapterPosition, LeadAdapter.OnItemClickListener.Type type) {

            }
        });
    }

    /**
     * Sends the request as it is now built. The full progress indicator shows only for page 0,
     * because later pages show the adapter's load-more row instead.
     */
    private void fetchLeads(final LeadRequest params) {
        if (page == 0) {
            showProgress();
        }

        RequestController.createService(LeadWebServices.class).fetchLeads(params)
                .enqueue(new Callback<LeadResponse>() {
                    @Override
                    public void onResponse(Call<LeadResponse> call, Response<LeadResponse> rawResponse) {
                        // When refreshToken returns true, the listener takes over: it retries with
                        // the same params after a successful refresh, or sends the user to
                        // sign-in. When it returns false, the body is handled here.
                        if (!RefreshTokenUtils.refreshToken(rawResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                requestCompleted();
                                if (response != null && response.isSuccess()) {
                                    fetchLeads(params);
                                } else {
                                    if (getBaseActivity() != null) {
                                        getBaseActivity()
                                                .startActivityClearTop(SignInEmailActivity.class);
                                    }

                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            LeadResponse response = rawResponse.body();

                            // An unsuccessful body leaves the list untouched, but the progress
                            // indicator is still cleared below.
                            if (response != null && response.isSuccess()) {
                                ArrayList<LeadModel> leads = LeadUtils
                                        .convertToLeadModel(response.getData().getLeads());
                                updateList(leads);
                            }

                            requestCompleted();
                        }
                    }

                    @Override
                    public void onFailure(Call<LeadResponse> call, Throwable t) {
                        showToast(R.string.error_network_request);
                        // Rolls back the increment made in onLoadMore, so the next scroll retries
                        // the same page. For example, a failed page 2 sets page back to 1, and the
                        // next load-more asks for 2 again.
                        if (leadAdapter.isLoadMore() && page > 0) {
                            page--;
                        }
                        requestCompleted();
                    }
                });
    }

    /**
     * Returns paging to the first page and re-enables load-more. Callers use it before fetching a
     * different tab, a search or a refresh.
     */
    private void reset() {
        page = 0;
        noMoreData = false;
    }

    /**
     * Maps a tab position to its count entry. The position must lie within the list for the
     * current filter, or get() throws.
     */
    private void fetchLeads(int currentTab) {
        this.currentTab = currentTab;
        CountModel countModel;
        switch (filter) {
            case TYPE_FILTER_STATUS:
                countModel = leadStatusCount.get(currentTab);
                fetchLeads(page, String.valueOf(countModel.getId()), countModel.getValueId());
                break;
            case TYPE_FILTER_RATING:
                countModel = leadRatingCount.get(currentTab);
                fetchLeads(page, String.valueOf(countModel.getId()), countModel.getValueId());
                break;
        }
    }

    /**
     * Makes sure the lead param and its value map exist, then sets the page and this tab's filter
     * value before sending.
     */
    private void fetchLeads(int page, String key, int value) {
        if (params.getLeadParam() == null) {
            params.setLeadParam(new LeadRequest.LeadParam(new HashMap<String, Object>()));
        } else if (params.getLeadParam().getValues() == null) {
            params.getLeadParam().setValues(new HashMap<String, Object>());
        }

        params.setPageIndex(page);
        // The tab's value is sent as a one-element array under its count id as a string, for
        // example id 5 and value id 12 give "5" → [12]. Keys written by earlier tabs stay in the
        // map.
        params.getLeadParam().getValues().put(key, new Integer[]{value});

        fetchLeads(params);
    }

    /**
     * Hides whichever indicator the request showed: the load-more row when it is active, otherwise
     * the full progress view.
     */
    private void requestCompleted() {
        if (leadAdapter.isLoadMore()) {
            leadAdapter.hideLoadMore();
        } else {
            hideProgress();
        }
    }

    private void updateList(ArrayList<LeadModel> leads) {
        // Page 0 replaces the list, for a new tab, refresh or search, and later pages append to
        // it.
        if (page == 0) {
            leadAdapter.replaceAll(leads);
        } else {
            leadAdapter.addMore(leads);
        }

        leadAdapter.notifyDataSetChanged();

        // Only a page of exactly 10 rows leaves paging open. For example, 10 keeps load-more
        // enabled, while 7, 0 or 12 set noMoreData.
        if (leads.size() < 10 || leads.size() > 10) {
            noMoreData = true;
        }

        // Swaps in the empty-state text whenever the adapter ends up empty.
        if (leadAdapter.getItemCount() == 0) {
            showEmptyLeads();
        } else {
            hideEmptyLeads();
        }
    }

    private void hideEmptyLeads() {
        recyclerView.setVisibility(View.VISIBLE);
        noLeadTextView.setVisibility(View.GONE);
    }

    private void showEmptyLeads() {
        recyclerView.setVisibility(View.GONE);
        noLeadTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one tab per count entry, labeled with its value and count. Rating tabs use fixed mode,
     * while status tabs keep the layout's default mode.
     */
    private void setupTab(View view) {
        filterTabLayout = ButterKnife.findById(view, R.id.filter_tab_layout);
        switch (filter) {
            case TYPE_FILTER_STATUS:
                for (int i = 0; i < leadStatusCount.size(); i++) {
                    CountModel model = leadStatusCount.get(i);
                    createTab(filterTabLayout, model.getValue(), model.getCount(), true);
                }
                break;
            case TYPE_FILTER_RATING:
                filterTabLayout.setTabMode(TabLayout.MODE_FIXED);
                for (int i = 0; i < leadRatingCount.size(); i++) {
                    CountModel model = leadRatingCount.get(i);
                    createTab(filterTabLayout, model.getValue(), model.getCount(), false);
                }
                break;
        }

        // Both user taps and the programmatic select() in selectedTab come through here, and each
        // restarts paging for the chosen tab.
        filterTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.e(TAG, "Tab clicked " + tab.getPosition());
                reset();
                fetchLeads(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds a custom tab view showing the name with its count beneath.
     */
    private void createTab(TabLayout tabLayout, String name, int count, boolean dividerVisibility) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_status, null);
        TextView nameTextView = tabView.findViewById(R.id.tv_name);
        TextView countTextView = tabView.findViewById(R.id.tv_count);

        nameTextView.setText(name);
        countTextView.setText(String.valueOf(count));

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(tabView);

        tabLayout.addTab(tab);
    }

    /**
     * Finds the tab whose value matches the lead's trimmed status or rating, ignoring case, and
     * falls back to position 0 when none match. For example, a lead rating of " hot " matches a
     * count value of "Hot" at index 2, so tab 2 is selected.
     */
    private void selectedTab(int type) {
        String name;
        switch (type) {
            case TYPE_FILTER_STATUS:
                name = leadModel.getLeadStatus().getDefaultValue().trim();
                break;
            default:
                name = leadModel.getRating().getDefaultValue().trim();
                break;
        }

        int position = 0;

        List<CountModel> countModels;
        if (type == TYPE_FILTER_STATUS) {
            countModels = leadStatusCount;
        } else {
            countModels = leadRatingCount;
        }

        for (int i = 0; i < countModels.size(); i++) {
            CountModel model = countModels.get(i);
            if (model.getValue().equalsIgnoreCase(name)) {
                position = i;
                break;
            }
        }

        final TabLayout.Tab statusTab = filterTabLayout.getTabAt(position);
        if (statusTab != null) {
            // TabLayout auto-selects the first tab added, so selecting tab 0 again would reach
            // only the empty onTabReselected. That is why position 0 fetches directly, while other
            // positions are selected after a 100 ms delay and fetch through the listener.
            if (position > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statusTab.select();
                    }
                }, 100);
            } else {
                fetchLeads(0);
            }
        }
    }

    /**
     * The lead id string is parsed as a long, and a non-numeric id throws NumberFormatException.
     */
    private void handleListClick(int adapterPosition) {
        Bundle args = new Bundle();
        args.putLong(LeadDetailActivity.BUNDLE_KEY_LEAD_ID, Long.parseLong(leadAdapter.get(adapterPosition).getId().getDefaultValue()));
        startActivity(LeadDetailActivity.class, args);
    }

    /**
     * Asks for confirmation in a bottom sheet. The adapter position captured at click time is used
     * when the user confirms.
     */
    private void handleDeleteClick(final int adapterPosition) {
        SimpleBottomSheet sheet = SimpleBottomSheet
                .newInstance(R.drawable.ic_delete_awesome_pink, getString(R.string.label_delete_lead),
                        getString(R.string.msg_delete_lead), getString(R.string.label_delete_lead));
        sheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // The delete request carries only the current user id and the lead id.
                String leadId = leadAdapter.get(adapterPosition).getId().getDefaultValue();
                LeadRequest request = new LeadRequest();
                request.setUserId(PreferenceUtils.getUserId());
                request.setLeadParam(new LeadRequest.LeadParam(leadId));
                deleteLead(request, adapterPosition, true);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });
        sheet.show(Objects.requireNonNull(getFragmentManager()), "delete_leads");
    }

    /**
     * A retry after a token refresh reuses the same request, position and progress flag.
     */
    private void deleteLead(final LeadRequest params, final int pos, final boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        RequestController.createService(LeadWebServices.class).deleteLead(params)
                .enqueue(new Callback<LeadResponse>() {
                    @Override
                    public void onResponse(Call<LeadResponse> call, Response<LeadResponse> rawResponse) {
                        if (!RefreshTokenUtils.refreshToken(rawResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                hideProgress();
                                if (response != null && response.isSuccess()) {
                                    deleteLead(params, pos, showProgress);
                                } else {
                                    if (getBaseActivity() != null) {
                                        getBaseActivity()
                                                .startActivityClearTop(SignInEmailActivity.class);
                                    }

                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            hideProgress();
                            LeadResponse response = rawResponse.body();

                            if (response != null && response.isSuccess()) {
                                // Removes the row at the position captured when the delete was
                                // clicked, then animates that single removal.
                                leadAdapter.remove(pos);
                                leadAdapter.notifyItemRemoved(pos);

                                showToast(response.getMessage());
                            } else {
                                showToast(
                                        response != null && !TextUtils.isEmpty(response.getMessage()) ? response
                                                .getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LeadResponse> call, Throwable t) {
                        hideProgress();
                        showToast(R.string.error_network_request);
                    }
                });
    }

    private void handleEmailClick(LeadModel lead) {
        // Opens an email composer addressed to the lead's email, defaulting to an empty string,
        // with an empty subject and body.
        AppUtils.sendEmail(getBaseActivity(), new String[]{LeadUtils.email(lead, "")}, "",
                "");
    }

    /**
     * Prefers the mobile number over the phone number. With neither, only an error toast is shown.
     */
    private void handleCallClick(LeadModel lead) {
        selectedLead = lead;
        phone =
                LeadUtils.mobile(lead, null) != null ? LeadUtils.mobile(lead, null) : LeadUtils.phone(lead, null);
        if (phone != null) {
            callWasMade = true;
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed here.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    /**
     * Needs both call-log permissions. If either is missing, both are requested with code 1000,
     * and onPermissionGranted runs this method again.
     */
    private void logCallToServer() {
        if (permissionUtilsFragment
                .hasSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) && permissionUtilsFragment
                .hasSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            // The sheet appears only when CommonUtils reports a new call for the dialed number.
            if (CommonUtils.hasNewCallToLog(getActivity(), phone)) {
                showDialogToLogCall();
            }
        } else {
            permissionUtilsFragment.requestPermission(new String[]{
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.PROCESS_OUTGOING_CALLS},
                    1000);
        }
    }

    private void showDialogToLogCall() {
        LogCallBottomSheet sheet = new LogCallBottomSheet();
        sheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // Reads the most recent call-log entry when the user confirms. Nothing is sent if
                // that entry has no date.
                CallDetailModel callDetails = CommonUtils.getLastCallDetails(getActivity());
                if (callDetails != null && callDetails.getDate() != null && !TextUtils
                        .isEmpty(callDetails.getDate())) {
                    // The call log date is parsed in "EEE MMM dd HH:mm:ss z yyyy" form, and
                    // requireNonNull fails if that parse gives null. The end time is the start
                    // plus the duration in seconds. For example, 10:00:00 plus "95" gives
                    // 10:01:35. The duration must be an integer string, or parseInt throws.
                    Date date = DateUtils.formatDate(callDetails.getDate(), "EEE MMM dd HH:mm:ss z yyyy");
                    String startDate = DateUtils.formatDate(Objects.requireNonNull(date), "dd-MM-yyyy HH:mm:ss Z");

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.SECOND, Integer.parseInt(callDetails.getDuration()));

                    String endDate = DateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy HH:mm:ss Z");

                    // The lead id defaults to -1 when the selected lead has none.
                    createCallActivity(LeadUtils.id(selectedLead, -1L),
                            startDate,
                            endDate,
                            LeadUtils.fullName(selectedLead, null));
                }
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });
        sheet.show(Objects.requireNonNull(getFragmentManager()), "log_call");
    }

    /**
     * Records a completed activity assigned to and owned by the current user. Its start is the
     * call start, and both the due and completed dates are the call end.
     */
    private void createCallActivity(final long leadId, final String startDate, final String endDate,
                                    final String name) {
        showProgress();

        AddUpdateActivityRequest request = new AddUpdateActivityRequest();
        request.setModuleId(leadId);
        request.setUserId(PreferenceUtils.getUserId());
        request.setAssignTo(PreferenceUtils.getUserId());
        request.setActivityOwnerID(PreferenceUtils.getUserId());
        request.setModuleName("lead");
        request.setStartDate(startDate);
        request.setDueDate(endDate);
        request.setCompletedDate(endDate);
        request.setSubject(66);
        request.setIsCompleted("Y");
        request.setHasReminder("N");
        request.setNotes("");
        request.setOtherSubject("Call with " + name);
        request.setPriority(82);

        RequestController.createService(ActivityWebServices.class).addActivity(
                "salezSharkMobileApi/V3/addActivity", request)
                .enqueue(new Callback<AddActivityResponse>() {
                    @Override
                    public void onResponse(Call<AddActivityResponse> call, Response<AddActivityResponse> rawResponse) {
                        if (!RefreshTokenUtils.refreshToken(rawResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                hideProgress();
                                if (response != null && response.isSuccess()) {
                                    // After a successful token refresh the same activity is sent
                                    // again with the same arguments.
                                    createCallActivity(leadId, startDate, endDate, name);
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            hideProgress();
                            AddActivityResponse response = rawResponse.body();
                            // Both outcomes show a toast, using the server message when there is
                            // one, otherwise the generic network error.
                            if (response != null && response.isSuccess()) {
                                showToast(response.getMessage());
                            } else {
                                showToast(
                                        response != null && !TextUtils.isEmpty(response.getMessage()) ? response
                                                .getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddActivityResponse> call, Throwable t) {
                        hideProgress();
                        showToast(R.string.error_network_request);
                    }
                });
    }

    /**
     * The flag is set before the empty check, so even an empty submit makes a later close reload.
     * A non-empty query restarts at page 0 and keeps the current tab's value map.
     */
    public void searchSubmitted(String query) {
        queried = true;

        if (TextUtils.isEmpty(query)) {
            return;
        }

        reset();
        params.setSearchQuery(query);
        params.setPageIndex(page);
        fetchLeads(params);
    }

    public void searchClosed() {
        // Clearing the query and reloading happens only if a search was submitted since the last
        // close.
        if (queried) {
            reset();
            params.setSearchQuery(null);
            params.setPageIndex(page);
            fetchLeads(params);
        }

        queried = false;
    }
}
