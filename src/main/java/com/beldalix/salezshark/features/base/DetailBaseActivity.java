/*
 * Shared base of the record detail screens. Subclasses supply the module type, record id, adapter
 * and list setters; this class fetches each section over Retrofit, stores the result through those
 * setters, then redraws only that section's row. Every fetch first passes its reply through
 * refreshToken, which reruns the same fetch after a successful refresh. Upload events arrive over
 * EventBus only between onStart and onStop, and they reload the documents of the matching record.
 * Storage permission is checked before the file picker opens, and a "don't ask again" refusal is
 * remembered so that later taps show an alert instead.
 */
package com.beldalix.salezshark.features.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.shared.events.ImageUploadSyncedEvent;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.utils.CustomTabActivityHelper;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.PreviewActivitiesRequest;
import com.beldalix.salezshark.network.request.shared.CampaignsRequest;
import com.beldalix.salezshark.network.request.shared.DocumentRequest;
import com.beldalix.salezshark.network.response.activity.PreviewActivitiesData;
import com.beldalix.salezshark.network.response.activity.PreviewActivitiesResponse;
import com.beldalix.salezshark.network.response.shared.DocumentResponse;
import com.beldalix.salezshark.network.response.shared.campaign.CampaignsResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * What the lead, contact and account detail screens share: the activity-subject dropdown, the
 * activities (section 1), documents (section 2) and campaigns sections, the file picker that
 * uploads a document, social and web links, and EventBus delivery while the screen is started.
 */
public abstract class DetailBaseActivity extends ValidateBaseActivity {

    /**
     * These request codes tell the permission result apart from the picker result.
     * onRequestPermissionsResult acts only on PERMISSIONS_REQUEST_CODE, and the picker is started
     * with FILE_PICKER_REQUEST_CODE.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 0;
    public static final int FILE_PICKER_REQUEST_CODE = 1;

    /**
     * The parts of the subject dropdown, created in onCreate. popUpContents stays null, and the
     * popup has no content, until the picker data returns a non-empty list.
     */
    protected ListView listViewActivitySubject;
    protected ArrayList<PickListModel> popUpContents;
    protected PopupWindow popupWindow;

    /**
     * The module name the server files the record under ("lead", "contact", "account").
     */
    protected abstract String moduleType();

    /**
     * The record's id, or -1 while it has none.
     */
    protected abstract long recordId();

    /**
     * This screen's adapter, or null before the header has loaded.
     */
    protected abstract RecyclerView.Adapter<?> detailAdapter();

    /**
     * Subclasses store the list for their section. The fetch then redraws adapter position 1 for
     * activities or 2 for documents, so those sections have to sit at those positions.
     */
    protected abstract void replaceActivities(ArrayList<ActivityModel> activities);

    protected abstract void replaceDocuments(ArrayList<DocumentModel> documents);

    /**
     * Only the screens with a campaigns section keep what fetchCampaigns finds.
     */
    protected void replaceCampaigns(ArrayList<CampaignModel> campaigns) {
    }

