/*
 * Hosts the signed-in home screen. It has a navigation drawer whose rows swap module fragments
 * into the content frame, a toolbar search that forwards queries to the list fragment on show, and
 * a logout action. onCreate picks the first fragment, builds the drawer through init, registers
 * with the EventBus, sends the push token once and adds a headless permission fragment; onDestroy
 * unregisters and wipes the saved filters. Module filters live in PreferenceUtils and are cleared
 * whenever a module is opened afresh. Phone contact sync runs through a custom dialog, a
 * READ_CONTACTS request and onRequestPermissionsResult, while contact sync errors flag the
 * drawer's last row on resume and on bus events.
 */
package com.beldalix.salezshark.features.lead.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;

import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.account.fragment.AccountFragment;
import com.beldalix.salezshark.features.authentication.activity.LandingActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.contact.fragment.ContactFragment;
import com.beldalix.salezshark.features.dashboard.fragment.DashboardFragment;
import com.beldalix.salezshark.features.lead.fragment.FilteredLeadFragment;
import com.beldalix.salezshark.features.lead.fragment.LeadFragment;
import com.beldalix.salezshark.features.mytask.fragment.MyTaskFragment;
import com.beldalix.salezshark.features.notification.fcm.AppFirebaseMessagingService;
import com.beldalix.salezshark.features.notification.fragment.NotificationFragment;
import com.beldalix.salezshark.features.opportunity.fragment.OpportunityFragment;
import com.beldalix.salezshark.features.phonesync.activity.PhoneContactsActivity;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.adapter.NavigationAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.models.NavigationModel;
import com.beldalix.salezshark.features.shared.utils.NotificationUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.LogoutRequest;
import com.beldalix.salezshark.network.response.auth.LogoutResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.RuntimePermissionUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Description: home screen of application
 */

