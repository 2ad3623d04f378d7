/*
 * Lets the user pick which contacts are associated with one opportunity and saves that choice.
 * onCreate needs the opportunity id and the ids already associated, and finishes without them;
 * otherwise it binds the views, sets up the list and fetches the candidate contacts, checking
 * those whose ids appear among the associated ones. The Done menu item sends every checked contact
 * id to add and every unchecked one to remove, and on success posts a ContactRefreshEvent on the
 * default EventBus and closes. Both requests follow the same token refresh pattern, which repeats
 * the whole call after a successful refresh.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.shared.adapter.AssociatedContactListAdapter;
import com.beldalix.salezshark.features.shared.events.ContactRefreshEvent;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.AssociatedOpportunityRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExistingContactsActivity extends BaseActivity {

    /**
     * The opportunity id is stored as a string, but both requests run Long.parseLong on it, so it
     * must hold a decimal number.
     */
    public static final String BUNDLE_KEY_ID  = "opportunityID";
    /**
     * String ids of the contacts already associated; they are compared without regard to case
     * against the fetched contact ids.
     */
    public static final String BUNDLE_KEY_ASSOCIATED_IDS = "associatedIds";
    public static final String BUNDLE_KEY_ACCOUNT_NAME = "accountName";

    /**
     * Assigned by ButterKnife.bind; init uses it, so the binding must run before init.
     */
    RecyclerView recyclerView;

    TextView noContactTextView;

    private String opportunityId;
    private AssociatedContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_contacts);
        setToolbar(R.id.toolbar, true, true);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // The opportunity id and the associated ids are both required, and the screen finishes at
        // once if either is missing; the account name is optional.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_ID) && bundle.containsKey(BUNDLE_KEY_ASSOCIATED_IDS)) {
            String title = bundle.getString(BUNDLE_KEY_ACCOUNT_NAME);
            // A missing or empty account name gives an empty title.
            setTitleBar(TextUtils.isEmpty(title) ? "" : title);
            opportunityId = bundle.getString(BUNDLE_KEY_ID);
            ArrayList<String> associatedIds = bundle.getStringArrayList(BUNDLE_KEY_ASSOCIATED_IDS);
            init();
            fetchAssociatedExistingContacts(opportunityId, associatedIds);
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.existing_contacts, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_done is handled here; every other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_done:
                handleDoneClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleDoneClick() {
        // Sends the current checkbox state as an association change; a retry after a token refresh
        // calls this method again, so the request is rebuilt from the adapter as it is at that
        // moment.
        showProgress();
        if(adapter.getContacts() != null) {
            AssociatedOpportunityRequest changeAssociateRequest = new AssociatedOpportunityRequest();
            changeAssociateRequest.setUserId(PreferenceUtils.getUserId());
            changeAssociateRequest.setAssociatedModule("opportunity");
            changeAssociateRequest.setSourceModule("contact");
            // Each contact falls into exactly one list: with id 5 checked and id 8 unchecked, the
            // add list is [5] and the remove list is [8].
            changeAssociateRequest.setAddAssociationId(getAssociatedId(adapter.getContacts(), true));
            changeAssociateRequest.setRemoveAssociationId(getAssociatedId(adapter.getContacts(), false));
            // Long.parseLong throws NumberFormatException when the id is not a decimal number.
            changeAssociateRequest.setAssociationId(Long.parseLong(opportunityId));
            SharedWebServices service = RequestController.createService(SharedWebServices.class);
            service.associateWithOpportunity(changeAssociateRequest).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(retrofit2.Call<BaseResponse> call, Response<BaseResponse> response) {
                    boolean tokenRegenerated = RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                        @Override
                        public void done(RefreshTokenResponse refreshTokenResponse) {
                            hideProgress();
                            if(refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                                handleDoneClick();
                            }
                            else {
                                startActivityClearTop(SignInEmailActivity.class);
                                showToast(getString(R.string.error_someone_logged));
                            }
                        }
                    });
                    if(!tokenRegenerated) {
                        // Progress is hidden here for both outcomes of a response that did not
                        // start a refresh.
                        hideProgress();
                        BaseResponse associateResponse = response.body();
                        if (associateResponse != null && associateResponse.isSuccess()) {
                            showToast(associateResponse.getMessage());
                            // Subscribers to ContactRefreshEvent are told of the change before
                            // this screen closes.
                            EventBus.getDefault().post(new ContactRefreshEvent());
                            finish();
                        }
                        else {
                            // The server's message is used when there is one; a null body or an
                            // empty message falls back to the generic network error text, and the
                            // screen stays open.
                            String message = associateResponse != null && !TextUtils.isEmpty(associateResponse.getMessage())
                                    ? associateResponse.getMessage() : getString(R.string.error_network_request);
                            showToast(message);
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                    hideProgress();
                    showToast(getString(R.string.error_network_request));
                }
            });
        }
    }

    /**
     * Walks the contacts once, splits their ids by checked state and returns only the half that
     * was asked for; an id whose default value is not a decimal number makes Long.valueOf throw.
     */
    private ArrayList<Long> getAssociatedId(ArrayList<ContactModel> contacts, boolean isOnlyAssociated) {
        ArrayList<Long> associateId = new ArrayList<>();
        ArrayList<Long> unAssociateId = new ArrayList<>();
        for (ContactModel contact : contacts) {
            if (contact.isChecked()) {
                associateId.add(Long.valueOf(contact.getId().getDefaultValue()));
            }
            else {
                unAssociateId.add(Long.valueOf(contact.getId().getDefaultValue()));
            }
        }
        return isOnlyAssociated?associateId:unAssociateId;
    }

    /**
     * Loads the opportunity's candidate contacts; the arguments are final so the retry after a
     * token refresh resends with the same values.
     */
    private void fetchAssociatedExistingContacts(final String id, final ArrayList<String> associatedId) {
        showProgress();
        AssociatedOpportunityRequest request = new AssociatedOpportunityRequest();
        request.setAssociationId(Long.parseLong(id));
        request.setAssociatedModule("opportunity");
        request.setUserId(PreferenceUtils.getUserId());

        SharedWebServices service = RequestController.createService(SharedWebServices.class);
        service.fetchExistingContacts(request).enqueue(new Callback<ContactResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ContactResponse> call, Response<ContactResponse> response) {
                boolean tokenRegenerated = RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if(refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchAssociatedExistingContacts(id, associatedId);
                        }
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                });
                if(!tokenRegenerated) {
                    hideProgress();
                    ContactResponse contactResponse = response.body();
                    // Needs a successful body with data and at least one contact; an empty list
                    // takes the error branch, so the screen closes instead of showing the empty
                    // view.
                    if (contactResponse != null
                            && contactResponse.isSuccess()
                            && contactResponse.getData() != null
                            && contactResponse.getData().getContacts().size() > 0) {
                        // The converted models are checked against the associated ids before they
                        // are shown.
                        ArrayList<ContactModel> contactModels = ContactUtils.convertToContactModel(contactResponse.getData().getContacts());
                        updateList(selectedContacts(contactModels, associatedId));
                    }
                    else {
                        String errorMessage = contactResponse != null && !TextUtils.isEmpty(contactResponse.getMessage())
                                ? contactResponse.getMessage() : getString(R.string.error_network_request);
                        showToast(errorMessage);
                        // A failed or empty fetch closes the screen after the toast.
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ContactResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
                // A network failure also shows the toast and closes the screen.
                finish();
            }
        });
    }

    /**
     * A null list is shown as empty; which view is shown depends on the adapter's count after the
     * replacement.
     */
    private void updateList(ArrayList<ContactModel> contacts) {
        if(contacts == null) {
            adapter.replaceAll(new ArrayList<ContactModel>());
        }
        else {
            adapter.replaceAll(contacts);
        }
        adapter.notifyDataSetChanged();
        if(adapter.getItemCount() == 0) {
            showEmptyContacts();
        }
        else {
            hideEmptyContacts();
        }
    }

    private void showEmptyContacts() {
        recyclerView.setVisibility(View.GONE);
        noContactTextView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyContacts() {
        recyclerView.setVisibility(View.VISIBLE);
        noContactTextView.setVisibility(View.GONE);
    }

    private void init(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AssociatedContactListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Checks each contact whose id matches any associated id, ignoring case, so an associated "12"
     * checks the contact with id "12". It only ever sets checked, never clears it, and returns the
     * same list it changed; the work grows with the number of contacts times the number of ids.
     */
    private ArrayList<ContactModel> selectedContacts(ArrayList<ContactModel> contactArray, ArrayList<String> associatedIds) {
        for (ContactModel contact : contactArray) {
            for (String id : associatedIds) {
                if(id.equalsIgnoreCase(contact.getId().getDefaultValue())) {
                    contact.setChecked(true);
                }
            }
        }
        return contactArray;
    }

}
