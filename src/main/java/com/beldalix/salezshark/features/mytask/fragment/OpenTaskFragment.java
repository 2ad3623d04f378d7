/*
 * Shows the user's tasks as a paged list, with a horizontal row of per-type counts, a search box
 * and pull-to-refresh. onResume rebuilds the shared request object params from stored preferences
 * and fetches page 0. init wires the views, and searches, refreshes, stats taps and scrolling to
 * the end all call fetchMyTasksList with that same params. Each response goes through
 * requestCompleted, then updateMyTasksList replaces or appends rows, and the stats row is rebuilt
 * unless a stats filter is active. The fields page, noMoreData and isStatsFilterSelected carry
 * paging and filter state between these callbacks.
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

public class OpenTaskFragment extends BaseFragment implements Updateable {
  /**
   * Every filter, search and paging step changes this one request object; onResume replaces it
   * with a fresh one.
   */
  public MyTasksRequest params = new MyTasksRequest();
  TextView noTasksView;
  EditText searchEditText;
  RecyclerView myTasksRecyclerView;
  RecyclerView statsRecyclerView;
  ImageView clearSearchImageView;
  SwipeRefreshLayout swipeRefreshLayout;
  Call<MyTasksResponse> apiCall;
  private MyAllTasksAdapter myAllTasksAdapter;
  private MyTasksStatsAdapter myTasksStatsAdapter;
  /**
   * Zero-based page last requested; reset sets it back to 0 and onLoadMore adds one.
   */
  private int page;
  /**
   * Set once a page comes back with other than ten rows, which stops onLoadMore from asking for
   * more.
   */
  private boolean noMoreData;
  /**
   * True while a stats chip is chosen; responses then leave the stats row alone so the choice
   * stays shown.
   */
  private boolean isStatsFilterSelected = false;
  /**
   * These lists are reused across requests, so each is cleared before it is refilled.
   */
  private ArrayList<Integer> subjectId = new ArrayList<>();
  private ArrayList<String> type = new ArrayList<>();
  public ArrayList<Integer> actStatus = new ArrayList<>();
  private ArrayList<Integer> users = new ArrayList<Integer>();
  // Listeners added in init(), kept so a later init() can remove them
  private SalezSharkTextWatcher searchTextWatcher;
  private RecyclerScrollListener tasksScrollListener;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_my_all_tasks, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    init();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume starts from a new request, dropping any stats filter or page number set before.
    params = new MyTasksRequest();
    actStatus.clear();
    // On resume the status filter is always the single id 73.
    actStatus.add(73);
    params.setActsStatus(actStatus);
    users.clear();
    String user = PreferenceUtils.getMyTasksUserId();
    // A stored value such as "[4, 9]" becomes the ids 4 and 9; with nothing stored, the assignee
    // list stays empty.
    if(user != null){
      setRequestParam(user, users);
    }
    params.setAssignsTo(users);
    type.clear();
    type.add(PreferenceUtils.getMyTasksModuleType());
    // The module type list is filled either way, but it is only sent when the stored type is not
    // "All Modules".
    if(!PreferenceUtils.getMyTasksModuleType().equals("All Modules")){
      params.setModuleTypes(type);
    }
    subjectId.clear();
    String subject = PreferenceUtils.getMyTasksSubjectId();
    if(subject != null){
      setRequestParam(subject, subjectId);
    }
    params.setSelectedSubjectIds(subjectId);
    isStatsFilterSelected = false;
    // A stored status id of 73 forces the "today" date filter once and is then cleared, so the
    // next resume falls back to the stored time filter.
    if(PreferenceUtils.getSelectedStatusId() == 73){
      params.setDateFilter("today");
      PreferenceUtils.clearSelectedStatusId();
    }else {
      params.setDateFilter(PreferenceUtils.getMyTasksTimeId());
    }
    // Any text still in the search box is kept as the query.
    params.setSearchQuery(searchEditText.getText()
            .toString());
    // Page 0, so the response replaces the list instead of adding to it.
    reset();
    fetchMyTasksList(page);
  }

  /**
   * Sets up both lists, the search box, paging, refresh and placeholder click listeners. It runs
   * from onViewCreated and again from update. It creates new adapters each time, so the rows shown
   * before are dropped until the next fetch.
   */
  public void init() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    myTasksRecyclerView.setLayoutManager(linearLayoutManager);
    LinearLayoutManager statsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    statsRecyclerView.setLayoutManager(statsLayoutManager);

    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (searchTextWatcher != null) {
      searchEditText.removeTextChangedListener(searchTextWatcher);
    }
    searchTextWatcher = new SalezSharkTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Typing only shows the clear icon; the search itself runs on the keyboard's search
        // action.
        if (s.length() > 0) {
          clearSearchImageView.setVisibility(View.VISIBLE);
        } else {
          clearSearchImageView.setVisibility(View.GONE);
          inputMethodManager.hideSoftInputFromWindow(getView()
                  .getWindowToken(), 0);
          // It refetches only if a query was in use; emptying the box before any search does
          // nothing more.
          if (!TextUtils.isEmpty(params.getSearchQuery())) {
            reset();
            params.setSearchQuery(null);
            // Leaving a search also drops a subject filter picked from the stats row, so the full
            // list comes back.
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
        // Any editor action hides the keyboard and drops focus, but only the search action starts
        // a new query from page 0.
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

    myAllTasksAdapter = new MyAllTasksAdapter(getContext());
    myTasksRecyclerView.setAdapter(myAllTasksAdapter);
    if (tasksScrollListener != null) {
      myTasksRecyclerView.removeOnScrollListener(tasksScrollListener);
    }
    tasksScrollListener = new RecyclerScrollListener(linearLayoutManager) {
      @Override
      public void onScrollStateDragging() {
      }

      @Override
      public void onScrollUp(int dy) {
      }

      @Override
      public void onScrollStateIdle() {
      }

      // Skips the load while a footer load is running, after the last page, or during a
      // pull-to-refresh. For example, with page 2 shown, scrolling to the end requests page 3.
      @Override
      public void onLoadMore() {
        // Load more!
        if (!myAllTasksAdapter.isLoadMore() && !noMoreData && !swipeRefreshLayout.isRefreshing()) {
          myAllTasksAdapter.showLoadMore();
          page = page + 1;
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
        // Refetches page 0 with the current filters and search text.
        reset();
        fetchMyTasksList(page);
      }
    });

    // Clicks do nothing until the first successful response installs the real listener.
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


  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_clear_search:
        searchEditText.setText(null);
        searchEditText.clearFocus();
        reset();
        fetchMyTasksList(0);
        break;
    }
  }

  /**
   * Rewinds paging; callers then fetch page 0 so the next response replaces the list.
   */
  private void reset() {
    page = 0;
    params.setPageNumber(0);
    noMoreData = false;
  }

  // Parses a stored list such as "[1, 2, 3]" into integer ids
  private void setRequestParam(String idsString, ArrayList<Integer> idList){
    // Only the first piece loses "[" and only the last loses "]". For "[1, 2, 3]" the pieces "[1",
    // " 2" and " 3]" give 1, 2 and 3, and a single "[5]" gives 5.
    String[] parts = idsString.split(",");
    for(int i = 0; i < parts.length; i++) {
      String value = null;
      if(i == 0){
        if(parts.length != 1) {
          value = parts[i].replace("[", "");
        }else {
          value = parts[i].replace("[", "").replace("]", "");
        }
      }else if(i != (parts.length - 1)){
        value = parts[i].trim();
      }else {
        value = (parts[i].trim()).replace("]", "");
      }
      // A piece that is not a number, such as the empty text from "[]", is printed and skipped, so
      // the list can end up shorter or empty.
      try {
        idList.add(Integer.parseInt(value));
      } catch (NumberFormatException e) {
        System.out.println("not a number");
      }
    }
  }

  /**
   * Stops the loading indicator that matches the request: the list footer for a next page,
   * otherwise the full-screen progress.
   */
  private void requestCompleted() {
    if (myAllTasksAdapter.isLoadMore()) {
      myAllTasksAdapter.hideLoadMore();
    } else {
      hideProgress();
    }

    // The refresh spinner is only touched while the view still exists, since the response can
    // arrive after the view is gone.
    if (getView() != null) {
      if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
        swipeRefreshLayout.setRefreshing(false);
      }
    }
  }

  private void updateMyTasksList(ArrayList<MyTasksModel> myTasksList) {
    // Page 0 replaces the rows; later pages are added to the end.
    if (page == 0) {
      myAllTasksAdapter.replaceAll(myTasksList);
    } else {
      myAllTasksAdapter.addMore(myTasksList);
    }
    myAllTasksAdapter.notifyDataSetChanged();
    // Any count other than exactly ten marks the last page: seven rows end paging, while ten rows
    // let onLoadMore ask for the next page.
    if (myTasksList.size() < 10 || myTasksList.size() > 10) {
      noMoreData = true;
    }
  }


  /**
   * Turns the response's type-to-stat map into chips: one unselected chip per entry, typed by its
   * key, plus a selected "All" chip at index 0 with subject id 0 and the sum of the counts. For
   * {A: 3, B: 4} this gives All 7, then A and B in map order.
   */
  private ArrayList<MyTasksStatsModel> updateStatsList(Map<String, MyTasksStatsModel> myTasksStats){
    ArrayList<MyTasksStatsModel> statList = new ArrayList<>();

    int totalCount = 0;
    for(int i = 0; i < myTasksStats.size(); i++) {
      // The i-th key and the i-th value are matched by turning keySet and values into arrays on
      // each pass.
      MyTasksStatsModel stat = (MyTasksStatsModel)myTasksStats.values().toArray()[i];
      String key = (String)myTasksStats.keySet().toArray()[i];
      totalCount = totalCount + stat.getCount();
      MyTasksStatsModel statModel = new MyTasksStatsModel();
      statModel.setCount(stat.getCount());
      statModel.setSubjectId(stat.getSubjectId());
      statModel.setType(key);
      statModel.setIsSelected(false);
      statList.add(statModel);
    }
    MyTasksStatsModel allStat = new MyTasksStatsModel();
    allStat.setCount(totalCount);
    allStat.setSubjectId(0);
    allStat.setType("All");
    allStat.setIsSelected(true);
    statList.add(0, allStat);

    return statList;
  }


  /**
   * Sends params for the given page asynchronously; the callbacks run later and read the
   * fragment's fields as they are at that time.
   */
  public void fetchMyTasksList(int page) {
    params.setPageNumber(page);
    apiCall = RequestController.createService(MyTasksWebServices.class)
            .getMyTasksListing(params);
    apiCall.enqueue(new Callback<MyTasksResponse>() {
      @Override
      public void onResponse(Call<MyTasksResponse> call, Response<MyTasksResponse> response) {
        // refreshToken decides from the status code. When it returns true, the body is ignored and
        // the listener handles the result: it retries the same page after a successful token
        // refresh, or else sends the user to sign in.
        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
          @Override
          public void done(RefreshTokenResponse refreshTokenResponse) {
            requestCompleted();
            if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
              // This page is the parameter of fetchMyTasksList, so the retry repeats the request
              // that got the status code.
              fetchMyTasksList(page);
            } else {
              startActivityClearTop(SignInEmailActivity.class);
              showToast(R.string.error_someone_logged);
            }
          }
        })) {
          requestCompleted();
          MyTasksResponse myTasksListResponse = response.body();
          if (myTasksListResponse != null && myTasksListResponse.isSuccess()) {
            // A missing task list counts as an empty page, which also ends paging.
            updateMyTasksList(
                    myTasksListResponse.getData()
                            .getActivityTaskList() == null ?
                            new ArrayList<MyTasksModel>() :
                            myTasksListResponse.getData()
                                    .getActivityTaskList());
            // Replaced after each success; a tap opens the detail screen with the activity id,
            // related module type and module id.
            myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener() {
              @Override
              public void onClick(MyAllTasksAdapter adapter, int position) {
                MyTasksModel myActivityTask = adapter.get(position);
                Bundle bundle = new Bundle();
                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, myActivityTask.getActivityID());
                bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, myActivityTask.getRelatedModuleType());
                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, myActivityTask.getRelatedModuleId());
                bundle.putBoolean(ActivityDetailActivity.BUNDLE_KEY_CONVERTED, false);
                startActivity(ActivityDetailActivity.class, bundle);
              }
            });

            // While a chip is chosen, the response's counts are not shown, so the chip's selection
            // survives the reload.
            if(!isStatsFilterSelected) {
              myTasksStatsAdapter.replaceAll(updateStatsList(myTasksListResponse.getData()
                      .getActTaskStatisticsMap()));
              myTasksStatsAdapter.notifyDataSetChanged();
            }
            myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener() {
              @Override
              public void onClick(MyTasksStatsAdapter adapter, int position) {
                subjectId.clear();
                showProgress();
                // Tapping the selected chip clears the subject filter; tapping another chip
                // selects only that chip and filters by its subject id. Either way the list
                // reloads from page 0.
                if(adapter.get(position).getIsSelected()){
                  params.setSelectedSubjectIds(subjectId);
                  adapter.resetSelected();
                  isStatsFilterSelected = false;
                }else {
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
            // An empty list hides the list, the stats row and the refresh layout, and shows only
            // the empty-state text.
            if(myAllTasksAdapter.getItemCount() == 0){
              noTasksView.setVisibility(View.VISIBLE);
              myTasksRecyclerView.setVisibility(View.GONE);
              statsRecyclerView.setVisibility(View.GONE);
              swipeRefreshLayout.setVisibility(View.GONE);
            }else {
              noTasksView.setVisibility(View.GONE);
              myTasksRecyclerView.setVisibility(View.VISIBLE);
              statsRecyclerView.setVisibility(View.VISIBLE);
              swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
          } else {
            // An unsuccessful body empties both lists and shows the server's message, or a generic
            // network error if there is none.
            clearLists();
            showToast((myTasksListResponse != null) && !TextUtils
                    .isEmpty(myTasksListResponse
                            .getMessage()) ?
                    myTasksListResponse.getMessage() :
                    getString(R.string.error_network_request));
          }
        }
      }

      @Override
      public void onFailure(Call<MyTasksResponse> call, Throwable t) {
        requestCompleted();
        // A failed call only stops the loaders and empties the lists; no message is shown.
        clearLists();
      }

      // Empties the task list and the stats row. It is used on both failure and unsuccessful
      // responses.
      private void clearLists() {
        myAllTasksAdapter.replaceAll(new ArrayList<MyTasksModel>());
        myAllTasksAdapter.notifyDataSetChanged();
        myTasksStatsAdapter.replaceAll(new ArrayList<MyTasksStatsModel>());
        myTasksStatsAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Runs init again, which installs fresh adapters and listeners but does not fetch.
   */
  @Override
  public void update() {
    init();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels the most recent request.
    apiCall.cancel();
  }

}
