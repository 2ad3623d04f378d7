/*
 * Shows a pageable, searchable list of users and lets one be picked as the owner of one or more
 * module records. The pick either changes ownership on the server or hands the chosen user back to
 * the caller. onCreate reads the mode from the intent extras, init wires the adapter and click
 * handling, and fetchUsers then loads page 0. Tapping the assign icon asks for confirmation in a
 * bottom sheet, then assignOwner returns the user as JSON or changeOwner posts a change request
 * whose success runs ownerChanged. Both network calls pass their response code to
 * RefreshTokenUtils, which may retry the call after a token refresh or send the user to sign-in.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.adapter.UsersAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.AssignOwnerBottomSheet;
import com.beldalix.salezshark.features.shared.events.OwnerChangedEvent;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.ChangeOwnerRequest;
import com.beldalix.salezshark.network.request.shared.GetUsersRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.GetUsersResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity that lists users so that one of them can be chosen as the new owner of a module
 */
public class UsersActivity extends BaseActivity {

    /**
     * Intent extra keys: ownerId is read as an int and moduleId and moduleIds as strings,
     * moduleIds being comma-separated, while moduleName falls back to "lead" when absent.
     */
    public static final String BUNDLE_KEY_OWNER_ID = "ownerId";
    public static final String BUNDLE_KEY_MODULE_ID = "moduleId";
    public static final String BUNDLE_KEY_MODULE_IDS = "moduleIds";
    public static final String BUNDLE_KEY_MODULE_NAME = "moduleName";
    public static final String BUNDLE_IS_ASSIGN_OWNER = "isAssignOwner";
    public static final String TAG = "UsersActivity";
    /**
     * Request code for UserDetailActivity; only a RESULT_OK answer carrying this code counts as an
     * owner change in onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;
    private UsersAdapter usersAdapter;
    /**
     * Page index sent to the server; it is 0 at start, so the first fetch is a first hit that
     * shows the full progress indicator and replaces the list.
     */
    private int page;
    /**
     * Ids of the records whose owner is changed; filled only in the two change-owner modes read by
     * onCreate.
     */
    private ArrayList<Long> moduleIds;
    /**
     * Current owner's id; the adapter is told it is self, and choosing this same user on the
     * assign icon does nothing.
     */
    private int ownerId;
    private String moduleName;
    /**
     * User last picked from the list; ownerChanged and assignOwner both read it, so it must be set
     * before either runs.
     */
    private UserModel newOwner;
    /**
     * True when the caller only wants a user picked and returned, with no ownership change sent to
     * the server.
     */
    private boolean isAssignOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_users);

        setToolbar(R.id.toolbar, true, true);

        if (getIntent() != null) {

            moduleName = getIntent().hasExtra(BUNDLE_KEY_MODULE_NAME) ? getIntent().getStringExtra(BUNDLE_KEY_MODULE_NAME) : "lead";

            // Modes are tested in order: a single moduleId wins over moduleIds when both are
            // present, and assign mode applies only if neither id extra is given with an owner id;
            // with no match all fields keep their defaults and the list still loads.
            if (getIntent().hasExtra(BUNDLE_KEY_OWNER_ID) && getIntent().hasExtra(BUNDLE_KEY_MODULE_ID)) {
                ownerId = getIntent().getIntExtra(BUNDLE_KEY_OWNER_ID, 0);
                moduleIds = new ArrayList<>();
                // The id arrives as a string and is parsed to a Long; a non-numeric value throws
                // NumberFormatException here.
                moduleIds.add(Long.parseLong(getIntent().getStringExtra(BUNDLE_KEY_MODULE_ID)));
            } else if (getIntent().hasExtra(BUNDLE_KEY_OWNER_ID) && getIntent().hasExtra(BUNDLE_KEY_MODULE_IDS)) {
                ownerId = getIntent().getIntExtra(BUNDLE_KEY_OWNER_ID, 0);
                // For example "12,40" becomes [12, 40]; parts are not trimmed, so "12, 40" throws
                // when " 40" is parsed.
                String[] idsString = getIntent().getStringExtra(BUNDLE_KEY_MODULE_IDS).split(",");
                moduleIds = new ArrayList<>();
                for (String idString : idsString) {
                    moduleIds.add(Long.parseLong(idString));
                }
            } else if (getIntent().hasExtra(BUNDLE_IS_ASSIGN_OWNER)) {
                isAssignOwner = getIntent().getBooleanExtra(BUNDLE_IS_ASSIGN_OWNER, false);
                // In this mode the owner id is optional and defaults to 0.
                ownerId = getIntent().getIntExtra(BUNDLE_KEY_OWNER_ID, 0);
            }
        } else {
            // Returning here keeps init and the first fetch from running on a finishing activity.
            finish();
            return;
        }

        init();
        // page is still 0, so this load is a first hit.
        fetchUsers(page);
    }

    private void init() {
        RecyclerView usersRecyclerView = findViewById(R.id.rv_owners);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        usersRecyclerView.setLayoutManager(layoutManager);

        usersAdapter = new UsersAdapter(this);

        usersRecyclerView.setAdapter(usersAdapter);
        usersAdapter.setSelf(ownerId);

        usersAdapter.setOnItemClickListener(new UsersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Two targets share one listener: the assign icon starts the owner change, the row
                // itself opens user details.
                switch (view.getId()) {
                    case R.id.iv_assign:
                        newOwner = usersAdapter.getOwnerModel(position);

                        // Picking the current owner again shows no dialog and sends no request.
                        if (newOwner.getId() != ownerId) {
                            AssignOwnerBottomSheet dialog = AssignOwnerBottomSheet.newInstance(newOwner.getPictureUrl(), newOwner.getName(), newOwner.getDesignation(), newOwner.getReportToName());
                            dialog.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialogInterface) {
                                    // Assign mode only hands the choice back; other modes send the
                                    // change for every id in moduleIds.
                                    if (isAssignOwner) {
                                        assignOwner();
                                    } else {
                                        changeOwner(moduleIds, ownerId, newOwner.getId());
                                    }
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialogInterface) {
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "assign_owner");
                        }

                        break;

                    case R.id.ll_owner_parent:
                        // Row taps open details only in the change modes.
                        if (!isAssignOwner) {
                            newOwner = usersAdapter.getOwnerModel(position);
                            int id = newOwner.getId();

                            Intent intent = new Intent(UsersActivity.this, UserDetailActivity.class);
                            // The change-owner flag goes to the detail screen only for a user
                            // other than the current owner.
                            if (id != ownerId) {
                                intent.putExtra(UserDetailActivity.BUNDLE_KEY_CHANGE_OWNER, true);
                            }

                            intent.putExtra(UserDetailActivity.BUNDLE_KEY_USER_ID, id);
                            // Only the first module id is passed on, even when several were given.
                            intent.putExtra(BUNDLE_KEY_MODULE_ID, moduleIds.get(0));
                            intent.putExtra(BUNDLE_KEY_MODULE_NAME, moduleName);
                            intent.putExtra(UserDetailActivity.BUNDLE_KEY_OLD_OWNER_ID, ownerId);
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds the request for one page; page 0 marks a first hit, any other page an append.
     */
    private void fetchUsers(int page) {

        GetUsersRequest params = new GetUsersRequest();
        params.setUserId(PreferenceUtils.getUserId());
        params.setPageIndex(page);

        final boolean firstHit = (page == 0);

        fetchUsers(params, firstHit);
    }

    /**
     * Params and firstHit are final so a retry after token refresh reuses the same request and
     * display mode.
     */
    private void fetchUsers(final GetUsersRequest params, final boolean firstHit) {

        if (firstHit) {
            showProgress();
        }

        SharedWebServices apiService =
                RequestController.createService(SharedWebServices.class);

        apiService.getAllUsers(params).enqueue(new Callback<GetUsersResponse>() {
            @Override
            public void onResponse(Call<GetUsersResponse> call, Response<GetUsersResponse> response) {
                // When refreshToken returns false it has not taken over, and the body is handled
                // below; when it returns true, its listener later retries this request or clears
                // back to sign-in with a toast.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchUsers(params, firstHit);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    GetUsersResponse usersResponse = response.body();
                    // A null body or a failed response leaves the list as it was, but the loading
                    // indicator is still cleared.
                    if (usersResponse != null && usersResponse.isSuccess()) {
                        updateList(usersResponse.getUsers(), firstHit);
                    }
                    requestCompleted(firstHit);
                }
            }

            @Override
            public void onFailure(Call<GetUsersResponse> call, Throwable t) {
                // Network failures show no message; they only clear the indicator.
                requestCompleted(firstHit);
            }
        });
    }

    /**
     * A first hit used the progress dialog; later pages use the adapter's load-more footer
     * instead.
     */
    private void requestCompleted(boolean firstHit) {
        if (firstHit) {
            hideProgress();
        } else {
            usersAdapter.hideLoadMore();
        }
    }

    /**
     * A first hit replaces the list, later pages append to it.
     */
    private void updateList(ArrayList<UserModel> userList, boolean firstHit) {
        if (firstHit) {
            usersAdapter.replaceAll(userList);
        } else {
            usersAdapter.addMore(userList);
        }
        usersAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one request changing the owner of all given records from userId to newOwnerId; every
     * path below hides the progress shown here.
     */
    private void changeOwner(final ArrayList<Long> moduleIds, final int userId, final int newOwnerId) {

        showProgress();

        ChangeOwnerRequest params = new ChangeOwnerRequest();
        params.setUserId(userId);
        params.setModuleType(moduleName);
        params.setModuleIds(moduleIds);
        params.setNewOwnerId(newOwnerId);

        SharedWebServices apiService =
                RequestController.createService(SharedWebServices.class);

        apiService.changeModuleOwner(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            changeOwner(moduleIds, userId, newOwnerId);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    hideProgress();
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null && baseResponse.isSuccess()) {
                        showToast(baseResponse.getMessage());
                        // Passing true makes ownerChanged finish the activity after setting the
                        // result.
                        ownerChanged(true);
                    } else {
                        // Uses the server's message when there is one, otherwise a generic network
                        // error.
                        showToast(baseResponse != null && !TextUtils.isEmpty(baseResponse.getMessage()) ? baseResponse.getMessage() : getString(R.string.error_network_request));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_users, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is the support SearchView tied to this activity's
        // searchable configuration.
        SearchView searchView = (SearchView) menu.findItem(R.id.icon_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The list is filtered on each keystroke by the adapter; returning true marks the
                // change as handled.
                usersAdapter.startFilter(newText);
                return true;
            }
        });
        // Reset the search field's cursor drawable through reflection
        try {
            // Sets TextView's private mCursorDrawableRes on the search text field to 0 through
            // reflection; any exception, such as the field being absent, is printed and the menu
            // is still built.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(
                    searchView.findViewById(R.id.search_src_text),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // newOwner is the user tapped before the detail screen opened.
            ownerChanged(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Makes the chosen user the owner locally, returns it as JSON under "changeOwner" with
     * RESULT_OK and posts OwnerChangedEvent on the default EventBus; both callers pass true, so
     * the activity then finishes.
     */
    private void ownerChanged(boolean isSuccess) {
        ownerId = newOwner.getId();
        usersAdapter.setSelf(ownerId);

        String assignedOwnerDetail = new Gson().toJson(newOwner);
        Intent intent = new Intent().putExtra("changeOwner", assignedOwnerDetail);
        setResult(RESULT_OK, intent);

        EventBus.getDefault().post(new OwnerChangedEvent());

        if (isSuccess) {
            finish();
        }
    }

    /**
     * Returns the chosen user as JSON under "assignedOwnerDetail" and finishes, with no network
     * call and no event.
     */
    private void assignOwner() {

        ownerId = newOwner.getId();
        String assignedOwnerDetail = new Gson().toJson(newOwner);
        Intent intent = new Intent().putExtra("assignedOwnerDetail", assignedOwnerDetail);
        setResult(RESULT_OK, intent);
        finish();
    }
}
