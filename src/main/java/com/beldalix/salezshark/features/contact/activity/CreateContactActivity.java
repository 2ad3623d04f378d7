/*
 * Shows one screen that creates, edits or views a contact as a form built from field lists the
 * server sends. onCreate reads the mode, permission and contact JSON from the intent extras and
 * builds the shared CreateModuleUtils and adapter through init. It then loads either the editable
 * form (fetchForm) or the read-only one (fetchViewForm); each response is flattened by merge into
 * rows with group headers and handed to the adapter by updateList. Saving turns the adapter's
 * values into params and posts them with saveOrUpdate, and every call first lets RefreshTokenUtils
 * retry after a token refresh or send the user back to sign-in. The mode field is shared state
 * read by the menu, touch blocking, back handling and image picking.
 */
package com.beldalix.salezshark.features.contact.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.shared.adapter.CreateAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ContactRefreshEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.contact.ContactRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.contact.SaveUpdateContactResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.ContactWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.ImagePickerUtil;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateContactActivity extends ValidateBaseActivity {

    public static final String TAG = "CreateContactActivity";

    // Keys
    public static final String BUNDLE_KEY_CONTACT_JSON = "contactJson";
    /**
     * Read with getInt, so a missing mode extra defaults to VIEW.
     */
    public static final String BUNDLE_KEY_MODE = "mode";
    /**
     * Defaults to PermissionUtils.Permission.RWD when absent, and is checked later by the edit
     * action.
     */
    public static final String BUNDLE_KEY_PERMISSION = "permission";

    // Mode
    public static final int CREATE = 0;
    /**
     * EDIT and CREATE both count as editable: the save item is shown, back asks before discarding,
     * and the image picker opens.
     */
    public static final int EDIT = 1;
    /**
     * In VIEW, touches on the form list are intercepted and the edit item replaces save in the
     * menu.
     */
    public static final int VIEW = 2;

    /* ******************************************************************************************
     * Override methods
     * ******************************************************************************************/

    @Override
    public void onBackPressed() {
        // Only editable modes ask before leaving. The positive answer calls the superclass's back
        // handling directly, because calling this class's onBackPressed would open the sheet
        // again.
        if (mode == EDIT || mode == CREATE) {
            final SimpleBottomSheet bottomSheet = SimpleBottomSheet.newInstance(R.drawable
                    .ic_delete_awesome_pink, getString(R.string.label_discard_changes), getString
                    (R.string.msg_discard_changes), getString(R.string.label_yes));
            bottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
                @Override
                public void onPositiveClick(DialogInterface dialogInterface) {
                    CreateContactActivity.super.onBackPressed();
                }

                // Declining only dismisses the sheet and keeps the user on the form.
                @Override
                public void onNegativeClick(DialogInterface dialogInterface) {

                }
            });
            bottomSheet.show(getSupportFragmentManager(), "discard_changes");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives clicks on the upload label through the binding class, and opens the picker only in
     * editable modes.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ipl_upload:
                if (mode == EDIT || mode == CREATE) {
                    ImagePickerUtil.add(getSupportFragmentManager(), new ImagePickerUtil
                            .OnImagePickerListener() {
                        @Override
                        public void success(String displayName, String fileUri) {
                            filePath = fileUri.replace("file:///", "");
                            // The preview uses the original URI, not the stripped path.
                            showAvatar(displayName, fileUri);
                        }

                        @Override
                        public void fail(String message) {
                            showToast(message);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        setToolbar(R.id.toolbar, true, true);
        // The bound views must exist before any response reaches showAvatar, which writes to them.
        ButterKnife.bind(this);
        final Bundle extras = getIntent().getExtras();
        // The contact JSON and the mode must both be present; otherwise the screen falls back to
        // plain create mode with no contact.
        if (extras != null && extras.containsKey(BUNDLE_KEY_CONTACT_JSON) && extras.containsKey
                (BUNDLE_KEY_MODE)) {
            permission = extras.getInt(BUNDLE_KEY_PERMISSION, PermissionUtils.Permission.RWD);
            mode = extras.getInt(BUNDLE_KEY_MODE, VIEW);
            contact = new Gson().fromJson(extras.getString(BUNDLE_KEY_CONTACT_JSON),
                    ContactModel.class);
            // Must be built before init, which registers it as the adapter's listener.
            createModuleUtils = new CreateModuleUtils(this, mode);
            init();
            // EDIT and VIEW return early, so only CREATE falls through to fetchForm(false).
            if (mode == EDIT) {
                setTitleBar(ContactUtils.fullName(contact, getString(R.string.label_empty)));
                fetchForm(true);
                return;
            } else if (mode == VIEW) {
                setTitleBar(ContactUtils.fullName(contact, getString(R.string.label_empty)));
                fetchViewForm();
                // Switched on only for VIEW; the edit action switches it off again.
                adapter.setShowSymbol(true);
                return;
            } else {
                setTitleBar(getString(R.string.label_create_contact));
            }
        } else {
            setTitleBar(getString(R.string.label_create_contact));
            createModuleUtils = new CreateModuleUtils(this, CREATE);
            init();
        }
        // Reached for CREATE, whether the mode came from the extras or from the fallback.
        fetchForm(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // Each editable mode checks its own contact sub-module permission before saving;
                // in VIEW this item is hidden.
                if (mode == CREATE) {
                    if (PermissionUtils.hasContactSubModulePermission(this, "Create Contact",
                            true)) {
                        handleSaveClick();
                    }
                } else if (mode == EDIT) {
                    if (PermissionUtils.hasContactSubModulePermission(this, "Edit Contact", true)) {
                        handleSaveClick();
                    }
                }
                return true;
            case R.id.action_edit:
                // Switching to edit needs both the record-level permission from the extras and the
                // Edit Contact sub-module permission.
                if (PermissionUtils.hasEditPermission(this, permission, true) && PermissionUtils
                        .hasContactSubModulePermission(this, "Edit Contact", true)) {
                    mode = EDIT;
                    adapter.setShowSymbol(false);
                    // Reloads the same contact's form in its editable shape. invalidateOptionsMenu
                    // then makes onPrepareOptionsMenu swap the edit item for save.
                    fetchForm(true);
                    invalidateOptionsMenu();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the visible item follows mode changes.
        if (mode == EDIT || mode == CREATE) {
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_save).setVisible(true);
        } else {
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_save).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /* ******************************************************************************************
     * General methods
     * ******************************************************************************************/

    private void fetchForm(final boolean isEdit) {
        // isEdit picks the endpoint and decides whether the contact id is sent. The progress stays
        // shown until a response, a failure or the refresh callback hides it.
        showProgress();

        final ContactRequest contactRequest = new ContactRequest();
        contactRequest.setUserId(PreferenceUtils.getUserId());
        // Only edit requests carry the contact id, with -1 passed to ContactUtils.id as its
        // fallback value.
        if (isEdit) {
            contactRequest.setContactParam(new ContactRequest.ContactParams(ContactUtils.id
                    (contact, -1L)));
        }
        RequestController.createService(ContactWebServices.class).fetchForm(isEdit ?
                ContactWebServices.EDIT_CONTACT : ContactWebServices.PREP_CREATE_CONTACT,
                contactRequest)
                .enqueue(new Callback<FetchFilterResponse>() {
                    @Override
                    public void onResponse(Call<FetchFilterResponse> call, final Response<FetchFilterResponse>
                            apiResponse) {
                        // When refreshToken returns true, the body is not handled here; the
                        // listener decides instead. A successful refresh sends the same request
                        // again, and anything else sends the user to sign-in with a notice.
                        if (!RefreshTokenUtils.refreshToken(apiResponse.raw(), new RefreshTokenUtils
                                .OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                                    fetchForm(isEdit);
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                }
                            }
                        })) {
                            hideProgress();
                            final FetchFilterResponse filterResponse = apiResponse.body();
                            if (filterResponse != null && filterResponse.isSuccess() &&
                                    filterResponse.getData() != null) {
                                // The avatar is loaded from the contact's stored image URL in edit
                                // and view, never in create.
                                if (contact != null && mode != CREATE) {
                                    showAvatar(null, ContactUtils.imageUrl(contact));
                                }
                                // The grouped fields become one list with header rows, and that
                                // list replaces every row in the adapter.
                                updateList(merge(filterResponse.getData()));
                            } else {
                                // Shows the server's message, or the generic network error when
                                // the body or its message is missing.
                                showToast(filterResponse != null && !TextUtils.isEmpty(filterResponse
                                        .getMessage()) ? filterResponse.getMessage() : getString(R
                                        .string.error_network_request));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FetchFilterResponse> call, Throwable throwable) {
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                    }
                });
    }

    /**
     * Follows the same flow as fetchForm but calls the read-only endpoint and always sends the
     * contact id. A successful token refresh repeats this call.
     */
    private void fetchViewForm() {
        showProgress();

        // Input
        final ContactRequest contactRequest = new ContactRequest();
        contactRequest.setUserId(PreferenceUtils.getUserId());
        contactRequest.setContactParam(new ContactRequest.ContactParams(ContactUtils.id(contact,
                -1L)));

        // Call webservice
        RequestController.createService(ContactWebServices.class).fetchViewForm(contactRequest)
                .enqueue(new Callback<FetchFilterResponse>() {

                    @Override
                    public void onResponse(Call<FetchFilterResponse> call, final Response<FetchFilterResponse>
                            apiResponse) {
                        if (!RefreshTokenUtils.refreshToken(apiResponse.raw(), new RefreshTokenUtils
                                .OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                                    fetchViewForm();
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                }
                            }
                        })) {
                            hideProgress();
                            final FetchFilterResponse filterResponse = apiResponse.body();
                            if (filterResponse != null && filterResponse.isSuccess() &&
                                    filterResponse.getData() != null) {
                                if (contact != null && mode != CREATE) {
                                    showAvatar(null, ContactUtils.imageUrl(contact));
                                }
                                updateList(merge(filterResponse.getData()));
                            } else {
                                showToast(filterResponse != null && !TextUtils.isEmpty(filterResponse
                                        .getMessage()) ? filterResponse.getMessage() : getString(R
                                        .string.error_network_request));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FetchFilterResponse> call, Throwable throwable) {
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                    }
                });
    }

    private void handleSaveClick() {
        // The keyboard is hidden first, then preParams turns every adapter row into the request
        // map. Any mode other than CREATE is sent as an update.
        hideKeyboard(getCurrentFocus());
        saveOrUpdate(mode != CREATE, createModuleUtils.preParams(adapter.getAll()));
    }

    private void init() {
        // Init layout manager
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        // Init RV Create
        final RecyclerView rvCreate = ButterKnife.findById(this, R.id.rv_create);
        rvCreate.setLayoutManager(layoutManager);
        // In VIEW this intercepts gestures at ACTION_DOWN, so the rows' own views never receive
        // them. Mode is read on each touch, so switching to EDIT unblocks the list without
        // registering anything again.
        rvCreate.addOnItemTouchListener(new RecyclerViewDisabler() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return e.getAction() == MotionEvent.ACTION_DOWN && mode == VIEW;
            }
        });

        //Init create adapter
        adapter = new CreateAdapter(this);
        rvCreate.setAdapter(adapter);
        // createModuleUtils handles the adapter's callbacks, which is why onCreate builds it
        // before calling init.
        adapter.setOnCreateAdapterListener(createModuleUtils);
    }

    /**
     * Adds a header row for each group key, followed by that group's fields, in the map's
     * iteration order. For example, {Basic: [first, last], Address: null} gives Header Basic,
     * first, last, Header Address; a null group still gets its header.
     */
    private ArrayList<ValueModel> merge(Map<String, ArrayList<ValueModel>> response) {
        ArrayList<ValueModel> formList = new ArrayList<>();
        for (int i = 0; i < response.size(); i++) {
            // Takes the i-th value and the i-th key from fresh arrays of the values and key views,
            // which pairs them through their shared iteration order.
            ArrayList<ValueModel> list = (ArrayList<ValueModel>) response.values().toArray()[i];
            String header = (String) response.keySet().toArray()[i];

            ValueModel headerModel = new ValueModel();
            // Header rows are marked by the Header data type and carry the group name as their
            // default value.
            headerModel.setFieldDataType("Header");
            headerModel.setDefaultValue(header);
            formList.add(headerModel);

            if (list != null) {
                for (ValueModel v : list) {
                    // Fills the accountId field from the contact being edited or viewed, so its
                    // account arrives preselected.
                    if (contact != null && !TextUtils.isEmpty(v.getFormFieldName()) && v
                            .getFormFieldName().equalsIgnoreCase("accountId")) {
                        v.setDefaultValue(ContactUtils.get(contact, contact.getAccountId()));
                    }
                    // Marks any field that already holds a value as dirty, including an accountId
                    // value set just above.
                    if (!TextUtils.isEmpty(v.getDefaultValue())) {
                        v.setDirty(true);
                    }
                    formList.add(v);
                }
            }
        }
        return formList;
    }

    private void saveOrUpdate(final boolean isEdit, final HashMap<String, Object> params) {
        showProgress();

        // API input
        final ContactRequest contactRequest = new ContactRequest();
        // Updates send the contact id together with the params, while saves send only the params.
        // A successful token refresh resends the same params.
        contactRequest.setContactParam(isEdit ? new ContactRequest.ContactParams(ContactUtils.id
                (contact, -1L), params) : new ContactRequest.ContactParams(params));
        contactRequest.setUserId(PreferenceUtils.getUserId());

        // Call API
        RequestController.createService(ContactWebServices.class).saveOrUpdateContact(isEdit ?
                ContactWebServices.UPDATE_CONTACT : ContactWebServices.SAVE_CONTACT,
                contactRequest)
                .enqueue(new Callback<SaveUpdateContactResponse>() {
                    @Override
                    public void onResponse(Call<SaveUpdateContactResponse> call, final Response<SaveUpdateContactResponse>
                            apiResponse) {
                        if (!RefreshTokenUtils.refreshToken(apiResponse.raw(), new RefreshTokenUtils
                                .OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                if (refreshTokenResponse != null && refreshTokenResponse
                                        .isSuccess()) {
                                    saveOrUpdate(isEdit, params);
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                }
                            }
                        })) {
                            final SaveUpdateContactResponse result = apiResponse.body();
                            if (result != null && result.isSuccess()) {
                                // RESULT_OK and the ContactRefreshEvent let the caller and any
                                // EventBus subscribers reload their contacts.
                                setResult(Activity.RESULT_OK);
                                EventBus.getDefault().post(new ContactRefreshEvent());

                                // Upload image
                                if (!TextUtils.isEmpty(filePath)) {
                                    createModuleUtils.saveModuleImage(filePath, "contact",
                                            result.getData().getId(), PreferenceUtils
                                            .getUserId());
                                    // handler is created together with the activity, so the
                                    // delayed Runnable runs on that thread.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(result.getMessage());
                                            hideProgress();
                                            finish();
                                        }
                                    }, 2000);
                                } else {
                                    hideProgress();
                                    showToast(result.getMessage());
                                    finish();
                                }
                            } else {
                                hideProgress();
                                // Validation errors in the response data are marked on the form
                                // rows. Otherwise the server's message or a generic error is
                                // shown.
                                if (result != null && result.getData() != null) {
                                    showError(result.getData().getErrors());
                                    showToast(getString(R.string.error_required_information_missing));
                                } else {
                                    showToast(result != null && !TextUtils.isEmpty(result.getMessage
                                            ()) ? result.getMessage() : getString(R.string
                                            .error_network_request));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SaveUpdateContactResponse> call, Throwable t) {
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                    }
                });
    }

    /**
     * A null uri leaves the avatar as it is. The name label appears only when a display name is
     * given, so server images are shown without a name.
     */
    private void showAvatar(String fileName, String uri) {
        if (uri != null) {
            ImageLoaderUtils.loadImage(this, uri, uploadedImageView);
            if (!TextUtils.isEmpty(fileName)) {
                nameImageView.setText(fileName);
                nameImageView.setVisibility(View.VISIBLE);
            }
            uploadTextView.setText(getString(R.string.label_upload_new));
        }
    }

    /**
     * A null error list is ignored; otherwise the adapter marks the errors and the whole list is
     * redrawn.
     */
    private void showError(ArrayList<ValidationErrorModel> errors) {
        if (errors == null) {
            return;
        }
        adapter.showErrors(errors);
        adapter.notifyDataSetChanged();
    }

    private void updateList(ArrayList<ValueModel> formList) {
        adapter.replaceAll(formList);
        adapter.notifyDataSetChanged();
    }

    /* ******************************************************************************************
     * Private variables
     * ******************************************************************************************/

    private String filePath;
    /**
     * mode can change at runtime from VIEW to EDIT, while permission only ever comes from the
     * extras.
     */
    private int mode, permission;
    private ContactModel contact;
    private CreateAdapter adapter;
    private CreateModuleUtils createModuleUtils;
    /**
     * Used only for the delayed finish after an image upload starts.
     */
    private Handler handler = new Handler();

    /**
     * Assigned and cleared by CreateContactActivity_ViewBinding.
     */
    ImageView uploadedImageView;
    TextView nameImageView;
    TextView uploadTextView;

}