    /**
     * Adapter for the activity-subject dropdown, each row a PickListModel value in white.
     */
    private ArrayAdapter<PickListModel> activitySubjectAdapter(ArrayList<PickListModel> pickListModels) {
        // The simple_list_item_1 layout is only passed to the super constructor; getView below
        // builds every row itself.
        return new ArrayAdapter<PickListModel>(this,
                android.R.layout.simple_list_item_1, pickListModels) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh TextView is made on every call and convertView is not used, so the text
                // size, padding and white colour all come from here.
                TextView view = new TextView(DetailBaseActivity.this);
                view.setText(getItem(position).getValue());
                view.setTextSize(16);
                view.setPadding(26, 13, 90, 13);
                view.setTextColor(Color.WHITE);
                return view;
            }
        };
    }

    /**
     * Loads a preview of the activities section. Only resultCode 2222 (an activity marked done)
     * matters; it reloads the header too.
     */
    protected void fetchActivities() {
        // A negative id means the record has not been saved yet. The section is emptied without a
        // request and without a change notice.
        final long id = recordId();
        if (id < 0) {
            replaceActivities(new ArrayList<ActivityModel>());
            return;
        }

        // Asks only for the first page (offset 0, limit 2), across all activity types, for this
        // user, module and record.
        PreviewActivitiesRequest previewActivitiesRequest = new PreviewActivitiesRequest();
        previewActivitiesRequest.setUserId(PreferenceUtils.getUserId());
        previewActivitiesRequest.setOffset(0);
        previewActivitiesRequest.setLimit(2);
        previewActivitiesRequest.setModuleType(moduleType());
        previewActivitiesRequest.setModuleId(id);
        previewActivitiesRequest.setTypeOfActivity("all");

        RequestController.createService(ActivityWebServices.class)
                .getPreviewActivities(previewActivitiesRequest).enqueue(new Callback<PreviewActivitiesResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PreviewActivitiesResponse> call, Response<PreviewActivitiesResponse> response) {
                // This must run before the body is read. When it returns true, the refresh owns
                // the outcome and, on success, reruns fetchActivities from the start, which reads
                // recordId again.
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchActivities();
                    }
                })) {
                    return;
                }

                // Only a success reply that carries data replaces the list, and then row 1 is
                // redrawn so the section binds the merged rows.
                PreviewActivitiesResponse activitiesResponse = response.body();
                if (null != activitiesResponse && activitiesResponse.isSuccess() && null != activitiesResponse.getData()) {
                    replaceActivities(merged(activitiesResponse.getData()));
                    detailAdapter().notifyItemChanged(1);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PreviewActivitiesResponse> call, Throwable t) {
                hideProgressBar();
            }

            // Used both for an unsuccessful reply and for a network error. The section then shows
            // an empty list rather than keeping earlier items.
            private void hideProgressBar() {
                replaceActivities(new ArrayList<ActivityModel>());
                detailAdapter().notifyItemChanged(1);
            }
        });
    }

    /**
     * Loads the record's documents; also called after an upload for this record.
     */
    protected void fetchDocuments() {
        // Same guard as in fetchActivities: with no saved record, no request is sent.
        final long id = recordId();
        if (id < 0) {
            replaceDocuments(new ArrayList<DocumentModel>());
            return;
        }

        DocumentRequest documentRequest = new DocumentRequest();
        documentRequest.setModuleId(id);
        documentRequest.setUserId(PreferenceUtils.getUserId());
        documentRequest.setModuleType(moduleType());
        RequestController.createService(SharedWebServices.class).getDocumentList(documentRequest).enqueue(new Callback<DocumentResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DocumentResponse> call, Response<DocumentResponse> response) {
                // The retry reruns fetchDocuments from the start, including the recordId check.
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchDocuments();
                    }
                })) {
                    return;
                }

                DocumentResponse documentResponse = response.body();
                if (documentResponse != null && documentResponse.isSuccess() && documentResponse.getDocuments() != null) {
                    // The server's list is stored as returned, and then row 2 is redrawn.
                    replaceDocuments(documentResponse.getDocuments());
                    detailAdapter().notifyItemChanged(2);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DocumentResponse> call, Throwable t) {
                hideProgressBar();
            }

            // Same empty fallback as for activities, applied to row 2.
            void hideProgressBar() {
                replaceDocuments(new ArrayList<DocumentModel>());
                detailAdapter().notifyItemChanged(2);
            }
        });
    }

    /**
     * Loads the campaigns the record's e-mail address took part in into the section at position.
     * Without an e-mail the section is empty.
     */
    protected void fetchCampaigns(final String email, final int position) {
        if (TextUtils.isEmpty(email)) {
            // Runs while the adapter creates the row, which binds the empty list next; a change
            // notice here would throw.
            replaceCampaigns(new ArrayList<CampaignModel>());
            return;
        }

        // The e-mail address is sent as the search query. The result is placed at the position the
        // caller passed, and the retry reuses that same position.
        CampaignsRequest campaignsRequest = new CampaignsRequest();
        campaignsRequest.setUserId(PreferenceUtils.getUserId());
        campaignsRequest.setQuery(email);
        RequestController.createService(SharedWebServices.class).fetchCampaigns(campaignsRequest).enqueue(new Callback<CampaignsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CampaignsResponse> call, Response<CampaignsResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchCampaigns(email, position);
                    }
                })) {
                    return;
                }

                CampaignsResponse campaignsResponse = response.body();
                // Each level of the reply is checked, because the data and its campaigns list may
                // each be missing. Any gap ends in the empty fallback.
                if (campaignsResponse != null && campaignsResponse.isSuccess() && campaignsResponse.getData() != null
                        && campaignsResponse.getData().getCampaigns() != null) {
                    replaceCampaigns(campaignsResponse.getData().getCampaigns());
                    detailAdapter().notifyItemChanged(position);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CampaignsResponse> call, Throwable t) {
                hideProgressBar();
            }

            void hideProgressBar() {
                replaceCampaigns(new ArrayList<CampaignModel>());
                detailAdapter().notifyItemChanged(position);
            }
        });
    }

    /**
     * A social id that is already a link opens as is; otherwise it is appended to the network's
     * profile address.
     */
    protected void openSocial(String value, String profileUrl) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A value that starts with "http" or contains a colon, such as "skype:abc", opens
        // unchanged. A plain value such as "abc" with profile address P opens P + "abc".
        String url = value.startsWith("http") || value.contains(":") ? value : profileUrl + value;
        // When no app can handle the link, startActivity throws, and a toast reports it instead of
        // letting the screen crash.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.error_no_app_to_open));
        }
    }

    protected void openCustomTab(String url) {
        // Tints the custom tab's toolbar with the app's violet colour and passes null as the
        // helper's fallback.
        int color = ContextCompat.getColor(this, R.color.violet);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(color);
        CustomTabActivityHelper.openCustomTab(this, builder.build(), Uri.parse(url), null);
    }

    private void openFilePicker() {
        // Hidden files are listed too. The chosen file comes back under FILE_PICKER_REQUEST_CODE.
        com.nbsp.materialfilepicker.MaterialFilePicker filePicker = new com.nbsp.materialfilepicker.MaterialFilePicker();
        filePicker.withActivity(this);
        filePicker.withRequestCode(FILE_PICKER_REQUEST_CODE);
        filePicker.withHiddenFiles(true);
        filePicker.start();
    }

    protected void checkPermissionsAndOpenFilePicker() {
        // There are three cases. If access is already granted, the picker opens. If a "don't ask
        // again" is stored, the permission alert is shown, since the system would no longer show
        // its own dialog. Otherwise the system dialog is requested, and onRequestPermissionsResult
        // continues from there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else if (PreferenceUtils.getStoragePermissionDontAsked()) {
            AlertUtils.showPermissionAlert(this, this, "storage", null);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Gives PlanAnActivity its subject. Any other click type gets "others".
     */
    protected String getType(BaseRecyclerViewAdapter.ClickedOn clickedOn) {
        // NEW_ACTIVITY, NEW_ACTIVITY_2 and NEW_ACTIVITY_TODO fall to the default, like every value
        // that is not a shortcut.
        switch (clickedOn) {
            case NEW_ACTIVITY_EMAIL:
                return "Email";
            case NEW_ACTIVITY_MEETING:
                return "Meeting";
            case NEW_ACTIVITY_CALL:
                return "Call";
            case NEW_ACTIVITY_DEMO:
                return "Demo";
            default:
                return "others";
        }
    }

    /**
     * Flattens the preview into one list: overdue, planned, then past, each non-empty group after
     * a header row whose title travels in assignTo.
     */
    private ArrayList<ActivityModel> merged(PreviewActivitiesData data) {
        // Example: 1 overdue, no planned and 2 past activities give 5 rows: the overdue header,
        // its item, the recently-completed header and its 2 items.
        ArrayList<ActivityModel> mergedData = new ArrayList<>();
        addGroup(mergedData, data.getOverDueActivities(), R.string.label_overdue_tasks);
        addGroup(mergedData, data.getPlannedActivities(), R.string.label_follow_up_tasks);
        addGroup(mergedData, data.getPastActivities(), R.string.label_recently_completed);
        return mergedData;
    }

    private void addGroup(ArrayList<ActivityModel> mergedData, ArrayList<ActivityModel> group, int title) {
        // A null or empty group adds nothing, not even its header.
        if (null != group && group.size() > 0) {
            // The header is a blank ActivityModel flagged with setHeader(true), so whatever reads
            // the list has to tell headers from activities by that flag.
            ActivityModel header = new ActivityModel();
            header.setHeader(true);
            header.setAssignTo(getString(title));
            mergedData.add(header);
            mergedData.addAll(group);
        }
    }

    //========================
    // Events
    //========================

    @Subscribe
    public void event(ImageUploadSyncedEvent event) {
        // Events can still arrive while the screen is finishing; nothing is done then.
        if (!isActive()) {
            return;
        }
        // Skips screens whose adapter is not ready yet and uploads that belong to other records,
        // by comparing the event's id with recordId.
        if (detailAdapter() != null && recordId() == event.getId()) {
            fetchDocuments();
        }
    }

    //========================
    // Lifecycle
    //========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the picker data returns, so these fields are never null even when no
        // subjects load.
        listViewActivitySubject = new ListView(this);
        popupWindow = new PopupWindow(this);
        // Results are delivered on the main thread because the callback touches the popup and the
        // list view.
        MasterTable.getPickerData(this, "activitySubject").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> list) {
                        // With an empty list, popUpContents and the popup are left unset.
                        if (list.size() != 0) {
                            popUpContents = list;
                            popupWindow.setOutsideTouchable(true);
                            listViewActivitySubject.setAdapter(activitySubjectAdapter(popUpContents));
                            popupWindow.setFocusable(false);
                            popupWindow.setWidth(450);
                            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            popupWindow.setContentView(listViewActivitySubject);
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guards against a second registration, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so events are handled only while the screen is
        // started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // A grant clears the stored flag and opens the picker straight away.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PreferenceUtils.saveStoragePermissionDontAsked(false);
                openFilePicker();
            } else {
                // After a denial, a false rationale answer means the user chose not to be asked
                // again. Storing that sends the next tap to the alert branch of
                // checkPermissionsAndOpenFilePicker.
                PreferenceUtils.saveStoragePermissionDontAsked(!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every detail screen gets the same detail_options menu, and the superclass result decides
        // whether it is shown.
        getMenuInflater().inflate(R.menu.detail_options, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
