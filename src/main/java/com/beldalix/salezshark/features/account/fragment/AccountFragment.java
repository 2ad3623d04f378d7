/*
 * Shows the signed-in user's accounts as a paged list from the server, with pull-to-refresh,
 * load-more on scroll, sorting, filtering, search, single and mass delete, owner change and
 * logging of phone calls. One AccountRequest in params is reused by every list load, and sort,
 * filter and search write into it before a fetch. Each first-page reload calls reset() first so
 * page and noMoreData start over. Activity results and EventBus events only set refresh, and
 * onStart does the reload. Each of the four server requests passes its raw response to
 * RefreshTokenUtils; when that takes over, the listener either retries the same request or sends
 * the user to sign-in.
 */
package com.beldalix.salezshark.features.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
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

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.account.activity.AccountDetailActivity;
import com.beldalix.salezshark.features.account.activity.CreateAccountActivity;
import com.beldalix.salezshark.features.account.adapter.AccountAdapter;
import com.beldalix.salezshark.features.account.model.AccountModel;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.shared.activity.FilterActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.adapter.SortOrderAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.LogCallBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ContactRefreshEvent;
import com.beldalix.salezshark.features.shared.events.FilterAppliedEvent;
import com.beldalix.salezshark.features.shared.events.OpportunityRefreshEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.CallDetailModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;
import com.beldalix.salezshark.features.shared.utils.AccountUtils;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.account.AccountRequest;
import com.beldalix.salezshark.network.request.activity.AddUpdateActivityRequest;
import com.beldalix.salezshark.network.request.shared.MassDeleteRequest;
import com.beldalix.salezshark.network.response.account.AccountResponse;
import com.beldalix.salezshark.network.response.account.DeleteAccountResponse;
import com.beldalix.salezshark.network.response.activity.AddActivityResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.MassDeleteResponse;
import com.beldalix.salezshark.network.retrofit.AccountWebServices;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.RuntimePermissionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnPermissionResult so the headless RuntimePermissionUtils child fragment can report
 * the call-log permission outcome back here.
 */
public class AccountFragment extends BaseFragment implements RuntimePermissionUtils.OnPermissionResult {

    public static final String TAG = "AccountFragment";
    /**
     * An OK result for any of these three codes marks the list stale in onActivityResult. Other
     * codes go to the superclass.
     */
    private static final int REQUEST_VIEW_ACCOUNT = 1000 ;
    private static final int REQUEST_EDIT_ACCOUNT = 1001 ;
    private static final int REQUEST_CREATE_ACCOUNT = 1002 ;

