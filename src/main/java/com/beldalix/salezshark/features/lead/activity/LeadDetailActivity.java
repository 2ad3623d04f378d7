/*
 * Shows one lead's detail screen, routes its taps, and lets the user change the lead's status or
 * rating in place. A preview request fills a LeadDetailAdapter; its section callbacks start the
 * activity, document and campaign loads, and its click callbacks land in handleDetailClick. The
 * adapter alone holds the loaded lead, so lead(), recordId() and every handler need init to have
 * run. Most changing actions first pass LeadUtils.checkIfConverted. A status or rating pick goes
 * from a pick-list sheet to updateLeadField, which patches the adapter only after the server
 * accepts.
 */
package com.beldalix.salezshark.features.lead.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.activity.activity.AllActivitiesActivity;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.DetailBaseActivity;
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
import com.beldalix.salezshark.features.shared.events.LeadRefreshEvent;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.listener.ActivitySubjectDropdownOnItemClickListener;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.response.lead.LeadDetailResponse;
import com.beldalix.salezshark.network.response.lead.LeadResponse;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Detail screen for one lead, opened with its id as a long under BUNDLE_KEY_LEAD_ID. The header
 * loads first; the activities (1), documents (2) and campaigns (3) sections each load once the
 * adapter reports them created. The section indexes equal LeadDetailAdapter's *_CREATED
 * constants.
 */
public class LeadDetailActivity extends DetailBaseActivity {

    /**
     * Read with getLong in onCreate; without it no request is sent and the adapter stays null.
     */
    public static final String BUNDLE_KEY_LEAD_ID = "leadDetail";
    public static final String TAG = "LeadDetailActivity";
    /**
     * Request codes that onActivityResult sorts results by. RESULT_OK under REQUEST_CHANGE_OWNER
     * or REQUEST_CONVERT_LEAD closes the screen, and the two activity codes also accept
     * PlanAnActivity.RESULT_COMPLETED.
     */
    public static final int REQUEST_CHANGE_OWNER = 1000;
    public static final int REQUEST_CREATE_ACTIVITY = 1001;
    public static final int REQUEST_CONVERT_LEAD = 1002;
    public static final int REQUEST_VIEW_ACTIVITY = 1003;
    public static final int REQUEST_VIEW_LEAD = 1004;

    /**
     * Found in onCreate and given a new adapter on every successful detail fetch.
     */
    RecyclerView recyclerView;
    /**
     * Null until the first successful fetch; from then on it holds the loaded LeadDetailModel,
     * which every handler reads through lead().
     */
    private LeadDetailAdapter detailAdapter;
    /**
     * Created in init together with the adapter and used only to save a picked document, so it is
     * non-null whenever detailAdapter is.
     */
    private CreateModuleUtils createModuleUtils;

    //========================
    // Methods
    //========================

    @Override
    protected String moduleType() {
        // Same literal as the module name this screen puts into its requests and extras.
        return "lead";
    }

    @Override
    protected long recordId() {
        // Called with -1 as the second argument when the lead has no id.
        return LeadUtils.id(lead(), -1);
    }

    @Override
    protected RecyclerView.Adapter<?> detailAdapter() {
        return detailAdapter;
    }

    /**
     * The three replace overrides write straight into the current adapter, so each needs init to
     * have set it.
     */
    @Override
    protected void replaceActivities(ArrayList<ActivityModel> activities) {
        detailAdapter.replaceActivities(activities);
    }

    @Override
    protected void replaceDocuments(ArrayList<DocumentModel> documents) {
        detailAdapter.replaceDocuments(documents);
    }

    @Override
    protected void replaceCampaigns(ArrayList<CampaignModel> campaigns) {
        detailAdapter.replaceCampaigns(campaigns);
    }

    private LeadModel lead() {
        // Throws a NullPointerException before init has set detailAdapter; onActivityResult and
        // onOptionsItemSelected check for null before reaching it.
        return detailAdapter.getLeadDetail().getLead();
    }

