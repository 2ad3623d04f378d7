/*
 * Shows an account form prefilled with a name and creates that account, together with a list of
 * phone contacts, on the server. The contacts arrive as a JSON array in the intent extras.
 * onCreate starts a chain: prepCreateAccount loads the account form's field definitions into
 * accountFormFields, then calls prepCreateContact, which loads the contact form's fields into
 * contactFormFields. When the add button is pressed, formFieldLookUp maps field names to CRM field
 * ids, and saveContact sends the account values and one map per contact. The reply sets each
 * contact's sync status in ContactTable, posts a ContactCreatedEvent and returns to
 * PhoneContactsActivity.
 */
package com.beldalix.salezshark.features.phonesync.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.ContactTable;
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
import com.beldalix.salezshark.utils.LocationPickerUtil;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateAccountWithPhoneContactActivity extends ValidateBaseActivity {
	/**
	 * Both extras must be present, or onCreate loads nothing; this one holds a JSON array that
	 * AppUtils.getList parses into PhoneContactModel objects.
	 */
	public static final String BUNDLE_KEY_PHONE_CONTACTS = "phoneContacts";
	public static final String BUNDLE_KEY_ENTERED_NAME = "enteredName";

	EditText accountNameEditText;
	EditText mobileEditText;
	EditText phoneEditText;
	EditText emailEditText;

	private List<PhoneContactModel> contacts;
	/**
	 * Each fetched form section is appended here, and nothing clears the list. formFieldLookUp
	 * returns the first match by name, so repeated entries leave the resolved ids unchanged.
	 */
	private ArrayList<ValueModel> contactFormFields = new ArrayList<ValueModel>();
	private ArrayList<ValueModel> accountFormFields = new ArrayList<ValueModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account_with_phone_contact);
		ButterKnife.bind(this);
		setToolbar(R.id.toolbar, true, true);
		Bundle bundle = getIntent().getExtras();

		// If either extra is missing, contacts stays null and neither form is fetched.
		if (bundle != null && bundle.containsKey(BUNDLE_KEY_PHONE_CONTACTS) && bundle.containsKey(BUNDLE_KEY_ENTERED_NAME)) {
			contacts = AppUtils.getList(PhoneContactModel[].class, bundle.getString(BUNDLE_KEY_PHONE_CONTACTS));
			accountNameEditText.setText(bundle.getString(BUNDLE_KEY_ENTERED_NAME));
			prepCreateAccount();

		}
	}

	/**
	 * Keys are CRM field ids written as strings. A name that is not found gives key "-1", so
	 * missing fields share one key and the last put wins: with phone and email both missing, "-1"
	 * ends up holding the email text.
	 */
	private HashMap<String, String> makeModuleFieldsHashMap(ArrayList<ValueModel> formFields) {
		HashMap<String, String> map = new HashMap<String, String>();
		String accountName, mobile, phone, email;
		int accountNameFieldId, phoneFieldId, mobileFieldId, emailFieldId;
		accountName = accountNameEditText.getText().toString();
		mobile = mobileEditText.getText().toString();
		phone = phoneEditText.getText().toString();
		email = emailEditText.getText().toString();

		accountNameFieldId = formFieldLookUp(formFields, "accountName");
		phoneFieldId = formFieldLookUp(formFields, "phone");
		mobileFieldId = formFieldLookUp(formFields, "mobile");
		emailFieldId = formFieldLookUp(formFields, "email");

		map.put(String.valueOf(accountNameFieldId), accountName);
		map.put(String.valueOf(phoneFieldId), phone);
		map.put(String.valueOf(mobileFieldId), mobile);
		map.put(String.valueOf(emailFieldId), email);
		return map;
	}

	/**
	 * The progress shown here stays up through the chained contact-form fetch, which is the call
	 * that hides it on success.
	 */
	private void prepCreateAccount() {

		showProgress();

		FormRequest request = new FormRequest();
		request.setUserId(PreferenceUtils.getUserId());

		RequestController.createService(PhoneContactSyncWebServices.class).fetchAccountForm(request)
				.enqueue(new Callback<FetchFilterResponse>() {
					@Override
					public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> rawResponse) {
						// When refreshToken returns true, the listener handles the reply instead
						// of this body: a successful refresh repeats the same request, and a
						// failed one sends the user to sign-in with a clear-top start.
						if (!RefreshTokenUtils.refreshToken(rawResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
							@Override
							public void done(RefreshTokenResponse response) {
								hideProgress();
								if (response != null && response.isSuccess()) {
									prepCreateAccount();
								} else {
									startActivityClearTop(SignInEmailActivity.class);
									showToast(getString(R.string.error_someone_logged));
								}
							}
						})) {

							FetchFilterResponse fetchFilterResponse = rawResponse.body();
							ArrayList<ValueModel> sectionFields = null;
							if (fetchFilterResponse != null && fetchFilterResponse.isSuccess() && fetchFilterResponse.getData() != null) {
								for (int i = 0; i < fetchFilterResponse.getData().size(); i++) {
									// Takes the i-th value of the data map in its iteration order
									// and casts it to the section's field list; null sections are
									// skipped.
									sectionFields = (ArrayList<ValueModel>) fetchFilterResponse.getData().values().toArray()[i];
									if (sectionFields != null) {
										accountFormFields.addAll(sectionFields);
									}
								}
								// The contact form is fetched only after the account form
								// succeeds, so both field lists are filled in this order.
								prepCreateContact();

							} else {
								hideProgress();
								showToast((fetchFilterResponse != null && !TextUtils.isEmpty(fetchFilterResponse.getMessage())) ? fetchFilterResponse.getMessage() : getString(R.string.error_network_request));
								// A failed or rejected account form closes the screen, whereas a
								// failed contact form keeps it open.
								finish();
							}
						}
					}

					@Override
					public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
						// On transport failure the screen stays open with accountFormFields left
						// empty, and the contact form is not fetched.
						hideProgress();
						showToast(getString(R.string.error_network_request));
					}
				});
	}

	/**
	 * Does not show progress itself; prepCreateAccount and onClick show it before calling.
	 */
	private void prepCreateContact() {

		FormRequest request = new FormRequest();
		request.setUserId(PreferenceUtils.getUserId());

		RequestController.createService(PhoneContactSyncWebServices.class).fetchContactForm(request).enqueue(new Callback<FetchFilterResponse>() {
			@Override
			public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> rawResponse) {
				if (!RefreshTokenUtils.refreshToken(rawResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
					@Override
					public void done(RefreshTokenResponse response) {
						hideProgress();
						if (response != null && response.isSuccess()) {
							prepCreateContact();
						} else {
							startActivityClearTop(SignInEmailActivity.class);
							showToast(getString(R.string.error_someone_logged));
						}
					}
				})) {
					// Ends the progress opened by prepCreateAccount or by the add-button click.
					hideProgress();
					FetchFilterResponse fetchFilterResponse = rawResponse.body();
					ArrayList<ValueModel> sectionFields = null;
					if (fetchFilterResponse != null && fetchFilterResponse.isSuccess() && fetchFilterResponse.getData() != null) {
						for (int i = 0; i < fetchFilterResponse.getData().size(); i++) {
							sectionFields = (ArrayList<ValueModel>) fetchFilterResponse.getData().values().toArray()[i];
							if (sectionFields != null) {
								contactFormFields.addAll(sectionFields);
							}
						}
					} else {
						// The screen stays open with contactFormFields empty, so the next
						// add-button click fetches this form again instead of saving.
						showToast((fetchFilterResponse != null && !TextUtils.isEmpty(fetchFilterResponse.getMessage())) ? fetchFilterResponse.getMessage() : getString(R.string.error_network_request));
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
	 * The arguments are final so that, after a token refresh, the retry resends exactly the same
	 * values.
	 */
	private void saveContact(final HashMap<String, String> modulesFields, final ArrayList<HashMap<String, String>> params) {
		showProgress();
		CreateOrUpdateAccountRequest request = new CreateOrUpdateAccountRequest();
		request.setModuleFields(modulesFields);
		request.setValuesList(params);
		request.setUserId(PreferenceUtils.getUserId());

		RequestController.createService(PhoneContactSyncWebServices.class).saveOrUpdateAccount(request).enqueue(new Callback<CreateOrUpdateAccountResponse>() {
			@Override
			public void onResponse(Call<CreateOrUpdateAccountResponse> call, Response<CreateOrUpdateAccountResponse> rawResponse) {
				if (!RefreshTokenUtils.refreshToken(rawResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
					@Override
					public void done(RefreshTokenResponse response) {
						hideProgress();
						if (response != null && response.isSuccess()) {
							saveContact(modulesFields, params);
						} else {
							startActivityClearTop(SignInEmailActivity.class);
							showToast(getString(R.string.error_someone_logged));
						}
					}
				})) {
					hideProgress();
					CreateOrUpdateAccountResponse response = rawResponse.body();
					if (response != null && response.isSuccess()) {
						ToastUtils.showTopToast(CreateAccountWithPhoneContactActivity.this, response.getMessage());
						// Maps each phone contact id to the server's module id, which goes into
						// the stored detail JSON with read permission.
						HashMap<String, Integer> ids = response.getData().getModuleIds();
						PhoneContactModel contactModel;
						for (int i = 0; i < contacts.size(); i++) {
							contactModel = contacts.get(i);
							// Contacts in a fully successful save are stored as synced with
							// module type "contact".
							contactModel.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
							contactModel.setModuleType("contact");
							contactModel.setJson(CommonUtils.createModuleDetailJson(ids.get(contactModel.getContactId()), PermissionUtils.Permission.R));
						}
						ContactTable.updateContacts(CreateAccountWithPhoneContactActivity.this, contacts);
						EventBus.getDefault().post(new ContactCreatedEvent(true));
					} else if (response != null && response.getData() != null && response.getData().getErrors() != null
							&& response.getData().getModuleIds() != null) {
						ArrayList<HashMap<String, String>> errors = response.getData().getErrors();
						HashMap<String, Integer> ids = response.getData().getModuleIds();
						PhoneContactModel contactModel;
						for (int i = 0; i < contacts.size(); i++) {
							boolean found = false;
							contactModel = contacts.get(i);
							for (HashMap<String, String> error : errors) {
								// Ids are compared case-insensitively. Example: with three
								// contacts and one error whose phoneContactId is "12", contact 12
								// becomes ERROR and stores the error map as JSON, and the other
								// two become SYNCED.
								if (error.get("phoneContactId").equalsIgnoreCase(contactModel.getContactId())) {
									contactModel.setSyncStatus(PhoneContactModel.SyncStatus.ERROR);
									contactModel.setJson(new Gson().toJson(error));
									found = true;
									break;
								}
							}

							if (!found) {
								contactModel.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
								contactModel.setModuleType("contact");
								contactModel.setJson(CommonUtils.createModuleDetailJson(ids.get(contactModel.getContactId()), PermissionUtils.Permission.R));
							}
						}

						ContactTable.updateContacts(CreateAccountWithPhoneContactActivity.this, contacts);
						ToastUtils.showTopToast(CreateAccountWithPhoneContactActivity.this, response.getMessage());
						// false marks a save in which some contacts failed, while true is posted
						// only when all of them succeeded.
						EventBus.getDefault().post(new ContactCreatedEvent(false));
					} else {
						showToast((response != null && !TextUtils.isEmpty(response.getMessage())) ? response.getMessage() : getString(R.string.error_network_request));
						// Returning here skips the navigation below, so the user stays on the form
						// and can press add again.
						return;
					}
					// Reached after either success branch, once the contacts have been written to
					// ContactTable.
					startPhoneActivityAndFinish();

				}
			}

			@Override
			public void onFailure(Call<CreateOrUpdateAccountResponse> call, Throwable t) {
				// A transport failure posts the same false event as a partial save, but leaves the
				// screen open.
				EventBus.getDefault().post(new ContactCreatedEvent(false));
				hideProgress();
				showToast(getString(R.string.error_network_request));
			}
		});
	}

	private void startPhoneActivityAndFinish() {
		finish();
		Intent intent = new Intent(this, PhoneContactsActivity.class);
		// With CLEAR_TOP, an existing PhoneContactsActivity in the task is brought forward and the
		// activities above it are removed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Builds one map per contact, keyed by contact-form field ids, and adds the contact's
	 * phoneContactId so the server can report errors per contact.
	 */
	public ArrayList<HashMap<String, String>> convertPhoneContactToHashMap(ArrayList<ValueModel> formFields, List<PhoneContactModel> contactModels) {

		ArrayList<HashMap<String, String>> phoneContactList = new ArrayList<HashMap<String, String>>();
		int firstNameFieldId, lastNameFieldId, phoneFieldId, mobileFieldId, emailFieldId;
		firstNameFieldId = formFieldLookUp(formFields, "firstName");
		lastNameFieldId = formFieldLookUp(formFields, "lastName");
		phoneFieldId = formFieldLookUp(formFields, "phone");
		mobileFieldId = formFieldLookUp(formFields, "mobile");
		emailFieldId = formFieldLookUp(formFields, "email");

		for (int i = 0; i < contactModels.size(); i++) {
			PhoneContactModel model = contactModels.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(String.valueOf(firstNameFieldId), model.getFirstName());
			map.put(String.valueOf(lastNameFieldId), model.getLastName());
			map.put(String.valueOf(mobileFieldId), model.getMobile());
			map.put(String.valueOf(phoneFieldId), model.getPhone());
			map.put(String.valueOf(emailFieldId), model.getEmail());
			map.put("phoneContactId", model.getContactId());
			phoneContactList.add(map);
		}
		return phoneContactList;
	}

	/**
	 * Returns the CRM id of the first field whose name matches case-insensitively, and -1 if none
	 * matches or the lookup value is blank. Example: for fields ("FirstName", 101) and ("email",
	 * 105), "firstname" gives 101 and "mobile" gives -1.
	 */
	public int formFieldLookUp(ArrayList<ValueModel> formFields, String lookUpValue) {
		for (int i = 0; i < formFields.size(); i++) {
			if (!TextUtils.isEmpty(formFields.get(i).getFormFieldName()) && !TextUtils.isEmpty(lookUpValue)) {
				if (formFields.get(i).getFormFieldName().equalsIgnoreCase(lookUpValue))
					return formFields.get(i).getCrmFieldId();
			}
		}

		return -1;
	}

	/**
	 * The view binding attaches this handler to both the search icon and the add button.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.iv_search) {
			showProgress();
			// The progress is hidden after 2000 ms whether or not a place has been picked.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideProgress();
				}
			}, 2000);
			LocationPickerUtil.add(getSupportFragmentManager(), new LocationPickerUtil.OnPlaceSelected() {
				@Override
				public void foundLocation(Place place) {
					// The chosen place's name replaces whatever account name was typed.
					accountNameEditText.setText(place.getName().toString());
				}
			});
		} else if (v.getId() == R.id.btn_add_account) {
			// Field ids are resolved at click time. Without the contact form fields (their fetch
			// failed) the form is fetched again instead of saving under id -1.
			if (contactFormFields.isEmpty()) {
				showProgress();
				prepCreateContact();
			} else {
				saveContact(makeModuleFieldsHashMap(accountFormFields), convertPhoneContactToHashMap(contactFormFields, contacts));
			}
		}
	}
}
