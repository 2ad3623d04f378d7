/*
 * Lists the documents of one module, named by an integer id and a type string from the launching
 * intent, and opens a tapped document's path in a custom tab. onCreate reads both extras, builds
 * the list in init and asks for page 0. fetchDocuments sends the module id, the type and the
 * stored user id, and the callback either passes control to the token refresh flow, fills the
 * adapter through updateList, or replaces the list with the empty message. firstHit goes with each
 * request so that requestCompleted clears the matching loading indicator.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.support.customtabs.CustomTabsIntent;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.adapter.DocumentAdapter;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.utils.CustomTabActivityHelper;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.DocumentRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.DocumentResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 *
 * This is Activity for displaying Document Records of a module.
 * Here we are sending module id and type of module to the server.
 */
public class DocumentsActivity extends BaseActivity {
    public static final String BUNDLE_KEY_MODULE_ID = "id";
    public static final String BUNDLE_EXTRA_MODULE_TYPE = "moduleType";
    private static final int   TOOLBAR_ITEM_ID      = 1;
    /**
     * Assigned by ButterKnife.bind; the whole layout is hidden when a response has no documents.
     */
    LinearLayout layoutDocuments;
    TextView noDocumentTextView;
    private boolean noMoreData;
    /**
     * Both start at 0, and id is overwritten from the intent before any request is built.
     */
    private int page, id;   // starting from 0
    private String moduleType;
    private DocumentAdapter documentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        setToolbar(R.id.toolbar, true, true);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Both extras are required; if either is missing, no list is set up and no request is
        // sent.
        if (null != bundle && bundle.containsKey(BUNDLE_KEY_MODULE_ID)
                && bundle.containsKey(BUNDLE_EXTRA_MODULE_TYPE)) {
            // Read as an int, so the caller must store the id as an int extra; Bundle returns 0
            // for a value stored under another type.
            id = bundle.getInt(BUNDLE_KEY_MODULE_ID);
            moduleType = bundle.getString(BUNDLE_EXTRA_MODULE_TYPE);
            init();
            fetchDocuments(page);
        }
    }
    /**
     * This method will fetch the list of documents
     */
    private void fetchDocuments(final int currentPage) {
        DocumentRequest documentRequest = new DocumentRequest();
        documentRequest.setModuleId(id);
        documentRequest.setModuleType(moduleType);
        documentRequest.setUserId(PreferenceUtils.getUserId());

        // Only page 0 is a first hit, which both shows progress and replaces the list instead of
        // appending to it.
        boolean firstHit = currentPage == 0;
        fetchDocuments(documentRequest, firstHit);
    }
    /**
     * Parameters are final so the anonymous callbacks can capture them; the same request object is
     * resent after a successful token refresh.
     */
    private void fetchDocuments(final DocumentRequest documentRequest, final boolean firstHit) {
        if(firstHit) {
            showProgress();
        }

        SharedWebServices service = RequestController.createService(SharedWebServices.class);
        service.getDocumentList(documentRequest).enqueue(new Callback<DocumentResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DocumentResponse> call, Response<DocumentResponse> response) {
                // The listener handles the refresh outcome: it hides progress, then resends this
                // request or returns to sign-in with a toast.
                boolean tokenRegenerated = RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if(refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchDocuments(documentRequest, firstHit);
                        }
                        else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                });
                // The body is skipped when a refresh was started, so the retry alone produces the
                // result.
                if(!tokenRegenerated) {
                    DocumentResponse documentResponse = response.body();
                    if (documentResponse != null && documentResponse.isSuccess()) {
                        // A null or zero-size list counts as no documents, while a null or
                        // unsuccessful body skips this block and only runs the cleanup.
                        if(documentResponse.getDocuments() != null && documentResponse.getDocuments().size() != 0) {
                            updateList(documentResponse.getDocuments(), firstHit);
                        }
                        else {
                            showEmptyDocuments();
                        }
                    }
                    // Runs for every response not handed to the refresh flow.
                    requestCompleted(firstHit);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DocumentResponse> call, Throwable t) {
                showToast(getString(R.string.error_network_request));
                // After a network failure the current list is kept and only the loading indicator
                // is cleared.
                requestCompleted(firstHit);
            }
        });
    }

    /**
     * A first hit clears the full-screen progress and a later page clears the adapter's load-more
     * row, matching what each started with.
     */
    private void requestCompleted(boolean firstHit) {
        if(firstHit) {
            hideProgress();
        }
        else {
            documentAdapter.hideLoadMore();
        }
    }

    /**
     * This method is used to update the documents in recycler view
     *
     * @param documentArray
     * @param replaceTillFirstIndex
     */
    private void updateList(ArrayList<DocumentModel> documentArray, boolean replaceTillFirstIndex) {

        // true for page 0 swaps in the new items; false adds them after the existing ones.
        if (replaceTillFirstIndex) {
            documentAdapter.replaceAll(documentArray);
        }
        else {
            documentAdapter.addMore(documentArray);
        }
        documentAdapter.notifyDataSetChanged();
        // 10 is the page size: a page of 4 documents sets noMoreData, and a page of 10 does not.
        if (documentArray.size() < 10) {
            noMoreData = true;
        }
    }

    /**
     * Once document list is empty then this method is called for hiding the document layout and showing
     * empty document message
     */
    private void showEmptyDocuments() {
            // Hides the whole documents layout, not only the recycler, so the empty message stands
            // alone.
            layoutDocuments.setVisibility(View.GONE);
            noDocumentTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the documents list and its click handling
     */
    private void init() {
        // Runs before the first fetch because the fetch callbacks and the click handler use
        // documentAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.document_recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        documentAdapter = new DocumentAdapter(this , true);
        recyclerView.setAdapter(documentAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Load more is disabled
            }
        });
        documentAdapter.setOnItemClickListener(new DocumentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DocumentAdapter documentAdapter, int position) {
                // The parameter named documentAdapter hides the field, so the field is read
                // through the outer instance; the tapped document's path becomes the URL to open.
                DocumentModel document = DocumentsActivity.this.documentAdapter.get(position);
                openCustomTab(document.getPath());
            }
        });
    }

    /**
     * Open document in custom tab
     * @param url
     */
    private void openCustomTab(String url) {
        // ContextCompat resolves the color resource in the same way on old and new API levels.
        int colorInt = android.support.v4.content.ContextCompat.getColor(this, R.color.violet);
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(colorInt);
        // The stored document path is used as-is as the tab's address.
        Uri uri = Uri.parse(url);
        CustomTabActivityHelper.openCustomTab(this, intentBuilder.build(), uri, null );
    }

}
