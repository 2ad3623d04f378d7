/*
 * Shows one account: it fetches the account header and permissions, builds an AccountDetailAdapter
 * from them, and then loads each section's list only when the adapter reports, through onCreated,
 * that the section's row was created. Each loader puts its list into the adapter and rebinds that
 * one row with notifyItemChanged at the section index. Every method that reads the account goes
 * through account(), which reads the model held by detailAdapter, so nothing but the header fetch
 * may run before init has set the adapter. Clicks come back through handleDetailClick, which
 * checks permissions before opening other screens. Their results return to onActivityResult, which
 * either reloads everything or closes the screen. Every Retrofit callback here first passes the
 * response to refreshToken with a Runnable that repeats the same call.
 */
package com.beldalix.salezshark.features.account.activity;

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
import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.contact.activity.ContactDetailActivity;
import com.beldalix.salezshark.features.contact.activity.CreateContactActivity;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.opportunity.activity.CreateOpportunityActivity;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.activity.AssociatedContactActivity;
import com.beldalix.salezshark.features.shared.activity.AssociatedOpportunityActivity;
import com.beldalix.salezshark.features.shared.activity.OrdersActivity;
import com.beldalix.salezshark.features.shared.activity.ProductsActivity;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.features.shared.utils.OrderUtils;
import com.beldalix.salezshark.features.shared.utils.ProductUtils;
import com.beldalix.salezshark.network.request.contact.AssociatedContactRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedOpportunityRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedOrderRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedProductRequest;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.response.shared.AssociatedOpportunityResponse;
import com.beldalix.salezshark.network.response.shared.order.AssociatedOrderResponse;
import com.beldalix.salezshark.network.response.shared.product.AssociatedProductResponse;
import com.beldalix.salezshark.network.retrofit.ContactWebServices;
import com.beldalix.salezshark.utils.StringUtils;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.activity.activity.AllActivitiesActivity;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.DetailBaseActivity;
import com.beldalix.salezshark.features.account.adapter.AccountDetailAdapter;
import com.beldalix.salezshark.features.account.model.AccountDetailModel;
import com.beldalix.salezshark.features.account.model.AccountModel;
import com.beldalix.salezshark.features.shared.activity.DocumentsActivity;
import com.beldalix.salezshark.features.shared.activity.NavigationActivity;
import com.beldalix.salezshark.features.shared.activity.RelationsActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.activity.UsersActivity;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.AccountUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.listener.AccountActivitySubjectOnItemClickListener;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.account.AccountDetailRequest;
import com.beldalix.salezshark.network.request.account.AccountRequest;
import com.beldalix.salezshark.network.response.account.AccountDetailResponse;
import com.beldalix.salezshark.network.response.account.DeleteAccountResponse;
import com.beldalix.salezshark.network.retrofit.AccountWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;


import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Detail screen for one account, opened with its id as a long under BUNDLE_KEY_ACCOUNT_ID. The header
 * loads first; the activities (1), documents (2), opportunities (3), contacts (4), phone contacts
 * (5), products (6) and orders (7) sections each load once the adapter reports them created. The section indexes equal AccountDetailAdapter's *_CREATED
 * constants.
 */
public class AccountDetailActivity extends DetailBaseActivity {

    /**
     * The caller must put the account id here as a long, because onCreate reads it with getLong.
     * When the key is absent, no fetch starts, and the screen stays with a blank title and no
     * adapter.
     */
    public static final String BUNDLE_KEY_ACCOUNT_ID = "accountDetail";
    public static final String TAG = "AccountDetailActivity";
    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_ADD_CONTACTS serves two screens, the contact creator and the phone-contact screen,
     * and a return from either reloads the account.
     */
    public static final int REQUEST_CHANGE_OWNER = 1000;
    public static final int REQUEST_CREATE_ACTIVITY = 1001;
    public static final int REQUEST_VIEW_ACTIVITY = 1003;
    public static final int REQUEST_VIEW_ACCOUNT = 1004;
    public static final int REQUEST_ADD_CONTACTS = 1005;

    /**
     * onCreate looks this view up and gives it a LinearLayoutManager. It has no adapter until init
     * runs after the first successful header fetch.
     */
    RecyclerView recyclerView;
    /**
     * This stays null until the first successful fetchAccountDetails, and init replaces it after
     * every later one. It owns the AccountDetailModel that account() reads, which is why
     * onActivityResult and onOptionsItemSelected return early while it is null.
     */
    private AccountDetailAdapter detailAdapter;
    /**
     * init creates this in CREATE mode. onActivityResult uses it only after its adapter null
     * check, so it is never read before init.
     */
    private CreateModuleUtils createModuleUtils;

    //========================
    // Methods
    //========================

    @Override
    protected String moduleType() {
        // The same module type string is written as a literal into every request and extra in this
        // class.
        return "account";
    }

    @Override
    protected long recordId() {
        // The value -1 is passed to AccountUtils.id as the fallback. The loaders treat any
        // negative id as "no record to query".
        return AccountUtils.id(account(), -1);
    }

