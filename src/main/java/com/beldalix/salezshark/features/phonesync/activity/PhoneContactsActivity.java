/*
 * Shows the device's phone contacts, cached in ContactTable, and lets the user turn the unsynced
 * or failed ones into CRM leads or contacts. onCreate attaches a RuntimePermissionUtils fragment,
 * and its onUtilReady callback runs init, which wires the views and calls fetchContacts.
 * fetchContacts re-reads the phone book into the table when the changed flag is set, then builds a
 * name-sorted flat list or an email-domain grouped list ("magic sort") on a background thread and
 * hands it to updateList on the main thread. Lead creation chains prepCreateLead,
 * convertToHashMap, createLeads and updateAndShowError, which writes each outcome back to the
 * table and reloads the list. Background sync runs in SyncPhoneContactsService and reports back
 * through EventBus, while isSyncing and the adapter's magic-sort flag decide how the toolbar menu
 * is drawn.
 */
package com.beldalix.salezshark.features.phonesync.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.contact.activity.ContactDetailActivity;
import com.beldalix.salezshark.features.lead.activity.LeadDetailActivity;
import com.beldalix.salezshark.features.phonesync.adapter.PhoneContactsAdapter;
import com.beldalix.salezshark.features.phonesync.model.ModuleDetailModel;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.events.ContactCreatedEvent;
import com.beldalix.salezshark.features.shared.events.GoToSignInEmailActivityEvent;
import com.beldalix.salezshark.features.shared.events.LeadRefreshEvent;
import com.beldalix.salezshark.features.shared.events.PhoneContactSyncedEvent;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.phonesync.CreateLeadWithPhoneRequest;
import com.beldalix.salezshark.network.request.phonesync.FormRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.phonesync.SavePhoneBookLeadResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.PhoneContactSyncWebServices;
import com.beldalix.salezshark.network.service.SyncPhoneContactsService;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PhoneContactUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.RuntimePermissionUtils;
import com.beldalix.salezshark.utils.StringUtils;
import com.beldalix.salezshark.utils.ToastUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered on EventBus for its whole life between onCreate and onDestroy, and acts as the
 * permission helper's callback target.
 */
public class PhoneContactsActivity extends ValidateBaseActivity implements RuntimePermissionUtils.OnPermissionResult {

