/*
 * Shows a paged list of tasks with activity status 75, plus a horizontal strip of per-type counts
 * that can narrow the list to one subject. onResume rebuilds the shared request from stored
 * preferences and the current search text, returns to page 0 and calls fetchMyTasksList. The
 * response callback replaces or appends list rows, rebuilds the count strip unless a strip filter
 * is active, and switches between the list and the empty view. Search, clear-search, swipe
 * refresh, strip taps and scroll load-more each change params, page and noMoreData and then fetch
 * again. init must run after the views are bound, because it creates the two adapters that every
 * callback uses.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Map;

public class CancelledTaskFragment extends BaseFragment implements Updateable {

    TextView noTasksView;

    EditText searchEditText;

    RecyclerView myTasksRecyclerView;

    RecyclerView statsRecyclerView;

    ImageView clearSearchImageView;

    SwipeRefreshLayout swipeRefreshLayout;

    // Adapter
    private MyAllTasksAdapter myAllTasksAdapter;
    private MyTasksStatsAdapter myTasksStatsAdapter;

    // Current page
    private int page;

    /**
     * Set when a page returns any count other than 10 rows. It blocks onLoadMore until reset()
     * clears it.
     */
    private boolean noMoreData;

    /**
     * While true, responses leave the count strip as it is, so the tapped chip stays highlighted.
     * If the strip were rebuilt, every chip would be deselected except "All".
     */
    private boolean isStatsFilterSelected = false;

    /**
     * A single request object that every trigger mutates and fetchMyTasksList sends. onResume
     * replaces it with a new one.
     */
    public MyTasksRequest params = new MyTasksRequest();

    // ApiCall
    retrofit2.Call<MyTasksResponse> apiCall;
    /**
     * These lists are reused: they are cleared and refilled in place, then handed to params again.
     */
    private ArrayList<Integer> subjectId = new ArrayList<>();
    private ArrayList<String> type = new ArrayList<>();


    /**
     * After onResume this holds only the status 75.
     */
    public ArrayList<Integer> actStatus = new ArrayList<>();
    private ArrayList<Integer> users = new ArrayList<>();

    // Listeners added in init(), kept so a later init() can remove them
    private TextWatcher searchTextWatcher;
    /**
     * Without removing the old listener first, repeated update() calls would stack listeners, and
     * each one would request its own next page.
     */
    private RecyclerView.OnScrollListener myTasksScrollListener;

    public CancelledTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_all_tasks, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit report onFailure with isCanceled() true, and that check keeps
        // the error toast from showing.
        apiCall.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts from a fresh request so filters from an earlier visit do not carry over. The
        // search text is kept.
        params = new MyTasksRequest();

        actStatus.clear();
        actStatus.add(75);
        params.setActsStatus(actStatus);

        users.clear();
        // The preference holds a bracketed id list. When it is absent, users stays empty and the
        // request carries no assignee ids.
        String rawAssigner = PreferenceUtils.getMyTasksUserId();

        if (rawAssigner != null) {
            setRequestParam(rawAssigner, users);
        }

        params.setAssignsTo(users);

        //modules
        type.clear();
        type.add(PreferenceUtils.getMyTasksModuleType());

        // The "All Modules" value means no module filter, so only other values are sent as a
        // one-element list.
        if (!PreferenceUtils.getMyTasksModuleType().equals("All Modules")) params.setModuleTypes(type);

        // subjectIds
        subjectId.clear();
        String rawSubId = PreferenceUtils.getMyTasksSubjectId();

        if (rawSubId != null) {
            setRequestParam(rawSubId, subjectId);
        }

        params.setSelectedSubjectIds(subjectId);
        // Clearing this lets the next response rebuild the count strip.
        isStatsFilterSelected = false;

        params.setDateFilter(PreferenceUtils.getMyTasksTimeId());

        params.setSearchQuery(searchEditText.getText().toString());

        // Restarts from page 0 so earlier pages are not appended again.
        reset();
        fetchMyTasksList(page);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the indicator that matches how the request began: the footer loader for a load-more
     * page, otherwise the progress overlay. It also stops the swipe spinner if one is running. The
     * getView() check avoids touching views after they are gone.
     */
    private void requestCompleted() {
        if (myAllTasksAdapter.isLoadMore()) {
            myAllTasksAdapter.hideLoadMore();
        } else {
            hideProgress();
        }

        if (getView() != null && (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * With page at 0, the next response replaces the adapter contents instead of appending,
     * because updateMyTasksList branches on page.
     */
    private void reset() {
        page = 0;
        params.setPageNumber(page);
        noMoreData = false;
    }

    /**
     * Parses a bracketed, comma-separated id string into idList. The first piece loses "[", the
     * last is trimmed and loses "]", and the middle pieces are trimmed. For example, "[3, 17, 42]"
     * splits into "[3", " 17", " 42]" and gives 3, 17, 42, while "[5]" gives 5. Pieces that fail
     * to parse are skipped, so "[]" adds nothing.
     */
    private void setRequestParam(String rawIds, ArrayList<Integer> idList) {
        String[] ids = rawIds.split(",");

        for (int i = 0; i < ids.length; i++) {
            String id = i == 0
                    ? (ids.length == 1
                    ? ids[i].replace("[", "").replace("]", "")
                    : ids[i].replace("[", ""))
                    :
                    (i != ids.length - 1
                            ? ids[i].trim()
                            : ids[i].trim().replace("]", ""));

            try {
                idList.add(Integer.parseInt(id));
            } catch (NumberFormatException n) {
                System.out.println("not a number");
            }
        }
    }

    /**
     * Page 0 replaces the rows and later pages append. A page of exactly 10 rows allows another
     * load-more. A page of 7 (or 0) sets noMoreData, and paging stops.
     */
    private void updateMyTasksList(ArrayList<MyTasksModel> myTasksList) {
        if (page == 0) {
            myAllTasksAdapter.replaceAll(myTasksList);
        }
        else {
            myAllTasksAdapter.addMore(myTasksList);
        }
        myAllTasksAdapter.notifyDataSetChanged();

        if (myTasksList.size() < 10
                || myTasksList.size() > 10) {
            noMoreData = true;
        }
    }

    /**
     * Copies each map entry into a new model whose type is the map key, adding its count to a
     * running total. It then inserts an "All" chip at the front with subject id 0, selected,
     * carrying that total. For example, {"Lead": 4, "Deal": 6} becomes All 10, Lead 4, Deal 6.
     */
    private ArrayList<MyTasksStatsModel> updateStatsList(Map<String, MyTasksStatsModel> statsModels) {
        ArrayList<MyTasksStatsModel> myTasksStatsModels = new ArrayList<>();
        int allTasksCount = 0;

        for (int i = 0; i < statsModels.size(); i++) {
            // The i-th key and the i-th value are paired by indexing into fresh arrays of keySet()
            // and values().
            MyTasksStatsModel myTasksStatsModel = (MyTasksStatsModel) statsModels.values().toArray()[i];
            String statsType = (String) statsModels.keySet().toArray()[i];
            allTasksCount += myTasksStatsModel.getCount();

            MyTasksStatsModel clonedTasksStat = new MyTasksStatsModel();
            clonedTasksStat.setCount(myTasksStatsModel.getCount());
            clonedTasksStat.setSubjectId(myTasksStatsModel.getSubjectId());
            clonedTasksStat.setType(statsType);
            clonedTasksStat.setIsSelected(false);

            myTasksStatsModels.add(clonedTasksStat);
        }

        // Add general stats counter for all Tasks
        MyTasksStatsModel myTasksStatsModel = new MyTasksStatsModel();
        myTasksStatsModel.setCount(allTasksCount);
        myTasksStatsModel.setSubjectId(0);
        myTasksStatsModel.setType("All");
        myTasksStatsModel.setIsSelected(true);
        myTasksStatsModels.add(0, myTasksStatsModel);

        return myTasksStatsModels;
    }

    /**
     * Stores the new call in apiCall so onDestroy cancels the most recent request. Inside the
     * callback, page is this parameter, not the field, so a token-refresh retry asks for the same
     * page again.
     */
    public void fetchMyTasksList(int page) {
        params.setPageNumber(page);
        apiCall = RequestController.createService(MyTasksWebServices.class).getMyTasksListing(params);
        apiCall.enqueue(new retrofit2.Callback<MyTasksResponse>() {

            // Empties both adapters after a failure so rows from an earlier request are not left
            // on screen.
            private void clearLists() {
                myAllTasksAdapter.replaceAll(new ArrayList<>());
                myAllTasksAdapter.notifyDataSetChanged();
                myTasksStatsAdapter.replaceAll(new ArrayList<>());
                myTasksStatsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(retrofit2.Call<MyTasksResponse> call, Response<MyTasksResponse> response) {
                // When RefreshTokenUtils takes over this response code, it returns true and the
                // callback stops here. Later, done() either repeats the request after a successful
                // refresh or sends the user to sign-in with a toast.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        requestCompleted();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchMyTasksList(page);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }

                // Runs before the body is checked so the indicators clear on both success and
                // error.
                requestCompleted();
                MyTasksResponse myTasksResponse = response.body();
                if (myTasksResponse != null && myTasksResponse.isSuccess()) {
                    // A null list is treated as empty. On page 0 this clears the rows and sets
                    // noMoreData, since 0 is not 10.
                    updateMyTasksList(myTasksResponse.getData().getActivityTaskList() == null
                            ? new ArrayList<>()
                            : myTasksResponse.getData().getActivityTaskList());

                    // Replaces the no-op listener from init. A row tap opens the activity detail
                    // with the task's activity id, module type and module id, marked as not
                    // converted.
                    myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener() {
                        @Override
                        public void onClick(MyAllTasksAdapter adapter, int position) {
                            MyTasksModel tasksModel = adapter.get(position);

                            Bundle args = new Bundle();

                            args.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, tasksModel.getActivityID());
                            args.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, tasksModel.getRelatedModuleType());
                            args.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, tasksModel.getRelatedModuleId());
                            args.putBoolean(ActivityDetailActivity.BUNDLE_KEY_CONVERTED, false);

                            startActivity(ActivityDetailActivity.class, args);
                        }
                    });

                    if (!isStatsFilterSelected) {
                        myTasksStatsAdapter.replaceAll(updateStatsList(myTasksResponse.getData().getActTaskStatisticsMap()));
                        myTasksStatsAdapter.notifyDataSetChanged();
                    }

                    // Tapping the chip that is already selected removes the subject filter.
                    // Tapping any other chip selects only that chip and filters by its subject id,
                    // so "All" sends [0]. Either way the list restarts at page 0.
                    myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener() {
                        @Override
                        public void onClick(MyTasksStatsAdapter adapter, int position) {

                            subjectId.clear();

                            // The fetch below does not start as a load-more, so requestCompleted
                            // will hide this overlay.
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

                    // With no rows, the empty view replaces the list, the strip and the refresh
                    // layout.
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
                    // Error path: both lists are emptied, and the server's message is shown when
                    // present, otherwise a generic network error.
                    clearLists();

                    showToast(myTasksResponse != null && !TextUtils.isEmpty(myTasksResponse.getMessage())
                            ? myTasksResponse.getMessage()
                            : AppApplication.getInstance().getString(R.string.error_network_request));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MyTasksResponse> call, Throwable t) {
                requestCompleted();
                clearLists();
                // A request cancelled in onDestroy reaches here with no toast shown.
                if (!call.isCanceled()) {
                    showToast(R.string.error_network_request);
                }
            }
        });
    }

    /**
     * Bound to the clear icon. Setting the text to null fires the watcher first, which drops the
     * search query from params when one was applied. The page-0 fetch here then uses whatever
     * query params holds.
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
     * Re-runs init, which recreates both adapters and reattaches the listeners. init does not
     * fetch, so the new adapters stay empty until the next fetch.
     */
    @Override
    public void update() {
        init();
    }

    /**
     * Called from onViewCreated and update().
     */
    public void init() {
        // Init layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myTasksRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        statsRecyclerView.setLayoutManager(layoutManager);

        final InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

        if (searchTextWatcher != null) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
        // Shows the clear icon while there is text. When the text becomes empty, it hides the
        // keyboard, and getView() must be non-null for that.
        searchTextWatcher = new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (s.length() > 0) {
                    clearSearchImageView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchImageView.setVisibility(View.GONE);
                    // Hide the keyboard on clearing search
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                    // Reloads only if a search was actually applied, so clearing a box whose query
                    // was never submitted causes no request. It also drops any strip filter.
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden on any editor action, but only the search action applies
                // the typed text as the query and reloads from page 0.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                searchEditText.clearFocus();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //fetch listings
                    reset();
                    params.setSearchQuery(v.getText().toString());
                    fetchMyTasksList(page);
                    return true;
                }
                return false;
            }
        });

        myAllTasksAdapter = new MyAllTasksAdapter(getContext());
        myTasksRecyclerView.setAdapter(myAllTasksAdapter);
        if (myTasksScrollListener != null) {
            myTasksRecyclerView.removeOnScrollListener(myTasksScrollListener);
        }
        myTasksScrollListener = new RecyclerScrollListener(linearLayoutManager) {
            @Override
            public void onScrollStateIdle() {
            }

            @Override
            public void onScrollUp(int distance) {
            }

            @Override
            public void onScrollStateDragging() {
            }

            @Override
            public void onLoadMore() {
                // Skipped while a load-more is already running, after paging has ended, or during
                // a swipe refresh. For example, after page 0 returns 10 rows, page becomes 1 and
                // its rows are appended.
                if (!myAllTasksAdapter.isLoadMore() && noMoreData == false && !swipeRefreshLayout.isRefreshing()) {
                    myAllTasksAdapter.showLoadMore();
                    page++;
                    params.setPageNumber(page);
                    fetchMyTasksList(page);
                }
            }
        };
        myTasksRecyclerView.addOnScrollListener(myTasksScrollListener);

        // Refresh indicator color
        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 0 with the current filters and search.
                reset();
                fetchMyTasksList(page);
            }
        });

        // No-op placeholders until the first successful response installs the real click handlers.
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
}