    @Override
    protected RecyclerView.Adapter<?> detailAdapter() {
        // The base class gets this field as it stands, so it is null before the first header fetch
        // succeeds.
        return detailAdapter;
    }

    @Override
    protected void replaceActivities(ArrayList<ActivityModel> activities) {
        // The inherited activity loader hands its result here, and the adapter stores the list for
        // its activities row.
        detailAdapter.replaceActivities(activities);
    }

    @Override
    protected void replaceDocuments(ArrayList<DocumentModel> documents) {
        detailAdapter.replaceDocuments(documents);
    }

    /**
     * Every caller depends on init having run. If detailAdapter is null, this line throws a
     * NullPointerException.
     */
    private AccountModel account() {
        return detailAdapter.getAccountDetail().getAccount();
    }

    /**
     * The account name goes through AccountUtils.get with "" as the fallback. The result is used
     * for the title bar and for the "name" and "relatedModuleName" extras.
     */
    private String name(AccountModel account) {
        return AccountUtils.get(account, account.getAccountName(), "");
    }

    /**
     * Fetches the account header and permissions, then calls init, which rebuilds the adapter.
     */
    private void fetchAccountDetails(final long id) {
        // The progress indicator is hidden on every path except a refreshToken retry, where the
        // repeated call shows it again and hides it when it finishes.
        showProgress();
        AccountDetailRequest request = new AccountDetailRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setModuleId(id);
        request.setModuleType("account");
        RequestController.createService(AccountWebServices.class).getAccountDetails(request).enqueue(new Callback<AccountDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AccountDetailResponse> call, Response<AccountDetailResponse> response) {
                // When refreshToken returns true, it has taken over the response, and the Runnable
                // repeats this fetch with the same id. Nothing below runs in that case, so a stale
                // body is never bound.
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchAccountDetails(id);
                    }
                })) {
                    return;
                }

                hideProgress();
                AccountDetailResponse detailResponse = response.body();
                // The body, the success flag, the data and the account must all be present,
                // because init and every later account() call need the account. Any one missing
                // closes the screen.
                if (null != detailResponse && detailResponse.isSuccess() && null != detailResponse.getData()
                        && null != detailResponse.getData().getAccount()) {
                    // init builds a new adapter each time, so lists held by the previous adapter
                    // are dropped rather than merged.
                    init(detailResponse.getData());
                } else {
                    // The server's message is shown when it is non-empty. Otherwise, including
                    // when the body is null, the generic network error string is shown.
                    showToast(detailResponse == null || TextUtils.isEmpty(detailResponse.getMessage())
                            ? getString(R.string.error_network_request) : detailResponse.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AccountDetailResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
                finish();
            }
        });
    }

    /**
     * Loads the opportunities associated with the account.
     */
    private void fetchOpportunities() {
        // A negative id means there is no account to query. The section gets an empty list at
        // once, and no request is made.
        final long accountId = AccountUtils.id(account(), -1);
        if (accountId < 0) {
            detailAdapter.replaceOpportunities(new ArrayList<OpportunityModel>());
            return;
        }

        // The association is the account id with module "account", sent on behalf of the user id
        // stored by PreferenceUtils.
        AssociatedOpportunityRequest request = new AssociatedOpportunityRequest();
        request.setAssociationId(accountId);
        request.setAssociatedModule("account");
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(SharedWebServices.class).fetchAssociatedOpportunities(request).enqueue(new Callback<AssociatedOpportunityResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AssociatedOpportunityResponse> call, Response<AssociatedOpportunityResponse> response) {
                // The retry runs this whole method again, so it rereads the account id from the
                // adapter instead of reusing accountId.
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchOpportunities();
                    }
                })) {
                    return;
                }

                AssociatedOpportunityResponse opportunityResponse = response.body();
                // Both the success flag and the data are required. A body whose isSuccess is false
                // falls through to the empty list.
                if (opportunityResponse != null && opportunityResponse.isSuccess() && opportunityResponse.getData() != null) {
                    detailAdapter.replaceOpportunities(OpportunityUtils.convertToOpportunityModel(opportunityResponse.getData()));
                    // OPPORTUNITY_CREATED doubles as the adapter position of the section.
                    // Rebinding that one item shows the new list without redrawing the other
                    // sections.
                    detailAdapter.notifyItemChanged(AccountDetailAdapter.OPPORTUNITY_CREATED);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AssociatedOpportunityResponse> call, Throwable t) {
                hideProgressBar();
            }

            // This runs both for an unusable body and for a failed call. The row is rebound with
            // an empty list rather than being left as it was first bound.
            void hideProgressBar() {
                detailAdapter.replaceOpportunities(new ArrayList<OpportunityModel>());
                detailAdapter.notifyItemChanged(AccountDetailAdapter.OPPORTUNITY_CREATED);
            }
        });
    }

    /**
     * Loads the contacts that belong to the account.
     */
    private void fetchContacts() {
        final long accountId = AccountUtils.id(account(), -1);
        if (accountId < 0) {
            detailAdapter.replaceContacts(new ArrayList<ContactModel>());
            return;
        }

        AssociatedContactRequest request = new AssociatedContactRequest();
        request.setAssociationId(accountId);
        request.setAssociatedModule("account");
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(ContactWebServices.class).fetchAssociatedContacts(request).enqueue(new Callback<ContactResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ContactResponse> call, Response<ContactResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchContacts();
                    }
                })) {
                    return;
                }

                ContactResponse contactResponse = response.body();
                // Unlike the opportunity loader, this checks no success flag: any body that
                // carries a contacts list is used.
                if (null != contactResponse && null != contactResponse.getData() && null != contactResponse.getData().getContacts()) {
                    detailAdapter.replaceContacts(ContactUtils.convertToContactModel(contactResponse.getData().getContacts()));
                    detailAdapter.notifyItemChanged(AccountDetailAdapter.CONTACTS_CREATED);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ContactResponse> call, Throwable t) {
                hideProgressBar();
            }

            // Failure and an unusable body both end with an empty contact list bound at
            // CONTACTS_CREATED.
            void hideProgressBar() {
                detailAdapter.replaceContacts(new ArrayList<ContactModel>());
                detailAdapter.notifyItemChanged(AccountDetailAdapter.CONTACTS_CREATED);
            }
        });
    }

    /**
     * Phone-book contacts whose e-mail domain is the account's (taken from its e-mail, else its
     * website) are offered for adding to the account.
     */
    private void fetchPhoneContacts() {
        AccountModel account = account();
        // Passing null as the fallback lets a missing e-mail reach the website branch through
        // TextUtils.isEmpty.
        String email = AccountUtils.get(account, account.getEmail(), null);
        String domain = !TextUtils.isEmpty(email) ? StringUtils.getDomain(email)
                : AccountUtils.get(account, account.getWebsite(), "").replaceFirst("^(https?://)?(www\\.)?", "");
        if (TextUtils.isEmpty(domain)) {
            // Runs while the adapter creates the row (RecyclerView in layout), which binds the
            // empty list next; a change notice here would throw.
            detailAdapter.replaceAddContacts(new ArrayList<PhoneContactModel>());
            return;
        }
        // ContactTable looks up the phone-book contacts for the domain, and the results are
        // delivered on the main thread, where the adapter may be touched. The subscription is not
        // kept, so an emission can still arrive after the screen has gone.
        ContactTable.getContactsByDomainObservable(this, domain).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PhoneContactModel>>() {
                    @Override
                    public void call(ArrayList<PhoneContactModel> phoneContacts) {
                        // isActive guards against that late emission, and no list is written into
                        // an adapter whose screen is no longer active.
                        if (!isActive()) {
                            return;
                        }
                        detailAdapter.replaceAddContacts(phoneContacts);
                        detailAdapter.notifyItemChanged(AccountDetailAdapter.ADD_CONTACTS_CREATED);
                    }
                });
    }

    private void fetchProducts() {
        final long accountId = AccountUtils.id(account(), -1);
        if (accountId < 0) {
            // A negative id gives an empty product list without any request, just as the other
            // loaders do.
            detailAdapter.replaceProducts(new ArrayList<>());
            return;
        }

        AssociatedProductRequest request = new AssociatedProductRequest();
        request.setAssociationId(accountId);
        request.setAssociatedModule("account");
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(SharedWebServices.class).getAssociatedProducts(request).enqueue(new Callback<AssociatedProductResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AssociatedProductResponse> call, Response<AssociatedProductResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchProducts();
                    }
                })) {
                    return;
                }

                AssociatedProductResponse productResponse = response.body();
                // The list must also be non-empty. An empty product list takes the same path as a
                // missing body, which gives the same empty result.
                if (null != productResponse && null != productResponse.getProducts() && productResponse.getProducts().size() > 0) {
                    detailAdapter.replaceProducts(ProductUtils.convertToProductModel(productResponse.getProducts()));
                    detailAdapter.notifyItemChanged(AccountDetailAdapter.PRODUCTS_CREATED);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AssociatedProductResponse> call, Throwable t) {
                hideProgressBar();
            }

            // Failure and an unusable body both bind an empty list at PRODUCTS_CREATED.
            void hideProgressBar() {
                detailAdapter.replaceProducts(new ArrayList<>());
                detailAdapter.notifyItemChanged(AccountDetailAdapter.PRODUCTS_CREATED);
            }
        });
    }

    private void fetchOrders() {
        final long accountId = AccountUtils.id(account(), -1);
        if (accountId < 0) {
            detailAdapter.replaceOrders(new ArrayList<>());
            return;
        }

        AssociatedOrderRequest request = new AssociatedOrderRequest();
        request.setAssociationId(accountId);
        request.setAssociatedModule("account");
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(SharedWebServices.class).getAssociatedOrders(request).enqueue(new Callback<AssociatedOrderResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AssociatedOrderResponse> call, Response<AssociatedOrderResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        fetchOrders();
                    }
                })) {
                    return;
                }

                AssociatedOrderResponse orderResponse = response.body();
                // As in the contact loader, there is no success check; a body with an orders list
                // is enough.
                if (null != orderResponse && null != orderResponse.getData() && null != orderResponse.getData().getOrders()) {
                    detailAdapter.replaceOrders(OrderUtils.convertToOrderModel(orderResponse.getData().getOrders()));
                    detailAdapter.notifyItemChanged(AccountDetailAdapter.ORDER_CREATED);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AssociatedOrderResponse> call, Throwable t) {
                hideProgressBar();
            }

            // Failure and an unusable body both bind an empty list at ORDER_CREATED.
            void hideProgressBar() {
                detailAdapter.replaceOrders(new ArrayList<>());
                detailAdapter.notifyItemChanged(AccountDetailAdapter.ORDER_CREATED);
            }
        });
    }

    /**
     * The extras AssociatedContact/AssociatedOpportunity/Products/OrdersActivity read: the
     * account's id and name, the module type and, once the section has loaded, its list as JSON
     * (without it those screens fetch the list themselves).
     */
    private void startViewAll(Class<?> activityClass, Object list) {
        AccountModel account = account();
        Bundle bundle = new Bundle();
        // The id travels as a string here: an id of 42 becomes "42", and a missing id becomes
        // "-1". The activity extras built by relatedIntent carry it as a long instead.
        bundle.putString("id", String.valueOf(AccountUtils.id(account, -1)));
        bundle.putString("name", name(account));
        // A null list leaves the "json" key out entirely. The *_VIEW click cases pass null on
        // purpose, while the *_VIEW_ALL cases pass the loaded list.
        if (list != null) {
            bundle.putString("json", new Gson().toJson(list));
        }
        bundle.putString("type", "account");
        startActivity(activityClass, bundle);
    }

    /**
     * Opens AccountPhoneContactActivity with the given phone contacts, to add them to the account
     * as contacts.
     */
    private void startPhoneContacts(ArrayList<PhoneContactModel> phoneContacts) {
        Bundle bundle = new Bundle();
        // AccountPhoneContactActivity reads the id as a long under its own key, not under "id".
        bundle.putLong(AccountPhoneContactActivity.BUNDLE_KEY_ACCOUNT_ID, AccountUtils.id(account(), -1));
        bundle.putString(AccountPhoneContactActivity.BUNDLE_KEY_CONTACTS, new Gson().toJson(phoneContacts));
        // The result comes back under REQUEST_ADD_CONTACTS, and onActivityResult reloads the
        // account whatever the result code is.
        startActivityForResult(new Intent(this, AccountPhoneContactActivity.class).putExtras(bundle), REQUEST_ADD_CONTACTS);
    }

    /**
     * Deletes the account on the server; on success the caller gets RESULT_OK and the lists reload.
     */
    private void deleteAccount() {
        showProgress();
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.setUserId(PreferenceUtils.getUserId());
        // AccountParam takes the id as a string, for example "42".
        accountRequest.setAccountParam(new AccountRequest.AccountParam(String.valueOf(AccountUtils.id(account(), -1))));
        RequestController.createService(AccountWebServices.class).deleteAccount(accountRequest).enqueue(new Callback<DeleteAccountResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DeleteAccountResponse> call, Response<DeleteAccountResponse> response) {
                if (refreshToken(response, new Runnable() {
                    @Override
                    public void run() {
                        deleteAccount();
                    }
                })) {
                    return;
                }

                hideProgress();
                DeleteAccountResponse deleteResponse = response.body();
                // Only a body with the success flag counts as deleted. The server's message is
                // then shown even though the screen is closing.
                if (null != deleteResponse && deleteResponse.isSuccess()) {
                    // setResult has to come before finish, or the caller would not receive
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                    showToast(deleteResponse.getMessage());
                } else {
                    // Unlike a failed header fetch, a failed delete leaves the screen open, so the
                    // user can try again.
                    showToast(deleteResponse == null || TextUtils.isEmpty(deleteResponse.getMessage())
                            ? getString(R.string.error_network_request) : deleteResponse.getMessage());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DeleteAccountResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    private void handleDeleteClick() {
        // The arguments are the icon, the title, the description and the label of the confirming
        // action. The same string serves as both title and button label.
        SimpleBottomSheet simpleBottomSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
                getString(R.string.label_delete_account), getString(R.string.label_delete_account_desc),
                getString(R.string.label_delete_account));
        // Only the positive click deletes. The negative click does nothing here.
        simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                deleteAccount();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
            }
        });
        simpleBottomSheet.show(getSupportFragmentManager(), "delete_account");
    }

    /**
     * The mobile number is preferred; with neither mobile nor phone no dialer opens.
     */
    private void handleCallClick(AccountModel account) {
        // The mobile number is looked up twice, first to test it and then to use it. For example,
        // a null mobile and a phone of "555" give "tel:555". ACTION_DIAL only fills in the dialer
        // and places no call.
        String phone = AccountUtils.get(account, account.getMobile(), null) != null ? AccountUtils.get(account, account.getMobile(), null) : AccountUtils.get(account, account.getPhone(), null);
        if (phone != null) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast(getString(R.string.error_phone_number));
        }
    }

    private void handleNavigateClick(AccountModel account) {
        Bundle bundle = new Bundle();
        // The NavigationActivity slots are reused: the designation slot gets the address and the
        // company slot gets the website, each falling back to "".
        bundle.putString(NavigationActivity.BUNDLE_KEY_NAME, name(account));
        bundle.putString(NavigationActivity.BUNDLE_KEY_DESIGNATION, AccountUtils.address(account, ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_COMPANY, AccountUtils.get(account, account.getWebsite(), ""));
        bundle.putString(NavigationActivity.BUNDLE_KEY_AVATAR, AccountUtils.image(account));
        bundle.putDouble(NavigationActivity.BUNDLE_KEY_LAT, AccountUtils.latitude(account));
        bundle.putDouble(NavigationActivity.BUNDLE_KEY_LNG, AccountUtils.longitude(account));
        startActivity(NavigationActivity.class, bundle);
    }

    /**
     * Extras PlanAnActivity, ActivityDetailActivity and AllActivitiesActivity read to know the
     * record an activity belongs to.
     */
    private Intent relatedIntent(Class<?> activityClass) {
        AccountModel account = account();
        Intent intent = new Intent(this, activityClass);
        // In these extras the id is a long, unlike the string id that startViewAll puts under the
        // same key.
        intent.putExtra("id", AccountUtils.id(account, -1));
        intent.putExtra("moduleName", "account");
        intent.putExtra("relatedModuleName", name(account));
        return intent;
    }

    private void handleAccountAdapterViewVisible(int viewType) {
        // The adapter passes one of its *_CREATED constants. Each constant starts exactly one
        // loader, and any other value is ignored. fetchActivities and fetchDocuments are
        // inherited.
        switch (viewType) {
            case AccountDetailAdapter.ACTIVITIES_CREATED:
                fetchActivities();
                break;
            case AccountDetailAdapter.DOCUMENTS_CREATED:
                fetchDocuments();
                break;
            case AccountDetailAdapter.OPPORTUNITY_CREATED:
                fetchOpportunities();
                break;
            case AccountDetailAdapter.CONTACTS_CREATED:
                fetchContacts();
                break;
            case AccountDetailAdapter.ADD_CONTACTS_CREATED:
                fetchPhoneContacts();
                break;
            case AccountDetailAdapter.PRODUCTS_CREATED:
                fetchProducts();
                break;
            case AccountDetailAdapter.ORDER_CREATED:
                fetchOrders();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after every successful detail fetch and replaces the adapter.
     */
    private void init(AccountDetailModel detailModel) {
        // The title is set only here, from the fetched name. onCreate leaves it blank until then.
        setTitleBar(name(detailModel.getAccount()));
        createModuleUtils = new CreateModuleUtils(this, CreateModuleUtils.CREATE);
        // All three checks must pass before the adapter offers adding an activity. && stops at the
        // first failure, and the third argument is false here, while the click handlers pass true.
        final boolean hasAddActivityPermission = PermissionUtils.hasEditPermission(this, detailModel.getPermission().getActivity(), false)
                && PermissionUtils.hasAccountSubModulePermission(this, "Associate Activities with Account", false)
                && PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", false);
        // The new adapter starts with the header model only. Each section's list arrives later,
        // through the loaders that onCreated triggers.
        detailAdapter = new AccountDetailAdapter(this, detailModel, hasAddActivityPermission);
        // Both callbacks only forward: creation events go to the section loaders, and clicks go to
        // handleDetailClick.
        detailAdapter.setListener(new AccountDetailAdapter.OnDetailClickListener() {
            @Override
            public void onCreated(int viewType) {
                handleAccountAdapterViewVisible(viewType);
            }

            @Override
            public void onDetailClick(AccountDetailAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                handleDetailClick(adapter, position, clickedOn);
            }
        });
        // Setting the adapter replaces the previous one, and the rebuilt section rows report
        // creation from this adapter.
        recyclerView.setAdapter(detailAdapter);
    }

    private void handleDetailClick(AccountDetailAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
        // The adapter passed in is detailAdapter, so detail is the same model that account()
        // reads.
        AccountDetailModel detail = adapter.getAccountDetail();
        AccountModel account = detail.getAccount();
        Bundle bundle = new Bundle();
        Intent intent;

        switch (clickedOn) {
            case CALL:
                // Calling the account needs edit permission on the account itself.
                if (PermissionUtils.hasEditPermission(this, account.getPermission(), true)) {
                    handleCallClick(account);
                }
                break;

            case EMAIL:
                if (PermissionUtils.hasEditPermission(this, account.getPermission(), true)) {
                    // There is one recipient and an empty subject and body. A missing e-mail gives
                    // a recipient of "".
                    AppUtils.sendEmail(this, new String[]{AccountUtils.get(account, account.getEmail(), "")}, "", "");
                }
                break;

            case NAVIGATE:
                handleNavigateClick(account);
                break;

            case OWNER_DETAIL:
                // Without an owner in the detail, the click is ignored.
                if (detail.getOwner() != null) {
                    bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, detail.getOwner().getId());
                    startActivity(UserDetailActivity.class, bundle);
                }
                break;

            case CHANGE_OWNER:
                // Changing the owner needs the sub-module permission, edit permission and a known
                // owner. The current owner's id is passed so the users screen knows who holds the
                // account now.
                if (PermissionUtils.hasAccountSubModulePermission(this, "Account Assignment", true)
                        && PermissionUtils.hasEditPermission(this, account.getPermission(), true)
                        && detail.getOwner() != null) {
                    intent = new Intent(this, UsersActivity.class);
                    intent.putExtra(UsersActivity.BUNDLE_KEY_OWNER_ID, detail.getOwner().getId());
                    intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_ID, String.valueOf(AccountUtils.id(account, -1)));
                    intent.putExtra(UsersActivity.BUNDLE_KEY_MODULE_NAME, "account");
                    startActivityForResult(intent, REQUEST_CHANGE_OWNER);
                }
                break;

            // The adapter itself swaps the option and add-activity panels; here the user only
            // learns why nothing happens when a permission is missing.
            case NEW_ACTIVITY:
                if (PermissionUtils.hasEditPermission(this, detail.getPermission().getActivity(), true)
                        && PermissionUtils.hasAccountSubModulePermission(this, "Associate Activities with Account", true)) {
                    // The return value is unused. The call runs only so that the third check also
                    // reports with true.
                    PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", true);
                }
                break;

            case NEW_ACTIVITY_EMAIL:
            case NEW_ACTIVITY_MEETING:
            case NEW_ACTIVITY_CALL:
            case NEW_ACTIVITY_DEMO:
                intent = relatedIntent(PlanAnActivity.class);
                // getType is inherited and turns the clicked option into the subject that
                // PlanAnActivity receives.
                intent.putExtra(PlanAnActivity.BUNDLE_KEY_SUBJECT, getType(clickedOn));
                startActivityForResult(intent, REQUEST_CREATE_ACTIVITY);
                break;

            case NEW_ACTIVITY_TODO:
                // popUpContents, listViewActivitySubject and popupWindow are inherited. While
                // popUpContents is null the click does nothing.
                if (popUpContents != null) {
                    listViewActivitySubject.setOnItemClickListener(new AccountActivitySubjectOnItemClickListener(popUpContents,
                            AccountUtils.id(account, -1), popupWindow, name(account)));
                    // The popup drops below the avatar view, shifted 30 pixels left and not at all
                    // vertically.
                    popupWindow.showAsDropDown(findViewById(R.id.iv_ac_avatar), -30, 0);
                }
                break;

            case ACTIVITIES:
                // The position indexes the adapter's activity list, and the detail screen receives
                // that activity's id.
                ActivityModel activity = adapter.getActivity(position);
                intent = relatedIntent(ActivityDetailActivity.class);
                intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, activity.getActivityId());
                startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
                break;

            case ACTIVITIES_VIEW_ALL:
                startAllActivities();
                break;

            case DOCUMENTS:
                // The document's stored path is opened with the inherited custom-tab helper.
                openCustomTab(adapter.getDocument(position).getPath());
                break;

            case DOCUMENTS_UPLOAD:
                if (PermissionUtils.hasEditPermission(this, detail.getPermission().getDocument(), true)) {
                    checkPermissionsAndOpenFilePicker();
                }
                break;

            case DOCUMENTS_VIEW_ALL:
                // DocumentsActivity reads an int, so the long id is cast. A missing id stays -1.
                bundle.putInt(DocumentsActivity.BUNDLE_KEY_MODULE_ID, (int) AccountUtils.id(account, -1));
                bundle.putString(DocumentsActivity.BUNDLE_EXTRA_MODULE_TYPE, "account");
                startActivity(DocumentsActivity.class, bundle);
                break;

            case OPPORTUNITY:
                // The position indexes the adapter's loaded opportunity list.
                bundle.putLong(OpportunityDetailActivity.BUNDLE_KEY_OPPORTUNITY_ID, OpportunityUtils.id(adapter.getOpportunities().get(position), -1));
                startActivity(OpportunityDetailActivity.class, bundle);
                break;

            case OPPORTUNITY_VIEW:
                // No list is passed, so AssociatedOpportunityActivity fetches the opportunities
                // itself.
                startViewAll(AssociatedOpportunityActivity.class, null);
                break;

            case OPPORTUNITY_VIEW_ALL:
                // The loaded list is passed along, so the receiving screen can use it instead of
                // fetching again.
                startViewAll(AssociatedOpportunityActivity.class, adapter.getOpportunities());
                break;

            case OPPORTUNITY_NEW:
                if (PermissionUtils.hasEditPermission(this, account.getPermission(), true)
                        && PermissionUtils.hasOpportunitySubModulePermission(this, "Create Opportunity", true)) {
                    // The account itself is serialized as the prefill, and the from-account flag
                    // is set. The screen starts without a request code, so returning from it does
                    // not reload this one.
                    bundle.putString(CreateOpportunityActivity.BUNDLE_KEY_OPPORTUNITY_JSON, new Gson().toJson(account));
                    bundle.putInt(CreateOpportunityActivity.BUNDLE_KEY_MODE, CreateOpportunityActivity.CREATE);
                    bundle.putBoolean(CreateOpportunityActivity.BUNDLE_KEY_IS_FROM_ACCOUNT, true);
                    startActivity(CreateOpportunityActivity.class, bundle);
                }
                break;

            case CONTACTS:
                ContactModel contactModel = adapter.getContacts().get(position);
                // Opening a contact uses that contact's own permission, not the account's,
                // together with the contact sub-module check.
                if (PermissionUtils.hasViewPermission(this, contactModel.getPermission(), true)
                        && PermissionUtils.hasContactSubModulePermission(this, "View Contact", true)) {
                    bundle.putLong(ContactDetailActivity.BUNDLE_KEY_CONTACT_ID, ContactUtils.id(contactModel, -1));
                    startActivity(ContactDetailActivity.class, bundle);
                }
                break;

            case CONTACT_VIEW:
                startViewAll(AssociatedContactActivity.class, null);
                break;

            case CONTACTS_VIEW_ALL:
                startViewAll(AssociatedContactActivity.class, adapter.getContacts());
                break;

            case CONTACTS_NEW:
                if (PermissionUtils.hasEditPermission(this, account.getPermission(), true)
                        && PermissionUtils.hasContactSubModulePermission(this, "Create Contact", true)) {
                    // The account JSON pre-fills the new contact. On return, REQUEST_ADD_CONTACTS
                    // reloads the account.
                    bundle.putString(CreateContactActivity.BUNDLE_KEY_CONTACT_JSON, new Gson().toJson(account));
                    bundle.putInt(CreateContactActivity.BUNDLE_KEY_MODE, CreateContactActivity.CREATE);
                    startActivityForResult(new Intent(this, CreateContactActivity.class).putExtras(bundle), REQUEST_ADD_CONTACTS);
                }
                break;

            case PHONE_CONTACT_VIEW:
            case PHONE_CONTACT_VIEW_ALL:
                // A click is ignored while the adapter holds no phone-contact list.
                if (adapter.getPhoneContacts() != null) {
                    startPhoneContacts(adapter.getPhoneContacts());
                }
                break;

            case PHONE_CONTACT_ADD:
                if (adapter.getPhoneContacts() != null) {
                    ArrayList<PhoneContactModel> selected = adapter.getSelectedAddContacts();
                    // With nothing selected, the whole domain list is sent, so the action adds
                    // from every match.
                    startPhoneContacts(selected.isEmpty() ? adapter.getPhoneContacts() : selected);
                }
                break;

            case PRODUCTS:
            case PRODUCTS_EXISTING:
            case PRODUCTS_VIEW_ALL:
                // All three product clicks open the same screen with the loaded list. A null list
                // leaves the "json" extra out.
                startViewAll(ProductsActivity.class, adapter.getProducts());
                break;

            case ORDERS:
            case ORDERS_GENERATE:
            case ORDERS_VIEW_ALL:
                // All three order clicks open OrdersActivity in the same way, with the loaded
                // orders when present.
                startViewAll(OrdersActivity.class, adapter.getOrders());
                break;

            // Positions 0 to 2 open a single user; the "more" item opens the full list.
            case INTERNAL_RELATION:
            case EXTERNAL_RELATION:
                boolean internal = clickedOn == BaseRecyclerViewAdapter.ClickedOn.INTERNAL_RELATION;
                if (position < 3) {
                    // The clicked kind decides which connection list the position indexes.
                    bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, internal ? adapter.getInternalConnection(position).getId()
                            : adapter.getExternalConnection(position).getId());
                    startActivity(UserDetailActivity.class, bundle);
                } else {
                    // RelationsActivity takes the id as an int, cast from the long, and the
                    // relation type as its own constant.
                    bundle.putInt(RelationsActivity.BUNDLE_KEY_RELATION_TYPE, internal ? RelationsActivity.INTERNAL : RelationsActivity.EXTERNAL);
                    bundle.putInt(RelationsActivity.BUNDLE_KEY_MODULE_ID, (int) AccountUtils.id(account, -1));
                    bundle.putString(RelationsActivity.BUNDLE_KEY_MODULE_NAME, "account");
                    startActivity(RelationsActivity.class, bundle);
                }
                break;

            case SKYPE:
                // openSocial is inherited and gets the stored handle, or null when it is missing,
                // together with the prefix it uses.
                openSocial(AccountUtils.get(account, account.getSkypeUrl(), null), "skype:");
                break;

            case TWITTER:
                openSocial(AccountUtils.get(account, account.getTwitterId(), null), "https://twitter.com/");
                break;

            case LINKED_IN:
                openSocial(AccountUtils.get(account, account.getLinkedinId(), null), "https://www.linkedin.com/in/");
                break;

            case GOOGLE_PLUS:
                openSocial(AccountUtils.get(account, account.getGooglePlusID(), null), "https://plus.google.com/");
                break;

            case DELETE:
                // Delete needs the account's delete permission and the sub-module permission
                // before the confirmation sheet appears.
                if (PermissionUtils.hasDeletePermission(this, account.getPermission(), true)
                        && PermissionUtils.hasAccountSubModulePermission(this, "Delete Account", true)) {
                    handleDeleteClick();
                }
                break;

            default:
                break;
        }
    }

    private void startAllActivities() {
        // Both the account association permission and the activity view permission must pass. Each
        // denial is reported because the flag is true.
        if (PermissionUtils.hasAccountSubModulePermission(this, "Associate Activities with Account", true)
                && PermissionUtils.hasActivitySubModulePermission(this, "View Activity", true)) {
            AccountDetailModel detail = detailAdapter.getAccountDetail();
            Intent intent = relatedIntent(AllActivitiesActivity.class);
            // The account-module permission from the detail travels along, so
            // AllActivitiesActivity can apply it.
            intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_PERMISSION, detail.getPermission().getAccount());
            intent.putExtra(AllActivitiesActivity.BUNDLE_KEY_NAME, name(detail.getAccount()));
            startActivityForResult(intent, REQUEST_VIEW_ACTIVITY);
        }
    }

    //========================
    // Lifecycle
    //========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        setToolbar(R.id.toolbar, true, true);
        setTitleBar("");
        // ButterKnife.findById is a typed findViewById. No binding of fields takes place.
        recyclerView = ButterKnife.findById(this, R.id.rv_account_detail);
        // The layout manager is set here, once. init only swaps adapters later.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle bundle = getIntent().getExtras();
        // A missing bundle or key starts no fetch, and the screen stays empty.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_ACCOUNT_ID)) {
            fetchAccountDetails(bundle.getLong(BUNDLE_KEY_ACCOUNT_ID));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first header fetch succeeds there is no account, and account() would throw,
        // so results are ignored.
        if (detailAdapter == null) {
            return;
        }
        // The id is read once, before the branches, from the adapter that is current now.
        long accountId = AccountUtils.id(account(), -1);
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CHANGE_OWNER)) {
            // The record left this user's hands: the lists reload and this screen closes.
            setResult(RESULT_OK);
            finish();
        } else if ((resultCode == RESULT_OK || resultCode == PlanAnActivity.RESULT_COMPLETED)
                && (requestCode == REQUEST_CREATE_ACTIVITY || requestCode == REQUEST_VIEW_ACTIVITY)) {
            // A new, viewed or completed activity can change the header and the activity list, so
            // the whole account reloads.
            fetchAccountDetails(accountId);
        } else if ((resultCode == RESULT_OK && requestCode == REQUEST_VIEW_ACCOUNT) || requestCode == REQUEST_ADD_CONTACTS) {
            // A return from adding contacts reloads the screen whatever the result: the
            // phone-contact screen sets none.
            fetchAccountDetails(accountId);
        } else if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The file picker returns the chosen path under "result_file_path". CreateModuleUtils
            // saves it as a document of this account for the current user.
            String path = data.getStringExtra("result_file_path");
            createModuleUtils.saveDocumentData(path, "account", accountId, PreferenceUtils.getUserId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the account has loaded, menu items go to the default handling.
        if (detailAdapter == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_view_profile) {
            AccountModel account = account();
            // Viewing the profile needs the account's view permission and the View Account
            // sub-module permission.
            if (PermissionUtils.hasViewPermission(this, account.getPermission(), true)
                    && PermissionUtils.hasAccountSubModulePermission(this, "View Account", true)) {
                // CreateAccountActivity opens in VIEW mode with the account as JSON and its
                // permission. A RESULT_OK return under REQUEST_VIEW_ACCOUNT reloads this screen.
                Intent intent = new Intent(this, CreateAccountActivity.class);
                intent.putExtra(CreateAccountActivity.BUNDLE_KEY_JSON, new Gson().toJson(account));
                intent.putExtra(CreateAccountActivity.BUNDLE_KEY_MODE, CreateAccountActivity.VIEW);
                intent.putExtra(CreateAccountActivity.BUNDLE_KEY_PERMISSION, account.getPermission());
                startActivityForResult(intent, REQUEST_VIEW_ACCOUNT);
            }
            // The item counts as handled even when a permission check blocked the profile screen.
            return true;
        } else if (item.getItemId() == R.id.action_view_activities) {
            startAllActivities();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
