/*
 * Shows one account form in create, edit or view mode and saves it to the server. onCreate reads
 * the mode and account JSON from the intent extras, builds the RecyclerView and its adapter, and
 * then loads the form through fetchForm or fetchViewForm. Each response maps section names to
 * field lists, and merge flattens that into header and field rows for the adapter. The mode field
 * is shared state: the menu, the touch blocker, the back handler and the image picker all read it,
 * so switching from view to edit through the menu changes all of them together. Saving collects
 * the adapter rows through CreateModuleUtils.preParams and posts them, then starts the save of any
 * picked image before closing.
 */
package com.beldalix.salezshark.features.account.activity;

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
import com.beldalix.salezshark.features.account.model.AccountModel;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.shared.adapter.CreateAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.AccountUtils;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.account.AccountFormRequest;
import com.beldalix.salezshark.network.response.account.SaveUpdateAccountResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.AccountWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.ImagePickerUtil;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateAccountActivity extends ValidateBaseActivity {

    public static final String TAG = "CreateAccountActivity";

    /**
     * Intent extra keys read in onCreate; the stored account form is loaded only when both the
     * JSON and the mode extras are present.
     */
    public static final String BUNDLE_KEY_PERMISSION = "permission";
    public static final String BUNDLE_KEY_JSON = "json";
    public static final String BUNDLE_KEY_MODE = "mode";
    /**
     * Values of the mode field; because an int field starts at 0, an activity started without
     * extras is already in CREATE.
     */
    public static final int CREATE = 0;
    public static final int EDIT = 1;
    public static final int VIEW = 2;
    /**
     * Package-private so that the binding class can assign these views when ButterKnife.bind runs.
     */
    ImageView uploadedImageView;
    TextView nameImageView;
    TextView uploadTextView;
    private CreateAdapter adapter;
    /**
     * Taken from the extras and checked before the menu switches the form from view to edit.
     */
    private int permission;
    private int mode;
    /**
     * Decoded from the JSON extra; stays null when the activity starts without extras, and only
     * the create path runs then.
     */
    private AccountModel account;
    private CreateModuleUtils createModuleUtils;
    /**
     * Set only by the image picker; a non-empty value makes a successful save start the image save
     * and delay closing.
     */
    private String filePath;
    /**
     * Created with the activity, so delayed runnables run on the thread that built it.
     */
    private Handler handler = new Handler();

    /**
     * Reached through the binding's click listener on the upload view; in view mode a tap opens
     * nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ipl_upload && (mode == EDIT || mode == CREATE)) {
            ImagePickerUtil.add(getSupportFragmentManager(), new ImagePickerUtil.OnImagePickerListener() {
                @Override
                public void success(String name, String path) {
                    filePath = path.replace("file:///", "");
                    // Passes the picked name so the name label becomes visible; the fetch
                    // callbacks pass null and leave it hidden.
                    showAvatar(name, path);
                }

                @Override
                public void fail(String error) {
                    showToast(error);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);

        setToolbar(R.id.toolbar, true, true);
        // Must follow setContentView, because the binding looks its views up in the inflated
        // content.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_JSON) &&
                bundle.containsKey(BUNDLE_KEY_MODE)) {
            String json = bundle.getString(BUNDLE_KEY_JSON);
            // A missing permission extra defaults to RWD, and a missing mode value defaults to
            // VIEW.
            permission = bundle.getInt(BUNDLE_KEY_PERMISSION, PermissionUtils.Permission.RWD);
            mode = bundle.getInt(BUNDLE_KEY_MODE, VIEW);
            account = new Gson().fromJson(json, AccountModel.class);

            // Built before init, because init registers it as the adapter's listener.
            createModuleUtils = new CreateModuleUtils(this, mode);
            init();

            if (mode == EDIT) {
                setTitleBar(AccountUtils.get(account,
                        account.getAccountName(), 
                        getString(R.string.label_empty)));
                // Requests the edit form for this account's id.
                fetchForm(true);
            } else if (mode == VIEW) {
                setTitleBar(AccountUtils.get(account,
                        account.getAccountName(), 
                        getString(R.string.label_empty)));
                fetchViewForm();  
                // Turned back off when the menu switches to edit.
                adapter.setShowSymbol(true);
            } else {
                setTitleBar(getString(R.string.label_create_account));
                fetchForm(false);
            }
        } else {
            setTitleBar(getString(R.string.label_create_account));
            // The fallback path: no account, so it builds a blank create form.
            createModuleUtils = new CreateModuleUtils(this, CREATE);
            init();
            fetchForm(false);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_account, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after invalidateOptionsMenu, so the edit and save actions always follow the
        // current mode.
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
        int id = item.getItemId();

        switch (id) {
            case R.id.action_edit:
                // Both the record permission and the edit sub-module permission must pass before
                // the mode changes.
                if (PermissionUtils.hasEditPermission(this, permission, true)
                        && PermissionUtils.hasAccountSubModulePermission(this, "Edit Account", true)) {
                    // The form is refetched in edit mode and the menu redrawn, so save replaces
                    // edit.
                    mode = EDIT;
                    adapter.setShowSymbol(false);
                    fetchForm(true);
                    invalidateOptionsMenu();
                }

                return true;
            case R.id.action_save:

                // The required sub-module permission depends on the mode; VIEW never gets here
                // because save is hidden then.
                if ((mode == CREATE && PermissionUtils.hasAccountSubModulePermission(this, "Create Account", true))
                || (mode == EDIT && PermissionUtils.hasAccountSubModulePermission(this, "Edit Account", true))) {
                    handleSaveClick();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only where unsaved input can exist; view mode closes at once.
        if (mode == EDIT || mode == CREATE) {
            SimpleBottomSheet bottomSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                    getString(R.string.label_discard_changes),
                    getString(R.string.msg_discard_changes),
                    getString(R.string.label_yes));
            bottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    // Calls the superclass directly, because calling this class's onBackPressed
                    // would open the sheet again.
                    CreateAccountActivity.super.onBackPressed();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                }
            });

            bottomSheet.show(getSupportFragmentManager(), "discard_changes");
        } else {
            super.onBackPressed();
        }
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_create);
        recyclerView.setLayoutManager(layoutManager);
        // Blocks touches on the form while it is only being viewed
        recyclerView.addOnItemTouchListener(new RecyclerViewDisabler() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return (e.getAction() == MotionEvent.ACTION_DOWN && mode == VIEW);
            }
        });

        adapter = new CreateAdapter(this);
        recyclerView.setAdapter(adapter);

        // Field events from the rows go to createModuleUtils, which later builds the save
        // parameters from them.
        adapter.setOnCreateAdapterListener(createModuleUtils);
    }

    private void updateList(ArrayList<ValueModel> models) {
        // Replaces every row; nothing from an earlier load is kept.
        adapter.replaceAll(models);

        adapter.notifyDataSetChanged();
    }

    /**
     * Flattens sections into one list, for example {"Details":[a,b], "Address":[c]} becomes
     * [Header "Details", a, b, Header "Address", c], ordered by the map's iteration.
     */
    private ArrayList<ValueModel> merge(Map<String, ArrayList<ValueModel>> map) {
        ArrayList<ValueModel> models = new ArrayList<>();
        for (int i = 0; i < map.size(); i++) {
            // Each pass converts the values and keys to arrays again and takes element i of each
            // as the section's fields and name.
            ArrayList<ValueModel> fields = (ArrayList<ValueModel>) map.values().toArray()[i];
            String name = (String) map.keySet().toArray()[i];

            //header
            ValueModel headerModel = new ValueModel();
            // A header row carries the "Header" type and holds the section name as its default
            // value.
            headerModel.setFieldDataType("Header");
            headerModel.setDefaultValue(name);
            models.add(headerModel);

            // A null field list still adds the section header, with no rows under it.
            if (fields != null) {
                for (ValueModel content : fields) {
                    //set dirty
                    if ((!TextUtils.isEmpty(content.getDefaultValue()) &&
                            !headerModel.getFieldDataType().equalsIgnoreCase("Header")) || !TextUtils.isEmpty(content.getDefaultValue())) {
                        content.setDirty(true);
                    }

                    models.add(content);
                }
            }
        }

        return models;
    }

    /**
     * API Interface
     */
    private void fetchForm(final boolean edit) {
        showProgress();
        AccountFormRequest accountFormRequest = new AccountFormRequest();
        accountFormRequest.setUserId(PreferenceUtils.getUserId());
        if (edit) {
            accountFormRequest.setParams(new AccountFormRequest.Params(AccountUtils.id(account, 0L)));
        }
        AccountWebServices services = RequestController.createService(AccountWebServices.class);
        retrofit2.Call<FetchFilterResponse> call = services.fetchForm(edit ? AccountWebServices.EDIT_ACCOUNT :
                AccountWebServices.CREATE_ACCOUNT, accountFormRequest);
        call.enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onResponse(retrofit2.Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
                // When refreshToken returns true, this response is not read; the listener retries
                // the same call after a successful refresh or sends the user to sign-in.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // Hides the spinner first, because the retry shows it again.
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchForm(edit);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    FetchFilterResponse body = response.body();
                    hideProgress();
                    // A usable form needs a non-null body that reports success and has data; any
                    // other outcome closes the activity, since there is nothing to show.
                    if (body != null && body.isSuccess() && body.getData() != null) {
                        // The stored image is loaded only for an existing account; create mode
                        // keeps the empty avatar.
                        if (account != null && mode != CREATE) {
                            showAvatar(null, AccountUtils.image(account));
                        }
                        updateList(merge(body.getData()));
                    } else {
                        showToast(body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : getString(R.string.error_network_request));
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<FetchFilterResponse> call, Throwable t) {
                // A transport failure keeps the activity open with whatever rows it already had.
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });

    }

    /**
     * Always sends the account id and calls the view-form endpoint; the response is handled the
     * same way as in fetchForm.
     */
    private void fetchViewForm() {
        showProgress();

        AccountFormRequest accountFormRequest = new AccountFormRequest();
        accountFormRequest.setUserId(PreferenceUtils.getUserId());
        accountFormRequest.setParams(new AccountFormRequest.Params(AccountUtils.id(account, 0L)));
        AccountWebServices services = RequestController.createService(AccountWebServices.class);
        retrofit2.Call<FetchFilterResponse> call = services.fetchViewForm(accountFormRequest);
        call.enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onResponse(retrofit2.Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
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
                    FetchFilterResponse body = response.body();
                    hideProgress();
                    if (body != null && body.isSuccess() && body.getData() != null) {
                        if (account != null && mode != CREATE) {
                            showAvatar(null, AccountUtils.image(account));
                        }
                        updateList(merge(body.getData()));
                    } else {
                        showToast(body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : getString(R.string.error_network_request));
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<FetchFilterResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * The parameters are final so that a retry after a token refresh resends exactly the same map.
     */
    private void saveOrUpdate(final boolean edit, final HashMap<String, Object> map) {
        showProgress();

        AccountFormRequest accountFormRequest = new AccountFormRequest();
        // An update sends the account id together with the field map; a new record sends only the
        // map.
        accountFormRequest.setParams(edit ? new AccountFormRequest.Params(AccountUtils.id(account, 0L), map) :
                new AccountFormRequest.Params(map));
        accountFormRequest.setUserId(PreferenceUtils.getUserId());
        AccountWebServices services = RequestController.createService(AccountWebServices.class);
        retrofit2.Call<SaveUpdateAccountResponse> call = services.saveOrUpdate((edit ? AccountWebServices.UPDATE_ACCOUNT :
                AccountWebServices.SAVE_ACCOUNT), accountFormRequest);
        call.enqueue(new Callback<SaveUpdateAccountResponse>() {
            @Override
            public void onResponse(retrofit2.Call<SaveUpdateAccountResponse> call, Response<SaveUpdateAccountResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            saveOrUpdate(edit, map);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    final SaveUpdateAccountResponse body = response.body();
                    if (body != null && body.isSuccess()) {
                        // Set before any finish path, so the caller receives RESULT_OK even when
                        // closing is delayed.
                        setResult(RESULT_OK);

                        // With no picked image, the activity closes at once with the server's
                        // message.
                        if (TextUtils.isEmpty(filePath)) {
                            hideProgress();
                            showToast(body.getMessage());
                            finish();
                        } else {
                            // Uses the id returned in the save response, so a newly created
                            // account gets its image too.
                            createModuleUtils.saveModuleImage(filePath,
                                    "account",
                                    body.getData().getId(), PreferenceUtils.getUserId());
                            // Closes after a fixed 2000 ms with the spinner still shown; the image
                            // save is not awaited here.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(body.getMessage());
                                    hideProgress();
                                    finish();
                                }
                            }, 2000L);
                        }
                    } else {
                        hideProgress();
                        // Errors in the data are marked on their rows, with a general
                        // missing-information toast; otherwise the server message or a network
                        // error is shown.
                        if (body != null && body.getData() != null) {
                            showError(body.getData().getErrors());
                            showToast(getString(R.string.error_required_information_missing));
                        } else {
                            showToast(body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() :
                                    getString(R.string.error_network_request));
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<SaveUpdateAccountResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * A null list leaves the rows untouched.
     */
    private void showError(ArrayList<ValidationErrorModel> errors) {
        if (errors == null)
            return;

        adapter.showErrors(errors);

        adapter.notifyDataSetChanged();
    }

    /**
     * A null url changes nothing; a non-null one loads the image and relabels the upload action,
     * and shows the name only when it is non-empty.
     */
    private void showAvatar(String name, String url) {
        if (url != null) {
            ImageLoaderUtils.loadImage(this, url, uploadedImageView);

            if (!TextUtils.isEmpty(name)) {
                nameImageView.setText(name);
                nameImageView.setVisibility(View.VISIBLE);
            }

            uploadTextView.setText(getString(R.string.label_upload_new));
        }
    }

    /**
     * Closes the keyboard first; any mode other than CREATE saves as an update.
     */
    private void handleSaveClick() {
        hideKeyboard(getCurrentFocus());
        saveOrUpdate(mode != CREATE, createModuleUtils.preParams(adapter.getAll()));
    }

}
