/*
 * Shows a paged list of tasks from a remote service, with a horizontal strip of per-subject counts
 * that also acts as a filter. Every filter and the page number live in the shared params request.
 * onResume rebuilds params from stored preferences and loads page 0. Search, clear, swipe-refresh,
 * stats taps and scrolling to the end each reset or advance the page and then call
 * fetchMyTasksList. That method's callback replaces or appends task rows, rebuilds the stats strip
 * unless a stats filter is active, and switches between the list and the empty view. init must run
 * after the views are bound, because it creates both adapters the callback uses.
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

public class OverdueTaskFragment
  extends BaseFragment
  implements Updateable
{
  retrofit2.Call<MyTasksResponse> apiCall;
  ImageView clearSearchImageView;
  RecyclerView myTasksRecyclerView;
  private MyAllTasksAdapter myAllTasksAdapter;
  /**
   * Public, and replaced by a new instance on every onResume, so a reference kept to an older
   * instance no longer affects requests.
   */
  public MyTasksRequest params = new MyTasksRequest();
  /**
   * Zero-based index of the last requested page; updateMyTasksList uses 0 to decide between
   * replacing and appending rows.
   */
  private int page;
  /**
   * While true, successful responses leave the stats strip untouched, so the chip the user picked
   * stays highlighted.
   */
  private boolean isStatsFilterSelected = false;
  /**
   * Set when a page does not hold exactly 10 items; it blocks onLoadMore until reset clears it.
   */
  private boolean noMoreData;
  EditText searchEditText;
  RecyclerView statsRecyclerView;
  private MyTasksStatsAdapter myTasksStatsAdapter;
  /**
   * Passed by reference to params.setSelectedSubjectIds, so clearing or refilling it changes the
   * filter sent with the next request.
   */
  private ArrayList<Integer> subjectId = new ArrayList();
  SwipeRefreshLayout swipeRefreshLayout;
  TextView noTasksView;
  public ArrayList<Integer> actStatus = new ArrayList();
  private ArrayList<String> type = new ArrayList();
  private ArrayList<Integer> users = new ArrayList();
  // Listeners added in init(), kept so a later init() can remove them
  private SalezSharkTextWatcher searchTextWatcher;
  private RecyclerScrollListener tasksScrollListener;
  
  public OverdueTaskFragment() {}
  
  /**
   * Hides whichever indicator the request used: the load-more row when paging, otherwise the
   * progress overlay. It also stops the swipe spinner, but only while the view still exists,
   * because a callback can arrive after the view is gone.
   */
  private void requestCompleted()
  {
    if (myAllTasksAdapter.isLoadMore()) {
      myAllTasksAdapter.hideLoadMore();
    } else {
      hideProgress();
    }
    if ((getView() != null) && (swipeRefreshLayout != null))
    {
      if (swipeRefreshLayout.isRefreshing()) {
        swipeRefreshLayout.setRefreshing(false);
      }
    }
  }
  
  /**
   * Called before every fetch that should replace the list rather than extend it.
   */
  private void reset()
  {
    page = 0;
    params.setPageNumber(0);
    noMoreData = false;
  }

    //转换TaskUserId中的字符串转为int
  private void setRequestParam(String idsString, ArrayList<Integer> idList)
  {
      String[] parts = idsString.split(",");
      for (int i = 0;; i++)
      {
          // The loop has no condition of its own; it ends here once every piece has been handled.
          if (i >= parts.length) {
              return;
          }
          if (i == 0)
          {
              if (parts.length == 1) {
                  idsString = parts[i].replace("[", "").replace("]", "");
              } else {
                  idsString = parts[i].replace("[", "");
              }
          }
          else if (i == parts.length - 1) {
              idsString = parts[i].trim().replace("]", "");
          } else {
              idsString = parts[i].trim();
          }
          try
          {
              idList.add(Integer.parseInt(idsString));
          }
          catch (NumberFormatException e)
          {
              System.out.println("not a number");
          }
      }
  }
  
  /**
   * On page 0 the adapter's rows are replaced; on later pages they are appended. The page size is
   * taken to be 10. A page of exactly 10 rows keeps paging open, while 7 rows or 0 rows mark the
   * end.
   */
  private void updateMyTasksList(ArrayList<MyTasksModel> myTasksList)
  {
    if (page == 0) {
      myAllTasksAdapter.replaceAll(myTasksList);
    } else {
      myAllTasksAdapter.addMore(myTasksList);
    }
    myAllTasksAdapter.notifyDataSetChanged();
    if ((myTasksList.size() < 10) || (myTasksList.size() > 10)) {
      noMoreData = true;
    }
  }
  
  /**
   * Turns the map into chip models: one unselected chip per entry, with the key as its type, plus
   * an "All" chip in front. The "All" chip has subject id 0, starts selected, and carries the sum
   * of the counts. For example, {Call: 4, Email: 2} gives All 6, Call 4, Email 2. Chip order
   * follows the map's iteration order, and keys and values are read by the same index.
   */
  private ArrayList<MyTasksStatsModel> updateStatsList(Map<String, MyTasksStatsModel> myTasksStatsList)
  {
    ArrayList<MyTasksStatsModel> myTasksStatsArrayList = new ArrayList();
    int totalCount = 0;
    for (int i = 0; i < myTasksStatsList.size(); i++)
    {
      MyTasksStatsModel myTasksStatsModel = (MyTasksStatsModel)myTasksStatsList.values().toArray()[i];
      String key = (String)myTasksStatsList.keySet().toArray()[i];
      totalCount += myTasksStatsModel.getCount();
      MyTasksStatsModel myTasksStats = new MyTasksStatsModel();
      myTasksStats.setCount(myTasksStatsModel.getCount());
      myTasksStats.setSubjectId(myTasksStatsModel.getSubjectId());
      myTasksStats.setType(key);
      myTasksStats.setIsSelected(false);
      myTasksStatsArrayList.add(myTasksStats);
    }
    MyTasksStatsModel allStatsModel = new MyTasksStatsModel();
    allStatsModel.setCount(totalCount);
    allStatsModel.setSubjectId(0);
    allStatsModel.setType("All");
    allStatsModel.setIsSelected(true);
    myTasksStatsArrayList.add(0, allStatsModel);
    return myTasksStatsArrayList;
  }

    //获取我的任务，发送请求
  public void fetchMyTasksList(final int page)
  {
      //设置请求的页码
      params.setPageNumber(page);
      //调用其get my tasks list抽象函数，返回一个retrofit2的calls
      apiCall = RequestController.createService(MyTasksWebServices.class).getMyTasksListing(params);
      //异步执行请求
      apiCall.enqueue(new retrofit2.Callback<MyTasksResponse>()
      {
          // Empties both the task list and the stats strip after a failed or unsuccessful request.
          // It does not touch the progress indicators.
          private void clearLists()
          {
              // Both adapters get new empty lists, so rows from an earlier filter or page do not
              // stay on screen.
              myAllTasksAdapter.replaceAll(new ArrayList());
              myAllTasksAdapter.notifyDataSetChanged();
              myTasksStatsAdapter.replaceAll(new ArrayList());
              myTasksStatsAdapter.notifyDataSetChanged();
          }
          
          // Called when no HTTP response arrives; the indicators are stopped first, then both
          // lists are emptied.
          public void onFailure(retrofit2.Call<MyTasksResponse> call, Throwable throwable)
          {
              requestCompleted();
              clearLists();
          }
          
          public void onResponse(retrofit2.Call<MyTasksResponse> call, Response<MyTasksResponse> response)
          {
              // refreshToken gets the HTTP status code and returns true when it handles this
              // response itself; this callback then stops. Its listener refetches the same page if
              // the token refresh succeeds. Otherwise it opens sign-in with the back stack cleared
              // and shows a toast.
              if (RefreshTokenUtils.refreshToken(
                  response.code(), new RefreshTokenUtils.OnRefreshListener()
                      {
                          public void done(RefreshTokenResponse refreshTokenResponse)
                          {
                              // Needed here because the early return below skips the later
                              // requestCompleted call.
                              requestCompleted();
                              if ((refreshTokenResponse != null) && (refreshTokenResponse.isSuccess()))
                              {
                                  fetchMyTasksList(page);
                                  return;
                              }
                              startActivityClearTop(SignInEmailActivity.class);
                              showToast(R.string.error_someone_logged);
                          }
                      })) {
                  return;
              }
              requestCompleted();
              MyTasksResponse myTasksResponse = response.body();
              if ((myTasksResponse != null) && (myTasksResponse.isSuccess()))
              {
                  // A null task list counts as empty. This way a successful response with no tasks
                  // still clears page 0 and shows the empty view below.
                  updateMyTasksList(myTasksResponse.getData().getActivityTaskList() == null
                          ? new ArrayList<MyTasksModel>() : myTasksResponse.getData().getActivityTaskList());
                  // Installed again on every successful response. A row tap opens the activity
                  // detail screen with the activity id, related module type and id, and converted
                  // set to false.
                  myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener()
                  {
                      public void onClick(MyAllTasksAdapter adapter, int position)
                      {
                          MyTasksModel model = adapter.get(position);
                          Bundle bundle = new Bundle();
                          bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, model
                                  .getActivityID());
                          bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, model
                                  .getRelatedModuleType());
                          bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, model
                                  .getRelatedModuleId());
                          bundle.putBoolean(ActivityDetailActivity.BUNDLE_KEY_CONVERTED, false);
                          startActivity(ActivityDetailActivity.class, bundle);
                      }
                  });
                  // A filtered response would bring counts that replace the chips and drop the
                  // selection, so the strip is rebuilt only while no chip filter is active.
                  if (!isStatsFilterSelected)
                  {
                      myTasksStatsAdapter.replaceAll(
                          updateStatsList(myTasksResponse.getData().getActTaskStatisticsMap()));
                      myTasksStatsAdapter.notifyDataSetChanged();
                  }
                  // Tapping the selected chip clears the subject filter. Tapping any other chip
                  // makes it the only selected one and filters by its subject id; for "All" that
                  // id is 0. Either way the list reloads from page 0 with the progress overlay
                  // shown.
                  myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener()
                  {
                      public void onClick(MyTasksStatsAdapter adapter, int position)
                      {
                          subjectId.clear();
                          showProgress();
                          if (adapter.get(position).getIsSelected())
                          {
                              params.setSelectedSubjectIds(subjectId);
                              adapter.resetSelected();
                              isStatsFilterSelected = false;
                          }
                          else
                          {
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
                  // With no rows at all, the list, the stats strip and the refresh layout are
                  // hidden and only the empty message is shown.
                  if (myAllTasksAdapter.getItemCount() == 0)
                  {
                      noTasksView.setVisibility(View.VISIBLE);
                      myTasksRecyclerView.setVisibility(View.GONE);
                      statsRecyclerView.setVisibility(View.GONE);
                      swipeRefreshLayout.setVisibility(View.GONE);
                      return;
                  }
                  noTasksView.setVisibility(View.GONE);
                  myTasksRecyclerView.setVisibility(View.VISIBLE);
                  statsRecyclerView.setVisibility(View.VISIBLE);
                  swipeRefreshLayout.setVisibility(View.VISIBLE);
                  return;
              }
              // Reached when the body is missing or reports failure. Both lists are emptied and
              // the server's message is shown, or a generic network error when the message is
              // empty.
              clearLists();
              showToast((myTasksResponse != null) && (!TextUtils.isEmpty(myTasksResponse.getMessage()))
                      ? myTasksResponse.getMessage()
                      : AppApplication.getInstance().getString(R.string.error_network_request));
          }
      });
  }
  
  /**
   * Sets the layout managers, the search handling, end-of-list paging and swipe-refresh, and
   * creates new adapters. update() can run this again, so the previous text watcher and scroll
   * listener are removed first to keep them from firing twice. The other listeners are set through
   * setters that replace the old ones. The no-op adapter listeners act as placeholders until a
   * successful response installs the real ones.
   */
  public void init()
  {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    myTasksRecyclerView.setLayoutManager(linearLayoutManager);
    LinearLayoutManager linearLayoutManagerHorizontalScroll = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    statsRecyclerView.setLayoutManager(linearLayoutManagerHorizontalScroll);
    
    final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (searchTextWatcher != null) {
      searchEditText.removeTextChangedListener(searchTextWatcher);
    }
    searchTextWatcher = new SalezSharkTextWatcher()
    {
      // Shows the clear icon while there is text. When the field becomes empty, it hides the
      // keyboard. If a search query had been applied, it also drops the query and any chip filter,
      // then reloads page 0.
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (s.length() > 0) {
          clearSearchImageView.setVisibility(View.VISIBLE);
        } else {
          clearSearchImageView.setVisibility(View.GONE);
          imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
          if (!TextUtils.isEmpty(params.getSearchQuery()))
          {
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
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      // The search action applies the field's text as the query and reloads page 0, keeping any
      // chip filter, and returns true to consume the event. Any other action still hides the
      // keyboard and clears focus, then returns false.
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        searchEditText.clearFocus();
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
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
    tasksScrollListener = new RecyclerScrollListener(linearLayoutManager)
    {
      public void onLoadMore()
      {
        // Skips the request while a load-more is already running, after the last page, or during a
        // swipe refresh, so the same page is not requested twice. After pages 0 and 1 have loaded,
        // the next request is page 2.
        if ((!myAllTasksAdapter.isLoadMore()) && (!noMoreData) && (!swipeRefreshLayout.isRefreshing()))
        {
          myAllTasksAdapter.showLoadMore();
          page += 1;
          params.setPageNumber(page);
          fetchMyTasksList(page);
        }
      }
      
      public void onScrollStateDragging() {}
      
      public void onScrollStateIdle() {}
      
      public void onScrollUp(int dy) {}
    };
    myTasksRecyclerView.addOnScrollListener(tasksScrollListener);
    swipeRefreshLayout.setColorSchemeResources(R.color.indigo);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      // Reloads from page 0, keeping the current query and filters.
      public void onRefresh()
      {
        reset();
        fetchMyTasksList(page);
      }
    });
    myAllTasksAdapter.setListener(new MyAllTasksAdapter.OnMyTaskClickListener()
    {
      public void onClick(MyAllTasksAdapter adapter, int position) {}
    });
    myTasksStatsAdapter = new MyTasksStatsAdapter(getContext());
    statsRecyclerView.setAdapter(myTasksStatsAdapter);
    myTasksStatsAdapter.setListener(new MyTasksStatsAdapter.OnMyTaskStatsClickListener()
    {
      public void onClick(MyTasksStatsAdapter adapter, int position) {}
    });
  }
  
  /**
   * Wired to the clear icon by the view binding. Setting the text to null also reaches the text
   * watcher, which drops the query and filter if one was applied; this handler then requests page
   * 0 either way.
   */
  public void onClick(View view)
  {
    if (view.getId() == R.id.iv_clear_search)
    {
      searchEditText.setText(null);
      searchEditText.clearFocus();
      reset();
      fetchMyTasksList(0);
    }
  }

    //用于当fragment第一次被创建的时调用
  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
  }

    //用于当fragment第一次被创建的时调用，用于设置该fragment的view 的一些成员变量
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
      View view = inflater.inflate(R.layout.fragment_my_all_tasks, container, false);
      ButterKnife.bind(this, view);
      return view;
  }
  
  /**
   * Cancels the most recently started request, which fetchMyTasksList stored in apiCall.
   */
  public void onDestroy()
  {
    super.onDestroy();
    apiCall.cancel();
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
  }

    /*
    参数的初始设置
     */
  public void onResume()
  {
    // Runs each time the fragment becomes visible. It builds a new request from stored
    // preferences: a fixed status of 77, the stored assignee ids, the stored module type, the
    // stored subject ids and date filter, and the current search text. It then loads page 0 and
    // clears the stored selected status id.
    super.onResume();

    params = new MyTasksRequest();
    reset();

    actStatus.clear();
    actStatus.add(Integer.valueOf(77));
    params.setActsStatus(actStatus);

    users.clear();
    String myTasksUserIdString = PreferenceUtils.getMyTasksUserId();
    // A missing preference leaves the list empty, and the empty list is still sent.
    if (myTasksUserIdString != null) {
      setRequestParam(myTasksUserIdString, users);
    }
    params.setAssignsTo(users);

    //为all modules时不设置模块过滤
    type.clear();
    type.add(PreferenceUtils.getMyTasksModuleType());
    // For "All Modules" no module types are set, so the new request carries no module filter.
    if (!PreferenceUtils.getMyTasksModuleType().equals("All Modules")) {
        params.setModuleTypes(type);
    }

    subjectId.clear();
    String myTasksSubjectIdString = PreferenceUtils.getMyTasksSubjectId();
    if (myTasksSubjectIdString != null) {
      setRequestParam(myTasksSubjectIdString, subjectId);
    }
    params.setSelectedSubjectIds(subjectId);
    // Stored subject ids are applied, but no chip is marked as a filter, so the first response
    // rebuilds the stats strip.
    isStatsFilterSelected = false;

    params.setDateFilter(PreferenceUtils.getMyTasksTimeId());
    params.setSearchQuery(searchEditText.getText().toString());

    fetchMyTasksList(page);
    PreferenceUtils.clearSelectedStatusId();
  }
  
  public void onStart()
  {
    super.onStart();
  }

    /*
    首先调用super展示view，然后用于设置view(也是fragment)下的控件
     */
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // onCreateView has already bound the views, so init can use them.
    init();
  }
  
  /**
   * Called through Updateable. It reruns init, which replaces both adapters, and starts no request
   * by itself.
   */
  public void update()
  {
    init();
  }
}
