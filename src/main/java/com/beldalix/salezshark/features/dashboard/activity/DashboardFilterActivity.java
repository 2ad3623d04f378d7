/*
 * Lets the user pick dashboard filters for time range, team and user, and saves the choices to
 * preferences on Apply. A left list of three tabs sits beside a content area that holds one option
 * list at a time. onCreate builds the tab list and requests the filter options; the response fills
 * three option lists with defaults, then overlays previously saved lists, matched by label. Picks
 * in the option lists update selectedTime, selectedTeam and selectedUser, and picking a team
 * reloads the user list from the server. Clear and Clear all reset selections in memory only,
 * since only saveOrClearFilter writes to preferences.
 */
package com.beldalix.salezshark.features.dashboard.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.dashboard.adapter.DashboardFilterAdapter;
import com.beldalix.salezshark.features.dashboard.adapter.DashboardFilterItemListAdapter;
import com.beldalix.salezshark.features.dashboard.model.DashboardFilterValueListModel;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.dashboard.DashboardFilterResponse;
import com.beldalix.salezshark.network.retrofit.DashboardWebServices;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DashboardFilterActivity extends BaseActivity {
  /**
   * Holds the view of the tab currently shown; filterClicked empties it and adds one freshly built
   * view each time. The generated binding class fills this field.
   */
  LinearLayout contentLinearLayout;


  private DashboardFilterAdapter filterAdapter;
  /**
   * Last successful options response. It stays null until loading succeeds, and onClick and the
   * Apply item do nothing while it is null. Clear all rebuilds the defaults from it.
   */
  DashboardFilterResponse responseData;

  /**
   * Index of the tab currently shown in the left list, reused by Clear to rebuild the same tab.
   */
  private int selectedPosition;
  private ArrayList<DashboardFilterValueListModel> timeFilterValues = new ArrayList<>();
  private ArrayList<DashboardFilterValueListModel> teamFilterValues = new ArrayList<>();
  private ArrayList<DashboardFilterValueListModel> userFilterValues = new ArrayList<>();
  /**
   * -1 for team or user means no specific selection, and "thisYear" matches the "This Year" entry
   * that addFilterData checks by default. These three values are what saveOrClearFilter stores as
   * ids.
   */
  public int selectedTeam = -1;
  public int selectedUser = -1;
  public String selectedTime = "thisYear";

  /**
   * Starts as an empty adapter so the field is not null before any tab view exists.
   * getRecyclerView replaces it for each tab view, and the member-fetch callback and the search
   * watcher update whichever adapter is current.
   */
  DashboardFilterItemListAdapter itemListAdapter = new DashboardFilterItemListAdapter(this, new ArrayList<>());
  /**
   * True only while the User tab is shown, so a member-fetch reply pushes the new user list into
   * the visible adapter only then.
   */
  private boolean isUserSelected = false;

  /**
   * Fills the three option lists with their defaults from the response: "All Team" and "All User"
   * checked, and of the nine time ranges only "This Year". Entries are added to the existing lists
   * rather than replacing them, so callers must clear the lists first when rebuilding. It ends by
   * showing tab 0, which needs filterAdapter to hold its tab names already.
   */
  private void addFilterData(DashboardFilterResponse response) {
    for (int i = 0; i < response.getData().getTeamMap().keySet().size(); i++) {
      DashboardFilterValueListModel filterModel = new DashboardFilterValueListModel();
      // Pairs each key with the value at the same index of the map's value and key views, which
      // relies on both views iterating the entries in the same order. A value that is not an
      // integer string throws NumberFormatException from parseInt.
      String value = Objects.requireNonNull(response.getData().getTeamMap().values().toArray())[i].toString();
      String key = Objects.requireNonNull(response.getData().getTeamMap().keySet().toArray())[i].toString();
      filterModel.setKey(key);
      filterModel.setValue(Integer.parseInt(value));
      if (key.equals("All Team")) {
        filterModel.setIsChecked(true);
      } else {
        filterModel.setIsChecked(false);
      }
      teamFilterValues.add(i, filterModel);
    }

    setUserFilterData(response, false, -1);

    // Each time entry takes its index, 0 to 8, as its value; the label, not the value, is what
    // setSelectedTime maps to the saved id.
    for (int i = 0; i < 9; i++) {
      DashboardFilterValueListModel timeFilterModel = new DashboardFilterValueListModel();
      timeFilterModel.setValue(i);
      switch (i) {
        case 0:
          timeFilterModel.setKey("This Week");
          break;
        case 1:
          timeFilterModel.setKey("Last Week");
          break;
        case 2:
          timeFilterModel.setKey("This Month");
          break;
        case 3:
          timeFilterModel.setKey("Last Month");
          break;
        case 4:
          timeFilterModel.setKey("This Quarter");
          break;
        case 5:
          timeFilterModel.setKey("Last Quarter");
          break;
        case 6:
          timeFilterModel.setKey("Last Six Months");
          break;
        case 7:
          timeFilterModel.setKey("This Year");
          break;
        case 8:
          timeFilterModel.setKey("Last Year");
          break;
      }

      if (timeFilterModel.getKey().equals("This Year")) {
        timeFilterModel.setIsChecked(true);
      } else {
        timeFilterModel.setIsChecked(false);
      }
      timeFilterValues.add(i, timeFilterModel);
    }

    filterClicked(0, false, false);
  }

  /**
   * Tab names double as the keys that getRecyclerView and filterClicked switch on, so renaming one
   * here breaks its option list and its Clear case. Position 0 is Time.
   */
  private void addLeftFilter() {
    ArrayList<String> values = new ArrayList<>();
    values.add("Time");
    values.add("Team");
    values.add("User");
    filterAdapter.replaceAll(values);
  }

  /**
   * Overlays the saved JSON onto each current option by label, changing the models in place, and
   * returns them in a new list in the same order. Options missing from the saved list keep their
   * defaults, and saved entries whose labels no longer exist are ignored.
   */
  private ArrayList<DashboardFilterValueListModel> applySavedFilter(ArrayList<DashboardFilterValueListModel> values, String json, String type) {
    ArrayList<DashboardFilterValueListModel> data = new ArrayList<>();
    ArrayList<DashboardFilterValueListModel> savedData = getSavedFilters(json);
    for (DashboardFilterValueListModel model : values) {
      checkIfFilterApplied(model, savedData, type);
      data.add(model);
    }
    return data;
  }

  /**
   * For every saved entry with the same label, copies its checked flag, label and value onto the
   * model, and a checked one also restores the matching selection. For users, when a team was
   * restored and the team list has more than two entries, it refetches that team's members with
   * the saved user id so the rebuilt user list has that user checked. This depends on the team
   * list being applied before the user list.
   */
  private DashboardFilterValueListModel checkIfFilterApplied(DashboardFilterValueListModel model, ArrayList<DashboardFilterValueListModel> savedData, String type) {
    for (DashboardFilterValueListModel savedModel : savedData) {
      if (savedModel.getKey().equals(model.getKey())) {
        if (savedModel.getIsChecked()) {
          switch (type) {
            case "time":
              setSelectedTime(savedModel.getKey());
              break;
            case "team":
              selectedTeam = savedModel.getValue();
              break;
            case "user":
              selectedUser = savedModel.getValue();
              if (selectedTeam != -1) {
                if (teamFilterValues.size() > 2) {
                  getTeamMemberByTeamId(true, savedModel.getValue());
                }
              }
              break;
          }
        }
        model.setIsChecked(savedModel.getIsChecked());
        model.setKey(savedModel.getKey());
        model.setValue(savedModel.getValue());
      }
    }
    return model;
  }

  /**
   * Shows the tab at position: marks it in the left list, replaces the content with a new option
   * view and hides the keyboard. With clear, the new view's adapter drops its selection. With
   * clearAll all three selections return to their defaults, -1 or "thisYear"; otherwise only the
   * current tab's selection does. For example, Clear on the Team tab sets selectedTeam to -1 and
   * leaves time and user as they were.
   */
  private void filterClicked(int position, boolean clear, boolean clearAll) {
    this.selectedPosition = position;
    filterAdapter.setSelectedPosition(position);
    filterAdapter.notifyDataSetChanged();
    contentLinearLayout.removeAllViews();
    String name = filterAdapter.get(position);
    View v = getView(name);
    hideKeyboard(getCurrentFocus());

    if (clear) {
      // The view was just built by getView, so this finds the adapter just created in
      // getRecyclerView.
      RecyclerView itemsList = ButterKnife.findById(v, R.id.rv_filter_options);
      if (itemsList != null) {
        DashboardFilterItemListAdapter adapter = (DashboardFilterItemListAdapter) itemsList.getAdapter();
        Objects.requireNonNull(adapter).clearSelection();
        adapter.notifyDataSetChanged();
      }
      if (clearAll) {
        selectedUser = -1;
        selectedTeam = -1;
        selectedTime = "thisYear";
      } else {
        switch (name) {
          case "Time":
            selectedTime = "thisYear";
            break;
          case "Team":
            selectedTeam = -1;
            break;
          case "User":
            selectedUser = -1;
            break;
        }
      }
    }
    contentLinearLayout.addView(v);
  }

  /**
   * Builds the option list for one tab, with a search box, backed by a new adapter over that tab's
   * shared list. filterType must be "Time", "Team" or "User"; any other value leaves the adapter
   * empty. Each pick writes straight into the selection fields.
   */
  private View getRecyclerView(String filterType) {
    View v = LayoutInflater.from(this).inflate(R.layout.layout_filter_recycler_view, contentLinearLayout, false);

    LinearLayout checkBoxLayout = ButterKnife.findById(v, R.id.ll_checkbox);
    checkBoxLayout.setVisibility(View.GONE);
    RecyclerView itemsList = ButterKnife.findById(v, R.id.rv_filter_options);

    // Add Divider Decoration
    itemsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    itemsList.addItemDecoration(new DividerItemDecoration(this));

    itemListAdapter = new DashboardFilterItemListAdapter(this);

    switch (filterType) {
      case "Time":
        itemListAdapter.replaceAll(timeFilterValues);
        isUserSelected = false;
        break;
      case "Team":
        itemListAdapter.replaceAll(teamFilterValues);
        isUserSelected = false;
        break;
      case "User":
        isUserSelected = true;
        itemListAdapter.replaceAll(userFilterValues);
        break;
    }

    itemListAdapter.setOnPickerClickListener(new DashboardFilterItemListAdapter.OnPickListClickListener() {
      @Override
      public void onClick(DashboardFilterItemListAdapter adapter, int position, boolean flag) {
        switch (filterType) {
          case "Time":
            setSelectedTime(adapter.getItem(position).getKey());
            break;
          case "Team":
            selectedTeam = adapter.getItem(position).getValue();
            // A team pick reloads the member list for the new selectedTeam with user id -1. No
            // user comes back checked, and selectedUser ends at -1, unless a user carries that
            // value. The request callbacks hide the progress shown here.
            if (teamFilterValues.size() > 2) {
              showProgress();
              getTeamMemberByTeamId(true, -1);
            }
            break;
          case "User":
            selectedUser = adapter.getItem(position).getValue();
            break;
        }
      }
    });

    itemsList.setAdapter(itemListAdapter);


    EditText searchET = ButterKnife.findById(v, R.id.et_search);
    searchET.setHint(R.string.label_search);
    searchET.setVisibility(View.VISIBLE);
    searchET.addTextChangedListener(new SalezSharkTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing filters the current adapter's rows by the entered text.
        itemListAdapter.startFilter(s.toString());
      }
    });

    return v;
  }

  /**
   * Turns saved JSON into a mutable list. Null or empty JSON gives an empty list, so callers can
   * iterate without checks.
   */
  private ArrayList<DashboardFilterValueListModel> getSavedFilters(String json) {
    ArrayList<DashboardFilterValueListModel> data;
    if (!TextUtils.isEmpty(json)) {
      List<DashboardFilterValueListModel> savedList = AppUtils.getList(DashboardFilterValueListModel[].class, json);
      data = new ArrayList<>(savedList);
    } else {
      data = new ArrayList<>();
    }
    return data;
  }

  /**
   * Requests the members of selectedTeam, read when the call is made, and rebuilds
   * userFilterValues from the reply. userId is the entry to check in the rebuilt list and becomes
   * selectedUser; isTeamSelected picks that rule over the "All User" default. A failure only hides
   * the progress.
   */
  private void getTeamMemberByTeamId(boolean isTeamSelected, int userId) {
    Call<DashboardFilterResponse> call = RequestController
        .createService(DashboardWebServices.class, true, true)
        .getTeamMemberByTeamId(PreferenceUtils.getUserId(), "Potentials", selectedTeam);
    call.enqueue(new Callback<DashboardFilterResponse>() {
      @Override
      public void onFailure(Call<DashboardFilterResponse> call, Throwable t) {
        hideProgress();
      }

      @Override
      public void onResponse(Call<DashboardFilterResponse> call, Response<DashboardFilterResponse> response) {
        // refreshToken returns true when it takes over the response for a token refresh. Its
        // listener then hides the progress and either repeats this request with the same arguments
        // or returns to sign-in. Only a false return lets the body be read here.
        if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
          @Override
          public void done(RefreshTokenResponse refreshResponse) {
            hideProgress();
            if (refreshResponse != null && refreshResponse.isSuccess()) {
              getTeamMemberByTeamId(isTeamSelected, userId);
            } else {
              startActivityClearTop(SignInEmailActivity.class);
              showToast(getString(R.string.error_someone_logged));
            }
          }
        })) {
          hideProgress();
          DashboardFilterResponse responseBody = response.body();
          if (responseBody != null && responseBody.isSuccess()) {
            if (responseBody.getData().getUserMap() != null) {
              // Cleared first because setUserFilterData appends.
              userFilterValues.clear();
              setUserFilterData(responseBody, isTeamSelected, userId);
              if (isUserSelected) {
                itemListAdapter.replaceAll(userFilterValues);
              }
              itemListAdapter.notifyDataSetChanged();
              selectedUser = userId;
            }
          }
        }
      }
    });
  }

  /**
   * Every tab uses the same list-view builder.
   */
  private View getView(String name) {
    return getRecyclerView(name);
  }

  /**
   * A list counts as applied when it is non-empty, so after a successful load all three are
   * normally saved; an empty list clears its stored copy instead. The activity closes right after
   * saving.
   */
  private void handleApplyClicked(ArrayList<DashboardFilterValueListModel> timeFilterValues, ArrayList<DashboardFilterValueListModel> teamFilterValues, ArrayList<DashboardFilterValueListModel> userFilterValues) {
    boolean isTimeFilterApplied = timeFilterValues.size() > 0;
    boolean isTeamFilterApplied = teamFilterValues.size() > 0;
    boolean isUserFilterApplied = userFilterValues.size() > 0;

    saveOrClearFilter(isTimeFilterApplied, timeFilterValues, isTeamFilterApplied, teamFilterValues, isUserFilterApplied, userFilterValues);
    finish();
  }

  /**
   * Sets up the left tab list. Tab names arrive only after the options load, through
   * addLeftFilter.
   */
  private void init() {
    RecyclerView leftRV = ButterKnife.findById(this, R.id.rv_dashboard_filter_names);
    leftRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    leftRV.addItemDecoration(new DividerItemDecoration(this));

    filterAdapter = new DashboardFilterAdapter();
    leftRV.setAdapter(filterAdapter);
    filterAdapter.setOnFilterClickListener(new DashboardFilterAdapter.OnDashboardFilterClickListener() {
      @Override
      public void onFilterClick(DashboardFilterAdapter adapter, int position) {
        filterClicked(position, false, false);
      }
    });
  }

  /**
   * Stores each non-empty option list as JSON and clears the stored copy of each empty one. It
   * then always stores the three selection values, so a default such as -1 or "thisYear"
   * overwrites any earlier choice.
   */
  private void saveOrClearFilter(boolean isTimeFilterApplied, ArrayList<DashboardFilterValueListModel> timeFilterValues, boolean isTeamFilterApplied, ArrayList<DashboardFilterValueListModel> teamFilterValues, boolean isUserFilterApplied, ArrayList<DashboardFilterValueListModel> userFilterValues) {
    if (isTimeFilterApplied) {
      PreferenceUtils.saveDashboardTimeFilters(new Gson().toJson(timeFilterValues));
    }

    if (isTeamFilterApplied) {
      PreferenceUtils.saveDashboardTeamFilters(new Gson().toJson(teamFilterValues));
    }

    if (isUserFilterApplied) {
      PreferenceUtils.saveDashboardUserFilters(new Gson().toJson(userFilterValues));
    }

    if (!isTimeFilterApplied)
      PreferenceUtils.clearDashboardTimeFilters();

    if (!isTeamFilterApplied)
      PreferenceUtils.clearDashboardTeamFilters();

    if (!isUserFilterApplied)
      PreferenceUtils.clearDashboardUserFilters();

    PreferenceUtils.saveTimeId(selectedTime);
    PreferenceUtils.saveTeamId(selectedTeam);
    PreferenceUtils.saveFilterUserId(selectedUser);
  }

  /**
   * Maps a time label to the id string saved with the filters; for example, "Last Six Months"
   * becomes "lastSixMonth". An unknown label leaves selectedTime unchanged.
   */
  private void setSelectedTime(String key) {
    switch (key) {
      case "This Week":
        selectedTime = "thisWeek";
        break;
      case "Last Week":
        selectedTime = "lastWeek";
        break;
      case "This Month":
        selectedTime = "thisMonth";
        break;
      case "Last Month":
        selectedTime = "lastMonth";
        break;
      case "This Quarter":
        selectedTime = "thisQuarter";
        break;
      case "Last Quarter":
        selectedTime = "lastQuarter";
        break;
      case "Last Six Months":
        selectedTime = "lastSixMonth";
        break;
      case "This Year":
        selectedTime = "thisYear";
        break;
      case "Last Year":
        selectedTime = "lastYear";
        break;
    }
  }

  /**
   * Appends one user entry per map pair to userFilterValues. When isTeamSelected is true, only the
   * entry whose value equals userId is checked, so userId -1 checks none unless a user carries
   * that value; otherwise "All User" is checked. Value strings must parse as int.
   */
  private void setUserFilterData(DashboardFilterResponse response, boolean isTeamSelected, int userId) {
    for (int i = 0; i < response.getData().getUserMap().keySet().size(); i++) {
      DashboardFilterValueListModel filterModel = new DashboardFilterValueListModel();
      String key = Objects.requireNonNull(response.getData().getUserMap().keySet().toArray())[i].toString();
      String value = Objects.requireNonNull(response.getData().getUserMap().values().toArray())[i].toString();
      if (isTeamSelected) {
        if (userId == Integer.parseInt(value)) {
          filterModel.setIsChecked(true);
        } else {
          filterModel.setIsChecked(false);
        }
      } else {
        if (key.equals("All User")) {
          filterModel.setIsChecked(true);
        } else {
          filterModel.setIsChecked(false);
        }
      }
      filterModel.setValue(Integer.parseInt(value));
      filterModel.setKey(key);
      userFilterValues.add(filterModel);
    }
  }

  /**
   * Loads the filter options for the signed-in user. On success the tab names are set before
   * addFilterData, which shows tab 0 and needs them. Saved lists are then overlaid in the order
   * time, team, user, so a saved user can rely on the restored team, and tab 0 is rebuilt to show
   * the result. A failure shows a toast with the server message or a generic network error.
   */
  public void getDashboardFilter() {
    Call<DashboardFilterResponse> call = RequestController
        .createService(DashboardWebServices.class, true, true)
        .getDashboardFilter(PreferenceUtils.getUserId(), "Potentials");
    call.enqueue(new Callback<DashboardFilterResponse>() {
      @Override
      public void onFailure(Call<DashboardFilterResponse> call, Throwable t) {
        hideProgress();
        showToast(getString(R.string.error_network_request));
      }

      @Override
      public void onResponse(Call<DashboardFilterResponse> call, Response<DashboardFilterResponse> response) {
        if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
          @Override
          public void done(RefreshTokenResponse refreshResponse) {
            hideProgress();
            if (refreshResponse != null && refreshResponse.isSuccess()) {
              getDashboardFilter();
            } else {
              startActivityClearTop(SignInEmailActivity.class);
              showToast(getString(R.string.error_someone_logged));
            }
          }
        })) {
          DashboardFilterResponse responseBody = response.body();
          if (responseBody != null && responseBody.isSuccess()) {
            addLeftFilter();
            responseData = responseBody;
            addFilterData(responseBody);
            timeFilterValues = applySavedFilter(timeFilterValues, PreferenceUtils.getDashboardTimeFilters(), "time");
            teamFilterValues = applySavedFilter(teamFilterValues, PreferenceUtils.getDashboardTeamFilters(), "team");
            userFilterValues = applySavedFilter(userFilterValues, PreferenceUtils.getDashboardUserFilters(), "user");
            filterClicked(0, false, false);
          } else {
            showToast((responseBody != null && !TextUtils.isEmpty(responseBody.getMessage()))
                ? responseBody.getMessage() : getString(R.string.error_network_request));
          }
          // Reached only when no token refresh took over; otherwise the refresh listener hides the
          // progress.
          hideProgress();
        }
      }
    });
  }

  /**
   * Clear resets the current tab's selection. Clear all rebuilds every option list from the loaded
   * response with its defaults and ignores saved choices.
   */
  public void onClick(View view) {
    if (responseData == null) return; // the options failed to load
    switch (view.getId()) {
      case R.id.tv_dashboard_filter_clear:
        filterClicked(selectedPosition, true, false);
        break;

      case R.id.tv_dashboard_filter_clear_all:
        // Kept because addFilterData switches to tab 0, and the user should stay on the tab they
        // were viewing.
        int currentPosition = selectedPosition;
        teamFilterValues.clear();
        timeFilterValues.clear();
        userFilterValues.clear();

        addFilterData(responseData);
        // The tab names were already set after loading, so this only refreshes them.
        addLeftFilter();
        filterAdapter.notifyDataSetChanged();

        filterClicked(currentPosition, true, true);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dashboard_filter);
    ButterKnife.bind(this);
    setToolbar(R.id.toolbar, true, true);
    // The callbacks of the options request hide this progress.
    showProgress();

    init();
    getDashboardFilter();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.filter_activity, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Apply is ignored until options have loaded, so the empty starting lists and default
    // selections cannot overwrite saved filters.
    if (item.getItemId() == R.id.menu_filter_apply && responseData != null) {
      handleApplyClicked(timeFilterValues, teamFilterValues, userFilterValues);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
