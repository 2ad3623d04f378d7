/*
 * Shows a paged list of completed tasks with a search box, pull-to-refresh and a horizontal row of
 * per-subject statistic chips that act as a filter. onResume builds a fresh request from
 * PreferenceUtils settings and the search text, then loads page 0. fetchMyTasksList sends the
 * shared params over Retrofit. Its callback either hands off to the token-refresh retry or fills
 * the task and stats adapters and installs their click listeners. Scrolling, swiping, searching
 * and chip clicks all change the shared params, page and noMoreData state before calling
 * fetchMyTasksList again. init, run from onViewCreated and update(), creates the adapters and
 * attaches the listeners.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class CompletedTaskFragment extends BaseFragment implements Updateable {
    /**
     * Shared request mutated by every handler before fetching; onResume swaps in a new instance
     * each time the fragment resumes.
     */
    public MyTasksRequest params = new MyTasksRequest();
    /**
     * Holds only the most recent call, which onDestroy cancels; earlier calls are not kept.
     */
    Call<MyTasksResponse> apiCall;
    TextView noTasksView;
    EditText searchEditText;
    RecyclerView myTasksRecyclerView;
    RecyclerView statsRecyclerView;
    ImageView clearSearchImageView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Zero-based page index: a response for page 0 replaces the list, any higher page is appended
     * to it.
     */
    private int page;
    /**
     * Set once a response page does not hold exactly 10 items; onLoadMore does nothing while it is
     * true, and reset() clears it.
     */
    private boolean noMoreData;
    private MyAllTasksAdapter myAllTasksAdapter;
    private MyTasksStatsAdapter myTasksStatsAdapter;
    /**
     * While true, responses leave the stats row as it is, so the chip the user selected stays
     * highlighted.
     */
    private boolean isStatsFilterSelected = false;
    private SalezSharkTextWatcher searchTextWatcher;
    private RecyclerScrollListener tasksScrollListener;

    private ArrayList<Integer> subjectId = new ArrayList<>();
    private ArrayList<String> type = new ArrayList<String>();
    public ArrayList<Integer> actStatus = new ArrayList<>();
    private ArrayList<Integer> users = new ArrayList<>();

    public CompletedTaskFragment() {
        // Required empty public constructor
    }


    /**
     * Hides whichever loading indicator is showing: the adapter's load-more footer during paging,
     * otherwise the full-screen progress. It also stops the swipe spinner, checking getView first
     * because the callback can arrive after the view is gone.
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
     * Returns to the first page and re-enables paging; callers run this before
     * fetchMyTasksList(page) so the result replaces the list.
     */
    private void reset() {
        page = 0;
        params.setPageNumber(page);
        noMoreData = false;
    }

    // Parses a stored id list such as "[1, 2, 3]" into integers
    private void setRequestParam(String idsString, ArrayList<Integer> ids) {

        // Example "[4, 7, 9]" splits into "[4", " 7", " 9]". The first piece loses "[", the middle
        // piece is trimmed, and the last is trimmed and loses "]", giving 4, 7, 9.
        String[] stringIds = idsString.split(",");
        for (int i = 0; i < stringIds.length; i++) {
            if (i == 0) {
                if (stringIds.length == 1) {
                    stringIds[i] = stringIds[i].replace("[", "");
                    stringIds[i] = stringIds[i].replace("]", "");
                } else {
                    stringIds[i] = stringIds[i].replace("[", "");
                }
            } else if (i == stringIds.length - 1) {
                stringIds[i] = stringIds[i].trim();
                stringIds[i] = stringIds[i].replace("]", "");
            } else {
                stringIds[i] = stringIds[i].trim();
            }
            try {
                ids.add(Integer.parseInt(stringIds[i]));
            } catch (NumberFormatException nfe) {
                // A piece that does not parse is skipped after printing. For example "[]" leaves
                // one empty piece, so the list stays empty.
                System.out.println("not a number");
            }
        }
    }

    private void updateMyTasksList(ArrayList<MyTasksModel> myTasksModelList) {

        if (page == 0) {
            myAllTasksAdapter.replaceAll(myTasksModelList);

        } else {
            myAllTasksAdapter.addMore(myTasksModelList);
        }
        myAllTasksAdapter.notifyDataSetChanged();

        // Only a page of exactly 10 items keeps paging on. For example, 7 items means this was the
        // last page, so noMoreData becomes true.
        if (myTasksModelList.size() < 10 || myTasksModelList.size() > 10) {
            noMoreData = true;
        }
    }

    /**
     * Builds the chip list: one chip per map entry, with the key as its type and selection off. An
     * "All" chip goes first, with subject id 0, the summed count, and selected set. For example,
     * entries with counts 3 and 5 give All=8 followed by the two entries.
     */
    private ArrayList<MyTasksStatsModel> updateStatsList(Map<String, MyTasksStatsModel> statisticsMap) {

        ArrayList<MyTasksStatsModel> myTasksStatsModelList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < statisticsMap.size(); i++) {

            // values() and keySet() are indexed at the same i, so each value is paired with its
            // key through the map's own iteration order.
            MyTasksStatsModel myTasksStatsModel = (MyTasksStatsModel) statisticsMap.values().toArray()[i];
            String key = (String) statisticsMap.keySet().toArray()[i];
            count += myTasksStatsModel.getCount();

            MyTasksStatsModel statsModel = new MyTasksStatsModel();
            statsModel.setCount(myTasksStatsModel.getCount());
            statsModel.setSubjectId(myTasksStatsModel.getSubjectId());
            statsModel.setType(key);
            statsModel.setIsSelected(false);
            myTasksStatsModelList.add(statsModel);

        }

        MyTasksStatsModel allStatsModel = new MyTasksStatsModel();
        allStatsModel.setCount(count);
        allStatsModel.setSubjectId(0);
        allStatsModel.setType("All");
        allStatsModel.setIsSelected(true);
        myTasksStatsModelList.add(0, allStatsModel);

        return myTasksStatsModelList;
    }


    /**
     * Requests page pageNumber with the current params. A null response body or a false isSuccess
     * counts as an error.
     */
    public void fetchMyTasksList(final int pageNumber) {
        params.setPageNumber(pageNumber);
        apiCall = RequestController.createService(MyTasksWebServices.class)
                .getMyTasksListing(params);
        apiCall.enqueue(new Callback<MyTasksResponse>() {
            @Override
            public void onResponse(Call<MyTasksResponse> call, Response<MyTasksResponse> retrofitResponse) {
                // When refreshToken returns true, this response is not processed here. The
                // listener then repeats the request for the same page after a successful refresh,
                // or else sends the user to the sign-in screen with a toast.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        requestCompleted();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            fetchMyTasksList(pageNumber);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }

                    }
                })) {
                    requestCompleted();
                    MyTasksResponse myTasksResponse = retrofitResponse.body();
                    if (myTasksResponse != null && myTasksResponse.isSuccess()) {

                        // A null task list counts as empty, so for page 0 the list is cleared.
                        updateMyTasksList(myTasksResponse.getData().getActivityTaskList() == null ? new ArrayList<MyTasksModel>() : myTasksResponse.getData().getActivityTaskList());

                        // Replaces the placeholder listener from init: a tap opens the detail
                        // screen with the task's activity id, related module type and id, and
                        // converted=false.
                        myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener() {
                            @Override
                            public void onClick(MyAllTasksAdapter adapter,
                                                int pos) {
                                MyTasksModel myTasksModel = adapter.get(pos);
                                Bundle bundle = new Bundle();
                                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, myTasksModel.getActivityID());
                                bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, myTasksModel.getRelatedModuleType());
                                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, myTasksModel.getRelatedModuleId());
                                bundle.putBoolean(ActivityDetailActivity.BUNDLE_KEY_CONVERTED,false);
                                startActivity(ActivityDetailActivity.class, bundle);
                            }
                        });


                        // The stats row is rebuilt only when no chip filter is active; otherwise a
                        // filtered response would reset the selection to "All".
                        if (!isStatsFilterSelected) {
                            myTasksStatsAdapter.replaceAll(updateStatsList(myTasksResponse.getData().getActTaskStatisticsMap()));
                            myTasksStatsAdapter.notifyDataSetChanged();
                        }
                        // Tapping the selected chip clears the subject filter. Tapping any other
                        // chip makes its subject id the only one sent; the "All" chip sends 0.
                        // Both paths go back to page 0 and refetch.
                        myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener() {
                            @Override
                            public void onClick(MyTasksStatsAdapter adapter,
                                                int pos) {

                                subjectId.clear();
                                CompletedTaskFragment.this.showProgress();

                                if (adapter.get(pos).getIsSelected()) {
                                    params.setSelectedSubjectIds(subjectId);
                                    adapter.resetSelected();
                                    isStatsFilterSelected = false;
                                } else {
                                    adapter.resetSelected();
                                    subjectId.add(adapter.get(pos).getSubjectId());
                                    params.setSelectedSubjectIds(subjectId);
                                    adapter.get(pos).setIsSelected(true);
                                    isStatsFilterSelected = true;
                                }

                                reset();
                                adapter.notifyDataSetChanged();
                                fetchMyTasksList(0);


                            }
                        });

                        // Checked after the update, so the no-tasks text shows only when the whole
                        // list is empty, not when an appended page was empty.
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
                        // Server error or unsuccessful result: both lists are emptied, and the
                        // server message is shown, or a generic network error if there is none.
                        clearLists();
                        showToast(myTasksResponse != null && !TextUtils.isEmpty(myTasksResponse.getMessage()) ? myTasksResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                    }
                }
            }

            @Override
            public void onFailure(Call<MyTasksResponse> call, Throwable t) {
                // Transport failure: both lists are emptied and no message is shown.
                requestCompleted();
                clearLists();
            }

            private void clearLists() {
                myAllTasksAdapter.replaceAll(new ArrayList<MyTasksModel>());
                myAllTasksAdapter.notifyDataSetChanged();
                myTasksStatsAdapter.replaceAll(new ArrayList<MyTasksStatsModel>());
                myTasksStatsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_all_tasks, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void update() {
        init();
    }

    public void init() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        myTasksRecyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        statsRecyclerView.setLayoutManager(horizontalLayoutManager);

        // Captured here for the editor-action listener below.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // init runs again on every update(), so the previous watcher is removed first; otherwise
        // each call would add another watcher.
        if (searchTextWatcher != null) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
        searchTextWatcher = new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (s.length() > 0) {
                    clearSearchImageView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchImageView.setVisibility(View.GONE);
                    // Emptying the field hides the keyboard and the clear icon.
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    // A refetch happens only if a query was actually active. It also drops any
                    // chip filter, so the next response rebuilds the stats row.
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
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                searchEditText.clearFocus();
                // The search action loads page 0 with the typed text; other editor actions are
                // reported as not handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reset();
                    params.setSearchQuery(v.getText().toString());
                    fetchMyTasksList(page);
                    return true;
                }
                return false;
            }
        });


        // New adapters on every init discard old rows. The empty click listeners set below are
        // placeholders until a successful response installs the real ones.
        myAllTasksAdapter = new MyAllTasksAdapter(getContext());
        myTasksRecyclerView.setAdapter(myAllTasksAdapter);

        // Removed for the same reason as the text watcher: repeated init calls must not stack
        // scroll listeners.
        if (tasksScrollListener != null) {
            myTasksRecyclerView.removeOnScrollListener(tasksScrollListener);
        }
        tasksScrollListener = new RecyclerScrollListener(layoutManager) {

            @Override
            public void onScrollUp(int scrollY) {
            }

            @Override
            public void onLoadMore() {

                // Skips paging while a load-more request is running, after the last page has
                // arrived, or during a swipe refresh.
                if (myAllTasksAdapter.isLoadMore()
                        || noMoreData
                        || swipeRefreshLayout.isRefreshing()) {
                    return;
                }

                // The footer shown here is what makes requestCompleted hide the footer instead of
                // the full progress.
                myAllTasksAdapter.showLoadMore();
                page = page + 1;
                params.setPageNumber(page);
                fetchMyTasksList(page);
            }

            @Override
            public void onScrollStateIdle() {
            }

            @Override
            public void onScrollStateDragging() {

            }
        };
        myTasksRecyclerView.addOnScrollListener(tasksScrollListener);

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        // Pull-to-refresh reloads page 0 with the current filters and search text.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();
                fetchMyTasksList(page);
            }
        });

        myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener() {
            @Override
            public void onClick(MyAllTasksAdapter adapter,
                                int pos) {
            }
        });

        myTasksStatsAdapter = new MyTasksStatsAdapter(getContext());
        statsRecyclerView.setAdapter(myTasksStatsAdapter);

        myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener() {
            @Override
            public void onClick(MyTasksStatsAdapter adapter,
                                int pos) {

            }
        });

    }


    /**
     * Handler for the clear-search icon, wired by the binding class. setText(null) also fires the
     * text watcher, and then page 0 is requested with the current params.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_clear_search) {
            searchEditText.setText(null);
            searchEditText.clearFocus();
            reset();
            fetchMyTasksList(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds every filter from stored preferences. The completed status,
        // assignees, module type, subjects and date filter are set, and the search text is taken
        // from the field.
        params = new MyTasksRequest();

        actStatus.clear();
        // Status value of completed tasks
        actStatus.add(76);
        params.setActsStatus(actStatus);

        users.clear();
        String myTasksUserId = PreferenceUtils.getMyTasksUserId();
        if (myTasksUserId != null) {
            // The stored assignee string is parsed into ids; a null preference leaves the assignee
            // list empty.
            setRequestParam(myTasksUserId, users);
        }

        params.setAssignsTo(users);

        type.clear();
        type.add(PreferenceUtils.getMyTasksModuleType());
        // The module-type filter is sent only when the stored type is not "All Modules"; otherwise
        // the new request's default is kept.
        if (!PreferenceUtils.getMyTasksModuleType().equals("All Modules")) {
            params.setModuleTypes(type);
        }

        subjectId.clear();
        String myTasksSubjectId = PreferenceUtils.getMyTasksSubjectId();
        if (myTasksSubjectId != null) {
            setRequestParam(myTasksSubjectId, subjectId);
        }

        params.setSelectedSubjectIds(subjectId);
        // A stored subject selection is sent, but no chip is marked, so the next response rebuilds
        // the stats row.
        isStatsFilterSelected = false;

        params.setDateFilter(PreferenceUtils.getMyTasksTimeId());
        params.setSearchQuery(searchEditText.getText().toString());
        reset();
        fetchMyTasksList(page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent request when the fragment is destroyed.
        apiCall.cancel();
    }

}