    /**
     * Fetches the lead header and permissions, then calls init, which rebuilds the adapter.
     */
    private void fetchLeadDetails(final long id) {
        // Both callbacks hide this progress indicator, except when refreshToken returns true,
        // which returns before hideProgress is reached.
        showProgress();
        LeadRequest request = new LeadRequest();
        request.setUserId(PreferenceUtils.getUserId());
        // The lead id is sent as a string inside the request.
        request.setLeadParam(new LeadRequest.LeadParam(String.valueOf(id)));
        RequestController.createService(LeadWebServices.class).getLeadDetailsPreview(request).enqueue(new Callback<LeadDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LeadDetailResponse> call, Response<LeadDetailResponse> response) {
                // Hands refreshToken a Runnable that repeats this fetch with the same id; when
                // refreshToken returns true, nothing else in this callback runs.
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
                // Every level down to the lead must be present; a success flag with a null lead
                // still takes the error branch.
                if (null != detailResponse && detailResponse.isSuccess() && null != detailResponse.getData()
                        && null != detailResponse.getData().getLead()) {
                    init(detailResponse.getData());
                } else {
                    // The server's message is shown when there is one, otherwise the generic
                    // network error. Either way the screen closes, since there is nothing to
                    // display.
                    showToast(detailResponse == null || TextUtils.isEmpty(detailResponse.getMessage())
                            ? getString(R.string.error_network_request) : detailResponse.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LeadDetailResponse> call, Throwable t) {
                // A transport failure also closes the screen, after the generic error toast.
                hideProgress();
                showToast(getString(R.string.error_network_request));
                finish();
            }
        });
    }

