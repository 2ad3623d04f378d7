/*
 * Lets the user choose My Tasks filters and stores them in preferences. On creation it fetches the
 * filter options from the server and turns the Assign To, Subject, Related Module and Time groups
 * into option models. It then overlays the selections saved on an earlier visit and shows the
 * first category. A left list of category names drives a right panel that is rebuilt on every
 * click, and option clicks update both the option models and the selectedTime, selectedModule,
 * selectedUser and selectedSubject fields. The apply menu item writes the option lists as JSON
 * plus the selection fields to PreferenceUtils and closes the screen, while the clear buttons
 * reset one category or every category.
 */
package com.beldalix.salezshark.features.mytask.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.mytask.adapter.MyTasksFilterAdapter;
import com.beldalix.salezshark.features.mytask.adapter.MyTasksFilterItemListAdapter;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.mytasks.MyTasksFilterResponse;
import com.beldalix.salezshark.network.response.mytasks.MyTasksFilterResponseDataModel;
import com.beldalix.salezshark.network.retrofit.MyTasksWebServices;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * State is split between the four option lists and the four selected fields. The option lists
 * carry per-option selected and dirty flags and are saved as JSON. The selected fields hold the
 * values saved as the active filter, and every click handler must keep both in step.
 */
@SuppressWarnings("unchecked")
public class MyTasksFilterActivity extends BaseActivity {

    /**
     * Holds the one option panel currently shown; filterClicked empties it before adding the panel
     * for the chosen category.
     */
    LinearLayout contentLinearLayout;

    /**
     * Index into filterAdapter of the category being shown; the clear buttons reuse it to rebuild
     * that same panel.
     */
    private int selectedPosition;
    private MyTasksFilterAdapter filterAdapter;
    /**
     * Option lists per category, filled by setFilterData from the server response and then
     * replaced by the lists applySavedFilter returns; these are the lists written on apply.
     */
    private ArrayList<MyTasksFilterResponseDataModel> timeFilterValues = new ArrayList<>();
    private ArrayList<MyTasksFilterResponseDataModel> moduleFilterValues = new ArrayList<>();
    private ArrayList<MyTasksFilterResponseDataModel> userFilterValues = new ArrayList<>();
    private ArrayList<MyTasksFilterResponseDataModel> subjectFilterValues = new ArrayList<>();
    /**
     * Active selections written on apply. After a clear they are reset to "All Modules", an empty
     * time, a user list holding the signed-in user's id and a subject list holding -1; the
     * select-all checkbox also writes -1.
     */
    public String selectedModule = "All Modules";
    public ArrayList<Integer> selectedUser = new ArrayList<>();
    public ArrayList<Integer> selectedSubject = new ArrayList<>();
    public String selectedTime = "";
    /**
     * Adapter of the option panel built most recently; getRecyclerView replaces it for each panel,
     * so that panel's listeners act on whatever the field holds at the time.
     */
    MyTasksFilterItemListAdapter itemListAdapter = new MyTasksFilterItemListAdapter(MyTasksFilterActivity.this, new ArrayList<MyTasksFilterResponseDataModel>());
    /**
     * Last successful server response, kept so clear-all can rebuild the option lists; while it is
     * null, apply and both clear buttons do nothing.
     */
    MyTasksFilterResponse responseData;

    /**
     * Fills the left list with four fresh models holding only a name, in fixed order: 0 Assign To,
     * 1 Related Module, 2 Subject, 3 Time. Flags set on the old models are dropped. These names
     * must match the string cases switched on in filterClicked, getRecyclerView and getView.
     */
    private void addLeftFilter() {
        ArrayList<MyTasksFilterResponseDataModel> leftFilter = new ArrayList<>();
        for (int index = 0; index < 4; index++) {
            MyTasksFilterResponseDataModel myTasksFilterResponseDataModel = new MyTasksFilterResponseDataModel();
            switch (index) {
                case 0:
                    myTasksFilterResponseDataModel.setAssociatedFilterName("Assign To");
                    break;
                case 1:
                    myTasksFilterResponseDataModel.setAssociatedFilterName("Related Module");
                    break;
                case 2:
                    myTasksFilterResponseDataModel.setAssociatedFilterName("Subject");
                    break;
                case 3:
                    myTasksFilterResponseDataModel.setAssociatedFilterName("Time");
                    break;
            }
            leftFilter.add(myTasksFilterResponseDataModel);
        }
        filterAdapter.replaceAll(leftFilter);
    }

