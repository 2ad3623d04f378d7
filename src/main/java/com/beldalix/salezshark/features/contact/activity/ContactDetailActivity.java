/*
 * Shows one contact's detail screen and routes every tap on it. A preview request fills a
 * ContactDetailAdapter. That adapter's section callbacks start the activity, document, opportunity
 * and campaign loads, and its click callbacks land in handleDetailClick. The adapter is the only
 * holder of the loaded record, so contact(), recordId() and every handler read through it and need
 * init to have run first. Each network callback first gives refreshToken a Runnable that repeats
 * the same call. Results from owner change, activity, profile and file-picker screens return
 * through onActivityResult, which closes the screen, refetches the header or saves the picked
 * file.
 */
package com.beldalix.salezshark.features.contact.activity;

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
import com.beldalix.salezshark.features.account.activity.AccountDetailActivity;
import com.beldalix.salezshark.features.opportunity.activity.CreateOpportunityActivity;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.shared.activity.AssociatedOpportunityActivity;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.network.request.shared.AssociatedOpportunityRequest;
import com.beldalix.salezshark.network.response.shared.AssociatedOpportunityResponse;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.activity.activity.AllActivitiesActivity;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.DetailBaseActivity;
import com.beldalix.salezshark.features.contact.adapter.ContactDetailAdapter;
import com.beldalix.salezshark.features.contact.model.ContactDetailModel;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.shared.activity.CampaignsActivity;
import com.beldalix.salezshark.features.shared.activity.DocumentsActivity;
import com.beldalix.salezshark.features.shared.activity.NavigationActivity;
import com.beldalix.salezshark.features.shared.activity.RelationsActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ContactRefreshEvent;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.listener.ContactActivitySubjectOnItemClickListener;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.contact.ContactDetailRequest;
import com.beldalix.salezshark.network.request.contact.ContactRequest;
import com.beldalix.salezshark.network.response.contact.ContactDetailResponse;
import com.beldalix.salezshark.network.response.contact.DeleteContactResponse;
import com.beldalix.salezshark.network.retrofit.ContactWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;


/**
 * Detail screen for one contact, opened with its id as a long under BUNDLE_KEY_CONTACT_ID. The header
 * loads first; the activities (1), documents (2), opportunities (3) and campaigns (4) sections each
 * load once the adapter reports them created. The section indexes equal ContactDetailAdapter's *_CREATED
 * constants.
 */
public class ContactDetailActivity extends DetailBaseActivity {

    /**
     * Read with getLong in onCreate; when the key is missing no request is sent and the adapter
     * stays null.
     */
    public static final String BUNDLE_KEY_CONTACT_ID = "contactDetail";
    public static final String TAG = "ContactDetailActivity";
    /**
     * Request codes that onActivityResult sorts results by. REQUEST_CHANGE_OWNER and
     * REQUEST_VIEW_CONTACT are matched only with RESULT_OK, while the two activity codes also
     * accept PlanAnActivity.RESULT_COMPLETED. 1002 is not used here; LeadDetailActivity uses it
     * for conversion.
     */
    public static final int REQUEST_CHANGE_OWNER = 1000;
    public static final int REQUEST_CREATE_ACTIVITY = 1001;
    public static final int REQUEST_VIEW_ACTIVITY = 1003;
    public static final int REQUEST_VIEW_CONTACT = 1004;