    /**
     * Deletes the lead on the server; on success the caller gets RESULT_OK and the lists reload.
     */
    private void deleteLead() {
        // Runs only from the confirmation sheet's positive button, or again through refreshToken's
        // Runnable.
        showProgress();
        LeadRequest leadRequest = new LeadRequest();
        leadRequest.setUserId(PreferenceUtils.getUserId());
        // The id is sent as a string; a lead with no id is sent as "-1".
        leadRequest.setLeadParam(new LeadRequest.LeadParam(String.valueOf(LeadUtils.id(lead(), -1))));
        RequestController.createService(LeadWebServices.class).deleteLead(leadRequest).enqueue(new Callback<LeadResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LeadResponse> call, Response<LeadResponse> response) {
                // The Runnable repeats the delete; a true result from refreshToken stops this
                // callback before the progress is hidden.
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
                    // The refresh event is posted before finish so the lists reload. RESULT_OK
                    // tells the calling screen that the lead is gone.
                    EventBus.getDefault().post(new LeadRefreshEvent());
                    setResult(Activity.RESULT_OK);
                    finish();
                    showToast(leadResponse.getMessage());
                } else {
                    // On a refused delete the screen stays open, so the user still sees the lead.
                    showToast(leadResponse == null || TextUtils.isEmpty(leadResponse.getMessage())
                            ? getString(R.string.error_network_request) : leadResponse.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LeadResponse> call, Throwable t) {
                hideProgress();
                // A transport failure also leaves the screen open.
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
        // Captured once, so the success branch compares the field against this lead's status
        // field.
        final LeadModel lead = lead();
        showProgress();
        // Only the changed fields are sent, keyed by each field's CRM id as a string. Example:
        // status field 12 with pick id 5 gives {12=5}, and a reason pick 7 on reason field 20 adds
        // 20=7.
        HashMap<String, Object> values = new HashMap<>();
        values.put(String.valueOf(field.getCrmFieldId()), pickListModel.getId());
        // A reason is saved only when one was picked and the lead has a reason field.
        if (reasonModel != null && lead.getReason() != null) {
            values.put(String.valueOf(lead.getReason().getCrmFieldId()), reasonModel.getId());
            // A reason whose value is Others, in any letter case, also sends the free text,
            // provided the lead has a field for it. otherReason may be null when the sheet gave no
            // text.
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
                // The retry repeats the update with the same four arguments.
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
                        // The field is compared by reference. handlePickListClick is called only
                        // with getLeadStatus() or getRating(), so the status field selects
                        // updateStatus and any other field falls to updateRating.
                        detailAdapter.updateStatus(pickListModel.getValue());
                    } else {
                        detailAdapter.updateRating(pickListModel.getValue());
                    }
                    // The lists reload and the caller gets RESULT_OK, but this screen stays open
                    // and is not refetched, since the adapter already shows the new value.
                    EventBus.getDefault().post(new LeadRefreshEvent());
                    setResult(Activity.RESULT_OK);
                } else {
                    // A refused update leaves the adapter unchanged and only shows the message.
                    showToast(updateResponse == null || TextUtils.isEmpty(updateResponse.getMessage())
                            ? getString(R.string.error_network_request) : updateResponse.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                // A transport failure also leaves the adapter unchanged.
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
        // Pick-list values come from MasterTable by the field's form name. The subscriber runs on
        // the main thread because it builds and shows UI.
        MasterTable.getPickerData(this, field.getFormFieldName()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> list) {
                        // Nothing shows if isActive() is false or the field has no values.
                        if (!isActive() || list.isEmpty()) {
                            return;
                        }
                        for (PickListModel model : list) {
                            // Checks the value equal, ignoring case, to the field's default value:
                            // a default of Hot checks "hot" and clears "Warm". Null values stay
                            // unchecked.
                            model.setChecked(model.getValue() != null && model.getValue().equalsIgnoreCase(field.getDefaultValue()));
                        }
                        SingleChoiceListBottomSheet bottomSheet = SingleChoiceListBottomSheet.newInstance(title, list);
                        bottomSheet.show(getSupportFragmentManager(), "lead_pick_list");
                        // The three overloads carry the pick alone, the pick with a reason, or
                        // both plus free text. A null pick is ignored, and each overload passes
                        // null to updateLeadField for whatever it lacks.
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
        // Only the positive button acts; the negative callback does nothing.
        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                deleteLead();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        // The tag names the sheet inside the support fragment manager.
        simpleBottomSheet.show(getSupportFragmentManager(), "delete_lead");
    }

    /**
     * The mobile number is preferred; with neither mobile nor phone no dialer opens.
     */
    private void handleCallClick(LeadModel lead) {
        // The mobile number wins when present. Example: with mobile null and phone 12345 the
        // dialer gets tel:12345. The mobile lookup runs twice.
        String phone = LeadUtils.mobile(lead, null) != null ? LeadUtils.mobile(lead, null) : LeadUtils.phone(lead, null);
        if (phone != null) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed and the user places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    /**
     * LeadUtils returns the coordinates as doubles here, where the contact screen parses strings.
     */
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
     * Extras PlanAnActivity, ActivityDetailActivity and AllActivitiesActivity read to know the
     * record an activity belongs to.
     */
    private Intent relatedIntent(Class<?> activityClass) {
        LeadModel lead = lead();
        Intent intent = new Intent(this, activityClass);
        // The id is put as a long, so a receiver must read it with getLongExtra to get it back.
        intent.putExtra("id", LeadUtils.id(lead, -1));
        intent.putExtra("moduleName", "lead");
        intent.putExtra("relatedModuleName", LeadUtils.fullName(lead, ""));
        intent.putExtra("relatedModuleCompanyName", LeadUtils.company(lead, ""));
        return intent;
    }

    /**
     * Called each time the adapter reports a section created. There is no opportunity section
     * here, and any value not listed is ignored.
     */
    private void handleLeadAdapterViewVisible(int viewType) {
        switch (viewType) {
            case LeadDetailAdapter.ACTIVITIES_CREATED:
                fetchActivities();
                break;
            case LeadDetailAdapter.DOCUMENTS_CREATED:
                fetchDocuments();
                break;
            case LeadDetailAdapter.CAMPAIGNS_CREATED:
                // Campaigns are looked up by the lead's email, with null passed when there is
                // none, and the section index goes along with it.
                fetchCampaigns(LeadUtils.email(lead(), null), LeadDetailAdapter.CAMPAIGNS_CREATED);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after every successful detail fetch and replaces the adapter.
     */
    private void init(LeadDetailModel detailModel) {
        // The title comes from the loaded name; onCreate left it empty until now.
        setTitleBar(LeadUtils.fullName(detailModel.getLead(), ""));
        // A fresh CreateModuleUtils in CREATE mode is made on every fetch; it is used only to save
        // a picked file.
        createModuleUtils = new CreateModuleUtils(this, CreateModuleUtils.CREATE);
        // All three checks must hold for the add-activity option to be offered. They run with
        // false here and again with true in the NEW_ACTIVITY click.
        final boolean hasAddActivityPermission = PermissionUtils.hasEditPermission(this, detailModel.getPermission().getActivity(), false)
                && PermissionUtils.hasLeadSubModulePermission(this, "Associate Activities with Lead", false)
                && PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", false);
        // Replacing the adapter drops the previous lists. The new adapter reports its sections
        // created again, so each one reloads.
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
        // The callback passes the adapter that is shown, so detail and lead are the record on
        // screen.
        LeadDetailModel detail = adapter.getLeadDetail();
        LeadModel lead = detail.getLead();
        // A converted lead is read-only: only viewing clicks go through.
        boolean converted = LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), false);
        Bundle bundle = new Bundle();
        Intent intent;

        switch (clickedOn) {
            case CALL:
                // Calling and emailing are blocked on a converted lead and need edit permission on
                // the lead. Each guarded case calls checkIfConverted with true itself; the
                // converted flag above, taken with false, is used only by NEW_ACTIVITY.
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
                // Navigation stays open for a converted lead.
                handleNavigateClick(lead);
                break;

            case OWNER_DETAIL:
                // A lead with no owner ignores the tap.
                if (detail.getLeadOwner() != null) {
                    bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, detail.getLeadOwner().getId());
                    startActivity(UserDetailActivity.class, bundle);
                }
                break;

            case CHANGE_OWNER:
                // Needs an unconverted lead, the Lead Assignment sub-permission, edit permission
                // and a known owner; the current owner's id goes to the users list.
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasLeadSubModulePermission(this, "Lead Assignment", true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)
                        && detail.getLeadOwner() != null) {
                    intent = new Intent(this, UsersActivity.class);
                    intent.putExtra(UsersActivity.BUNDLE_KEY_OWNER_ID, detail.getLeadOwner().getId());
                    intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_ID, String.valueOf(LeadUtils.id(lead, -1)));
                    intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_NAME, "lead");
                    // A RESULT_OK under REQUEST_CHANGE_OWNER closes this screen in
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_CHANGE_OWNER);
                }
                break;

            case CONVERT:
                // Conversion needs an unconverted lead, edit permission and the Convert Lead
                // sub-permission. ConvertLeadActivity gets the id as a long.
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, lead.getPermission(), true)
                        && PermissionUtils.hasLeadSubModulePermission(this, "Convert Lead", true)) {
                    intent = new Intent(this, ConvertLeadActivity.class);
                    intent.putExtra(ConvertLeadActivity.BUNDLE_KEY_LEAD_ID, LeadUtils.id(lead, -1));
                    // A RESULT_OK under REQUEST_CONVERT_LEAD closes this screen.
                    startActivityForResult(intent, REQUEST_CONVERT_LEAD);
                }
                break;