    /**
     * Returns a new list in which each current option has passed through checkIfFilterApplied
     * against the entries parsed from filterData. An empty or null string gives no saved entries,
     * so every option comes back unchanged. As a side effect, the selected field named by type is
     * filled.
     */
    private ArrayList<MyTasksFilterResponseDataModel> applySavedFilter(ArrayList<MyTasksFilterResponseDataModel> values, String filterData, String type) {
        ArrayList<MyTasksFilterResponseDataModel> addedFilters = new ArrayList<>();
        ArrayList<MyTasksFilterResponseDataModel> savedFilters = getSavedFilters(filterData);
        for (MyTasksFilterResponseDataModel model : values) {
            addedFilters.add(checkIfFilterApplied(model, savedFilters, type));
        }
        return addedFilters;
    }

    /**
     * Copies saved state onto the option model in place and returns that same model.
     */
    private MyTasksFilterResponseDataModel checkIfFilterApplied(MyTasksFilterResponseDataModel model, ArrayList<MyTasksFilterResponseDataModel> savedFilters, String type) {
        for (MyTasksFilterResponseDataModel
                savedFilter : savedFilters) {
            // A saved entry with the same id gives the option its selected, value and dirty state,
            // and a selected one feeds the field for its type. Example: saved users {id 4,
            // selected} and {id 9, unselected} add only 4 to selectedUser.
            if (savedFilter.getId() != null && savedFilter.getId().equals(model.getId())) {
                if (savedFilter.isSelected()) {
                    switch (type) {
                        case "time":
                            selectedTime = savedFilter.getTime();
                            break;
                        case "module":
                            selectedModule = savedFilter.getValue();
                            break;
                        case "user":
                            selectedUser.add(savedFilter.getId());
                            break;
                        case "subject":
                            selectedSubject.add(savedFilter.getId());
                            break;
                    }
                }
                model.setSelected(savedFilter.isSelected());
                model.setId(savedFilter.getId());
                model.setValue(savedFilter.getValue());
                model.setDirty(savedFilter.isDirty());
            }
            // Saved entries without an id are used only for the time type. Each one is copied onto
            // the model whatever the model's id, and a selected one sets selectedTime from its
            // value rather than its time.
            if (savedFilter.getId() == null && type.equalsIgnoreCase("time")) {
                if (savedFilter.isSelected()) {
                    selectedTime = savedFilter.getValue();
                }
                model.setSelected(savedFilter.isSelected());
                model.setId(savedFilter.getId());
                model.setValue(savedFilter.getValue());
                model.setTime(savedFilter.getTime());
                model.setDirty(savedFilter.isDirty());
            }
        }
        return model;
    }

    /**
     * Shows category currentPos: it highlights that row, rebuilds the right panel through getView
     * and hides the keyboard. With shouldClearSingle, the new panel's selection and the category's
     * dirty flag are cleared. The selected fields are then reset for that category alone, or for
     * all four when shouldClearAll is set.
     */
    private void filterClicked(final int currentPos, boolean shouldClearSingle, boolean shouldClearAll) {
        selectedPosition = currentPos;
        filterAdapter.setSelectedPosition(selectedPosition);
        filterAdapter.notifyDataSetChanged();

        contentLinearLayout.removeAllViews();
        final MyTasksFilterResponseDataModel filterModel = filterAdapter.get(currentPos);
        // A new panel and a new item adapter are built on every call, so the clearing below acts
        // on the adapter just made.
        final View view = getView(filterModel);
        hideKeyboard(getCurrentFocus());
        if (shouldClearSingle) {
            // Looked up inside the new panel; the null check covers a layout without that list.
            final RecyclerView recyclerView = ButterKnife.findById(view, R.id.rv_filter_options);
            filterModel.setDirty(false);
            if (recyclerView != null) {
                MyTasksFilterItemListAdapter adapter = (MyTasksFilterItemListAdapter) recyclerView.getAdapter();
                Objects.requireNonNull(adapter).clearSelection();
                adapter.notifyDataSetChanged();
            }
            // Only the shown category's field is reset here, and a name that matches none of the
            // labels from addLeftFilter resets nothing.
            if (!shouldClearAll)
                switch (filterModel.getAssociatedFilterName()) {
                    case "Time":
                        selectedTime = "";
                        break;
                    case "Related Module":
                        selectedModule = "All Modules";
                        break;
                    case "Assign To":
                        selectedUser.clear();
                        selectedUser.add(PreferenceUtils.getUserId());
                        break;
                    case "Subject":
                        selectedSubject.clear();
                        selectedSubject.add(-1);
                        break;
                }
            else {
                selectedSubject.clear();
                selectedUser.clear();
                selectedUser.add(PreferenceUtils.getUserId());
                selectedModule = "All Modules";
                selectedSubject.add(-1);
                selectedTime = "";
            }
        }
        // Added only after any clearing, so the panel first appears in its cleared state.
        contentLinearLayout.addView(view);
    }

