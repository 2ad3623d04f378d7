/*
 * Shows a paged list of tasks above a horizontal row of statistic chips, loaded from the tasks web
 * service using the shared MyTasksRequest in params as the query. onResume rebuilds that request
 * from saved preferences and loads page 0. init wires search, scroll paging, swipe-to-refresh and
 * chip taps; each of these edits params, calls reset() when a fresh list is wanted, and fetches
 * again. fetchMyTasksList sends the request and, on success, replaces or appends the list
 * depending on page, rebuilds the chips unless one is selected, and switches between the list and
 * the empty view. Views are filled in by ButterKnife.bind in onCreateView, so init must run after
 * that.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.dashboard.activity.Updateable;
import com.beldalix.salezshark.features.mytask.adapter.MyAllTasksAdapter;
import com.beldalix.salezshark.features.mytask.adapter.MyTasksStatsAdapter;
import com.beldalix.salezshark.features.mytask.model.MyTasksModel;
import com.beldalix.salezshark.features.mytask.model.MyTasksStatsModel;
import com.beldalix.salezshark.features.shared.listener.RecyclerScrollListener;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.mytasks.MyTasksRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.mytasks.MyTasksResponse;
import com.beldalix.salezshark.network.retrofit.MyTasksWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements Updateable so a host can call update(), which re-runs init() without fetching.
 */
public class RescheduledTaskFragment extends BaseFragment implements Updateable
{
    TextView noTasksView;
    EditText searchEditText;
    RecyclerView myTasksRecyclerView;
    RecyclerView statsRecyclerView;
    ImageView clearSearchImageView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Request sent by every fetch. It is replaced with a new instance on each onResume, and the UI
     * handlers change its page number, search query and subject filter in place.
     */
    public MyTasksRequest params = new MyTasksRequest();
    private MyAllTasksAdapter myAllTasksAdapter;
    /**
     * Zero-based page index. At 0 the next response replaces the list; any higher value appends to
     * it.
     */
    private int page;
    /**
     * Set when a response returns a page that is not exactly 10 items; it blocks onLoadMore until
     * reset() clears it.
     */
    private boolean noMoreData;
    private MyTasksStatsAdapter myTasksStatsAdapter;
    /**
     * True while a tapped chip's subject is applied as the filter. While it is true, responses
     * leave the chip list unchanged so the selection stays visible.
     */
    private boolean isStatsFilterSelected = false;
    /**
     * Subject ids used as the filter, filled from preferences in onResume or with one chip's id on
     * tap.
     */
    private ArrayList<Integer> subjectId = new ArrayList<>();
    private ArrayList<String> type = new ArrayList<>();
    /**
     * Status ids sent with each request; onResume sets this to a single fixed value.
     */
    public ArrayList<Integer> actStatus = new ArrayList<>();
    /**
     * Assignee ids parsed from the saved preference in onResume.
     */
    private ArrayList<Integer> users = new ArrayList<>();
    // Listeners added in init(), kept so a later init() can remove them
    private SalezSharkTextWatcher searchTextWatcher;
    private RecyclerScrollListener tasksScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_all_tasks, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Can run more than once through update(). Each run builds new adapters, so both lists start
     * empty until the next fetch fills them.
     */
    public void init() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        myTasksRecyclerView.setLayoutManager(layoutManager);

        final LinearLayoutManager statsLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        statsRecyclerView.setLayoutManager(statsLayoutManager);

