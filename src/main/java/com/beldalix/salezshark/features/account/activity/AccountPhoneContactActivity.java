/*
 * Lets the user pick device phone contacts and create them as contacts under one account on the
 * server. The screen receives an account id and a JSON list of contacts as extras, shows the
 * contacts in a list where tapping a row toggles its selection, and fetches the contact form
 * fields. Choosing add turns the selected contacts into maps keyed by those form field ids and
 * posts them with saveContact. The response updates each contact's sync status in ContactTable and
 * posts a ContactCreatedEvent before the screen closes. Both requests follow the same pattern: a
 * token refresh either retries the same call or sends the user to sign-in.
 */
package com.beldalix.salezshark.features.account.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.account.adapter.AccountPhoneContactsAdapter;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.events.ContactCreatedEvent;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.phonesync.CreateOrUpdateAccountRequest;
import com.beldalix.salezshark.network.request.phonesync.FormRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.phonesync.CreateOrUpdateAccountResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.PhoneContactSyncWebServices;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the target account id, the adapter that owns the displayed contacts and their selection
 * flags, and the form fields that a save request is built from.
 */
public class AccountPhoneContactActivity extends ValidateBaseActivity {

    public static final String BUNDLE_KEY_CONTACTS = "contacts";
    public static final String BUNDLE_KEY_ACCOUNT_ID = "accountId";
    private long accountId;
    private AccountPhoneContactsAdapter adapter;
    /**
     * Filled by preCreateContact with the fields from every list in the form response; while it is
     * empty no save can be built, and the add action fetches again instead.
     */
    private ArrayList<ValueModel> contactFormFields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_phone_contact);

        ButterKnife.bind(this);

        setToolbar(R.id.toolbar, true, true);

        Bundle bundle = getIntent().getExtras();

        // Both extras are required; if either is missing, the screen closes before any views are
        // set up or any request is sent.
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_ACCOUNT_ID)
                || !bundle.containsKey(BUNDLE_KEY_CONTACTS)) {
            finish();
            return;
        }

        accountId = bundle.getLong(BUNDLE_KEY_ACCOUNT_ID);

        // The contacts arrive as a JSON string in the extras and are parsed back into models here.
        List<PhoneContactModel> contactModels = AppUtils.getList(PhoneContactModel[].class, bundle.getString(BUNDLE_KEY_CONTACTS));

        // init must run before updateList, because updateList uses the adapter that init creates.
        init();

        updateList(contactModels);

        preCreateContact();
    }

    private void init() {
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_account_phone_contacts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AccountPhoneContactsAdapter(this);

        recyclerView.setAdapter(adapter);

        // Tapping a row flips that contact's selected flag and redraws only that row;
        // getSelectedContacts later reads these flags.
        adapter.setListener(new AccountPhoneContactsAdapter.OnPhoneClickListener() {
            @Override
            public void onClick(AccountPhoneContactsAdapter adapter, int pos) {
                PhoneContactModel item = adapter.getItem(pos);
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(pos);
            }
        });
    }

    private void preCreateContact() {
        showProgress();
        FormRequest request = new FormRequest();
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(PhoneContactSyncWebServices.class)
                .fetchContactForm(request)
                .enqueue(new Callback<FetchFilterResponse>() {
                    @Override
                    public void onResponse(Call<FetchFilterResponse> call,
                                           Response<FetchFilterResponse> response) {
                        // When refreshToken returns true, it has taken over this response. Its
                        // listener then retries the form fetch after a successful refresh or sends
                        // the user to sign-in, and the rest of this method is skipped.
                        if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshResponse) {
                                hideProgress();
                                if (refreshResponse != null && refreshResponse.isSuccess()) {
                                    preCreateContact();
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                }
                            }
                        }))
                            return;
                        hideProgress();
                        FetchFilterResponse filterResponse = response.body();
                        if (filterResponse != null && filterResponse.isSuccess()
                                && filterResponse.getData() != null) {
                            // Cleared first so that a repeated fetch does not leave duplicate
                            // fields behind.
                            contactFormFields.clear();
                            for (int i = 0; i < filterResponse.getData().size(); i++) {
                                // Each map value is cast to a list of fields, and all the lists
                                // are flattened into one, following the map's value iteration
                                // order; toArray is rebuilt on every pass of the loop.
                                ArrayList<ValueModel> formFields = (ArrayList<ValueModel>) filterResponse.getData().values().toArray()[i];
                                contactFormFields.addAll(formFields);
                            }
                        } else
                            showToast(filterResponse != null && !TextUtils.isEmpty(filterResponse.getMessage())
                                    ? filterResponse.getMessage() : getString(R.string.error_network_request));

                    }

                    @Override
                    public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.account_phone_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_add) {
            if (PermissionUtils.hasContactSubModulePermission(this, "Create Contact", true)) {
                // Saving needs the form fields and at least one selected contact. Without the
                // form fields they are fetched again instead.
                if (contactFormFields.isEmpty()) {
                    preCreateContact();
                } else if(adapter.getSelectedContacts().size() > 0) {
                    // The request is built only from the contacts selected at tap time, mapped
                    // onto the loaded form field ids.
                    saveContact(accountId, convertPhoneContactToHashMap(contactFormFields, adapter.getSelectedContacts()));
                } else {
                    showToast(getString(R.string.error_select_contact_to_add));
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the field maps for the given account id. moduleId and params are final so that the
     * refresh listener can resend exactly the same request.
     */
    private void saveContact(final long moduleId, final ArrayList<HashMap<String, String>> params) {

        showProgress();

        CreateOrUpdateAccountRequest request = new CreateOrUpdateAccountRequest();
        request.setModuleId(moduleId);
        request.setValuesList(params);
        request.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(PhoneContactSyncWebServices.class)
                .saveOrUpdateAccount(request)
                .enqueue(new Callback<CreateOrUpdateAccountResponse>() {
                    @Override
                    public void onResponse(Call<CreateOrUpdateAccountResponse> call, Response<CreateOrUpdateAccountResponse> response) {

                        // Same refresh pattern as the form fetch: the listener resends this save
                        // or goes to sign-in, and the response handling below is skipped.
                        if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshResponse) {
                                hideProgress();
                                if (refreshResponse != null && refreshResponse.isSuccess()) {
                                    saveContact(moduleId, params);
                                } else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                }
                            }
                        }))
                            return;

                        hideProgress();
                        CreateOrUpdateAccountResponse accountResponse = response.body();

                        if (accountResponse != null && accountResponse.isSuccess()) {
                            ToastUtils.showTopToast(AccountPhoneContactActivity.this, accountResponse.getMessage());
                            // moduleIds is keyed by phone contact id. Every selected contact is
                            // marked SYNCED with module detail JSON built from its returned id.
                            HashMap<String, Integer> moduleIdsHashMap = accountResponse.getData().getModuleIds();

                            ArrayList<PhoneContactModel> selectedContactModels = adapter.getSelectedContacts();

                            for (PhoneContactModel model : selectedContactModels){
                                model.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
                                model.setModuleType("contact");
                                model.setJson(CommonUtils.createModuleDetailJson(
                                        moduleIdsHashMap.get(model.getContactId()), PermissionUtils.Permission.R));
                            }

                            // Stores the new sync state locally before notifying listeners; the
                            // true flag on the event marks that every contact was created.
                            ContactTable.updateContacts(AccountPhoneContactActivity.this, selectedContactModels);

                            EventBus.getDefault().post(new ContactCreatedEvent(true));
                            finish();
                        } else if(accountResponse != null){

                            // Partial success. A contact whose phoneContactId matches an error
                            // entry, ignoring case, gets ERROR and that error map as its JSON.
                            // Every other selected contact is marked synced, as in the
                            // full-success branch. The screen then closes.
                            if (accountResponse.getData() != null && accountResponse.getData().getErrors() != null) {
                                ArrayList<HashMap<String, String>> errors = accountResponse.getData().getErrors();
                                HashMap<String, Integer> moduleIdsHashMap = accountResponse.getData().getModuleIds();

                                ArrayList<PhoneContactModel> selectedContactModels = adapter.getSelectedContacts();

                                for (PhoneContactModel model : selectedContactModels){
                                    boolean hasError = false;
                                    for(HashMap<String, String> error : errors) {
                                        // Error entries are matched on their phoneContactId value,
                                        // the same key that convertPhoneContactToHashMap put into
                                        // each request map.
                                        if (error.get("phoneContactId")
                                                .equalsIgnoreCase(model.getContactId())) {
                                            model.setSyncStatus(PhoneContactModel.SyncStatus.ERROR);
                                            // The whole error map is kept as the contact's JSON,
                                            // so the stored record carries the server's error
                                            // details.
                                            model.setJson(new Gson().toJson(error));
                                            hasError = true;
                                            break;
                                        }
                                    }
                                    if(!hasError) {
                                        model.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
                                        model.setModuleType("contact");
                                        model.setJson(CommonUtils.createModuleDetailJson(
                                                moduleIdsHashMap.get(model.getContactId()), PermissionUtils.Permission.R));
                                    }
                                }

                                ContactTable.updateContacts(AccountPhoneContactActivity.this, selectedContactModels);

                                ToastUtils.showTopToast(AccountPhoneContactActivity.this, accountResponse.getMessage());

                                // The false flag tells listeners the outcome was not a full
                                // success, even though some contacts may have been synced.
                                EventBus.getDefault().post(new ContactCreatedEvent(false));

                                finish();
                            } else {
                                // When there is no error list, only the message is shown; no
                                // contact is updated and the screen stays open for another
                                // attempt.
                                showToast(!TextUtils.isEmpty(accountResponse.getMessage())
                                        ? accountResponse.getMessage() : getString(R.string.error_network_request));
                            }
                        } else {
                            // A response with no body at all gets the generic network error.
                            showToast(getString(R.string.error_network_request));
                        }
                    }

                    @Override
                    public void onFailure(Call<CreateOrUpdateAccountResponse> call, Throwable t) {
                        // Listeners also receive false on a network failure, while the screen
                        // stays open with the selection intact.
                        EventBus.getDefault().post(new ContactCreatedEvent(false));
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                    }
                });
    }

    /**
     * Builds one map per contact, keyed by the server's form field ids turned into strings, plus
     * "phoneContactId". With firstName id 12 and email id 15, a contact gives "12"→first name and
     * "15"→email.
     */
    public ArrayList<HashMap<String, String>> convertPhoneContactToHashMap(ArrayList<ValueModel> contactFormFields,  List<PhoneContactModel> contactModels){
        ArrayList<HashMap<String, String>> valueList = new ArrayList<>();
        // Each form field id is looked up once, before the loop, and reused for every contact.
        int formFieldFirstNameId = CommonUtils.formFieldLookUp(contactFormFields, "firstName");
        int formFieldLastNameId = CommonUtils.formFieldLookUp(contactFormFields, "lastName");
        int formFieldPhoneId = CommonUtils.formFieldLookUp(contactFormFields, "phone");
        int formFieldMobileId = CommonUtils.formFieldLookUp(contactFormFields, "mobile");
        int formFieldEmailId = CommonUtils.formFieldLookUp(contactFormFields, "email");

        for(PhoneContactModel contactModel : contactModels){
            HashMap<String, String> phoneContactMap = new HashMap<>();
            phoneContactMap.put(String.valueOf(formFieldFirstNameId), contactModel.getFirstName());
            phoneContactMap.put(String.valueOf(formFieldLastNameId), contactModel.getLastName());
            // If two lookups return the same id, the later put wins; mobile is put before phone,
            // so phone would overwrite it, and email would overwrite both.
            phoneContactMap.put(String.valueOf(formFieldMobileId), contactModel.getMobile());
            phoneContactMap.put(String.valueOf(formFieldPhoneId), contactModel.getPhone());
            phoneContactMap.put(String.valueOf(formFieldEmailId), contactModel.getEmail());
            // This key ties each request map to its device contact; saveContact uses it to match
            // moduleIds and error entries.
            phoneContactMap.put("phoneContactId", contactModel.getContactId());

            valueList.add(phoneContactMap);
        }

        return valueList;
    }

    /**
     * Replaces the adapter's items and redraws the whole list, not single rows.
     */
    private void updateList(List<PhoneContactModel> contactModels) {
        adapter.replaceAll(contactModels);
        adapter.notifyDataSetChanged();
    }
}
