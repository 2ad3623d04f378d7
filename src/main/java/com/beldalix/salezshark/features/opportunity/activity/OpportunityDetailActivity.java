/*
 * Shows one opportunity and lets the user act on it. onCreate reads the id and calls
 * fetchOpportunityDetails, and a successful response goes to init, which builds
 * OpportunityDetailAdapter and wires its click listener. The adapter's onCreated callback then
 * starts one fetch per section, and each fetch replaces that section's list and notifies its
 * *_CREATED index. Every network callback first offers the status code to
 * RefreshTokenUtils.refreshToken: when that returns true, the listener either repeats the same
 * call after a successful refresh or sends the user to sign-in. Child-screen results, EventBus
 * events and the storage-permission flow re-run the fetches they affect.
 */
package com.beldalix.salezshark.features.opportunity.activity;

import android.support.customtabs.CustomTabsIntent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.account.activity.AccountDetailActivity;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.activity.activity.AllActivitiesActivity;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.contact.activity.ContactDetailActivity;
import com.beldalix.salezshark.features.contact.activity.CreateContactActivity;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.opportunity.adapter.OpportunityDetailAdapter;
import com.beldalix.salezshark.features.opportunity.model.OpportunityDetailModel;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.opportunity.model.StageModel;
import com.beldalix.salezshark.features.opportunity.model.WrapperCompetitorModel;
import com.beldalix.salezshark.features.shared.activity.AssociatedContactActivity;
import com.beldalix.salezshark.features.shared.activity.AssociatedOpportunityActivity;
import com.beldalix.salezshark.features.shared.activity.DocumentsActivity;
import com.beldalix.salezshark.features.shared.activity.ExistingContactsActivity;
import com.beldalix.salezshark.features.shared.activity.OrdersActivity;
import com.beldalix.salezshark.features.shared.activity.ProductsActivity;
import com.beldalix.salezshark.features.shared.activity.RelationsActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.bottomsheet.FollowUpBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SingleChoiceListBottomSheet;
import com.beldalix.salezshark.features.shared.events.ContactRefreshEvent;
import com.beldalix.salezshark.features.shared.events.ImageUploadSyncedEvent;
import com.beldalix.salezshark.features.shared.events.OpportunityRefreshEvent;
import com.beldalix.salezshark.features.shared.models.CompetitorModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.CustomTabActivityHelper;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.features.shared.utils.OrderUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.features.shared.utils.ProductUtils;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.listener.OpportunityActivitySubjectDropdownOnItemClickListener;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.PreviewActivitiesRequest;
import com.beldalix.salezshark.network.request.contact.AssociatedContactRequest;
import com.beldalix.salezshark.network.request.opportunity.OpportunityDetailRequest;
import com.beldalix.salezshark.network.request.opportunity.OpportunityRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedOrderRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedProductRequest;
import com.beldalix.salezshark.network.request.shared.DocumentRequest;
import com.beldalix.salezshark.network.response.activity.PreviewActivitiesData;
import com.beldalix.salezshark.network.response.activity.PreviewActivitiesResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.response.opportunity.DeleteOpportunityResponse;
import com.beldalix.salezshark.network.response.opportunity.MoreOpportunityResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityCompetitorResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityDetailResponse;
import com.beldalix.salezshark.network.response.shared.DocumentResponse;
import com.beldalix.salezshark.network.response.shared.order.AssociatedOrderResponse;
import com.beldalix.salezshark.network.response.shared.product.AssociatedProductResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.ContactWebServices;
import com.beldalix.salezshark.network.retrofit.OpportunityWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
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
 * Detail screen for one opportunity, opened with its id as a long under BUNDLE_KEY_OPPORTUNITY_ID.
 * The header data loads first. Each further section (activities, documents, contacts, products,
 * orders, competitors, more opportunities) loads on its own once the adapter reports it created,
 * and is refreshed at the index the adapter's matching *_CREATED constant gives.
 */
public class OpportunityDetailActivity extends ValidateBaseActivity {

    /**
     * Read with getLong in onCreate, so callers must store the id with putLong, as the
     * MORE_OPPORTUNITIES case does when it reopens this screen for another opportunity.
     */
    public static final String BUNDLE_KEY_OPPORTUNITY_ID = "opportunityId";
    public static final String TAG = "OpportunityDetailActivity";
    /**
     * Mode value handed to the CreateModuleUtils constructor in init. The document upload path in
     * onActivityResult later uses that CreateModuleUtils instance.
     */
    public static final int CREATE = 0;
    /**
     * Request code for the storage permission asked for in showStoragePopup, and checked again in
     * onRequestPermissionsResult. It shares the value 0 with CREATE, but the two are used in
     * unrelated calls.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 0;
    /**
     * Child-screen request codes that onActivityResult dispatches on. REQUEST_CHANGE_OWNER closes
     * this screen. REQUEST_CREATE_ACTIVITY and REQUEST_VIEW_ACTIVITY reload detail and activities.
     * REQUEST_VIEW_OPPORTUNITY reloads detail only. REQUEST_EDIT_ACCOUNT has no branch there.
     */
    public static final int REQUEST_CHANGE_OWNER = 1000;
    public static final int REQUEST_CREATE_ACTIVITY = 1001;
    public static final int REQUEST_EDIT_ACCOUNT = 1002;
    public static final int REQUEST_VIEW_ACTIVITY = 1003;
    public static final int REQUEST_VIEW_OPPORTUNITY = 1004;
    /**
     * Passed to the file picker in openFilePicker. The picker's answer comes back through
     * onActivityResult, where a RESULT_OK under this code uploads the chosen file.
     */
    public static final int FILE_PICKER_REQUEST_CODE = 1;
    @BindView(R.id.rv_opportunity_detail)
    RecyclerView recyclerView;
    /**
     * Screen size in pixels, filled once at the end of onCreate. width places the to-do popup when
     * it opens from the follow-up sheet.
     */
    public int width;
    public int height;
    /**
     * Default display of the window manager, kept only so onCreate can copy its size into the size
     * point.
     */
    Display display;
    /**
     * Created in init after the detail response arrives, so it is null until then. Nearly every
     * method reads the current opportunity through it, so they all assume init has already run.
     */
    private OpportunityDetailAdapter detailAdapter;
    /**
     * Built in init and used only to save an uploaded document in onActivityResult.
     */
    private CreateModuleUtils createModuleUtils;
    Point size = new Point();
    /**
     * Created in init and reused by showStoragePopup and onRequestPermissionsResult. Those paths
     * therefore need init to have run first, which the DOCUMENTS_UPLOAD click guarantees because
     * it comes from the adapter.
     */
    Dialog storageDialog;
    TypefaceTextView storageAnotherTimeBtn;
    TypefaceTextView storageLetsDoItBtn;
    /**
     * Created with the no-argument constructor during field initialisation on the main thread. Its
     * delayed runnable in onActivityResult therefore runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Content view of the activity-subject popup, created in onCreate. Its adapter and click
     * listener are set later, when picker data arrives and when a to-do click happens.
     */
    private ListView listViewActivitySubject;
    /**
     * Activity-subject choices loaded from MasterTable in onCreate. It stays null when that list
     * comes back empty.
     */
    private ArrayList<PickListModel> popUpContents;
    /**
     * One PopupWindow instance, created in onCreate and configured in place by
     * popupWindowActivitySubject. Both to-do entry points show it.
     */
    private PopupWindow popupWindow;
    private Context mContext;