    RecyclerView accountRecyclerView;
    TextView noAccountTextView;
    LinearLayout layoutAccounts;
    SwipeRefreshLayout accountSwipeRefreshLayout;
    LinearLayout dynamicLayout;
    LinearLayout filterLayout;
    /**
     * Attached to the list as a touch listener only while the sort panel is open.
     */
    private RecyclerViewDisabler recyclerViewDisabler;
    /**
     * Zero-based page index. Page 0 replaces the adapter contents and may show the progress
     * dialog. Higher pages append below the load-more footer.
     */
    private int page;
    /**
     * Set when a page returns fewer than 10 rows. It blocks onLoadMore until reset() clears it for
     * a fresh first-page load.
     */
    private boolean noMoreData;
    /**
     * Tracks whether the filter bar is on screen, so hideFilterView animates only once per hide.
     */
    private boolean isFilterVisible = true;
    private Handler filterVisibilityHandler;
    private Runnable filterVisibilityRunnable;
    /**
     * While true, showFilterView does nothing, which keeps the bar hidden during a search or an
     * action mode. It is cleared by searchClosed and onDestroyActionMode.
     */
    private volatile boolean hideFilterView;
    private AccountAdapter accountAdapter;
    /**
     * Pending-reload flag. Results, events and filters set it, and onStart consumes it, so the
     * list reloads only when the fragment is started again.
     */
    private boolean refresh;
    private SortOrderAdapter sortOrderAdapter;
    TextView sortTextView;
    ImageView sortImageView;
    TextView filterTextView;
    ImageView filterImageView;
    LinearLayout recyclerLayout;
    /**
     * Created lazily by fetchAccounts(int) with the user id. Search query, sort, filter dates and
     * account param stay in it between page loads until they are overwritten.
     */
    private AccountRequest params;
    /**
     * Set by searchSubmitted, even for an empty query, so searchClosed knows whether the
     * unfiltered list must be reloaded.
     */
    private boolean queried;
    /**
     * Non-null only while selection mode is active. handleListClick then toggles row selection
     * instead of opening the detail screen.
     */
    private ActionMode actionMode;
    private ActionModeCallback actionModeCallback;
    private RuntimePermissionUtils permissionUtilsFragment;
    /**
     * Number last passed to the dialer. CommonUtils.hasNewCallToLog later matches the call log
     * against it.
     */
    private String phone;
    /**
     * Cleared in onResume before the call-log check is posted, so the check runs once per dial.
     */
    private boolean callWasMade;
    /**
     * Account whose call is logged when the user confirms the log-call sheet.
     */
    private AccountModel selectedAccount;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The EventBus registration here lasts until onDestroy, so refresh and filter events still
        // reach the fragment while its view is destroyed.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        // An existing helper already held by the child fragment manager under this tag is reused.
        // A new one is added only when none is found, so at most one exists.
        permissionUtilsFragment = (RuntimePermissionUtils) getChildFragmentManager().findFragmentByTag(
                "runtime_permission_utils");
        if (permissionUtilsFragment == null) {
            permissionUtilsFragment = new RuntimePermissionUtils();
            permissionUtilsFragment.setCallback(this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(permissionUtilsFragment, "runtime_permission_utils");
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getString(R.string.title_account_list));
        setSubTitle("");
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        init();
        // page is still 0 here, so this first load shows the progress dialog and replaces the
        // list. It also creates params before any sort option can be picked.
        fetchAccounts(page);
        // The sort adapter is created after the fetch is enqueued. The response callback, which
        // reads sortOrderAdapter, arrives later on the main thread, once this has run.
        setUpSortOrder(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results from the view, edit or create screens mark the list stale. The
        // reload itself waits for onStart.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == REQUEST_VIEW_ACCOUNT || requestCode == REQUEST_EDIT_ACCOUNT || requestCode == REQUEST_CREATE_ACCOUNT)) {
            refresh = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showHamburger(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_account, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu action first checks a named account sub-module permission. The item counts as
        // handled even when permission is denied.
        if (item.getItemId() == R.id.menu_create_account) {
            if (PermissionUtils.hasAccountSubModulePermission(getActivity(), "Create Account", true)) {
                handleCreateClick();
            }
            return true;
        } else if (item.getItemId() == R.id.action_delete_account) {
            // Mass delete and owner change both need at least one loaded row. They differ only in
            // which action-mode menu item stays visible.
            if (accountAdapter.getItemCount() > 0 && PermissionUtils.hasAccountSubModulePermission(getContext(), "Mass Delete for Account", true)) {
                startActionMode(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_change_owner) {
            if (accountAdapter.getItemCount() > 0 && PermissionUtils.hasAccountSubModulePermission(getContext(), "Account Assignment", true)) {
                startActionMode(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the shared filter screen in account mode. The chosen filter comes back through the
     * FilterAppliedEvent subscriber, not through a result.
     */
    public void handleFilterClick() {
        Bundle bundle = new Bundle();
        bundle.putInt(FilterActivity.BUNDLE_EXTRA_FILTER_TYPE, FilterActivity.ACCOUNT);
        startActivity(FilterActivity.class, bundle);
    }

    @Override
    public void onDestroyView() {
        // Resets paging, so a recreated view starts at page 0 with load-more unblocked.
        reset();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void event(ContactRefreshEvent event) {
        // A contact change marks the account list stale. It is reloaded on the next onStart.
        refresh = true;
    }

    @Subscribe
    public void event(OpportunityRefreshEvent event) {
        refresh = true;
    }

    /**
     * Toggles the sort panel. The disabler is added only when the panel opens and removed only
     * when it closes, so it is never attached twice.
     */
    public void handleSortClick() {
        if (recyclerLayout.getVisibility() == View.GONE) {
            recyclerLayout.setVisibility(View.VISIBLE);
            accountRecyclerView.addOnItemTouchListener(recyclerViewDisabler);
        } else {
            recyclerLayout.setVisibility(View.GONE);
            accountRecyclerView.removeOnItemTouchListener(recyclerViewDisabler);
        }

        // Recolours the sort label, because a pick made through the panel may have changed whether
        // a sort is applied.
        setUpSortColor();
    }

    private void setUpSortOrder(View view) {
        RecyclerView sortRecyclerView = ButterKnife.findById(view, R.id.rv_sort_orders);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sortOrderAdapter = new SortOrderAdapter();
        sortRecyclerView.setAdapter(sortOrderAdapter);
        // Picking a sort closes the open panel, resets paging and copies the chosen key and
        // direction into params. It then reloads page 0 with the current search and filters kept.
        sortOrderAdapter.setOnSortOrderListClickListener(new SortOrderAdapter.OnSortOrderListClickListener() {
            @Override
            public void onListClick(SortOrderAdapter adapter, int position) {
                handleSortClick();
                reset();
                applySort();
                params.setPageIndex(page);
                fetchAccounts(params);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter label colour is re-read from preferences on every start, so it reflects
        // whatever filter is stored at that moment.
        setUpFilterView();
        // Reloads from page 0 when anything marked the list stale while the fragment was stopped.
        // The flag is then cleared.
        if (refresh) {
            reset();
            fetchAccounts(page);
            refresh = false;
        }
    }

    /**
     * Only the dates and the account param are taken from the event's request. Search and sort
     * already in params are kept. The cast needs the event to carry an AccountRequest.
     */
    @Subscribe
    public void event(FilterAppliedEvent event) {
        reset();
        AccountRequest request = (AccountRequest) event.getRequest();
        params.setStartDate(request.getStartDate());
        params.setEndDate(request.getEndDate());
        params.setPageIndex(page);
        params.setAccountParam(request.getAccountParam());
        // No fetch happens here. The reload runs on the next onStart with the updated params.
        refresh = true;

    }

    /**
     * Wires the list, load-more paging, row clicks, the delayed filter-bar reveal and
     * pull-to-refresh. It must run before any fetch, because the callbacks use the adapter and the
     * swipe layout.
     */
    private void init() {
        recyclerViewDisabler = new RecyclerViewDisabler();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        accountRecyclerView.setLayoutManager(linearLayoutManager);
        accountAdapter = new AccountAdapter(getContext());
        accountRecyclerView.setAdapter(accountAdapter);
        accountRecyclerView.setItemAnimator(new DefaultItemAnimator());

        accountRecyclerView.addOnScrollListener(new RecyclerScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // A new page is requested only when no load-more is in progress, the last page was
                // full and no pull-to-refresh is running. page is incremented before the call and
                // onFailure rolls it back.
                if (!accountAdapter.isLoadMore() && !noMoreData && !accountSwipeRefreshLayout.isRefreshing()) {
                    accountAdapter.showLoadMore();
                    page++;
                    fetchAccounts(page);
                }
            }

            @Override
            public void onScrollUp(int dy) {
                // Any nonzero scroll reported here slides the filter bar away and cancels a
                // pending reveal.
                if (dy != 0) {
                    hideFilterView();
                }
            }

            @Override
            public void onScrollStateIdle() {
                // When scrolling stops, the bar reveal is scheduled unless a page is still
                // loading. In that case requestCompleted schedules it.
                if (!accountAdapter.isLoadMore()) {
                    startFilterHandler();
                }
            }
        });
        accountAdapter.setOnItemClickListener(new AccountAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Type itemType) {
                AccountModel accountModel = accountAdapter.get(position);
                switch (itemType) {
                    case CALL:
                        handleCallClick(accountModel);
                        break;

                    case EMAIL:
                        handleEmailClick(accountModel);
                        break;

                    case EDIT:
                        if (PermissionUtils.hasEditPermission(getActivity(), accountModel.getPermission(), true) && PermissionUtils.hasAccountSubModulePermission(getActivity(), "Edit Account", true)) {
                            handleEditClick(accountModel);
                        }
                        break;

                    case DELETE:
                        if (PermissionUtils.hasDeletePermission(getActivity(), accountModel.getPermission(), true) && PermissionUtils.hasAccountSubModulePermission(getActivity(), "Delete Account", true)) {
                            handleDeleteClick(position);
                        }
                        break;

                    default:
                        if (PermissionUtils.hasViewPermission(getActivity(), accountModel.getPermission(), true) && PermissionUtils.hasAccountSubModulePermission(getActivity(), "View Account", true)) {
                            handleListClick(position);
                        }
                        break;
                }
            }
        });

        // The Runnable and Handler pair delay the bar reveal. The Handler is created in init on
        // the main thread, so posts run on its looper.
        filterVisibilityRunnable = new Runnable() {
            @Override
            public void run() {
                showFilterView();
            }
        };
        filterVisibilityHandler = new Handler();

        accountSwipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        // Pull-to-refresh reloads page 0. fetchAccounts skips the progress dialog because the
        // swipe indicator is already showing.
        accountSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();
                fetchAccounts(page);
            }
        });
    }


    /**
     * Posts a reveal one second (1000 ms) later. Repeated calls queue more posts, and
     * stopFilterHandler removes all of them.
     */
    public void startFilterHandler() {
        filterVisibilityHandler.postDelayed(filterVisibilityRunnable, TimeUnit.SECONDS.toMillis(1));
    }

    public void stopFilterHandler() {
        filterVisibilityHandler.removeCallbacks(filterVisibilityRunnable);
    }

    /**
     * Slides the bar down by its height plus its bottom margin. For example, a 48 px bar with a 16
     * px margin moves 64 px, fully past its resting spot. The layout params must be FrameLayout
     * params or the cast fails.
     */
    private void hideFilterView() {
        if (isFilterVisible) {
            int bottomMargin = ((FrameLayout.LayoutParams) filterLayout.getLayoutParams()).bottomMargin;
            filterLayout.animate()
                    .setDuration(300)
                    .translationY(filterLayout.getHeight() + bottomMargin)
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();

            isFilterVisible = false;

            stopFilterHandler();
        }
    }

    /**
     * The bar is marked visible as soon as the one-second slide back starts, not when it ends.
     */
    private void showFilterView() {
        if (hideFilterView) return;
        filterLayout.animate()
                .setDuration(1000)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
        isFilterVisible = true;
    }

    /**
     * Outside selection mode, a tap opens the detail screen with the account id parsed as a long.
     * The id's default value must therefore be a decimal number string.
     */
    private void handleListClick(int position) {
        if (actionMode == null) {
            if (PermissionUtils.hasAccountSubModulePermission(getActivity(), "View Account", true)) {
                Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
                intent.putExtra(AccountDetailActivity.BUNDLE_KEY_ACCOUNT_ID, Long.parseLong(accountAdapter.get(position).getAccountId().getDefaultValue()));
                startActivityForResult(intent, REQUEST_VIEW_ACCOUNT);
            }
        } else {
            // Inside selection mode, the mode's purpose picks the check: delete permission for
            // mass delete, edit permission for owner change. Rows that fail are not selected and
            // show a toast.
            if (actionModeCallback.isShowDelete()) {
                if (PermissionUtils.hasDeletePermission(getActivity(), accountAdapter.get(position).getPermission(), false)) {
                    startSelection(position);
                } else {
                    showToast(getString(R.string.error_delete_permission));
                }
            } else {
                if (PermissionUtils.hasEditPermission(getActivity(), accountAdapter.get(position).getPermission(), false)) {
                    startSelection(position);
                } else {
                    showToast(getString(R.string.error_change_owner_permission));
                }
            }
        }
    }

    /**
     * Toggles one row. Deselecting the last row finishes the action mode. Otherwise the title is
     * the count joined directly to the label string, for example 3 followed by the label text.
     */
    private void startSelection(int position) {
        accountAdapter.toggleSelection(position);
        if (accountAdapter.getSelection() == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(accountAdapter.getSelection() + getString(R.string.label_text_selected));
        }
    }

    private void handleCallClick(AccountModel account) {

        this.selectedAccount = account;
        // onResume reads this flag to check the call log once the user returns from the dialer.
        // The mobile number is used when AccountUtils.get finds one, otherwise the phone number.
        // The result is kept for matching in the call log.
        phone = AccountUtils.get(account, AccountUtils.get(account, account.getMobile()) != null ? account.getMobile() : account.getPhone());

        // Without a usable number only a toast is shown, and callWasMade stays false, so no
        // call-log check follows.
        if (phone != null) {
            callWasMade = true;
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    private void handleEmailClick(AccountModel account) {
        // The address falls back to an empty string through AccountUtils.get. Subject and body are
        // empty.
        AppUtils.sendEmail(getBaseActivity(), new String[]{AccountUtils.get(account, account.getEmail(), "")}, "", "");
    }

    private void handleEditClick(AccountModel account) {

        Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
        // Edit opens the create screen in EDIT mode with the account as JSON; the create path
        // passes no extras.
        intent.putExtra(CreateAccountActivity.BUNDLE_KEY_MODE, CreateAccountActivity.EDIT);
        // The full account model is sent as JSON for the edit form. Its permission value is sent
        // separately.
        intent.putExtra(CreateAccountActivity.BUNDLE_KEY_JSON, new Gson().toJson(account));
        intent.putExtra(CreateAccountActivity.BUNDLE_KEY_PERMISSION, account.getPermission());
        startActivityForResult(intent, REQUEST_EDIT_ACCOUNT);
    }

    /**
     * Asks for confirmation before deleting one account. The row at pos is read again when the
     * user confirms, and its id is sent with the current user id.
     */
    private void handleDeleteClick(final int pos) {
        SimpleBottomSheet deleteSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_account),
                getString(R.string.label_delete_account_desc),
                getString(R.string.label_delete_account));

        deleteSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                String accountId = accountAdapter.get(pos).getAccountId().getDefaultValue();
                AccountRequest deleteAccountRequest = new AccountRequest();
                deleteAccountRequest.setUserId(PreferenceUtils.getUserId());
                deleteAccountRequest.setAccountParam(new AccountRequest.AccountParam(accountId));
                deleteAccount(deleteAccountRequest, pos);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });
        deleteSheet.show(getFragmentManager(), "delete_accounts");
    }


    private void handleCreateClick() {
        // Create opens the same screen as edit, but with no extras. An OK result reloads the list
        // in onStart.
        Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
        startActivityForResult(intent, REQUEST_CREATE_ACCOUNT);
    }


    /**
     * Deletes all selected accounts in one request for the account module. On success, the rows
     * are removed from the adapter locally without a refetch.
     */
    private void startMassDelete(final ArrayList<Long> selections) {
        showProgress();
        MassDeleteRequest request = new MassDeleteRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setModuleType("account");
        request.setIds(selections);

        RequestController.createService(SharedWebServices.class)
                .massDelete(request).enqueue(new Callback<MassDeleteResponse>() {
            @Override
            public void onResponse(Call<MassDeleteResponse> call, final Response<MassDeleteResponse> retrofitResponse) {
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse response) {
                        hideProgress();
                        if (response != null && response.isSuccess()) {
                            // After a successful token refresh, the same id list is sent again,
                            // and that retry shows the progress dialog again.
                            startMassDelete(selections);
                        } else {
                            getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    BaseResponse response = retrofitResponse.body();

                    hideProgress();
                    if (response != null && response.isSuccess()) {
                        accountAdapter.deleteSelected(selections);
                        accountAdapter.notifyDatasetChanged();
                        showToast(response.getMessage());
                    } else {
                        // The server's message is shown when present. Otherwise the generic
                        // network error string is shown.
                        showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                    }
                }
            }

            @Override
            public void onFailure(Call<MassDeleteResponse> call, Throwable t) {
                hideProgress();
                showToast(R.string.error_network_request);
            }
        });
    }

    /**
     * An empty query returns early with queried already set. A non-empty query locks the filter
     * bar hidden, resets paging, stores the query and current sort in params, and loads page 0.
     */
    public void searchSubmitted(String query) {
        queried = true;
        if (TextUtils.isEmpty(query))
            return;
        hideFilterView = true;
        hideFilterView();
        reset();
        params.setPageIndex(page);
        params.setSearchQuery(query);
        applySort();
        fetchAccounts(params);
    }


    /**
     * Reloads only if a search was submitted. The query is cleared but sort and filter values stay
     * in params. The bar reappears through the filter handler once the reload completes.
     */
    public void searchClosed() {
        if (queried) {
            reset();
            params.setSearchQuery(null);
            hideFilterView = false;
            fetchAccounts(page);
        }
        queried = false;
    }


    /**
     * The parameter shadows the page field. Callers pass the field, after reset() when a fresh
     * list is wanted.
     */
    private void fetchAccounts(int page) {
        if (params == null) {
            params = new AccountRequest();
            params.setUserId(PreferenceUtils.getUserId());
        }
        params.setPageIndex(page);
        fetchAccounts(params);
    }


    /**
     * The progress dialog is shown only for the first page when pull-to-refresh is not running.
     * Later pages rely on the adapter's load-more footer, and requestCompleted hides whichever is
     * showing.
     */
    private void fetchAccounts(final AccountRequest request) {

        if (this.page == 0 && !accountSwipeRefreshLayout.isRefreshing()) {
            showProgress();
        }

        RequestController.createService(AccountWebServices.class).fetchAccounts(request).
                enqueue(new Callback<AccountResponse>() {
                    @Override
                    public void onResponse(Call<AccountResponse> call, final Response<AccountResponse> retrofitResponse) {
                        if (!RefreshTokenUtils.refreshToken(retrofitResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                hideProgress();
                                if (response != null && response.isSuccess()) {
                                    // Retries with the same request object after a token refresh.
                                    // When a refresh takes over, requestCompleted is left to the
                                    // retried request.
                                    fetchAccounts(request);
                                } else {
                                    getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            AccountResponse response = retrofitResponse.body();
                            if (response != null && response.isSuccess()) {
                                // updateAccountList ignores a null converted list. Whether it
                                // replaces or appends depends on the page field.
                                updateAccountList(AccountUtils.convertToAccountModel(response.getData().getAccountList()));
                                // The subtitle shows the first count entry only when this page has
                                // rows. An empty page sets "0" only if the adapter is empty too,
                                // so an empty later page leaves the total unchanged.
                                if (response.getData().getAccountList() != null && response.getData().getAccountList().size() > 0) {
                                    setSubTitle(response.getData().getAccountCount().get(0).getValue());
                                } else if (accountAdapter.getItemCount() == 0) {
                                    setSubTitle("0");
                                }

                                // Sort options are loaded from the first response that carries
                                // them. Index 0 is applied in the adapter before the label colour
                                // is updated, and later responses never replace the options.
                                if (response.getData().getSortingTypes() != null && sortOrderAdapter.getItemCount() == 0) {
                                    updateSortOrderList(response.getData().getSortingTypes());
                                    sortOrderAdapter.sort(0);
                                    setUpSortColor();
                                }
                            } else {
                                showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                            }
                            requestCompleted();
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountResponse> call, Throwable t) {
                        showToast(R.string.error_network_request);
                        // Undoes the load-more increment so the next scroll asks for the same page
                        // again. For example, a failed page 3 returns page to 2, and the next
                        // load-more asks for 3 again.
                        if (accountAdapter.isLoadMore() && page > 0) {
                            page--;
                        }
                        requestCompleted();
                    }
                });
    }


    /**
     * Deletes one account on the server. On success, only the row at pos is removed locally with a
     * removal animation, and the list is not refetched.
     */
    private void deleteAccount(final AccountRequest accountRequest, final int pos) {
        showProgress();
        RequestController.createService(AccountWebServices.class).deleteAccount(accountRequest).
                enqueue(new Callback<DeleteAccountResponse>() {
                    @Override
                    public void onResponse(Call<DeleteAccountResponse> call, final Response<DeleteAccountResponse> retrofitResponse) {
                        if (!RefreshTokenUtils.refreshToken(retrofitResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                hideProgress();
                                if (response != null && response.isSuccess()) {
                                    deleteAccount(accountRequest, pos);
                                } else {
                                    if (getBaseActivity() != null)
                                        getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            BaseResponse response = retrofitResponse.body();
                            hideProgress();
                            if (response != null && response.isSuccess()) {
                                showToast(response.getMessage());
                                accountAdapter.remove(pos);
                                accountAdapter.notifyItemRemoved(pos);

                            } else
                                showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                        }
                    }

                    @Override
                    public void onFailure(Call<DeleteAccountResponse> call, Throwable t) {
                        hideProgress();
                        showToast(R.string.error_network_request);
                    }
                });
    }


    /**
     * Page 0 replaces the rows and later pages append, followed by a full adapter refresh. With 10
     * rows more loading stays allowed, while 7 rows sets noMoreData.
     */
    private void updateAccountList(List<AccountModel> list) {
        if (list == null) return;
        if (page == 0)
            accountAdapter.replaceAll(list);
        else
            accountAdapter.addMore(list);

        accountAdapter.notifyDataSetChanged();
        if (list.size() < 10) {
            noMoreData = true;
        }
        // The empty state depends on the adapter's total count, not on this page. An empty later
        // page therefore keeps the list visible.
        if (accountAdapter.getItemCount() == 0) {
            showEmptyAccounts();
        } else {
            hideEmptyAccounts();
        }
    }

    private void showEmptyAccounts() {
        layoutAccounts.setVisibility(View.GONE);
        noAccountTextView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyAccounts() {
        layoutAccounts.setVisibility(View.VISIBLE);
        noAccountTextView.setVisibility(View.GONE);
    }

    /**
     * Only the paging state is reset. params keeps its query, sort and filter, and the old rows
     * stay until a page-0 response replaces them.
     */
    private void reset() {
        page = 0;
        noMoreData = false;
    }

    private void updateSortOrderList(ArrayList<KeyValueModel> list) {
        sortOrderAdapter.replaceAll(list);
        sortOrderAdapter.notifyDataSetChanged();
    }


    /**
     * Hides either the load-more footer or the progress dialog, not both. It stops the swipe
     * indicator only while the view exists, then schedules the filter bar reveal.
     */
    private void requestCompleted() {
        if (accountAdapter.isLoadMore()) {
            accountAdapter.hideLoadMore();
        } else {
            hideProgress();
        }
        if (getView() != null && accountSwipeRefreshLayout != null && accountSwipeRefreshLayout.isRefreshing()) {
            accountSwipeRefreshLayout.setRefreshing(false);
        }
        startFilterHandler();
    }

    private void setUpFilterView() {
        // A non-empty stored account filter string highlights the filter label. getContext() must
        // not be null here, or requireNonNull throws.
        if (!TextUtils.isEmpty(PreferenceUtils.getAccountFilters())) {
            filterTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dodger_blue));
            filterImageView.setSelected(true);
        } else {
            filterTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.cool_grey));
            filterImageView.setSelected(false);
        }
    }

    private void setUpSortColor() {
        // Colours the sort label by whether the sort adapter reports an applied sort. Like the
        // filter label, it needs an attached context.
        if (sortOrderAdapter.isSortApplied()) {
            sortTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dodger_blue));
            sortImageView.setSelected(true);
        } else {
            sortTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.cool_grey));
            sortImageView.setSelected(false);
        }
    }

    private void applySort() {
        // With no selection (index -1), the sort already in params is kept. For example, a
        // selected item with isAsc() false sets orderBy to "desc".
        if (sortOrderAdapter != null && sortOrderAdapter.selected() > -1) {
            KeyValueModel keyValueModel = sortOrderAdapter.get(sortOrderAdapter.selected());
            params.setSortBy(keyValueModel.getKey());
            params.setOrderBy(keyValueModel.isAsc() ? "asc" : "desc");
        }
    }

    private void handleChangeOwner() {
        // Joins the selected ids with commas and no trailing comma. For example, ids 12, 7 and 30
        // become "12,7,30", and no ids give an empty string.
        ArrayList<Long> selections = accountAdapter.getSelectedAccountId();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < selections.size(); i++) {
            builder.append(selections.get(i));
            if (i < selections.size() - 1) {
                builder.append(",");
            }
        }


        Bundle bundle = new Bundle();
        // The current user is passed as the owner id. The users screen is started without a result
        // code, so the list is not marked stale here.
        bundle.putInt(UsersActivity.BUNDLE_KEY_OWNER_ID, PreferenceUtils.getUserId());
        bundle.putString(UsersActivity.BUNDLE_KEY_MODULE_IDS, builder.toString());
        bundle.putString(UsersActivity.BUNDLE_KEY_MODULE_NAME, "account");
        startActivity(UsersActivity.class, bundle);
    }


