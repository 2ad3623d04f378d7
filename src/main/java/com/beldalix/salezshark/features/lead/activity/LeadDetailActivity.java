package com.beldalix.salezshark.features.lead.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.activity.activity.AllActivitiesActivity;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.lead.adapter.LeadDetailAdapter;
import com.beldalix.salezshark.features.lead.model.LeadDetailModel;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.shared.activity.CampaignsActivity;
import com.beldalix.salezshark.features.shared.activity.DocumentsActivity;
import com.beldalix.salezshark.features.shared.activity.NavigationActivity;
import com.beldalix.salezshark.features.shared.activity.RelationsActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SingleChoiceListBottomSheet;
import com.beldalix.salezshark.features.shared.events.ImageUploadSyncedEvent;
import com.beldalix.salezshark.features.shared.events.LeadRefreshEvent;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.CustomTabActivityHelper;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.listener.ActivitySubjectDropdownOnItemClickListener;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.PreviewActivitiesRequest;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.request.shared.CampaignsRequest;
import com.beldalix.salezshark.network.request.shared.DocumentRequest;
import com.beldalix.salezshark.network.response.activity.PreviewActivitiesData;
import com.beldalix.salezshark.network.response.activity.PreviewActivitiesResponse;
import com.beldalix.salezshark.network.response.lead.LeadDetailResponse;
import com.beldalix.salezshark.network.response.lead.LeadResponse;
import com.beldalix.salezshark.network.response.shared.DocumentResponse;
import com.beldalix.salezshark.network.response.shared.campaign.CampaignsResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Detail screen for one lead, opened with its id as a long under BUNDLE_KEY_LEAD_ID. The header
 * loads first; the activities (1), documents (2) and campaigns (3) sections each load once the
 * adapter reports them created. The section indexes equal LeadDetailAdapter's *_CREATED
 * constants.
 */
public class LeadDetailActivity extends ValidateBaseActivity {

    public static final String BUNDLE_KEY_LEAD_ID = "leadDetail";
    public static final String TAG = "LeadDetailActivity";
    public static final int PERMISSIONS_REQUEST_CODE = 0;
    public static final int FILE_PICKER_REQUEST_CODE = 1;
    public static final int REQUEST_CHANGE_OWNER = 1000;
    public static final int REQUEST_CREATE_ACTIVITY = 1001;
    public static final int REQUEST_CONVERT_LEAD = 1002;
    public static final int REQUEST_VIEW_ACTIVITY = 1003;
    public static final int REQUEST_VIEW_LEAD = 1004;

    RecyclerView recyclerView;
    private LeadDetailAdapter detailAdapter;
    private CreateModuleUtils createModuleUtils;
    private ListView listViewActivitySubject;
    private ArrayList<PickListModel> popUpContents;
    private PopupWindow popupWindow;

    //========================
    // Methods
    //========================