    /**
     * Builds the option panel for one category: a list of its option models topped either by a
     * select-all row (shouldShowCheckbox) or by a search box.
     */
    private View getRecyclerView(final MyTasksFilterResponseDataModel filterModel, boolean shouldShowCheckbox) {
        final View recyclerViewRootView = LayoutInflater.from(MyTasksFilterActivity.this).inflate(R.layout.layout_filter_recycler_view, contentLinearLayout, false);
        final LinearLayout llCheckBox = ButterKnife.findById(recyclerViewRootView, R.id.ll_checkbox);
        // Hidden by default; it is shown again further down only when the select-all row is
        // wanted.
        llCheckBox.setVisibility(View.GONE);
        final RecyclerView recyclerView = ButterKnife.findById(recyclerViewRootView, R.id.rv_filter_options);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        // A new adapter per panel, stored in the field so the later callbacks and the checkbox
        // work on this panel's adapter.
        itemListAdapter = new MyTasksFilterItemListAdapter(MyTasksFilterActivity.this);
        switch (filterModel.getAssociatedFilterName()) {
            case "Assign To":
                // Users are sorted in place, ignoring case, so the stored list keeps this order;
                // for example "b", "A", "c" become "A", "b", "c".
                Collections.sort(userFilterValues, new Comparator<MyTasksFilterResponseDataModel>() {
                    @Override
                    public int compare(MyTasksFilterResponseDataModel o1, MyTasksFilterResponseDataModel o2) {
                        return o1.getValue().compareToIgnoreCase(o2.getValue());
                    }
                });
                // Assign To and Subject allow several picks; module and time leave the adapter's
                // multi-select setting untouched.
                itemListAdapter.setMultiSelect(true);
                itemListAdapter.replaceAll(userFilterValues);
                break;
            case "Subject":
                itemListAdapter.setMultiSelect(true);
                itemListAdapter.replaceAll(subjectFilterValues);
                break;
            case "Related Module":
                itemListAdapter.replaceAll(moduleFilterValues);
                break;
            case "Time":
                itemListAdapter.replaceAll(timeFilterValues);
                break;
        }
        itemListAdapter.setOnPickerClickListener(new MyTasksFilterItemListAdapter.OnPickListClickListener() {
            @Override
            public void onClick(MyTasksFilterItemListAdapter adapter, int position, boolean isSelected) {
                switch (filterModel.getAssociatedFilterName()) {
                    case "Time":
                        selectedTime = adapter.getItem(position).getTime();
                        break;
                    case "Related Module":
                        selectedModule = adapter.get(position);
                        break;
                    case "Assign To":
                        selectedUser.clear();
                        for (int i = 0; i < userFilterValues.size(); i++) {
                            if (userFilterValues.get(i).isSelected()) {
                                selectedUser.add(userFilterValues.get(i).getId());
                            }
                        }
                        break;
                    case "Subject":
                        selectedSubject.clear();
                        for (int i = 0; i < subjectFilterValues.size(); i++) {
                            if (subjectFilterValues.get(i).isSelected()) {
                                selectedSubject.add(subjectFilterValues.get(i).getId());
                            }
                        }
                        break;
                }
                // The category model in the left list mirrors the last click's state in its
                // selected and dirty flags.
                filterModel.setSelected(isSelected);
                filterModel.setDirty(isSelected);
                itemListAdapter.notifyItemChanged(position);
            }
        });

        recyclerView.setAdapter(itemListAdapter);
        final LinearLayout clCheckBox = ButterKnife.findById(recyclerViewRootView, R.id.ll_checkbox);
        final EditText etSearch = ButterKnife.findById(recyclerViewRootView, R.id.et_search);
        if (shouldShowCheckbox) {
            final CheckBox checkBox = ButterKnife.findById(recyclerViewRootView, R.id.cb_filter);
            // Starts checked only when the category model has a non-empty values list and the
            // adapter's selection count equals that list's size.
            checkBox.setChecked(filterModel.getValues() != null && filterModel.getValues().size() > 0 & itemListAdapter.getSelection().size() == filterModel.getValues().size());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking selects every option and stores -1 as the only user or subject id;
                    // unchecking clears the adapter selection and leaves the list empty. Every
                    // category other than Assign To takes the subject branch, which holds because
                    // only Assign To and Subject get this row.
                    if (isChecked) {
                        filterModel.setDirty(true);
                        itemListAdapter.selectedAll();
                        if (filterModel.getAssociatedFilterName().equalsIgnoreCase("Assign To")) {
                            selectedUser.clear();
                            selectedUser.add(-1);
                        } else {
                            selectedSubject.clear();
                            selectedSubject.add(-1);
                        }
                    } else {
                        filterModel.setDirty(false);

                        itemListAdapter.clearSelection();
                        if (filterModel.getAssociatedFilterName().equalsIgnoreCase("Assign To")) {
                            selectedUser.clear();
                        } else {
                            selectedSubject.clear();
                        }
                    }
                    itemListAdapter.notifyDataSetChanged();
                }
            });
            // A tap anywhere on the row toggles the box, which in turn runs the listener above.
            clCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            clCheckBox.setVisibility(View.VISIBLE);
            // Panels with the select-all row have no search; the other panels get a search box
            // that passes each text change to the adapter's startFilter.
            etSearch.setVisibility(View.GONE);
        } else {
            etSearch.setHint(R.string.label_search);
            etSearch.setVisibility(View.VISIBLE);
            etSearch.addTextChangedListener(new SalezSharkTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    itemListAdapter.startFilter(s.toString());
                }
            });
        }
        return recyclerViewRootView;
    }

    /**
     * Parses the saved JSON array string into option models through AppUtils.getList. Null or
     * empty input yields an empty list, and the result is always a fresh ArrayList.
     */
    private ArrayList<MyTasksFilterResponseDataModel> getSavedFilters(String savedString) {
        List<MyTasksFilterResponseDataModel> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(savedString)) {
            tempList = new ArrayList<>(AppUtils.getList(MyTasksFilterResponseDataModel[].class, savedString));
        }
        return new ArrayList<>(tempList);
    }

    /**
     * Chooses the panel style by category name: Assign To and Subject get the select-all row,
     * while Related Module and Time get the search box.
     */
    private View getView(MyTasksFilterResponseDataModel filterModel) {
        return getRecyclerView(filterModel, filterModel.getAssociatedFilterName().equalsIgnoreCase("Assign To") || filterModel.getAssociatedFilterName().equalsIgnoreCase("Subject"));
    }

    /**
     * Each list is saved only when it has entries, and its stored copy is cleared otherwise; the
     * screen then closes.
     */
    private void handleApplyClicked(final ArrayList<MyTasksFilterResponseDataModel> timeFilterValues, ArrayList<MyTasksFilterResponseDataModel> subjectFilterValues, ArrayList<MyTasksFilterResponseDataModel> userFilterValues, ArrayList<MyTasksFilterResponseDataModel> moduleFilterValues) {
        saveOrClearFilter(timeFilterValues.size() > 0, timeFilterValues, subjectFilterValues.size() > 0, subjectFilterValues, userFilterValues.size() > 0, userFilterValues, moduleFilterValues.size() > 0, moduleFilterValues);
        finish();
    }

    /**
     * Sets up the left category list and sends its clicks to filterClicked without clearing; this
     * must run before the server reply arrives, since that reply fills this adapter.
     */
    private void init() {
        RecyclerView rvFilter = ButterKnife.findById(this, R.id.rv_dashboard_filter_names);
        rvFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvFilter.addItemDecoration(new DividerItemDecoration(this));
        filterAdapter = new MyTasksFilterAdapter();
        rvFilter.setAdapter(filterAdapter);
        filterAdapter.setOnFilterClickListener(new MyTasksFilterAdapter.OnMyTasksFilterClickListener() {
            @Override
            public void onFilterClick(MyTasksFilterAdapter adapter, int position) {
                filterClicked(position, false, false);
            }
        });
    }

    /**
     * Each category's option list is either written as Gson JSON or removed, depending on its
     * flag, so exactly one of save or clear runs per category.
     */
    private void saveOrClearFilter(boolean shouldSaveTime, ArrayList<MyTasksFilterResponseDataModel> timeFilterApplied, boolean shouldSaveSubject, ArrayList<MyTasksFilterResponseDataModel> subjectFilterApplied, boolean shouldSaveUser, ArrayList<MyTasksFilterResponseDataModel> userFilterApplied, boolean shouldSaveModule, ArrayList<MyTasksFilterResponseDataModel> moduleFilterApplied) {
        if (shouldSaveTime)
            PreferenceUtils.saveMyTasksTimeFilters(new Gson().toJson(timeFilterApplied));
        if (shouldSaveSubject)
            PreferenceUtils.saveMyTasksSubjectFilters(new Gson().toJson(subjectFilterApplied));
        if (shouldSaveUser)
            PreferenceUtils.saveMyTasksUserFilters(new Gson().toJson(userFilterApplied));
        if (shouldSaveModule)
            PreferenceUtils.saveMyTasksModuleFilters(new Gson().toJson(moduleFilterApplied));

        if (!shouldSaveTime)
            PreferenceUtils.clearMyTasksTimeFilters();
        if (!shouldSaveSubject)
            PreferenceUtils.clearMyTasksSubjectFilters();
        if (!shouldSaveUser)
            PreferenceUtils.clearMyTasksUserFilters();
        if (!shouldSaveModule)
            PreferenceUtils.clearMyTasksModuleFilters();

        // The selections are saved whatever the flags say; the id lists are stored as
        // ArrayList.toString text, such as "[3, 8]" or "[-1]".
        PreferenceUtils.saveMyTasksTimeId(selectedTime);
        PreferenceUtils.saveMyTasksModuleType(selectedModule);
        PreferenceUtils.saveMyTasksUserId(selectedUser.toString());
        PreferenceUtils.saveMyTasksSubjectId(selectedSubject.toString());
    }

    /**
     * Appends one new option model per server entry, skipping the id -1 entry for Assign To and
     * Subject and the time entry whose time is "custom". Kept options start unselected, take the
     * server id or their index when it has none, and record their server index as sort order.
     * Example: a time entry at index 0 with no id, then one at index 1 with time "custom", give
     * one option with id 0 and sort order 0.
     */
    private void setFilterData(ArrayList<MyTasksFilterResponseDataModel> list, List<MyTasksFilterResponseDataModel> valueList, String name) {
        for (int i = 0; i < valueList.size(); i++) {
            MyTasksFilterResponseDataModel myTasksFilterResponseDataModel = new MyTasksFilterResponseDataModel();
            String value = valueList.get(i).getValue();
            // Used only for the -1 test; a missing id counts as 0 here and so never matches.
            int id = valueList.get(i).getId() != null ? valueList.get(i).getId() : 0;
            String time = !TextUtils.isEmpty(valueList.get(i).getTime()) ? valueList.get(i).getTime() : "";
            if (!((name.equalsIgnoreCase("Assign To") || name.equalsIgnoreCase("Subject")) && id == -1) && !(name.equalsIgnoreCase("Time") && time.equals("custom"))) {
                boolean isCheckboxList = name.equalsIgnoreCase("Assign To");
                myTasksFilterResponseDataModel.setSelected(false);
                myTasksFilterResponseDataModel.setId(valueList.get(i).getId() != null ? valueList.get(i).getId() : i );
                myTasksFilterResponseDataModel.setValue(value);
                myTasksFilterResponseDataModel.setTime(time);
                myTasksFilterResponseDataModel.setSortOrder(i);
                myTasksFilterResponseDataModel.setAssociatedFilterName(name);
                // Assign To and Subject options are typed Checkbox, and all others Radio.
                myTasksFilterResponseDataModel.setFilterType(isCheckboxList || name.equalsIgnoreCase("Subject") ? "Checkbox" : "Radio");
                list.add(myTasksFilterResponseDataModel);
            }
        }
    }

    /**
     * Requests the filter options with an empty parameter map; a successful reply builds the whole
     * screen state.
     */
    public void getMyTasksFilter() {
        RequestController.createService(MyTasksWebServices.class, true).getMyTasksPrepSearchFilter(new HashMap<String, String>()).enqueue(new Callback<MyTasksFilterResponse>() {
            @Override
            public void onFailure(Call<MyTasksFilterResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(Call<MyTasksFilterResponse> call, Response<MyTasksFilterResponse> response) {
                // When refreshToken returns false the response is handled below. Otherwise done
                // runs later, retrying this request after a successful refresh or sending the user
                // to sign-in with a message.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getMyTasksFilter();
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    MyTasksFilterResponse filterResponse = response.body();
                    if (filterResponse != null && filterResponse.isSuccess() && filterResponse.getData() != null) {
                        // Order matters: the left list must exist before filterClicked(0) reads
                        // it, and the option lists must be filled before saved state is laid over
                        // them. The fields then take the new lists that applySavedFilter returns.
                        addLeftFilter();
                        responseData = filterResponse;
                        setFilterData(userFilterValues, responseData.getData().getUser(), "Assign To");
                        setFilterData(subjectFilterValues, responseData.getData().getSubject(), "Subject");
                        setFilterData(moduleFilterValues, responseData.getData().getModule(), "Related Module");
                        setFilterData(timeFilterValues, responseData.getData().getTime(), "Time");

                        timeFilterValues = applySavedFilter(timeFilterValues, PreferenceUtils.getMyTasksTimeFilters(), "time");
                        subjectFilterValues = applySavedFilter(subjectFilterValues, PreferenceUtils.getMyTasksSubjectFilters(), "subject");
                        userFilterValues = applySavedFilter(userFilterValues, PreferenceUtils.getMyTasksUserFilters(), "user");
                        moduleFilterValues = applySavedFilter(moduleFilterValues, PreferenceUtils.getMyTasksModuleFilters(), "module");
                        // Shows the first category, Assign To, without clearing anything.
                        filterClicked(0, false, false);

                    } else {
                        // Falls back to the generic network message when the body is missing or
                        // carries no message.
                        String errMsg = getString(R.string.error_network_request);
                        if (filterResponse != null && !TextUtils.isEmpty(filterResponse.getMessage())) {
                            errMsg = filterResponse.getMessage();
                        }
                        showToast(errMsg);
                    }
                    hideProgress();
                }
            }
        });
    }

    /**
     * Handles the two clear buttons by view id; plain clear resets only the category being shown.
     */
    public void onClick(View view) {
        if (responseData == null) return; // the options failed to load
        if (view.getId() == R.id.tv_dashboard_filter_clear) {
            filterClicked(selectedPosition, true, false);
        } else if (view.getId() == R.id.tv_dashboard_filter_clear_all) {
            // Clear-all first empties the option lists, because setFilterData appends. It then
            // rebuilds them from the kept response without saved state and recreates the left list
            // before redrawing the same category with everything reset.
            timeFilterValues.clear();
            userFilterValues.clear();
            subjectFilterValues.clear();
            moduleFilterValues.clear();
            setFilterData(userFilterValues, responseData.getData().getUser(), "Assign To");
            setFilterData(subjectFilterValues, responseData.getData().getSubject(), "Subject");
            setFilterData(moduleFilterValues, responseData.getData().getModule(), "Related Module");
            setFilterData(timeFilterValues, responseData.getData().getTime(), "Time");

            addLeftFilter();
            filterAdapter.notifyDataSetChanged();

            filterClicked(selectedPosition, true, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_filter);
        ButterKnife.bind(this);
        setToolbar(R.id.toolbar, true, true);
        // Progress stays visible until the filter request completes or fails.
        showProgress();
        init();
        getMyTasksFilter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Apply saves and closes only once options have loaded; before that, and for every other
        // item, the base class handles the click.
        if (item.getItemId() == R.id.menu_filter_apply && responseData != null) {
            handleApplyClicked(timeFilterValues, subjectFilterValues, userFilterValues, moduleFilterValues);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