    /**
     * Builds the popup's list adapter. Each row is a new TextView holding the item's getValue
     * text, size 16 and white, with paddings given in pixels. convertView is never reused, so
     * every getView call allocates a fresh row.
     */
    private ArrayAdapter<PickListModel> activitySubjectAdapter(ArrayList<PickListModel> pickListModels) {
        return new ArrayAdapter<PickListModel>(this,
                android.R.layout.simple_list_item_1, pickListModels) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String item = getItem(position).getValue();

                TextView view = new TextView(OpportunityDetailActivity.this);
                view.setText(item);
                view.setTextSize(16);
                view.setPadding(26, 13, 90, 13);
                view.setTextColor(Color.WHITE);
                return view;
            }
        };
    }

    /**
     * Deletes the current opportunity on the server. On success it returns RESULT_OK to the caller
     * and closes. On refusal or network failure it stays open and shows a toast.
     */
    private void deleteOpportunity() {
        showProgress();
        // The default value of the opportunity-id field must parse as a long. A non-numeric value
        // throws from Long.parseLong on the next statement, before any request is sent.
        String opportunityId = detailAdapter.getOpportunityDetail().getOpportunity().getOpportunityId().getDefaultValue();
        OpportunityRequest request = new OpportunityRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setOpportunityParams(new OpportunityRequest.OpportunityParams(
                Long.valueOf(Long.parseLong(opportunityId))
        ));
        RequestController.createService(OpportunityWebServices.class).deleteOpportunity(request).enqueue(new Callback<DeleteOpportunityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DeleteOpportunityResponse> call, Response<DeleteOpportunityResponse> response) {
                // A true return means RefreshTokenUtils has taken over this response. The listener
                // then decides between repeating the delete and sending the user to sign-in, so
                // the normal handling below is skipped.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // Progress is hidden before the retry because deleteOpportunity shows it
                        // again at its start.
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            deleteOpportunity();
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                hideProgress();
                DeleteOpportunityResponse deleteResponse = response.body();
                if (null != deleteResponse && deleteResponse.isSuccess()) {
                    // setResult is called before finish so the caller still receives RESULT_OK
                    // once this screen closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                    showToast(deleteResponse.getMessage());
                } else {
                    // A null body gives an empty toast text. A body with isSuccess false shows the
                    // server's message.
                    showToast(deleteResponse == null ? "" : deleteResponse.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DeleteOpportunityResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Loads a preview of the activities section (index 1). resultCode matters only when it is
     * PlanAnActivity.RESULT_COMPLETED: in that case the follow-up sheet opens once the list
     * arrives. Retries after a token refresh pass 0, so they never open the sheet.
     */
    private void fetchActivities(final int resultCode) {
        // OpportunityUtils.id returns -1 when the model has no usable id. The section then gets an
        // empty list and no request is sent, a pattern each section fetch below repeats.
        final long opportunityId = OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1);
        if (opportunityId < 0) {
            detailAdapter.replaceActivities(new ArrayList<ActivityModel>());
            return;
        }

        // Create request
        PreviewActivitiesRequest previewActivitiesRequest = new PreviewActivitiesRequest();
        previewActivitiesRequest.setUserId(PreferenceUtils.getUserId());
        // Offset 0 with limit 2 asks only for the head of the activity list for the preview. The
        // action_view_activities menu item opens the full list in AllActivitiesActivity.
        previewActivitiesRequest.setOffset(0);
        previewActivitiesRequest.setLimit(2);
        previewActivitiesRequest.setModuleType("opportunity");
        previewActivitiesRequest.setModuleId(opportunityId);
        previewActivitiesRequest.setTypeOfActivity("all");

        // Get Activities
        RequestController.createService(ActivityWebServices.class)
                .getPreviewActivities(previewActivitiesRequest).enqueue(new Callback<PreviewActivitiesResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PreviewActivitiesResponse> call, Response<PreviewActivitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // The retry passes 0 rather than the original resultCode, so a follow-up
                        // sheet is never opened twice for one completion.
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            fetchActivities(0);
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                // Only a successful body with non-null data fills the section. Any other result
                // empties it through clearSection.
                PreviewActivitiesResponse activitiesResponse = response.body();
                if (null != activitiesResponse
                        && activitiesResponse.isSuccess()
                        && null != activitiesResponse.getData()) {
                    // merged flattens the overdue, planned and past groups into one list with
                    // header rows, in that order.
                    detailAdapter.replaceActivities(
                            merged(activitiesResponse.getData())
                    );
                    // The *_CREATED constant is used as the adapter position of the section, so
                    // the whole activities block is rebound from the new list.
                    detailAdapter.notifyItemChanged(OpportunityDetailAdapter.ACTIVITIES_CREATED);
                    if (resultCode == PlanAnActivity.RESULT_COMPLETED) {
                        showFollowUpSheet();
                    }
                } else {
                    clearSection();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PreviewActivitiesResponse> call, Throwable t) {
                clearSection();
            }

            private void clearSection() {
                detailAdapter.replaceActivities(new ArrayList<ActivityModel>());
                detailAdapter.notifyItemChanged(OpportunityDetailAdapter.ACTIVITIES_CREATED);
            }
        });
    }

    /**
     * Loads the contacts linked to this opportunity. Besides the adapter's onCreated callback, it
     * also runs on every ContactRefreshEvent.
     */
    private void fetchAssociatedContacts() {
        final long opportunityId = OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1);
        if (opportunityId < 0) {
            detailAdapter.replaceContacts(new ArrayList<ContactModel>());
            return;
        }

        // Create request
        AssociatedContactRequest request = new AssociatedContactRequest();
        request.setAssociationId(opportunityId);
        request.setAssociatedModule("opportunity");
        request.setUserId(PreferenceUtils.getUserId());

        // Get Associated Contacts
        RequestController.createService(ContactWebServices.class)
                .fetchAssociatedContacts(request).enqueue(new Callback<ContactResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ContactResponse> call, Response<ContactResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            fetchAssociatedContacts();
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                ContactResponse contactResponse = response.body();
                // An empty contacts list still passes these checks and fills the section with zero
                // rows. The products fetch treats an empty list differently.
                if (null != contactResponse
                        && null != contactResponse.getData()
                        && null != contactResponse.getData().getContacts()) {
                    detailAdapter.replaceContacts(
                            ContactUtils.convertToContactModel(contactResponse.getData().getContacts())
                    );
                    detailAdapter.notifyItemChanged(OpportunityDetailAdapter.CONTACTS_CREATED);
                } else {
                    clearSection();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ContactResponse> call, Throwable t) {
                clearSection();
            }

            void clearSection() {
                detailAdapter.replaceContacts(new ArrayList<ContactModel>());
                detailAdapter.notifyItemChanged(OpportunityDetailAdapter.CONTACTS_CREATED);
            }
        });
    }

    /**
     * Loads the orders linked to this opportunity into the orders section. It has the same id
     * guard, retry and clear-on-failure pattern as the other section fetches.
     */
    private void fetchAssociatedOrders() {
        final long opportunityId = OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1);
        if (opportunityId < 0) {
            detailAdapter.replaceOrders(new ArrayList<>());
            return;
        }

        AssociatedOrderRequest request = new AssociatedOrderRequest();
        request.setAssociationId(opportunityId);
        request.setAssociatedModule("opportunity");
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(SharedWebServices.class)
                .getAssociatedOrders(request).enqueue(new Callback<AssociatedOrderResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AssociatedOrderResponse> call, Response<AssociatedOrderResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            fetchAssociatedOrders();
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                AssociatedOrderResponse orderResponse = response.body();
                // Needs a body, its data and a non-null order list. Anything less falls through to
                // clearSection, which leaves the section empty but still rebinds it.
                if (null != orderResponse
                        && null != orderResponse.getData()
                        && null != orderResponse.getData().getOrders()) {
                    detailAdapter.replaceOrders(
                            OrderUtils.convertToOrderModel(orderResponse.getData().getOrders())
                    );
                    detailAdapter.notifyItemChanged(OpportunityDetailAdapter.ORDERS_CREATED);
                } else {
                    clearSection();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AssociatedOrderResponse> call, Throwable t) {
                clearSection();
            }

            private void clearSection() {
                detailAdapter.replaceOrders(new ArrayList<>());
                detailAdapter.notifyItemChanged(OpportunityDetailAdapter.ORDERS_CREATED);
            }

        });
    }

    /**
     * Loads the products linked to this opportunity. The response keeps products at the top level
     * of the body rather than under getData.
     */
    private void fetchAssociatedProducts() {
        final long opportunityId = OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1);
        if (opportunityId < 0) {
            detailAdapter.replaceProducts(new ArrayList<>());
            return;
        }

        // Create request
        AssociatedProductRequest request = new AssociatedProductRequest();
        request.setAssociationId(opportunityId);
        request.setAssociatedModule("opportunity");
        request.setUserId(PreferenceUtils.getUserId());

        // Get Associated Products
        RequestController.createService(SharedWebServices.class)
                .getAssociatedProducts(request).enqueue(new Callback<AssociatedProductResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AssociatedProductResponse> call, Response<AssociatedProductResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            fetchAssociatedProducts();
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                AssociatedProductResponse productResponse = response.body();
                // Requires at least one product. An empty list takes the clearSection path, which
                // ends in the same empty section as a non-empty check would.
                if (null != productResponse
                        && null != productResponse.getProducts()
                        && productResponse.getProducts().size() > 0) {
                    detailAdapter.replaceProducts(
                            ProductUtils.convertToProductModel(productResponse.getProducts())
                    );
                    detailAdapter.notifyItemChanged(OpportunityDetailAdapter.PRODUCTS_CREATED);
                } else {
                    clearSection();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AssociatedProductResponse> call, Throwable t) {
                clearSection();
            }

            private void clearSection() {
                detailAdapter.replaceProducts(new ArrayList<>());
                detailAdapter.notifyItemChanged(OpportunityDetailAdapter.PRODUCTS_CREATED);
            }

        });
    }

    /**
     * Loads the competitor list for this opportunity. The request names the opportunity through
     * OpportunityParams instead of an association id.
     */
    private void fetchCompetitors() {
        final long opportunityId = OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1);
        if (opportunityId < 0) {
            detailAdapter.replaceCompetitors(new ArrayList<CompetitorModel>());
            return;
        }

        OpportunityRequest opportunityRequest = new OpportunityRequest();
        opportunityRequest.setUserId(PreferenceUtils.getUserId());
        opportunityRequest.setOpportunityParams(new OpportunityRequest.OpportunityParams(opportunityId));
        RequestController.createService(OpportunityWebServices.class).fetchCompetitorList(opportunityRequest).
                enqueue(new Callback<OpportunityCompetitorResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<OpportunityCompetitorResponse> call, Response<OpportunityCompetitorResponse> response) {
                        if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(RefreshTokenResponse refreshTokenResponse) {
                                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                                    fetchCompetitors();
                                else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                    finish();
                                }
                            }
                        })) {
                            return;
                        }

                        OpportunityCompetitorResponse competitorResponse = response.body();
                        if (competitorResponse != null && competitorResponse.getData() != null &&
                                competitorResponse.getData().getCompetitorList() != null) {
                            // Each wrapper is unwrapped to its CompetitorModel by
                            // convertToCompetitorModel, keeping the server's order.
                            detailAdapter.replaceCompetitors(
                                    convertToCompetitorModel(competitorResponse.getData().getCompetitorList()));
                            detailAdapter.notifyItemChanged(OpportunityDetailAdapter.COMPETITORS_CREATED);
                        } else {
                            clearSection();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<OpportunityCompetitorResponse> call, Throwable t) {
                        clearSection();
                    }

                    void clearSection() {
                        detailAdapter.replaceCompetitors(new ArrayList<CompetitorModel>());
                        detailAdapter.notifyItemChanged(OpportunityDetailAdapter.COMPETITORS_CREATED);
                    }
                });
    }

    /**
     * Loads the documents attached to this opportunity. It also runs after a local upload in
     * onActivityResult and on a matching ImageUploadSyncedEvent.
     */
    private void fetchDocuments() {
        final long opportunityId = OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1);
        if (opportunityId < 0) {
            detailAdapter.replaceDocuments(new ArrayList<>());
            return;
        }

        DocumentRequest documentRequest = new DocumentRequest();
        documentRequest.setModuleId(opportunityId);
        documentRequest.setUserId(PreferenceUtils.getUserId());
        documentRequest.setModuleType("opportunity");
        RequestController.createService(SharedWebServices.class).getDocumentList(documentRequest).enqueue(new Callback<DocumentResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DocumentResponse> call, Response<DocumentResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            fetchDocuments();
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                DocumentResponse documentResponse = response.body();
                // Unlike contacts and orders, documents also require isSuccess, so a
                // successful-looking body flagged as failed empties the section.
                if (documentResponse != null && documentResponse.isSuccess() && documentResponse.getDocuments() != null) {
                    detailAdapter.replaceDocuments(documentResponse.getDocuments());
                    detailAdapter.notifyItemChanged(OpportunityDetailAdapter.DOCUMENTS_CREATED);
                } else {
                    clearSection();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DocumentResponse> call, Throwable t) {
                clearSection();
            }

            void clearSection() {
                detailAdapter.replaceDocuments(new ArrayList<>());
                detailAdapter.notifyItemChanged(OpportunityDetailAdapter.DOCUMENTS_CREATED);
            }
        });
    }


    /**
     * Loads the other opportunities shown in the more-opportunities section. The request carries
     * this opportunity's id.
     */
    private void fetchMoreOpportunities() {
        final long opportunityId = OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1);
        if (opportunityId < 0) {
            detailAdapter.replaceMoreOpportunities(new ArrayList<OpportunityModel>());
            return;
        }

        OpportunityRequest opportunityRequest = new OpportunityRequest();
        opportunityRequest.setOpportunityParams(new OpportunityRequest.OpportunityParams(opportunityId));
        opportunityRequest.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(OpportunityWebServices.class).getMoreOpportunity(opportunityRequest).enqueue(new Callback<MoreOpportunityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<MoreOpportunityResponse> call, Response<MoreOpportunityResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            fetchMoreOpportunities();
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                MoreOpportunityResponse opportunityResponse = response.body();
                // Only a non-null body and data are checked here; isSuccess is not consulted
                // before the data is converted.
                if (opportunityResponse != null && opportunityResponse.getData() != null) {
                    detailAdapter.replaceMoreOpportunities(OpportunityUtils.convertToOpportunityModel(opportunityResponse.getData()));
                    detailAdapter.notifyItemChanged(OpportunityDetailAdapter.MORE_OPPORTUNITIES_CREATED);
                } else {
                    clearSection();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MoreOpportunityResponse> call, Throwable t) {
                clearSection();
            }

            void clearSection() {
                detailAdapter.replaceMoreOpportunities(new ArrayList<OpportunityModel>());
                detailAdapter.notifyItemChanged(OpportunityDetailAdapter.MORE_OPPORTUNITIES_CREATED);
            }
        });
    }

    /**
     * Loads the header data for the given id. It runs on first open and again after child screens
     * report changes. Each success calls init, which builds a fresh adapter, so every section
     * refetches once the adapter reports it created again.
     */
    private void fetchOpportunityDetails(final long id) {
        showProgress();

        OpportunityDetailRequest detailRequest = new OpportunityDetailRequest();
        detailRequest.setUserId(PreferenceUtils.getUserId());
        detailRequest.setModuleId(id);
        detailRequest.setModuleType("opportunity");

        RequestController.createService(OpportunityWebServices.class)
                .opportunityDetails(detailRequest).enqueue(new Callback<OpportunityDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<OpportunityDetailResponse> call, Response<OpportunityDetailResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // Progress is hidden before the retry because the retry shows it again.
                        // When the refresh fails, the sign-in screen is started without finishing
                        // this activity.
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            fetchOpportunityDetails(id);
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }

                hideProgress();
                OpportunityDetailResponse detailResponse = response.body();
                if (null != detailResponse && detailResponse.isSuccess() && null != detailResponse.getData()) {
                    // Only a successful body with data rebuilds the screen. init replaces the
                    // adapter and listener each time, so any section data already loaded is
                    // dropped.
                    init(detailResponse.getData());
                } else {
                    // The server message is preferred. A null body or an empty message falls back
                    // to the generic network error text.
                    showToast(detailResponse == null || TextUtils.isEmpty(detailResponse.getMessage())
                            ? getString(R.string.error_network_request)
                            : detailResponse.getMessage());
                    // The screen has nothing to show without the header data, so it closes on any
                    // rejected response.
                    finish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<OpportunityDetailResponse> call, Throwable t) {
                // A transport failure also closes the screen, since there is no header to show.
                showToast(getString(R.string.error_network_request));
                finish();
            }
        });
    }

    /**
     * Collects the non-empty default ids of the given contacts, in order. For example, contacts
     * with ids "12", "" and "40" give ["12", "40"]. ExistingContactsActivity receives the result
     * so it can tell which contacts are already linked.
     */
    private ArrayList<String> getAssociatedContactId(ArrayList<ContactModel> contactModels) {
        ArrayList<String> ids = new ArrayList<>();
        for (ContactModel contactModel : contactModels) {
            if (!TextUtils.isEmpty(contactModel.getId().getDefaultValue())) {
                ids.add(contactModel.getId().getDefaultValue());
            }
        }
        return ids;
    }

    /**
     * Marks stages as checked in place and returns the same list. When fieldValue is anything but
     * the literal "206", a stage is checked if its id equals fieldValue or is numerically below
     * it. For example, "203" with ids 201 to 205 checks 201, 202 and 203. When fieldValue is
     * "206", the flags are left as they were.
     */
    private ArrayList<PickListModel> getSelectedPickList(String fieldValue, ArrayList<PickListModel> data) {
        String probability = "206";
        if (!fieldValue.equals(probability)) {
            for (int i = 0; i < data.size(); i++) {
                if ((null != fieldValue && fieldValue.equalsIgnoreCase(String.valueOf(data.get(i).getId())))
                        || data.get(i).getId() < Integer.parseInt(fieldValue))
                    data.get(i).setChecked(true);
                else
                    data.get(i).setChecked(false);
            }
        }
        return data;
    }

    /**
     * Asks for confirmation before deleting. The same label string is used as the sheet's title
     * and as its confirming button. Only the positive click calls deleteOpportunity, and the
     * negative click does nothing.
     */
    private void handleDeleteClick() {
        SimpleBottomSheet simpleBottomSheet =
                SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                        getString(R.string.label_delete_opportunity),
                        getString(R.string.msg_delete_opportunity),
                        getString(R.string.label_delete_opportunity));
        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                deleteOpportunity();
            }
        });
        simpleBottomSheet.show(getSupportFragmentManager(), "delete_opportunities");
    }

    /**
     * Maps a section the adapter reports as created to the fetch that fills it. Unknown view types
     * are ignored. Because init makes a new adapter on every detail reload, these fetches run
     * again after each reload.
     */
    private void handleOpportunityAdapterViewVisible(int viewType) {
        switch (viewType) {
            case OpportunityDetailAdapter.ACTIVITIES_CREATED:
                fetchActivities(0);
                break;
            case OpportunityDetailAdapter.DOCUMENTS_CREATED:
                fetchDocuments();
                break;
            case OpportunityDetailAdapter.CONTACTS_CREATED:
                fetchAssociatedContacts();
                break;
            case OpportunityDetailAdapter.PRODUCTS_CREATED:
                fetchAssociatedProducts();
                break;
            case OpportunityDetailAdapter.ORDERS_CREATED:
                fetchAssociatedOrders();
                break;
            case OpportunityDetailAdapter.COMPETITORS_CREATED:
                fetchCompetitors();
                break;
            case OpportunityDetailAdapter.MORE_OPPORTUNITIES_CREATED:
                fetchMoreOpportunities();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a single-choice sheet of stages with the current stage pre-checked. Whichever onDone
     * variant fires then sends the chosen stage to updatePotentialStage.
     */
    private void handlePotentialStageClick(ArrayList<StageModel> data) {
        final String title = getString(R.string.label_opportunity_stage);
        // The current stage value is read through OpportunityUtils.get, so it is what
        // getSelectedPickList compares against stage ids.
        final String fieldValue = OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(),
                detailAdapter.getOpportunityDetail().getOpportunity().getPotentialStage());

        ArrayList<PickListModel> stages = convertToPickListModel(data);

        // getSelectedPickList sets checked flags on stages in place and returns that same list.
        SingleChoiceListBottomSheet singleChoiceListBottomSheet = SingleChoiceListBottomSheet.
                newInstance(title, getSelectedPickList(fieldValue, stages));
        singleChoiceListBottomSheet.show(getSupportFragmentManager(), "opportunity_stage");
        singleChoiceListBottomSheet.setOnClickListener(new SingleChoiceListBottomSheet.ClickListener() {

            // All three callbacks pass isFromStar as false and ignore a null choice. They differ
            // only in whether a reason model and a free-text reason are passed along.
            @Override
            public void onDone(PickListModel pickListModel) {
                if (pickListModel != null) {
                    updatePotentialStage(pickListModel, false, null, null);
                }

            }

            @Override
            public void onDone(PickListModel pickListModel, PickListModel reasonModel) {
                if (pickListModel != null) {
                    updatePotentialStage(pickListModel, false, reasonModel, null);
                }
            }

            @Override
            public void onDone(PickListModel pickListModel, PickListModel
                    unqualifiedReasonModel, String otherReason) {
                if (pickListModel != null) {
                    updatePotentialStage(pickListModel, false, unqualifiedReasonModel, otherReason);
                }
            }
        });
    }

    /**
     * Builds the screen from a detail response. It sets the title, layout manager, upload helper
     * and a new adapter, and then installs the listener that handles every section's clicks. It
     * runs again on every successful detail reload, which also replaces storageDialog.
     */
    private void init(OpportunityDetailModel detailModel) {
        storageDialog = new Dialog(OpportunityDetailActivity.this);
        setTitleBar(detailModel.getOpportunity().getOpportunityName().getDefaultValue());
        LinearLayoutManager layoutManager = new LinearLayoutManager(OpportunityDetailActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        createModuleUtils = new CreateModuleUtils(OpportunityDetailActivity.this, CREATE);
        // Creating activities from this screen needs all three checks: edit rights on activities
        // for this record, the opportunity sub-module permission to associate activities, and the
        // activity sub-module permission to create one. The result is handed to the adapter.
        final boolean hasEditPermission = PermissionUtils.hasEditPermission(OpportunityDetailActivity.this, detailModel
                .getPermission().getActivity(), false) && PermissionUtils.hasOpportunitySubModulePermission(OpportunityDetailActivity.this,
                "Associate Activities with Opportunity", false)
                && PermissionUtils.hasActivitySubModulePermission(OpportunityDetailActivity.this,
                "Create Activity", false);
        detailAdapter = new OpportunityDetailAdapter(OpportunityDetailActivity.this, detailModel, hasEditPermission);
        recyclerView.setAdapter(detailAdapter);
        // onCreated feeds section loading. onDetailClick turns each ClickedOn value into
        // navigation or an action, using position only for row-based cases.
        detailAdapter.setListener(new OpportunityDetailAdapter.OnDetailClickListener() {

            @Override
            public void onCreated(int viewType) {
                handleOpportunityAdapterViewVisible(viewType);
            }

            @Override
            public void onDetailClick(OpportunityDetailAdapter adapter,
                                      int position,
                                      BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                // One bundle is created per click and filled only by the case that starts a screen
                // with it.
                Bundle bundle = new Bundle();

                Intent intent = null;

                switch (clickedOn) {

                    // The four typed activity buttons fall through to one branch. getType turns
                    // the button into the subject string for PlanAnActivity.
                    case NEW_ACTIVITY_EMAIL:
                    case NEW_ACTIVITY_MEETING:
                    case NEW_ACTIVITY_CALL:
                    case NEW_ACTIVITY_DEMO:

                        intent = new Intent(OpportunityDetailActivity.this, PlanAnActivity.class);
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_SUBJECT, getType(clickedOn));
                        // -1 reaches PlanAnActivity when the opportunity has no usable id. The
                        // result returns under REQUEST_CREATE_ACTIVITY.
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_ID, OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1));
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_NAME, OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(),
                                detailAdapter.getOpportunityDetail().getOpportunity().getOpportunityName()));
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(),
                                detailAdapter.getOpportunityDetail().getOpportunity().getAccountName()));
                        startActivityForResult(intent, REQUEST_CREATE_ACTIVITY);
                        break;

                    // The to-do choice needs the subject popup. A new item listener is built with
                    // the current choices, adapter and popup, and the popup drops down under the
                    // avatar view shifted 30 pixels left. popUpContents is still null if
                    // MasterTable returned no subjects.
                    case NEW_ACTIVITY_TODO:
                        listViewActivitySubject.setOnItemClickListener(new
                                OpportunityActivitySubjectDropdownOnItemClickListener(OpportunityDetailActivity.this.popUpContents, detailAdapter, popupWindow));
                        mContext = OpportunityDetailActivity.this.getApplicationContext();
                        popupWindow.showAsDropDown(OpportunityDetailActivity.this.findViewById(R.id.iv_od_avatar), -30, 0);
                        break;

                    case NEW_ACTIVITY:
                        if (PermissionUtils.hasEditPermission(OpportunityDetailActivity.this, detailAdapter
                                .getOpportunityDetail().getPermission().getActivity(), true)
                                && PermissionUtils.hasOpportunitySubModulePermission(OpportunityDetailActivity.this,
                                "Associate Activities with Opportunity", true)
                                && PermissionUtils.hasActivitySubModulePermission(OpportunityDetailActivity.this,
                                "Create Activity", true)) {

                        }
                        break;

                    // Owner ids are ints in this model and are passed as ints.
                    case OWNER_DETAIL:
                        bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, detailAdapter.getOpportunityDetail().getOwner().getId());
                        startActivity(UserDetailActivity.class, bundle);
                        break;

                    case CHANGE_OWNER:
                        // Changing the owner needs both the assignment sub-module permission and
                        // edit rights on the opportunity. A RESULT_OK back under
                        // REQUEST_CHANGE_OWNER posts a refresh event and closes this screen.
                        if (PermissionUtils.hasOpportunitySubModulePermission(OpportunityDetailActivity.this,
                                "Opportunity Assignment", true)
                                && PermissionUtils.hasEditPermission(OpportunityDetailActivity.this,
                                adapter.getOpportunityDetail().getPermission().getOpportunity(), true)) {
                            final OpportunityModel opportunityModel = adapter.getOpportunityDetail().getOpportunity();
                            intent = new Intent(OpportunityDetailActivity.this, UsersActivity.class);
                            intent.putExtra(UsersActivity.BUNDLE_KEY_OWNER_ID, adapter.getOpportunityDetail().getOwner().getId());
                            // The module id travels as the string form of the opportunity-id
                            // field, while the owner id travels as an int.
                            intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_ID, OpportunityUtils.get(opportunityModel, opportunityModel.getOpportunityId()));
                            intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");
                            startActivityForResult(intent, REQUEST_CHANGE_OWNER);
                        }

                        break;

                    case ACCOUNT_DETAIL:
                        intent = new Intent(OpportunityDetailActivity.this, AccountDetailActivity.class);
                        // The account id field must parse as a long. A non-numeric value throws
                        // from Long.parseLong before the account screen opens.
                        intent.putExtra(AccountDetailActivity.BUNDLE_KEY_ACCOUNT_ID, Long.parseLong(adapter.getOpportunityDetail().getOpportunity().getAccountId().getDefaultValue()));
                        startActivityForResult(intent, REQUEST_EDIT_ACCOUNT);
                        break;

                    case CONTACTS_NEW:
                        if (PermissionUtils.hasEditPermission(OpportunityDetailActivity.this, adapter
                                .getOpportunityDetail().getPermission().getOpportunity(), true) &&
                                PermissionUtils.hasContactSubModulePermission(OpportunityDetailActivity.this, "Create Contact", true)) {
                            // The whole opportunity model is serialised with Gson so
                            // CreateContactActivity can start from it in CREATE mode.
                            bundle.putString(CreateContactActivity.BUNDLE_KEY_CONTACT_JSON, new Gson().toJson(detailAdapter.getOpportunityDetail().getOpportunity()));
                            bundle.putInt(CreateContactActivity.BUNDLE_KEY_MODE, CreateContactActivity.CREATE);
                            startActivity(CreateContactActivity.class, bundle);
                        }
                        break;

                    // position indexes the adapter's contact list.
                    case CONTACTS: //ContactModel
                        // The contact opens only when the user may view both that contact and the
                        // contact sub-module. The contact id falls back to -1 when it is missing.
                        ContactModel contactModel = adapter.getContacts().get(position);
                        if (PermissionUtils.hasViewPermission(OpportunityDetailActivity.this, contactModel.getPermission(), true) &&
                                PermissionUtils.hasContactSubModulePermission(OpportunityDetailActivity.this, "View Contact", true)) {
                            bundle.putLong(ContactDetailActivity.BUNDLE_KEY_CONTACT_ID, ContactUtils.id(contactModel, -1));
                            startActivity(ContactDetailActivity.class, bundle);
                        }
                        break;

                    case CONTACTS_EXISTING:
                        if (PermissionUtils.hasEditPermission(OpportunityDetailActivity.this, adapter
                                .getOpportunityDetail().getPermission().getOpportunity(), true)) {
                            // Only edit rights on the opportunity are checked before the
                            // existing-contacts picker opens.
                            startExistingContactList();
                        }
                        break;

                    case STAGE_EDIT:
                        // Both edit rights and the "Edit Opportunity" sub-module permission are
                        // required before the stage sheet opens.
                        if (PermissionUtils.hasEditPermission(OpportunityDetailActivity.this,
                                adapter.getOpportunityDetail().getPermission().getOpportunity(), true) &&
                                PermissionUtils.hasOpportunitySubModulePermission(OpportunityDetailActivity.this,
                                        "Edit Opportunity", true))
                            handlePotentialStageClick(adapter.getOpportunityDetail().getStageModel());
                        break;

                    case INTERNAL_RELATION:
                        // Positions 0 to 2 open a single user. Any higher position opens the full
                        // internal relations list.
                        if (position < 3) {
                            // The adapter resolves the clicked position to its internal
                            // connection, whose int id opens that user.
                            bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, detailAdapter.getInternalConnection(position).getId());
                            startActivity(UserDetailActivity.class, bundle);
                        } else {
                            bundle.putInt(RelationsActivity.BUNDLE_KEY_RELATION_TYPE, RelationsActivity.INTERNAL);
                            // The opportunity-id field is parsed with Integer.parseInt here, so it
                            // must be numeric and fit in an int.
                            bundle.putInt(RelationsActivity.BUNDLE_KEY_MODULE_ID, Integer.parseInt(detailAdapter.getOpportunityDetail()
                                    .getOpportunity().getOpportunityId().getDefaultValue()));
                            bundle.putString(RelationsActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");
                            startActivity(RelationsActivity.class, bundle);
                        }
                        break;

                    // Same split as internal relations, for the external list. Here the long id is
                    // cast to int, so ids above Integer.MAX_VALUE lose their upper bits.
                    case EXTERNAL_RELATION:
                        final OpportunityModel opportunityModel = adapter.getOpportunityDetail().getOpportunity();
                        if (position < 3) {
                            bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, detailAdapter.getExternalConnection(position).getId());
                            startActivity(UserDetailActivity.class, bundle);
                        } else {
                            bundle.putInt(RelationsActivity.BUNDLE_KEY_RELATION_TYPE, RelationsActivity.EXTERNAL);
                            bundle.putInt(RelationsActivity.BUNDLE_KEY_MODULE_ID, (int) OpportunityUtils.id(opportunityModel, -1));
                            bundle.putString(RelationsActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");
                            startActivity(RelationsActivity.class, bundle);
                        }
                        break;

                    case ACTIVITIES:
                        // Activity rows come from the merged preview list, so position follows
                        // merged's order of headers and items. The result returns under
                        // REQUEST_VIEW_ACTIVITY, which reloads detail and activities.
                        ActivityModel activity = adapter.getActivity(position);
                        intent = new Intent(OpportunityDetailActivity.this, ActivityDetailActivity.class);
                        intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, activity.getActivityId());
                        intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_ID, OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1));
                        intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");
                        intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_RELATED_MODULE_NAME, OpportunityUtils.get(detailAdapter.
                                        getOpportunityDetail().getOpportunity(),
                                adapter.getOpportunityDetail().getOpportunity().getOpportunityName()));
                        intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, OpportunityUtils.get(detailAdapter.
                                        getOpportunityDetail().getOpportunity(),
                                adapter.getOpportunityDetail().getOpportunity().getAccountName()));
                        startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
                        break;

                    case CONTACTS_VIEW_ALL:
                        // The shared bundle is filled by startAssociatedContactViewAll with the
                        // id, name, contacts JSON and module.
                        startAssociatedContactViewAll(bundle);
                        break;


                    // The full screen receives the products already loaded in the adapter as JSON,
                    // plus the id and name. A missing name becomes the label_empty string.
                    case PRODUCTS_VIEW_ALL:
                        OpportunityModel opportunity = adapter.getOpportunityDetail().getOpportunity();
                        bundle.putString(ProductsActivity.BUNDLE_KEY_ID, OpportunityUtils.get(opportunity, opportunity.getOpportunityId()));
                        bundle.putString(ProductsActivity.BUNDLE_KEY_NAME, OpportunityUtils.get(opportunity, opportunity.getOpportunityName(), getString(R.string.label_empty)));
                        bundle.putString(ProductsActivity.BUNDLE_KEY_JSON, new Gson().toJson(adapter.getProducts()));
                        bundle.putString(ProductsActivity.BUNDLE_KEY_MODULE, "opportunity");
                        startActivity(ProductsActivity.class, bundle);
                        break;

                    // Same hand-off as products, using the adapter's current orders.
                    case ORDERS_VIEW_ALL:
                        OpportunityModel orderModel = adapter.getOpportunityDetail().getOpportunity();
                        bundle.putString(OrdersActivity.BUNDLE_KEY_ID, OpportunityUtils.get(orderModel, orderModel.getOpportunityId()));
                        bundle.putString(OrdersActivity.BUNDLE_KEY_NAME, OpportunityUtils.get(orderModel, orderModel.getOpportunityName(), getString(R.string.label_empty)));
                        bundle.putString(OrdersActivity.BUNDLE_KEY_JSON, new Gson().toJson(adapter.getOrders()));
                        bundle.putString(OrdersActivity.BUNDLE_KEY_MODULE, "opportunity");
                        startActivity(OrdersActivity.class, bundle);
                        break;

                    case COMPETITORS_VIEW_ALL:
                        // CompetitorActivity gets the id as a long, -1 when it is missing.
                        bundle.putLong(CompetitorActivity.BUNDLE_KEY_OPPORTUNITY_ID, OpportunityUtils.id(adapter.getOpportunityDetail().getOpportunity(), -1));
                        startActivity(CompetitorActivity.class, bundle);
                        break;

                    case DOCUMENT:
                        // The document's path is parsed as a URI and shown in a custom tab.
                        openCustomTab(adapter.getDocument(position).getPath());
                        break;

                    case DOCUMENTS_UPLOAD:
                        // Uploading goes through the storage-permission check first; the picker
                        // opens only once permission is held.
                        checkPermissionsAndOpenFilePicker();
                        break;

                    case DOCUMENTS_VIEW_ALL:
                        // The module id is cast to int for DocumentsActivity, so ids above
                        // Integer.MAX_VALUE lose their upper bits as in the external relations
                        // case.
                        bundle.putInt(DocumentsActivity.BUNDLE_KEY_MODULE_ID, (int) OpportunityUtils.id(adapter.getOpportunityDetail().getOpportunity(), -1));
                        bundle.putString(DocumentsActivity.BUNDLE_EXTRA_MODULE_TYPE, "opportunity");
                        startActivity(DocumentsActivity.class, bundle);
                        break;

                    // Opens another instance of this same screen. The id is stored as a long, as
                    // onCreate expects.
                    case MORE_OPPORTUNITIES:
                        bundle.putLong(BUNDLE_KEY_OPPORTUNITY_ID, OpportunityUtils.id(adapter.getMoreOpportunities().get(position), -1));
                        startActivity(OpportunityDetailActivity.class, bundle);
                        break;

                    case MORE_OPPORTUNITIES_VIEW_ALL:
                        // The shared bundle is filled by startAssociatedOpportunitiesViewAll.
                        startAssociatedOpportunitiesViewAll(bundle);
                        break;

                    case DELETE:
                        // Deleting needs both delete rights on the opportunity and the "Delete
                        // Opportunity" sub-module permission. handleDeleteClick then asks for
                        // confirmation.
                        if (PermissionUtils.hasDeletePermission(OpportunityDetailActivity.this, adapter
                                .getOpportunityDetail().getPermission().getOpportunity(), true) &&
                                PermissionUtils.hasOpportunitySubModulePermission(OpportunityDetailActivity.this, "Delete Opportunity", true))
                            handleDeleteClick();
                        break;

                }
            }
        });
    }

    /**
     * Flattens the preview into one list. Each non-empty group is preceded by a header row whose
     * title is stored in assignTo. For example, 1 overdue, 0 planned and 2 past activities give
     * five rows: overdue header, overdue item, recently-completed header and the two past items.
     * Null or empty groups add nothing, so an all-empty preview yields an empty list.
     */
    private ArrayList<ActivityModel> merged(PreviewActivitiesData data) {
        ArrayList<ActivityModel> mergedData = new ArrayList<>();

        if (null != data.getOverDueActivities() && data.getOverDueActivities().size() > 0) {
            ActivityModel overdue = new ActivityModel();
            overdue.setHeader(true);
            overdue.setAssignTo(getString(R.string.label_overdue_tasks));
            mergedData.add(overdue);
            mergedData.addAll(data.getOverDueActivities());
        }

        if (null != data.getPlannedActivities() && data.getPlannedActivities().size() > 0) {
            ActivityModel plannedActivities = new ActivityModel();
            plannedActivities.setHeader(true);
            plannedActivities.setAssignTo(getString(R.string.label_follow_up_tasks));
            mergedData.add(plannedActivities);
            mergedData.addAll(data.getPlannedActivities());
        }

        if (null != data.getPastActivities() && data.getPastActivities().size() > 0) {
            ActivityModel recentlyCompleted = new ActivityModel();
            recentlyCompleted.setHeader(true);
            recentlyCompleted.setAssignTo(getString(R.string.label_recently_completed));
            mergedData.add(recentlyCompleted);
            mergedData.addAll(data.getPastActivities());
        }

        return mergedData;
    }

    /**
     * Opens the URL in a custom tab with a violet toolbar. The null last argument passes no
     * fallback for when custom tabs cannot be used.
     */
    private void openCustomTab(String url) {
        int color = android.support.v4.content.ContextCompat.getColor(this, R.color.violet);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(color);
        Uri uri = Uri.parse(url);
        CustomTabActivityHelper.openCustomTab(this, builder.build(), uri, null);
    }

    /**
     * Starts the file picker with hidden files shown. The chosen path comes back in
     * onActivityResult under FILE_PICKER_REQUEST_CODE, in the "result_file_path" extra.
     */
    private void openFilePicker() {
        com.nbsp.materialfilepicker.MaterialFilePicker filePicker = new com.nbsp.materialfilepicker.MaterialFilePicker();
        filePicker.withActivity(this);
        filePicker.withRequestCode(FILE_PICKER_REQUEST_CODE);
        filePicker.withHiddenFiles(true);
        filePicker.start();
    }

    /**
     * Offers to plan a follow-up. It opens after a completed activity and after a stage change to
     * any stage not named Closed Lost or Closed Won. The four typed choices open PlanAnActivity as
     * in the detail listener. The to-do choice drops the subject popup from a freshly inflated
     * follow-up layout.
     */
    private void showFollowUpSheet() {
        FollowUpBottomSheet bottomSheet = FollowUpBottomSheet.newInstance();
        bottomSheet.show(getSupportFragmentManager(), "follow_up");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.fragment_bottom_sheet_follow_up, null);
        bottomSheet.setOnFollowUpClickListener(new FollowUpBottomSheet.ClickListener() {

            @Override
            public void onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn clickedOn) {

                Intent intent = null;
                switch (clickedOn) {
                    // Email and meeting fall through into the call and demo branch, so all four
                    // start PlanAnActivity with their own subject from getType.
                    case NEW_ACTIVITY_EMAIL:

                    case NEW_ACTIVITY_MEETING:

                    case NEW_ACTIVITY_CALL:
                    case NEW_ACTIVITY_DEMO:

                        intent = new Intent(OpportunityDetailActivity.this, PlanAnActivity.class);
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_SUBJECT, getType(clickedOn));
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_ID, OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1));
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_NAME, OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(),
                                detailAdapter.getOpportunityDetail().getOpportunity().getOpportunityName()));
                        intent.putExtra(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(),
                                detailAdapter.getOpportunityDetail().getOpportunity().getAccountName()));
                        startActivityForResult(intent, REQUEST_CREATE_ACTIVITY);
                        break;

                    case NEW_ACTIVITY_TODO:
                        listViewActivitySubject.setOnItemClickListener(new
                                OpportunityActivitySubjectDropdownOnItemClickListener(OpportunityDetailActivity.this.popUpContents, detailAdapter, popupWindow));
                        // The horizontal offset is a third of the screen width minus 50. For
                        // example, a width of 1080 gives 310 pixels, with the popup 300 pixels
                        // below the anchor.
                        popupWindow.showAsDropDown(layout, (width / 3) - 50, 300);
                        break;
                }
            }
        });
    }

    /**
     * Fills the given bundle for the full associated-contacts screen with the id, the name
     * (label_empty when missing), the adapter's contacts as JSON and the module string, then
     * starts it.
     */
    private void startAssociatedContactViewAll(Bundle bundle) {
        OpportunityModel opportunityModel = detailAdapter.getOpportunityDetail().getOpportunity();
        bundle.putString(AssociatedContactActivity.BUNDLE_KEY_ID, OpportunityUtils.get(opportunityModel, opportunityModel.getOpportunityId()));
        bundle.putString(AssociatedContactActivity.BUNDLE_KEY_NAME, OpportunityUtils.get(opportunityModel, opportunityModel.getOpportunityName(), getString(R.string.label_empty)));
        bundle.putString(AssociatedContactActivity.BUNDLE_KEY_JSON, new Gson().toJson(detailAdapter.getContacts()));
        bundle.putString(AssociatedContactActivity.BUNDLE_KEY_MODULE, "account");
        startActivity(AssociatedContactActivity.class, bundle);
    }

    /**
     * Fills the given bundle for the full list of other opportunities with the current
     * more-opportunities list as JSON, then starts it.
     */
    private void startAssociatedOpportunitiesViewAll(Bundle bundle) {
        OpportunityModel opportunityModel = detailAdapter.getOpportunityDetail().getOpportunity();
        bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_ID, OpportunityUtils.get(opportunityModel, opportunityModel.getOpportunityId()));
        bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_NAME, OpportunityUtils.get(opportunityModel, opportunityModel.getOpportunityName(), getString(R.string.label_empty)));
        bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_JSON, new Gson().toJson(detailAdapter.getMoreOpportunities()));
        bundle.putString(AssociatedOpportunityActivity.BUNDLE_KEY_MODULE, "opportunity");
        startActivity(AssociatedOpportunityActivity.class, bundle);
    }

    /**
     * Opens the picker of existing contacts. It passes the id as a string ("-1" when missing), the
     * ids already linked so they can be told apart, and the account name's default value.
     */
    private void startExistingContactList() {
        Intent intent = new Intent(this, ExistingContactsActivity.class);
        intent.putExtra(ExistingContactsActivity.BUNDLE_KEY_ID, String.valueOf(OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1)));
        intent.putStringArrayListExtra(ExistingContactsActivity.BUNDLE_KEY_ASSOCIATED_IDS, getAssociatedContactId(detailAdapter.getContacts()));
        intent.putExtra(ExistingContactsActivity.BUNDLE_KEY_ACCOUNT_NAME, detailAdapter.getOpportunityDetail().getOpportunity().getAccountName().getDefaultValue());
        startActivity(intent);
    }

    /**
     * Sends a stage change as a field map keyed by each field's CRM field id in string form. The
     * map always holds the stage id and its probability. For example, stage field 31 and
     * probability field 32 give {"31": stageId, "32": probability}. isFromStar travels only into
     * the retry.
     */
    private void updatePotentialStage(final PickListModel pickListModel, final boolean isFromStar,
                                      final PickListModel unqualifiedReasonModel, final String unqualifiedReason) {
        final OpportunityModel opportunity = detailAdapter.getOpportunityDetail().getOpportunity();
        showProgress();
        OpportunityRequest updateOpportunityRequest = new OpportunityRequest();
        updateOpportunityRequest.setUserId(PreferenceUtils.getUserId());
        // Sets the request's independent-stage flag to true for this stage-only update.
        updateOpportunityRequest.setIndepStage(true);
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(String.valueOf(opportunity.getPotentialStage().getCrmFieldId()), pickListModel.getId());
        fields.put(String.valueOf(opportunity.getProbability().getCrmFieldId()), pickListModel.getProbability());

        // The reason fields are added only when the stage is exactly "Closed Lost", ignoring case,
        // and a reason was picked. The free-text reason goes in only when that reason is "Others".
        if (pickListModel.getValue().equalsIgnoreCase("Closed Lost") && unqualifiedReasonModel != null) {
            fields.put(String.valueOf(opportunity.getReason().getCrmFieldId()), unqualifiedReasonModel.getId());
            if (unqualifiedReasonModel.getValue().equalsIgnoreCase("Others")) {
                fields.put(String.valueOf(opportunity.getReasonOther().getCrmFieldId()), unqualifiedReason);
            }
        }

        // The opportunity id falls back to -1 when it is missing.
        updateOpportunityRequest.setOpportunityParams(new OpportunityRequest.OpportunityParams(OpportunityUtils.id(opportunity, -1), fields));

        RequestController.createService(OpportunityWebServices.class).updateOpportunity(updateOpportunityRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, Response<BaseResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        // The retry repeats the same stage, reason and text, so a refreshed token
                        // resends an identical update.
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            updatePotentialStage(pickListModel, isFromStar, unqualifiedReasonModel, unqualifiedReason);
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                            finish();
                        }
                    }
                })) {
                    return;
                }

                hideProgress();
                BaseResponse updateResponse = response.body();
                if (null != updateResponse && updateResponse.isSuccess()) {
                    // The follow-up sheet is skipped when the trimmed stage name contains "Closed
                    // Lost" or "Closed Won". This check is case-sensitive, while the reason check
                    // above ignores case.
                    if (!pickListModel.getValue().trim().contains("Closed Lost")
                            && !pickListModel.getValue().trim().contains("Closed Won")) {
                        showFollowUpSheet();
                    }
                    // The adapter is updated locally with the new stage id and probability instead
                    // of reloading detail. RESULT_OK tells the caller that data changed.
                    detailAdapter.updatePotentialStage(pickListModel.getId(),
                            pickListModel.getProbability());
                    setResult(Activity.RESULT_OK);
                } else {
                    showToast(updateResponse == null || TextUtils.isEmpty(updateResponse.getMessage()) ? getString
                            (R.string.error_network_request) : updateResponse.getMessage());
                }
            }
        });
    }

    /**
     * There are three ways through. With permission held, the picker opens at once. If the user
     * earlier refused with "don't ask again" recorded, a permission alert is shown instead.
     * Otherwise the custom explanation dialog is shown, and it can request the permission.
     */
    private void checkPermissionsAndOpenFilePicker() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(OpportunityDetailActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else if (PreferenceUtils.getStoragePermissionDontAsked()) {
            AlertUtils.showPermissionAlert(this, OpportunityDetailActivity.this, "storage", null);
        } else {
            showStoragePopup();
        }
    }

    /**
     * Unwraps each wrapper's CompetitorModel into a new list in the same order. An empty input
     * gives an empty list.
     */
    private ArrayList<CompetitorModel> convertToCompetitorModel(ArrayList<WrapperCompetitorModel> wrappers) {
        ArrayList<CompetitorModel> competitors = new ArrayList<>();
        for (int i = 0; i < wrappers.size(); i++) {
            competitors.add(wrappers.get(i).getCrmFieldVOMap());
        }
        return competitors;
    }


    /**
     * Copies id, sort order, probability and value from each stage into a new PickListModel. The
     * checked flag is left at its default for getSelectedPickList to set.
     */
    private ArrayList<PickListModel> convertToPickListModel(ArrayList<StageModel> data) {

        ArrayList<PickListModel> pickListModels = new ArrayList<>();

        for (StageModel stage : data) {
            PickListModel pickListModel = new PickListModel();
            pickListModel.setId(stage.getId());
            pickListModel.setSortOrder(stage.getSortOrder());
            pickListModel.setProbability(stage.getProbability());
            pickListModel.setValue(stage.getValue());
            pickListModels.add(pickListModel);
        }
        return pickListModels;
    }

    /**
     * Maps a typed new-activity button to PlanAnActivity's subject. For example, NEW_ACTIVITY_CALL
     * gives "Call". Any other value, such as NEW_ACTIVITY_TODO, gives "others".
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
     * Refetches contacts on every ContactRefreshEvent. It reads detailAdapter, so it relies on
     * init having run.
     */
    @Subscribe
    public void event(ContactRefreshEvent event) {
        // Refresh associated contact
        fetchAssociatedContacts();
    }

    /**
     * Reloads documents only when the synced upload belongs to this opportunity. Each null check
     * guards a screen whose detail has not loaded yet.
     */
    @Subscribe
    public void event(ImageUploadSyncedEvent event) {
        // Events that arrive while the screen is not active are dropped, so those uploads are not
        // shown until the next document fetch.
        if (!isActive()) {
            return;
        }
        if (detailAdapter != null && detailAdapter.getOpportunityDetail() != null &&
                detailAdapter.getOpportunityDetail().getOpportunity() != null &&
                OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1) == event.getId()) {
            // Refresh the document list
            fetchDocuments();
        }
    }

    /**
     * Dispatches on both the request code and the result code. Results not matched below,
     * including REQUEST_EDIT_ACCOUNT, leave the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new owner posts OpportunityRefreshEvent and closes this screen instead of reloading
        // it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHANGE_OWNER) {

            EventBus.getDefault().post(new OpportunityRefreshEvent());
            finish();

        } else if ((resultCode == RESULT_OK || resultCode == PlanAnActivity.RESULT_COMPLETED) && (requestCode ==
                REQUEST_CREATE_ACTIVITY || requestCode == REQUEST_VIEW_ACTIVITY)) {
            // RESULT_COMPLETED is accepted alongside RESULT_OK. fetchActivities forwards it, and
            // only RESULT_COMPLETED opens the follow-up sheet once activities load.
            fetchOpportunityDetails(OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1));
            fetchActivities(resultCode);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_VIEW_OPPORTUNITY) {
            // Viewing or editing the opportunity reloads only the header data. The sections then
            // refetch through the new adapter's onCreated calls.
            fetchOpportunityDetails(OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1));

        } else if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {

            // The picker's result intent carries the chosen file's path under "result_file_path",
            // and a RESULT_OK here assumes data is present.
            String path = data.getStringExtra("result_file_path");

            // The upload is handed to CreateModuleUtils with the module name, the id (-1 when
            // missing) and the user id.
            createModuleUtils.saveDocumentData(path, "opportunity", OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1), PreferenceUtils.getUserId());

            // The documents are fetched right away. An upload that finishes later is picked up by
            // the ImageUploadSyncedEvent handler.
            fetchDocuments();

            // After 2000 ms on the main thread, a success toast is shown and any progress
            // indicator is hidden.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("Document successfully uploaded.");

                    hideProgress();
                }
            }, 2000);

        }
    }

    /**
     * Sets up the screen before any data arrives. The layout is set before ButterKnife binds
     * recyclerView, EventBus is registered to match onDestroy, and the detail fetch starts. The
     * activity-subject choices load in parallel, and the display size is recorded last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_detail);
        EventBus.getDefault().register(this);
        setToolbar(R.id.toolbar, true, false);
        setTitleBar("");
        ButterKnife.bind(this);
        // The list view and a bare popup exist before the picker data arrives, so the to-do
        // handlers always find non-null objects even when no subjects load.
        this.listViewActivitySubject = new ListView(this);
        popupWindow = new PopupWindow(this);
        Bundle bundle = getIntent().getExtras();
        // Without the id extra no fetch starts, so detailAdapter stays null and the screen shows
        // only its empty toolbar.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_OPPORTUNITY_ID)) {
            fetchOpportunityDetails(bundle.getLong(BUNDLE_KEY_OPPORTUNITY_ID));
        }
        // The activity-subject picker data is delivered on the main thread because the callback
        // touches the popup. An empty list leaves popUpContents null and the popup unconfigured.
        MasterTable.getPickerData(OpportunityDetailActivity.this, "activitySubject").
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<PickListModel>>() {

            @Override
            public void call(ArrayList<PickListModel> list) {
                if (list.size() != 0) {
                    OpportunityDetailActivity.this.popUpContents = list;
                    // popupWindowActivitySubject configures the existing instance and returns it,
                    // so the assignment keeps the same object.
                    popupWindow = popupWindowActivitySubject();
                }
            }
        });

        // Display size in pixels, later used for the to-do popup offset.
        display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.opportunity_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregistering mirrors the register call in onCreate, so events stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the opportunity in CreateOpportunityActivity's view mode. The user needs view
        // rights on the record and the "View Opportunity" sub-module permission. The item is
        // consumed even when permission is refused.
        if (item.getItemId() == R.id.action_view_profile) {
            OpportunityDetailModel opportunityDetailModel = detailAdapter.getOpportunityDetail();
            if (PermissionUtils.hasViewPermission(OpportunityDetailActivity.this,
                    opportunityDetailModel.getPermission().getOpportunity(), true) &&
                    PermissionUtils.hasOpportunitySubModulePermission(OpportunityDetailActivity.this, "View Opportunity", true)) {
                Intent intent = new Intent(OpportunityDetailActivity.this, CreateOpportunityActivity.class);
                intent.putExtra(CreateOpportunityActivity.BUNDLE_KEY_OPPORTUNITY_JSON, new Gson().toJson(opportunityDetailModel.getOpportunity()));
                // CreateOpportunityActivity opens in view mode. A RESULT_OK result arrives under
                // REQUEST_VIEW_OPPORTUNITY and refetches detail.
                intent.putExtra(CreateOpportunityActivity.BUNDLE_KEY_MODE, CreateOpportunityActivity.VIEW);
                intent.putExtra(CreateOpportunityActivity.BUNDLE_KEY_PERMISSION, opportunityDetailModel.getPermission().getOpportunity());
                startActivityForResult(intent, REQUEST_VIEW_OPPORTUNITY);
            }
            return true;
        } else if (item.getItemId() == R.id.action_view_activities) {
            if (PermissionUtils.hasOpportunitySubModulePermission(OpportunityDetailActivity.this,
                    "Associate Activities with Opportunity", true) && PermissionUtils.hasActivitySubModulePermission(OpportunityDetailActivity.this, "View Activity", true)) {
                OpportunityDetailModel opportunityDetailModel = detailAdapter.getOpportunityDetail();
                Intent intent = new Intent(OpportunityDetailActivity.this, AllActivitiesActivity.class);
                intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_ID, OpportunityUtils.id(opportunityDetailModel.getOpportunity(), -1));
                intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_PERMISSION, opportunityDetailModel.getPermission().getOpportunity());
                intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_NAME, OpportunityUtils.get(opportunityDetailModel.getOpportunity(), opportunityDetailModel.getOpportunity().getOpportunityName(), null));
                intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_MODULE_NAME, "opportunity");
                intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_RELATED_MODULE_NAME, OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(),
                        detailAdapter.getOpportunityDetail().getOpportunity().getOpportunityName()));
                intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(),
                        detailAdapter.getOpportunityDetail().getOpportunity().getAccountName()));
                startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The explanation dialog is dismissed first whatever the outcome. On a grant, the "don't ask"
     * flag is cleared and the picker opens. On a denial, the flag records whether the system will
     * still show a rationale: false from shouldShowRequestPermissionRationale means the user chose
     * not to be asked again, so checkPermissionsAndOpenFilePicker later shows the alert instead of
     * this dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        storageDialog.dismiss();
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PreferenceUtils.saveStoragePermissionDontAsked(false);
                    openFilePicker();
                } else {
                    if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(OpportunityDetailActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PreferenceUtils.saveStoragePermissionDontAsked(true);
                    } else {
                        PreferenceUtils.saveStoragePermissionDontAsked(false);
                    }
                }
                break;
        }
    }

    /**
     * Configures the shared popup in place. It becomes touch-dismissable from outside and
     * non-focusable, 450 pixels wide and as tall as its content, showing the subject list built by
     * activitySubjectAdapter.
     */
    public PopupWindow popupWindowActivitySubject() {
        popupWindow.setOutsideTouchable(true);
        listViewActivitySubject.setAdapter(activitySubjectAdapter(popUpContents));
        popupWindow.setFocusable(false);
        popupWindow.setWidth(450);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(listViewActivitySubject);
        return popupWindow;
    }

    /**
     * Shows the custom storage-permission explanation on the dialog created in init. "Another
     * time" just dismisses it. "Let's do it" asks the system for write-storage permission under
     * PERMISSIONS_REQUEST_CODE, and the answer arrives in onRequestPermissionsResult.
     */
    public void showStoragePopup() {
        storageDialog.setContentView(R.layout.dialog_storage_permission);
        storageAnotherTimeBtn = storageDialog.findViewById(R.id.tv_another_time);
        storageLetsDoItBtn = storageDialog.findViewById(R.id.tv_lets_do_it);

        storageAnotherTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storageDialog.dismiss();
            }
        });

        // The window background is made transparent so only the layout's own shape shows around
        // the dialog content.
        storageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        storageDialog.show();

        // The listener is attached after show, which still works because both buttons were found
        // before the dialog became visible.
        storageLetsDoItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.ActivityCompat.requestPermissions(OpportunityDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_CODE);
            }
        });
    }
}
