/*
 * Shows the signed-in user's contacts as a list that loads page by page and can be sorted,
 * filtered and searched, and lets the user open, edit, delete, call or email a contact, or select
 * several contacts to delete them or give them a new owner. The paging state (page, noMoreData)
 * and one shared ContactRequest (params) drive fetchContacts. The sort choice, filter events and
 * search text all write into params, and then reset() and a fetch from page 0 rebuild the list.
 * The refresh flag is set by activity results, ContactRefreshEvent and FilterAppliedEvent, and
 * onStart consumes it, so those reloads happen when the fragment next starts. Each server call
 * passes its response code to RefreshTokenUtils, which can repeat the same call after a token
 * refresh or send the user to sign-in; after a dial, onResume checks the call log and offers to
 * record the call as a completed activity.
 */
package com.beldalix.salezshark.features.contact.fragment;

import android.Manifest;
import android.app.Activity;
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

import com.google.gson.Gson;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.contact.activity.ContactDetailActivity;
import com.beldalix.salezshark.features.contact.activity.CreateContactActivity;
import com.beldalix.salezshark.features.contact.adapter.ContactAdapter;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.phonesync.activity.PhoneContactsActivity;
import com.beldalix.salezshark.features.shared.activity.FilterActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.adapter.SortOrderAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.LogCallBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ContactRefreshEvent;
import com.beldalix.salezshark.features.shared.events.FilterAppliedEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.CallDetailModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.AddUpdateActivityRequest;
import com.beldalix.salezshark.network.request.contact.ContactRequest;
import com.beldalix.salezshark.network.request.shared.MassDeleteRequest;
import com.beldalix.salezshark.network.response.activity.AddActivityResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.response.contact.DeleteContactResponse;
import com.beldalix.salezshark.network.response.shared.MassDeleteResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.ContactWebServices;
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
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements RuntimePermissionUtils.OnPermissionResult so that the child permission fragment
 * created in onCreate can report grants and denials for call-log and contacts permissions back to
 * this list.
 */
public class ContactFragment extends BaseFragment implements RuntimePermissionUtils.OnPermissionResult {
    public static final String TAG = "ContactFragment";
    /**
     * Main contact list; its adapter and its scroll listener for load-more and the filter bar are
     * set up in init().
     */
    @BindView(R.id.lv_contact_list)
    RecyclerView contactRecyclerView;

    @BindView(R.id.tv_filter)
    TextView filterTextView;

    @BindView(R.id.tv_sort)
    TextView sortTextView;

    @BindView(R.id.tv_no_contact)
    TextView noContactTextView;

    /**
     * Container of the sort-order list; handleSortClick toggles it between VISIBLE and GONE.
     */
    @BindView(R.id.ll_recycler)
    LinearLayout recyclerLayout;

