/*
 * Builds a filter screen for one of four record modules (lead, contact, account or opportunity),
 * chosen by an int intent extra that defaults to lead. On create it posts a pre-search request for
 * that module, flattens the returned map of field lists into one list, keeps a clone of it as the
 * reset baseline, overlays any filter JSON saved in preferences for the module, and shows the
 * fields in a name list. Tapping a name rebuilds the single content pane with an editor chosen by
 * the field's data type, and each editor writes straight back into the shared ValueModel: its
 * dirty flag, its text value or its option check states. Apply takes the fields the list adapter
 * reports as dirty, turns them into a module-specific request, saves or clears the JSON, posts the
 * request on the EventBus and closes the screen. The country pickers and state pickers share one
 * selected-country id, which decides whether a state list can load at all.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.CountryTable;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.database.StateTable;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.adapter.FilterAdapter;
import com.beldalix.salezshark.features.shared.adapter.PickListAdapter;
import com.beldalix.salezshark.features.shared.dialog.DatePickerDialog;
import com.beldalix.salezshark.features.shared.dialog.TimePickerDialog;
import com.beldalix.salezshark.features.shared.events.FilterAppliedEvent;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;
import com.beldalix.salezshark.network.BaseRequest;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.account.AccountRequest;
import com.beldalix.salezshark.network.request.contact.ContactRequest;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.request.opportunity.OpportunityRequest;
import com.beldalix.salezshark.network.request.shared.PreSearchFilterRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Extends the app's base activity, whose toolbar, progress, toast, keyboard and clear-top
 * navigation helpers are used throughout this screen.
 */
public class FilterActivity extends BaseActivity {


    private static final String TAG = "FilterActivity";
    /**
     * Intent extra key holding one of the module constants below; when the extras or the key are
     * absent, the screen treats the module as LEAD.
     */
    public static final String BUNDLE_EXTRA_FILTER_TYPE = "filterType";

    // Constants
    public static final int LEAD        = 0;
    /**
     * Module constants, starting with LEAD at 0. They select the module name sent to the server,
     * the request class built on apply and the preferences slot for saved filters. Any other value
     * falls back to lead handling in every switch.
     */
    public static final int CONTACT     = 1;
    public static final int ACCOUNT     = 2;
    public static final int OPPORTUNITY = 3;

    // Views
    @BindView (R.id.ll_filter_content) LinearLayout contentLinearLayout;
    /**
     * Adapter for the field-name list. It holds the working ValueModel list that every editor
     * mutates, and its getDirty() result is what apply sends and saves.
     */
    private FilterAdapter filterAdapter;

    // Variables
    private int                  selectedPosition;
    /**
     * Clone of the fields exactly as fetched, taken before saved filters are overlaid. Clear all
     * hands the adapter a further clone of it, so the edits made later are not written into this
     * baseline. It stays null until a fetch succeeds.
     */
    private ArrayList<ValueModel> originalFields;

    /**
     * Id of the country option last chosen, either restored from a saved country filter or set
     * when a country row is tapped. -1 means none, and a state picker then shows an error layout
     * instead of options. One value is shared by all four country and state pairs.
     */
    private int countrySelected = -1;
    /**
     * Module constant read from the intent in onCreate and used by every module switch below.
     */
    private int type;

