/*
 * Runs one screen that creates, edits or views an opportunity through a server-defined form.
 * onCreate reads the mode, permission and JSON opportunity from the intent extras, builds the list
 * adapter, and then fetches the form definition from the create, edit or view endpoint. merge
 * flattens each response into header rows and field rows for CreateAdapter. The mode field is
 * state that the menu, the touch blocker, back handling and the image picker all read, and it
 * changes from VIEW to EDIT when Edit is tapped. Saving sends the adapter's values to the save or
 * update endpoint, and every request retries itself after a successful token refresh or sends the
 * user to sign-in.
 */
package com.beldalix.salezshark.features.opportunity.activity;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.shared.adapter.CreateAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.OpportunityRefreshEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.opportunity.OpportunityFormRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.opportunity.SaveUpdateOpportunityResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.OpportunityWebServices;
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

public class CreateOpportunityActivity extends ValidateBaseActivity {

    public static final String TAG = "CreateOpportunityActivity";
    /**
     * Mode values stored in the mode field and passed through BUNDLE_KEY_MODE. Only VIEW makes the
     * form read-only.
     */
    public static final int CREATE = 0;
    public static final int EDIT = 1;
    public static final int VIEW = 2;
    public static final String BUNDLE_KEY_OPPORTUNITY_JSON = "opportunityJson";
    public static final String BUNDLE_KEY_MODE = "mode";
    public static final String BUNDLE_KEY_PERMISSION = "permission";
    public static final String BUNDLE_KEY_IS_FROM_ACCOUNT = "isFromAccount";

    @BindView(R.id.iv_ipl_avatar)
    ImageView uploadedImageView;

    @BindView(R.id.tv_ipl_name)
    TextView nameImageView;

    @BindView(R.id.tv_ipl_upload)
    TextView uploadTextView;

