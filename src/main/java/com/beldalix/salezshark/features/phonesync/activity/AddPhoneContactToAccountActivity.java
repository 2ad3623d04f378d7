/*
 * Lets the user attach a batch of phone contacts to a server account, either one picked from a
 * searchable list or a new one named by the typed text. onCreate reads the contacts from the
 * intent, then preCreateContact fetches the contact form, keeps its fields in contactFormFields
 * and loads the account pick list into the adapter. The search text filters that list; a tapped
 * row sets currentSelected, and typing other text clears it. The add button posts either to
 * createContactsAndAddToAccount or, via prepCreateAccount, to createAccountAndAddContacts. Both
 * end in handleResponse, which stores each contact's sync status locally and closes the screen.
 */
package com.beldalix.salezshark.features.phonesync.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.account.activity.AccountDetailActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.phonesync.adapter.AddPhoneContactToAccountAdapter;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.events.ContactCreatedEvent;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.phonesync.CreateOrUpdateAccountRequest;
import com.beldalix.salezshark.network.request.phonesync.FormRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.phonesync.CreateOrUpdateAccountResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.PhoneContactSyncWebServices;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.LocationPickerUtil;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddPhoneContactToAccountActivity extends ValidateBaseActivity {
    /**
     * Optional extra; once the account list has loaded, its value is typed into the search box so
     * the list is filtered to it.
     */
    public static final String BUNDLE_KEY_ACCOUNT_NAME = "accountName";
    /**
     * Required extra holding the contacts as a string that AppUtils.getList parses into
     * PhoneContactModel objects; without it the screen finishes at once.
     */
    public static final String BUNDLE_KEY_PHONE_CONTACTS = "phoneContacts";
    Button addAccountButton;
    EditText searchEditText;
    ImageView clearSearchImageView;
    RecyclerView recyclerView;
    ImageView searchMap;
    private String accountName;
    private AddPhoneContactToAccountAdapter adapter;
    /**
     * Account row the user tapped; null means the add button will create a new account from the
     * search text.
     */
    private PickListModel currentSelected;
    private List<PhoneContactModel> contacts;
    /**
     * Fields of the contact form from every section, filled by preCreateContact; while empty, the
     * form counts as not yet loaded and the field ids needed to build contact rows are unknown.
     */
    private ArrayList<ValueModel> contactFormFields = new ArrayList<>();

    /**
     * Click handler for the add button, the map search icon and the clear icon, wired up by the
     * view binding class.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_add_account:
                hideKeyboard(view);
                // The order matters: the form check comes first because both save paths build
                // contact rows from contactFormFields.
                if (contactFormFields.isEmpty()) {
                    // The contact form failed to load: fetch it again instead of saving under id -1.
                    preCreateContact();
                } else if (null == currentSelected) {
                    prepCreateAccount();
                } else {
                    createContactsAndAddToAccount(currentSelected.getId(), convertPhoneContactToHashMap(contactFormFields, contacts));
                }
                break;
            case R.id.iv_search: {
                // The progress overlay is hidden after a fixed 2000 ms, whether or not the place
                // picker has appeared.
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                }, 2000);

                LocationPickerUtil.add(getSupportFragmentManager(), new LocationPickerUtil.OnPlaceSelected() {
                    @Override
                    public void foundLocation(Place place) {
                        // Setting the text runs the watcher and refilters the list.
                        // currentSelected is dropped unless the text still matches it.
                        searchEditText.setText(place.getName().toString());
                    }
                });

                break;
            }
            case R.id.iv_clear_search:
                searchEditText.setText(null);
                searchEditText.clearFocus();
                break;
        }
    }

    /**
     * Posts the contact rows with moduleId set to an existing account. The progress stays visible
     * until handleResponse or a failure hides it.
     */
    private void createContactsAndAddToAccount(final long moduleId, final ArrayList<HashMap<String, String>> params) {
        showProgress();
        CreateOrUpdateAccountRequest request = new CreateOrUpdateAccountRequest();
        request.setModuleId(moduleId);
        request.setValuesList(params);
        request.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(PhoneContactSyncWebServices.class).saveOrUpdateAccount(request).enqueue(new Callback<CreateOrUpdateAccountResponse>() {
            @Override
            public void onResponse(Call<CreateOrUpdateAccountResponse> call, Response<CreateOrUpdateAccountResponse> response) {
                // When refreshToken returns true, the response is not handled here; the listener
                // retries the same call after a successful token refresh, or sends the user to
                // sign-in.
                if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            createContactsAndAddToAccount(moduleId, params);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    handleResponse(moduleId, response);
                }
            }

            @Override
            public void onFailure(Call<CreateOrUpdateAccountResponse> call, Throwable t) {
                hideProgress();
                // Listeners get a failure event even though the screen stays open.
                EventBus.getDefault().post(new ContactCreatedEvent(false));
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Posts the new account's field map together with the contact rows in one request. This method
     * does not show progress itself; it relies on the overlay prepCreateAccount left visible.
     */
    private void createAccountAndAddContacts(final HashMap<String, String> moduleFields, final ArrayList<HashMap<String, String>> params) {
        CreateOrUpdateAccountRequest request = new CreateOrUpdateAccountRequest();
        request.setModuleFields(moduleFields);
        request.setValuesList(params);
        request.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(PhoneContactSyncWebServices.class).saveOrUpdateAccount(request).enqueue(new Callback<CreateOrUpdateAccountResponse>() {
            @Override
            public void onResponse(Call<CreateOrUpdateAccountResponse> call, Response<CreateOrUpdateAccountResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            createAccountAndAddContacts(moduleFields, params);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    // -1 tells handleResponse that no account id was known beforehand, so the id
                    // must come from the response.
                    handleResponse(-1, response);
                }
            }

            @Override
            public void onFailure(Call<CreateOrUpdateAccountResponse> call, Throwable t) {
                hideProgress();
                EventBus.getDefault().post(new ContactCreatedEvent(false));
                showToast(getString(R.string.error_network_request));
            }
        });
    }


    /**
     * Writes the result into the local contacts, then finishes the screen on every path. Synced
     * contacts get the SYNCED status with module detail JSON; contacts the server rejected get the
     * ERROR status with their error map as JSON.
     */
    private void handleResponse(long moduleId, Response<CreateOrUpdateAccountResponse> response) {
        hideProgress();
        CreateOrUpdateAccountResponse accountResponse = response.body();
        if (accountResponse != null && accountResponse.isSuccess()) {
            //Assign module id and set the status to sync
            HashMap<String, Integer> moduleIds = accountResponse.getData().getModuleIds();
            // On full success every contact is marked SYNCED, and its detail JSON uses the module
            // id the server returned under that contact's phoneContactId.
            for (PhoneContactModel phoneContactModel : contacts) {
                phoneContactModel.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
                phoneContactModel.setModuleType("contact");
                phoneContactModel.setJson(CommonUtils.createModuleDetailJson(moduleIds.get(phoneContactModel.getContactId()), PermissionUtils.Permission.R));
            }
            ContactTable.updateContacts(this, contacts);
            ToastUtils.showTopToast(this, accountResponse.getMessage());
            EventBus.getDefault().post(new ContactCreatedEvent(true));
            // For example, a chosen account with id 42 opens detail 42; a new account, passed in
            // as -1, opens whatever id getData().getId() returns.
            long accountId = moduleId;
            if(moduleId == -1){
                accountId = accountResponse.getData().getId();
            }
            startAccountDetailActivity(accountId);
        } else {
            //check for errors in each
            if (accountResponse != null && accountResponse.getData() != null && accountResponse.getData().getErrors() != null
                    && accountResponse.getData().getModuleIds() != null) {
                // Partial failure: each error map carries the phoneContactId of a rejected
                // contact, matched here ignoring case.
                ArrayList<HashMap<String, String>> errorList = accountResponse.getData().getErrors();
                HashMap<String, Integer> moduleIds = accountResponse.getData().getModuleIds();
                for (PhoneContactModel phoneContactModel : contacts) {
                    boolean failed = false;
                    for (HashMap<String, String> error : errorList) {
                        if (error.get("phoneContactId").equalsIgnoreCase(phoneContactModel.getContactId())) {
                            phoneContactModel.setSyncStatus(PhoneContactModel.SyncStatus.ERROR);
                            phoneContactModel.setJson(new Gson().toJson(error));//add to json api success or error and its json
                            failed = true;
                            break;
                        }
                    }

                    // Contacts with no matching error entry were accepted, so they are stored as
                    // synced, exactly as on full success.
                    if (!failed) {
                        phoneContactModel.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
                        phoneContactModel.setModuleType("contact");
                        phoneContactModel.setJson(CommonUtils.createModuleDetailJson(moduleIds.get(phoneContactModel.getContactId()), PermissionUtils.Permission.R));
                    }
                }
                ContactTable.updateContacts(this, contacts);
                ToastUtils.showTopToast(this, accountResponse.getMessage());
                EventBus.getDefault().post(new ContactCreatedEvent(false));
            } else {
                // With no usable error detail, local contacts are left unchanged and only a
                // message is shown.
                String message;
                if (accountResponse != null && !TextUtils.isEmpty(accountResponse.getMessage())) {
                    message = accountResponse.getMessage();
                } else {
                    message = getString(R.string.error_network_request);
                }
                showToast(message);
            }
        }
        // Runs on every path, so the screen also closes after opening the account detail screen or
        // after a partial failure.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact_to_account);
        ButterKnife.bind(this);
        setToolbar(R.id.toolbar, true, false);
        Bundle extra = getIntent().getExtras();
        // Without the contacts extra there is nothing to attach, so the screen closes.
        if (null == extra || !extra.containsKey(BUNDLE_KEY_PHONE_CONTACTS)) {
            finish();
        } else {
            contacts = AppUtils.getList(PhoneContactModel[].class, extra.getString(BUNDLE_KEY_PHONE_CONTACTS));
            if (extra.containsKey(BUNDLE_KEY_ACCOUNT_NAME)) {
                accountName = extra.getString(BUNDLE_KEY_ACCOUNT_NAME);
            }
            // init must run before preCreateContact, whose callback fills the adapter that init
            // creates.
            init();
            preCreateContact();
        }
    }

    private void init() {
        searchEditText.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is asynchronous; its result arrives in onFilterFinished.
                adapter.getFilter().filter(s);

                // Non-empty text shows the list, the add button and the clear icon; a selection
                // survives only while the text still equals its value.
                if (s.length() > 0) {
                    if (currentSelected != null && !TextUtils.equals(s, currentSelected.getValue())) {
                        currentSelected = null;
                    }
                    clearSearchImageView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    addAccountButton.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text always drops the selection and hides the list and the add
                    // button.
                    currentSelected = null;
                    recyclerView.setVisibility(View.GONE);
                    addAccountButton.setVisibility(View.GONE);
                    clearSearchImageView.setVisibility(View.GONE);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        adapter = new AddPhoneContactToAccountAdapter(this);
        adapter.setOnItemClickListener(new AddPhoneContactToAccountAdapter.OnItemClickListener() {
            @Override
            public void onFilterFinished() {
                // No matching account means the button will create one, so its label switches and
                // the map search icon appears to help pick a name.
                if (adapter.getItemCount() == 0) {
                    //show search button add add new as a button
                    searchMap.setVisibility(View.VISIBLE);
                    addAccountButton.setText(getString(R.string.label_add_contacts));
                } else {
                    addAccountButton.setText(getString(R.string.label_add));
                    searchMap.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(AddPhoneContactToAccountAdapter adapter, int position) {
                // currentSelected is set before the text, and the watcher keeps it because the
                // text matches its value.
                currentSelected = adapter.get(position);
                searchEditText.setText(currentSelected.getValue());
                searchEditText.setSelection(searchEditText.getText().length());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the contact form. Its fields are kept for building contact rows, and the options of
     * the field named accountId become the searchable account list.
     */
    private void preCreateContact() {
        showProgress();
        FormRequest formRequest = new FormRequest();
        formRequest.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(PhoneContactSyncWebServices.class).fetchContactForm(formRequest).enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            preCreateContact();
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    hideProgress();
                    FetchFilterResponse formResponse = response.body();
                    if (null != formResponse && formResponse.isSuccess() && formResponse.getData() != null) {
                        ArrayList<PickListModel> list = new ArrayList<>();
                        Map<String, ArrayList<ValueModel>> data = response.body().getData();
                        // Sections are read in the order that the map's values() returns them.
                        for (int i = 0; i < data.size(); i++) {
                            ArrayList<ValueModel> sectionFields = (ArrayList<ValueModel>) response.body().getData().values().toArray()[i];
                            if (sectionFields != null) {
                                // Fields are appended, so each successful load adds to what
                                // earlier loads stored.
                                contactFormFields.addAll(sectionFields);
                                for (int j = 0; j < sectionFields.size(); j++) {
                                    if (sectionFields.get(j).getFormFieldName() != null &&
                                            !sectionFields.get(j).getFormFieldName().isEmpty() &&
                                            sectionFields.get(j).getFormFieldName().equalsIgnoreCase("accountId")) {
                                        // If several sections hold an accountId field, the last
                                        // one read wins; if none does, the list stays empty.
                                        list = sectionFields.get(j).getValues();
                                    }
                                }
                            }
                        }
                        // Sorts by lowercased value, so "alpha", "Beta", "gamma" keep that order
                        // rather than putting "Beta" first.
                        Collections.sort(list, new Comparator<PickListModel>() {
                            @Override
                            public int compare(PickListModel o1, PickListModel o2) {
                                return o1.getValue().toLowerCase().compareTo(o2.getValue().toLowerCase());
                            }
                        });

                        updateList(list);
                        // Typing the passed account name runs the text watcher, which filters the
                        // freshly loaded list.
                        if (!TextUtils.isEmpty(accountName)) {
                            searchEditText.setText(accountName);
                        }
                    } else {
                        String message;
                        if (null != formResponse && !TextUtils.isEmpty(formResponse.getMessage())) {
                            message = formResponse.getMessage();
                        } else {
                            message = getString(R.string.error_network_request);
                        }
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Fetches the account form to learn the field ids needed to create an account named by the
     * search text, then chains into createAccountAndAddContacts.
     */
    private void prepCreateAccount() {
        showProgress();
        FormRequest request = new FormRequest();
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(PhoneContactSyncWebServices.class).fetchAccountForm(request).enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {

                if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            prepCreateAccount();
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    // On success the progress overlay stays visible on purpose, because
                    // createAccountAndAddContacts does not show its own.
                    FetchFilterResponse formResponse = response.body();
                    if (null != formResponse && formResponse.isSuccess() && formResponse.getData() != null) {
                        ArrayList<ValueModel> values = new ArrayList<>();
                        Map<String, ArrayList<ValueModel>> data = response.body().getData();
                        for (int i = 0; i < data.size(); i++) {
                            ArrayList<ValueModel> sectionFields = (ArrayList<ValueModel>) response.body().getData().values().toArray()[i];
                            if (sectionFields != null) {
                                values.addAll(sectionFields);
                            }
                        }

                        // All sections' fields are merged, so the id lookups search the whole
                        // account form.
                        createAccountAndAddContacts(makeModuleFieldsHashMap(values), convertPhoneContactToHashMap(contactFormFields, contacts));
                    } else {
                        hideProgress();
                        String message;
                        if (null != formResponse && !TextUtils.isEmpty(formResponse.getMessage())) {
                            message = formResponse.getMessage();
                        } else {
                            message = getString(R.string.error_network_request);
                        }
                        showToast(message);
                        // Without an account form, no account can be created, so the screen
                        // closes.
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Opens the detail screen for the given account id.
     */
    private void startAccountDetailActivity(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong(AccountDetailActivity.BUNDLE_KEY_ACCOUNT_ID, id);
        startActivity(AccountDetailActivity.class, bundle);
    }

    /**
     * Builds the new account's fields, keyed by form field id as a string: the name is the current
     * search text, and phone, mobile and email are sent empty. For example, if accountName
     * resolves to 12, the map holds "12" mapped to the typed name.
     */
    private HashMap<String, String> makeModuleFieldsHashMap(ArrayList<ValueModel> fields) {
        HashMap<String, String> params = new HashMap<>();
        String accountName = searchEditText.getText().toString();
        int accountNameId = CommonUtils.formFieldLookUp(fields, "accountName");
        int phoneId = CommonUtils.formFieldLookUp(fields, "phone");
        int mobileId = CommonUtils.formFieldLookUp(fields, "mobile");
        int emailId = CommonUtils.formFieldLookUp(fields, "email");
        // Keys collide if two lookups return the same id; the later put then wins.
        params.put("" + accountNameId, accountName);
        params.put("" + phoneId, "");
        params.put("" + mobileId, "");
        params.put("" + emailId, "");
        return params;
    }

    private void updateList(ArrayList<PickListModel> values) {
        if (values == null) {
            adapter.replaceAll(new ArrayList<PickListModel>());
        } else {
            adapter.replaceAll(values);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns each phone contact into one map, keyed by contact form field id as a string, plus its
     * phoneContactId. handleResponse later uses that phoneContactId to match errors and module ids
     * back to contacts.
     */
    public ArrayList<HashMap<String, String>> convertPhoneContactToHashMap(ArrayList<ValueModel> fields, List<PhoneContactModel> phoneContacts) {
        ArrayList<HashMap<String, String>> valueList = new ArrayList<>();
        int firstNameId = CommonUtils.formFieldLookUp(fields, "firstName");
        int lastNameId = CommonUtils.formFieldLookUp(fields, "lastName");
        int phoneId = CommonUtils.formFieldLookUp(fields, "phone");
        int mobileId = CommonUtils.formFieldLookUp(fields, "mobile");
        int emailId = CommonUtils.formFieldLookUp(fields, "email");
        for (PhoneContactModel phoneContact : phoneContacts) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("" + firstNameId, phoneContact.getFirstName());
            postParams.put("" + lastNameId, phoneContact.getLastName());
            postParams.put("" + mobileId, phoneContact.getMobile());
            postParams.put("" + phoneId, phoneContact.getPhone());
            postParams.put("" + emailId, phoneContact.getEmail());
            // This key is literal rather than a field id; the server echoes it in its error
            // entries and as the key of getModuleIds.
            postParams.put("phoneContactId", phoneContact.getContactId());
            valueList.add(postParams);
        }
        return valueList;
    }
}
