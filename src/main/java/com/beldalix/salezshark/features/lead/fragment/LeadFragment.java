/*
 * Shows the user's leads in a paged list with pull-to-refresh, a sort panel and a floating filter
 * bar. It handles row actions (call, email, edit, delete, and drill-down by status or rating) and,
 * through an action mode, multi-select delete or change of owner. The shared LeadRequest in params
 * carries the page index, sort, search and filter values; fetchLeads sends it, and updateLeadList
 * either replaces or appends rows depending on page. EventBus events and drill-downs only set the
 * refresh flag, and onStart then reloads from page 0. After a dial intent, onResume checks
 * call-log permissions and offers to record the call as a completed activity on the lead.
 */
package com.beldalix.salezshark.features.lead.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.lead.activity.CreateLeadActivity;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.lead.activity.LeadDetailActivity;
import com.beldalix.salezshark.features.lead.adapter.LeadAdapter;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.phonesync.activity.PhoneContactsActivity;
import com.beldalix.salezshark.features.shared.activity.FilterActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.adapter.SortOrderAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.LogCallBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.FilterAppliedEvent;
import com.beldalix.salezshark.features.shared.events.ImageUploadSyncedEvent;
import com.beldalix.salezshark.features.shared.events.LeadRefreshEvent;
import com.beldalix.salezshark.features.shared.events.OwnerChangedEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.CallDetailModel;
import com.beldalix.salezshark.features.shared.models.CountModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.AddUpdateActivityRequest;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.request.shared.MassDeleteRequest;
import com.beldalix.salezshark.network.response.activity.AddActivityResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.lead.LeadResponse;
import com.beldalix.salezshark.network.response.shared.MassDeleteResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.RuntimePermissionUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements RuntimePermissionUtils.OnPermissionResult so that the headless permission fragment
 * added in onCreate reports grants, denials and onUtilReady back to this fragment.
 */
public class LeadFragment extends BaseFragment implements RuntimePermissionUtils.OnPermissionResult {

    public static final String TAG = LeadFragment.class.getSimpleName();