    /**
     * Adapter for the activity-subject dropdown, each row a PickListModel value in white.
     */
    private ArrayAdapter<PickListModel> activitySubjectAdapter(ArrayList<PickListModel> pickListModels) {
        return new ArrayAdapter<PickListModel>(this,
                android.R.layout.simple_list_item_1, pickListModels) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(LeadDetailActivity.this);
                view.setText(getItem(position).getValue());
                view.setTextSize(16);
                view.setPadding(26, 13, 90, 13);
                view.setTextColor(Color.WHITE);
                return view;
            }
        };
    }

    private LeadModel lead() {
        return detailAdapter.getLeadDetail().getLead();
    }

    /**
     * Fetches the lead header and permissions, then calls init, which rebuilds the adapter.
     */
    private void fetchLeadDetails(final long id) {
        showProgress();
        LeadRequest request = new LeadRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setLeadParam(new LeadRequest.LeadParam(String.valueOf(id)));
        RequestController.createService(LeadWebServices.class).getLeadDetailsPreview(request).enqueue(new Callback<LeadDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LeadDetailResponse> call, Response<LeadDetailResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchLeadDetails(id);
                    }
                })) {
                    return;
                }

                hideProgress();
                LeadDetailResponse detailResponse = response.body();
                if (null != detailResponse && detailResponse.isSuccess() && null != detailResponse.getData()
                        && null != detailResponse.getData().getLead()) {
                    init(detailResponse.getData());
                } else {
                    showToast(detailResponse == null || TextUtils.isEmpty(detailResponse.getMessage())
                            ? getString(R.string.error_network_request) : detailResponse.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LeadDetailResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
                finish();
            }
        });
    }

    /**
     * Loads a preview of the activities section. Only resultCode 2222 (an activity marked done)
     * matters; it reloads the header too.
     */
    private void fetchActivities() {
        final long leadId = LeadUtils.id(lead(), -1);
        if (leadId < 0) {
            detailAdapter.replaceActivities(new ArrayList<ActivityModel>());
            return;
        }

        PreviewActivitiesRequest previewActivitiesRequest = new PreviewActivitiesRequest();
        previewActivitiesRequest.setUserId(PreferenceUtils.getUserId());
        previewActivitiesRequest.setOffset(0);
        previewActivitiesRequest.setLimit(2);
        previewActivitiesRequest.setModuleType("lead");
        previewActivitiesRequest.setModuleId(leadId);
        previewActivitiesRequest.setTypeOfActivity("all");

        RequestController.createService(ActivityWebServices.class)
                .getPreviewActivities(previewActivitiesRequest).enqueue(new Callback<PreviewActivitiesResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PreviewActivitiesResponse> call, Response<PreviewActivitiesResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchActivities();
                    }
                })) {
                    return;
                }

                PreviewActivitiesResponse activitiesResponse = response.body();
                if (null != activitiesResponse && activitiesResponse.isSuccess() && null != activitiesResponse.getData()) {
                    detailAdapter.replaceActivities(merged(activitiesResponse.getData()));
                    detailAdapter.notifyItemChanged(LeadDetailAdapter.ACTIVITIES_CREATED);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PreviewActivitiesResponse> call, Throwable t) {
                hideProgressBar();
            }

            private void hideProgressBar() {
                detailAdapter.replaceActivities(new ArrayList<ActivityModel>());
                detailAdapter.notifyItemChanged(LeadDetailAdapter.ACTIVITIES_CREATED);
            }
        });
    }

    /**
     * Loads the lead's documents; also called after an upload for this lead.
     */
    private void fetchDocuments() {
        final long leadId = LeadUtils.id(lead(), -1);
        if (leadId < 0) {
            detailAdapter.replaceDocuments(new ArrayList<>());
            return;
        }

        DocumentRequest documentRequest = new DocumentRequest();
        documentRequest.setModuleId(leadId);
        documentRequest.setUserId(PreferenceUtils.getUserId());
        documentRequest.setModuleType("lead");
        RequestController.createService(SharedWebServices.class).getDocumentList(documentRequest).enqueue(new Callback<DocumentResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DocumentResponse> call, Response<DocumentResponse> response) {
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
                    detailAdapter.replaceDocuments(documentResponse.getDocuments());
                    detailAdapter.notifyItemChanged(LeadDetailAdapter.DOCUMENTS_CREATED);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DocumentResponse> call, Throwable t) {
                hideProgressBar();
            }

            void hideProgressBar() {
                detailAdapter.replaceDocuments(new ArrayList<>());
                detailAdapter.notifyItemChanged(LeadDetailAdapter.DOCUMENTS_CREATED);
            }
        });
    }

    /**
     * Loads the campaigns the lead's e-mail address took part in. Without an e-mail the section
     * is empty.
     */
    private void fetchCampaigns() {
        final String email = LeadUtils.email(lead(), null);
        if (TextUtils.isEmpty(email)) {
            detailAdapter.replaceCampaigns(new ArrayList<CampaignModel>());
            detailAdapter.notifyItemChanged(LeadDetailAdapter.CAMPAIGNS_CREATED);
            return;
        }

        CampaignsRequest campaignsRequest = new CampaignsRequest();
        campaignsRequest.setUserId(PreferenceUtils.getUserId());
        campaignsRequest.setQuery(email);
        RequestController.createService(SharedWebServices.class).fetchCampaigns(campaignsRequest).enqueue(new Callback<CampaignsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CampaignsResponse> call, Response<CampaignsResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchCampaigns();
                    }
                })) {
                    return;
                }

                CampaignsResponse campaignsResponse = response.body();
                if (campaignsResponse != null && campaignsResponse.isSuccess() && campaignsResponse.getData() != null
                        && campaignsResponse.getData().getCampaigns() != null) {
                    detailAdapter.replaceCampaigns(campaignsResponse.getData().getCampaigns());
                    detailAdapter.notifyItemChanged(LeadDetailAdapter.CAMPAIGNS_CREATED);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CampaignsResponse> call, Throwable t) {
                hideProgressBar();
            }

            void hideProgressBar() {
                detailAdapter.replaceCampaigns(new ArrayList<CampaignModel>());
                detailAdapter.notifyItemChanged(LeadDetailAdapter.CAMPAIGNS_CREATED);
            }
        });
    }

    /**
     * Deletes the lead on the server; on success the caller gets RESULT_OK and the lists reload.
     */
    private void deleteLead() {
        showProgress();
        LeadRequest leadRequest = new LeadRequest();
        leadRequest.setUserId(PreferenceUtils.getUserId());
        leadRequest.setLeadParam(new LeadRequest.LeadParam(String.valueOf(LeadUtils.id(lead(), -1))));
        RequestController.createService(LeadWebServices.class).deleteLead(leadRequest).enqueue(new Callback<LeadResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LeadResponse> call, Response<LeadResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        deleteLead();
                    }
                })) {
                    return;
                }

                hideProgress();
                LeadResponse leadResponse = response.body();
                if (null != leadResponse && leadResponse.isSuccess()) {
                    EventBus.getDefault().post(new LeadRefreshEvent());
                    setResult(Activity.RESULT_OK);
                    finish();
                    showToast(leadResponse.getMessage());
                } else {
                    showToast(leadResponse == null || TextUtils.isEmpty(leadResponse.getMessage())
                            ? getString(R.string.error_network_request) : leadResponse.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LeadResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Saves a picked status or rating: the field's CRM id maps to the picked id. A reason picked
     * with it is saved in the lead's reason fields.
     */
    private void updateLeadField(final ValueModel field, final PickListModel pickListModel,
                                 final PickListModel reasonModel, final String otherReason) {
        final LeadModel lead = lead();
        showProgress();
        HashMap<String, Object> values = new HashMap<>();
        values.put(String.valueOf(field.getCrmFieldId()), pickListModel.getId());
        if (reasonModel != null && lead.getReason() != null) {
            values.put(String.valueOf(lead.getReason().getCrmFieldId()), reasonModel.getId());
            if (reasonModel.getValue().equalsIgnoreCase("Others") && lead.getReasonOther() != null) {
                values.put(String.valueOf(lead.getReasonOther().getCrmFieldId()), otherReason);
            }
        }
        LeadRequest request = new LeadRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setIndependent(true);
        request.setLeadParam(new LeadRequest.LeadParam(String.valueOf(LeadUtils.id(lead, -1)), values));
        RequestController.createService(LeadWebServices.class).updateLead(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, Response<BaseResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        updateLeadField(field, pickListModel, reasonModel, otherReason);
                    }
                })) {
                    return;
                }

                hideProgress();
                BaseResponse updateResponse = response.body();
                if (null != updateResponse && updateResponse.isSuccess()) {
                    // The local model changes only once the server accepted it.
                    if (field == lead.getLeadStatus()) {
                        detailAdapter.updateStatus(pickListModel.getValue());
                    } else {
                        detailAdapter.updateRating(pickListModel.getValue());
                    }
                    EventBus.getDefault().post(new LeadRefreshEvent());
                    setResult(Activity.RESULT_OK);
                } else {
                    showToast(updateResponse == null || TextUtils.isEmpty(updateResponse.getMessage())
                            ? getString(R.string.error_network_request) : updateResponse.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Offers the field's pick-list values with the current one checked; the pick is saved by
     * updateLeadField.
     */
    private void handlePickListClick(final ValueModel field, final String title) {
        MasterTable.getPickerData(this, field.getFormFieldName()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> list) {
                        if (!isActive() || list.isEmpty()) {
                            return;
                        }
                        for (PickListModel model : list) {
                            model.setChecked(model.getValue() != null && model.getValue().equalsIgnoreCase(field.getDefaultValue()));
                        }
                        SingleChoiceListBottomSheet bottomSheet = SingleChoiceListBottomSheet.newInstance(title, list);
                        bottomSheet.show(getSupportFragmentManager(), "lead_pick_list");
                        bottomSheet.setOnClickListener(new SingleChoiceListBottomSheet.ClickListener() {
                            @Override
                            public void onDone(PickListModel item) {
                                if (item != null) {
                                    updateLeadField(field, item, null, null);
                                }
                            }

                            @Override
                            public void onDone(PickListModel item, PickListModel secondItem) {
                                if (item != null) {
                                    updateLeadField(field, item, secondItem, null);
                                }
                            }

                            @Override
                            public void onDone(PickListModel item, PickListModel secondItem, String reason) {
                                if (item != null) {
                                    updateLeadField(field, item, secondItem, reason);
                                }
                            }
                        });
                    }
                });
    }

    private void handleDeleteClick() {
        SimpleBottomSheet simpleBottomSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_lead), getString(R.string.msg_delete_lead),
                getString(R.string.label_delete_lead));
        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                deleteLead();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        simpleBottomSheet.show(getSupportFragmentManager(), "delete_lead");
    }

    /**
     * The mobile number is preferred; with neither mobile nor phone no dialer opens.
     */
    private void handleCallClick(LeadModel lead) {
        String phone = LeadUtils.mobile(lead, null) != null ? LeadUtils.mobile(lead, null) : LeadUtils.phone(lead, null);
        if (phone != null) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    private void handleNavigateClick(LeadModel lead) {
        Bundle bundle = new Bundle();
        bundle.putString(NavigationActivity.BUNDLE_KEY_NAME, LeadUtils.fullName(lead, ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_DESIGNATION, LeadUtils.role(lead, ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_COMPANY, LeadUtils.company(lead, ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_AVATAR, LeadUtils.image(lead));
        bundle.putDouble(NavigationActivity.BUNDLE_KEY_LAT, LeadUtils.latitude(lead));
        bundle.putDouble(NavigationActivity.BUNDLE_KEY_LNG, LeadUtils.longitude(lead));
        startActivity(NavigationActivity.class, bundle);
    }

    /**
     * A social id that is already a link opens as is; otherwise it is appended to the network's
     * profile address.
     */
    private void openSocial(String value, String profileUrl) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String url = value.startsWith("http") || value.contains(":") ? value : profileUrl + value;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.error_no_app_to_open));
        }
    }

    private void openCustomTab(String url) {
        int color = ContextCompat.getColor(this, R.color.violet);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(color);
        CustomTabActivityHelper.openCustomTab(this, builder.build(), Uri.parse(url), null);
    }

    private void openFilePicker() {
        com.nbsp.materialfilepicker.MaterialFilePicker filePicker = new com.nbsp.materialfilepicker.MaterialFilePicker();
        filePicker.withActivity(this);
        filePicker.withRequestCode(FILE_PICKER_REQUEST_CODE);
        filePicker.withHiddenFiles(true);
        filePicker.start();
    }

    private void checkPermissionsAndOpenFilePicker() {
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
    private String getType(BaseRecyclerViewAdapter.ClickedOn clickedOn) {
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
     * Extras PlanAnActivity, ActivityDetailActivity and AllActivitiesActivity read to know the
     * record an activity belongs to.
     */
    private Intent relatedIntent(Class<?> activityClass) {
        LeadModel lead = lead();
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("id", LeadUtils.id(lead, -1));
        intent.putExtra("moduleName", "lead");
        intent.putExtra("relatedModuleName", LeadUtils.fullName(lead, ""));
        intent.putExtra("relatedModuleCompanyName", LeadUtils.company(lead, ""));
        return intent;
    }

    /**
     * Flattens the preview into one list: overdue, planned, then past, each non-empty group after
     * a header row whose title travels in assignTo.
     */
    private ArrayList<ActivityModel> merged(PreviewActivitiesData data) {
        ArrayList<ActivityModel> mergedData = new ArrayList<>();
        addGroup(mergedData, data.getOverDueActivities(), R.string.label_overdue_tasks);
        addGroup(mergedData, data.getPlannedActivities(), R.string.label_follow_up_tasks);
        addGroup(mergedData, data.getPastActivities(), R.string.label_recently_completed);
        return mergedData;
    }

    private void addGroup(ArrayList<ActivityModel> mergedData, ArrayList<ActivityModel> group, int title) {
        if (null != group && group.size() > 0) {
            ActivityModel header = new ActivityModel();
            header.setHeader(true);
            header.setAssignTo(getString(title));
            mergedData.add(header);
            mergedData.addAll(group);
        }
    }

    private void handleLeadAdapterViewVisible(int viewType) {
        switch (viewType) {
            case LeadDetailAdapter.ACTIVITIES_CREATED:
                fetchActivities();
                break;
            case LeadDetailAdapter.DOCUMENTS_CREATED:
                fetchDocuments();
                break;
            case LeadDetailAdapter.CAMPAIGNS_CREATED:
                fetchCampaigns();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after every successful detail fetch and replaces the adapter.
     */
    private void init(LeadDetailModel detailModel) {
        setTitleBar(LeadUtils.fullName(detailModel.getLead(), ""));
        createModuleUtils = new CreateModuleUtils(this, 0);
        final boolean hasAddActivityPermission = PermissionUtils.hasEditPermission(this, detailModel.getPermission().getActivity(), false)
                && PermissionUtils.hasLeadSubModulePermission(this, "Associate Activities with Lead", false)
                && PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", false);
        detailAdapter = new LeadDetailAdapter(this, detailModel, hasAddActivityPermission);
        detailAdapter.setListener(new LeadDetailAdapter.OnDetailClickListener() {
            @Override
            public void onCreated(int viewType) {
                handleLeadAdapterViewVisible(viewType);
            }

            @Override
            public void onDetailClick(LeadDetailAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                handleDetailClick(adapter, position, clickedOn);
            }
        });
        recyclerView.setAdapter(detailAdapter);
    }

    private void handleDetailClick(LeadDetailAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
        LeadDetailModel detail = adapter.getLeadDetail();
        LeadModel lead = detail.getLead();
        // A converted lead is read-only: only viewing clicks go through.
        boolean converted = LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), false);
        Bundle bundle = new Bundle();
        Intent intent;

        switch (clickedOn) {
            case CALL:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)) {
                    handleCallClick(lead);
                }
                break;

            case EMAIL:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)) {
                    AppUtils.sendEmail(this, new String[]{LeadUtils.email(lead, "")}, "", "");
                }
                break;

            case NAVIGATE:
                handleNavigateClick(lead);
                break;

            case OWNER_DETAIL:
                if (detail.getLeadOwner() != null) {
                    bundle.putInt("userId", detail.getLeadOwner().getId());
                    startActivity(UserDetailActivity.class, bundle);
                }
                break;

            case CHANGE_OWNER:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasLeadSubModulePermission(this, "Lead Assignment", true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)
                        && detail.getLeadOwner() != null) {
                    intent = new Intent(this, UsersActivity.class);
                    intent.putExtra("ownerId", detail.getLeadOwner().getId());
                    intent.putExtra("moduleId", String.valueOf(LeadUtils.id(lead, -1)));
                    intent.putExtra("moduleName", "lead");
                    startActivityForResult(intent, REQUEST_CHANGE_OWNER);
                }
                break;

            case CONVERT:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)
                        && PermissionUtils.hasLeadSubModulePermission(this, "Convert Lead", true)) {
                    intent = new Intent(this, ConvertLeadActivity.class);
                    intent.putExtra(ConvertLeadActivity.BUNDLE_KEY_LEAD_ID, LeadUtils.id(lead, -1));
                    startActivityForResult(intent, REQUEST_CONVERT_LEAD);
                }
                break;

            case STATUS:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)
                        && PermissionUtils.hasLeadSubModulePermission(this, "Edit Lead", true)) {
                    handlePickListClick(lead.getLeadStatus(), getString(R.string.label_lead_status));
                }
                break;

            case RATING:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)
                        && PermissionUtils.hasLeadSubModulePermission(this, "Edit Lead", true)) {
                    handlePickListClick(lead.getRating(), getString(R.string.label_lead_rating));
                }
                break;

            // The adapter itself swaps the option and add-activity panels; here the user only
            // learns why nothing happens when a permission is missing.
            case NEW_ACTIVITY:
                if (!converted) {
                    if (PermissionUtils.hasEditPermission(this, detail.getPermission().getActivity(), true)
                            && PermissionUtils.hasLeadSubModulePermission(this, "Associate Activities with Lead", true)) {
                        PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", true);
                    }
                }
                break;

            case NEW_ACTIVITY_EMAIL:
            case NEW_ACTIVITY_MEETING:
            case NEW_ACTIVITY_CALL:
            case NEW_ACTIVITY_DEMO:
                intent = relatedIntent(PlanAnActivity.class);
                intent.putExtra("subject", getType(clickedOn));
                startActivityForResult(intent, REQUEST_CREATE_ACTIVITY);
                break;

            case NEW_ACTIVITY_TODO:
                if (popUpContents != null) {
                    listViewActivitySubject.setOnItemClickListener(new ActivitySubjectDropdownOnItemClickListener(popUpContents,
                            LeadUtils.id(lead, -1), popupWindow, LeadUtils.fullName(lead, ""), LeadUtils.company(lead, "")));
                    popupWindow.showAsDropDown(findViewById(R.id.iv_ld_avatar), -30, 0);
                }
                break;

            case ACTIVITIES:
                ActivityModel activity = adapter.getActivity(position);
                intent = relatedIntent(ActivityDetailActivity.class);
                intent.putExtra("activityId", activity.getActivityId());
                startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
                break;

            case ACTIVITIES_VIEW_ALL:
                startAllActivities();
                break;

            case DOCUMENTS:
                openCustomTab(adapter.getDocument(position).getPath());
                break;

            case DOCUMENTS_UPLOAD:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, detail.getPermission().getDocument(), true)) {
                    checkPermissionsAndOpenFilePicker();
                }
                break;

            case DOCUMENTS_VIEW_ALL:
                bundle.putInt(DocumentsActivity.BUNDLE_KEY_MODULE_ID, (int) LeadUtils.id(lead, -1));
                bundle.putString(DocumentsActivity.BUNDLE_EXTRA_MODULE_TYPE, "lead");
                startActivity(DocumentsActivity.class, bundle);
                break;

            case CAMPAIGNS:
            case CAMPAIGNS_VIEW_ALL:
                bundle.putString(CampaignsActivity.BUNDLE_KEY_EMAIL, LeadUtils.email(lead, ""));
                startActivity(CampaignsActivity.class, bundle);
                break;

            // Positions 0 to 2 open a single user; the "more" item opens the full list.
            case INTERNAL_RELATION:
            case EXTERNAL_RELATION:
                boolean internal = clickedOn == BaseRecyclerViewAdapter.ClickedOn.INTERNAL_RELATION;
                if (position < 3) {
                    bundle.putInt("userId", internal ? adapter.getInternalConnection(position).getId()
                            : adapter.getExternalConnection(position).getId());
                    startActivity(UserDetailActivity.class, bundle);
                } else {
                    bundle.putInt("relationType", internal ? 0 : 1);
                    bundle.putInt("id", (int) LeadUtils.id(lead, -1));
                    bundle.putString("moduleName", "lead");
                    startActivity(RelationsActivity.class, bundle);
                }
                break;

            case SKYPE:
                openSocial(LeadUtils.skype(lead, null), "skype:");
                break;

            case TWITTER:
                openSocial(LeadUtils.twitter(lead, null), "https://twitter.com/");
                break;

            case LINKED_IN:
                openSocial(LeadUtils.linkedIn(lead, null), "https://www.linkedin.com/in/");
                break;

            case GOOGLE_PLUS:
                openSocial(LeadUtils.googlePlus(lead, null), "https://plus.google.com/");
                break;

            case DELETE:
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasDeletePermission(this, lead.getPermission(), true)
                        && PermissionUtils.hasLeadSubModulePermission(this, "Delete Lead", true)) {
                    handleDeleteClick();
                }
                break;

            default:
                break;
        }
    }

    private void startAllActivities() {
        if (PermissionUtils.hasLeadSubModulePermission(this, "Associate Activities with Lead", true)
                && PermissionUtils.hasActivitySubModulePermission(this, "View Activity", true)) {
            LeadDetailModel detail = detailAdapter.getLeadDetail();
            Intent intent = relatedIntent(AllActivitiesActivity.class);
            intent.putExtra("permission", detail.getPermission().getLead());
            intent.putExtra("name", LeadUtils.fullName(detail.getLead(), ""));
            intent.putExtra("converted", LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(detail.getLead(), null), false));
            startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
        }
    }

    //========================
    // Events
    //========================

    @Subscribe
    public void event(ImageUploadSyncedEvent event) {
        if (!isActive()) {
            return;
        }
        if (detailAdapter != null && LeadUtils.id(lead(), -1) == event.getId()) {
            fetchDocuments();
        }
    }

    //========================
    // Lifecycle
    //========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_detail);
        setToolbar(R.id.toolbar, true, true);
        setTitleBar("");
        recyclerView = ButterKnife.findById(this, R.id.rv_lead_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listViewActivitySubject = new ListView(this);
        popupWindow = new PopupWindow(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_LEAD_ID)) {
            fetchLeadDetails(bundle.getLong(BUNDLE_KEY_LEAD_ID));
        }

        MasterTable.getPickerData(this, "activitySubject").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> list) {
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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailAdapter == null) {
            return;
        }
        long leadId = LeadUtils.id(lead(), -1);
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CHANGE_OWNER || requestCode == REQUEST_CONVERT_LEAD)) {
            // The lead left this user's hands or became a contact: the lists reload and this
            // screen closes.
            EventBus.getDefault().post(new LeadRefreshEvent());
            setResult(RESULT_OK);
            finish();
        } else if ((resultCode == RESULT_OK || resultCode == 2222)
                && (requestCode == REQUEST_CREATE_ACTIVITY || requestCode == REQUEST_VIEW_ACTIVITY)) {
            fetchLeadDetails(leadId);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_VIEW_LEAD) {
            EventBus.getDefault().post(new LeadRefreshEvent());
            fetchLeadDetails(leadId);
        } else if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result_file_path");
            createModuleUtils.saveDocumentData(path, "lead", leadId, PreferenceUtils.getUserId());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PreferenceUtils.saveStoragePermissionDontAsked(false);
                openFilePicker();
            } else {
                PreferenceUtils.saveStoragePermissionDontAsked(!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (detailAdapter == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_view_profile) {
            LeadModel lead = lead();
            if (PermissionUtils.hasViewPermission(this, lead.getPermission(), true)
                    && PermissionUtils.hasLeadSubModulePermission(this, "View Lead", true)) {
                Intent intent = new Intent(this, CreateLeadActivity.class);
                intent.putExtra("leadJson", new Gson().toJson(lead));
                intent.putExtra("mode", 2);
                intent.putExtra("permission", lead.getPermission());
                startActivityForResult(intent, REQUEST_VIEW_LEAD);
            }
            return true;
        } else if (item.getItemId() == R.id.action_view_activities) {
            startAllActivities();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
