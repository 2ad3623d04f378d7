/*
 * Lists users related to a module, either internal or external connections fetched from the
 * server, or a participant list passed as JSON in the intent. onCreate chooses the mode: fetching
 * needs the relation type, module id and module name extras; otherwise a users JSON extra is shown
 * directly or the activity closes. Both fetch methods build the same ConnectionRequest from the
 * moduleId and moduleName fields but call different endpoints, and a successful token refresh
 * repeats the same fetch. External results arrive grouped by source and mergeResponse flattens
 * them into one list with header rows. updateList switches between the list and the empty label,
 * and tapping a row opens UserDetailActivity for that user.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.adapter.RelationAdapter;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.ConnectionRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.relation.ExternalConnectionData;
import com.beldalix.salezshark.network.response.shared.relation.ExternalConnectionResponse;
import com.beldalix.salezshark.network.response.shared.relation.InternalConnectionResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class RelationsActivity extends BaseActivity {
    /**
     * moduleId param key of the module to get its connections.
     */
    public static final String BUNDLE_KEY_MODULE_ID = "id";
    /**
     * moduleName param key of the module to get the module name.
     */
    public static final String BUNDLE_KEY_MODULE_NAME = "moduleName";
    /**
     * relationType type param is used to determine internal or external connections
     */
    public static final String BUNDLE_KEY_RELATION_TYPE = "relationType";
    /**
     * Key to show set of users from intent
     */
    public static final String BUNDLE_KEY_USERS_JSON = "users";
    /**
     * Values of the relation type extra; any other value gets a list but no title and no request.
     */
    public static final int INTERNAL = 0x00;
    public static final int EXTERNAL = 0x01;
    /**
     * Read once in onCreate and reused by every fetch, including repeats after a token refresh;
     * unset in the users JSON mode.
     */
    private int moduleId;
    /**
     * Sent to the server as the module type, not displayed.
     */
    private String moduleName;
    RecyclerView recycler;
    TextView noRelationTextView;
    private RelationAdapter relationAdapter;

    /**
     * Rebuilds the request from the fields on each call, so a repeat after a token refresh sends
     * identical values.
     */
    private void fetchExternalConnections() {

        showProgress();
        ConnectionRequest connectionRequest = new ConnectionRequest();
        connectionRequest.setUserId(PreferenceUtils.getUserId());
        connectionRequest.setModuleId(moduleId);
        connectionRequest.setModuleType(moduleName);

        SharedWebServices service = RequestController.createService(SharedWebServices.class);
        retrofit2.Call<ExternalConnectionResponse> call = service.getExternalConnections(connectionRequest);
        call.enqueue(new Callback<ExternalConnectionResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ExternalConnectionResponse> call,
                                   Response<ExternalConnectionResponse> response) {

                // When refreshToken returns true for this status code, handling stops here and the
                // listener below decides whether to repeat the fetch or go to sign-in.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchExternalConnections();
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {

                    return;
                }
                hideProgress();

                ExternalConnectionResponse externalConnectionResponse = response.body();

                if (externalConnectionResponse != null && externalConnectionResponse.isSuccess()) {
                    // The grouped connections are flattened with header rows before display; a
                    // null group object becomes an empty list and shows the empty label.
                    updateList(mergeResponse(externalConnectionResponse.getConnections()));
                } else {
                    // Example: a body with success false and message "Denied" shows "Denied"; a
                    // null body or an empty message shows the generic network error text. The
                    // current list is left unchanged.
                    showToast(externalConnectionResponse != null && !TextUtils.isEmpty(externalConnectionResponse.getMessage()) ? externalConnectionResponse.getMessage() : getString(R.string.error_network_request));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ExternalConnectionResponse> call, Throwable t) {
                hideProgress();
                // Transport failures only show a toast; the list keeps whatever it showed before.
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Same flow as the external fetch, except that the returned relations are shown as they are,
     * with no header rows.
     */
    private void fetchInternalConnections() {
        showProgress();
        ConnectionRequest connectionRequest = new ConnectionRequest();
        connectionRequest.setUserId(PreferenceUtils.getUserId());
        connectionRequest.setModuleId(moduleId);
        connectionRequest.setModuleType(moduleName);

        SharedWebServices service = RequestController.createService(SharedWebServices.class);
        retrofit2.Call<InternalConnectionResponse> call = service.getInternalConnections(connectionRequest);
        call.enqueue(new Callback<InternalConnectionResponse>() {
            @Override
            public void onResponse(retrofit2.Call<InternalConnectionResponse> call, Response<InternalConnectionResponse> response) {

                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchInternalConnections();
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {

                    return;
                }
                hideProgress();

                InternalConnectionResponse internalConnectionResponse = response.body();

                if (internalConnectionResponse != null && internalConnectionResponse.isSuccess()) {
                    updateList(internalConnectionResponse.getRelations());
                } else {
                    showToast(internalConnectionResponse != null && !TextUtils.isEmpty(internalConnectionResponse.getMessage()) ? internalConnectionResponse.getMessage()
                            : getString(R.string.error_network_request));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<InternalConnectionResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Groups are added in the fixed order Gmail, LinkedIn, Outlook, and each non-empty group is
     * preceded by a header UserModel with only its name set. Example: 2 Gmail, 0 LinkedIn and 1
     * Outlook connections give header, 2 users, header, 1 user, which is 5 rows. A null or empty
     * group adds nothing, not even its header.
     */
    private ArrayList<UserModel> mergeResponse(ExternalConnectionData connections) {
        ArrayList<UserModel> allConnections = new ArrayList<>();
        if (connections == null) {
            return allConnections;
        }
        if (connections.getGmailConnections() != null
                && connections.getGmailConnections().size() > 0) {
            UserModel header = new UserModel();
            header.setName(getString(R.string.label_gmail_connections));

            allConnections.add(header);
            allConnections.addAll(connections.getGmailConnections());
        }
        if (connections.getLinkedInConnections() != null
                && connections.getLinkedInConnections().size() > 0) {
            UserModel header = new UserModel();
            header.setName(getString(R.string.label_linkedin_connections));

            allConnections.add(header);
            allConnections.addAll(connections.getLinkedInConnections());
        }
        if (connections.getOutlookConnections() != null
                && connections.getOutlookConnections().size() > 0) {
            UserModel header = new UserModel();
            header.setName(getString(R.string.label_outlook_connections));

            allConnections.add(header);
            allConnections.addAll(connections.getOutlookConnections());
        }

        return allConnections;
    }

    /**
     * For null or empty input, only visibility changes; the adapter keeps its previous items
     * behind the hidden list.
     */
    private void updateList(List<UserModel> relations) {
        if (relations != null && relations.size() > 0) {
            noRelationTextView.setVisibility(View.GONE);
            relationAdapter.replaceAll(relations);
            relationAdapter.notifyDataSetChanged();
            recycler.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.GONE);
            noRelationTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after ButterKnife.bind, since it uses the recycler field that binding assigns.
     */
    public void init() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);

        relationAdapter = new RelationAdapter(this);

        relationAdapter.setOnRelationClickListener(new RelationAdapter.OnRelationClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes the adapter's current data, so it matches the list passed
                // to the most recent updateList.
                UserModel userModel = relationAdapter.get(position);
                Bundle args = new Bundle();
                args.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, userModel.getId());
                startActivity(UserDetailActivity.class, args);
            }
        });

        recycler.setAdapter(relationAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relations);
        setToolbar(R.id.toolbar, true, true);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // All three extras are needed for fetch mode; if any is missing, the users JSON extra is
        // the only fallback.
        if (!intent.hasExtra(BUNDLE_KEY_RELATION_TYPE) || !intent.hasExtra(BUNDLE_KEY_MODULE_ID)
                || !intent.hasExtra(BUNDLE_KEY_MODULE_NAME)) {
            if (intent.hasExtra(BUNDLE_KEY_USERS_JSON)) {
                // The JSON string is parsed through AppUtils.getList with the UserModel array
                // type; moduleId and moduleName are not set in this mode.
                List<UserModel> userModels = AppUtils.getList(UserModel[].class, intent.getStringExtra(
                        BUNDLE_KEY_USERS_JSON));
                setTitleBar(getString(R.string.label_participants));
                init();
                updateList(userModels);
            } else {
                // Closes the activity when the intent provides neither a fetch target nor users to
                // show.
                finish();
            }
            return;
        }

        // INTERNAL is used only when the extra holds a value that is not an int, because its
        // presence is already checked above.
        int relationType = intent.getIntExtra(BUNDLE_KEY_RELATION_TYPE, INTERNAL);
        moduleId = intent.getIntExtra(BUNDLE_KEY_MODULE_ID, 0);
        moduleName = intent.getStringExtra(BUNDLE_KEY_MODULE_NAME);

        init();
        // init runs before either fetch because the response callbacks write to relationAdapter.
        if (relationType == INTERNAL) {
            setTitleBar(getString(R.string.title_activity_internal_relations));
            fetchInternalConnections();
        } else if (relationType == EXTERNAL) {
            setTitleBar(getString(R.string.title_activity_external_relations));
            fetchExternalConnections();
        }
    }
}
