/*
 * Shows one paged list of notifications whose type comes from the fragment arguments, fetching
 * pages from the backend and opening the screen each notification points to when tapped. onCreate
 * reads the type and starts the first request, onViewCreated builds the adapter over the
 * fragment's own notifications list, and response callbacks feed results through updateList into
 * that shared list. For type 1, rows show as unread, a tap marks the item on the server and
 * removes it, and no further pages load; for other types, rows show as read and scrolling to the
 * end requests the next page until a short page arrives. Expired sessions are handled by
 * refreshing the token and retrying, or by returning to sign-in.
 */
package com.beldalix.salezshark.features.notification.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.notification.adapter.NotificationAdapter;
import com.beldalix.salezshark.features.notification.model.NotificationModel;
import com.beldalix.salezshark.features.shared.listener.OnItemClickListener;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.utils.NotificationUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.notification.NotificationListRequest;
import com.beldalix.salezshark.network.request.notification.NotificationUpdateRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.notification.NotificationListResponse;
import com.beldalix.salezshark.network.response.notification.NotificationUpdateResponse;
import com.beldalix.salezshark.network.retrofit.NotificationWebServices;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationListFragment extends BaseFragment {

    public final static String BUNDLE_KEY_TYPE = "type";
    /**
     * Page size as text; updateList parses it to detect a final, short page.
     */
    public final static String LIMIT = "10";
    private final static String TAG = NotificationListFragment.class.getSimpleName();

    TextView noNotificationTextView;

    RecyclerView notificationsRV;

    private NotificationAdapter adapter;
    /**
     * The same list instance is handed to the adapter in init(), so the click listeners index into
     * exactly the rows the adapter shows.
     */
    private ArrayList<NotificationModel> notifications = new ArrayList<>();
    /**
     * Zero-based page index sent with each request; it is raised before loading more and lowered
     * again if that load fails.
     */
    private int page;
    /**
     * Set once a page returns fewer than LIMIT items and never cleared here, which stops the
     * scroll listener from asking for more.
     */
    private boolean noMoreData;
    private String type;

    public static NotificationListFragment newInstance(String type) {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * A null result is treated as an empty page. When the adapter holds nothing, the list is
     * replaced; otherwise the page is appended, and the whole list is then redrawn.
     */
    private void updateList(ArrayList<NotificationModel> newNotifications) {
        if (newNotifications == null) {
            newNotifications = new ArrayList<>();
        }

        if (adapter.getItemCount() == 0) {
            adapter.replaceAll(newNotifications);
        } else {
            adapter.addAll(newNotifications);
        }

        adapter.notifyDataSetChanged();

        // For example, a page of 7 items is below 10, so no later page is requested; a page of
        // exactly 10 leaves paging on, and an empty next page then ends it.
        if (newNotifications.size() < Integer.parseInt(LIMIT)) {
            noMoreData = true;
        }

        // The empty-state text replaces the list whenever no rows remain after the update.
        if (adapter.getItemCount() == 0) {
            notificationsRV.setVisibility(View.GONE);
            noNotificationTextView.setVisibility(View.VISIBLE);
        } else {
            notificationsRV.setVisibility(View.VISIBLE);
            noNotificationTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Call Api for Notifications
     */
    public void getNotificationList() {
        // The progress indicator appears only for the first load, while the list is empty; later
        // pages use the adapter's loading row instead.
        if (notifications.size() == 0) {
            showProgress();
        }

        String read = type.equals("0") ? "10" : "0";
        NotificationListRequest request = new NotificationListRequest(PreferenceUtils.getUserId(), page, type, read);
        RequestController.createService(NotificationWebServices.class).getNotificationList(request).enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                hideProgress();
                showToast(R.string.error_network_request);
                // Undoes the page increment made by onLoadMore, so the next scroll asks for the
                // same page again; the check keeps page from going below zero and leaves it alone
                // when the first load fails.
                if (adapter.isLoadMore() && page > 0) {
                    page--;
                }
                adapter.hideLoadMore();
            }

            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                // The body below runs only when refreshToken returns false; otherwise the listener
                // receives the refresh outcome, and a successful refresh restarts this whole
                // request with the same page.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();

                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getNotificationList();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    hideProgress();
                    // The placeholder is removed before updateList appends, otherwise the null
                    // would sit between the old and new rows and render as a loading row.
                    adapter.hideLoadMore();
                    NotificationListResponse notificationListResponse = response.body();
                    if (notificationListResponse != null && notificationListResponse.isSuccess()) {
                        updateList(notificationListResponse.getNotifications());
                    } else {
                        // Shows the server's message when it has one, else the generic network
                        // error.
                        showToast(notificationListResponse != null && !TextUtils.isEmpty(notificationListResponse.getMessage()) ? notificationListResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                    }
                }
            }
        });
    }

    /**
     * Runs from onViewCreated, once the layout is inflated. The request started in onCreate is
     * asynchronous, and its callbacks use the adapter assigned here.
     */
    public void init() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        notificationsRV.setLayoutManager(linearLayoutManager);

        adapter = new NotificationAdapter(getContext(), notifications);
        // Type 1 keeps the adapter's default unread styling and loads only the first page; any
        // other type is styled as read and pages on scroll.
        if (type.equals("1")) {
            adapter.setOnItemClickListener(new UnreadNotificationClickListener());
        } else {
            adapter.setRead(true);
            adapter.setOnItemClickListener(new AllNotificationClickListener());
            notificationsRV.addOnScrollListener(new RecyclerScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore() {
                    // This guard prevents overlapping loads: a scroll event while the loading row
                    // is shown, or after a short page, does nothing.
                    if (!adapter.isLoadMore() && !noMoreData) {
                        adapter.showLoadMore();
                        page++;
                        getNotificationList();
                    }
                }
            });
        }

        notificationsRV.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireNonNull throws if the fragment was created without arguments, so instances should
        // come from newInstance.
        type = Objects.requireNonNull(getArguments()).getString(BUNDLE_KEY_TYPE);

        // The first request starts here, before the view exists, so data can already be loading
        // while the layout is inflated.
        getNotificationList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_notification_list, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Call Api for UpdateNotification
     */

    public void updateNotification(final String notificationId) {
        // Marks one notification on the server for the current user; the result is only logged.
        NotificationUpdateRequest request = new NotificationUpdateRequest(notificationId, PreferenceUtils.getUserId());

        RequestController.createService(NotificationWebServices.class).updateNotification(request).enqueue(new Callback<NotificationUpdateResponse>() {
            @Override
            public void onFailure(Call<NotificationUpdateResponse> call, Throwable t) {
                LogUtils.e(TAG, getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(Call<NotificationUpdateResponse> call, Response<NotificationUpdateResponse> response) {
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            // After a successful token refresh, the same notification id is sent
                            // again.
                            updateNotification(notificationId);
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    NotificationUpdateResponse updateResponse = response.body();
                    if (updateResponse != null) {
                        LogUtils.e(TAG, updateResponse.getMessage());
                    }
                }
            }
        });
    }


    public class AllNotificationClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {

            // Reads the tapped row from the shared list and lets NotificationUtils build the
            // target intent; when it returns null, nothing opens.
            Intent intent = NotificationUtils.getIntentByType(getContext(), notifications.get(position).getNotificationType(),
                    notifications.get(position).getModuleId(),
                    notifications.get(position).getActivityId());
            if (intent != null) {
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        }
    }

    public class UnreadNotificationClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // The item is kept before removal so its type and ids are still available for the
            // intent after the row is gone.
            NotificationModel item = notifications.get(position);

            updateNotification(item.getNotificationId());

            // The row is removed locally right away, without waiting for the server update to
            // finish or succeed.
            notifications.remove(position);
            adapter.notifyItemRemoved(position);

            Intent intent = NotificationUtils.getIntentByType(getContext(), item.getNotificationType(), item.getModuleId(), item.getActivityId());
            if (intent != null) {
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        }
    }
}
