/*
 * Shows one user's profile fetched from the shared web service and lets the viewer walk up the
 * reporting chain by tapping the supervisor field. It can also reassign a record to the shown
 * user, or log out. onCreate reads the extras, wires the views through init, then calls
 * fetchUserDetail, whose success path fills the screen through updateOwnerDetail and
 * setToolbarDetails. ownerId is the user last requested and shownOwnerId the one on screen; a
 * failed fetch copies shownOwnerId back so later actions target what is visible. Each network call
 * passes its response code to RefreshTokenUtils first and repeats itself after a successful token
 * refresh.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.LandingActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.BlurImage;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.features.shared.views.TypefaceEditText;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.LogoutRequest;
import com.beldalix.salezshark.network.request.shared.ChangeOwnerRequest;
import com.beldalix.salezshark.network.request.shared.GetUsersRequest;
import com.beldalix.salezshark.network.response.auth.LogoutResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.GetDetailResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class UserDetailActivity extends BaseActivity {
    /**
     * Only the presence of this key is checked, never its value; owner-change mode also needs the
     * module id and old owner id keys.
     */
    public static final String BUNDLE_KEY_CHANGE_OWNER = "changeOwner";
    public static final String BUNDLE_KEY_MODULE_ID = "moduleId";
    public static final String BUNDLE_KEY_OLD_OWNER_ID = "oldOwnerId";
    public static final String BUNDLE_KEY_MODULE_NAME = "moduleName";
    public static final String BUNDLE_KEY_USER_ID = "userId";
    /**
     * The value under this key is read as a String and used as the toolbar title.
     */
    public static final String BUNDLE_KEY_ISFROM_DASHBOARD = "isFromDashboard";
    /**
     * An int extra; only the value 1 shows the logout button and keeps menu group 0.
     */
    public static final String BUNDLE_KEY_ISFROM_SIDE_MENU = "isFromSideMenu";

    ScrollView scrollView;

    /**
     * Record id from BUNDLE_KEY_MODULE_ID, sent as the single module id when changing owner.
     */
    private long id;

    /**
     * ownerId is the user last requested and the new owner passed to changeOwner; shownOwnerId is
     * the user currently on screen, used to roll ownerId back when a fetch fails; oldOwnerId is
     * the record's current owner.
     */
    private int oldOwnerId, ownerId, shownOwnerId;
    private int isFromSideMenu = 0;
    private ImageView imageViewBackground;
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, so a local one
     * could be collected before the image arrives.
     */
    private Target target;
    ImageView arrowImg;
    private Button logoutButton, assignButton;
    private String moduleName;
    /**
     * Null until the first successful fetch; the supervisor click and the scroll title both check
     * it.
     */
    private UserModel user;
    private TypefaceEditText supervisedByEditText;
    /**
     * Default toolbar title; onCreate may replace it from the extras, and the scroll listener
     * falls back to it near the top.
     */
    String navTitle = "Profile Details";

    /**
     * Moves the single record moduleId from oldOwnerId to ownerId for the module type in
     * moduleName; on success it shows the server message, returns RESULT_OK to the caller and
     * closes.
     */
    private void changeOwner(final long moduleId, final int oldOwnerId, final int ownerId) {
        showProgress();
        ChangeOwnerRequest request = new ChangeOwnerRequest();
        request.setUserId(oldOwnerId);
        request.setModuleType(moduleName);
        ArrayList<Long> recordIds = new ArrayList<>();
        recordIds.add(moduleId);
        request.setModuleIds(recordIds);
        request.setNewOwnerId(ownerId);
        RequestController.createService(SharedWebServices.class).changeModuleOwner(request).enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // When refreshToken returns false the response is handled in the block below;
                // otherwise the listener receives the refresh result instead.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {

                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        // A null or unsuccessful refresh means the session cannot continue, so the
                        // stack is cleared back to email sign-in.
                        if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        } else {
                            // After a good refresh the same call is repeated with the same
                            // arguments; the hideProgress above is balanced by the showProgress at
                            // the start of the retry.
                            changeOwner(moduleId, oldOwnerId, ownerId);
                        }
                    }
                })) {
                    hideProgress();
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null && baseResponse.isSuccess()) {
                        showToast(baseResponse.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Prefers the server's message and falls back to the generic network error
                        // when the body is null or its message is empty.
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

    /**
     * Requests the user whose id is in ownerId; if the response holds at least one owner, the
     * first one is displayed and recorded as shown.
     */
    private void fetchUserDetail() {
        showProgress();

        final GetUsersRequest request = new GetUsersRequest();
        request.setUserId(ownerId);
        RequestController.createService(SharedWebServices.class).getUserDetails(request).enqueue(new Callback<GetDetailResponse>() {
            @Override
            public void onResponse(Call<GetDetailResponse> call, Response<GetDetailResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        } else {
                            fetchUserDetail();
                        }
                    }
                })) {
                    hideProgress();

                    GetDetailResponse getDetailResponse = response.body();
                    if (getDetailResponse != null && getDetailResponse.isSuccess() && getDetailResponse.getOwners() != null && getDetailResponse.getOwners().size() > 0) {
                        final ArrayList<UserModel> userModelArrayList = getDetailResponse.getOwners();
                        user = userModelArrayList.get(0);
                        // Only at this point does the requested id become the displayed one.
                        shownOwnerId = ownerId;
                        updateOwnerDetail(user);
                        setToolbarDetails(user);
                    } else {
                        // Example: while user 12 is shown and their supervisor is 7, a tap sets
                        // ownerId to 7; if this fetch fails, ownerId returns to 12, so the assign
                        // button still targets the user on screen.
                        ownerId = shownOwnerId;
                        showToast(getDetailResponse != null && !TextUtils.isEmpty(getDetailResponse.getMessage()) ? getDetailResponse.getMessage() : getString(R.string.error_network_request));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDetailResponse> call, Throwable t) {
                hideProgress();
                ownerId = shownOwnerId;
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Asks for confirmation in a bottom sheet; only the positive button logs out, and the negative
     * button does nothing.
     */
    private void handleLogOutClick() {
        SimpleBottomSheet bottomSheet = SimpleBottomSheet.newInstance(-1, getString(R.string.label_logout), getString(R.string.warning_sure), getString(R.string.label_yes));

        bottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                dialog.dismiss();
                logout(true);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }
        });

        bottomSheet.show(getSupportFragmentManager(), "logout");

    }

    /**
     * Binds the assign, supervisor and logout views and their click handlers; onCreate calls it
     * only when extras exist, so these fields stay null otherwise.
     */
    private void init() {

        assignButton = findViewById(R.id.btn_assign_new_owner);
        assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads ownerId at click time, so after walking up the chain the record goes to
                // whichever user was last loaded successfully.
                changeOwner(id, oldOwnerId, ownerId);
            }
        });

        supervisedByEditText = findViewById(R.id.et_supervised_by);
        supervisedByEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a user has loaded.
                if (user == null) return;
                // A reportTo of 0 means there is no supervisor, so a toast is shown instead of
                // loading another user.
                if (user.getReportTo() != 0) {
                    ownerId = user.getReportTo();
                    showProgress();
                    fetchUserDetail();
                } else {
                    showToast(getString(R.string.error_reporting_details));
                }
            }
        });

        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setText(getString(R.string.label_logout));
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogOutClick();
            }
        });
    }

    /**
     * Tells the server to end this device's session, then clears local preferences and opens the
     * landing screen whether the call succeeds or fails.
     */
    private void logout(boolean showLoader) {
        if (showLoader)
            showProgress();

        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.setEmailId(PreferenceUtils.getEmailId());
        logoutRequest.setDeviceType("mobile");
        logoutRequest.setRefreshToken(PreferenceUtils.getRefreshToken());

        RequestController.createService(AuthWebServices.class).logout(logoutRequest).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                logOut();
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                logOut();
            }

            // Shared by both callbacks so that a network failure still signs the user out locally.
            private void logOut() {
                hideProgress();
                PreferenceUtils.clear();
                startActivityWithFinish(LandingActivity.class);
            }
        });
    }

    /**
     * Loads the user's picture into the header background in blurred form, showing the side-menu
     * background while loading and on error.
     */
    private void setBackgroundImage(String pictureUrl) {
        imageViewBackground = findViewById(R.id.civ_bg_user_image);
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                imageViewBackground.setImageBitmap(BlurImage.fastblur(bitmap, 1f, 50));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imageViewBackground.setImageDrawable(getResources().getDrawable(R.drawable.bg_side_menu));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageViewBackground.setImageDrawable(getResources().getDrawable(R.drawable.bg_side_menu));
            }
        };
        // An empty URL is passed as null, which Picasso treats as having no image to load rather
        // than as an invalid path, so the target receives the fallback drawable.
        RequestCreator requestCreator = Picasso.with(this).load(TextUtils.isEmpty(pictureUrl) ? null : pictureUrl);
        requestCreator.placeholder(R.drawable.ic_user_place_holder);
        requestCreator.error(R.drawable.ic_user_place_holder);
        requestCreator.into(target);
    }

    /**
     * Copies the user's fields into the read-only form and the background image.
     */
    private void updateOwnerDetail(UserModel userModel) {
        setBackgroundImage(userModel.getPictureUrl());
        ((EditText) findViewById(R.id.et_supervised_by)).setText(userModel.getReportToName());
        ((EditText) findViewById(R.id.et_team_name)).setText(userModel.getTeamName());
        ((EditText) findViewById(R.id.et_access_profile)).setText(userModel.getAccessProfile());
        ((EditText) findViewById(R.id.et_mobile_no)).setText(userModel.getMobile());
        ((EditText) findViewById(R.id.et_phone_no)).setText(userModel.getPhoneNumber());
        ((EditText) findViewById(R.id.et_email)).setText(userModel.getEmail());
        ((EditText) findViewById(R.id.et_fax)).setText(userModel.getFax());
        ((EditText) findViewById(R.id.et_street_address)).setText(userModel.getStreet());
        ((EditText) findViewById(R.id.et_city)).setText(userModel.getCity());
        ((EditText) findViewById(R.id.et_state)).setText(userModel.getStateName());
        ((EditText) findViewById(R.id.et_zip)).setText(userModel.getZipCode());
        ((EditText) findViewById(R.id.et_country)).setText(userModel.getCountryName());

        // The arrow beside the supervisor field is shown only when there is a supervisor to
        // navigate to.
        arrowImg.setVisibility(userModel.getReportTo() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        setToolbar(R.id.toolbar, true, true);

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();

        // Bound before the bundle check because updateOwnerDetail uses it after any successful
        // fetch.
        arrowImg = findViewById(R.id.arrow);

        if (bundle != null) {

            init();

            // Owner-change mode needs the change-owner key, a module id and an old owner id
            // together; otherwise the screen is a plain profile and the assign button is hidden.
            if (bundle.containsKey(BUNDLE_KEY_CHANGE_OWNER)) {
                if (bundle.containsKey(BUNDLE_KEY_MODULE_ID) && bundle.containsKey(BUNDLE_KEY_OLD_OWNER_ID)) {
                    assignButton.setVisibility(View.VISIBLE);
                    id = bundle.getLong(BUNDLE_KEY_MODULE_ID);
                    oldOwnerId = bundle.getInt(BUNDLE_KEY_OLD_OWNER_ID);
                    moduleName = bundle.getString(BUNDLE_KEY_MODULE_NAME);
                    navTitle = "Owner Details";
                } else {
                    assignButton.setVisibility(View.GONE);
                    navTitle = "Profile Details";
                }
            } else {
                assignButton.setVisibility(View.GONE);
                navTitle = "Profile Details";
            }

            // Checked after the mode titles, so a title supplied by the caller takes priority.
            if (bundle.containsKey(BUNDLE_KEY_ISFROM_DASHBOARD)) {
                navTitle = bundle.getString(BUNDLE_KEY_ISFROM_DASHBOARD);
            }
            if (bundle.containsKey(BUNDLE_KEY_USER_ID)) {
                // Defaults to 0 when the value is not an int; shownOwnerId starts equal so a first
                // failed fetch leaves both unchanged.
                ownerId = bundle.getInt(BUNDLE_KEY_USER_ID, 0);
                shownOwnerId = ownerId;
                isFromSideMenu = bundle.getInt(BUNDLE_KEY_ISFROM_SIDE_MENU, 0);
                fetchUserDetail();
            } else {
                // Without a user id there is nothing to show; finish is requested, but the rest of
                // onCreate still runs.
                finish();
            }

            logoutButton.setVisibility(isFromSideMenu == 1 ? View.VISIBLE : View.GONE);

        }
        setTitleBar(navTitle);
        scrollView = findViewById(R.id.scroll_view);
        // Switches the toolbar title to the user's name once the view is scrolled more than 360
        // pixels down, and back to navTitle above that.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY(); // For ScrollView
                if (scrollY > 360 && user != null) {
                    setTitleBar(user.getName());

                } else
                    setTitleBar(navTitle);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_details, menu);
        // Group 0 of menu_user_details is removed unless the screen was opened from the side menu
        // with the flag set to 1.
        if (isFromSideMenu == 0) menu.removeGroup(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings action is handled here; every other item, including the toolbar's up
        // button, goes to the base class.
        if (id == R.id.action_setting) {
            startActivity(SettingActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the header avatar, using a letter drawable generated from the name as the fallback
     * image, plus the name, designation and organisation texts.
     */
    public void setToolbarDetails(UserModel user) {
        com.amulyakhare.textdrawable.TextDrawable loadIcon = CommonUtils.generateTextDrawable(user.getName(), 56, 56);
        ImageLoaderUtils.loadImage(this, user.getPictureUrl(), (CircleImageView) findViewById(R.id.civ_user_image), loadIcon);

        ((TextView) findViewById(R.id.tv_name)).setText(user.getName());
        ((TextView) findViewById(R.id.tv_designation)).setText(user.getDesignation());
        ((TextView) findViewById(R.id.tv_organization_name)).setText(user.getOrganizationName());
    }
}
