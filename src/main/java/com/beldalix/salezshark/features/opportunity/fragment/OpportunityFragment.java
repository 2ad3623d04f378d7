/*
 * Shows the user's opportunities as a paged list with pull-to-refresh, loading on scroll, sorting,
 * filtering and search. It also lets the user edit, delete or filter by stage from a row, and
 * offers a selection mode for mass delete or owner change. A load runs when onStart finds the
 * refresh flag set: reset moves paging back to page 0, fetchOpportunities writes the page index
 * into the shared params request, and the Retrofit callback passes rows to updateList, which
 * replaces or appends depending on the page. Sort clicks, search and the filter event change that
 * same params object, so its criteria accumulate across loads. Every network callback first checks
 * RefreshTokenUtils.refreshToken: when it returns true, its listener repeats the same request
 * after a successful refresh or clears to the sign-in screen. onViewCreated must bind views and
 * create both adapters before onStart's first fetch, whose response reads the sort adapter.
 */
package com.beldalix.salezshark.features.opportunity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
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

import com.google.gson.Gson;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.opportunity.activity.CreateOpportunityActivity;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.opportunity.adapter.OpportunityAdapter;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.shared.activity.FilterActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.adapter.SortOrderAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.FilterAppliedEvent;
import com.beldalix.salezshark.features.shared.events.OpportunityRefreshEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.CountModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.opportunity.OpportunityRequest;
import com.beldalix.salezshark.network.request.shared.MassDeleteRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.opportunity.DeleteOpportunityResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityResponse;
import com.beldalix.salezshark.network.response.shared.MassDeleteResponse;
import com.beldalix.salezshark.network.retrofit.OpportunityWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpportunityFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult treats RESULT_OK from any of
     * these three as a reason to reload the list on the next onStart.
     */
    private static final int REQUEST_CREATE_OPPORTUNITY = 1000;
    private static final int REQUEST_VIEW_OPPORTUNITY = 1001;
    private static final int REQUEST_CHANGE_OWNER = 1002;

    /**
     * Single request reused for every list load, created by the first fetchOpportunities(int) call
     * with the user id. Sort, filter, search and page index all accumulate on it, so a new search
     * keeps the current sort and filter. The sort click, search and filter event handlers use it
     * directly, so they rely on the first load having run, which the refresh flag set in onCreate
     * ensures.
     */
    private OpportunityRequest params;

    /**
     * Set when a page returns fewer than 10 rows; while true, scrolling to the end requests
     * nothing more. Only reset clears it.
     */
    private boolean noMoreData;
    /**
     * Index of the last page requested. It starts at 0 on each reset, is raised before a load-more
     * request and lowered again when that request fails, so the next scroll asks for the same
     * page.
     */
    private int page;
    /**
     * When true, onStart reloads from page 0 and then clears it. It is set in onCreate, after a
     * successful create/view/owner-change result, by either EventBus event, and before switching
     * to the stage-filtered fragment.
     */
    private boolean refresh;

    private OpportunityAdapter opportunityAdapter;
    public static final String TAG = "OpportunityFragment";
    /**
     * Non-null only while selection mode is open; handleListClick uses it to choose between
     * opening the detail screen and toggling the row's selection.
     */
    private ActionMode actionMode;
    private ActionModeCallback callBack;
    private SortOrderAdapter sortOrderAdapter;
    /**
     * Added as a touch listener while the sort panel is open so list rows cannot be tapped
     * underneath it.
     */
    private RecyclerViewDisabler recyclerViewDisabler;

    /**
     * Stage and source counts from the latest successful response; the stage counts are passed as
     * JSON to the stage-filtered fragment.
     */
    private ArrayList<CountModel> opportunityStageCount;
    private ArrayList<CountModel> opportunitySourceCount;

    @BindView(R.id.layout_opportunities)
    LinearLayout layoutOpportunities;

    @BindView(R.id.tv_no_opportunity)
    TextView noOpportunityTextView;

    @BindView(R.id.opportunity_recycler)
    RecyclerView opportunityRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.layout_filter)
    LinearLayout filterLayout;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.layout_sort)
    LinearLayout dynamicLayout;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.layout_sort_order)
    LinearLayout recyclerLayout;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.tv_filter)
    TextView filterTextView;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.tv_sort)
    TextView sortTextView;

    @BindView(R.id.img_filter)
    ImageView filterImageView;

    @BindView(R.id.img_sort)
    ImageView sortImageView;

    private Handler filterVisibilityHandler;
    /**
     * Tracks whether the filter bar is currently slid in; hideFilterView only animates when this
     * is true, so repeated scroll events don't restart the slide-out.
     */
    private boolean isFilterVisible = true;
    /**
     * While true, showFilterView does nothing, keeping the bar hidden. startActionMode sets it and
     * onDestroyActionMode clears it.
     */
    private volatile boolean hideFilterView;

    /**
     * Set by searchSubmitted, even for an empty query; searchClosed reloads the unsearched list
     * only when it is set.
     */
    private boolean queried;
    /**
     * One shared Runnable so stopFilterHandler can cancel exactly what startFilterHandler posted.
     */
    private Runnable filterVisibilityRunnable;

    public OpportunityFragment() {
    }

    public static OpportunityFragment newInstance() {
        return new OpportunityFragment();
    }

    /**
     * Copies the selected sort option into params: its key becomes sortBy and isAsc picks "asc" or
     * "desc". With no adapter or no selection (selected() is -1), params keeps whatever sort it
     * had.
     */
    private void applySort() {
        if (sortOrderAdapter != null && sortOrderAdapter.selected() > -1) {
            KeyValueModel model = sortOrderAdapter.get(sortOrderAdapter.selected());
            params.setSortBy(model.getKey());
            params.setOrderBy(model.isAsc() ? "asc" : "desc");
        }
    }

    /**
     * Deletes one opportunity and, on success, removes only the row at pos, without reloading the
     * list. pos is the position captured when the delete was confirmed, and the retry after a
     * token refresh reuses the same pos.
     */
    private void deleteOpportunity(OpportunityRequest opportunityRequest, int pos) {
        showProgress();
        RequestController.createService(OpportunityWebServices.class)
                .deleteOpportunity(opportunityRequest)
                .enqueue(new Callback<DeleteOpportunityResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeleteOpportunityResponse> call, @NonNull Response<DeleteOpportunityResponse> retrofitResponse) {
                        // refreshToken returning false means this response is handled here;
                        // otherwise the listener either repeats this same delete or sends the user
                        // to sign-in.
                        if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshResponse) {
                                hideProgress();
                                if (refreshResponse != null && refreshResponse.isSuccess()) {
                                    deleteOpportunity(opportunityRequest, pos);
                                } else {
                                    if (getBaseActivity() != null) {
                                        getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                    }

                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            hideProgress();

                            DeleteOpportunityResponse response = retrofitResponse.body();
                            if (response != null) {
                                // The server message is shown for both success and failure, as
                                // long as a body was parsed.
                                showToast(response.getMessage());
                            }

                            if (response != null && response.isSuccess()) {
                                opportunityAdapter.remove(pos);
                                opportunityAdapter.notifyItemRemoved(pos);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeleteOpportunityResponse> call, @NonNull Throwable t) {
                        hideProgress();
                        showToast(R.string.error_network_request);
                    }
                });
    }

    /**
     * Creates params on first use with only the user id, then records the requested page on it and
     * delegates. Later criteria changes mutate this same object.
     */
    private void fetchOpportunities(int page) {
        if (params == null) {
            this.params = new OpportunityRequest();
            this.params.setUserId(PreferenceUtils.getUserId());
        }

        this.params.setPageIndex(page);
        fetchOpportunities(params);

    }

    private void fetchOpportunities(final OpportunityRequest request) {
        // The blocking progress is shown only for a first page that is not a pull-to-refresh.
        // Load-more pages use the adapter footer and pull-to-refresh uses its own spinner;
        // requestCompleted hides whichever one applies.
        if (this.page == 0 && !swipeRefreshLayout.isRefreshing()) {
            showProgress();
        }
        RequestController.createService(OpportunityWebServices.class)
                .fetchOpportunities(request)
                .enqueue(new Callback<OpportunityResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<OpportunityResponse> call, @NonNull Response<OpportunityResponse> retrofitResponse) {
                        if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshResponse) {
                                // Clears the loaders for this attempt before either retrying the
                                // request or leaving for sign-in.
                                requestCompleted();

                                if (refreshResponse != null && refreshResponse.isSuccess()) {
                                    fetchOpportunities(request);
                                } else {
                                    if (getBaseActivity() != null) {
                                        getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                    }

                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            OpportunityResponse response = retrofitResponse.body();
                            if (response != null && response.isSuccess() && response.getData() != null) {

                                // Counts are stored before updateList so a stage tap on the new
                                // rows sends matching counts.
                                opportunitySourceCount = response.getData().getSourceCounts();
                                opportunityStageCount = response.getData().getStageCounts();

                                updateList(OpportunityUtils.convertToOpportunityModel(response.getData().getOpportunities()));

                                // The subtitle shows the first total-count entry's value; an
                                // absent or empty list leaves the previous subtitle.
                                if (response.getData().getTotalCount() != null && response.getData().getTotalCount().size() > 0) {
                                    setSubTitle(response.getData().getTotalCount().get(0).getValue());
                                }

                                // Sort options arrive with the list data and are loaded only while
                                // the sort adapter is still empty, so later responses don't
                                // overwrite the user's choice. sort(0) is then called on the
                                // adapter, and the label is recolored from isSortApplied.
                                if (sortOrderAdapter.getItemCount() == 0) {
                                    updateSortOrderList(response.getData().getDefaulSortingList());
                                    sortOrderAdapter.sort(0);
                                    setUpSortColor();
                                }
                            } else {
                                // Falls back to the generic network error when there is no body or
                                // its message is empty.
                                showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                                // Undoes the page increment made in onLoadMore. For example, page
                                // 2 fails, page returns to 1, and the next scroll asks for page 2
                                // again. A failed first page or pull-refresh has no footer
                                // showing, so page is left alone.
                                if (opportunityAdapter.isLoadMore() && page > 0) {
                                    page--;
                                }
                            }
                            requestCompleted();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<OpportunityResponse> call, @NonNull Throwable t) {
                        showToast(R.string.error_network_request);
                        if (opportunityAdapter.isLoadMore() && page > 0) {
                            page--;
                        }
                        requestCompleted();
                    }
                });
    }

    /**
     * Joins the selected ids with commas, for example 12, 40 and 7 become "12,40,7", and an empty
     * selection gives "". UsersActivity receives the current user as owner id and "opportunity" as
     * the module. A RESULT_OK reply sets refresh.
     */
    private void handleChangeOwner() {
        ArrayList<Long> selections = opportunityAdapter.getSelectedOpportunityId();

        StringBuilder moduleIds = new StringBuilder();
        for (int i = 0; i < selections.size(); i++) {
            moduleIds.append(selections.get(i));
            if (i < selections.size() - 1) {
                moduleIds.append(",");
            }
        }

        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra(UsersActivity.BUNDLE_KEY_OWNER_ID, PreferenceUtils.getUserId());
        intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_IDS, moduleIds.toString());
        intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");

        startActivityForResult(intent, REQUEST_CHANGE_OWNER);
    }

    /**
     * Started for a result so that a successful create reloads the list on return.
     */
    private void handleCreateClick() {
        Intent intent = new Intent(getActivity(), CreateOpportunityActivity.class);
        startActivityForResult(intent, REQUEST_CREATE_OPPORTUNITY);
    }

    /**
     * Not started for a result: the chosen filter comes back as a FilterAppliedEvent on the
     * EventBus, and onStart recolors the filter label.
     */
    @SuppressWarnings("WeakerAccess")
    public void handleFilterClick() {
        Bundle bundle = new Bundle();
        bundle.putInt(FilterActivity.BUNDLE_EXTRA_FILTER_TYPE, FilterActivity.OPPORTUNITY);
        startActivity(FilterActivity.class, bundle);
    }

    /**
     * Asks for confirmation in a bottom sheet before deleting the row at pos.
     */
    private void handleDeleteClick(final int pos) {
        SimpleBottomSheet simpleBottomSheet = SimpleBottomSheet.newInstance(
                R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_opportunity),
                getString(R.string.label_delete_opportunity_desc),
                getString(R.string.label_delete_opportunity)
        );

        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface) {
                // The id is parsed from the row's opportunityId default value; Long.valueOf throws
                // NumberFormatException when that value is not a decimal number.
                Long id = Long.valueOf(opportunityAdapter.get(pos).getOpportunityId().getDefaultValue());

                // The delete request carries only the user id and the single opportunity id.
                OpportunityRequest opportunityRequest = new OpportunityRequest();
                opportunityRequest.setUserId(PreferenceUtils.getUserId());
                opportunityRequest.setOpportunityParams(new OpportunityRequest.OpportunityParams(id));
                deleteOpportunity(opportunityRequest, pos);
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface) {
            }
        });

        simpleBottomSheet.show(getFragmentManager(), "delete_opportunities");
    }

    /**
     * Passes the row to the editor as Gson JSON together with its permission value. It is started
     * without a request code, so onActivityResult never sets refresh for it.
     */
    private void handleEditClick(OpportunityModel opportunityModel) {
        Bundle bundle = new Bundle();
        bundle.putInt(CreateOpportunityActivity.BUNDLE_KEY_MODE, CreateOpportunityActivity.EDIT);
        bundle.putString(CreateOpportunityActivity.BUNDLE_KEY_OPPORTUNITY_JSON, new Gson().toJson(opportunityModel));
        bundle.putInt(CreateOpportunityActivity.BUNDLE_KEY_PERMISSION, opportunityModel.getPermission());

        startActivity(CreateOpportunityActivity.class, bundle);
    }

    /**
     * Outside selection mode, opens the detail screen for the row's id, with OpportunityUtils.id
     * falling back to -1. Returning with RESULT_OK reloads the list.
     */
    private void handleListClick(int pos) {
        if (actionMode == null) {
            if (PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "View Opportunity", true)) {
                Intent intent = new Intent(getActivity(), OpportunityDetailActivity.class);
                intent.putExtra(OpportunityDetailActivity.BUNDLE_KEY_OPPORTUNITY_ID, OpportunityUtils.id(opportunityAdapter.get(pos), -1L));
                startActivityForResult(intent, REQUEST_VIEW_OPPORTUNITY);
            }
        } else {
            // In action mode a tap toggles selection, if the item allows the pending action
            int alertMessage;
            // The check follows the mode's action: delete mode needs delete permission on the row,
            // owner-change mode needs edit permission.
            if (callBack.isShowDelete()) {
                if (PermissionUtils.hasDeletePermission(getActivity(), opportunityAdapter.get(pos).getPermission(), false)) {
                    startSelection(pos);
                    return;
                } else {
                    alertMessage = R.string.error_delete_permission;
                }
            } else {
                if (PermissionUtils.hasEditPermission(getActivity(), opportunityAdapter.get(pos).getPermission(), false)) {
                    startSelection(pos);
                    return;
                } else {
                    alertMessage = R.string.error_change_owner_permission;
                }
            }

            showToast(getString(alertMessage));
        }
    }

    /**
     * Confirms before deleting every selected opportunity in one request.
     */
    private void handleMassDelete() {
        // Read before the sheet is shown because confirming finishes the action mode, and
        // onDestroyActionMode clears the adapter's selections.
        final ArrayList<Long> selections = opportunityAdapter.getSelectedOpportunityId();

        SimpleBottomSheet simpleBottomSheet = SimpleBottomSheet.newInstance(
                R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_opportunities),
                getString(R.string.label_delete_opportunities_desc),
                getString(R.string.label_delete_opportunities)
        );

        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface) {
                startMassDelete(selections);
                // Finishing here ends selection mode right away; the list changes only when the
                // mass-delete response succeeds.
                actionMode.finish();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface) {

            }
        });

        simpleBottomSheet.show(getFragmentManager(), "delete_opportunities");
    }

    /**
     * Shows the list container and hides the "no opportunities" text; showEmptyOpportunity does
     * the reverse.
     */
    private void hideEmptyOpportunity() {
        layoutOpportunities.setVisibility(View.VISIBLE);
        noOpportunityTextView.setVisibility(View.GONE);
    }

    /**
     * Slides the filter bar down over 300 ms by its height plus its bottom margin. For example, a
     * height of 48 and a margin of 16 move it 64 pixels.
     */
    private void hideFilterView() {
        if (isFilterVisible) {
            // Slide the filter bar down out of view
            FrameLayout.LayoutParams parameter = (FrameLayout.LayoutParams) filterLayout.getLayoutParams();
            filterLayout.animate()
                    .setDuration(300)
                    .translationY(filterLayout.getHeight() + parameter.bottomMargin)
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();
            isFilterVisible = false;

            // Cancels a pending delayed show, so a show queued before this scroll cannot bring the
            // bar back mid-scroll.
            stopFilterHandler();
        }
    }

    /**
     * Wires the list, its paging scroll listener, row click handling, the filter-bar timer and
     * pull-to-refresh. Views must already be bound, because swipeRefreshLayout is used here.
     */
    private void init(final View view) {
        recyclerViewDisabler = new RecyclerViewDisabler();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        opportunityRecyclerView = ButterKnife.findById(view, R.id.opportunity_recycler);
        opportunityRecyclerView.setLayoutManager(layoutManager);

        opportunityAdapter = new OpportunityAdapter(getContext(), OpportunityAdapter.TYPE_NORMAL);
        opportunityRecyclerView.setAdapter(opportunityAdapter);
        opportunityRecyclerView.setItemAnimator(new DefaultItemAnimator());
        opportunityRecyclerView.addOnScrollListener(new RecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // All three guards prevent duplicate requests: no page already loading, more data
                // expected, and no pull-refresh running. The footer is shown before the request so
                // requestCompleted hides the footer instead of the progress.
                if (!opportunityAdapter.isLoadMore() && !noMoreData && !swipeRefreshLayout.isRefreshing()) {
                    opportunityAdapter.showLoadMore();
                    page++;
                    fetchOpportunities(page);
                }
            }

            @Override
            public void onScrollStateIdle() {
                // When scrolling stops and no page is loading, the bar is scheduled to slide back
                // in after one second; a load in progress schedules it from requestCompleted
                // instead.
                if (!opportunityAdapter.isLoadMore()) {
                    startFilterHandler();
                }
            }

            @Override
            public void onScrollUp(int distance) {
                // A zero distance is ignored, so only actual movement hides the bar.
                if (distance != 0) {
                    hideFilterView();
                }
            }
        });

        opportunityAdapter.setOnItemClickListener(new OpportunityAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, Type type) {
                OpportunityModel model = opportunityAdapter.get(pos);
                switch (type) {
                    case OPPORTUNITY_STAGE:
                        // A stage of "-none-" (any case) cannot be filtered on, so only an
                        // explanation is shown.
                        if (model.getPotentialStage().getDefaultValue().equalsIgnoreCase("-none-")) {
                            AlertUtils.showOkDialog(getContext(), "", getString(R.string.msg_filter_without_stage));
                        } else {
                            String selected = new Gson().toJson(model);
                            String stages = new Gson().toJson(opportunityStageCount);
                            // Setting refresh first makes the list reload when the user comes back
                            // from the filtered fragment. That fragment receives the current
                            // params, so it starts from the same sort, search and filter.
                            refresh = true;
                            replaceFragment(R.id.fl_content, FilteredOpportunityFragment.newInstance(
                                    FilteredOpportunityFragment.TYPE_FILTER_STAGE, stages, selected, params), true);
                        }
                        break;
                    case DELETE:
                        // Actions need both the row's own permission and the module-level
                        // permission; true is passed in these checks.
                        if (PermissionUtils.hasDeletePermission(getActivity(), model.getPermission(), true) &&
                                PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "Delete Opportunity", true)) {
                            handleDeleteClick(pos);
                        }
                        break;
                    case EDIT:
                        if (PermissionUtils.hasEditPermission(getActivity(), model.getPermission(), true) &&
                                PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "Edit Opportunity", true)) {
                            handleEditClick(model);
                        }
                        break;
                    default:
                        // Plain taps also require view permission first, including in selection
                        // mode, before handleListClick either opens the row or toggles it.
                        if (PermissionUtils.hasViewPermission(getActivity(), model.getPermission(), true) &&
                                PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "View Opportunity", true)) {
                            handleListClick(pos);
                        }
                        break;
                }
            }

            @Override
            public void onLongClick(int pos, Type type) {

            }
        });

        filterVisibilityRunnable = new Runnable() {
            @Override
            public void run() {
                showFilterView();
            }
        };

        // Created without a Looper argument, so it posts to the looper of the thread running init.
        filterVisibilityHandler = new Handler();

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading from page 0 replaces the list. The refresh spinner is already showing,
                // so no blocking progress appears.
                reset();
                fetchOpportunities(page);
            }
        });
    }

    /**
     * Toggles the sort panel and blocks list touches while it is open, then recolors the sort
     * label.
     */
    @SuppressWarnings("WeakerAccess")
    public void handleSortClick() {
        if (recyclerLayout.getVisibility() == View.GONE) {
            recyclerLayout.setVisibility(View.VISIBLE);
            opportunityRecyclerView.addOnItemTouchListener(recyclerViewDisabler);
        } else {
            recyclerLayout.setVisibility(View.GONE);
            opportunityRecyclerView.removeOnItemTouchListener(recyclerViewDisabler);
        }

        setUpSortColor();
    }

    /**
     * Each request shows either the footer or the blocking progress, so this hides whichever one
     * is active. The getView check skips the spinner once the view is gone. It then schedules the
     * filter bar to come back.
     */
    private void requestCompleted() {
        if (opportunityAdapter.isLoadMore()) {
            opportunityAdapter.hideLoadMore();
        } else {
            hideProgress();
        }
        if (getView() != null && swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        startFilterHandler();
    }

    /**
     * Only rewinds paging; the adapter keeps its rows until the next page-0 response replaces
     * them.
     */
    private void reset() {
        this.page = 0;
        this.noMoreData = false;
    }

    /**
     * The filter label is highlighted whenever a saved opportunity filter string is non-empty.
     * This runs on every onStart, so it reflects changes made in FilterActivity.
     */
    private void setUpFilterView() {
        if (!TextUtils.isEmpty(PreferenceUtils.getOpportunityFilters())) {
            filterTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dodger_blue));
            filterImageView.setSelected(true);
        } else {
            filterTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.cool_grey));
            filterImageView.setSelected(false);
        }
    }

    /**
     * Highlights the sort label when the sort adapter reports a sort is applied; this needs the
     * adapter from setUpSortOrder.
     */
    private void setUpSortColor() {
        if (sortOrderAdapter.isSortApplied()) {
            sortTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dodger_blue));
            sortImageView.setSelected(true);
        } else {
            sortTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.cool_grey));
            sortImageView.setSelected(false);
        }
    }

    /**
     * Creates the sort adapter. A click on an option closes the panel, rewinds to page 0, copies
     * the option into params and reloads with every other criterion kept.
     */
    private void setUpSortOrder(final View view) {
        RecyclerView recyclerView = ButterKnife.findById(view, R.id.rv_sort_orders);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        sortOrderAdapter = new SortOrderAdapter();
        recyclerView.setAdapter(sortOrderAdapter);
        sortOrderAdapter.setOnSortOrderListClickListener(new SortOrderAdapter.OnSortOrderListClickListener() {
            @Override
            public void onListClick(SortOrderAdapter adapter, int position) {
                handleSortClick();
                reset();
                applySort();
                params.setPageIndex(page);
                fetchOpportunities(params);
            }
        });
    }

    private void showEmptyOpportunity() {
        layoutOpportunities.setVisibility(View.GONE);
        noOpportunityTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the bar back to its resting position over 1000 ms. It is suppressed during selection
     * mode and, unlike hideFilterView, does not check isFilterVisible.
     */
    private void showFilterView() {
        if (hideFilterView) {
            return;
        }

        filterLayout.animate()
                .setDuration(1000)
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
        isFilterVisible = true;
    }

    /**
     * Pull-to-refresh is disabled so a reload cannot replace rows while they are being selected.
     * The callback's flag decides which menu item appears and which permission a tap checks.
     */
    private void startActionMode(boolean showDelete) {
        hideFilterView = true;
        swipeRefreshLayout.setEnabled(false);

        callBack = showDelete ? new ActionModeCallback(true) : new ActionModeCallback(false);
        actionMode = ((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(callBack);

        hideFilterView();
    }

    /**
     * Deletes the given ids in one shared-service request tagged with module type "opportunity". A
     * retry after a token refresh resends the same ids.
     */
    private void startMassDelete(final ArrayList<Long> selections) {
        showProgress();

        MassDeleteRequest massDeleteRequest = new MassDeleteRequest();
        massDeleteRequest.setUserId(PreferenceUtils.getUserId());
        massDeleteRequest.setModuleType("opportunity");
        massDeleteRequest.setIds(selections);

        RequestController.createService(SharedWebServices.class)
                .massDelete(massDeleteRequest)
                .enqueue(new Callback<MassDeleteResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<MassDeleteResponse> call, @NonNull Response<MassDeleteResponse> retrofitResponse) {
                        if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshResponse) {
                                hideProgress();
                                if (refreshResponse != null && refreshResponse.isSuccess()) {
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

                            MassDeleteResponse response = retrofitResponse.body();
                            if (response != null && response.isSuccess()) {
                                // On success only the deleted ids are removed locally; there is no
                                // reload or subtitle update.
                                opportunityAdapter.deleteSelected(selections);
                                opportunityAdapter.notifyDatasetChanged();
                                showToast(response.getMessage());
                            } else {
                                showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<MassDeleteResponse> call, @NonNull Throwable t) {
                        hideProgress();
                        showToast(R.string.error_network_request);
                    }
                });
    }

    /**
     * Toggles the row, ends selection mode when the last row is deselected, and otherwise shows
     * the count in the title. For example, with 2 selected, one tap leaves 1 and updates the
     * title, and a second tap reaches 0 and finishes the mode.
     */
    private void startSelection(int pos) {
        opportunityAdapter.toggleSelection(pos);
        if (opportunityAdapter.getSelection() == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(opportunityAdapter.getSelection() + getString(R.string.label_text_selected));
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void startFilterHandler() {
        // Shows the filter bar one second later unless stopFilterHandler or hideFilterView cancels
        // the posted runnable first.
        filterVisibilityHandler.postDelayed(filterVisibilityRunnable, 1000);
    }

    @SuppressWarnings("WeakerAccess")
    public void stopFilterHandler() {
        filterVisibilityHandler.removeCallbacks(filterVisibilityRunnable);
    }

    /**
     * A null list changes nothing: rows, empty state and noMoreData all stay as they were. Page 0
     * replaces the rows and later pages append.
     */
    private void updateList(ArrayList<OpportunityModel> data) {
        if (data == null) {
            return;
        }

        if (page == 0) {
            opportunityAdapter.replaceAll(data);
        } else {
            opportunityAdapter.addMore(data);
        }

        opportunityAdapter.notifyDataSetChanged();

        // A short page means the server has no more. For example, 7 rows set noMoreData, while
        // exactly 10 rows allow one more request, which may come back empty and stop paging then.
        if (data.size() < 10) {
            noMoreData = true;
        }

        // The empty state depends on the adapter's total rows, so an empty later page never hides
        // rows already loaded.
        if (opportunityAdapter.getItemCount() == 0) {
            showEmptyOpportunity();
        } else {
            hideEmptyOpportunity();
        }
    }

    private void updateSortOrderList(ArrayList<KeyValueModel> list) {
        sortOrderAdapter.replaceAll(list);
        sortOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Only requests of type OpportunityRequest are used. Their dates and opportunity params are
     * copied onto the shared request, while sort and search stay unchanged. No load happens here;
     * refresh makes onStart reload when the fragment starts again.
     */
    @Subscribe
    public void event(FilterAppliedEvent event) {
        if (event.getRequest() instanceof OpportunityRequest) {
            reset();
            OpportunityRequest request = (OpportunityRequest) event.getRequest();

            params.setStartDate(request.getStartDate());
            params.setEndDate(request.getEndDate());
            params.setPageIndex(page);
            params.setOpportunityParams(request.getOpportunityParams());

            refresh = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hamburger is shown only when hosted by HomeActivity.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showHamburger(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code or result goes to the superclass; these three only mark the list for
        // reload on the next onStart.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_VIEW_OPPORTUNITY || requestCode == REQUEST_CREATE_OPPORTUNITY || requestCode == REQUEST_CHANGE_OWNER)) {
            refresh = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registering in onCreate and unregistering in onDestroy keeps events arriving while this
        // fragment's view is destroyed, for example behind the filtered fragment. The handlers
        // only change params and flags, so they need no views.
        EventBus.getDefault().register(this);

        // Makes the first onStart load page 0.
        refresh = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_opportunity, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opportunity, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Rewinds paging so a recreated view starts again from page 0. Whether it loads depends on
        // the refresh flag.
        reset();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each option returns true even when the permission check fails, so the click is consumed
        // either way.
        if (item.getItemId() == R.id.action_create) {
            if (PermissionUtils.hasOpportunitySubModulePermission(getActivity(), "Create Opportunity", true)) {
                handleCreateClick();
            }
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            // Selection mode opens only when rows exist and the module permission allows it.
            if (opportunityAdapter.getItemCount() > 0 && PermissionUtils.hasOpportunitySubModulePermission(getContext(), "Mass Delete for Opportunity", true)) {
                startActionMode(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_change_owner) {
            if (opportunityAdapter.getItemCount() > 0 && PermissionUtils.hasOpportunitySubModulePermission(getContext(), "Opportunity Assignment", true)) {
                startActionMode(false);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void event(OpportunityRefreshEvent event) {
        // The reload waits for the next onStart instead of fetching immediately.
        refresh = true;
    }

    @Override
    public void onStart() {
        // Reset comes before the fetch so the response is treated as page 0 and replaces the rows;
        // the flag is cleared once the request is sent.
        super.onStart();
        setUpFilterView();
        if (refresh) {
            reset();
            fetchOpportunities(page);
            refresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before init, which uses swipeRefreshLayout. setUpSortOrder must come
        // before onStart, whose fetch response reads sortOrderAdapter.
        ButterKnife.bind(this, view);
        setTitle(getString(R.string.title_fragment_opportunities));
        setSubTitle("");

        init(view);
        setUpSortOrder(view);
    }

    /**
     * Reloads without a query only if a search was submitted, then clears the flag, so closing an
     * unused search box does not reload.
     */
    public void searchClosed() {
        if (queried) {
            reset();
            params.setSearchQuery(null);
            fetchOpportunities(page);
        }
        queried = false;
    }

    /**
     * An empty query only marks a search as started and keeps the current list. Otherwise the
     * search reloads from page 0 with the query added to the existing criteria.
     */
    public void searchSubmitted(String query) {
        queried = true;
        if (TextUtils.isEmpty(query)) {
            return;
        }

        reset();
        params.setPageIndex(page);
        params.setSearchQuery(query);
        fetchOpportunities(params);
    }

    /**
     * One instance per selection mode; showDelete is fixed at creation and picks mass delete or
     * owner change.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        private boolean showDelete;

        public ActionModeCallback(boolean showDelete) {
            this.showDelete = showDelete;
        }

        public boolean isShowDelete() {
            return showDelete;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Delete keeps selection mode open until the sheet is confirmed. Change owner
                    // finishes it right away because the ids are already in the intent.
                    if (opportunityAdapter.getSelectedOpportunityId().size() > 0) {
                        handleMassDelete();
                    } else {
                        showToast(getString(R.string.error_select_opportunity));
                    }
                    return true;
                case R.id.action_change_owner:
                    if (opportunityAdapter.getSelectedOpportunityId().size() > 0) {
                        handleChangeOwner();
                        mode.finish();
                    } else {
                        showToast(getString(R.string.error_select_opportunity));
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_options, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selections and nulls actionMode so taps open the detail screen again. It
            // also re-enables pull-to-refresh and lets the filter bar slide back.
            opportunityAdapter.clearSelections();
            actionMode = null;
            hideFilterView = false;
            swipeRefreshLayout.setEnabled(true);
            showFilterView();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem changeOwnerItem = menu.findItem(R.id.action_change_owner);
            MenuItem deleteItem = menu.findItem(R.id.action_delete);

            // Only the action chosen from the options menu is offered
            if (showDelete) {
                changeOwnerItem.setVisible(false);
            } else {
                deleteItem.setVisible(false);
            }
            return false;
        }
    }
}
