/*
 * Shows the user's task list with a horizontal bar of per-subject counts above it, loading pages
 * from the my-tasks service with filters read from stored preferences. onResume rebuilds the
 * shared request params and fetches page 0. init runs from onViewCreated, which comes before
 * onResume, and again from update, and it wires up search, swipe refresh and paging. Each of those
 * calls reset before fetchMyTasksList, so the page counter and noMoreData start over. A successful
 * reply replaces or appends to the task list, depending on the page field, and rebuilds the stats
 * bar unless a stats item is selected; requestCompleted then clears whichever spinner is showing.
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

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Map;

public class MyAllTasksFragment extends BaseFragment implements Updateable {

    TextView noTasksView;
    EditText searchEditText;
    RecyclerView myTasksRecyclerView;
    RecyclerView statsRecyclerView;
    ImageView clearSearchImageView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Latest request, kept so onDestroy can cancel it; each fetch overwrites it.
     */
    retrofit2.Call<MyTasksResponse> apiCall;
    /**
     * Filters and paging sent with every fetch; onResume swaps in a new instance, so filters set
     * on the old one are dropped.
     */
    public MyTasksRequest params = new MyTasksRequest();
    /**
     * Last page requested; 0 means the next reply replaces the list instead of appending to it.
     */
    private int page;
    /**
     * Set when a page returns anything but exactly 10 items; onLoadMore stops asking for more
     * until reset clears it.
     */
    private boolean noMoreData;
    private MyAllTasksAdapter myAllTasksAdapter;
    private MyTasksStatsAdapter myTasksStatsAdapter;
    /**
     * True while one stats item is chosen; it stops replies from rebuilding the stats bar, so the
     * chosen item stays highlighted.
     */
    private boolean isStatsFilterSelected = false;
    /**
     * Holds at most one id when set from the stats bar, or the ids parsed from preferences in
     * onResume.
     */
    private ArrayList<Integer> subjectId = new ArrayList<>();
    private ArrayList<String> type = new ArrayList<>();
    public ArrayList<Integer> actStatus = new ArrayList<>();
    private ArrayList<Integer> users = new ArrayList<>();
    // Listeners added in init(), kept so a later init() can remove them
    private SalezSharkTextWatcher searchTextWatcher;
    private RecyclerScrollListener tasksScrollListener;

    /**
     * Requests one page with the current params and handles the reply on the callback. The page
     * argument only sets the page number that is sent; whether the reply replaces or appends is
     * decided by the page field in updateMyTasksList.
     */
    public void fetchMyTasksList(final int page) {
        params.setPageNumber(page);
        apiCall = RequestController.createService(MyTasksWebServices.class).getMyTasksListing(params);
        apiCall.enqueue(new retrofit2.Callback<MyTasksResponse>() {
            @Override
            public void onResponse(retrofit2.Call<MyTasksResponse> call, Response<MyTasksResponse> httpResponse) {
                // When refreshToken returns true the body is not read here; done runs instead and
                // either repeats this same page request after a successful refresh or sends the
                // user to sign-in. When it returns false the reply is handled directly below.
                if (!RefreshTokenUtils.refreshToken(httpResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshResponse) {
                        requestCompleted();
                        if (refreshResponse != null && refreshResponse.isSuccess()) {
                            // call api if token got refresh
                            fetchMyTasksList(page);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    requestCompleted();
                    MyTasksResponse response = httpResponse.body();
                    if (response != null && response.isSuccess()) {
                        // A null task list becomes empty, so page 0 clears the list and noMoreData
                        // gets set, since 0 is not 10.
                        updateMyTasksList(response.getData().getActivityTaskList() == null ? new ArrayList<>() : response.getData().getActivityTaskList());
                        // Replaces the no-op listener set in init; tapping an item opens its
                        // activity detail with the activity id, related module type and id, and
                        // converted set to false.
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
                        // While a stats filter is on the bar is left as it is; otherwise it is
                        // rebuilt from the reply with All selected.
                        if (!isStatsFilterSelected) {
                            myTasksStatsAdapter.replaceAll(updateStatsList(response.getData().getActTaskStatisticsMap()));
                            myTasksStatsAdapter.notifyDataSetChanged();
                        }
                        // Tapping the selected item drops the subject filter; tapping another
                        // selects only that one, because subjectId is cleared first. Either way
                        // paging restarts and page 0 is fetched.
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
                                // reset has to come before the fetch so the reply replaces the
                                // list instead of being appended.
                                reset();
                                adapter.notifyDataSetChanged();
                                fetchMyTasksList(0);

                            }
                        });
                        // When empty, the stats bar and swipe layout are hidden too, leaving only
                        // the message.
                        if (myAllTasksAdapter.getItemCount() == 0) {// if no data then display empty view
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
                        // An unsuccessful body empties both lists and shows the server message, or
                        // a generic network error when that message is empty.
                        clearLists();
                        showToast(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MyTasksResponse> call, Throwable t) {
                // The lists are cleared here and the progress indicators are hidden.
                requestCompleted();
                clearLists();
            }

            // Empties both adapters and leaves the progress indicators alone.
            private void clearLists() {
                myAllTasksAdapter.replaceAll(new ArrayList<>());
                myAllTasksAdapter.notifyDataSetChanged();
                myTasksStatsAdapter.replaceAll(new ArrayList<>());
                myTasksStatsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the stats bar from the reply map, pairing each key with the value at the same
     * position, and puts an All item first whose count is the sum and whose subject id is 0. For
     * example Call with 3 and Email with 2 give All 5 (selected), Call 3, Email 2; an empty map
     * gives only All 0.
     */
    private ArrayList<MyTasksStatsModel> updateStatsList(Map<String, MyTasksStatsModel> actTaskStatisticsMap) {
        ArrayList<MyTasksStatsModel> statsModels = new ArrayList<>();
        int totalCount = 0;
        for (int i = 0; i < actTaskStatisticsMap.size(); i++) {
            MyTasksStatsModel myTasksStatsModel = (MyTasksStatsModel) actTaskStatisticsMap.values().toArray()[i];
            String key = (String) actTaskStatisticsMap.keySet().toArray()[i];
            totalCount += myTasksStatsModel.getCount();
            MyTasksStatsModel statsModel = new MyTasksStatsModel();
            statsModel.setCount(myTasksStatsModel.getCount());
            statsModel.setSubjectId(myTasksStatsModel.getSubjectId());
            statsModel.setType(key);
            statsModel.setIsSelected(false);
            statsModels.add(statsModel);
        }
        MyTasksStatsModel allStatsModel = new MyTasksStatsModel();
        allStatsModel.setCount(totalCount);
        allStatsModel.setSubjectId(0);
        allStatsModel.setType("All");
        allStatsModel.setIsSelected(true);
        statsModels.add(0, allStatsModel);
        return statsModels;
    }

    /**
     * Page 0 replaces the list and later pages append to it. noMoreData is set whenever the batch
     * is not exactly 10 items: 10 keeps paging open, while 7 or 12 stop it.
     */
    private void updateMyTasksList(ArrayList<MyTasksModel> tasks) {
        if (page == 0)
            myAllTasksAdapter.replaceAll(tasks);
        else
            myAllTasksAdapter.addMore(tasks);
        myAllTasksAdapter.notifyDataSetChanged();
        // no more data hence not call api
        if (!(tasks.size() >= 10) || tasks.size() > 10)
            noMoreData = true;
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
    public void onDestroy() {
        super.onDestroy();
        // Stops the latest request stored by fetchMyTasksList.
        apiCall.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Sets up both lists, search and refresh, and creates new empty adapters. Because it also runs
     * from update, the earlier text watcher and scroll listener are removed before new ones are
     * added; otherwise each call would stack another one.
     */
    public void init() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        //User list recycler view
        myTasksRecyclerView.setLayoutManager(linearLayoutManager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        statsRecyclerView.setLayoutManager(layoutManager);
        //search view
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (searchTextWatcher != null) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
        // Typing alone never searches; that waits for the search action. Only an emptied field
        // does work: the keyboard hides and, if a query was active, the query and any stats filter
        // are dropped and the list reloads.
        searchTextWatcher = new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //search text changed
                if (s.length() > 0) {//if there is text then show clear view
                    clearSearchImageView.setVisibility(View.VISIBLE);
                } else {//if no text then hide clear view
                    clearSearchImageView.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    if (!TextUtils.isEmpty(params.getSearchQuery())) {//if search query is not empty then search again
                        reset();
                        params.setSearchQuery(null);
                        if (isStatsFilterSelected) {
                            subjectId.clear();
                            params.setSelectedSubjectIds(subjectId);
                        }
                        isStatsFilterSelected = false;
                        // page is 0 here because reset ran above.
                        fetchMyTasksList(page);
                    }
                }
            }
        };
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action hides the keyboard and clears focus, but only the search action resets
        // paging and fetches with the typed text.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                searchEditText.clearFocus();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reset();
                    params.setSearchQuery(v.getText().toString());
                    fetchMyTasksList(page);
                    return true;
                }
                return false;
            }
        });
        //my tasks adapter
        myAllTasksAdapter = new MyAllTasksAdapter(getContext());
        myTasksRecyclerView.setAdapter(myAllTasksAdapter);
        if (tasksScrollListener != null) {
            myTasksRecyclerView.removeOnScrollListener(tasksScrollListener);
        }
        tasksScrollListener = new RecyclerScrollListener(linearLayoutManager) {
            @Override
            public void onScrollUp(int scrollY) {

            }

            @Override
            public void onScrollStateDragging() {

            }

            @Override
            public void onScrollStateIdle() {

            }

            @Override
            public void onLoadMore() {
                // Guards against overlapping requests. It skips while a load-more footer is
                // showing, after the last page, and while swipeRefreshLayout.isRefreshing() holds.
                if (!myAllTasksAdapter.isLoadMore() && !noMoreData && !swipeRefreshLayout.isRefreshing()) {
                    myAllTasksAdapter.showLoadMore();
                    // page is raised before the fetch so updateMyTasksList appends the reply;
                    // requestCompleted later hides the footer shown here.
                    page++;
                    params.setPageNumber(page);
                    fetchMyTasksList(page);
                }
            }
        };
        myTasksRecyclerView.addOnScrollListener(tasksScrollListener);
        //swipe to refresh my tasks lists
        swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
        // Pull to refresh reloads from page 0 with the same filters and query.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();
                fetchMyTasksList(page);
            }
        });

        // Placeholder listeners for both adapters; the first successful reply replaces them.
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
     * Rebuilds params from stored filter preferences each time the screen is shown, then fetches.
     * The status filter is always the single value -1. The user and subject lists are parsed from
     * stored strings. The module filter is sent only when the stored module is not All Modules.
     * Any stats selection is cleared, and the current search text is kept.
     */
    @Override
    public void onResume() {
        super.onResume();

        //make new params for this fragment
        params = new MyTasksRequest();
        actStatus.clear();
        actStatus.add(-1);
        params.setActsStatus(actStatus);
        //users assigned to filter
        users.clear();
        String userId = PreferenceUtils.getMyTasksUserId();
        if (userId != null) {
            setRequestParam(userId, users);
        }
        params.setAssignsTo(users);
        //activity modules filter
        type.clear();
        type.add(PreferenceUtils.getMyTasksModuleType());
        if (!PreferenceUtils.getMyTasksModuleType().equals("All Modules"))
            params.setModuleTypes(type);
        //subject filter
        subjectId.clear();
        String subjectIds = PreferenceUtils.getMyTasksSubjectId();
        if (subjectIds != null) {
            setRequestParam(subjectIds, subjectId);
        }
        params.setSelectedSubjectIds(subjectId);
        isStatsFilterSelected = false;
        //date filter time id
        params.setDateFilter(PreferenceUtils.getMyTasksTimeId());
        params.setSearchQuery(searchEditText.getText().toString());
        // Puts page 0 into the new params and clears noMoreData, so the screen reloads from the
        // first page.
        reset();
        //make api call
        fetchMyTasksList(page);
    }

    /**
     * Parses a list written as [a, b, c] into idList, adding to whatever it already holds.
     * Brackets are stripped from the first and last parts and the later parts are trimmed; a part
     * that is not a whole number is skipped. For example "[4, 7]" splits into "[4" and " 7]",
     * giving 4 and 7; "[5]" gives 5; "[]" or an empty string adds nothing.
     */
    private void setRequestParam(String idsString, ArrayList<Integer> idList) {
        String[] parts = idsString.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = "";
            if (i == 0) {
                if (parts.length != 1)
                    part = parts[i].replace("[", "");
                else {
                    part = parts[i].replace("[", "");
                    part = part.replace("]", "");
                }
            } else if (i != parts.length - 1)
                part = parts[i].trim();
            else {
                part = parts[i].trim();
                part = part.replace("]", "");
            }
            try {
                idList.add(Integer.parseInt(part));
            } catch (final NumberFormatException e) {
                System.out.println("not a number");
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * reset the page to 0 so a new api is called for different type
     * reset noMoreData flag
     */
    private void reset() {
        page = 0;
        params.setPageNumber(page);
        noMoreData = false;


    }

    @Override
    public void update() {
        // Re-runs init, which swaps in new empty adapters; no fetch is made here.
        init();

    }

    /**
     * call when request is completed or failed
     */
    private void requestCompleted() {
        // Only one spinner is hidden: the load-more footer while paging, otherwise the full-screen
        // progress. The swipe indicator is stopped separately, and only while the view exists.
        if (myAllTasksAdapter.isLoadMore())// hide load more progress bar
            myAllTasksAdapter.hideLoadMore();
        else // hide progress bar
            hideProgress();
        if (getView() != null && swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())// hide swipe refresh progressbar
            swipeRefreshLayout.setRefreshing(false);
    }

    @SuppressWarnings("unused")
    public void onClick(View view) {
        if (view.getId() == R.id.iv_clear_search) {
            searchEditText.setText(null);
            searchEditText.clearFocus();
            reset();
            fetchMyTasksList(0);
        }
    }
}