    /**
     * Pull-to-refresh wrapper; fetchContacts reads isRefreshing() to decide whether to show the
     * progress overlay, and startActionMode disables it while items are being selected.
     */
    @BindView(R.id.refresh_contact)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.ll_no_contact)
    LinearLayout noContactLinearLayout;

    /**
     * Bottom bar holding the filter and sort controls; hideFilterView slides it out and
     * showFilterView slides it back.
     */
    @BindView(R.id.ll_filter)
    LinearLayout filterLayout;

    @BindView(R.id.iv_filter_dropdown)
    ImageView filterImageView;

    @BindView(R.id.iv_sort_dropdown)
    ImageView sortImageView;

    @BindView(R.id.tv_create_contact)
    TextView createContactTextView;

    /**
     * Holds the loaded contacts, the load-more footer state and the multi-selection used by the
     * action mode.
     */
    private ContactAdapter contactAdapter;

    /**
     * Added to the contact list as an item touch listener only while the sort panel is open, and
     * removed again when the panel closes.
     */
    private RecyclerViewDisabler recyclerViewDisabler;

    /**
     * Filled once from the first successful response that carries sorting types; applySort copies
     * its selected entry into params before each fetch.
     */
    private SortOrderAdapter sortOrderAdapter;

    /**
     * Non-null only while the multi-select action mode is running; handleListClick uses this to
     * choose between opening a contact and toggling its selection.
     */
    private android.support.v7.view.ActionMode actionMode;

    /**
     * Set once a page does not return exactly 10 contacts; onLoadMore then stops asking for pages
     * until reset() clears it.
     */
    private boolean noMoreData;

    /**
     * Request codes for screens whose RESULT_OK should reload the list; onActivityResult maps all
     * three to the refresh flag.
     */
    private static final int REQUEST_CHANGE_OWNER = 1000;
    private static final int REQUEST_VIEW_CONTACT = 1001;
    private static final int REQUEST_CREATE_CONTACT = 1002;
    /**
     * Zero-based index of the last page requested: 0 makes updateContactList replace the list and
     * any higher value makes it append. onLoadMore raises it by one and onFailure lowers it again.
     */
    private int page;

    /**
     * Callback of the current action mode; its isShowDelete() tells handleListClick whether to
     * check delete or edit permission on a tapped row.
     */
    private ActionModeCallback callBack;

    /**
     * When true, showFilterView does nothing, so the bar stays hidden during search results and
     * while the action mode is open.
     */
    private volatile boolean hideFilterView;

    /**
     * Set by activity results, events and onViewCreated; onStart clears it after resetting the
     * paging and loading page 0.
     */
    private boolean refresh;

    /**
     * True once any search is submitted, even an empty one; searchClosed reloads the unfiltered
     * list only when it is set.
     */
    private boolean queried;

    /**
     * Posted with a 1000 ms delay by startFilterHandler to bring the filter bar back after
     * scrolling stops or a request finishes.
     */
    private Runnable filterVisibilityRunnable;

    private Handler filterVisibilityHandler;

    /**
     * Tracks whether the bar is shown, so that hideFilterView animates and cancels the pending
     * show only once per hide.
     */
    private boolean isFilterVisible = true;

    /**
     * Created by fetchContacts(int) on its first call and reused afterwards, so user id, search
     * text, filter dates, contact parameters and sort persist between requests; the search, filter
     * and sort paths write into it and need it to exist already.
     */
    private ContactRequest params;

    /**
     * Child fragment kept under the tag "runtime_permission_utils" that runs permission checks and
     * requests for this fragment.
     */
    private RuntimePermissionUtils permissionUtilsFragment;

    /**
     * "Phone contacts" entry; its click either opens the device contact import, shows a permission
     * alert, or shows the sync popup.
     */
    @BindView(R.id.tv_phone_contact) TextView phoneContactTextView;

    /**
     * Created once in init(); showSyncPhoneContactPopup sets its content each time it is shown.
     */
    Dialog phoneContactDialog;

    /**
     * True from the moment the sync popup asks for READ_CONTACTS until the grant or denial
     * arrives, so onPermissionGranted can tell that grant apart from a call-log grant.
     */
    private boolean contactsPermissionRequested;

    /**
     * Set when the dialer is opened; onResume consumes it once to check whether the call should be
     * logged.
     */
    private boolean callWasMade;

    /**
     * Contact and number of the last call started from this list; the call-log check and the
     * activity record both read them after the user returns from the dialer.
     */
    private ContactModel selectedContact;

    private String phone;

    /**
     * Buttons of the sync popup, looked up again each time the popup content is set.
     */
    TypefaceTextView phoneContactAnotherTimeBtn;

    TypefaceTextView phoneContactLetsDoItBtn;

    /**
     * Takes no arguments; all state is built in the lifecycle callbacks.
     */
    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    /**
     * Does not reload here; it only marks the list as stale, and onStart, which runs when the
     * launched screen closes, performs the reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results from the change-owner, create or view screens count; a cancelled
        // screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CHANGE_OWNER || requestCode == REQUEST_CREATE_CONTACT || requestCode == REQUEST_VIEW_CONTACT)) {
            refresh = true;
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so events posted while the view
     * is destroyed (for example while in the back stack) still set the refresh flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        /*Register fragment for eventbus events*/
        EventBus.getDefault().register(this);

        // Looks the permission fragment up by tag first, so a recreated parent reuses the one the
        // child manager restored instead of adding a second one; the callback is set only on a
        // newly created instance.
        permissionUtilsFragment = (RuntimePermissionUtils) getChildFragmentManager().findFragmentByTag("runtime_permission_utils");

        if (permissionUtilsFragment == null) {
            permissionUtilsFragment = new RuntimePermissionUtils();
            permissionUtilsFragment.setCallback(this);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(permissionUtilsFragment, "runtime_permission_utils");
            transaction.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contact, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only inflates the layout; views are bound and set up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onDestroy() {
        /*UnRegister fragment from eventbus events*/
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Resets paging so that a recreated view starts again at page 0; onViewCreated then sets
     * refresh and onStart loads the first page.
     */
    @Override
    public void onDestroyView() {
        reset();
        super.onDestroyView();
    }

    /**
     * Recolors the filter label on every start, so filters saved in the filter screen show at
     * once; a pending refresh then restarts from page 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        setUpFilterView();
        /*Initiate web service on fragment refresh*/
        if (refresh) {
            reset();
            fetchContacts(page);
            refresh = false;
        }
    }

    /**
     * Each handled item returns true even when the permission check fails or the list is empty, so
     * the menu event never reaches the activity; the mass-delete and change-owner modes start only
     * when at least one contact is loaded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            if (PermissionUtils.hasContactSubModulePermission(getActivity(), "Create Contact", true)) {
                startActivityForResult(new Intent(getActivity(), CreateContactActivity.class), REQUEST_CREATE_CONTACT);
            }
            return true;
        } else if (item.getItemId() == R.id.action_delete_contact) {
            if (contactAdapter.getItemCount() > 0 && PermissionUtils.hasContactSubModulePermission(getContext(), "Mass Delete for Contact", true)) {
                startActionMode(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_change_owner) {
            if (contactAdapter.getItemCount() > 0 && PermissionUtils.hasContactSubModulePermission(getContext(), "Contact Assignment", true)) {
                startActionMode(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters: ButterKnife binding must come before init() and setUpSortOrder(), which
     * use the bound views, and refresh is set last so that the following onStart loads the first
     * page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setTitle(getString(R.string.title_contact_list));
        setSubTitle("");
        init();
        setUpSortOrder(view);
        refresh = true;
    }

    /**
     * Clears the popup flag so a later call-log grant is not mistaken for a contacts grant.
     */
    @Override
    public void onPermissionDenied() {
        contactsPermissionRequested = false;
    }

    @Override
    public void onUtilReady() {

    }

    /**
     * Filter choices come back through FilterAppliedEvent rather than an activity result.
     */
    public void handleFilterClick() {
        Bundle args = new Bundle();
        args.putInt(FilterActivity.BUNDLE_EXTRA_FILTER_TYPE, FilterActivity.CONTACT);
        startActivity(FilterActivity.class, args);
    }

    /**
     * While the sort panel is visible the disabler sits on the contact list's touch path, and
     * closing the panel removes it; the sort label color is refreshed in both cases.
     */
    public void handleSortClick() {
        if (recyclerLayout.getVisibility() == View.GONE) {
            recyclerLayout.setVisibility(View.VISIBLE);
            contactRecyclerView.addOnItemTouchListener(recyclerViewDisabler);
        } else {
            recyclerLayout.setVisibility(View.GONE);
            contactRecyclerView.removeOnItemTouchListener(recyclerViewDisabler);
        }
        setUpSortColor();
    }

    /**
     * A grant that is not from the contacts popup is taken to be the call-log permissions asked
     * for in logCallToServer; the call is posted to a Handler so it runs after this permission
     * callback has returned.
     */
    @Override
    public void onPermissionGranted() {
        if (contactsPermissionRequested) {
            // HomeActivity.onRequestPermissionsResult opens PhoneContactsActivity for this grant.
            contactsPermissionRequested = false;
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                logCallToServer();
            }
        });
    }

    /**
     * Runs when the user comes back from the dialer opened by handleCallClick; clearing
     * callWasMade first makes the check run once for each dial.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Both READ_CALL_LOG and PROCESS_OUTGOING_CALLS must be granted before the log is read.
     * Without them the permissions are requested, and a grant comes back through
     * onPermissionGranted, which calls this method again. For example: first return from the
     * dialer with no permission, then request, then grant, then a second pass finds both granted
     * and checks for a new call to phone.
     */
    private void logCallToServer() {
        if (permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) && permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            if (CommonUtils.hasNewCallToLog(getActivity(), phone)) {
                showDialogToLogCall();
            }
            return;
        }

        permissionUtilsFragment.requestPermission(new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS}, 1000);
    }

    /*Resets the paging state so the list is loaded again from the first page*/
    private void reset() {
        // Leaves the adapter's items in place; page 0 makes the next response replace them, and
        // clearing noMoreData lets scrolling load more pages again.
        page = 0;
        noMoreData = false;
    }

    /**
     * Wires the list, its paging and filter-bar scroll behavior, row actions, pull-to-refresh and
     * the two empty-state buttons; it is called once per view from onViewCreated.
     */
    private void init() {
        /*
            recyclerViewDisabler to disable recyclerView touch events when the sort list is visible
        */
        recyclerViewDisabler = new RecyclerViewDisabler();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        contactRecyclerView.setLayoutManager(layoutManager);
        contactAdapter = new ContactAdapter(getContext());
        contactRecyclerView.setAdapter(contactAdapter);

        contactRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The scroll listener drives both infinite paging and hiding the filter bar while the user
        // scrolls.
        contactRecyclerView.addOnScrollListener(new RecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Starts a new page only when no footer load is running, the last page was not
                // short, no pull-to-refresh is running and the adapter allows load-more, so two
                // page requests cannot overlap.
                if (!contactAdapter.isLoadMore() && !noMoreData && !swipeRefreshLayout.isRefreshing() && !contactAdapter.isLoadMoreDisabled()) {
                    contactAdapter.showLoadMore();
                    // The page is raised before the request; onFailure lowers it again for a
                    // failed load-more, so the same page is asked for on the next scroll.
                    page++;
                    fetchContacts(page);
                }
            }

            @Override
            public void onScrollUp(int dy) {
                // Any vertical movement hides the bar; a zero delta leaves it alone.
                if (dy != 0) {
                    hideFilterView();
                }
            }

            @Override
            public void onScrollStateIdle() {
                // While a page is loading, the bar timer is not started here because
                // requestCompleted starts it when the load ends.
                if (!contactAdapter.isLoadMore()) {
                    startFilterHandler();
                }
            }
        });

        // Edit, delete and row taps each need both a record-level permission and a contact module
        // permission; call and email have no permission check.
        contactAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Type type) {
                switch (type) {
                    case EDIT:
                        ContactModel contactModel = contactAdapter.get(position);

                        if (PermissionUtils.hasEditPermission(getActivity(), contactModel.getPermission(), true) &&
                                PermissionUtils.hasContactSubModulePermission(getActivity(), "Edit Contact", true)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(CreateContactActivity.BUNDLE_KEY_MODE, CreateContactActivity.EDIT);
                            // Sends the contact to the edit screen as a Gson JSON string. The
                            // screen is started without a request code, so returning from it sets
                            // no refresh through onActivityResult.
                            bundle.putString(CreateContactActivity.BUNDLE_KEY_CONTACT_JSON, new Gson().toJson(contactModel));
                            startActivity(CreateContactActivity.class, bundle);
                        }
                        break;
                    case DELETE:
                        contactModel = contactAdapter.get(position);

                        if (PermissionUtils.hasDeletePermission(getActivity(), contactModel.getPermission(), true) &&
                                PermissionUtils.hasContactSubModulePermission(getActivity(), "Delete Contact", true)) {
                            handleDeleteClick(position);
                        }
                        break;
                    case CALL:
                        contactModel = contactAdapter.get(position);
                        handleCallClick(contactModel);
                        break;
                    case EMAIL:
                        contactModel = contactAdapter.get(position);
                        handleEmailClick(contactModel);
                        break;
                    // Plain row tap; the view permission is checked even in action mode, so a
                    // contact without view permission cannot be selected either.
                    default:
                        contactModel = contactAdapter.get(position);

                        if (PermissionUtils.hasViewPermission(getActivity(), contactModel.getPermission(), true) &&
                                PermissionUtils.hasContactSubModulePermission(getActivity(), "View Contact", true)) {
                            handleListClick(position);
                        }
                }
            }

            @Override
            public void onLongClick(int position, Type type) {

            }
        });

        // Shows the filter bar again, and hideFilterView cancels it while the user is scrolling.
        filterVisibilityRunnable = new Runnable() {
            @Override
            public void run() {
                showFilterView();
            }
        };

        filterVisibilityHandler = new Handler();

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);

        // A pull reloads from page 0; fetchContacts skips the progress overlay because the swipe
        // spinner is already showing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();
                fetchContacts(page);
            }
        });

        phoneContactDialog = new Dialog(getContext());

        // Three cases: if READ_CONTACTS is already granted the import screen opens; if the popup
        // has already been shown, a permission alert is shown instead; otherwise the popup is
        // shown for the first time.
        phoneContactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionUtilsFragment.hasSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    startActivity(PhoneContactsActivity.class);
                } else if (PreferenceUtils.getContactsPermissionDontAsked()) {
                    AlertUtils.showPermissionAlert(getContext(), getActivity(), "contacts", null);
                } else {
                    showSyncPhoneContactPopup();
                }
            }
        });

        // Starts the create screen without a request code, unlike the menu item, so a save made
        // from here does not set refresh through onActivityResult.
        createContactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasContactSubModulePermission(getActivity(), "Create Contact", true)) {
                    startActivity(CreateContactActivity.class);
                }
            }
        });
    }

    /**
     * The parameter shadows the page field. It builds params with the user id on the first call,
     * then sets the page index and current sort before sending; searchSubmitted and the sort
     * listener call the other overload directly after setting these themselves.
     */
    private void fetchContacts(int page) {
        if (params == null) {
            params = new ContactRequest();
            params.setUserId(PreferenceUtils.getUserId());
        }
        params.setPageIndex(page);
        applySort();
        fetchContacts(params);
    }

    /**
     * The overlay check reads the page field, not the index inside params, so callers must keep
     * the two equal.
     */
    private void fetchContacts(final ContactRequest params) {
        // show progress only for the first page, unless pull to refresh is showing
        if (this.page == 0 && !swipeRefreshLayout.isRefreshing()) {
            showProgress();
        }

        RequestController.createService(ContactWebServices.class)
                .fetchContacts(params)
                .enqueue(new retrofit2.Callback<ContactResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ContactResponse> call, Response<ContactResponse> response) {
                        // When RefreshTokenUtils takes the response code, this callback stops and
                        // its listener either repeats the request with the same params after a
                        // good refresh or sends the user to sign-in.
                        if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                // Ends the current progress first; the repeated request shows its
                                // own progress again if it is for page 0.
                                requestCompleted();
                                if (response != null && response.isSuccess()) {
                                    fetchContacts(params);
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

                        ContactResponse contactResponse = response.body();
                        if (contactResponse != null && contactResponse.isSuccess()) {
                            // A response with no data block is treated as an empty page, so on
                            // page 0 it clears the list and also sets noMoreData.
                            updateContactList(contactResponse.getData() == null ? new ArrayList<ContactModel>() : ContactUtils.convertToContactModel(contactResponse.getData().getContacts()));

                            // The subtitle shows the value of the first contact-count entry, or
                            // "0" when there is none.
                            if (contactResponse.getData() != null && contactResponse.getData().getContactCount() != null && contactResponse.getData().getContactCount().size() > 0) {
                                setSubTitle(contactResponse.getData().getContactCount().get(0).getValue());
                            } else {
                                setSubTitle("0");
                            }

                            // The sort list is filled only while it is empty, so later responses
                            // keep the user's choice; position 0 is passed to sort() when the list
                            // is first filled, and the sort label is recolored.
                            if (sortOrderAdapter.getItemCount() == 0 && contactResponse.getData() != null && contactResponse.getData().getSortingTypes() != null) {
                                updateSortOrderList(contactResponse.getData().getSortingTypes());
                                sortOrderAdapter.sort(0);
                                setUpSortColor();
                            }

                            // The full no-contact panel appears only when no filter is saved and
                            // nothing is loaded; with a filter active, an empty result uses the
                            // smaller text that updateContactList shows instead.
                            if (TextUtils.isEmpty(PreferenceUtils.getContactFilters()) && contactAdapter.getItemCount() == 0) {
                                noContactLinearLayout.setVisibility(View.VISIBLE);
                                hideFilterView();
                                hideEmptyContacts();
                            } else {
                                noContactLinearLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // Uses the server's message when there is one, and otherwise the
                            // generic network error text.
                            showToast(contactResponse != null && !TextUtils.isEmpty(contactResponse.getMessage()) ? contactResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                        }
                        requestCompleted();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ContactResponse> call, Throwable t) {
                        showToast(R.string.error_network_request);
                        // Only a failed load-more moves the page back, e.g. a failure on page 2
                        // returns it to 1 so the next scroll asks for page 2 again; a failed page
                        // 0 keeps 0.
                        if (contactAdapter.isLoadMore() && page > 0) {
                            page--;
                        }
                        requestCompleted();
                    }
                });
    }

    /**
     * Hides whichever indicator the request showed (the footer for load-more, the overlay
     * otherwise), stops the swipe spinner if a view exists, and schedules the filter bar to
     * reappear.
     */
    private void requestCompleted() {
        if (contactAdapter.isLoadMore()) {
            contactAdapter.hideLoadMore();
        } else {
            hideProgress();
        }

        if (getView() != null && swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        startFilterHandler();
    }

    /**
     * Page 0 replaces the adapter contents and later pages append, matching the page field at the
     * time the response arrives.
     */
    private void updateContactList(ArrayList<ContactModel> contactList) {
        if (contactList == null) return;
        /*Replace all items when the first page is loaded*/
        if (page == 0) {
            contactAdapter.replaceAll(contactList);
        } else {
            /*Append items for the following pages*/
            contactAdapter.addMore(contactList);
        }
        contactAdapter.notifyDataSetChanged();

        // Any page that does not hold exactly 10 contacts ends paging: 10 keeps load-more active,
        // while 7 or 0 sets noMoreData.
        if (contactList.size() < 10 || contactList.size() > 10) {
            noMoreData = true;
        }

        // The empty state depends on the whole adapter, so an empty later page leaves the already
        // loaded rows visible.
        if (contactAdapter.getItemCount() == 0) {
            showEmptyContacts();
        } else {
            hideEmptyContacts();
        }
    }

    /**
     * Hides the whole pull-to-refresh area, list included, and shows only the no-contact text.
     */
    private void showEmptyContacts() {
        swipeRefreshLayout.setVisibility(View.GONE);
        noContactTextView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyContacts() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noContactTextView.setVisibility(View.GONE);
    }

    /**
     * Closing the search reloads only if a query was submitted; it clears the query in params and
     * lets the filter bar come back, and fetchContacts(int) applies the current sort again.
     */
    public void searchClosed() {
        if (queried) {
            reset();
            params.setSearchQuery(null);
            hideFilterView = false;
            fetchContacts(page);
        }
        queried = false;
    }

    /**
     * An empty query marks the search as used but fetches nothing; a later close still reloads the
     * full list.
     */
    public void searchSubmitted(String queryString) {
        queried = true;
        if (TextUtils.isEmpty(queryString)) {
            return;
        }
        // Pins the filter bar hidden for the search results, and hideFilterView() then slides it
        // out.
        hideFilterView = true;
        hideFilterView();
        reset();
        // Sets page 0 (just reset) before the query and sort are applied, and then sends the
        // request directly.
        params.setPageIndex(page);
        params.setSearchQuery(queryString);
        applySort();
        fetchContacts(params);
    }

    private void updateSortOrderList(ArrayList<KeyValueModel> list) {
        sortOrderAdapter.replaceAll(list);
        sortOrderAdapter.notifyDataSetChanged();
    }

    /*Event for refreshing the fragment*/
    @Subscribe
    public void event(ContactRefreshEvent event) {
        refresh = true;
    }

    /*Event for changing the filter parameters of this fragment*/
    @Subscribe
    public void event(FilterAppliedEvent event) {
        if (event.getRequest() instanceof ContactRequest) {
            reset();
            ContactRequest contactRequest = (ContactRequest) event.getRequest();
            params.setStartDate(contactRequest.getStartDate());
            params.setEndDate(contactRequest.getEndDate());
            params.setPageIndex(page);
            params.setContactParam(contactRequest.getContactParam());
            refresh = true;
        }
    }

    /**
     * Tapping a sort entry closes the panel (it is open when tapped, so handleSortClick hides it),
     * then reloads page 0 with the new sort.
     */
    private void setUpSortOrder(View view) {
        RecyclerView recyclerView = ButterKnife.findById(view, R.id.rv_sort_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sortOrderAdapter = new SortOrderAdapter();
        recyclerView.setAdapter(sortOrderAdapter);
        sortOrderAdapter.setOnSortOrderListClickListener(new SortOrderAdapter.OnSortOrderListClickListener() {
            @Override
            public void onListClick(SortOrderAdapter sortOrderAdapter, int position) {
                handleSortClick();
                reset();
                applySort();
                params.setPageIndex(page);
                fetchContacts(params);
            }
        });
    }

    /*To apply the selected sort order to the request parameters*/
    private void applySort() {
        if (sortOrderAdapter != null && sortOrderAdapter.selected() > -1) {
            KeyValueModel keyValueModel = sortOrderAdapter.get(sortOrderAdapter.selected());
            params.setSortBy(keyValueModel.getKey());
            params.setOrderBy(keyValueModel.isAsc() ? "asc" : "desc");
        }
    }

    /**
     * A non-empty saved filter string colors the filter label blue and selects its arrow; no
     * filters means grey.
     */
    private void setUpFilterView() {
        if (!TextUtils.isEmpty(PreferenceUtils.getContactFilters())) {
            filterTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dodger_blue));
            filterImageView.setSelected(true);
        } else {
            filterTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.cool_grey));
            filterImageView.setSelected(false);
        }
    }

    private void setUpSortColor() {
        if (sortOrderAdapter.isSortApplied()) {
            sortTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dodger_blue));
            sortImageView.setSelected(true);
        } else {
            sortTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.cool_grey));
            sortImageView.setSelected(false);
        }
    }

    /**
     * Sets the hidden pin before calling hideFilterView() so a show that is already scheduled
     * cannot bring the bar back during selection; pull-to-refresh is blocked until
     * onDestroyActionMode.
     */
    private void startActionMode(boolean isDelete) {
        hideFilterView = true;
        swipeRefreshLayout.setEnabled(false);
        callBack = isDelete ? new ActionModeCallback(true) : new ActionModeCallback(false);
        actionMode = ((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(callBack);
        hideFilterView();
    }

    /**
     * Joins the selected ids with commas, e.g. [5, 9, 12] becomes "5,9,12", and an empty selection
     * becomes "". A successful result comes back as REQUEST_CHANGE_OWNER and sets refresh.
     */
    private void handleChangeOwner() {
        ArrayList<Long> contactIds = contactAdapter.getSelectedContactId();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < contactIds.size(); i++) {
            stringBuilder.append(contactIds.get(i));
            if (i < contactIds.size() - 1) stringBuilder.append(",");
        }
        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra(UsersActivity.BUNDLE_KEY_OWNER_ID, PreferenceUtils.getUserId());
        intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_IDS, stringBuilder.toString());
        intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_NAME, "contact");
        startActivityForResult(intent, REQUEST_CHANGE_OWNER);
    }

    /**
     * On success the ids are removed from the adapter in place instead of reloading; after a token
     * refresh the same id list is sent again.
     */
    private void startMassDelete(final ArrayList<Long> contactIds) {
        showProgress();
        MassDeleteRequest request = new MassDeleteRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setModuleType("contact");
        request.setIds(contactIds);
        RequestController.createService(SharedWebServices.class)
                .massDelete(request)
                .enqueue(new retrofit2.Callback<MassDeleteResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<MassDeleteResponse> call, Response<MassDeleteResponse> response) {
                        if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse response) {
                                hideProgress();
                                if (response != null && response.isSuccess()) {
                                    startMassDelete(contactIds);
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
                        MassDeleteResponse massDeleteResponse = response.body();
                        if (massDeleteResponse != null && massDeleteResponse.isSuccess()) {
                            contactAdapter.deleteSelected(contactIds);
                            contactAdapter.notifyDatasetChanged();
                            showToast(massDeleteResponse.getMessage());
                        } else {
                            showToast(massDeleteResponse != null && !TextUtils.isEmpty(massDeleteResponse.getMessage()) ? massDeleteResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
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
     * The ids are read before the sheet opens, which is earlier than actionMode.finish(), whose
     * onDestroyActionMode clears the adapter's selections.
     */
    private void handleMassDelete() {
        final ArrayList<Long> contactIds = contactAdapter.getSelectedContactId();
        // show dialog SimpleBottomSheet.
        SimpleBottomSheet simpleBottomSheet =
                SimpleBottomSheet.newInstance(
                        R.drawable.ic_delete_awesome_pink,
                        getString(R.string.label_delete_contacts),
                        getString(R.string.msg_delete_contacts),
                        getString(R.string.label_delete_contacts));

        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // The delete request is started before the mode ends, using the id list captured
                // above.
                startMassDelete(contactIds);
                actionMode.finish();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        simpleBottomSheet.show(Objects.requireNonNull(getFragmentManager()), "delete_contacts");
    }

    /**
     * One callback class serves both the mass-delete and change-owner modes; showDelete decides
     * which of the two menu items stays visible.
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
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_options, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Inflates both items from one menu and hides the one that does not match this mode.
            MenuItem changeOwnerItem = menu.findItem(R.id.action_change_owner);
            MenuItem deleteItem = menu.findItem(R.id.action_delete);

            if (showDelete) {
                changeOwnerItem.setVisible(false);
            } else {
                deleteItem.setVisible(false);
            }

            return false;
        }

        /**
         * Change owner opens the user picker and ends the mode at once; delete keeps the mode open
         * until the confirmation sheet is accepted. An empty selection only shows a toast.
         */
        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_change_owner:
                    if (contactAdapter.getSelectedContactId().size() > 0) {
                        handleChangeOwner();
                        mode.finish();
                    } else {
                        showToast(getString(R.string.error_select_contact));
                    }
                    return true;
                case R.id.action_delete:
                    if (contactAdapter.getSelectedContactId().size() > 0) {
                        handleMassDelete();
                    } else {
                        showToast(getString(R.string.error_select_contact));
                    }
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Restores the normal list: clears selections, nulls actionMode so row taps open contacts
         * again, re-enables pull-to-refresh and shows the filter bar.
         */
        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            contactAdapter.clearSelections();
            actionMode = null;
            hideFilterView = false;
            swipeRefreshLayout.setEnabled(true);
            showFilterView();
        }
    }

    /**
     * Outside the action mode it opens the contact's detail screen by id (-1 if it has none), for
     * a result. Inside the mode it toggles the row only if the record allows the current mode's
     * action; false is passed to the permission check and this method shows its own toast.
     */
    private void handleListClick(int position) {
        if (actionMode == null) {
            if (PermissionUtils.hasContactSubModulePermission(getActivity(), "View Contact", true)) {
                Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                intent.putExtra(ContactDetailActivity.BUNDLE_KEY_CONTACT_ID, ContactUtils.id(contactAdapter.get(position), -1L));
                startActivityForResult(intent, REQUEST_VIEW_CONTACT);
            }
        } else {
            if (callBack.isShowDelete()) {
                if (PermissionUtils.hasDeletePermission(getActivity(), contactAdapter.get(position).getPermission(), false)) {
                    startSelection(position);
                } else {
                    showToast(getString(R.string.error_delete_permission));
                }
            } else {
                if (PermissionUtils.hasEditPermission(getActivity(), contactAdapter.get(position).getPermission(), false)) {
                    startSelection(position);
                } else {
                    showToast(getString(R.string.error_change_owner_permission));
                }
            }
        }
    }

    /**
     * Unselecting the last row ends the mode; otherwise the title shows the count followed by the
     * label, e.g. 3 followed by the selected text.
     */
    private void startSelection(int position) {
        contactAdapter.toggleSelection(position);
        if (contactAdapter.getSelection() == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(contactAdapter.getSelection() + getString(R.string.label_text_selected));
        }
    }

    /**
     * Each call posts another delayed show, and stopFilterHandler removes every pending post of
     * that runnable at once.
     */
    public void startFilterHandler() {
        filterVisibilityHandler.postDelayed(filterVisibilityRunnable, 1000);
    }

    public void stopFilterHandler() {
        filterVisibilityHandler.removeCallbacks(filterVisibilityRunnable);
    }

    /**
     * Slides the bar down by its height plus its bottom margin over 300 ms, e.g. 48 px plus 16 px
     * gives 64 px, and cancels any scheduled show.
     */
    private void hideFilterView() {
        if (isFilterVisible) {
            int bottomMargin = ((FrameLayout.LayoutParams) filterLayout.getLayoutParams()).bottomMargin;
            filterLayout.animate().setDuration(300).translationY(filterLayout.getHeight() + bottomMargin)
                    .setInterpolator(new AccelerateInterpolator(2)).start();
            isFilterVisible = false;
            stopFilterHandler();
        }
    }

    /**
     * Does nothing while the hidden pin is set; otherwise it slides the bar back to 0 over 1000 ms
     * even if it is already there.
     */
    private void showFilterView() {
        if (hideFilterView) return;
        filterLayout.animate().setDuration(1000).translationY(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();
        isFilterVisible = true;
    }

    /**
     * The position is captured when the sheet opens and used later on confirmation, both to read
     * the id and to remove the row.
     */
    private void handleDeleteClick(final int position) {
        SimpleBottomSheet simpleBottomSheet =
                SimpleBottomSheet.newInstance(
                        R.drawable.ic_delete_awesome_pink,
                        getString(R.string.label_delete_contact),
                        getString(R.string.msg_delete_contact),
                        getString(R.string.label_delete_contact));
        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {

                // The contact's id value is parsed as a long, so an id that is not numeric makes
                // Long.parseLong throw NumberFormatException.
                String id = contactAdapter.get(position).getId().getDefaultValue();
                ContactRequest contactRequest = new ContactRequest();
                contactRequest.setUserId(PreferenceUtils.getUserId());
                contactRequest.setContactParam(new ContactRequest.ContactParams(Long.parseLong(id)));
                deleteContact(contactRequest, position);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        simpleBottomSheet.show(Objects.requireNonNull(getFragmentManager()), "delete_contacts");
    }

    /**
     * On success only the one row is removed and notified, without reloading the page; a token
     * refresh repeats the delete with the same request and position.
     */
    private void deleteContact(final ContactRequest contactRequest, final int pos) {
        showProgress();
        RequestController.createService(ContactWebServices.class).deleteContact(contactRequest).enqueue(new retrofit2.Callback<DeleteContactResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DeleteContactResponse> call, Response<DeleteContactResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse response) {
                        hideProgress();
                        if (response != null && response.isSuccess()) {
                            deleteContact(contactRequest, pos);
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
                DeleteContactResponse deleteContactResponse = response.body();
                if (deleteContactResponse != null && deleteContactResponse.isSuccess()) {
                    contactAdapter.remove(pos);
                    contactAdapter.notifyItemRemoved(pos);
                    showToast(deleteContactResponse.getMessage());
                } else {
                    showToast(deleteContactResponse != null && !TextUtils.isEmpty(deleteContactResponse.getMessage()) ? deleteContactResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DeleteContactResponse> call, Throwable t) {
                hideProgress();
                showToast(R.string.error_network_request);
            }
        });
    }

    /**
     * Prefers the mobile number and falls back to the phone number; if both are missing it shows a
     * toast and nothing is dialed.
     */
    private void handleCallClick(ContactModel contactModel) {
        this.selectedContact = contactModel;
        this.phone = ContactUtils.mobile(contactModel, null) != null ? ContactUtils.mobile(contactModel, null) : ContactUtils.phone(contactModel, null);

        if (phone != null) {
            callWasMade = true;

            // ACTION_DIAL only opens the dialer with the number filled in; callWasMade makes
            // onResume check the call log when the user returns.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    /**
     * A missing email falls back to an empty address, and the subject and body are empty.
     */
    private void handleEmailClick(ContactModel contactModel) {
        AppUtils.sendEmail(getBaseActivity(), new String[]{ContactUtils.email(contactModel, "")}, "", "");
    }

    /**
     * Runs only when the call log has a new call to the dialed number; accepting records that call
     * against the contact tapped last.
     */
    private void showDialogToLogCall() {
        LogCallBottomSheet logCallBottomSheet = new LogCallBottomSheet();
        logCallBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // Reads the most recent call from the device log; nothing is sent if it is missing
                // or has no date.
                CallDetailModel callDetailModel = CommonUtils.getLastCallDetails(getActivity());

                if (callDetailModel != null && !TextUtils.isEmpty(callDetailModel.getDate())) {
                    // The log date is parsed with the pattern shown and then written in the
                    // server's format; a null parse result makes requireNonNull throw.
                    Date startDate = DateUtils.formatDate(callDetailModel.getDate(), "EEE MMM dd HH:mm:ss z yyyy");
                    String startDateString = DateUtils.formatDate(Objects.requireNonNull(startDate), "dd-MM-yyyy HH:mm:ss Z");
                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(startDate);
                    // The end time is start plus duration in seconds, e.g. start 10:00:00 with
                    // duration "125" gives 10:02:05; a duration that is not numeric makes parseInt
                    // throw.
                    endDate.add(Calendar.SECOND, Integer.parseInt(callDetailModel.getDuration()));
                    String endDateString = DateUtils.formatDate(endDate.getTime(), "dd-MM-yyyy HH:mm:ss Z");
                    createCallActivity(ContactUtils.id(selectedContact, -1L), startDateString, endDateString, ContactUtils.fullName(selectedContact, null));
                }
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });

        logCallBottomSheet.show(Objects.requireNonNull(getFragmentManager()), "log_call");
    }

    /**
     * Builds a completed call activity for the contact, owned by and assigned to the current user,
     * whose start is the call start and whose due and completed times are the call end; a token
     * refresh resends it with the same values.
     */
    private void createCallActivity(final long moduleId, final String callStartTime, final String callEndTime, final String fullName) {
        showProgress();

        AddUpdateActivityRequest addUpdateActivityRequest = new AddUpdateActivityRequest();
        addUpdateActivityRequest.setModuleId(moduleId);
        addUpdateActivityRequest.setUserId(PreferenceUtils.getUserId());
        addUpdateActivityRequest.setAssignTo(PreferenceUtils.getUserId());
        addUpdateActivityRequest.setActivityOwnerID(PreferenceUtils.getUserId());
        addUpdateActivityRequest.setModuleName("contact");
        addUpdateActivityRequest.setStartDate(callStartTime);
        addUpdateActivityRequest.setDueDate(callEndTime);
        addUpdateActivityRequest.setCompletedDate(callEndTime);
        addUpdateActivityRequest.setSubject(66);
        addUpdateActivityRequest.setIsCompleted("Y");
        addUpdateActivityRequest.setHasReminder("N");
        addUpdateActivityRequest.setNotes("");
        addUpdateActivityRequest.setOtherSubject("Call with " + fullName);
        addUpdateActivityRequest.setPriority(82);

        RequestController.createService(ActivityWebServices.class).addActivity(ActivityWebServices.ADD_ACTIVITY, addUpdateActivityRequest).enqueue(new retrofit2.Callback<AddActivityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AddActivityResponse> call, Response<AddActivityResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse response) {
                        hideProgress();
                        if (response != null && response.isSuccess()) {
                            createCallActivity(moduleId, callStartTime, callEndTime, fullName);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }

                hideProgress();
                AddActivityResponse addActivityResponse = response.body();
                if (addActivityResponse != null && addActivityResponse.isSuccess()) {
                    showToast(addActivityResponse.getMessage());
                } else {
                    showToast(addActivityResponse != null && !TextUtils.isEmpty(addActivityResponse.getMessage()) ? addActivityResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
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
     * Saves the asked-once flag as soon as the popup shows, so the next tap on the phone-contacts
     * entry goes to the permission alert if access is still missing; the button listeners are
     * attached again each time because the content view is set again.
     */
    public void showSyncPhoneContactPopup() {
        phoneContactDialog.setContentView(R.layout.dialog_sync_phone_contact);
        phoneContactAnotherTimeBtn = phoneContactDialog.findViewById(R.id.tv_another_time);
        phoneContactLetsDoItBtn = phoneContactDialog.findViewById(R.id.tv_lets_do_it);
        PreferenceUtils.saveContactsPermissionAsked(true);

        phoneContactAnotherTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneContactDialog.dismiss();
            }
        });

        (phoneContactDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        phoneContactDialog.show();

        phoneContactLetsDoItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneContactDialog.dismiss();
                // The flag is set before the request so that onPermissionGranted hands this grant
                // to the contacts flow instead of call logging.
                contactsPermissionRequested = true;
                permissionUtilsFragment.requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
            }
        });
    }


}