    private void handleMassDelete() {
        // The selected ids are read before the sheet appears and sent on confirm. Cancelling
        // leaves the selection and the action mode open.
        final ArrayList<Long> selections = accountAdapter.getSelectedAccountId();

        SimpleBottomSheet deleteSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_accounts),
                getString(R.string.label_delete_accounts_desc),
                getString(R.string.label_delete_accounts));

        deleteSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {

                startMassDelete(selections);
                // Finishing the mode clears the adapter selections through onDestroyActionMode,
                // right after the request is enqueued.
                actionMode.finish();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });

        deleteSheet.show(getFragmentManager(), "delete_accounts");


    }

    @Override
    public void onPermissionGranted() {
        // The permission check in logCallToServer runs again on the next main-loop pass, after the
        // grant is delivered.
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

    @Override
    public void onUtilReady() {

    }

    /**
     * Both call-log permissions are needed. If either is missing, both are requested, and a grant
     * comes back through onPermissionGranted to this method. Otherwise the sheet appears only when
     * CommonUtils finds a new call for phone.
     */
    private void logCallToServer() {
        if (!permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) || !permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            permissionUtilsFragment.requestPermission(new String[]{
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS
            }, 1000);
        } else if (CommonUtils.hasNewCallToLog(getActivity(), phone)) {
            showDialogToLogCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The posted check runs after onResume returns, once the user is back from the dialer.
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

    /**
     * Offers to record the last call as an account activity. Cancelling does nothing. On confirm,
     * the call log's date string is parsed, reformatted and sent with an end time.
     */
    private void showDialogToLogCall() {
        LogCallBottomSheet logCallBottomSheet = new LogCallBottomSheet();
        logCallBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {

                CallDetailModel lastDetails = CommonUtils.getLastCallDetails(getActivity());
                if (lastDetails != null && !TextUtils.isEmpty(lastDetails.getDate())) {
                    // The last call's date is parsed with the EEE MMM dd HH:mm:ss z yyyy pattern.
                    // The start is then rewritten as dd-MM-yyyy HH:mm:ss Z for the request.
                    Date startDate = DateUtils.formatDate(lastDetails.getDate(), "EEE MMM dd HH:mm:ss z yyyy");
                    String startDateString = DateUtils.formatDate(startDate, "dd-MM-yyyy HH:mm:ss Z");
                    Calendar c = Calendar.getInstance();
                    c.setTime(startDate);
                    // call end = call start + duration in seconds
                    c.add(Calendar.SECOND, Integer.parseInt(lastDetails.getDuration()));
                    // For example, a start of 10:15:00 with a duration of "95" gives an end of
                    // 10:16:35, which is used as both the due and the completed date.
                    String endDate = DateUtils.formatDate(c.getTime(), "dd-MM-yyyy HH:mm:ss Z");
                    // The id falls back to -1L and the name to null. A null name makes the subject
                    // "Call with null".
                    createCallActivity(AccountUtils.id(selectedAccount, -1L), startDateString, endDate, AccountUtils.get(selectedAccount, selectedAccount.getAccountName(), null));
                }
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });
        logCallBottomSheet.show(getFragmentManager(), "log_call");


    }

    /**
     * Sends a completed activity for the account module. The current user is its owner, assignee
     * and creator, and it has no reminder. After a token refresh it retries with the same
     * arguments.
     */
    private void createCallActivity(final long moduleId, final String startDate, final String endDate, final String fullName) {
        showProgress();
        AddUpdateActivityRequest activityRequest = new AddUpdateActivityRequest();
        activityRequest.setModuleId(moduleId);
        activityRequest.setUserId(PreferenceUtils.getUserId());
        activityRequest.setAssignTo(PreferenceUtils.getUserId());
        activityRequest.setActivityOwnerID(PreferenceUtils.getUserId());
        activityRequest.setModuleName("account");
        activityRequest.setStartDate(startDate);
        activityRequest.setDueDate(endDate);
        activityRequest.setCompletedDate(endDate);
        activityRequest.setSubject(66);
        activityRequest.setIsCompleted("Y");
        activityRequest.setHasReminder("N");
        activityRequest.setNotes("");
        activityRequest.setOtherSubject("Call with " + fullName);
        activityRequest.setPriority(82);


        RequestController.createService(ActivityWebServices.class)
                .addActivity(ActivityWebServices.ADD_ACTIVITY, activityRequest)
                .enqueue(new Callback<AddActivityResponse>() {
                    @Override
                    public void onResponse(Call<AddActivityResponse> call, final Response<AddActivityResponse> retrofitResponse) {

                        if (!RefreshTokenUtils.refreshToken(retrofitResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                hideProgress();
                                if (response != null && response.isSuccess()) {
                                    createCallActivity(moduleId, startDate, endDate, fullName);
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(R.string.error_someone_logged);
                                }
                            }
                        })) {
                            hideProgress();
                            BaseResponse response = retrofitResponse.body();
                            if (response != null && response.isSuccess()) {
                                showToast(response.getMessage());
                            } else {
                                showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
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

    private void startActionMode(boolean isShowDelete) {
        // Locks the filter bar hidden and turns off pull-to-refresh while rows are being selected.
        // The callback records whether this is a delete or an owner-change session.
        hideFilterView = true;
        accountSwipeRefreshLayout.setEnabled(false);

        if (isShowDelete) {
            actionModeCallback = new ActionModeCallback(true);
        } else {
            actionModeCallback = new ActionModeCallback(false);
        }

        // The host must be an AppCompatActivity for the cast to succeed. The returned mode is what
        // handleListClick checks for null.
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);

        hideFilterView();
    }


    /**
     * Serves both selection purposes. showDelete picks the visible menu item here and the
     * permission that gates selection in handleListClick.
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
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_options, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Both items come from the same menu, and the one that does not match the session's
            // purpose is hidden.
            MenuItem changeOwner = menu.findItem(R.id.action_change_owner);
            MenuItem delete = menu.findItem(R.id.action_delete);
            if (showDelete) {
                changeOwner.setVisible(false);
            } else {
                delete.setVisible(false);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Delete keeps the mode open until the confirmation sheet is answered. Owner
                    // change ends the mode as soon as the users screen is launched. An empty
                    // selection only shows a toast.
                    if (accountAdapter.getSelectedAccountId().size() > 0) {
                        handleMassDelete();
                    } else {
                        showToast(getString(R.string.error_select_account));
                    }
                    return true;
                case R.id.action_change_owner:
                    if (accountAdapter.getSelectedAccountId().size() > 0) {
                        handleChangeOwner();
                        mode.finish();
                    } else {
                        showToast(getString(R.string.error_select_account));
                    }

                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Restores normal mode: clears selections, nulls actionMode so taps open details
            // again, unlocks and shows the filter bar, and turns pull-to-refresh back on.
            accountAdapter.clearSelections();
            actionMode = null;
            hideFilterView = false;
            accountSwipeRefreshLayout.setEnabled(true);
            showFilterView();
        }
    }

}