    private CreateAdapter adapter;
    private CreateModuleUtils createModuleUtils;
    /**
     * Starts at 0, which equals CREATE, so a launch without the expected extras is already in
     * create mode.
     */
    private int mode;
    private OpportunityModel opportunity;
    private Handler handler = new Handler();
    private String filePath;
    private boolean isFromAccount;
    /**
     * Access level passed to PermissionUtils.hasEditPermission. It is checked only when the user
     * taps Edit.
     */
    private int permission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        setToolbar(R.id.toolbar, true, true);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Both the JSON and mode extras are required to open an existing opportunity. If either is
        // missing, the else branch opens an empty create form.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_OPPORTUNITY_JSON) && bundle.containsKey(BUNDLE_KEY_MODE)) {
            // Without a permission extra this falls back to full access. The value is only passed
            // to PermissionUtils.hasEditPermission when the user taps Edit.
            permission = bundle.getInt(BUNDLE_KEY_PERMISSION, PermissionUtils.Permission.RWD);
            mode = bundle.getInt(BUNDLE_KEY_MODE, VIEW);
            isFromAccount = bundle.getBoolean(BUNDLE_KEY_IS_FROM_ACCOUNT);
            opportunity = new Gson().fromJson(bundle.getString(BUNDLE_KEY_OPPORTUNITY_JSON), OpportunityModel.class);
            // createModuleUtils must exist before init(), because init registers it as the
            // adapter's listener.
            createModuleUtils = new CreateModuleUtils(this, mode);
            init();
            if (mode == EDIT) {
                setTitleBar(OpportunityUtils.get(opportunity, opportunity.getOpportunityName()));
                fetchForm(true);
            } else if (mode == VIEW) {
                setTitleBar(OpportunityUtils.get(opportunity, opportunity.getOpportunityName()));
                fetchViewForm();
                // Symbols are shown only in view mode. Switching to edit turns them off again.
                adapter.setShowSymbol(true);
            } else {
                setTitleBar(getString(R.string.label_create_opportunity));
                fetchForm(false);
            }
        } else {
            setTitleBar(getString(R.string.label_create_opportunity));
            createModuleUtils = new CreateModuleUtils(this, CREATE);
            init();
            fetchForm(false);
        }
        // Hides the image panel once setup is done, whichever branch ran.
        findViewById(R.id.ll_ipl).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Create and edit show Save. View shows Edit instead.
        if (mode == EDIT || mode == CREATE) {
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_save).setVisible(true);
        } else {
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_save).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Editing needs both the record-level permission from the extras and the "Edit
                // Opportunity" sub-module permission. When both pass, the form is fetched again
                // from the edit endpoint and the menu is rebuilt so that Save replaces Edit.
                if (PermissionUtils.hasEditPermission(this, permission, true) &&
                        PermissionUtils.hasOpportunitySubModulePermission(this,
                                "Edit Opportunity", true)) {
                    mode = EDIT;
                    adapter.setShowSymbol(false);
                    fetchForm(true);
                    invalidateOptionsMenu();
                }
                break;
            case R.id.action_save:
                // The sub-module permission checked depends on the mode. In VIEW neither clause
                // can be true, so nothing is saved.
                if ((mode == CREATE && PermissionUtils.hasOpportunitySubModulePermission(this,
                        "Create Opportunity", true)) ||
                        (mode == EDIT && PermissionUtils.hasOpportunitySubModulePermission(this,
                                "Edit Opportunity", true))) {
                    handleSaveClick();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the form can be changed, leaving asks for confirmation, and only the positive
        // button performs the normal back action.
        if (mode == EDIT || mode == CREATE) {
            SimpleBottomSheet sheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                    getString(R.string.label_discard_changes),
                    getString(R.string.msg_discard_changes),
                    getString(R.string.label_yes));
            sheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
                @Override
                public void onPositiveClick(DialogInterface dialogInterface) {
                    CreateOpportunityActivity.super.onBackPressed();
                }

                @Override
                public void onNegativeClick(DialogInterface dialogInterface) {
                }
            });
            sheet.show(getSupportFragmentManager(), "discard_changes");
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.tv_ipl_upload)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ipl_upload) {
            // The picker opens only while the form is editable.
            if (mode == EDIT || mode == CREATE) {
                ImagePickerUtil.add(getSupportFragmentManager(), new ImagePickerUtil.OnImagePickerListener() {
                    @Override
                    public void success(String fileName, String filePath) {
                        // The stripped path is what gets uploaded later, while the unstripped path
                        // is what the avatar loads.
                        CreateOpportunityActivity.this.filePath = filePath.replace("file:///", "");
                        showAvatar(fileName, filePath);
                    }

                    @Override
                    public void fail(String message) {
                        showToast(message);
                    }
                });
            }
        }
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(CreateOpportunityActivity.this, LinearLayoutManager.VERTICAL, false);
        // The RecyclerView is looked up here instead of being bound as a field.
        final RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_create);
        recyclerView.setLayoutManager(layoutManager);
        // Swallows touches on the form while it is read-only
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Blocks touches only when they start (ACTION_DOWN) in VIEW mode. The check reads
                // mode on every touch, so after switching to EDIT the fields accept input without
                // rebuilding the list.
                return e.getAction() == MotionEvent.ACTION_DOWN && mode == VIEW;
            }
        });

        adapter = new CreateAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnCreateAdapterListener(createModuleUtils);
    }

    /**
     * Loads the empty create form, or the edit form for the current opportunity when isEdit is
     * true. On success it shows the avatar for an existing record and fills the adapter; on a
     * server error it shows a message and closes the screen.
     */
    private void fetchForm(final boolean isEdit) {
        showProgress();
        OpportunityFormRequest request = new OpportunityFormRequest();
        request.setUserId(PreferenceUtils.getUserId());
        if (isEdit) {
            // Only the edit request carries an id, built from the opportunity with -1L passed as
            // the fallback argument.
            request.setParams(new OpportunityFormRequest.Params(OpportunityUtils.id(opportunity, -1L)));
        }

        RequestController.createService(OpportunityWebServices.class).fetchForm(isEdit ?
                "salezSharkMobileApi/V3/editOpportunity" : "salezSharkMobileApi/V3/prepCreateOpportunity", request).enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
                // When refreshToken returns true, the normal handling below is skipped and done()
                // decides what happens. A successful refresh repeats the same request, and any
                // other result clears the task to sign-in.
                if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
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
                    FetchFilterResponse formResponse = response.body();
                    // A response counts as usable only if the body is present, success is true and
                    // data is non-null. Anything else finishes the activity.
                    if (formResponse != null && formResponse.isSuccess() && formResponse.getData() != null) {
                        if (opportunity != null && mode != CREATE) {
                            showAvatar(null, OpportunityUtils.get(opportunity, opportunity.getImageUrl()));
                        }
                        updateList(merge(formResponse.getData()));
                    } else {
                        showToast(formResponse != null && !TextUtils.isEmpty(formResponse.getMessage()) ?
                                formResponse.getMessage() : getString(R.string.error_network_request));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as fetchForm but always sends the opportunity id and calls the
     * read-only view endpoint.
     */
    private void fetchViewForm() {
        showProgress();
        OpportunityFormRequest request = new OpportunityFormRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setParams(new OpportunityFormRequest.Params(OpportunityUtils.id(opportunity, -1L)));

        RequestController.createService(OpportunityWebServices.class).fetchViewForm(request).enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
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
                    FetchFilterResponse formResponse = response.body();
                    if (formResponse != null && formResponse.isSuccess() && formResponse.getData() != null) {
                        if (opportunity != null && mode != CREATE) {
                            showAvatar(null, OpportunityUtils.get(opportunity, opportunity.getImageUrl()));
                        }
                        updateList(merge(formResponse.getData()));
                    } else {
                        showToast(formResponse != null && !TextUtils.isEmpty(formResponse.getMessage()) ?
                                formResponse.getMessage() : getString(R.string.error_network_request));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Turns the section map into one flat list, with a synthetic "Header" row whose default value
     * is the key, followed by that key's fields. For example, {"Basic": [a, b], "Other": null}
     * becomes [Header(Basic), a, b, Header(Other)]. A null field list still produces its header.
     * Keys and values are paired by position in the map's own iteration order.
     */
    private ArrayList<ValueModel> merge(Map<String, ArrayList<ValueModel>> data) {
        ArrayList<ValueModel> allValues = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ArrayList<ValueModel> fields = (ArrayList<ValueModel>) data.values().toArray()[i];
            String key = (String) data.keySet().toArray()[i];
            ValueModel header = new ValueModel();
            header.setFieldDataType("Header");
            header.setDefaultValue(key);
            allValues.add(header);

            if (fields != null) {
                for (ValueModel value : fields) {
                    // Prefills the account and contact fields from the opportunity passed in.
                    // Other fields keep the defaults the server sent.
                    if (opportunity != null && !TextUtils.isEmpty(value.getFormFieldName())) {
                        if (value.getFormFieldName().equalsIgnoreCase("accountName")) {
                            // In EDIT, a non-null server default for accountName is kept. In every
                            // other mode, the account id from the opportunity replaces it.
                            value.setDefaultValue(value.getDefaultValue() != null && mode == EDIT ?
                                    value.getDefaultValue() : OpportunityUtils.get(opportunity, opportunity.getAccountId()));
                        } else if (value.getFormFieldName().equalsIgnoreCase("associatedContact")) {
                            value.setDefaultValue(OpportunityUtils.get(opportunity, opportunity.getContactID()));
                        }
                    }

                    // The header here is always of type "Header", so the result reduces to this:
                    // any field with a non-empty default is marked dirty.
                    if ((!TextUtils.isEmpty(value.getDefaultValue()) && !header.getFieldDataType().equalsIgnoreCase("Header")) ||
                            !TextUtils.isEmpty(value.getDefaultValue())) {
                        value.setDirty(true);
                    }
                    allValues.add(value);
                }
            }
        }
        return allValues;
    }

    private void updateList(final ArrayList<ValueModel> fields) {
        // replaceAll does not refresh the list, so notifyDataSetChanged follows it.
        adapter.replaceAll(fields);
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the current adapter values through preParams. Any mode other than CREATE is sent as
     * an update.
     */
    private void handleSaveClick() {
        hideKeyboard(getCurrentFocus());
        saveOrUpdate(mode != CREATE, createModuleUtils.preParams(adapter.getAll()));
    }

    private void saveOrUpdate(final boolean isEdit, final HashMap<String, Object> params) {
        showProgress();
        OpportunityFormRequest request = new OpportunityFormRequest();
        // An update sends the opportunity id, with 0L passed as the fallback argument. A create
        // sends only the parameters.
        request.setParams(isEdit ? new OpportunityFormRequest.Params(OpportunityUtils.id(opportunity, 0L), params) :
                new OpportunityFormRequest.Params(params));
        request.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(OpportunityWebServices.class).saveOrUpdate(isEdit ? "salezSharkMobileApi/V3/updateOpportunity" :
                "salezSharkMobileApi/V3/saveOpportunity", request).enqueue(new Callback<SaveUpdateOpportunityResponse>() {
            @Override
            public void onFailure(Call<SaveUpdateOpportunityResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(Call<SaveUpdateOpportunityResponse> call, final Response<SaveUpdateOpportunityResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // The progress dialog is hidden only if the activity is still active when
                        // the refresh finishes.
                        if (isActive()) {
                            hideProgress();
                        }
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            // Retries with the same prepared params, so the form is not read
                            // again.
                            saveOrUpdate(isEdit, params);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    final SaveUpdateOpportunityResponse res = response.body();
                    if (res != null && res.isSuccess()) {
                        // On success the caller gets RESULT_OK and EventBus subscribers are told
                        // to refresh before the screen closes.
                        setResult(RESULT_OK);
                        EventBus.getDefault().post(new OpportunityRefreshEvent());
                        if (!TextUtils.isEmpty(filePath)) {
                            // Uses the id returned by the save or update response for the image
                            // upload. The screen then stays open 2000 ms before it shows the
                            // message and finishes.
                            createModuleUtils.saveModuleImage(filePath, "opportunity", res.getData().getId(), PreferenceUtils.getUserId());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(res.getMessage());
                                    hideProgress();
                                    finish();
                                }
                            }, 2000L);
                        } else {
                            hideProgress();
                            showToast(res.getMessage());
                            finish();
                        }
                    } else {
                        hideProgress();
                        // Validation errors in the response are marked on the matching rows. A
                        // failure without data shows only the server message, or the generic
                        // network error when there is none.
                        if (res != null && res.getData() != null) {
                            showError(res.getData().getErrors());
                            showToast(getString(R.string.error_required_information_missing));
                        } else {
                            showToast(res != null && !TextUtils.isEmpty(res.getMessage()) ?
                                    res.getMessage() : getString(R.string.error_network_request));
                        }
                    }
                }
            }
        });
    }

    /**
     * A null error list leaves the form unchanged.
     */
    private void showError(ArrayList<ValidationErrorModel> errors) {
        if (errors == null) {
            return;
        }

        adapter.showErrors(errors);
        adapter.notifyDataSetChanged();
    }

    private void showAvatar(String fileName, String filePath) {
        // A null path does nothing. The file name label appears only for a non-empty name, so
        // server images, which pass a null name, show no name.
        if (filePath != null) {
            ImageLoaderUtils.loadImage(this, filePath, uploadedImageView);
            if (!TextUtils.isEmpty(fileName)) {
                nameImageView.setText(fileName);
                nameImageView.setVisibility(View.VISIBLE);
            }
            uploadTextView.setText(getString(R.string.label_upload_new));
        }
    }
}