    /**
     * Clear resets only the field now on screen. Clear all first replaces the adapter's whole list
     * with a clone of the fetched baseline, dropping saved overlays and edits, then resets the
     * field on screen. Each path rebuilds the pane through filterClicked with clearAll true.
     */
    @OnClick ({R.id.tv_filter_clear, R.id.tv_filter_clear_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_filter_clear:
                filterClicked(selectedPosition, true);
                break;

            case R.id.tv_filter_clear_all:
                // Restores the list to the server's values, before any saved filter was applied.
                updateFilterList(CommonUtils.cloneValueModel(originalFields));
                filterClicked(selectedPosition, true);
                break;
        }

        filterClicked(selectedPosition, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        setToolbar(R.id.toolbar, true, true);

        // Both a missing extras bundle and a missing key fall back to LEAD; getInt would also
        // return LEAD if the stored value could not be read as an int.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(BUNDLE_EXTRA_FILTER_TYPE)) {

            this.type  = getIntent().getExtras().getInt(BUNDLE_EXTRA_FILTER_TYPE, LEAD);
        } else {
            this.type = LEAD;
        }

        // init must run before fetchFilter so that filterAdapter exists when the asynchronous
        // response callback fills and selects it.
        init();
        fetchFilter();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Apply sends only the fields the adapter reports dirty; when that list is empty the saved
        // filter for this module is cleared instead of saved.
        if (item.getItemId() == R.id.menu_filter_apply) {
            handleApplyClicked(filterAdapter.getDirty());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * intialize elements of view
     */
    private void init() {
        // Sets up the vertical field-name list. A tap on a name calls filterClicked with clearAll
        // false, so the field's current values are shown rather than reset.
        RecyclerView filterRecyclerView = ButterKnife.findById(this, R.id.rv_filter_names);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        filterRecyclerView.addItemDecoration(new DividerItemDecoration(this));

        filterAdapter = new FilterAdapter();
        filterRecyclerView.setAdapter(filterAdapter);
        filterAdapter.setOnFilterClickListener(new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(FilterAdapter adapter, int position) {
                filterClicked(position, false);
            }
        });
    }


    /**
     * If filter is selected
     *
     * @param position Position of selected filter
     * @param clearAll Whether the selected filter is to be cleared
     */
    private void filterClicked(int position, boolean clearAll) {
        // Guards positions past the end, for example a Clear tap with selectedPosition 0 while the
        // list is still empty and the item count is 0.
        if (position >= filterAdapter.getItemCount()) {
            return;
        }
        // Remembered so Clear and Clear all know which field is on screen, and pushed to the
        // adapter so it can highlight that row.
        selectedPosition = position;
        filterAdapter.setSelectedPosition(selectedPosition);
        filterAdapter.notifyDataSetChanged();

        // The content pane holds exactly one editor at a time; the previous one is dropped before
        // the next is built and added.
        contentLinearLayout.removeAllViews();
        ValueModel field = filterAdapter.get(position);
        // A contactSource field is renamed to leadSource on the model itself, so the picker lookup
        // by form field name uses leadSource for it from then on, including in later opens and in
        // saved JSON.
        if (field.getFormFieldName() != null && field.getFormFieldName().equalsIgnoreCase("contactSource")) {
            field.setFormFieldName("leadSource");
        }
        // The editor is built from the model before the reset below runs, so the reset has to
        // clear both the model and the widgets of the freshly built view.
        View filterView = getView(field);
        hideKeyboard(getCurrentFocus());

        // Clearing resets the model's dirty, selected and value first, then the editor's widgets
        // according to the data type.
        if (clearAll) {
            field.setDirty(false);
            field.setSelected(false);
            field.setDefaultValue(null);

            if (field.getFieldDataType() != null) {
                RecyclerView recyclerView;
                PickListAdapter adapter;
                PickListModel customTime;

                switch (field.getFieldDataType()) {
                    // Pick lists clear the adapter's selection. A state field whose country is
                    // unset gets the error layout, which has no options list, hence the null check
                    // before using the adapter.
                    case "PickList":
                        // Pick list
                    case "Multi-Picker":
                        // Multi Picker
                        recyclerView = ButterKnife.findById(filterView, R.id.rv_filter_options);
                        if (recyclerView != null) {
                            adapter = (PickListAdapter) recyclerView.getAdapter();
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case "Currency":
                        // Currency
                    case "Percent":
                        // Percentage.
                    case "Decimal":
                        // Decimal
                    case "Integer":
                        // Integer
                    case "Email":
                        // Email
                    case "Phone":
                        // Phone
                    case "Text Area":
                        // Text Area
                    case "Text":
                        // Text
                    default:
                        // Text-like types and any unrecognised type use a bare EditText as the
                        // whole editor. Setting null text runs its watcher, which also sets dirty
                        // false and the value to null.
                        if (filterView instanceof EditText) {
                            ((EditText) filterView).setText(null);
                        }
                        break;

                    case "Time":
                        // Time
                        recyclerView = ButterKnife.findById(filterView, R.id.rv_filter_options);
                        if (recyclerView != null) {
                            adapter = (PickListAdapter) recyclerView.getAdapter();
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case "Date":
                        // Date
                        break;

                    // If the custom range option is the checked one, only its two dates and its
                    // check are cleared and just that row is refreshed; otherwise the whole
                    // selection is cleared and the list redrawn.
                    case "CustomTime":
                        // Custom Time
                        recyclerView = ButterKnife.findById(filterView, R.id.rv_filter_options);
                        if (recyclerView != null) {
                            adapter = (PickListAdapter) recyclerView.getAdapter();
                            customTime = adapter.getCustomTime();
                            if (customTime != null && customTime.isChecked()) {
                                customTime.setValueOne(null);
                                customTime.setValueTwo(null);
                                customTime.setChecked(false);
                                adapter.notifyItemChanged(adapter.getCustomTimePosition());
                            } else {
                                adapter.clearSelection();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    case "Checkbox":
                        // Checkbox
                        ((CheckBox) ButterKnife.findById(filterView, R.id.cb_cpa)).setChecked(false);
                        break;
                }
            }
        }

        // Added after any reset so the pane shows the editor in its final state.
        contentLinearLayout.addView(filterView);
    }

    /**
     * fetch all filters
     */
    private void fetchFilter() {
        // Progress stays up until the response is handled, the token refresh finishes or the call
        // fails; each of those paths calls hideProgress.
        showProgress();
        PreSearchFilterRequest filterRequest = new PreSearchFilterRequest();
        filterRequest.setModuleType(getModuleType());
        filterRequest.setUserId(PreferenceUtils.getUserId());

        SharedWebServices services = RequestController.createService(SharedWebServices.class);
        services.fetchFilter(filterRequest).enqueue(new Callback<FetchFilterResponse>() {
            @Override
            public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
                // When refreshToken returns true it has taken over the response and the listener
                // handles the outcome: a null or failed refresh sends the user to sign-in with the
                // back stack cleared, a successful one starts fetchFilter again from scratch. Only
                // when it returns false is the body handled here.
                if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        } else {
                            fetchFilter();
                        }
                    }
                })) {
                    String error;
                    FetchFilterResponse filterResponse = response.body();
                    // Order matters: the baseline is cloned before saved filters are overlaid, so
                    // Clear all returns to the server's values rather than to the saved ones.
                    if (filterResponse != null && filterResponse.isSuccess()) {
                        ArrayList<ValueModel> fields = mergeAllDataToSingle(filterResponse.getData());
                        originalFields = CommonUtils.cloneValueModel(fields);
                        fields = applySavedFilter(fields);
                        updateFilterList(fields);

                        // Opens the first field so the pane is not empty; an empty field list
                        // leaves the pane blank.
                        if(fields.size() > 0)  {
                            filterClicked(0, false);
                        }
                    } else {
                        // Prefers the server's message and falls back to the generic network error
                        // when the body is null or its message is empty.
                        error = filterResponse != null && !TextUtils.isEmpty(filterResponse.getMessage()) ? filterResponse.getMessage() : getString(R.string.error_network_request);
                        showToast(error);
                    }

                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
                // Transport failures get the same generic network error; the field list is left as
                // it was.
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }


    /**
     * Apply the saved filters to the filters
     *
     * @param fields Fields which are filters
     * @return Fields
     */
    private ArrayList<ValueModel> applySavedFilter(ArrayList<ValueModel> fields) {

        // Reads the saved list once, then overlays it on each fetched field in order; the result
        // keeps the fetched order and count, and fields with no saved entry pass through as
        // fetched.
        ArrayList<ValueModel> result = new ArrayList<>();
        ArrayList<ValueModel> savedFilters = getSavedFilters();

        for(ValueModel field : fields){

            // checkIfFilterApplied returns the same instance it was given, mutated in place.
            field = checkIfFilterApplied(field, savedFilters);

            result.add(field);
        }

        return result;
    }

    /**
     * Copies the saved filter values onto the field, if a saved filter exists for it
     * @param field Filter field
     * @param savedFilters Saved filters
     * @return The field
     */
    private ValueModel checkIfFilterApplied(ValueModel field, ArrayList<ValueModel> savedFilters){

        // Matches a saved entry to the field by crmFieldId compared with ==; the first saved entry
        // with that id wins and the loop stops. Example: a saved entry with id 12, dirty true and
        // value "abc" makes fetched field 12 dirty with value "abc" and copies its selected flag.
        for( ValueModel filter : savedFilters){
            if(filter.getCrmFieldId() == field.getCrmFieldId()){
                field.setDirty(filter.isDirty());
                field.setDefaultValue(filter.getDefaultValue());
                field.setSelected(filter.isSelected());

                // Saved options replace the fetched option list wholesale, so their checked flags
                // come back with them; a null saved list keeps the fetched options.
                if( filter.getValues() != null){
                    field.setValues(filter.getValues());

                    // For a country field, the id of the first checked saved option seeds
                    // countrySelected so the matching state picker can load on its first open. If
                    // several country fields are saved with a selection, the last one processed
                    // wins.
                    if(isCountryField(filter)){
                        for( PickListModel option : filter.getValues()){
                            if(option.isChecked()){
                                countrySelected = option.getId();
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }


        return field;
    }

    /**
     * Merge all the Map lists to single list
     *
     * @param fields Field value Map
     * @return merged values list
     */
    private ArrayList<ValueModel> mergeAllDataToSingle(Map<String, ArrayList<ValueModel>> fields) {
        // Concatenates every list in the map into one, in the order the map's values() iterates,
        // skipping null lists. Example: two lists of 3 and 2 fields give 5 fields, the first
        // list's 3 first.
        ArrayList<ValueModel> mergedValues = new ArrayList<>();

        ArrayList<ValueModel> temp;
        for (int i = 0; i < fields.size(); i++) {
            // A fresh values() array is taken on each pass and indexed by i, so every value is
            // visited once.
            temp = (ArrayList<ValueModel>) fields.values().toArray()[i];
            if (temp != null) {
                mergedValues.addAll(temp);
            }
        }

        return mergedValues;
    }


    /**
     * Gets the view for the respective field
     *
     * @param field Data Model
     * @return View for the datModel
     */
    private View getView(ValueModel field) {
        // Chooses the editor by exact, case-sensitive data type text. PickList, Time and
        // CustomTime get a single-select option list, Multi-Picker a multi-select one, Checkbox
        // and Date their own layouts, and anything unrecognised a text box.
        switch (field.getFieldDataType()) {
            case "Checkbox":
                // Checkbox
                return getCheckBox(field);

            case "PickList":
                // Pick list
                return getRecyclerView(field, false);

            case "Time":
                // Time
                return getRecyclerView(field, false);

            case "CustomTime":
                // Custom time
                return getRecyclerView(field, false);

            case "Multi-Picker":
                // Multi Picker
                return getRecyclerView(field, true);

            case "Date":
                // Date
                return getDatePicker(field);

            default:    // Text, numeric, email and phone fields
                return getEditText(field);
        }
    }


    /**
     * Gets the Checkbox view for the respective field
     *
     * @param field Data Model
     * @return Checkbox for the dataModel
     */
    private View getCheckBox(final ValueModel field) {
        // Inflated with the content pane as parent for layout params but not attached;
        // filterClicked attaches it.
        View checkBoxView = LayoutInflater.from(this).inflate(R.layout.layout_filter_checkbox, contentLinearLayout, false);
        ((TextView) ButterKnife.findById(checkBoxView, R.id.tv_cpa_name)).setText(field.getFieldName());

        final CheckBox checkBox = ButterKnife.findById(checkBoxView, R.id.cb_cpa);
        // The box starts from the model's selected flag, and every later toggle sets selected and
        // dirty to the same value, so an unchecked box counts as not dirty.
        checkBox.setChecked(field.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                field.setSelected(isChecked);
                field.setDirty(isChecked);
            }
        });

        return checkBoxView;
    }


    /**
     * Gets the Recycler View for the respective field
     *
     * @param field Data Model
     * @return Recycler View for the dataModel
     */
    private View getRecyclerView(final ValueModel field, boolean isMultiSelect) {

        // Inflated detached like the other editors; filterClicked looks up this same options list
        // id when it clears a pick list.
        View recyclerLayout = LayoutInflater.from(this).inflate(R.layout.layout_filter_recycler_view, contentLinearLayout, false);
        RecyclerView optionsRecycler = ButterKnife.findById(recyclerLayout, R.id.rv_filter_options);
        optionsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        optionsRecycler.addItemDecoration(new DividerItemDecoration(this));

        final PickListAdapter adapter;
        // Options come from one of three sources: the field's own non-empty values (from the
        // server or a saved filter), a generated time list, or a local table loaded
        // asynchronously.
        if (field.getValues() != null && field.getValues().size() > 0) {

            // A null or empty form name becomes an empty string so the comparisons below cannot
            // throw.
            String formFieldName = TextUtils.isEmpty(field.getFormFieldName()) ? "" : field.getFormFieldName();


            // Country fields are always single-select, overriding the caller's flag. isMultiSelect
            // is reassigned too so the select-all row is hidden and the search box shown further
            // down.
            if (formFieldName.equalsIgnoreCase("countryId") || formFieldName.equalsIgnoreCase("mailingCountry")
                    || formFieldName.equalsIgnoreCase("billingCountry") || formFieldName.equalsIgnoreCase("shippingCountry")) {
                adapter = new PickListAdapter(this, field.getValues());
                adapter.setMultiSelect(false);
                isMultiSelect = false;
            } else {
                adapter = new PickListAdapter(this, field.getValues());
                adapter.setMultiSelect(isMultiSelect);
                // The time flag is set only for data type Time, compared case-insensitively;
                // PickList and Multi-Picker keep it off.
                adapter.setTimeField(!TextUtils.isEmpty(field.getFieldDataType()) && field.getFieldDataType().equalsIgnoreCase("Time"));
            }
        } else {


            // Generated lists are stored on the field, so later opens, apply and saved JSON all
            // see the same option objects with their checked state.
            if (field.getFieldDataType().equalsIgnoreCase("Time")) {
                ArrayList<PickListModel> times = getTimeData();
                adapter = new PickListAdapter(this, times);
                adapter.setMultiSelect(isMultiSelect);
                adapter.setTimeField(true);

                field.setValues(times);
            } else if (field.getFieldDataType().equalsIgnoreCase("CustomTime")) {
                ArrayList<PickListModel> times = getCustomTimeData();
                adapter = new PickListAdapter(this, times);
                adapter.setMultiSelect(isMultiSelect);
                field.setValues(times);
            } else {
                // Country options come from CountryTable and are delivered on the main thread. The
                // view is returned before they arrive, so the list shows empty until the callback
                // fills both the adapter and the field.
                if (isCountryField(field)) {
                    adapter = new PickListAdapter(this);
                    CountryTable.getCountryData(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ArrayList<PickListModel>>() {
                                @Override
                                public void call(ArrayList<PickListModel> pickData) {
                                    // A first option whose text equals the label_select resource
                                    // is removed before the list reaches the adapter and the
                                    // model, so it cannot be picked.
                                    if (pickData != null && pickData.size() > 0 && pickData.get(0).getValue().equalsIgnoreCase(getString(R.string.label_select))) {
                                        pickData.remove(0);
                                    }
                                    adapter.replaceAll(pickData);
                                    adapter.notifyDataSetChanged();
                                    field.setValues(pickData);
                                }
                            });

                    // Country lists take the single-select path, which shows the search box below.
                    isMultiSelect = false;
                } else if (!TextUtils.isEmpty(field.getFormFieldName()) && (field.getFormFieldName().equalsIgnoreCase("state")
                        || field.getFormFieldName().equalsIgnoreCase("mailingState") || field.getFormFieldName().equalsIgnoreCase("billingState")
                        || field.getFormFieldName().equalsIgnoreCase("shippingState"))) {
                    // State fields are multi-select whatever their data type and need a selected
                    // country to load from StateTable.
                    adapter = new PickListAdapter(this);
                    adapter.setMultiSelect(true);
                    if (countrySelected > -1) {
                        StateTable.getStateData(this, countrySelected)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ArrayList<PickListModel>>() {
                                    @Override
                                    public void call(ArrayList<PickListModel> pickData) {
                                        adapter.replaceAll(pickData);
                                        adapter.notifyDataSetChanged();
                                        field.setValues(pickData);
                                    }
                                });
                    } else {
                        // With countrySelected at -1 an error layout is returned early; no adapter
                        // or listener is set up, and no options list exists in that view.
                        return LayoutInflater.from(this).inflate(R.layout.layout_filter_error_state, contentLinearLayout, false);
                    }
                } else if (field.getFormFieldName() == null) {
                    // With no form name there is no table to query, so the list stays empty.
                    adapter = new PickListAdapter(this);
                    adapter.setMultiSelect(isMultiSelect);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new PickListAdapter(this);
                    adapter.setMultiSelect(isMultiSelect);
                    // Every other pick list loads from MasterTable, keyed by the form field name,
                    // and is delivered on the main thread.
                    MasterTable.getPickerData(this, field.getFormFieldName())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ArrayList<PickListModel>>() {
                                @Override
                                public void call(ArrayList<PickListModel> pickData) {

                                    // For leadStatus, two statuses are dropped by exact text match
                                    // before display, so they can be neither shown nor selected.
                                    if (!TextUtils.isEmpty(field.getFormFieldName()) && field.getFormFieldName().equalsIgnoreCase("leadStatus")) {

                                        List<String> stringFilter = new ArrayList<>();
                                        stringFilter.add("Un Approved");
                                        stringFilter.add("Qualified Lead");
                                        pickData = remove(pickData, stringFilter);
                                    }
                                    adapter.replaceAll(pickData);
                                    adapter.notifyDataSetChanged();
                                    field.setValues(pickData);
                                }
                            });
                }
            }
        }

        // Every tap sets the field's dirty flag to the tapped option's new state. Example:
        // unchecking one of two checked options sets dirty false even though the other stays
        // checked.
        adapter.setOnPickerClickListener(new PickListAdapter.OnPickListClickListener() {
            @Override
            public void onClick(PickListAdapter adapter, int position, boolean isSelected) {
                String formFieldName = TextUtils.isEmpty(field.getFormFieldName()) ? "" : field.getFormFieldName();

                field.setDirty(isSelected);
                // Picking a country records its id and gives the paired state field an empty
                // option list, so the next open of that state picker reloads from StateTable for
                // the new country. Pairs: countryId with state, mailingCountry with mailingState,
                // billingCountry with billingState, shippingCountry with shippingState.
                if (formFieldName.equalsIgnoreCase("countryId")) {
                    PickListModel model = adapter.get(position);
                    countrySelected = model.getId();

                    // lookUpField yields an index into the field list, or -1 when this module has
                    // no such field, in which case nothing is reset.
                    int fieldIndex = filterAdapter.lookUpField("state");
                    if (fieldIndex > -1) {
                        ValueModel stateModel = filterAdapter.get(fieldIndex);
                        ArrayList<PickListModel> values = new ArrayList<>();
                        stateModel.setValues(values);
                    }
                } else if (formFieldName.equalsIgnoreCase("mailingCountry")) {
                    PickListModel model = adapter.get(position);
                    countrySelected = model.getId();

                    int fieldIndex = filterAdapter.lookUpField("mailingState");
                    if (fieldIndex > -1) {
                        ValueModel stateModel = filterAdapter.get(fieldIndex);
                        ArrayList<PickListModel> values = new ArrayList<>();
                        stateModel.setValues(values);
                    }
                } else if (formFieldName.equalsIgnoreCase("billingCountry")) {
                    PickListModel model = adapter.get(position);
                    countrySelected = model.getId();

                    int fieldIndex = filterAdapter.lookUpField("billingState");
                    if (fieldIndex > -1) {
                        ValueModel stateModel = filterAdapter.get(fieldIndex);
                        ArrayList<PickListModel> values = new ArrayList<>();
                        stateModel.setValues(values);
                    }
                } else if (formFieldName.equalsIgnoreCase("shippingCountry")) {
                    PickListModel model = adapter.get(position);
                    countrySelected = model.getId();

                    int fieldIndex = filterAdapter.lookUpField("shippingState");
                    if (fieldIndex > -1) {
                        ValueModel stateModel = filterAdapter.get(fieldIndex);
                        ArrayList<PickListModel> values = new ArrayList<>();
                        stateModel.setValues(values);
                    }
                }

                // Redraws only the tapped row.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void startDateClicked(PickListAdapter adapter, int position) {
                // Picking a start date does not mark the field dirty; only a valid end date does,
                // in endDateClick.
                startDateClick(adapter, position);
            }

            @Override
            public void endDateClicked(PickListAdapter adapter, int position) {
                endDateClick(field, adapter, position);
            }

            @Override
            public void onTimeClicked(PickListAdapter adapter, int position) {
                timeClick(field, adapter, position);
            }
        });
        optionsRecycler.setAdapter(adapter);

        final LinearLayout checkboxLinearLayout = ButterKnife.findById(recyclerLayout, R.id.ll_checkbox);
        EditText keySearchEditText = ButterKnife.findById(recyclerLayout, R.id.et_search);

        // Multi-select lists show a select-all row and hide the search box; single-select lists
        // show the search box and hide the select-all row.
        if (isMultiSelect) {
            final CheckBox checkBox = ButterKnife.findById(recyclerLayout, R.id.cb_filter);
            checkBox.setChecked(false);

            // The select-all box starts checked only when every option is selected; an empty or
            // null list leaves it unchecked. Both calls run before its listener is attached, so
            // they do not change the model.
            if (field.getValues() != null && field.getValues().size() > 0 && adapter.getSelection().size() == field.getValues().size()) {
                checkBox.setChecked(true);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking selects every option and marks the field dirty; unchecking clears
                    // the selection and the dirty flag.
                    if (isChecked) {
                        field.setDirty(true);
                        adapter.selectedAll();
                    } else {
                        field.setDirty(false);
                        adapter.clearSelection();
                    }

                    adapter.notifyDataSetChanged();
                }
            });

            // Tapping anywhere on the row flips the box, which in turn runs the listener above.
            checkboxLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            checkboxLinearLayout.setVisibility(View.VISIBLE);
            keySearchEditText.setVisibility(View.GONE);
        } else {
            keySearchEditText.setHint(R.string.label_search);
            keySearchEditText.setVisibility(View.VISIBLE);
            keySearchEditText.addTextChangedListener(new SalezSharkTextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each text change passes the whole current text to the adapter to narrow the
                    // visible options.
                    adapter.startFilter(charSequence.toString());
                }
            });

            checkboxLinearLayout.setVisibility(View.GONE);
        }

        return recyclerLayout;
    }