public class HomeActivity extends ValidateBaseActivity
        implements RuntimePermissionUtils.OnPermissionResult {
    /**
     * Only the presence of this key in the launching intent's extras is checked, never its value.
     * With it, the activity opens on MyTaskFragment instead of DashboardFragment and does not
     * treat its extras as a notification.
     */
    public static final String BUNDLE_KEY_IS_FROM_DASHBOARD = "isFromDashbord";
    /**
     * Adapter positions of the drawer rows. Position 0 is the header, and each later position is
     * one more than the index of its title in the navigations string array, so MY_TASK at 1 is
     * array entry 0. handleNavigationClick and the click listener in init compare positions
     * against these values.
     */
    public static final int HEADER = 0;
    public static final int MY_TASK = 1;
    public static final int DASHBOARD = 2;
    public static final int LEAD = 3;
    public static final int CONTACT = 4;
    public static final int ACCOUNT = 5;
    public static final int OPPORTUNITY = 6;
    public static final int NOTIFICATIONS = 7;
    public static final int PHONE_BOOK = 8;
    // view objects
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle; // to manage
    // DrawerLayout
    private boolean exit;
    /**
     * Headless fragment that issues runtime permission requests. onCreate looks it up by the tag
     * runtime_permission_utils so a recreated activity reuses the one the fragment manager
     * restored.
     */
    private RuntimePermissionUtils permissionUtilsFragment;
    /**
     * Set in onCreate from the intent extras and read by prepNavigation to decide which drawer row
     * starts selected.
     */
    private boolean isFromDashboard = false;
    private NavigationAdapter navigationAdapter;
    /**
     * Created once in init and reused by showSyncPhoneContactPopup; onRequestPermissionsResult
     * dismisses it after any permission answer.
     */
    Dialog phoneContactDialog;
    TypefaceTextView phoneContactAnotherTimeBtn, phoneContactLetsDoItBtn;
    /**
     * clear filters data for my task module from previous session
     */

    private void clearMyTasksFilters() {
        // Both the chosen filter lists and the selected ids are cleared, so MyTaskFragment starts
        // with no filter applied. This runs on each My Task drawer click, when the drawer is built
        // and in onDestroy.
        PreferenceUtils.clearMyTasksModuleFilters();
        PreferenceUtils.clearMyTasksUserFilters();
        PreferenceUtils.clearMyTasksSubjectFilters();
        PreferenceUtils.clearMyTasksTimeFilters();

        PreferenceUtils.clearMyTasksModuleType();
        PreferenceUtils.clearMyTasksUserId();
        PreferenceUtils.clearMyTasksSubjectId();
        PreferenceUtils.clearMyTasksTimeId();
    }

    /**
     * clear filters data for dashboard module from previous session
     */

    private void clearDashboardFilters() {
        // Same pattern as the My Task reset: the stored filters, then the selected user, team and
        // time ids. It runs on each Dashboard drawer click, when the drawer is built and in
        // onDestroy.
        PreferenceUtils.clearDashboardTimeFilters();
        PreferenceUtils.clearDashboardTeamFilters();
        PreferenceUtils.clearDashboardUserFilters();

        PreferenceUtils.clearFilterUserId();
        PreferenceUtils.clearTeamId();
        PreferenceUtils.clearTimeId();
    }

    /**
     * action of logout click
     */

    private void handleLogOutClick() {
        // Only a positive click does anything: it dismisses the sheet and logs out with the loader
        // shown, while a negative click leaves the session as it is.
        SimpleBottomSheet simpleBottomSheet = SimpleBottomSheet.newInstance(-1,
                getString(R.string.label_logout),
                getString(R.string.warning_sure),
                getString(R.string.label_yes));

        simpleBottomSheet.setOnAlertClickListener(
                new AlertUtils.OnAlertClickListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        dialog.dismiss();
                        logout(true);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {

                    }
                });

        simpleBottomSheet.show(getSupportFragmentManager(), "logout");
    }

    /**
     * Action on every item click of navigation
     *
     * @param selected position
     */

    private boolean handleNavigationClick(int selected) {

        // Positions are the drawer's adapter positions (see the constants). The return value tells
        // the click listener in init whether to move the row selection and close the drawer. False
        // leaves both alone, which happens when a module permission check fails or the position
        // has no case.
        switch (selected) {

            // The header opens the signed-in user's own details with the side-menu flag set to 1.
            // The selection stays where it was because the listener skips HEADER.
            case HEADER:
                drawerLayout.closeDrawers();
                Bundle bundle = new Bundle();
                bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, PreferenceUtils.getUserId());
                bundle.putInt(UserDetailActivity.BUNDLE_KEY_ISFROM_SIDE_MENU, 1);
                startActivity(UserDetailActivity.class, bundle);
                return true;

            case MY_TASK:
                clearMyTasksFilters();
                replaceFragment(R.id.fl_content, MyTaskFragment.newInstance());
                return true;

            case DASHBOARD:
                hideProgress();
                setTitleBar(getString(R.string.title_dashboard));
                clearDashboardFilters();
                replaceFragment(R.id.fl_content, DashboardFragment.newInstance());
                return true;

            case LEAD:
                // Each module row is gated by PermissionUtils. On refusal nothing is replaced, and
                // false keeps the drawer open on the previous selection. When allowed, that
                // module's saved filters are cleared first so the new fragment starts unfiltered.
                if (PermissionUtils.hasModulePermission(this, "lead", true)) {
                    setTitleBar(getString(R.string.title_leads));
                    PreferenceUtils.clearLeadFilters();
                    replaceFragment(R.id.fl_content, LeadFragment.newInstance());
                    return true;
                }
                return false;

            case CONTACT:
                if (PermissionUtils.hasModulePermission(this, "contact", true)) {
                    PreferenceUtils.clearContactFilters();
                    replaceFragment(R.id.fl_content, ContactFragment.newInstance());
                    return true;
                }
                return false;

            case ACCOUNT:
                if (PermissionUtils.hasModulePermission(this, "account", true)) {
                    PreferenceUtils.clearAccountFilters();
                    replaceFragment(R.id.fl_content, AccountFragment.newInstance());
                    return true;
                }
                return false;

            case OPPORTUNITY:
                if (PermissionUtils.hasModulePermission(this, "opportunity", true)) {
                    PreferenceUtils.clearOpportunityFilters();
                    replaceFragment(R.id.fl_content, OpportunityFragment.newInstance());
                    return true;
                }
                return false;

            case NOTIFICATIONS:
                replaceFragment(R.id.fl_content, NotificationFragment.newInstance());
                return true;

            case PHONE_BOOK:
                // Phone book never replaces the content. With READ_CONTACTS it opens
                // PhoneContactsActivity. Without it, a stored don't-ask-again flag leads to the
                // permission alert; otherwise the sync popup asks first. It returns true so the
                // drawer closes, but the listener keeps the old row selected.
                if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
                    startActivity(PhoneContactsActivity.class);
                } else {
                    if (PreferenceUtils.getContactsPermissionDontAsked()) {
                        AlertUtils.showPermissionAlert(this, this,
                                "contacts", null);
                    } else {
                        showSyncPhoneContactPopup();
                    }
                }

                return true;

            default:
                // Any other position shows a not-available toast and returns false.
                showToast(getString(R.string.warning_feature_not_available));
                return false;
        }
    }

    /**
     * logout based on user
     *
     * @param showLoader true or false
     */

    private void logout(boolean showLoader) {
        // With showLoader false the request still goes out, just without the progress indicator.
        if (showLoader)
            showProgress();
        // The request carries the stored email and refresh token with the device type mobile.
        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.setEmailId(PreferenceUtils.getEmailId());
        logoutRequest.setDeviceType("mobile");
        logoutRequest.setRefreshToken(PreferenceUtils.getRefreshToken());

        // Success and failure both end in logOut. Local preferences are wiped and the user is sent
        // to LandingActivity whatever the server answered, so a network error does not keep the
        // app on the home screen.
        RequestController.createService(AuthWebServices.class).logout(logoutRequest).enqueue(new Callback<LogoutResponse>() {
            private void logOut() {
                hideProgress();
                // Preferences are wiped before the landing screen is started and this activity
                // finished.
                PreferenceUtils.clear();
                startActivityWithFinish(LandingActivity.class);
            }

            @Override
            public void onResponse(retrofit2.Call<LogoutResponse> call, Response<LogoutResponse> response) {
                logOut();
            }

            @Override
            public void onFailure(retrofit2.Call<LogoutResponse> call, Throwable t) {
                logOut();
            }
        });

    }

    /**
     * prepare model for menu drawer
     */

    private ArrayList<NavigationModel> prepNavigation() {
        // Building the drawer also resets the Dashboard and My Task filters, so whichever of them
        // opens first starts unfiltered.
        clearDashboardFilters();
        clearMyTasksFilters();
        ArrayList<NavigationModel> navigation = new ArrayList<>();

        // The header row is added first so it takes adapter position 0, matching HEADER.
        NavigationModel nav = new NavigationModel(HEADER, "Header");
        nav.setType(HEADER);
        navigation.add(nav);

        String[] navigationItems = getResources().getStringArray(R.array.navigations);

        for (int i = 0; i < navigationItems.length; i++) {
            // Each model gets its array index i, while its adapter position is i + 1. Worked case:
            // without the dashboard key, i == 1 is selected, which is adapter position 2,
            // DASHBOARD, the fragment onCreate shows. With the key, i == 0 at position 1, MY_TASK,
            // is selected.
            nav = new NavigationModel(i, navigationItems[i]);
            // items follow the header, so item index is one less than its adapter position
            if (isFromDashboard ? i == 0 : i == 1) {
                nav.setSelected(true);
            }
            nav.setType(NavigationAdapter.ITEM);
            navigation.add(nav);
        }

        return navigation;
    }

    public void createLeadUsingPhoneContactPopup() {
        // Acts only while LeadFragment fills the content frame; any other fragment makes this call
        // do nothing. The asked flag is saved before the dialog appears, and a positive click
        // opens PhoneContactsActivity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment instanceof LeadFragment) {
            PreferenceUtils.saveContactsPermissionAsked(true);
            AlertUtils.showContactsDialog(this, new AlertUtils.OnAlertClickListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    startActivity(new Intent(HomeActivity.this, PhoneContactsActivity.class));
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                }
            });
        }
    }

    /**
     * initialize view objects
     */

    public void init() {
        // The dialog is created first so showSyncPhoneContactPopup and onRequestPermissionsResult
        // have an instance to use once the activity is set up.
        phoneContactDialog = new Dialog(this);
        drawerLayout = ButterKnife.findById(this, R.id.dl_home);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.label_drawer_open,
                R.string.label_drawer_close);
        // The toggle listens to drawer slides, and syncState draws the indicator for the drawer's
        // current open or closed state.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        RecyclerView navList = ButterKnife.findById(this, R.id.left_drawer);
        navList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // prepNavigation runs here, so its filter reset happens once per activity creation.
        navigationAdapter = new NavigationAdapter(this, prepNavigation());
        navigationAdapter.setOnNavigationAdapterClick(new NavigationAdapter.OnNavigationAdapterClick() {
            @Override
            public void onItemClick(NavigationAdapter navigationAdapter, int position) {
                // handleNavigationClick runs first, and only a true result moves the highlight and
                // closes the drawer. HEADER and PHONE_BOOK open other activities, so the highlight
                // stays on the current module.
                if (handleNavigationClick(position)) {
                    if (position != PHONE_BOOK && position != HEADER) {
                        navigationAdapter.resetSelected();
                        navigationAdapter.get(position).setSelected(true);
                        navigationAdapter.notifyDataSetChanged();
                    }
                    drawerLayout.closeDrawers();
                }
            }

            @Override
            public void onHeaderClick(NavigationAdapter navigationAdapter, NavigationAdapter.ClickedOn clickedOn) {

            }
        });
        navList.setAdapter(navigationAdapter);

        // The logout footer closes the drawer before showing the confirmation sheet.
        TextView tvLogout = ButterKnife.findById(this, R.id.tv_nav_footer_logout);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                handleLogOutClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        System.gc();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registration here pairs with unregister in onDestroy. The three onMessageEvent
        // subscribers receive String, Bundle and boolean posts.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        setToolbar(R.id.toolbar, true, true); // set toolbar

        ButterKnife.bind(this);

        // Any value under the key counts, since only containsKey is checked.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(BUNDLE_KEY_IS_FROM_DASHBOARD)) {
            isFromDashboard = true;
        }

        // A null state means a first launch. After recreation the fragment manager restores the
        // content fragment, so adding one again here would put a second fragment in the frame.
        // PermissionUtils.init also runs only on this first launch.
        if (savedInstanceState == null) {
            PermissionUtils.init();
            if (isFromDashboard) {
                replaceFragment(R.id.fl_content, MyTaskFragment.newInstance());
            } else {
                replaceFragment(R.id.fl_content, DashboardFragment.newInstance());
                // Only the dashboard path clears the selected status id.
                PreferenceUtils.clearSelectedStatusId();
            }
        }

        // init looks up the drawer, list and footer views, so it has to follow setContentView and
        // ButterKnife.bind.
        init();

        // The push token is fetched and sent only while the stored flag says it has not been sent.
        // A failed fetch is logged and skipped, and nothing here sets the flag.
        if (!PreferenceUtils.isRegIDSent()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult>() {
                @Override
                public void onComplete(Task<com.google.firebase.iid.InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.w("getInstanceId failed", task.getException());
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    // Sending reg id to your server
                    AppFirebaseMessagingService.sendRegistrationToServer(token);
                }
            });
        }
        // Marks the home screen as running; onDestroy sets it back to false.
        PreferenceUtils.setHomeRunning(true);

        // Extras without the dashboard key are treated as a push payload. This happens only on
        // first creation, so recreating the activity does not open the target again.
        if (savedInstanceState == null && getIntent().getExtras() != null && !getIntent().getExtras()
                .containsKey(BUNDLE_KEY_IS_FROM_DASHBOARD)) {
            startActivityFromNotification(getIntent().getExtras());
        }

        // The tagged headless fragment is reused if the manager restored it. Otherwise a new one
        // gets this activity as its callback and is added without a view.
        permissionUtilsFragment = (RuntimePermissionUtils) getSupportFragmentManager().findFragmentByTag("runtime_permission_utils");
        if (permissionUtilsFragment == null) {
            permissionUtilsFragment = new RuntimePermissionUtils();
            permissionUtilsFragment.setCallback(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(permissionUtilsFragment, "runtime_permission_utils");
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_activity, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search_icon).getActionView();

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView
                .setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.label_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // The content fragment is read once, when this listener is built. Each submitted query
            // goes to it if it is one of the five searchable list fragments; any other fragment
            // ignores the query.
            private Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing focus hides the keyboard after submit, and returning true marks the
                // submit as handled so the SearchView does not launch its own search intent.
                searchView.clearFocus();
                if (currentFragment instanceof LeadFragment) {
                    ((LeadFragment) currentFragment).searchSubmitted(query);
                } else if (currentFragment instanceof FilteredLeadFragment) {
                    ((FilteredLeadFragment) currentFragment).searchSubmitted(query);
                } else if (currentFragment instanceof ContactFragment) {
                    ((ContactFragment) currentFragment).searchSubmitted(query);
                } else if (currentFragment instanceof OpportunityFragment) {
                    ((OpportunityFragment) currentFragment).searchSubmitted(query);
                } else if (currentFragment instanceof AccountFragment) {
                    ((AccountFragment) currentFragment).searchSubmitted(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves text changes to the SearchView's default handling, so fragments
                // only hear about submits.
                return false;
            }
        });

        SearchView.SearchAutoComplete searchAutoComplete = searchView
                .findViewById(R.id.search_src_text);
        // Setting TextView's private cursor drawable resource to 0 makes the search field draw its
        // cursor in the text colour. If the field cannot be found or set, the exception is printed
        // and the menu is still shown.
        try {
            Field mCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoComplete, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // All module filters are wiped when the home screen goes away, so a later session does not
        // start with old filters. The running flag and bus registration are undone before super.
        clearMyTasksFilters();
        clearDashboardFilters();
        PreferenceUtils.clearLeadFilters();
        PreferenceUtils.clearContactFilters();
        PreferenceUtils.clearOpportunityFilters();
        PreferenceUtils.clearAccountFilters();
        PreferenceUtils.setHomeRunning(false);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    // Called when a "Profile permission changed" push has cleared the session: its text is shown
    // and the user signs in again
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        startActivityClearTop(com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity.class);
        showToast(message);
    }

    // Called when a notification bundle is posted on the event bus
    @org.greenrobot.eventbus.Subscribe
    public void onMessageEvent(Bundle bundle) {
        // Same routing as a notification tap at launch, so the bundle needs numeric moduleId and
        // activityId strings.
        startActivityFromNotification(bundle);
    }

    // Called when the contact sync state is posted on the event bus; toggles the last navigation item's indicator
    @org.greenrobot.eventbus.Subscribe
    public void onMessageEvent(boolean notificationPost) {
        // True shows the indicator and false hides it. onResume sets the same flag from the
        // database error count.
        if (notificationPost) {
            navigationAdapter.get(navigationAdapter.getItemCount() - 1).setShowError(true);
        } else {
            navigationAdapter.get(navigationAdapter.getItemCount() - 1).setShowError(false);
        }
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        if (item.getItemId() == R.id.menu_search_icon) {
            // The expand listener is attached only once the search item is selected, and it
            // captures the content fragment at that moment. Expansion is allowed, and collapsing
            // tells the captured fragment the search is closed if it is one of the five searchable
            // lists.
            android.support.v4.view.MenuItemCompat.setOnActionExpandListener(item, new android.support.v4.view.MenuItemCompat.OnActionExpandListener() {
                private Fragment currentFragment =
                        getSupportFragmentManager().findFragmentById(R.id.fl_content);

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (currentFragment instanceof LeadFragment) {
                        ((LeadFragment) currentFragment).searchClosed();
                    } else if (currentFragment instanceof FilteredLeadFragment) {
                        ((FilteredLeadFragment) currentFragment).searchClosed();
                    } else if (currentFragment instanceof ContactFragment) {
                        ((ContactFragment) currentFragment).searchClosed();
                    } else if (currentFragment instanceof OpportunityFragment) {
                        ((OpportunityFragment) currentFragment).searchClosed();
                    } else if (currentFragment instanceof AccountFragment) {
                        ((AccountFragment) currentFragment).searchClosed();
                    }
                    return true;
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The sync popup is dismissed on every permission answer, including those that return
        // early below.
        phoneContactDialog.dismiss();
        // Only the contacts request goes on here; the lists' call-log requests are answered by
        // their own fragments.
        if (!java.util.Arrays.asList(permissions).contains(Manifest.permission.READ_CONTACTS)) {
            return;
        }
        // Only the first result is read; the popup asks for READ_CONTACTS alone, so its answer is
        // at index 0. An empty array, as after an interrupted request, falls to the denied branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PreferenceUtils.saveContactsPermissionDontAsked(false);
            startActivity(new Intent(this, PhoneContactsActivity.class));
        } else {
            // After a denial, shouldShowRequestPermissionRationale returns false when the user
            // chose not to be asked again. In that case the flag is set, and the next phone book
            // click shows the permission alert instead of the popup.
            if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                    Manifest.permission.READ_CONTACTS)) {
                PreferenceUtils.saveContactsPermissionDontAsked(true);
            } else {
                PreferenceUtils.saveContactsPermissionDontAsked(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume counts contacts whose sync status is ERROR and delivers the count on the
        // main thread. A positive count flags the drawer's last row, and zero clears it.
        ContactTable.getContactCountObservable(this, PhoneContactModel.SyncStatus.ERROR).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        if (count > 0) {
                            navigationAdapter.get(navigationAdapter.getItemCount() - 1).setShowError(true);
                        } else {
                            navigationAdapter.get(navigationAdapter.getItemCount() - 1).setShowError(false);
                        }
                        navigationAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onUtilReady() {

    }

    public void showHamburger(boolean show) {
        // False hides the drawer icon, and ActionBarDrawerToggle then shows the toolbar's up
        // indicator instead.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(show);
    }

    /**
     * Shows or hides the line under the toolbar; screens with their own tab or filter bar under
     * the toolbar hide it while they are shown.
     */
    public void setDivider(boolean show) {
        ButterKnife.findById(this, R.id.view_toolbar_divider).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSyncPhoneContactPopup() {
        // The layout is set again on each call, so the button fields point at the views of the
        // latest content.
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
        // Only the layout's own background shows around the dialog content.
        phoneContactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        phoneContactDialog.show();
        phoneContactLetsDoItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1000 with READ_CONTACTS alone. The answer arrives in
                // onRequestPermissionsResult, which dismisses this dialog and opens the contacts
                // screen on grant.
                permissionUtilsFragment.requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, 1000); // check runtime permission and get contacts.
            }
        });
    }

    public void startActivityFromNotification(Bundle extras) {
        // Reads notificationType, moduleId and activityId. Both ids must be numeric strings, since
        // Long.parseLong throws NumberFormatException on null or non-numeric text. Nothing starts
        // when NotificationUtils returns null for the type.
        String type = extras.getString("notificationType");
        String moduleId = extras.getString("moduleId");
        String activityId = extras.getString("activityId");
        Intent newIntent = NotificationUtils.getIntentByType(this,
                type, Long.parseLong(moduleId),
                Long.parseLong(activityId));
        if (newIntent != null) {
            startActivity(newIntent);
        }
    }

}