    /**
     * Found in onCreate and given a new adapter on every successful detail fetch.
     */
    RecyclerView recyclerView;
    /**
     * Null until the first successful fetch; from then on it holds the loaded ContactDetailModel,
     * which every handler reads through contact().
     */
    private ContactDetailAdapter detailAdapter;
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
        return "contact";
    }

    @Override
    protected long recordId() {
        // Called with -1 as the second argument; fetchOpportunities treats any id below 0 as no
        // id.
        return ContactUtils.id(contact(), -1);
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

    private ContactModel contact() {
        // Throws a NullPointerException before init has set detailAdapter; onActivityResult and
        // onOptionsItemSelected check for null before reaching it.
        return detailAdapter.getContactDetail().getDetail();
    }

    /**
     * Fetches the contact header and permissions, then calls init, which rebuilds the adapter.
     */
    private void fetchContactDetails(final long id) {
        // Both callbacks hide this progress indicator, except when refreshToken returns true,
        // which returns before hideProgress is reached.
        showProgress();
        ContactDetailRequest request = new ContactDetailRequest();
        request.setUserId(PreferenceUtils.getUserId());
        // The contact id goes into the request as a long; the lead screen sends its id as a
        // string.
        request.setContactParam(new ContactDetailRequest.ContactParam(id));
        RequestController.createService(ContactWebServices.class).getContactDetailPreview(request).enqueue(new Callback<ContactDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ContactDetailResponse> call, Response<ContactDetailResponse> response) {
                // Hands refreshToken a Runnable that repeats this fetch with the same id; when
                // refreshToken returns true, nothing else in this callback runs.
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchContactDetails(id);
                    }
                })) {
                    return;
                }

                hideProgress();
                ContactDetailResponse detailResponse = response.body();
                // Every level down to the contact detail must be present; a success flag with a
                // null detail still takes the error branch.
                if (null != detailResponse && detailResponse.isSuccess() && null != detailResponse.getData()
                        && null != detailResponse.getData().getDetail()) {
                    init(detailResponse.getData());
                } else {
                    // The server's message is shown when there is one; a missing body or an empty
                    // message falls back to the generic network error. Either way the screen
                    // closes, since it has nothing to display.
                    showToast(detailResponse == null || TextUtils.isEmpty(detailResponse.getMessage())
                            ? getString(R.string.error_network_request) : detailResponse.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ContactDetailResponse> call, Throwable t) {
                // A transport failure also closes the screen, after the generic error toast.
                hideProgress();
                showToast(getString(R.string.error_network_request));
                finish();
            }
        });
    }

    /**
     * Turns a stored coordinate string into a double, with 0 for anything unusable. For example,
     * null or "" gives 0, "abc" gives 0 through the caught NumberFormatException, and "12.5" gives
     * 12.5.
     */
    private double parseCoordinate(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Loads the opportunities the contact is associated with.
     */
    private void fetchOpportunities() {
        // Read through contact(), so this method needs init to have run; the section callback that
        // calls it is registered there.
        final long contactId = ContactUtils.id(contact(), -1);
        // With no usable id the section gets an empty list and no request is sent.
        if (contactId < 0) {
            detailAdapter.replaceOpportunities(new ArrayList<OpportunityModel>());
            return;
        }

        AssociatedOpportunityRequest request = new AssociatedOpportunityRequest();
        request.setAssociationId(contactId);
        request.setAssociatedModule("contact");
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(SharedWebServices.class).fetchAssociatedOpportunities(request).enqueue(new Callback<AssociatedOpportunityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AssociatedOpportunityResponse> call, Response<AssociatedOpportunityResponse> response) {
                // Same retry pattern as fetchContactDetails: the Runnable repeats this load, and a
                // true result from refreshToken ends the callback.
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchOpportunities();
                    }
                })) {
                    return;
                }

                AssociatedOpportunityResponse opportunityResponse = response.body();
                if (opportunityResponse != null && opportunityResponse.isSuccess() && opportunityResponse.getData() != null) {
                    // The converted list replaces the section's data, and notifyItemChanged
                    // redraws that one row. The row position passed is the OPPORTUNITY_CREATED
                    // value, which the class comment ties to the section index.
                    detailAdapter.replaceOpportunities(OpportunityUtils.convertToOpportunityModel(opportunityResponse.getData()));
                    detailAdapter.notifyItemChanged(ContactDetailAdapter.OPPORTUNITY_CREATED);
                } else {
                    // A missing body, a failed flag or null data all end in an empty section
                    // rather than a toast.
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AssociatedOpportunityResponse> call, Throwable t) {
                hideProgressBar();
            }

            // Empties the opportunity list and redraws its row, so an error or failure leaves the
            // section showing no items.
            void hideProgressBar() {
                detailAdapter.replaceOpportunities(new ArrayList<OpportunityModel>());
                detailAdapter.notifyItemChanged(ContactDetailAdapter.OPPORTUNITY_CREATED);
            }
        });
    }

    /**
     * With the section loaded its list travels as JSON; without it AssociatedOpportunityActivity
     * fetches the list itself.
     */
    private void startAssociatedOpportunities(boolean withList) {
        ContactModel contact = contact();
        Bundle bundle = new Bundle();
        // The id travels as a string, and the name falls back to an empty string.
        bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_ID, String.valueOf(ContactUtils.id(contact, -1)));
        bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_NAME, ContactUtils.fullName(contact, ""));
        // OPPORTUNITY_VIEW_ALL passes true and VIEW_OPPORTUNITIES passes false. When true, the
        // adapter's current list is serialized with Gson as it stands.
        if (withList) {
            bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_JSON, new Gson().toJson(detailAdapter.getOpportunities()));
        }
        bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_MODULE, "contact");
        startActivity(AssociatedOpportunityActivity.class, bundle);
    }

    /**
     * Deletes the contact on the server; on success the caller gets RESULT_OK and the lists reload.
     */
    private void deleteContact() {
        // Runs only from the confirmation sheet's positive button, or again through refreshToken's
        // Runnable.
        showProgress();
        ContactRequest contactRequest = new ContactRequest();
        contactRequest.setUserId(PreferenceUtils.getUserId());
        // The id comes from the loaded contact, with -1 passed when it has none.
        contactRequest.setContactParam(new ContactRequest.ContactParams(ContactUtils.id(contact(), -1)));
        RequestController.createService(ContactWebServices.class).deleteContact(contactRequest).enqueue(new Callback<DeleteContactResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DeleteContactResponse> call, Response<DeleteContactResponse> response) {
                // The Runnable repeats the delete; a true result from refreshToken stops this
                // callback before the progress is hidden.
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        deleteContact();
                    }
                })) {
                    return;
                }

                hideProgress();
                DeleteContactResponse deleteResponse = response.body();
                if (null != deleteResponse && deleteResponse.isSuccess()) {
                    // The refresh event is posted before finish so the lists reload. RESULT_OK
                    // tells the calling screen that the record is gone.
                    EventBus.getDefault().post(new ContactRefreshEvent());
                    setResult(Activity.RESULT_OK);
                    finish();
                    showToast(deleteResponse.getMessage());
                } else {
                    // On a refused delete the screen stays open, so the user still sees the
                    // record.
                    showToast(deleteResponse == null || TextUtils.isEmpty(deleteResponse.getMessage())
                            ? getString(R.string.error_network_request) : deleteResponse.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DeleteContactResponse> call, Throwable t) {
                // A transport failure also leaves the screen open.
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    private void handleDeleteClick() {
        SimpleBottomSheet simpleBottomSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_contact), getString(R.string.msg_delete_contact),
                getString(R.string.label_delete_contact));
        // Only the positive button acts; the negative callback does nothing.
        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                deleteContact();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        // The tag names the sheet inside the support fragment manager.
        simpleBottomSheet.show(getSupportFragmentManager(), "delete_contact");
    }

    /**
     * The mobile number is preferred; with neither mobile nor phone no dialer opens.
     */
    private void handleCallClick(ContactModel contact) {
        // The mobile number wins when present. Example: with mobile null and phone 12345 the
        // dialer gets tel:12345. The mobile lookup runs twice, once to test and once to read.
        String phone = ContactUtils.mobile(contact, null) != null ? ContactUtils.mobile(contact, null) : ContactUtils.phone(contact, null);
        if (phone != null) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed and the user places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    /**
     * The contact must be non-null because its latitude and longitude getters are called directly.
     * A missing or unparseable coordinate reaches NavigationActivity as 0.0.
     */
    private void handleNavigateClick(ContactModel contact) {
        Bundle bundle = new Bundle();
        bundle.putString(NavigationActivity.BUNDLE_KEY_NAME, ContactUtils.fullName(contact, ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_DESIGNATION, ContactUtils.role(contact, ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_COMPANY, ContactUtils.accountName(contact, ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_AVATAR, ContactUtils.image(contact));
        bundle.putDouble(NavigationActivity.BUNDLE_KEY_LAT, parseCoordinate(ContactUtils.get(contact, contact.getLatitude())));
        bundle.putDouble(NavigationActivity.BUNDLE_KEY_LNG, parseCoordinate(ContactUtils.get(contact, contact.getLongitude())));
        startActivity(NavigationActivity.class, bundle);
    }

    /**
     * Extras PlanAnActivity, ActivityDetailActivity and AllActivitiesActivity read to know the
     * record an activity belongs to.
     */
    private Intent relatedIntent(Class<?> activityClass) {
        ContactModel contact = contact();
        Intent intent = new Intent(this, activityClass);
        // The id is put as a long, so a receiver must read it with getLongExtra to get it back.
        intent.putExtra("id", ContactUtils.id(contact, -1));
        intent.putExtra("moduleName", "contact");
        intent.putExtra("relatedModuleName", ContactUtils.fullName(contact, ""));
        intent.putExtra("relatedModuleCompanyName", ContactUtils.accountName(contact, ""));
        return intent;
    }

    /**
     * Called each time the adapter reports a section created. The reported int picks which loader
     * runs, and any value not listed is ignored.
     */
    private void handleContactAdapterViewVisible(int viewType) {
        switch (viewType) {
            case ContactDetailAdapter.ACTIVITIES_CREATED:
                fetchActivities();
                break;
            case ContactDetailAdapter.DOCUMENTS_CREATED:
                fetchDocuments();
                break;
            case ContactDetailAdapter.OPPORTUNITY_CREATED:
                fetchOpportunities();
                break;
            case ContactDetailAdapter.CAMPAIGNS_CREATED:
                // Campaigns are looked up by the contact's email, with null passed when there is
                // none, and the section index goes along with it.
                fetchCampaigns(ContactUtils.email(contact(), null), ContactDetailAdapter.CAMPAIGNS_CREATED);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after every successful detail fetch and replaces the adapter.
     */
    private void init(ContactDetailModel detailModel) {
        // The title comes from the loaded name; onCreate left it empty until now.
        setTitleBar(ContactUtils.fullName(detailModel.getDetail(), ""));
        // A fresh CreateModuleUtils in CREATE mode is made on every fetch; it is used only to save
        // a picked file.
        createModuleUtils = new CreateModuleUtils(this, CreateModuleUtils.CREATE);
        // All three checks must hold for the add-activity option to be offered. They run with
        // false here and again with true in the NEW_ACTIVITY click.
        final boolean hasAddActivityPermission = PermissionUtils.hasEditPermission(this, detailModel.getPermission().getActivity(), false)
                && PermissionUtils.hasContactSubModulePermission(this, "Associate Activities with Contact", false)
                && PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", false);
        // Replacing the adapter drops the previous lists. The new adapter reports its sections
        // created again, so each one reloads.
        detailAdapter = new ContactDetailAdapter(this, detailModel, hasAddActivityPermission);
        detailAdapter.setListener(new ContactDetailAdapter.OnDetailClickListener() {
            @Override
            public void onCreated(int viewType) {
                handleContactAdapterViewVisible(viewType);
            }

            @Override
            public void onDetailClick(ContactDetailAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                handleDetailClick(adapter, position, clickedOn);
            }
        });
        recyclerView.setAdapter(detailAdapter);
    }

    private void handleDetailClick(ContactDetailAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
        // The callback passes the adapter that is shown, so detail and contact are the record on
        // screen.
        ContactDetailModel detail = adapter.getContactDetail();
        ContactModel contact = detail.getDetail();
        Bundle bundle = new Bundle();
        Intent intent;

        switch (clickedOn) {
            case CALL:
                // Calling and emailing need edit permission on the contact itself, not just view.
                if (PermissionUtils.hasEditPermission(this, contact.getPermission(), true)) {
                    handleCallClick(contact);
                }
                break;

            case EMAIL:
                if (PermissionUtils.hasEditPermission(this, contact.getPermission(), true)) {
                    AppUtils.sendEmail(this, new String[]{ContactUtils.email(contact, "")}, "", "");
                }
                break;

            case ACCOUNT_DETAIL:
                // The account id is stored as a string, and an empty one means there is no linked
                // account, so the tap does nothing. Long.parseLong then turns it into the long
                // extra passed on.
                if (!TextUtils.isEmpty(ContactUtils.get(contact, contact.getAccountId()))
                        && PermissionUtils.hasAccountSubModulePermission(this, "View Account", true)) {
                    intent = new Intent(this, AccountDetailActivity.class);
                    intent.putExtra(AccountDetailActivity.BUNDLE_KEY_ACCOUNT_ID, Long.parseLong(ContactUtils.get(contact, contact.getAccountId())));
                    startActivity(intent);
                }
                break;

            case OPPORTUNITY:
                // The tapped row's opportunity id goes to the detail screen, with -1 passed when
                // it has none.
                bundle.putLong(OpportunityDetailActivity.BUNDLE_KEY_OPPORTUNITY_ID, OpportunityUtils.id(adapter.getOpportunity(position), -1));
                startActivity(OpportunityDetailActivity.class, bundle);
                break;

            case VIEW_OPPORTUNITIES:
                // AssociatedOpportunityActivity fetches the list itself here; the view-all case
                // below hands over the rows already loaded.
                startAssociatedOpportunities(false);
                break;

            case OPPORTUNITY_VIEW_ALL:
                startAssociatedOpportunities(true);
                break;

            // The contact's JSON fills the new opportunity's account and contact fields.
            case OPPORTUNITY_NEW:
                // Needs edit permission on the contact and the Create Opportunity sub-permission.
                if (PermissionUtils.hasEditPermission(this, contact.getPermission(), true)
                        && PermissionUtils.hasOpportunitySubModulePermission(this, "Create Opportunity", true)) {
                    bundle.putString(CreateOpportunityActivity.BUNDLE_KEY_OPPORTUNITY_JSON, new Gson().toJson(contact));
                    bundle.putInt(CreateOpportunityActivity.BUNDLE_KEY_MODE, CreateOpportunityActivity.CREATE);
                    startActivity(CreateOpportunityActivity.class, bundle);
                }
                break;

            case NAVIGATE:
                handleNavigateClick(contact);
                break;

            case OWNER_DETAIL:
                // A record with no owner ignores the tap.
                if (detail.getOwner() != null) {
                    bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, detail.getOwner().getId());
                    startActivity(UserDetailActivity.class, bundle);
                }
                break;

            case CHANGE_OWNER:
                // Needs the assignment sub-permission, edit permission and a known owner; the
                // current owner's id goes to the users list.
                if (PermissionUtils.hasContactSubModulePermission(this, "Contact Assignment", true)
                        && PermissionUtils.hasEditPermission(this, contact.getPermission(), true)
                        && detail.getOwner() != null) {
                    intent = new Intent(this, UsersActivity.class);
                    intent.putExtra(UsersActivity.BUNDLE_KEY_OWNER_ID, detail.getOwner().getId());
                    intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_ID, String.valueOf(ContactUtils.id(contact, -1)));
                    intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_NAME, "contact");
                    // A RESULT_OK under REQUEST_CHANGE_OWNER closes this screen in
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_CHANGE_OWNER);
                }
                break;

            // The adapter itself swaps the option and add-activity panels; here the user only
            // learns why nothing happens when a permission is missing.
            case NEW_ACTIVITY:
                if (PermissionUtils.hasEditPermission(this, detail.getPermission().getActivity(), true)
                        && PermissionUtils.hasContactSubModulePermission(this, "Associate Activities with Contact", true)) {
                    PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", true);
                }
                break;

            case NEW_ACTIVITY_EMAIL:
            case NEW_ACTIVITY_MEETING:
            case NEW_ACTIVITY_CALL:
            case NEW_ACTIVITY_DEMO:
                // getType turns the clicked option into the subject PlanAnActivity starts with.
                // The result returns under REQUEST_CREATE_ACTIVITY, and RESULT_OK or
                // RESULT_COMPLETED reloads the detail.
                intent = relatedIntent(PlanAnActivity.class);
                intent.putExtra(PlanAnActivity.BUNDLE_KEY_SUBJECT, getType(clickedOn));
                startActivityForResult(intent, REQUEST_CREATE_ACTIVITY);
                break;

            case NEW_ACTIVITY_TODO:
                // Nothing opens until popUpContents exists. The listener is set again on each tap
                // so it carries the current contact's id, name and account. The popup hangs from
                // the avatar view, shifted 30 pixels left.
                if (popUpContents != null) {
                    listViewActivitySubject.setOnItemClickListener(new ContactActivitySubjectOnItemClickListener(popUpContents,
                            ContactUtils.id(contact, -1), popupWindow, ContactUtils.fullName(contact, ""), ContactUtils.accountName(contact, "")));
                    popupWindow.showAsDropDown(findViewById(R.id.iv_cd_avatar), -30, 0);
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
                // Upload is gated by edit rights on the document section, not on the contact. The
                // picked file comes back under FILE_PICKER_REQUEST_CODE.
                if (PermissionUtils.hasEditPermission(this, detail.getPermission().getDocument(), true)) {
                    checkPermissionsAndOpenFilePicker();
                }
                break;

            case DOCUMENTS_VIEW_ALL:
                // The id goes in as an int extra, so the long id is narrowed.
                bundle.putInt(DocumentsActivity.BUNDLE_KEY_MODULE_ID, (int) ContactUtils.id(contact, -1));
                bundle.putString(DocumentsActivity.BUNDLE_EXTRA_MODULE_TYPE, "contact");
                startActivity(DocumentsActivity.class, bundle);
                break;

            case CAMPAIGNS:
            case CAMPAIGNS_VIEW_ALL:
                // The single campaign tap and the view-all tap open the same list, keyed by the
                // contact's email or an empty string.
                bundle.putString(CampaignsActivity.BUNDLE_KEY_EMAIL, ContactUtils.email(contact, ""));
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
                    bundle.putInt(RelationsActivity.BUNDLE_KEY_MODULE_ID, (int) ContactUtils.id(contact, -1));
                    bundle.putString(RelationsActivity.BUNDLE_KEY_MODULE_NAME, "contact");
                    startActivity(RelationsActivity.class, bundle);
                }
                break;

            case SKYPE:
                // Each social case hands openSocial the stored handle, null when absent, together
                // with the prefix for that service.
                openSocial(ContactUtils.skype(contact, null), "skype:");
                break;

            case TWITTER:
                openSocial(ContactUtils.twitter(contact, null), "https://twitter.com/");
                break;

            case LINKED_IN:
                openSocial(ContactUtils.linkedIn(contact, null), "https://www.linkedin.com/in/");
                break;

            case GOOGLE_PLUS:
                openSocial(ContactUtils.googlePlus(contact, null), "https://plus.google.com/");
                break;

            case DELETE:
                // Needs delete permission on the record and the Delete Contact sub-permission;
                // only then is the confirmation sheet shown.
                if (PermissionUtils.hasDeletePermission(this, contact.getPermission(), true)
                        && PermissionUtils.hasContactSubModulePermission(this, "Delete Contact", true)) {
                    handleDeleteClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shared by the view-all row and the menu item. The permission extra is the contact section's
     * permission from the detail. The result returns under REQUEST_VIEW_ACTIVITY, so a change
     * reloads the detail.
     */
    private void startAllActivities() {
        if (PermissionUtils.hasContactSubModulePermission(this, "Associate Activities with Contact", true)
                && PermissionUtils.hasActivitySubModulePermission(this, "View Activity", true)) {
            ContactDetailModel detail = detailAdapter.getContactDetail();
            Intent intent = relatedIntent(AllActivitiesActivity.class);
            intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_PERMISSION, detail.getPermission().getContact());
            intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_NAME, ContactUtils.fullName(detail.getDetail(), ""));
            startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
        }
    }

    //========================
    // Lifecycle
    //========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        setToolbar(R.id.toolbar, true, true);
        // Empty until init sets the contact's name.
        setTitleBar("");
        recyclerView = ButterKnife.findById(this, R.id.rv_contact_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle bundle = getIntent().getExtras();
        // Without the id extra no fetch starts and detailAdapter stays null, which the null checks
        // in onActivityResult and onOptionsItemSelected allow for.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_CONTACT_ID)) {
            fetchContactDetails(bundle.getLong(BUNDLE_KEY_CONTACT_ID));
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
        // Read once before the branches because three of them need it; it is -1 when the contact
        // has no id.
        long contactId = ContactUtils.id(contact(), -1);
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CHANGE_OWNER)) {
            // The record left this user's hands: the lists reload and this screen closes.
            EventBus.getDefault().post(new ContactRefreshEvent());
            setResult(RESULT_OK);
            finish();
        } else if ((resultCode == RESULT_OK || resultCode == PlanAnActivity.RESULT_COMPLETED)
                && (requestCode == REQUEST_CREATE_ACTIVITY || requestCode == REQUEST_VIEW_ACTIVITY)) {
            // Planning or viewing an activity can change what the header shows, so the whole
            // detail is fetched again and init rebuilds the adapter.
            fetchContactDetails(contactId);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_VIEW_CONTACT) {
            // A saved profile also changes list data, so the lists are told to reload before this
            // screen refetches.
            EventBus.getDefault().post(new ContactRefreshEvent());
            fetchContactDetails(contactId);
        } else if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns the file's path under result_file_path. createModuleUtils saves
            // it against this contact, and it is non-null here because init set it together with
            // detailAdapter.
            String path = data.getStringExtra("result_file_path");
            createModuleUtils.saveDocumentData(path, "contact", contactId, PreferenceUtils.getUserId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first load, no menu item is handled here.
        if (detailAdapter == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_view_profile) {
            ContactModel contact = contact();
            // Needs view permission on the record and the View Contact sub-permission.
            if (PermissionUtils.hasViewPermission(this, contact.getPermission(), true)
                    && PermissionUtils.hasContactSubModulePermission(this, "View Contact", true)) {
                Intent intent = new Intent(this, CreateContactActivity.class);
                // The profile opens in VIEW mode from the contact serialized as JSON; RESULT_OK
                // under REQUEST_VIEW_CONTACT refreshes the lists and the detail.
                intent.putExtra(CreateContactActivity.BUNDLE_KEY_CONTACT_JSON, new Gson().toJson(contact));
                intent.putExtra(CreateContactActivity.BUNDLE_KEY_MODE, CreateContactActivity.VIEW);
                intent.putExtra(CreateContactActivity.BUNDLE_KEY_PERMISSION, contact.getPermission());
                startActivityForResult(intent, REQUEST_VIEW_CONTACT);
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
