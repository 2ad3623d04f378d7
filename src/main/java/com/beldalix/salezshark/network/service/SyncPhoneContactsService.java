/*
 * As an IntentService it handles each start on one worker thread, one intent at a time. The phone
 * book is written to ContactTable before the server call, so the local copy exists even when the
 * sync fails. The server's answer is then matched against the stored rows by contact id. When a
 * token refresh takes over, this run ends without posting PhoneContactSyncedEvent, and the refresh
 * listener decides what happens next.
 */
package com.beldalix.salezshark.network.service;

import android.app.IntentService;
import android.content.Intent;

import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.events.GoToSignInEmailActivityEvent;
import com.beldalix.salezshark.features.shared.events.PhoneContactSyncedEvent;
import com.beldalix.salezshark.features.shared.models.PhoneSyncModel;
import com.beldalix.salezshark.features.shared.models.PhoneSyncResponseModel;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.PhoneContactSyncRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.PhoneContactSyncResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PhoneContactUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

/**
 * Copies the phone book into ContactTable, sends it to the server and marks every contact the
 * server already holds as synced, with the module it lives in. Posts PhoneContactSyncedEvent when
 * done, successful or not.
 */
public class SyncPhoneContactsService extends IntentService {

    private static final String TAG = "SyncPhoneContacts";

    public SyncPhoneContactsService() {
        // Name given to the service's worker thread.
        super("SyncPhoneContactsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays false on any exception, on a missing body, or when the server reports failure.
        boolean success = false;
        try {
            ArrayList<PhoneContactModel> phoneContacts = PhoneContactUtils.fetchContacts(this);
            // Stored first, so updateSyncedContacts can read the same contacts back from the table
            // by id.
            ContactTable.insertContacts(this, phoneContacts);

            ArrayList<PhoneSyncModel> syncModels = new ArrayList<>();
            for (PhoneContactModel contact : phoneContacts) {
                syncModels.add(new PhoneSyncModel(contact));
            }
            PhoneContactSyncRequest request = new PhoneContactSyncRequest();
            request.setContacts(syncModels);
            request.setDeviceType("android");
            request.setUserId(PreferenceUtils.getUserId());

            // Runs on the service's worker thread, so the call is made synchronously.
            Response<PhoneContactSyncResponse> response = RequestController.createService(SharedWebServices.class)
                    .syncContacts(request).execute();
            // When refreshToken returns true for this status code, the return below skips the
            // event post. The result then arrives only through the listener.
            if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                @Override
                public void done(RefreshTokenResponse refreshTokenResponse) {
                    // A new token starts the sync again; a failed refresh sends the user to sign in.
                    if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                        startService(new Intent(SyncPhoneContactsService.this, SyncPhoneContactsService.class));
                    } else {
                        EventBus.getDefault().post(new GoToSignInEmailActivityEvent());
                    }
                }
            })) {
                return;
            }
            PhoneContactSyncResponse body = response.body();
            // A null body or a failed answer leaves every contact's sync status as it was and the
            // last-sync time unchanged.
            if (body != null && body.isSuccess()) {
                updateSyncedContacts(body.getData());
                // Recorded only after the table has been updated.
                PreferenceUtils.saveLastSyncedTime(System.currentTimeMillis());
                success = true;
            }
        } catch (Exception e) {
            // Failures from reading contacts, the database or the network are all logged here and
            // end as a failed event.
            LogUtils.printStackTrace(e);
        }
        EventBus.getDefault().post(new PhoneContactSyncedEvent(success));
    }

    /**
     * A contact the server reports as present becomes SYNCED with its module type and the module
     * entries as JSON (read back as ModuleDetailModel list). Others keep their status.
     */
    private void updateSyncedContacts(ArrayList<PhoneSyncResponseModel> data) {
        // With no results, the table is not touched and nothing is logged.
        if (data == null || data.isEmpty()) return;
        HashMap<String, PhoneContactModel> contactsById = new HashMap<>();
        // Rows are read back from the table rather than taken from the fetched list. If two rows
        // share a contact id, the later one wins.
        for (PhoneContactModel contact : ContactTable.getContacts(this)) {
            contactsById.put(contact.getContactId(), contact);
        }
        ArrayList<PhoneContactModel> updated = new ArrayList<>();
        for (PhoneSyncResponseModel model : data) {
            // Example: an entry with uniqueId "42" and present true marks stored contact "42" as
            // synced. An entry whose id is not in the table, or whose present is false, is
            // skipped.
            PhoneContactModel contact = contactsById.get(model.getUniqueId());
            if (contact == null || !model.isPresent()) continue;
            contact.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
            contact.setModuleType(model.getModuleType());
            // A result with no modules stores null, replacing any JSON saved earlier.
            contact.setJson(model.getModules() != null ? model.getModules().toString() : null);
            updated.add(contact);
        }
        LogUtils.d(TAG, "Synced contacts: " + updated.size());
        // Only the contacts changed above are written back; if none matched, the list passed is
        // empty.
        ContactTable.updateContacts(this, updated);
    }
}