        // Captured for the editor action listener below; the text watcher looks up its own copy.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (searchTextWatcher != null) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
        searchTextWatcher = new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (text.length() > 0) {
                    clearSearchImageView.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the box reloads only if a query had been applied, so clearing a box
                    // that was never searched makes no request. A chip's subject filter is dropped
                    // together with the query.
                    clearSearchImageView.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    if (!TextUtils.isEmpty(params.getSearchQuery())) {
                        reset();
                        params.setSearchQuery(null);
                        if (isStatsFilterSelected) {
                            subjectId.clear();
                            params.setSelectedSubjectIds(subjectId);
                        }
                        isStatsFilterSelected = false;
                        fetchMyTasksList(page);
                    }

                }
            }
        };
        searchEditText.addTextChangedListener(searchTextWatcher);

        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                searchEditText.clearFocus();
                // Any editor action hides the keyboard, but only the search action applies the
                // typed text as the query and fetches from page 0.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reset();
                    params.setSearchQuery(view.getText().toString());
                    fetchMyTasksList(page);
                    return true;
                }
                return false;
            }
        });

        myAllTasksAdapter = new MyAllTasksAdapter(getContext());
        myTasksRecyclerView.setAdapter(myAllTasksAdapter);
        if (tasksScrollListener != null) {
            myTasksRecyclerView.removeOnScrollListener(tasksScrollListener);
        }
        tasksScrollListener = new RecyclerScrollListener(layoutManager) {

            @Override
            public void onScrollUp(int dy) {

            }

            @Override
            public void onScrollStateIdle() {

            }

            @Override
            public void onScrollStateDragging() {

            }

            @Override
            public void onLoadMore() {
                // Loads the next page only if no page load is pending, the last page was full and
                // no pull-to-refresh is running. For example, after page 0 returns 10 items, page
                // becomes 1 and that response is appended.
                if (!myAllTasksAdapter.isLoadMore() && !noMoreData && !swipeRefreshLayout.isRefreshing()) {
                    myAllTasksAdapter.showLoadMore();
                    ++page;
                    params.setPageNumber(page);
                    fetchMyTasksList(page);
                }
            }

        };
        myTasksRecyclerView.addOnScrollListener(tasksScrollListener);

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current query and filters but restarts at page 0.
                reset();
                fetchMyTasksList(page);
            }
        });

        // Placeholder that ignores taps. A successful response replaces it with a listener that
        // opens the task's detail screen.
        myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener() {
            @Override
            public void onClick(MyAllTasksAdapter adapter, int position) {

            }
        });

        myTasksStatsAdapter = new MyTasksStatsAdapter(getContext());
        statsRecyclerView.setAdapter(myTasksStatsAdapter);
        myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener() {
            @Override
            public void onClick(MyTasksStatsAdapter adapter, int position) {

            }
        });

    }

    /**
     * Bound by the view binding to the clear-search icon. Setting the text to null also fires the
     * search watcher before this method reloads page 0.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_clear_search) {
            searchEditText.setText(null);
            searchEditText.clearFocus();
            reset();
            fetchMyTasksList(0);
        }
    }

    /**
     * reset the values for loading more
     */
    private void reset() {
        // Must run before any fetch that should replace the list, because updateMyTasksList
        // replaces only when page is 0.
        page = 0;
        params.setPageNumber(page);
        noMoreData = false;
    }

    /**
     * Latest request, kept so onDestroy can cancel it. Each fetch overwrites it, so only the most
     * recent call is cancelled.
     */
    Call<MyTasksResponse> apiCall;
    /**
     * Writes currentPage into params before sending. The callback decides between replace and
     * append using the page field, not currentPage.
     */
    public void fetchMyTasksList(int currentPage) {
        params.setPageNumber(currentPage);
        apiCall = RequestController.createService(MyTasksWebServices.class).getMyTasksListing(params);
        apiCall.enqueue(new Callback<MyTasksResponse>() {
            @Override
            public void onResponse(Call<MyTasksResponse> call, Response<MyTasksResponse> response) {
                // When refreshToken returns true, it has taken over this response code and the
                // response is dropped. Its listener later retries the same page if the refresh
                // succeeded, or sends the user to sign-in with a message.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        requestCompleted();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchMyTasksList(currentPage);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                requestCompleted();
                MyTasksResponse myTasksResponse = response.body();
                if (myTasksResponse != null && myTasksResponse.isSuccess()) {
                    // A null task list is treated as empty, so the paging check sees size 0 and
                    // marks the end.
                    updateMyTasksList(myTasksResponse.getData().getActivityTaskList() == null ? new ArrayList<MyTasksModel>() : myTasksResponse.getData().getActivityTaskList());
                    // Set only after data arrives. A tap reads the item from the adapter and opens
                    // its activity detail with the activity id, related module and converted set
                    // to false.
                    myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener() {
                        @Override
                        public void onClick(MyAllTasksAdapter adapter, int position) {
                            MyTasksModel myTasksModel = adapter.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, myTasksModel.getActivityID());
                            bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, myTasksModel.getRelatedModuleType());
                            bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, myTasksModel.getRelatedModuleId());
                            bundle.putBoolean(ActivityDetailActivity.BUNDLE_KEY_CONVERTED, false);
                            startActivity(ActivityDetailActivity.class, bundle);
                        }
                    });

                    // Chips are rebuilt only when no chip filter is active; otherwise the fresh
                    // "All" default would erase the user's selection.
                    if (!isStatsFilterSelected) {
                        myTasksStatsAdapter.replaceAll(updateStatsList(myTasksResponse.getData().getActTaskStatisticsMap()));
                        myTasksStatsAdapter.notifyDataSetChanged();
                    }

                    // Tapping the selected chip clears the subject filter; tapping any other chip
                    // filters by that chip's subject alone. Either way, paging resets and page 0
                    // is fetched, with progress shown until requestCompleted.
                    myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener() {
                        @Override
                        public void onClick(MyTasksStatsAdapter adapter, int position) {
                            subjectId.clear();
                            showProgress();
                            if (adapter.get(position).getIsSelected()) {
                                params.setSelectedSubjectIds(subjectId);
                                adapter.resetSelected();
                                isStatsFilterSelected = false;
                            } else {
                                adapter.resetSelected();
                                subjectId.add(adapter.get(position).getSubjectId());
                                params.setSelectedSubjectIds(subjectId);
                                adapter.get(position).setIsSelected(true);
                                isStatsFilterSelected = true;
                            }
                            reset();
                            adapter.notifyDataSetChanged();
                            fetchMyTasksList(0);
                        }
                    });

                    // An empty result hides the list, the chips and the refresh layout and shows
                    // only the empty message; a non-empty result shows them all again.
                    if (myAllTasksAdapter.getItemCount() == 0) {
                        noTasksView.setVisibility(View.VISIBLE);
                        myTasksRecyclerView.setVisibility(View.GONE);
                        statsRecyclerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        noTasksView.setVisibility(View.GONE);
                        myTasksRecyclerView.setVisibility(View.VISIBLE);
                        statsRecyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An unsuccessful or empty-bodied response clears both lists and shows the
                    // server's message, or a generic network error if there is none.
                    clearLists();
                    showToast(myTasksResponse != null && !TextUtils.isEmpty(myTasksResponse.getMessage()) ? myTasksResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                }
            }

            @Override
            public void onFailure(Call<MyTasksResponse> call, Throwable t) {
                requestCompleted();
                clearLists();
                // A cancelled call still clears the lists but shows no toast.
                if (!call.isCanceled()) {
                    showToast(R.string.error_network_request);
                }
            }

            /**
             *  Clears the task and statistics lists
             */
            private void clearLists() {
                myAllTasksAdapter.replaceAll(new ArrayList<MyTasksModel>());
                myAllTasksAdapter.notifyDataSetChanged();
                myTasksStatsAdapter.replaceAll(new ArrayList<MyTasksStatsModel>());
                myTasksStatsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request when the fragment is destroyed.
        apiCall.cancel();
    }

    /**
     * Hides whichever indicator this request used: the adapter's load-more row for paged loads,
     * otherwise the screen progress. It also stops the refresh spinner, but only while the view
     * still exists.
     */
    private void requestCompleted() {
        if (myAllTasksAdapter.isLoadMore()) {
            myAllTasksAdapter.hideLoadMore();
        } else {
            hideProgress();
        }
        if (getView() != null && swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces on page 0 and appends otherwise. Pages are treated as 10 items: any other size,
     * such as 7 or 0, sets noMoreData, while exactly 10 allows another onLoadMore.
     */
    private void updateMyTasksList(ArrayList<MyTasksModel> myTasksModelList) {
        if (page == 0) {
            myAllTasksAdapter.replaceAll(myTasksModelList);
        } else {
            myAllTasksAdapter.addMore(myTasksModelList);
        }
        myAllTasksAdapter.notifyDataSetChanged();
        if (myTasksModelList.size() < 10 || myTasksModelList.size() > 10) {
            noMoreData = true;
        }
    }

    /**
     * Turns the statistics map into chips, one per entry, labelled with the key and unselected. It
     * then puts an "All" chip first, selected, with subject id 0 and the summed count. For
     * example, counts 2 and 3 give "All" 5 followed by the two entries in map iteration order.
     */
    private ArrayList<MyTasksStatsModel> updateStatsList(Map<String,MyTasksStatsModel> map) {
        MyTasksStatsModel myTasksStatsModel;
        int totalTasks = 0;
        String key;
        ArrayList<MyTasksStatsModel> myTasksStatsModels = new ArrayList<>();
        // Each key and value is taken by the same index from the keySet and values arrays, so the
        // pairing relies on both following the map's iteration order.
        for (int i = 0; i < map.size(); i++) {
            key = (String) map.keySet().toArray()[i];
            myTasksStatsModel = (MyTasksStatsModel) map.values().toArray()[i];
            totalTasks += myTasksStatsModel.getCount();
            MyTasksStatsModel statsModel = new MyTasksStatsModel();
            statsModel.setCount(myTasksStatsModel.getCount());
            statsModel.setSubjectId(myTasksStatsModel.getSubjectId());
            statsModel.setType(key);
            statsModel.setIsSelected(false);
            myTasksStatsModels.add(statsModel);
        }

        myTasksStatsModel = new MyTasksStatsModel();
        myTasksStatsModel.setCount(totalTasks);
        myTasksStatsModel.setSubjectId(0);
        myTasksStatsModel.setType("All");
        myTasksStatsModel.setIsSelected(true);
        myTasksStatsModels.add(0, myTasksStatsModel);

        return myTasksStatsModels;
    }

    /**
     * Rebuilds the whole request from saved preferences on every resume, so filters chosen
     * elsewhere take effect. Only the typed search text carries over, and any chip selection is
     * cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        params =  new MyTasksRequest();
        actStatus.clear();
        actStatus.add(74);
        params.setActsStatus(actStatus);

        users.clear();
        String userIds = PreferenceUtils.getMyTasksUserId();
        if (userIds != null) {
            setRequestParam(userIds, users);
        }
        params.setAssignsTo(users);

        type.clear();
        type.add(PreferenceUtils.getMyTasksModuleType());
        // The module filter is left unset when the saved choice is "All Modules".
        if(!PreferenceUtils.getMyTasksModuleType().equals("All Modules")) {
            params.setModuleTypes(type);
        }

        subjectId.clear();
        String subjectIds = PreferenceUtils.getMyTasksSubjectId();
        if(subjectIds != null) {
            setRequestParam(subjectIds, subjectId);
        }
        params.setSelectedSubjectIds(subjectId);
        isStatsFilterSelected = false;

        params.setDateFilter(PreferenceUtils.getMyTasksTimeId());
        params.setSearchQuery(searchEditText.getText().toString());
        reset();
        fetchMyTasksList(page);
    }

    /**
     * Parses a bracketed, comma-separated id string and appends the ids to list. "[3, 7, 9]"
     * splits into "[3", " 7", " 9]" and becomes 3, 7, 9; "[5]" becomes 5. A part that is not an
     * integer, such as the empty one from "[]", is skipped after printing a message.
     */
    private void setRequestParam(String param, ArrayList<Integer> list) {
        String[] parts = param.split(",");
        for(int i=0; i < parts.length; i++) {
            String part;
            if(i == 0) {
                if(parts.length != 1) {
                    part = parts[i].replace("[", "");
                } else {
                    part = parts[i].replace("[", "");
                    part = part.replace("]", "");
                }
            } else if(i == parts.length - 1) {
                part = parts[i].trim();
                part = part.replace("]", "");
            } else {
                part = parts[i].trim();
            }
            try {
                list.add(Integer.parseInt(part));
            } catch(NumberFormatException nfe) {
                System.out.println("not a number");
            }
        }
    }

    @Override
    public void update() {
        init();
    }
}
