/*
 * Shows the contacts linked to another record and opens a contact's detail screen when a row is
 * tapped. onCreate binds the views and builds the adapter through init, then fills the list from
 * the extras. A JSON array of contacts is shown directly, and an id with a module type is instead
 * fetched from the server. Server replies first pass through the token-refresh check. If a refresh
 * happens, the fetch repeats on success or leaves for sign-in on failure. Every result goes
 * through updateContactList, which switches between the list and the empty-state text.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.contact.activity.ContactDetailActivity;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.shared.adapter.AssociatedContactAdapter;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.contact.AssociatedContactRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.retrofit.ContactWebServices;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AssociatedContactActivity extends BaseActivity {

    /**
     * Intent extra keys. When both JSON and id/module are present, the JSON list wins and no
     * request is made.
     */
    public static final String BUNDLE_KEY_JSON = "json";
    public static final String BUNDLE_KEY_ID = "id";
    public static final String BUNDLE_KEY_MODULE = "type";
    public static final String BUNDLE_KEY_NAME = "name";

    @BindView(R.id.contact_associated_recycler)
    RecyclerView contactRecyclerView;
    @BindView(R.id.tv_no_contacts)
    TextView noContactTextView;

    private AssociatedContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associated_contact);
        setToolbar(R.id.toolbar, true, true);
        setTitleBar("");

        // Must run before init, because init sets the layout manager and adapter on
        // contactRecyclerView.
        ButterKnife.bind(this);

        // The adapter must exist before either loading path below, since both end in
        // adapter.replaceAll.
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_NAME)) {
            setTitleBar(bundle.getString(BUNDLE_KEY_NAME));
        }
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_JSON)) {
            String json = bundle.getString(BUNDLE_KEY_JSON);
            // The anonymous TypeToken subclass keeps the generic type ArrayList<ContactModel>, so
            // Gson builds ContactModel elements rather than plain maps.
            Type listType = new TypeToken<ArrayList<ContactModel>>() {
            }.getType();
            // Gson returns null for a null or empty string, and updateContactList treats that as
            // an empty list.
            ArrayList<ContactModel> contacts = new Gson().fromJson(json, listType);
            updateContactList(contacts);
        } else if (bundle != null && bundle.containsKey(BUNDLE_KEY_ID) && bundle.containsKey(BUNDLE_KEY_MODULE)) {
            String id = bundle.getString(BUNDLE_KEY_ID);
            String type = bundle.getString(BUNDLE_KEY_MODULE);
            fetchAssociatedContacts(id, type);
        }

    }

    /**
     * Parses the id before any request. For example, "42" gives 42 and goes on, while "abc" or a
     * null id throws NumberFormatException and becomes -1.
     */
    private void fetchAssociatedContacts(final String moduleId, final String moduleType) {
        int associationId;
        try {
            associationId = Integer.parseInt(moduleId);
        } catch (NumberFormatException exception) {
            LogUtils.printStackTrace(exception);
            associationId = -1;
        }

        // Both a failed parse and a negative id such as "-3" end here with an empty adapter and no
        // network call. An id of 0 still goes on to the request.
        if (associationId < 0) {
            adapter.replaceAll(new ArrayList<ContactModel>());
            return;
        }

        // Each path below hides this progress again: the refresh listener, the normal response and
        // the failure.
        showProgress();

        AssociatedContactRequest request = new AssociatedContactRequest();
        request.setAssociationId(associationId);
        request.setAssociatedModule(moduleType);
        request.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(ContactWebServices.class)
                .fetchAssociatedContacts(request)
                .enqueue(new Callback<ContactResponse>() {
                    @Override
                    public void onResponse(Call<ContactResponse> call, Response<ContactResponse> retrofitResponse) {

                        // When refreshToken returns true, this reply is dropped and the listener
                        // decides what happens. On success, the whole fetch runs again with the
                        // same id and module (showing progress again), and otherwise the user is
                        // sent to sign-in.
                        if (RefreshTokenUtils.refreshToken(retrofitResponse.raw(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                } else {
                                    fetchAssociatedContacts(moduleId, moduleType);
                                }
                            }
                        })) {
                            return;
                        }

                        hideProgress();

                        ContactResponse response = retrofitResponse.body();

                        // A missing body or an unsuccessful flag shows the server's message, or
                        // the generic network text when that message is empty, and then closes the
                        // screen.
                        if (response == null || !response.isSuccess()) {
                            String message = (response == null || TextUtils.isEmpty(response.getMessage()))
                                    ? getString(R.string.error_network_request) : response.getMessage();
                            showToast(message);
                            finish();
                            return;
                        }

                        // With no data or zero contacts, the empty-state text is shown instead of
                        // closing the screen.
                        if (response.getData() == null || response.getData().getContacts().size() <= 0) {
                            updateContactList(new ArrayList<ContactModel>());
                            return;
                        }
                        updateContactList(ContactUtils.convertToContactModel(response.getData().getContacts()));

                    }

                    @Override
                    public void onFailure(Call<ContactResponse> call, Throwable e) {
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                        finish();
                    }
                });

    }

    private void init() {

        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        contactRecyclerView.setLayoutManager(linearLayout);

        adapter = new AssociatedContactAdapter(this, RecyclerView.NO_POSITION);
        contactRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AssociatedContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AssociatedContactAdapter adapter, int position) {

                ContactModel contact = adapter.get(position);

                // Both the item-level view permission and the "View Contact" sub-module permission
                // must pass. If either is refused, the tap does nothing here.
                if (!PermissionUtils.hasViewPermission(AssociatedContactActivity.this, contact.getPermission(), true)
                        || !PermissionUtils.hasContactSubModulePermission(AssociatedContactActivity.this, "View Contact", true)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putLong(ContactDetailActivity.BUNDLE_KEY_CONTACT_ID, ContactUtils.id(contact, -1L));

                startActivity(ContactDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Replaces all rows, with null treated as an empty list, then redraws. The item count decides
     * which of the list or the empty text is visible.
     */
    private void updateContactList(ArrayList<ContactModel> contacts) {

        if (contacts == null) {
            adapter.replaceAll(new ArrayList<ContactModel>());
        } else {
            adapter.replaceAll(contacts);
        }

        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            showEmptyContacts();
        } else {
            hideEmptyContacts();
        }
    }

    /**
     * Together with hideEmptyContacts, this keeps exactly one of the list and the empty text
     * visible.
     */
    private void showEmptyContacts() {
        contactRecyclerView.setVisibility(View.GONE);
        noContactTextView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyContacts() {
        contactRecyclerView.setVisibility(View.VISIBLE);
        noContactTextView.setVisibility(View.GONE);
    }
}