    @BindView(R.id.srl_lead)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.fl_filter)
    LinearLayout filterLayout;

    @BindView(R.id.tv_no_lead)
    TextView noLeadTextView;

    @BindView(R.id.rv_leads)
    RecyclerView leadRecyclerView;

    // Sort And filter Views
    @BindView(R.id.tv_sort)
    TextView sortTextView;

    @BindView(R.id.tv_filter)
    TextView filterTextView;

    @BindView(R.id.iv_sort)
    ImageView sortImageView;

    @BindView(R.id.iv_filter)
    ImageView filterImageView;

    /**
     * Container of the sort options panel; handleSortClick toggles its visibility and blocks list
     * touches while it is open.
     */
    @BindView(R.id.ll_sort_orders)
    LinearLayout recyclerLayout;

    private LeadAdapter leadAdapter;
    private SortOrderAdapter sortOrderAdapter;
    /**
     * Request state reused by every list fetch. It is created lazily by the first fetchLeads(int)
     * call, which onActivityCreated makes, and is later changed in place by the sort, search and
     * filter handlers. Those handlers call setters on it directly, so they rely on that first
     * fetch having run.
     */
    private LeadRequest params;
    /**
     * Status and rating counts from the last successful fetch, serialized to JSON and passed to
     * FilteredLeadFragment on a status or rating tap.
     */
    private ArrayList<CountModel> leadStatusCount;
    private ArrayList<CountModel> leadRatingCount;

    // action mode
    private android.support.v7.view.ActionMode actionMode;
    /**
     * Remembers whether the current action mode is for delete or change of owner; handleListClick
     * reads it to pick which per-row permission a selection needs.
     */
    private ActionModeCallback callBack;

    /**
     * Zero-based page index. At 0 a fetch shows the full progress indicator and replaces the list;
     * above 0 it shows the adapter's load-more footer and appends.
     */
    private int page;
    /**
     * Set by refresh events, filter changes and status or rating drill-downs; onStart consumes it
     * by reloading from page 0 and clearing it.
     */
    private boolean refresh;
    /**
     * True while the filter bar sits at its resting position, so hideFilterView animates and
     * cancels the pending re-show only once per hide.
     */
    private boolean isFilterVisible = true;
    /**
     * When true, showFilterView does nothing. It is set during action mode and while a search is
     * active, so scroll-idle re-shows cannot bring the bar back.
     */
    private volatile boolean hideFilterView;
    /**
     * The handler posts filterVisibilityRunnable 1000 ms after scrolling goes idle or a request
     * finishes, sliding the bar back in.
     */
    private Handler filterVisibilityHandler;
    private Runnable filterVisibilityRunnable;
    /**
     * Stops onLoadMore from requesting further pages once a short page has arrived; reset clears
     * it.
     */
    private boolean noMoreData;
    /**
     * Records that a search was submitted, so searchClosed knows it must reload the list without
     * the query.
     */
    private boolean queried;

    @BindView(R.id.phone_contact_text_view)
    TextView phoneContactTextView;

    @BindView(R.id.create_lead_text_view)
    TextView createLeadTextView;

    @BindView(R.id.lin_lay_no_lead)
    LinearLayout noLeadLinearLayout;

    // Runtime permission stuff
    private RuntimePermissionUtils permissionUtilsFragment;
    /**
     * Set just before the dial intent starts; onResume sees it when the user comes back and checks
     * the call log once.
     */
    private boolean callWasMade;
    /**
     * Number last dialed, matched against the call log by CommonUtils.hasNewCallToLog.
     */
    private String phone;
    /**
     * Item touch listener attached to the lead list only while the sort panel is open.
     */
    private RecyclerViewDisabler recyclerViewDisabler;

    Dialog phoneContactDialog;

    /**
     * True only between the READ_CONTACTS request made from the sync popup and its result
     * callback.
     */
    private boolean contactsPermissionRequested;
    TypefaceTextView phoneContactAnotherTimeBtn, phoneContactLetsDoItBtn;
    /**
     * Lead whose call is offered for logging; showDialogToLogCall reads its id and full name.
     */
    private LeadModel selectedLead;

    /**
     * Copies the selected sort option into params: its key becomes sortBy, and isAsc maps to "asc"
     * or "desc". With no adapter yet, or a selection of -1, params keeps whatever sort it already
     * had.
     */
    private void applySort() {
        if (sortOrderAdapter != null && sortOrderAdapter.selected() > -1) {
            KeyValueModel keyValueModel = sortOrderAdapter.get(sortOrderAdapter.selected());
            params.setSortBy(keyValueModel.getKey());
            params.setOrderBy(keyValueModel.isAsc() ? "asc" : "desc");
        }
    }

    /**
     * Records a finished call as an activity on the lead module for this id. The current user is
     * the owner and the assignee, and the start, due and completed dates come from the call's
     * start and end. The server's message is shown as a toast on success.
     */
    private void createCallActivity(final long id, final String startDate, final String endDate, final String fullName) {
        showProgress();
        AddUpdateActivityRequest request = new AddUpdateActivityRequest();
        request.setModuleId(id);
        request.setUserId(PreferenceUtils.getUserId());
        request.setAssignTo(PreferenceUtils.getUserId());
        request.setActivityOwnerID(PreferenceUtils.getUserId());
        request.setModuleName("lead");
        request.setStartDate(startDate);
        request.setDueDate(endDate);
        request.setCompletedDate(endDate);
        request.setSubject((int) 'B');
        request.setIsCompleted("Y");
        request.setHasReminder("N");
        request.setNotes("");
        // The visible subject is built from the lead's name, for example "Call with Jane Roe".
        request.setOtherSubject("Call with " + fullName);
        request.setPriority((int) 'R');

        // Sent asynchronously; Retrofit on Android delivers onResponse and onFailure on the main
        // thread, so the callbacks touch views directly.
        RequestController.createService(ActivityWebServices.class).addActivity("salezSharkMobileApi/V3/addActivity",
                request).enqueue(new retrofit2.Callback<AddActivityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AddActivityResponse> call, Response<AddActivityResponse> response) {
                // A true result from refreshToken means the status code was handed to the
                // listener. The listener retries this same call after a successful token refresh,
                // or otherwise clears to the sign-in screen. Only a false result processes the
                // body here.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            // The retry reuses the original arguments and shows progress again,
                            // since the listener has already hidden it.
                            createCallActivity(id, startDate, endDate, fullName);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    hideProgress();
                    AddActivityResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.isSuccess()) {
                        showToast(serverResponse.getMessage());
                    } else {
                        // Falls back to the generic network error text when the body is null or
                        // carries no message.
                        showToast(serverResponse != null && !TextUtils.isEmpty(serverResponse.getMessage())
                                ? serverResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AddActivityResponse> call, Throwable t) {
                hideProgress();
                showToast(R.string.error_network_request);
            }
        });
    }

    /**
     * Deletes a single lead and, on success, removes the row at the adapter position captured when
     * the confirm sheet was accepted.
     */
    private void deleteLead(final LeadRequest params, final int position) {
        showProgress();
        RequestController.createService(LeadWebServices.class).deleteLead(params).enqueue(new retrofit2.Callback<LeadResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LeadResponse> call, Response<LeadResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            deleteLead(params, position);
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    hideProgress();
                    LeadResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.isSuccess()) {
                        // Removing the item and then notifying that exact position lets the item
                        // animator animate the row out instead of redrawing the whole list.
                        leadAdapter.remove(position);
                        leadAdapter.notifyItemRemoved(position);
                        showToast(serverResponse.getMessage());
                    } else {
                        showToast(serverResponse != null && !TextUtils.isEmpty(serverResponse.getMessage())
                                ? serverResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LeadResponse> call, Throwable t) {
                hideProgress();
                showToast(R.string.error_network_request);
            }
        });
    }

    /**
     * Creates params on first use with the current user id, then stamps the page index and current
     * sort before sending.
     */
    private void fetchLeads(final int page) {
        if (params == null) {
            params = new LeadRequest();
            params.setUserId(PreferenceUtils.getUserId());
        }
        params.setPageIndex(page);
        applySort();
        fetchLeads(params);
    }


    /**
     * Sends a list request. The blocking progress indicator is shown only for page 0 without an
     * active pull-to-refresh, because load-more uses the adapter footer and pull-to-refresh uses
     * its own spinner.
     */
    private void fetchLeads(final LeadRequest params) {
        if (this.page == 0 && !swipeRefreshLayout.isRefreshing()) {
            showProgress();
        }
        RequestController.createService(LeadWebServices.class).fetchLeads(params)
                .enqueue(new retrofit2.Callback<LeadResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<LeadResponse> call, Response<LeadResponse> response) {
                        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                // requestCompleted runs before the retry so the footer, spinner or
                                // progress is cleared, and the retry can show it afresh.
                                requestCompleted();
                                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                                    fetchLeads(params);
                                } else {
                                    if (getBaseActivity() != null) {
                                        getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                    }
                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            requestCompleted();
                            LeadResponse serverResponse = response.body();
                            if (serverResponse != null && serverResponse.isSuccess()) {
                                leadStatusCount = serverResponse.getData().getLeadStatusCount();
                                leadRatingCount = serverResponse.getData().getLeadRatingCount();

                                // Server rows are converted to LeadModel before updateLeadList
                                // either replaces or appends them depending on page.
                                updateLeadList(serverResponse.getData() == null ? new ArrayList<>() :
                                        LeadUtils.convertToLeadModel(serverResponse.getData().getLeads()));

                                // Uses the first lead-count entry, when present, as the toolbar
                                // subtitle.
                                if (serverResponse.getData().getLeadCount() != null && serverResponse
                                        .getData().getLeadCount().size() > 0)
                                    setSubTitle(serverResponse.getData().getLeadCount().get(0).getValue());

                                // Sort options are filled only while the sort adapter is still
                                // empty, so later fetches keep the user's chosen option.
                                if (sortOrderAdapter.getItemCount() == 0) {
                                    updateSortOrderList(serverResponse.getData().getSortingTypes());
                                    sortOrderAdapter.sort(0);
                                    setUpSortColor();
                                }
                                // The "no leads" panel with its sync and create buttons appears
                                // only when no filters are saved and the list is empty. With a
                                // filter active, an empty result keeps the filter bar so the user
                                // can change it.
                                if (TextUtils.isEmpty(PreferenceUtils.getLeadFilters()) &&
                                        leadAdapter.getItemCount() == 0) {
                                    noLeadLinearLayout.setVisibility(View.VISIBLE);
                                    hideFilterView();
                                    hideEmptyLeads();
                                } else {
                                    noLeadLinearLayout.setVisibility(View.GONE);
                                }
                            } else {
                                showToast(serverResponse != null && !TextUtils.isEmpty(serverResponse.getMessage())
                                        ? serverResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<LeadResponse> call, Throwable t) {
                        showToast(R.string.error_network_request);
                        // Undoes the page increment made by onLoadMore, so the next scroll asks
                        // for the same page again. It is checked before requestCompleted hides the
                        // footer, because afterwards isLoadMore would no longer show this was a
                        // load-more request.
                        if (leadAdapter.isLoadMore() && page > 0) {
                            page--;
                        }
                        requestCompleted();
                    }
                });
    }

    /**
     * Prefers the lead's mobile number and falls back to its phone number. When neither exists no
     * dial happens and an error toast is shown.
     */
    private void handleCallClick(final LeadModel leadModel) {
        selectedLead = leadModel;
        phone = LeadUtils.mobile(leadModel, null) != null ? LeadUtils.mobile(leadModel, null) : LeadUtils.phone(leadModel, null);
        if (phone != null) {
            // Set before leaving for the dialer so onResume, on return, checks for a new call to
            // log.
            callWasMade = true;
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    /**
     * Joins the selected ids with commas and opens UsersActivity with the current user as owner.
     * For example, ids [12, 40, 7] become "12,40,7". The action-mode handler calls this only when
     * at least one lead is selected.
     */
    private void handleChangeOwner() {
        ArrayList<Long> selected = leadAdapter.getSelectedLeadId();
        StringBuilder moduleIds = new StringBuilder();
        for (int i = 0; i < selected.size(); i++) {
            moduleIds.append(selected.get(i));
            if (i < selected.size() - 1) {
                moduleIds.append(",");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt(UsersActivity.BUNDLE_KEY_OWNER_ID, PreferenceUtils.getUserId());
        bundle.putString(UsersActivity.BUNDLE_KEY_MODULE_IDS, moduleIds.toString());
        bundle.putString(UsersActivity.BUNDLE_KEY_MODULE_NAME, "lead");
        startActivity(UsersActivity.class, bundle);
    }

    /**
     * Asks for confirmation in a bottom sheet; the lead id is read from the adapter at the clicked
     * position only when the user confirms.
     */
    private void handleDeleteClick(final int position) {
        SimpleBottomSheet bottomSheet = SimpleBottomSheet.newInstance(R
                        .drawable.ic_delete_awesome_pink, getString(R.string.label_delete_lead),
                getString(R.string.msg_delete_lead), getString(R.string.label_delete_lead));
        bottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // The request carries the id string from the id field's default value, wrapped in
                // a LeadParam.
                String id = leadAdapter.get(position).getId().getDefaultValue();
                LeadRequest leadRequest = new LeadRequest();
                leadRequest.setUserId(PreferenceUtils.getUserId());
                leadRequest.setLeadParam(new LeadRequest.LeadParam(id));

                deleteLead(leadRequest, position);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });
        bottomSheet.show(Objects.requireNonNull(getFragmentManager()), "delete_leads");
    }

    /**
     * Opens the create screen in EDIT mode with the whole lead serialized to JSON and its
     * permission value, so the editor can prefill the fields and enforce the same rights.
     */
    private void handleEditClick(LeadModel leadModel) {
        Bundle bundle = new Bundle();
        bundle.putInt(CreateLeadActivity.BUNDLE_KEY_MODE, CreateLeadActivity.EDIT);
        bundle.putString(CreateLeadActivity.BUNDLE_KEY_LEAD_JSON, new Gson().toJson(leadModel));
        bundle.putInt(CreateLeadActivity.BUNDLE_KEY_PERMISSION, leadModel.getPermission());
        startActivity(CreateLeadActivity.class, bundle);
    }

    /**
     * Opens an email composer addressed to the lead's email, with an empty subject and body; a
     * lead without an email gives an empty address.
     */
    private void handleEmailClick(LeadModel leadModel) {
        AppUtils.sendEmail(getBaseActivity(), new String[]{LeadUtils.email(leadModel, "")}, "", "");
    }

    /**
     * Outside action mode a tap opens the lead detail, provided the "View Lead" sub-module
     * permission holds. Inside action mode a tap toggles the row's selection only if the row's own
     * permission allows the mode's action, delete or edit for change of owner.
     */
    private void handleListClick(int position) {
        if (actionMode == null) {
            if (PermissionUtils.hasLeadSubModulePermission(getActivity(), "View Lead", true)) {
                Bundle bundle = new Bundle();
                bundle.putLong(LeadDetailActivity.BUNDLE_KEY_LEAD_ID, Long.parseLong(leadAdapter.get(position).getId().getDefaultValue()));
                startActivity(LeadDetailActivity.class, bundle);
            }
        } else {
            if (callBack.isShowDelete()) {
                if (PermissionUtils.hasDeletePermission(getActivity(), leadAdapter.get(position).getPermission(), false)) {
                    startSelection(position);
                } else {
                    showToast(getString(R.string.error_delete_permission));
                }
            } else {
                if (PermissionUtils.hasEditPermission(getActivity(), leadAdapter.get(position).getPermission(), false)) {
                    startSelection(position);
                } else {
                    showToast(getString(R.string.error_change_owner_permission));
                }
            }
        }
    }

    /**
     * The selected ids are read before the confirm sheet is shown. Confirming starts the mass
     * delete and ends action mode at once, without waiting for the server's reply.
     */
    private void handleMassDelete() {
        final ArrayList<Long> selections = leadAdapter.getSelectedLeadId();
        SimpleBottomSheet bottomSheet = SimpleBottomSheet.newInstance(R
                        .drawable.ic_delete_awesome_pink, getString(R.string.label_delete_leads),
                getString(R.string.msg_delete_lead), getString(R.string.label_delete_leads));

        bottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                startMassDelete(selections);
                // Finishing the mode runs onDestroyActionMode, which clears the adapter selections
                // and restores the filter bar and pull-to-refresh.
                actionMode.finish();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });
        bottomSheet.show(Objects.requireNonNull(getFragmentManager()), "delete_leads");
    }

    /**
     * Shows the list again and hides the "no lead" text.
     */
    private void hideEmptyLeads() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noLeadTextView.setVisibility(View.GONE);
    }

    /**
     * Slides the bar down by its height plus its bottom margin so it leaves the screen entirely.
     * For example, a height of 120 px and a margin of 16 px give a translationY of 136 over 300
     * ms. This also cancels any pending re-show. The cast requires the bar's parent to be a
     * FrameLayout.
     */
    private void hideFilterView() {
        if (isFilterVisible) {
            int bottomMargin = ((FrameLayout.LayoutParams) filterLayout.getLayoutParams()).bottomMargin;
            filterLayout.animate().setDuration(300).translationY(filterLayout.getHeight() + bottomMargin)
                    .setInterpolator(new AccelerateInterpolator(2.0f)).start();
            isFilterVisible = false;
            stopFilterHandler();
        }
    }

    /**
     * Wires the lead list, its adapter and scroll and click listeners, the delayed filter re-show,
     * pull-to-refresh, and the contact-sync and create-lead buttons. It must run after ButterKnife
     * has bound the views.
     */
    private void init() {
        recyclerViewDisabler = new RecyclerViewDisabler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        leadRecyclerView.setLayoutManager(layoutManager);
        leadAdapter = new LeadAdapter(getContext(), LeadAdapter.TYPE_NORMAL);

        leadRecyclerView.setAdapter(leadAdapter);
        leadRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Scrolling up hides the filter bar. Going idle schedules its return unless a load-more
        // footer is showing, in which case requestCompleted schedules it once the page arrives.
        leadRecyclerView.addOnScrollListener(new RecyclerScrollListener(layoutManager) {

            @Override
            public void onScrollStateIdle() {
                if (!leadAdapter.isLoadMore()) {
                    startFilterHandler();
                }
            }

            @Override
            public void onScrollStateDragging() {
            }

            @Override
            public void onScrollUp(int scrollY) {
                // A zero delta is ignored so that a scroll event without movement does not hide
                // the bar.
                if (scrollY != 0) {
                    hideFilterView();
                }
            }

            @Override
            public void onLoadMore() {
                // Prevents overlapping page loads: nothing is requested while a footer is already
                // shown, after a short page has set noMoreData, or during a pull-to-refresh.
                if (!leadAdapter.isLoadMore() && !noMoreData && !swipeRefreshLayout.isRefreshing()) {
                    leadAdapter.showLoadMore();
                    page++;
                    fetchLeads(page);
                }
            }
        });
        leadAdapter.setOnItemClickListener(new LeadAdapter.OnItemClickListener() {
            @Override
            public void onLongClick(int position, Type type) {
            }

            @Override
            public void onClick(int position, Type type) {
                LeadModel leadModel = leadAdapter.get(position);
                switch (type) {
                    case CALL:
                        // Every contact action is refused for a converted lead and needs the row's
                        // edit permission. Delete and edit additionally check the matching lead
                        // sub-module permission.
                        if (!LeadUtils.checkIfConverted(getActivity(), LeadUtils.leadStatus(leadModel, null), true)
                                && PermissionUtils.hasEditPermission(getContext(), leadModel.getPermission(), true)) {
                            handleCallClick(leadModel);
                        }
                        break;

                    case DELETE:
                        if (!LeadUtils.checkIfConverted(getActivity(), LeadUtils.leadStatus(leadModel, null), true)
                                && PermissionUtils.hasDeletePermission(getActivity(), leadModel.getPermission(), true)) {
                            if (PermissionUtils.hasLeadSubModulePermission(getActivity(), "Delete Lead",true)) {
                                handleDeleteClick(position);
                            }
                        }
                        break;

                    case EDIT:
                        if (!LeadUtils.checkIfConverted(getActivity(), LeadUtils.leadStatus(leadModel, null), true)
                                && PermissionUtils.hasEditPermission(getActivity(), leadModel.getPermission(), true)) {
                            if (PermissionUtils.hasLeadSubModulePermission(getActivity(), "Edit Lead",true)) {
                                handleEditClick(leadModel);
                            }
                        }
                        break;

                    case EMAIL:
                        if (!LeadUtils.checkIfConverted(getActivity(), LeadUtils.leadStatus(leadModel, null), true)
                                && PermissionUtils.hasEditPermission(getContext(), leadModel.getPermission(), true)) {
                            handleEmailClick(leadModel);
                        }
                        break;

                    // refresh is set so the list is fetched again on return.
                    case LEAD_STATUS:
                        // Hands the row, the current status counts and the current params to the
                        // filtered view.
                        String lead = new Gson().toJson(leadModel);
                        String json = new Gson().toJson(leadStatusCount);
                        refresh = true;
                        replaceFragment(R.id.fl_content, FilteredLeadFragment
                                .newInstance(FilteredLeadFragment.TYPE_FILTER_STATUS, json, lead, params), true);
                        break;

                    case LEAD_RATING:
                        // A lead whose rating reads "-none-" (compared ignoring case) cannot be
                        // filtered by rating, so only an explanatory dialog is shown.
                        if (leadModel.getRating().getDefaultValue().equalsIgnoreCase("-none-")) {
                            AlertUtils.showOkDialog(getContext(), "", getString(R.string.msg_filter_without_rating));
                        } else {
                            refresh = true;
                            lead = new Gson().toJson(leadModel);
                            json = new Gson().toJson(leadRatingCount);
                            replaceFragment(R.id.fl_content, FilteredLeadFragment
                                    .newInstance(FilteredLeadFragment.TYPE_FILTER_RATING, json, lead, params), true);
                        }
                        break;

                    default:
                        // A plain row tap needs view permission on the row and the "View Lead"
                        // sub-module before handleListClick runs.
                        if (PermissionUtils.hasViewPermission(getActivity(), leadModel.getPermission(), true)) {
                            if (PermissionUtils.hasLeadSubModulePermission(getActivity(), "View Lead",true)) {
                                handleListClick(position);
                            }
                        }
                        break;
                }
            }
        });
        // The runnable is posted and removed by startFilterHandler and stopFilterHandler; it does
        // nothing while hideFilterView is true.
        filterVisibilityRunnable = new Runnable() {
            @Override
            public void run() {
                showFilterView();
            }
        };
        filterVisibilityHandler = new Handler();
        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh returns to page 0 and re-enables paging, so the reply replaces
                // the list.
                reset();
                fetchLeads(page);
            }
        });

        //to add contacts sync
        phoneContactDialog = new Dialog(getContext());
        // With READ_CONTACTS granted this opens the contacts screen directly. If the user earlier
        // chose not to be asked again, a permission alert pointing to settings is shown; otherwise
        // the sync popup offers to request the permission.
        phoneContactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    startActivity(PhoneContactsActivity.class);
                } else {
                    if (PreferenceUtils.getContactsPermissionDontAsked()) {
                        AlertUtils.showPermissionAlert(getContext(), getActivity(), "contacts", null);
                    } else {
                        showSyncPhoneContactPopup();
                    }
                }
            }
        });

        createLeadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a lead needs the "Create Lead" sub-module permission, the same check
                // the toolbar menu item uses.
                if (PermissionUtils.hasLeadSubModulePermission(getActivity(), "Create Lead",true)) {
                    startActivity(CreateLeadActivity.class);
                }
            }
        });
    }

    /**
     * Needs both call-log permissions. Without them it requests both with code 1000, and a grant
     * comes back through onPermissionGranted, which calls this method again. With them it offers
     * the log dialog only if a new call to the dialed number is found.
     */
    private void logCallToServer() {
        if (permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)
                && permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            if (CommonUtils.hasNewCallToLog(getActivity(), phone)) {
                showDialogToLogCall();
            }
        } else {
            permissionUtilsFragment.requestPermission(new String[]{Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS}, 1000);
        }
    }

    /**
     * Use this method to get instance of this fragment
     */
    public static LeadFragment newInstance() {
        return new LeadFragment();
    }

    /**
     * Hides whichever indicator the request used: the adapter footer for load-more, otherwise the
     * progress indicator. It then stops the swipe spinner and schedules the filter bar's return.
     * The getView check avoids touching the swipe layout after the view has been destroyed.
     */
    private void requestCompleted() {
        if (leadAdapter.isLoadMore()) {
            leadAdapter.hideLoadMore();
        } else {
            hideProgress();
        }

        if (getView() != null && swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        startFilterHandler();
    }

    /**
     * Returns paging to the first page and allows load-more again. Rows are not cleared here; the
     * next page-0 reply replaces them.
     */
    private void reset() {
        page = 0;
        noMoreData = false;
    }

    /**
     * Highlights the filter control in blue while saved lead filters exist and greys it otherwise;
     * onStart calls this so changes made in FilterActivity show on return.
     */
    private void setUpFilterView() {
        if (!TextUtils.isEmpty(PreferenceUtils.getLeadFilters())) {
            filterTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()),
                    R.color.dodger_blue));
            filterImageView.setSelected(true);
        } else {
            filterTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()),
                    R.color.cool_grey));
            filterImageView.setSelected(false);
        }
    }

    /**
     * Highlights the sort control while the sort adapter reports an applied sort, using the same
     * colours as the filter control.
     */
    private void setUpSortColor() {
        if (sortOrderAdapter.isSortApplied()) {
            sortTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()),
                    R.color.dodger_blue));
            sortImageView.setSelected(true);
        } else {
            sortTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()),
                    R.color.cool_grey));
            sortImageView.setSelected(false);
        }
    }

    /**
     * Creates the sort adapter after init, during onViewCreated. Fetch callbacks that read
     * sortOrderAdapter therefore depend on onActivityCreated, which starts the first fetch,
     * running after this.
     */
    private void setUpSortOrder(View view) {
        RecyclerView sortRecyclerView = ButterKnife.findById(view, R.id.rv_sort_orders);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sortOrderAdapter = new SortOrderAdapter();
        sortRecyclerView.setAdapter(sortOrderAdapter);
    }

    /**
     * On confirm, reads the last call from the device log and parses its date from the "EEE MMM dd
     * HH:mm:ss z yyyy" form. The end time is the start plus the duration in seconds, and both are
     * formatted as "dd-MM-yyyy HH:mm:ss Z". For example, a start of 10:00:00 with a duration of
     * "95" gives an end of 10:01:35. A missing lead id is sent as -1.
     */
    private void showDialogToLogCall() {
        LogCallBottomSheet logCallBottomSheet = new LogCallBottomSheet();
        logCallBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                CallDetailModel callDetailModel = CommonUtils.getLastCallDetails(getActivity());
                if (callDetailModel != null && !TextUtils.isEmpty(callDetailModel.getDate())) {
                    Date startDate = DateUtils.formatDate(callDetailModel.getDate(), "EEE MMM dd HH:mm:ss z yyyy");
                    String start = DateUtils.formatDate(Objects.requireNonNull(startDate), "dd-MM-yyyy HH:mm:ss Z");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    calendar.add(Calendar.SECOND, Integer.parseInt(callDetailModel.getDuration()));
                    String end = DateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy HH:mm:ss Z");

                    createCallActivity(LeadUtils.id(selectedLead, -1L), start, end, LeadUtils.fullName(selectedLead, null));
                }
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        logCallBottomSheet.show(Objects.requireNonNull(getFragmentManager()), "log_call");
    }

    /**
     * Hides the list and shows the "no lead" text; updateLeadList calls it when the adapter is
     * empty after an update.
     */
    private void showEmptyLeads() {
        swipeRefreshLayout.setVisibility(View.GONE);
        noLeadTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the bar back to its resting position over 1000 ms, unless action mode or a search has
     * set hideFilterView.
     */
    private void showFilterView() {
        if (hideFilterView) {
            return;
        }

        filterLayout.animate().setDuration(1000).translationY(0)
                .setInterpolator(new DecelerateInterpolator(2.0f)).start();
        isFilterVisible = true;
    }

    /**
     * Blocks the filter bar and pull-to-refresh while rows are being selected. The delete flag
     * chooses which action the callback's menu shows and which permission a row tap requires.
     */
    private void startActionMode(boolean delete) {
        hideFilterView = true;
        swipeRefreshLayout.setEnabled(false);
        callBack = delete ? new LeadFragment.ActionModeCallback(true) : new ActionModeCallback(false);
        actionMode = ((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(callBack);
        hideFilterView();
    }

    /**
     * Sends all selected ids in one request; on success the adapter drops those ids and redraws
     * the whole list.
     */
    private void startMassDelete(final ArrayList<Long> selections) {
        showProgress();
        MassDeleteRequest request = new MassDeleteRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setModuleType("lead");
        request.setIds(selections);

        RequestController.createService(SharedWebServices.class).massDelete(request)
                .enqueue(new retrofit2.Callback<MassDeleteResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<MassDeleteResponse> call, Response<MassDeleteResponse> response) {
                        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                                    startMassDelete(selections);
                                } else {
                                    if (getBaseActivity() != null) {
                                        getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                    }
                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            hideProgress();
                            MassDeleteResponse serverResponse = response.body();
                            if (serverResponse != null && serverResponse.isSuccess()) {
                                leadAdapter.deleteSelected(selections);
                                leadAdapter.notifyDatasetChanged();
                                showToast(serverResponse.getMessage());
                            } else {
                                showToast(serverResponse != null && !TextUtils.isEmpty(serverResponse.getMessage())
                                        ? serverResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<MassDeleteResponse> call, Throwable t) {
                        hideProgress();
                        showToast(R.string.error_network_request);
                    }
                });
    }

    /**
     * Toggles the row's selection. When the count drops to zero the mode ends; otherwise the title
     * shows the count followed by the label, for example 3 and " selected".
     */
    private void startSelection(int position) {
        leadAdapter.toggleSelection(position);
        if (leadAdapter.getSelection() == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(leadAdapter.getSelection() + getString(R.string.label_text_selected));
        }
    }

    /**
     * Page 0 replaces the adapter contents and any later page appends. Only a result of exactly 10
     * rows leaves paging open; 7 rows, or 0, set noMoreData and stop further load-more requests.
     * An empty adapter then switches to the empty-lead view.
     */
    private void updateLeadList(ArrayList<LeadModel> resultList) {
        if (page == 0) {
            leadAdapter.replaceAll(resultList);
        } else {
            leadAdapter.addMore(resultList);
        }
        leadAdapter.notifyDataSetChanged();
        if (resultList.size() < 10 || resultList.size() > 10) {
            noMoreData = true;
        }
        if (leadAdapter.getItemCount() == 0) {
            showEmptyLeads();
        } else {
            hideEmptyLeads();
        }
    }

    /**
     * Replaces the sort options wholesale; fetchLeads calls it only while the adapter is still
     * empty.
     */
    private void updateSortOrderList(ArrayList<KeyValueModel> sortOrder) {
        sortOrderAdapter.replaceAll(sortOrder);
        sortOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only when this fragment is the one currently shown in fl_content. It records that
     * contacts permission has been asked, then offers to create leads from phone contacts.
     */
    public void createLeadUsingPhoneContactPopup() {
        if (Objects.requireNonNull(getFragmentManager()).findFragmentById(R.id.fl_content) instanceof LeadFragment) {
            PreferenceUtils.saveContactsPermissionAsked(true);
            AlertUtils.showContactsDialog(getContext(), new AlertUtils.OnAlertClickListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    startActivity(new Intent(getContext(), PhoneContactsActivity.class));

                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                }
            });
        }
    }

    // Filter EventBus

    @org.greenrobot.eventbus.Subscribe
    public void event(FilterAppliedEvent event) {
        // Only lead filters apply. Paging is reset and the dates and lead params are copied into
        // the existing params while sort and search are kept; no fetch happens here, because
        // refresh makes onStart reload on return from FilterActivity.
        if (event.getRequest() instanceof LeadRequest) {
            reset();
            LeadRequest request = (LeadRequest) event.getRequest();
            params.setStartDate(request.getStartDate());
            params.setEndDate(request.getEndDate());
            params.setPageIndex(page);
            params.setLeadParam(request.getLeadParam());
            refresh = true;
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void event(ImageUploadSyncedEvent event) {
        // Updates the image URL of the matching row in place while the fragment is active; lookUp
        // returning -1 means the lead is not in the loaded list.
        if (isActive()) {
            if (leadAdapter != null) {
                int position = leadAdapter.lookUp(event.getId());
                if (position > -1) {
                    leadAdapter.get(position).getImageUrl().setDefaultValue(event.getUrl());
                    leadAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void event(LeadRefreshEvent event) {
        // Events only mark the list stale; the reload waits for onStart, so several events while
        // away cause a single fetch.
        refresh = true;
    }

    @org.greenrobot.eventbus.Subscribe
    public void event(OwnerChangedEvent event) {
        refresh = true;
    }

    @OnClick(R.id.fl_filter_action)
    public void handleFilterClick() {
        Bundle bundle = new Bundle();
        bundle.putInt(FilterActivity.BUNDLE_EXTRA_FILTER_TYPE, FilterActivity.LEAD);
        startActivity(FilterActivity.class, bundle);
    }

    @OnClick(R.id.fl_sort_action)
    public void handleSortClick() {
        // Toggles the sort panel. While it is open the disabler on the lead list stops list
        // touches, and the sort control's colour is refreshed either way.
        if (recyclerLayout.getVisibility() == View.GONE) {
            recyclerLayout.setVisibility(View.VISIBLE);
            leadRecyclerView.addOnItemTouchListener(recyclerViewDisabler);
        } else {
            recyclerLayout.setVisibility(View.GONE);
            leadRecyclerView.removeOnItemTouchListener(recyclerViewDisabler);
        }
        setUpSortColor();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showHamburger(true);
        }
        // The first fetch runs here, after onViewCreated has built both adapters; page is 0 at
        // this point, so progress is shown and the list is replaced.
        fetchLeads(page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered from onCreate until onDestroy rather than per view, so refresh and filter
        // events that arrive while the view is in the back stack still set refresh.
        EventBus.getDefault().register(this);
        // The permission helper is looked up by tag first, so a recreated fragment does not add a
        // second copy to the child fragment manager.
        permissionUtilsFragment = (RuntimePermissionUtils) getChildFragmentManager().findFragmentByTag("runtime_permission_utils");
        if (permissionUtilsFragment == null) {
            permissionUtilsFragment = new RuntimePermissionUtils();
            permissionUtilsFragment.setCallback(this);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(permissionUtilsFragment, "runtime_permission_utils");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_leads, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lead, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Puts paging back to page 0 when the view is torn down, so the next fetch after the view
        // is rebuilt replaces the list instead of appending.
        reset();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_create_lead) {
            if (PermissionUtils.hasLeadSubModulePermission(getActivity(), "Create Lead",true)) {
                startActivity(CreateLeadActivity.class);
            }
            return true;

        } else if (item.getItemId() == R.id.action_delete_lead) {
            // Selection modes start only when the list has rows and the matching sub-module
            // permission, "Mass Delete for Lead" or "Lead Assignment", holds.
            if (leadAdapter.getItemCount() > 0) {
                if (PermissionUtils.hasLeadSubModulePermission(getContext(), "Mass Delete for Lead",true)) {
                    startActionMode(true);
                }
            }
            return true;

        } else if (item.getItemId() == R.id.action_change_owner) {
            if (leadAdapter.getItemCount() > 0) {
                if (PermissionUtils.hasLeadSubModulePermission(getContext(), "Lead Assignment",true)) {
                    startActionMode(false);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionDenied() {
        // Clearing the flag keeps a later grant from being mistaken for a contacts grant.
        contactsPermissionRequested = false;
    }

    /**
     * The request code is not looked at, so a flag tells a READ_CONTACTS grant, which also uses
     * 1000, from a grant of the call-log permissions.
     */
    @Override
    public void onPermissionGranted() {
        if (contactsPermissionRequested) {
            // HomeActivity.onRequestPermissionsResult opens PhoneContactsActivity for this grant.
            contactsPermissionRequested = false;
            return;
        }
        // Posted to the main-thread queue so logCallToServer runs after the permission result
        // dispatch has finished, not inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                logCallToServer();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so returning to the screen again does not offer to
        // log the same call twice.
        if (callWasMade) {
            callWasMade = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    logCallToServer();
                }
            });
        }
    }

    @OnClick(R.id.done_text_view)
    public void onSortDoneClick() {
        // Closes the sort panel, returns to page 0, applies the chosen sort to params and fetches
        // the first page with it.
        handleSortClick();
        reset();
        applySort();
        params.setPageIndex(page);
        fetchLeads(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpFilterView();
        // Reloads from page 0 once per stale period and clears the flag after the fetch has been
        // started.
        if (refresh) {
            reset();
            fetchLeads(page);
            refresh = false;
        }
    }

    @Override
    public void onUtilReady() {
        // Runs once the permission helper is ready, and only if the contacts prompt has never been
        // shown. With permission already granted it offers contact-based lead creation; otherwise
        // it shows the sync popup.
        if (!PreferenceUtils.getContactsPermissionAsked()) {
            if (permissionUtilsFragment.hasSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                createLeadUsingPhoneContactPopup();
            } else {
                showSyncPhoneContactPopup();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the subtitle until the first fetch supplies a lead count, then builds the list
        // before the sort panel.
        setSubTitle("");
        init();
        setUpSortOrder(view);
    }



    /**
     * Reloads without a query only when a search was actually submitted, and lets the filter bar
     * return on the next re-show.
     */
    public void searchClosed() {
        if (queried) {
            reset();
            params.setSearchQuery(null);
            hideFilterView = false;
            fetchLeads(page);
        }
        queried = false;
    }

    /**
     * queried is set even for an empty query, so closing the search still reloads; an empty query
     * itself fetches nothing. A real query hides the filter bar and keeps it hidden, then fetches
     * page 0 with the query and the current sort.
     */
    public void searchSubmitted(String query) {
        queried = true;
        if (TextUtils.isEmpty(query)) {
            return;
        }
        hideFilterView = true;
        hideFilterView();
        reset();
        params.setPageIndex(page);
        params.setSearchQuery(query);
        applySort();
        fetchLeads(params);
    }

    /**
     * Marks the contacts prompt as asked and shows the popup. "Another time" only dismisses it,
     * while "Let's do it" sets contactsPermissionRequested and requests READ_CONTACTS with code
     * 1000, so onPermissionGranted can tell this grant from a call-log grant.
     */
    public void showSyncPhoneContactPopup() {
        phoneContactDialog.setContentView(R.layout.dialog_sync_phone_contact);

        phoneContactAnotherTimeBtn = phoneContactDialog.findViewById(R.id.tv_another_time);
        phoneContactLetsDoItBtn = phoneContactDialog.findViewById(R.id.tv_lets_do_it);
        PreferenceUtils.saveContactsPermissionAsked(true);
        phoneContactAnotherTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneContactDialog.dismiss();
            }
        });
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        phoneContactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        phoneContactDialog.show();
        phoneContactLetsDoItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneContactDialog.dismiss();
                contactsPermissionRequested = true;
                permissionUtilsFragment.requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
            }
        });
    }

    public void startFilterHandler() {
        // Each call posts another copy; stopFilterHandler's removeCallbacks drops every pending
        // copy of the runnable at once.
        filterVisibilityHandler.postDelayed(filterVisibilityRunnable, 1000);
    }

    public void stopFilterHandler() {
        filterVisibilityHandler.removeCallbacks(filterVisibilityRunnable);
    }

    /**
     * Callback for the selection action mode. Its flag picks whether the menu offers delete or
     * change of owner, and destroying the mode restores the list state that startActionMode
     * changed.
     */
    private class ActionModeCallback implements android.support.v7.view.ActionMode.Callback {

        private boolean showDelete;

        public ActionModeCallback(boolean showDelete) {
            this.showDelete = showDelete;
        }

        public boolean isShowDelete() {
            return showDelete;
        }

        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    if (leadAdapter.getSelectedLeadId().size() > 0) {
                        handleMassDelete();
                    } else {
                        showToast(getString(R.string.error_select_lead));
                    }
                    break;

                case R.id.action_change_owner:
                    if (leadAdapter.getSelectedLeadId().size() > 0) {
                        handleChangeOwner();
                        mode.finish();
                    } else {
                        showToast(getString(R.string.error_select_lead));
                    }
                    break;

                default:
                    return false;
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_options, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Undoes startActionMode: drops selections, forgets the mode, re-enables
            // pull-to-refresh and brings the filter bar back.
            leadAdapter.clearSelections();
            actionMode = null;
            hideFilterView = false;
            swipeRefreshLayout.setEnabled(true);
            showFilterView();
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Both items come from the same inflated menu, and the one that does not match this
            // mode is hidden.
            MenuItem changeOwnerItem = menu.findItem(R.id.action_change_owner);
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            if (showDelete) {
                changeOwnerItem.setVisible(false);
            } else {
                deleteItem.setVisible(false);
            }
            return false;
        }
    }
}