            case STATUS:
                // Status and rating share one gate: an unconverted lead, edit permission and the
                // Edit Lead sub-permission. Each passes its own field object, which
                // updateLeadField later compares by reference.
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
                // Uses the flag computed above with false rather than a fresh check with true.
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
                // getType turns the clicked option into the subject PlanAnActivity starts with.
                // RESULT_OK or RESULT_COMPLETED under REQUEST_CREATE_ACTIVITY reloads the detail.
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)) {
                    intent = relatedIntent(PlanAnActivity.class);
                    intent.putExtra(PlanAnActivity.BUNDLE_KEY_SUBJECT, getType(clickedOn));
                    startActivityForResult(intent, REQUEST_CREATE_ACTIVITY);
                }
                break;

            case NEW_ACTIVITY_TODO:
                // The converted check runs only once popUpContents exists. The listener is set
                // again on each tap with the lead's id, name and company, and the popup hangs from
                // iv_ld_avatar, shifted 30 pixels left.
                if (popUpContents != null && !LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)) {
                    listViewActivitySubject.setOnItemClickListener(new ActivitySubjectDropdownOnItemClickListener(popUpContents,
                            LeadUtils.id(lead, -1), popupWindow, LeadUtils.fullName(lead, ""), LeadUtils.company(lead, "")));
                    popupWindow.showAsDropDown(findViewById(R.id.iv_ld_avatar), -30, 0);
                }
                break;

            case ACTIVITIES:
                // The tapped activity's id joins the related-record extras; a return under
                // REQUEST_VIEW_ACTIVITY reloads the detail.
                ActivityModel activity = adapter.getActivity(position);
                intent = relatedIntent(ActivityDetailActivity.class);
                intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, activity.getActivityId());
                startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
                break;

            case ACTIVITIES_VIEW_ALL:
                startAllActivities();
                break;

            case DOCUMENTS:
                openCustomTab(adapter.getDocument(position).getPath());
                break;

            case DOCUMENTS_UPLOAD:
                // Upload needs an unconverted lead and edit rights on the document section. The
                // file comes back under FILE_PICKER_REQUEST_CODE.
                if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)
                        && PermissionUtils.hasEditPermission(this, detail.getPermission().getDocument(), true)) {
                    checkPermissionsAndOpenFilePicker();
                }
                break;

            case DOCUMENTS_VIEW_ALL:
                // The id goes in as an int extra, so the long id is narrowed.
                bundle.putInt(DocumentsActivity.BUNDLE_KEY_MODULE_ID, (int) LeadUtils.id(lead, -1));
                bundle.putString(DocumentsActivity.BUNDLE_EXTRA_MODULE_TYPE, "lead");
                startActivity(DocumentsActivity.class, bundle);
                break;

            case CAMPAIGNS:
            case CAMPAIGNS_VIEW_ALL:
                // The single campaign tap and the view-all tap open the same list, keyed by the
                // lead's email or an empty string.
                bundle.putString(CampaignsActivity.BUNDLE_KEY_EMAIL, LeadUtils.email(lead, ""));
                startActivity(CampaignsActivity.class, bundle);
                break;

            // Positions 0 to 2 open a single user; the "more" item opens the full list.
            case INTERNAL_RELATION:
            case EXTERNAL_RELATION:
                // The clicked type decides which connection list the position indexes into and,
                // from position 3 on, which relation type the full list opens with.
                boolean internal = clickedOn == BaseRecyclerViewAdapter.ClickedOn.INTERNAL_RELATION;
                if (position < 3) {
                    bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, internal ? adapter.getInternalConnection(position).getId()
                            : adapter.getExternalConnection(position).getId());
                    startActivity(UserDetailActivity.class, bundle);
                } else {
                    bundle.putInt(RelationsActivity.BUNDLE_KEY_RELATION_TYPE, internal ? RelationsActivity.INTERNAL : RelationsActivity.EXTERNAL);
                    bundle.putInt(RelationsActivity.BUNDLE_KEY_MODULE_ID, (int) LeadUtils.id(lead, -1));
                    bundle.putString(RelationsActivity.BUNDLE_KEY_MODULE_NAME, "lead");
                    startActivity(RelationsActivity.class, bundle);
                }
                break;

            case SKYPE:
                // Each social case hands openSocial the stored handle, null when absent, together
                // with the prefix for that service.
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
                // Needs an unconverted lead, delete permission and the Delete Lead sub-permission;
                // only then is the confirmation sheet shown.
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

    /**
     * Shared by the view-all row and the menu item. Besides the lead permission and name, it
     * passes the converted state computed with false. The result returns under
     * REQUEST_VIEW_ACTIVITY, so a change reloads the detail.
     */
    private void startAllActivities() {
        if (PermissionUtils.hasLeadSubModulePermission(this, "Associate Activities with Lead", true)
                && PermissionUtils.hasActivitySubModulePermission(this, "View Activity", true)) {
            LeadDetailModel detail = detailAdapter.getLeadDetail();
            Intent intent = relatedIntent(AllActivitiesActivity.class);
            intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_PERMISSION, detail.getPermission().getLead());
            intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_NAME, LeadUtils.fullName(detail.getLead(), ""));
            intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_CONVERTED, LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(detail.getLead(), null), false));
            startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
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
        // Empty until init sets the lead's name.
        setTitleBar("");
        recyclerView = ButterKnife.findById(this, R.id.rv_lead_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle bundle = getIntent().getExtras();
        // Without the id extra no fetch starts and detailAdapter stays null, which the null checks
        // in onActivityResult and onOptionsItemSelected allow for.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_LEAD_ID)) {
            fetchLeadDetails(bundle.getLong(BUNDLE_KEY_LEAD_ID));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; the early return below then skips any result
        // that arrives before a detail has loaded.
        super.onActivityResult(requestCode, resultCode, data);
        if (detailAdapter == null) {
            return;
        }
        // Read once before the branches because three of them need it; it is -1 when the lead has
        // no id.
        long leadId = LeadUtils.id(lead(), -1);
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CHANGE_OWNER || requestCode == REQUEST_CONVERT_LEAD)) {
            // The lead left this user's hands or became a contact: the lists reload and this
            // screen closes.
            EventBus.getDefault().post(new LeadRefreshEvent());
            setResult(RESULT_OK);
            finish();
        } else if ((resultCode == RESULT_OK || resultCode == PlanAnActivity.RESULT_COMPLETED)
                && (requestCode == REQUEST_CREATE_ACTIVITY || requestCode == REQUEST_VIEW_ACTIVITY)) {
            // Planning or viewing an activity can change what the header shows, so the whole
            // detail is fetched again and init rebuilds the adapter.
            fetchLeadDetails(leadId);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_VIEW_LEAD) {
            // A saved profile also changes list data, so the lists are told to reload before this
            // screen refetches.
            EventBus.getDefault().post(new LeadRefreshEvent());
            fetchLeadDetails(leadId);
        } else if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns the file's path under result_file_path. createModuleUtils saves
            // it against this lead, and it is non-null because init set it with detailAdapter.
            String path = data.getStringExtra("result_file_path");
            createModuleUtils.saveDocumentData(path, "lead", leadId, PreferenceUtils.getUserId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first load, no menu item is handled here.
        if (detailAdapter == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_view_profile) {
            LeadModel lead = lead();
            // Needs view permission on the record and the View Lead sub-permission.
            if (PermissionUtils.hasViewPermission(this, lead.getPermission(), true)
                    && PermissionUtils.hasLeadSubModulePermission(this, "View Lead", true)) {
                Intent intent = new Intent(this, CreateLeadActivity.class);
                // The profile opens in VIEW mode from the lead serialized as JSON; RESULT_OK under
                // REQUEST_VIEW_LEAD refreshes the lists and the detail.
                intent.putExtra(CreateLeadActivity.BUNDLE_KEY_LEAD_JSON, new Gson().toJson(lead));
                intent.putExtra(CreateLeadActivity.BUNDLE_KEY_MODE, CreateLeadActivity.VIEW);
                intent.putExtra(CreateLeadActivity.BUNDLE_KEY_PERMISSION, lead.getPermission());
                startActivityForResult(intent, REQUEST_VIEW_LEAD);
            }
            // The click is consumed even when a permission check fails.
            return true;
        } else if (item.getItemId() == R.id.action_view_activities) {
            startAllActivities();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