    @BindView(R.id.iv_clear_search)
    ImageView clearSearchImageView;
    @BindView(R.id.et_search)
    EditText searchEditText;
    @BindView(R.id.ll_create)
    LinearLayout createLinearLayout;
    @BindView(R.id.no_contacts_or_sync_in_progess)
    TextView noContactsView;
    @BindView(R.id.rv_phone_sync)
    RecyclerView recyclerView;
    @BindView(R.id.srl_phone_sync)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_create_contacts)
    TextView createContactsTextView;
    @BindView(R.id.ll_error)
    LinearLayout errorLinearLayout;

    /**
     * Headless helper fragment, kept under the tag "runtime_permission_utils" so a recreated
     * activity finds and reuses it instead of adding a second one.
     */
    private RuntimePermissionUtils permissionUtilsFragment;
    /**
     * Created in init. Every list, selection and magic-sort query goes through it, so methods that
     * read it rely on init having run.
     */
    private PhoneContactsAdapter phoneContactsAdapter;
    /**
     * True from startSync until a PhoneContactSyncedEvent arrives, and read only by
     * onCreateOptionsMenu to swap the sync icon for a progress bar.
     */
    private boolean isSyncing;

    /**
     * Builds the grouped list: one header row per email domain, followed by that domain's contacts
     * sorted by name. Contacts whose email yields no domain go under "other contacts". Each
     * contact's header field is overwritten here.
     */
    private ArrayList<PhoneContactModel> applyMagicSort(final ArrayList<PhoneContactModel> contacts) {
        // TreeMap keeps the groups in natural String order, so "other contacts" is placed
        // alphabetically among the domains rather than at the end; for "acme.com", "zeta.org" and
        // no-domain contacts the order is acme.com, other contacts, zeta.org.
        TreeMap<String, ArrayList<PhoneContactModel>> lists = new TreeMap<>();

        for (PhoneContactModel contact : contacts) {
            String headerName = StringUtils.getDomain(contact.getEmail());
            if (headerName == null)
                headerName = "other contacts";

            // The stored header is what the click listener passes to toggleSelectAll, letting a
            // row find its own group's header.
            contact.setHeader(headerName);

            if (lists.containsKey(headerName)) {
                ArrayList<PhoneContactModel> contactList = lists.get(headerName);
                contactList.add(contact);
            } else {
                ArrayList<PhoneContactModel> contactList = new ArrayList<>();
                contactList.add(contact);
                lists.put(headerName, contactList);
            }
        }

        ArrayList<PhoneContactModel> finalContacts = new ArrayList<>();
        for (Map.Entry<String, ArrayList<PhoneContactModel>> entry : lists.entrySet()) {
            String header = entry.getKey();
            ArrayList<PhoneContactModel> individualContacts = entry.getValue();

            // A header row is a PhoneContactModel built with the true flag and the group name; its
            // selected state drives the group's select-all checkbox.
            PhoneContactModel headerTitle = new PhoneContactModel(true, header);
            finalContacts.add(headerTitle);

            // Sorting is per group, case-insensitive, on first and last name joined without a
            // separator.
            Collections.sort(individualContacts, new Comparator<PhoneContactModel>() {
                @Override
                public int compare(PhoneContactModel lhs, PhoneContactModel rhs) {
                    return fullName(lhs).toLowerCase().compareTo(fullName(rhs).toLowerCase());
                }
            });

            // Select-all is disabled only when no contact of the group can be selected
            boolean isDisableSelectAll = true;
            boolean isAllSelected = true;
            // Example group of [SYNCED unselected, NOT_SYNCED unselected]: the first row clears
            // isAllSelected but keeps scanning because nothing selectable has been seen yet; the
            // second clears isDisableSelectAll and the loop breaks, leaving the header unchecked
            // and enabled. The header counts as all-selected only if every row of the group is
            // selected.
            for (PhoneContactModel individualContact : individualContacts) {
                // Only not-synced and error rows can be selected. The same test gates selection
                // in the click listener.
                if (individualContact.getSyncStatus() == PhoneContactModel.SyncStatus.NOT_SYNCED
                        || individualContact.getSyncStatus() == PhoneContactModel.SyncStatus.ERROR) {
                    isDisableSelectAll = false;
                }
                if (individualContact.isSelected()) {
                    continue;
                }
                isAllSelected = false;
                // Once a selectable row has been seen and an unselected row found, neither flag
                // can change, so the rest of the group is skipped.
                if (!isDisableSelectAll) {
                    break;
                }
            }

            headerTitle.setSelected(isAllSelected);
            headerTitle.setDisableSelectAll(isDisableSelectAll);
            finalContacts.addAll(individualContacts);
        }
        return finalContacts;
    }

    /**
     * Greys out and disables the create-contacts action; called whenever the adapter reports that
     * the current selection can't become contacts.
     */
    private void disableCreateContacts() {
        createContactsTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.cool_grey));
        createContactsTextView.setEnabled(false);
    }

    private void enableCreateContacts() {
        createContactsTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.dodger_blue));
        createContactsTextView.setEnabled(true);
    }

    /**
     * Loads the list off the main thread with Schedulers.computation and delivers it on the main
     * thread, where it also clears the progress and pull-to-refresh spinners and may start a
     * background sync.
     */
    private void fetchContacts() {
        Observable.fromCallable(new Callable<ArrayList<PhoneContactModel>>() {
            @Override
            public ArrayList<PhoneContactModel> call() throws Exception {
                // The phone book is re-read and written into ContactTable only while the changed
                // flag is set; the flag is then cleared, so later loads read just the table until
                // pull-to-refresh sets it again.
                if (PreferenceUtils.isPhoneContactChanged()) {
                    ArrayList<PhoneContactModel> phoneContacts = PhoneContactUtils.fetchContacts(PhoneContactsActivity.this);
                    ContactTable.insertContacts(PhoneContactsActivity.this, phoneContacts);
                    PreferenceUtils.savePhoneContactChanged(false);
                }

                // The current magic-sort mode decides the shape of the result: grouped with
                // headers, or flat and name-sorted.
                if (phoneContactsAdapter.isMagicSortEnabled()) {
                    return applyMagicSort(ContactTable.getContacts(PhoneContactsActivity.this));
                }

                ArrayList<PhoneContactModel> list = ContactTable.getContacts(PhoneContactsActivity.this);
                Collections.sort(list, new Comparator<PhoneContactModel>() {
                    @Override
                    public int compare(PhoneContactModel lhs, PhoneContactModel rhs) {
                        return fullName(lhs).toLowerCase().compareTo(fullName(rhs).toLowerCase());
                    }
                });
                return list;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PhoneContactModel>>() {
                    @Override
                    public void call(ArrayList<PhoneContactModel> contacts) {
                        hideProgress();
                        updateList(contacts);

                        // 1000*60*60*12 is 43,200,000 ms, so a sync starts automatically when the
                        // last one is more than 12 hours old; a stored time of 0 makes the
                        // interval the full current epoch time, which also starts a sync.
                        long lastSyncedTime = PreferenceUtils.getLastSyncedTime();
                        long interval = System.currentTimeMillis() - lastSyncedTime;
                        if (interval > (1000*60*60*12)) {
                            startSync();
                        }

                        // Only a pull-to-refresh leaves the layout refreshing, so this stops that
                        // spinner after the reload it triggered.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Sort key only: first and last name are appended with no space, so "Ann" and "Lee" give
     * "AnnLee", and empty or null parts are dropped; a contact with neither gives "".
     */
    private String fullName(PhoneContactModel model) {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(model.getFirstName())) {
            builder.append(model.getFirstName());
        }

        if (!TextUtils.isEmpty(model.getLastName())) {
            builder.append(model.getLastName());
        }

        return builder.toString();
    }

    private void hideCreateLayout() {
        createLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Runs once the permission helper fragment reports it is ready, sets up list, search, click,
     * refresh handlers, then performs the first load behind a progress indicator.
     */
    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Request code 1000 is the code passed to the helper for the READ_CONTACTS prompt.
        if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
            onPermissionGranted();
        } else {
            permissionUtilsFragment.requestPermission(new String[] {Manifest.permission.READ_CONTACTS}, 1000);
        }

        // Each keystroke runs the adapter's filter; the adapter field is read when text changes,
        // and it is assigned a few lines below.
        searchEditText.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneContactsAdapter.getFilter().filter(s);

                if (s.length() > 0) {
                    clearSearchImageView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchImageView.setVisibility(View.GONE);
                }
            }
        });

        phoneContactsAdapter = new PhoneContactsAdapter(this);
        recyclerView.setAdapter(phoneContactsAdapter);
        // The adapter reports row taps, header select-all taps and the end of filtering back
        // through this listener.
        phoneContactsAdapter.setListener(new PhoneContactsAdapter.OnPhoneClickListener() {
            @Override
            public void onClick(PhoneContactsAdapter adapter, int position) {
                PhoneContactModel contact = adapter.getItem(position);

                // Only NOT_SYNCED and ERROR rows toggle selection; any other status opens the
                // linked lead or contact instead.
                if (contact.getSyncStatus() == PhoneContactModel.SyncStatus.NOT_SYNCED
                        || contact.getSyncStatus() == PhoneContactModel.SyncStatus.ERROR) {
                    if (contact.isSelected()) {
                        contact.setSelected(false);
                        // In magic-sort mode the group header is updated too, so its select-all
                        // checkbox tracks the rows beneath it.
                        if (phoneContactsAdapter.isMagicSortEnabled()) {
                            adapter.toggleSelectAll(contact.getHeader(), false);
                        }
                    } else {
                        contact.setSelected(true);
                        if (phoneContactsAdapter.isMagicSortEnabled()) {
                            adapter.toggleSelectAll(contact.getHeader(), true);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // After each selection change the create bar is shown only while something is
                    // selected, and the create-contacts action is enabled or disabled by the
                    // adapter's own rule for the selection.
                    if (adapter.isAnySelected()) {
                        showCreateLayout();
                    } else {
                        hideCreateLayout();
                    }

                    if (adapter.disableCreateContacts()) {
                        disableCreateContacts();
                    } else {
                        enableCreateContacts();
                    }
                } else {
                    // A synced row's JSON holds module details; only the first entry is used, for
                    // its id and permission. An empty list means the tap does nothing.
                    List<ModuleDetailModel> list = AppUtils.getList(ModuleDetailModel[].class, contact.getJson());
                    if (list.size() > 0) {
                        ModuleDetailModel moduleDetailModel = list.get(0);
                        Intent intent;
                        // Module type "lead" in any case opens the lead screen; every other type
                        // opens the contact screen. Both routes need the view permission on the
                        // module and the matching sub-module view permission.
                        if (contact.getModuleType().equalsIgnoreCase("lead")) {
                            if (PermissionUtils.hasViewPermission(PhoneContactsActivity.this, moduleDetailModel.getPermission(), true)) {
                                if (PermissionUtils.hasLeadSubModulePermission(PhoneContactsActivity.this, "View Lead", true)) {
                                    intent = new Intent(PhoneContactsActivity.this, LeadDetailActivity.class);
                                    intent.putExtra(LeadDetailActivity.BUNDLE_KEY_LEAD_ID, (long) moduleDetailModel.getId());
                                    startActivity(intent);
                                }
                            }
                        } else {
                            if (PermissionUtils.hasViewPermission(PhoneContactsActivity.this, moduleDetailModel.getPermission(), true)) {
                                if (PermissionUtils.hasContactSubModulePermission(PhoneContactsActivity.this, "View Contact", true)) {
                                    intent = new Intent(PhoneContactsActivity.this, ContactDetailActivity.class);
                                    intent.putExtra(ContactDetailActivity.BUNDLE_KEY_CONTACT_ID, (long) moduleDetailModel.getId());
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFilterFinished() {
                showOrHideNoContact();
            }

            @Override
            public void onSelectAllClick(PhoneContactsAdapter adapter, String header, boolean isSelected) {
                if (isSelected) {
                    adapter.selectAllByHeader(header);
                } else {
                    adapter.deSelectAllByHeader(header);
                }

                if (adapter.isAnySelected()) {
                    showCreateLayout();
                } else {
                    hideCreateLayout();
                }

                if (adapter.disableCreateContacts()) {
                    disableCreateContacts();
                } else {
                    enableCreateContacts();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        // Pull-to-refresh empties the search box and sets the changed flag so the next fetch
        // re-reads the phone book instead of only the table.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchEditText.setText(null);
                PreferenceUtils.savePhoneContactChanged(true);
                fetchContacts();
            }
        });

        // Progress is shown before the first load and hidden in fetchContacts' main-thread
        // callback.
        showProgress();
        fetchContacts();
    }

    private void showCreateLayout() {
        createLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the adapter's item count, which reflects any search filter, so a search with no matches
     * also shows the empty view; onFilterFinished calls this after each filter pass.
     */
    private void showOrHideNoContact() {
        if (phoneContactsAdapter.getItemCount() > 0) {
            noContactsView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noContactsView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The count is observed on the main thread, so the banner can be toggled directly in the
     * callback.
     */
    private void showOrHideSyncError() {
        // Counts the contacts in the error status. The banner is shown while at least one of them
        // remains.
        ContactTable.getContactCountObservable(PhoneContactsActivity.this, PhoneContactModel.SyncStatus.ERROR)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        if (count > 0) {
                            errorLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            errorLinearLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Groups the contacts now held by the adapter on a background thread, then shows them and
     * clears the search so the whole grouped list is visible.
     */
    private void startMagicSort(final ArrayList<PhoneContactModel> contacts) {
        Observable.fromCallable(new Callable<ArrayList<PhoneContactModel>>() {
            @Override
            public ArrayList<PhoneContactModel> call() {
                return applyMagicSort(contacts);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PhoneContactModel>>() {
                    @Override
                    public void call(ArrayList<PhoneContactModel> contacts) {
                        updateList(contacts);
                        searchEditText.setText(null);
                    }
                });
    }

    /**
     * Sets isSyncing and redraws the menu to show the progress bar, then starts the sync service;
     * the service's result arrives later as a PhoneContactSyncedEvent.
     */
    private void startSync() {
        isSyncing = true;
        invalidateOptionsMenu();
        Intent intent = new Intent(this, SyncPhoneContactsService.class);
        startService(intent);
    }

    /**
     * Leaves magic-sort mode by taking the adapter's contacts without header rows and sorting them
     * by name on a background thread, then showing them and clearing the search.
     */
    private void stopMagicSort() {
        Observable.fromCallable(new Callable<ArrayList<PhoneContactModel>>() {
            @Override
            public ArrayList<PhoneContactModel> call() throws Exception {
                ArrayList<PhoneContactModel> list = phoneContactsAdapter.getContactsWithoutHeader();

                Collections.sort(list, new Comparator<PhoneContactModel>() {
                    @Override
                    public int compare(PhoneContactModel lhs, PhoneContactModel rhs) {
                        return fullName(lhs).toLowerCase().compareTo(fullName(rhs).toLowerCase());
                    }
                });
                return list;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PhoneContactModel>>() {
                    @Override
                    public void call(ArrayList<PhoneContactModel> contacts) {
                        updateList(contacts);
                        searchEditText.setText(null);
                    }
                });
    }

    /**
     * Clears the syncing flag so the redrawn menu drops the progress bar.
     */
    private void stopSync() {
        isSyncing = false;
        invalidateOptionsMenu();
    }

    /**
     * Applies the create-lead result to the selected contacts, writes them to the table and
     * reloads the list. Passing null errors marks every selected contact as a created lead. The
     * reloaded list is grouped when magic sort is on, and flat and name-sorted otherwise.
     */
    private void updateAndShowError(final ArrayList<HashMap<String, String>> errors, final HashMap<String, Integer> success) {
        Observable.fromCallable(new Callable<ArrayList<PhoneContactModel>>() {
            @Override
            public ArrayList<PhoneContactModel> call() throws Exception {
                // Works on the adapter's selected contacts; their updated status and JSON are what
                // get written to the table below.
                ArrayList<PhoneContactModel> selectedContacts = phoneContactsAdapter.getSelectedContacts();

                // The success map is keyed by phone contact id; its value becomes the module id in
                // the JSON that a later tap opens.
                if (errors == null) {
                    for (PhoneContactModel contact : selectedContacts) {
                        contact.setModuleType("lead");
                        contact.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
                        // The stored JSON is what a later tap reads to open the detail screen.
                        contact.setJson(CommonUtils.createModuleDetailJson(success.get(contact.getContactId()), PermissionUtils.Permission.R));
                    }
                } else {
                    for (PhoneContactModel contact : selectedContacts) {
                        boolean isSuccess = true;
                        // Example: errors [{phoneContactId:"12"}] with contacts 12 and 15 selected
                        // gives 12 the ERROR status with that error map as JSON, while 15 becomes
                        // a synced lead.
                        for (HashMap<String, String> error : errors) {
                            String contactId = error.get("phoneContactId");
                            // The match on phoneContactId ignores case. Only the first matching
                            // error is stored, as the contact's JSON with the error status.
                            if (contactId.equalsIgnoreCase(contact.getContactId())) {
                                isSuccess = false;
                                contact.setSyncStatus(PhoneContactModel.SyncStatus.ERROR);
                                contact.setJson(new Gson().toJson(error));
                                break;
                            }
                        }

                        // A contact with no matching error is treated as created, just as in the
                        // null-errors branch.
                        if (isSuccess) {
                            contact.setModuleType("lead");
                            contact.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
                            contact.setJson(CommonUtils.createModuleDetailJson(success.get(contact.getContactId()), PermissionUtils.Permission.R));
                        }
                    }
                }

                // Writes the new statuses before reading the table back, so the reloaded list
                // reflects the result.
                ContactTable.updateContacts(PhoneContactsActivity.this, selectedContacts);

                if (phoneContactsAdapter.isMagicSortEnabled()) {
                    return applyMagicSort(ContactTable.getContacts(PhoneContactsActivity.this));
                }

                ArrayList<PhoneContactModel> contacts = ContactTable.getContacts(PhoneContactsActivity.this);
                Collections.sort(contacts, new Comparator<PhoneContactModel>() {
                    @Override
                    public int compare(PhoneContactModel lhs, PhoneContactModel rhs) {
                        return fullName(lhs).toLowerCase().compareTo(fullName(rhs).toLowerCase());
                    }
                });
                return contacts;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PhoneContactModel>>() {
                    @Override
                    public void call(ArrayList<PhoneContactModel> contacts) {
                        updateList(contacts);
                        // The banner check follows the reload because the update may have moved
                        // contacts into or out of ERROR.
                        showOrHideSyncError();
                    }
                });
    }

    /**
     * Turns the selected contacts into the lead-create payload. The first pass scans every section
     * of the lead form for the five field names and records their CRM field ids; the last match
     * wins and an absent name keeps id 0. The second pass builds one map per contact keyed by
     * those ids as strings.
     */
    public ArrayList<HashMap<String, Object>> convertToHashMap(Map<String, ArrayList<ValueModel>> listMap, ArrayList<PhoneContactModel> contacts) {
        ArrayList<HashMap<String, Object>> finalList = new ArrayList<>();

        int firstNameId = 0, lastNameId = 0, mobileId = 0, phoneId = 0, emailId = 0;

        // Sections are read in the order listMap.values() returns them; null sections are skipped.
        for (int i = 0; i < listMap.size(); i++) {
            ArrayList<ValueModel> sectionFields = (ArrayList<ValueModel>) listMap.values().toArray()[i];

            if (sectionFields != null) {
                for (int j = 0; j < sectionFields.size(); j++) {
                    ValueModel valueModel = sectionFields.get(j);
                    String formFieldName = valueModel.getFormFieldName();
                    if (formFieldName != null) {
                        switch (formFieldName) {
                            case "firstName" : {
                                firstNameId = valueModel.getCrmFieldId();
                                break;
                            }

                            case "lastName" : {
                                lastNameId = valueModel.getCrmFieldId();
                                break;
                            }

                            case "mobile" : {
                                mobileId = valueModel.getCrmFieldId();
                                break;
                            }

                            case "phone" : {
                                phoneId = valueModel.getCrmFieldId();
                                break;
                            }

                            case "email" : {
                                emailId = valueModel.getCrmFieldId();
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (PhoneContactModel contact : contacts) {
            HashMap<String, Object> map = new HashMap<>();
            // When a last name exists, both names are sent, with a missing first name as "".
            // Without a last name, the first name is sent under the last-name field and no
            // first-name entry is added; for firstName id 7 and lastName id 8, "Ann" alone gives
            // {"8":"Ann"}.
            if (contact.getLastName() != null) {
                map.put(String.valueOf(firstNameId), contact.getFirstName() == null ? "" : contact.getFirstName());

                map.put(String.valueOf(lastNameId), contact.getLastName());
            } else {
                map.put(String.valueOf(lastNameId), contact.getFirstName());
            }

            map.put(String.valueOf(mobileId), contact.getMobile() == null ? "" : contact.getMobile());
            map.put(String.valueOf(phoneId), contact.getPhone() == null ? "" : contact.getPhone());
            map.put(String.valueOf(emailId), contact.getEmail() == null ? "" : contact.getEmail());
            // phoneContactId travels with each row so the server's error entries can be matched
            // back to contacts in updateAndShowError.
            map.put("phoneContactId", contact.getContactId());
            finalList.add(map);
        }

        return finalList;
    }

    /**
     * Posts the mapped contacts as one lead-create request for the current user. The progress
     * indicator shown before prepCreateLead is hidden here once this request ends.
     */
    public void createLeads(final ArrayList<HashMap<String, Object>> values) {
        CreateLeadWithPhoneRequest request = new CreateLeadWithPhoneRequest();
        request.setUserId(PreferenceUtils.getUserId());

        request.setLeadParam(new CreateLeadWithPhoneRequest.Param(values));

        RequestController.createService(PhoneContactSyncWebServices.class).save(request).enqueue(new Callback<SavePhoneBookLeadResponse>() {
            @Override
            public void onFailure(retrofit2.Call<SavePhoneBookLeadResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(retrofit2.Call<SavePhoneBookLeadResponse> call, Response<SavePhoneBookLeadResponse> response) {
                // When refreshToken returns true the response is left to the listener, which on a
                // successful refresh sends the same values again and otherwise goes to sign-in
                // with a message.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            createLeads(values);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    hideProgress();
                    SavePhoneBookLeadResponse saveLeadResponse;
                    saveLeadResponse = response.body();
                    // The create bar is hidden for any handled response, including one with no
                    // body.
                    hideCreateLayout();
                    // Full success marks every selected contact as a lead; a failed response that
                    // still carries data goes through per-contact error matching. Both post
                    // LeadRefreshEvent and show the server message as a top toast.
                    if (saveLeadResponse != null && saveLeadResponse.isSuccess()) {
                        updateAndShowError(null, saveLeadResponse.getData().getModuleIds());
                        EventBus.getDefault().post(new LeadRefreshEvent());
                        ToastUtils.showTopToast(PhoneContactsActivity.this, saveLeadResponse.getMessage());
                    } else if (saveLeadResponse != null && saveLeadResponse.getData() != null) {
                        updateAndShowError(saveLeadResponse.getData().getErrors(), saveLeadResponse.getData().getModuleIds());
                        EventBus.getDefault().post(new LeadRefreshEvent());
                        ToastUtils.showTopToast(PhoneContactsActivity.this, saveLeadResponse.getMessage());
                    } else {
                        // Falls back to the generic network message when there is no body or no
                        // message text.
                        showToast((saveLeadResponse != null && !TextUtils.isEmpty(saveLeadResponse.getMessage())) ? saveLeadResponse.getMessage() : getString(R.string.error_network_request));
                    }
                }
            }
        });
    }

    /**
     * One handler for the create-leads, create-contacts, view-failed and clear-search controls,
     * told apart by view id.
     */
    @OnClick(value = {R.id.tv_create_leads, R.id.tv_create_contacts, R.id.tv_view_failed_contacts, R.id.iv_clear_search})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_create_leads) {
            if (PermissionUtils.hasLeadSubModulePermission(this, "Create Lead", true)) {
                // Progress stays up through both requests: the form fetch in prepCreateLead and
                // then the create call.
                showProgress();
                prepCreateLead();
            }
        } else if (view.getId() == R.id.tv_create_contacts) {
            if (PermissionUtils.hasContactSubModulePermission(this, "Create Contact", true)) {
                Intent intent = new Intent(this, AddPhoneContactToAccountActivity.class);
                // Selected contacts go to the next screen as a Gson JSON string.
                intent.putExtra(AddPhoneContactToAccountActivity.BUNDLE_KEY_PHONE_CONTACTS, new Gson().toJson(phoneContactsAdapter.getSelectedContacts()));

                // The first selected contact's email domain, when there is one, is passed as the
                // suggested account name; get(0) expects at least one selected contact.
                String domain = StringUtils.getDomain(phoneContactsAdapter.getSelectedContacts().get(0).getEmail());
                if (domain != null) {
                    intent.putExtra(AddPhoneContactToAccountActivity.BUNDLE_KEY_ACCOUNT_NAME, domain);
                }
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_view_failed_contacts) {
            Intent intent = new Intent(this, FailedContactsActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.iv_clear_search) {
            searchEditText.setText(null);
            searchEditText.clearFocus();
        }
    }

    /**
     * Binds views and registers for events before adding the helper fragment, whose readiness
     * callback later runs init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setToolbar(R.id.toolbar, true, true);

        // Reuses the helper left in the fragment manager by an earlier instance, adding a new one
        // only when none is found.
        permissionUtilsFragment = (RuntimePermissionUtils) getSupportFragmentManager().findFragmentByTag("runtime_permission_utils");
        if (permissionUtilsFragment == null) {
            permissionUtilsFragment = new RuntimePermissionUtils();
            permissionUtilsFragment.setCallback(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(permissionUtilsFragment, "runtime_permission_utils");
            ft.commit();
        }
    }

    /**
     * Reads the adapter created in init; called again after every invalidateOptionsMenu, so the
     * icons follow the magic-sort and syncing state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.phonebook_sync, menu);

        if (phoneContactsAdapter.isMagicSortEnabled()) {
            menu.findItem(R.id.action_magic_sort).setIcon(R.drawable.ic_magic_search_pressed);
        } else {
            menu.findItem(R.id.action_magic_sort).setIcon(R.drawable.ic_magic_search_normal);
        }

        if (isSyncing) {
            menu.findItem(R.id.action_sync).setActionView(R.layout.progressbar_toolbar);
        } else {
            menu.findItem(R.id.action_sync).setActionView(null);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Another screen finished creating contacts: selections are cleared, the list reloads on
     * success, the error banner is rechecked otherwise, and the create bar is hidden.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ContactCreatedEvent event) {
        phoneContactsAdapter.clearSelections();

        if (event.isSuccess()) {
            fetchContacts();
        } else {
            showOrHideSyncError();
        }

        hideCreateLayout();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(GoToSignInEmailActivityEvent event) {
        startActivityClearTop(SignInEmailActivity.class);
        showToast(getString(R.string.error_someone_logged));
    }

    /**
     * Stops the menu spinner for any result; only a successful sync reloads the list and rechecks
     * the error banner.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(PhoneContactSyncedEvent event) {
        stopSync();
        if (event.isSuccess()) {
            fetchContacts();
            showOrHideSyncError();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync : {
                startSync();
                return true;
            }

            // Ignored while the list is empty. The mode flag is flipped right away, before the
            // background re-sort finishes, so the icon updates at once.
            case R.id.action_magic_sort : {
                if (phoneContactsAdapter.getItemCount() > 0) {
                    if (phoneContactsAdapter.isMagicSortEnabled()) {
                        stopMagicSort();
                    } else {
                        startMagicSort(phoneContactsAdapter.getContacts());
                    }

                    phoneContactsAdapter.toggleMagicSort();
                    if (!phoneContactsAdapter.isAnySelected()) {
                        hideCreateLayout();
                    }
                    invalidateOptionsMenu();
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionGranted() {

    }

    /**
     * Rechecks the error banner each time the screen comes back to the front, so it reflects table
     * changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showOrHideSyncError();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Entry point for setup: init runs only once the permission helper reports ready.
     */
    @Override
    public void onUtilReady() {
        init();
    }

    /**
     * Fetches the current lead form to learn the CRM field ids, then converts the selected
     * contacts with convertToHashMap and hands them to createLeads.
     */
    public void prepCreateLead() {
        FormRequest request = new FormRequest();
        request.setUserId(PreferenceUtils.getUserId());

        RequestController.createService(PhoneContactSyncWebServices.class).fetchLeadForm(request).enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onFailure(retrofit2.Call<FetchFilterResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(retrofit2.Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
                FetchFilterResponse fetchFilterResponse;
                // Same refresh rule as createLeads: a true return leaves the response to the
                // listener, which retries the form fetch after a successful refresh.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            prepCreateLead();
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    fetchFilterResponse = response.body();
                    if (fetchFilterResponse != null && fetchFilterResponse.isSuccess() && fetchFilterResponse.getData() != null) {
                        // Progress is not hidden on this path; createLeads hides it when its own
                        // request finishes.
                        createLeads(convertToHashMap(fetchFilterResponse.getData(), phoneContactsAdapter.getSelectedContacts()));
                    } else {
                        hideProgress();
                        showToast((fetchFilterResponse != null && !TextUtils.isEmpty(fetchFilterResponse.getMessage())) ? fetchFilterResponse.getMessage() : getString(R.string.error_network_request));
                        hideProgress();
                    }
                }
            }
        });
    }

    /**
     * A null list is shown as empty, and the empty-state view is updated after every replacement.
     */
    public void updateList(ArrayList<PhoneContactModel> contacts) {
        if (contacts == null) {
            phoneContactsAdapter.replaceAll(new ArrayList<PhoneContactModel>());
        } else {
            phoneContactsAdapter.replaceAll(contacts);
        }

        phoneContactsAdapter.notifyDataSetChanged();
        showOrHideNoContact();
    }
}