    /**
     * Gets the View for the respective field
     *
     * @param field Data Model
     * @return View for the respective dataModel
     */
    private View getEditText(final ValueModel field) {
        // The layout's root is itself an EditText, which filterClicked relies on when it clears
        // text fields.
        EditText editText = (EditText) LayoutInflater.from(this).inflate(R.layout.layout_filter_edit_text, contentLinearLayout, false);
        // Input type and a length cap follow the data type; AppUtils.setMaxLength receives the
        // field's own length and a per-type number: 16 for currency, decimal and phone, 9 for
        // percent and integer, 80 for email and text, 256 for text area.
        switch (field.getFieldDataType()) {
            case "Currency":
                // Currency
            case "Decimal":
                // Decimal
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                AppUtils.setMaxLength(editText, field.getFieldLength(), 16);
                break;

            case "Percent":
                // Numeric
            case "Integer":
                // Numeric
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                AppUtils.setMaxLength(editText, field.getFieldLength(), 9);
                break;

            case "Email":
                // Email
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                AppUtils.setMaxLength(editText, field.getFieldLength(), 80);
                break;

            case "Phone":
                // Phone
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                AppUtils.setMaxLength(editText, field.getFieldLength(), 16);
                break;

            case "Text Area":
                // Long Text
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                AppUtils.setMaxLength(editText, field.getFieldLength(), 256);
                // A multi-line box needs single-line mode turned off as well as the multi-line
                // input flag.
                editText.setSingleLine(false);
                break;

            case "Text":
                // Text
            default:
                // Text by default
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                AppUtils.setMaxLength(editText, field.getFieldLength(), 80);
                break;
        }

        editText.setHint(field.getFieldName());
        // A stored value is shown only when the field is also dirty; otherwise any stale value on
        // the model is cleared so the model matches the empty box.
        if (field.isDirty() && !TextUtils.isEmpty(field.getDefaultValue())) {
            editText.setText(field.getDefaultValue());
        } else {
            field.setDefaultValue(null);
        }

        // The watcher is added after the initial text is set, so restoring a value does not run
        // it. Later edits keep dirty true exactly while the text is non-empty, with the value set
        // to the full text.
        editText.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    field.setDirty(true);
                    field.setDefaultValue(s.toString());
                } else {
                    field.setDirty(false);
                    field.setDefaultValue(null);
                }
            }
        });

        return editText;
    }


    /**
     * Gets the Date Picker for the respective field
     *
     * @param field Data Model
     * @return Date Picker View for the dataModel
     */
    private View getDatePicker(final ValueModel field) {
        View datePickerView = LayoutInflater.from(this).inflate(R.layout.layout_filter_date, contentLinearLayout, false);

        ImageView calendarImageView = ButterKnife.findById(datePickerView, R.id.iv_filter_calendar);

        final TextView textView = ButterKnife.findById(datePickerView, R.id.tv_filter_date);
        // Shows the stored date text, or the date hint when none is stored.
        textView.setText(TextUtils.isEmpty(field.getDefaultValue()) ? getString(R.string.hint_date) : field.getDefaultValue());
        calendarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored dd/MM/yyyy text is turned into the dd-MM-yyyy HH:mm:ss Z form the
                // dialog takes as its initial date; null is passed when no date is stored.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(TextUtils.isEmpty(field.getDefaultValue()) ? null : DateUtils.formatDate(field.getDefaultValue(), "dd/MM/yyyy", "dd-MM-yyyy HH:mm:ss Z"), DatePickerDialog.NORMAL);
                datePickerDialog.setDateListener(new DatePickerDialog.onDateListener() {
                    @Override
                    public void setDate(Calendar calendar) {
                        // A picked date is stored as dd/MM/yyyy text, the same form apply sends
                        // and the dialog reads back when reopened; cancelling changes nothing.
                        String dateText = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                        textView.setText(dateText);
                        field.setDefaultValue(dateText);
                        field.setDirty(true);
                    }

                    @Override
                    public void setCancel() {

                    }
                });

                datePickerDialog.show(getSupportFragmentManager(), DatePickerDialog.class.getSimpleName());
            }
        });

        return datePickerView;
    }


    /**
     * Get the Picker selection fields
     *
     * @param values Picker options
     * @return Checked options
     */
    public ArrayList<PickListModel> getPickerSelection(ArrayList<PickListModel> values) {
        // Returns the checked options in list order, or an empty list when none are checked.
        ArrayList<PickListModel> checkedOptions = new ArrayList<>();

        for (PickListModel model : values) {
            if (model.isChecked()) {
                checkedOptions.add(model);
            }
        }

        return checkedOptions;
    }

    /**
     * Handles the apply button click
     */
    private void handleApplyClicked(ArrayList<ValueModel> fields) {
        // Saving happens before the request is built, from the same dirty list; an empty list
        // clears this module's saved filter instead.
        saveOrClearFilter(fields.size() > 0, fields);
        // params is given to the module's param object first and is filled by the loop below.
        HashMap<String, Object> params = new HashMap<>();
        BaseRequest request;
        // Each module gets its own request class carrying the signed-in user id; an unknown type
        // is built as a lead request, matching getModuleType and setUpTime.
        switch (type) {
            case CONTACT:
                request = new ContactRequest();
                ((ContactRequest) request).setUserId(PreferenceUtils.getUserId());
                ((ContactRequest) request).setContactParam(new ContactRequest.ContactParams(params));
                break;

            case LEAD:
                request = new LeadRequest();
                ((LeadRequest) request).setUserId(PreferenceUtils.getUserId());
                ((LeadRequest) request).setLeadParam(new LeadRequest.LeadParam(params));
                break;

            case ACCOUNT:
                request = new AccountRequest();
                ((AccountRequest) request).setUserId(PreferenceUtils.getUserId());
                ((AccountRequest) request).setAccountParam(new AccountRequest.AccountParam(params));
                break;

            case OPPORTUNITY:
                request = new OpportunityRequest();
                ((OpportunityRequest) request).setUserId(PreferenceUtils.getUserId());
                ((OpportunityRequest) request).setOpportunityParams(new OpportunityRequest.OpportunityParams(params));
                break;

            default:
                request = new LeadRequest();
                ((LeadRequest) request).setUserId(PreferenceUtils.getUserId());
                ((LeadRequest) request).setLeadParam(new LeadRequest.LeadParam(params));
                break;
        }
        // Param keys are the crmFieldId as text; the value's form depends on the data type.
        for (ValueModel field : fields) {
            ArrayList<PickListModel> values;
            switch (field.getFieldDataType()) {
                // A checkbox sends Y or N from the selected flag.
                case "Checkbox":
                    // Checkbox for CPA
                    params.put(String.valueOf(field.getCrmFieldId()), field.isSelected() ? "Y" : "N");
                    break;

                case "PickList":
                    // PickList

                case "Multi-Picker":
                    // Multi-Picker
                    values = getPickerSelection(field.getValues());
                    // Pick lists send an int array of the checked option ids in list order;
                    // checked ids 4 and 9 give {4, 9}. No entry is added when nothing is checked.
                    int[] selection = new int[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        selection[i] = values.get(i).getId();
                    }

                    if (selection.length > 0) {
                        params.put(String.valueOf(field.getCrmFieldId()), selection);
                    }
                    break;

                case "CustomTime":
                    // CustomTime sets the request's start and end dates from the first checked
                    // option, through setUpTime, instead of adding a param entry.
                    values = getPickerSelection(field.getValues());

                    if (values.size() > 0) {
                        setUpTime(request, values.get(0));
                    }
                    break;
                case "Time":
                    // Time sends the first checked option: the picked time text for the custom
                    // option, otherwise the option's own label text.
                    values = getPickerSelection(field.getValues());
                    if (values.size() > 0) {
                        if (values.get(0).isCustom()) {
                            params.put(String.valueOf(field.getCrmFieldId()), values.get(0).getValueOne());
                        } else {
                            params.put(String.valueOf(field.getCrmFieldId()), values.get(0).getValue());
                        }
                    }
                    break;

                case "Currency":
                    // Currency
                case "Percent":
                    // Percent
                case "Integer":
                    // Numeric
                case "Email":
                    // Email
                case "Phone":
                    // Phone
                case "Text Area":
                    // Long Text
                case "Text":
                    // Text
                default:
                    // Text-like and unrecognised types send the stored text, which can be null.
                    params.put(String.valueOf(field.getCrmFieldId()), field.getDefaultValue());
                    break;
            }
        }

        // Subscribers receive the built request, and the screen closes right after posting it.
        EventBus.getDefault().post(new FilterAppliedEvent(request));
        finish();
    }


    /**
     * Save or clear the filter by module type
     *
     * @param save   Filter to be saved or not
     * @param fields Filter fields to save
     */
    private void saveOrClearFilter(boolean save, ArrayList<ValueModel> fields) {
        if (save) {
            // The whole dirty field list is serialised with Gson, option lists and checked flags
            // included, into the module's preferences slot; getSavedFilters reads the same slot
            // back.
            String json = new Gson().toJson(fields);

            switch (type) {
                case CONTACT:
                    PreferenceUtils.saveContactFilters(json);
                    break;

                case LEAD:
                    PreferenceUtils.saveLeadFilters(json);
                    break;

                case ACCOUNT:
                    PreferenceUtils.saveAccountFilters(json);
                    break;

                case OPPORTUNITY:
                    PreferenceUtils.saveOpportunityFilters(json);
                    break;

                default:
                    PreferenceUtils.saveLeadFilters(json);
                    break;
            }

        } else {
            // With nothing to save, the module's slot is cleared so the next open starts from the
            // server's values.
            switch (type) {
                case CONTACT:
                    PreferenceUtils.clearContactFilters();
                    break;

                case LEAD:
                    PreferenceUtils.clearLeadFilters();
                    break;

                case ACCOUNT:
                    PreferenceUtils.clearAccountFilters();
                    break;

                case OPPORTUNITY:
                    PreferenceUtils.clearOpportunityFilters();
                    break;

                default:
                    PreferenceUtils.clearLeadFilters();
                    break;
            }
        }
    }


    /**
     * get Saved filters for Lead, Opportunity, Account and Contact
     *
     * @return Saved filter fields
     */
    private ArrayList<ValueModel> getSavedFilters() {

        String filters;
        // Same type-to-slot mapping as saveOrClearFilter, with lead as the default.
        switch (type) {
            case CONTACT:
                filters = PreferenceUtils.getContactFilters();
                break;

            case LEAD:
                filters = PreferenceUtils.getLeadFilters();
                break;

            case ACCOUNT:
                filters = PreferenceUtils.getAccountFilters();
                break;

            case OPPORTUNITY:
                filters = PreferenceUtils.getOpportunityFilters();
                break;

            default:
                filters = PreferenceUtils.getLeadFilters();
                break;
        }

        ArrayList<ValueModel> values;
        // Null or empty JSON yields an empty list, so applySavedFilter leaves every field as
        // fetched.
        if (!TextUtils.isEmpty(filters)) {
            List<ValueModel> filterModels = AppUtils.getList(ValueModel[].class, filters);
            // Copied into an ArrayList because AppUtils.getList returns a List.
            values = new ArrayList<>(filterModels);
        } else {
            values = new ArrayList<>();
        }

        return values;
    }


    /**
     * Picks the start date of a custom time range
     *
     * @param adapter Options adapter
     * @param position Position of the custom time option
     */
    private void startDateClick(final PickListAdapter adapter, final int position) {
        // model is the custom range row: valueOne holds its start date and valueTwo its end date,
        // both as dd/MM/yyyy text.
        final PickListModel model = adapter.get(position);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                TextUtils.isEmpty(model.getValueOne()) ? null :
                        DateUtils.formatDate(model.getValueOne(), "dd/MM/yyyy", "dd-MM-yyyy HH:mm:ss Z"),
                DatePickerDialog.NORMAL);
        datePickerDialog.setDateListener(new DatePickerDialog.onDateListener() {
            @Override
            public void setDate(Calendar calendar) {
                String dateText = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                // A start after an already set end is rejected with a toast and the old start
                // kept; a start on the same day as the end is accepted since after() is strict.
                // With no end set yet, any start is accepted.
                if (!TextUtils.isEmpty(model.getValueTwo()) && DateUtils.formatDate(dateText, "dd/MM/yyyy")
                        .after(DateUtils.formatDate(model.getValueTwo(), "dd/MM/yyyy"))) {
                    showToast(getString(R.string.error_start_date_greater));
                } else {
                    model.setValueOne(dateText);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void setCancel() {

            }
        });

        datePickerDialog.show(getSupportFragmentManager(), "StartDatePicker");
    }


    /**
     * Picks the end date of a custom time range
     * @param field Filter field
     * @param adapter Options adapter
     * @param position Position of the custom time option
     */
    private void endDateClick(final ValueModel field, final PickListAdapter adapter, final int position) {
        final PickListModel model = adapter.get(position);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                TextUtils.isEmpty(model.getValueTwo()) ? null :
                        DateUtils.formatDate(model.getValueTwo(), "dd/MM/yyyy", "dd-MM-yyyy HH:mm:ss Z"),
                DatePickerDialog.NORMAL);
        datePickerDialog.setDateListener(new DatePickerDialog.onDateListener() {
            @Override
            public void setDate(Calendar calendar) {
                String dateText = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                // An end date needs a start first. An end earlier than the start is rejected with
                // a toast, the same day is accepted, and only an accepted end marks the field
                // dirty and redraws the row.
                if (!TextUtils.isEmpty(model.getValueOne())) {
                    if (DateUtils.formatDate(model.getValueOne(), "dd/MM/yyyy").after(DateUtils.formatDate(dateText, "dd/MM/yyyy"))) {
                        showToast(getString(R.string.error_end_date_smaller));
                    } else {
                        model.setValueTwo(dateText);
                        field.setDirty(true);
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    showToast(getString(R.string.error_select_start_date));
                }


            }

            @Override
            public void setCancel() {

            }
        });

        datePickerDialog.show(getSupportFragmentManager(), "EndDatePicker");
    }


    /**
     * Update the Filter List
     *
     * @param fields Fields list
     */
    private void updateFilterList(ArrayList<ValueModel> fields) {
        // Replaces the adapter's whole list and redraws it; the selected position is not changed
        // here.
        filterAdapter.replaceAll(fields);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Gets the respective Module Request for Filter
     *
     * @return Module Request Type
     */
    private String getModuleType() {
        // Module name sent in the pre-search request; an unknown type maps to lead.
        switch (type) {
            case CONTACT:
                return "contact";

            case LEAD:
                return "lead";

            case ACCOUNT:
                return "account";

            case OPPORTUNITY:
                return "opportunity";

            default:
                return "lead";
        }
    }

    /**
     * Gets the Time data
     *
     * @return ModelData
     */
    private ArrayList<PickListModel> getTimeData() {
        // Builds the Time options from the filter_times array, with each id equal to its index.
        // Index 0 is the custom option, whose picked time is kept in valueOne and sent on apply.
        String[] filterTime = getResources().getStringArray(R.array.filter_times);
        ArrayList<PickListModel> values = new ArrayList<>();
        for (int i = 0; i < filterTime.length; i++) {
            PickListModel model = new PickListModel();
            model.setValue(filterTime[i]);
            model.setId(i);
            if (i == 0) {
                model.setCustom(true);
            }
            values.add(model);
        }

        return values;
    }

    /**
     * Returns the custom time values
     *
     * @return Custom Time Values
     */
    private ArrayList<PickListModel> getCustomTimeData() {
        // Builds the CustomTime options with each id equal to its index, and the last entry is the
        // custom range. setUpTime keys on these ids, so the array order must line up with its
        // cases 1 to 9, and the custom range works only when it sits at index 9.
        String[] filterTime = getResources().getStringArray(R.array.filter_custom_times);

        ArrayList<PickListModel> values = new ArrayList<>();
        for (int i = 0; i < filterTime.length; i++) {
            PickListModel model = new PickListModel();
            model.setValue(filterTime[i]);
            model.setId(i);

            if (i == filterTime.length - 1) {
                model.setCustom(true);
            }

            values.add(model);
        }

        return values;
    }


    /**
     * Sets the start and end dates of the request for the selected time option
     *
     * @param request Request to set the dates on
     * @param model Selected time option
     */
    private void setUpTime(BaseRequest request, PickListModel model) {

        // Both dates start null, so id 0 or any id without a case sends a null start and end.
        String startDate = null, endDate = null;
        Calendar calendar;
        switch (model.getId()) {
            // Today: the start and end are both the current day.
            case 1: // Today
                calendar = Calendar.getInstance();
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            // Yesterday: the calendar moves back one day, then both dates take that day.
            case 2: // Yesterday
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            // This Month: the end is today, formatted before the calendar moves, and the start is
            // day 1 of the current month.
            case 3: // This Month
                calendar = Calendar.getInstance();
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            // This Year: the end is today; the day is set to 1 before the month is set to January,
            // so the date stays valid whatever the current day is.
            case 4: // This Year
                calendar = Calendar.getInstance();
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            case 5: // Last 7 days
                calendar = Calendar.getInstance();
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                // The start goes back seven days from today across month and year edges; an end on
                // day-of-year 100 gives a start on day 93.
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            case 6: // Last 30 days
                calendar = Calendar.getInstance();
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                calendar.add(Calendar.DAY_OF_YEAR, -30);
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            // Last Month: one month back, then day 1 for the start and the month's actual maximum
            // for the end. From a 31st into a 30-day month, add clamps to the 30th, set to 1 gives
            // the start and getActualMaximum gives 30 for the end.
            case 7: // Last Month
                calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -1);

                calendar.set(Calendar.DATE, 1);
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            // Last Year: 1 January to 31 December of the previous year; the month is set to
            // December before the maximum day is read, so the end day is 31.
            case 8: // Last Year
                calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -1);

                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DATE, 1);
                startDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");

                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                break;

            // Custom range passes the stored dd/MM/yyyy texts straight through, null if either was
            // never picked.
            case 9: // Custom range
                startDate = model.getValueOne();
                endDate = model.getValueTwo();
                break;
        }

        // Casts by module type, matching how handleApplyClicked built the request; the default
        // branch pairs with its lead default.
        switch (type) {
            case CONTACT:
                ((ContactRequest) request).setStartDate(startDate);
                ((ContactRequest) request).setEndDate(endDate);
                break;

            case LEAD:
                ((LeadRequest) request).setStartDate(startDate);
                ((LeadRequest) request).setEndDate(endDate);
                break;

            case ACCOUNT:
                ((AccountRequest) request).setStartDate(startDate);
                ((AccountRequest) request).setEndDate(endDate);
                break;

            case OPPORTUNITY:
                ((OpportunityRequest) request).setStartDate(startDate);
                ((OpportunityRequest) request).setEndDate(endDate);
                break;

            default:
                ((LeadRequest) request).setStartDate(startDate);
                ((LeadRequest) request).setEndDate(endDate);
                break;
        }
    }


    /**
     * Picks the time for a time field
     *
     * @param field Filter field
     * @param adapter Options adapter
     * @param position Position of the time option
     */
    private void timeClick(final ValueModel field, final PickListAdapter adapter, final int position) {

        // The dialog is given no initial time and a text pattern. The picked time text is written
        // to both the field's value and the option's valueOne, which apply sends for the custom
        // Time option, and marks the field dirty.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(null, "MMM dd, yyyy hh:mm a");
        timePickerDialog.setTimeListener(new TimePickerDialog.OnTimeListener() {
            @Override
            public void setTime(int hour, int minute, String time) {
                field.setDefaultValue(time);
                adapter.get(position).setValueOne(time);

                field.setDirty(true);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void setCancel() {

            }
        });

        timePickerDialog.show(getSupportFragmentManager(), TimePickerDialog.class.getSimpleName());
    }


    /**
     * Checks if the filter is country field
     * @param valueModel CPA
     * @return If field is country field
     */
    private boolean isCountryField(ValueModel valueModel) {
        // Case-insensitive match against the four country form names; a null or empty form name is
        // false.
        return !TextUtils.isEmpty(valueModel.getFormFieldName()) && (valueModel.getFormFieldName().equalsIgnoreCase("countryId")
                || valueModel.getFormFieldName().equalsIgnoreCase("mailingCountry") || valueModel.getFormFieldName().equalsIgnoreCase("billingCountry")
                || valueModel.getFormFieldName().equalsIgnoreCase("shippingCountry"));
    }

    /**
     * Remove the given Element from the list
     * @param values Input list
     * @param removeValues Values to be removed from the list
     * @return Filtered list
     */
    private ArrayList<PickListModel> remove(ArrayList<PickListModel> values, List<String> removeValues){
        // Builds a new list keeping the options whose text is not in removeValues, matched exactly
        // and case-sensitively; the input list is left as it was.
        ArrayList<PickListModel> result = new ArrayList<PickListModel>();
        for( PickListModel model : values){
            if(!removeValues.contains(model.getValue())){
                result.add(model);
            }
        }

        return result;
    }
}
