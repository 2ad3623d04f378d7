/*
 * Drives a screen that converts a lead: it loads the lead's account, contact and opportunity
 * fields from the server, shows them as one flat form in a RecyclerView, and sends the edited
 * values back. onCreate reads the lead id, init wires the adapter's click, header-checkbox and
 * visibility callbacks, and fetchForm fills the adapter through merge and updateList. Row clicks
 * open date, option or search dialogs that write into the row's ValueModel, while header
 * checkboxes swap groups of fields in and out of the adapter. The done menu action turns the
 * remaining rows into a map keyed by CRM field id and hands it to convertLead, and both network
 * calls repeat themselves after a successful token refresh.
 */
package com.beldalix.salezshark.features.lead.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.lead.adapter.ConvertLeadAdapter;
import com.beldalix.salezshark.features.shared.dialog.DatePickerDialog;
import com.beldalix.salezshark.features.shared.dialog.OptionPickerDialog;
import com.beldalix.salezshark.features.shared.dialog.ProductInterestDialog;
import com.beldalix.salezshark.features.shared.events.LeadRefreshEvent;
import com.beldalix.salezshark.features.shared.models.AutoCompleteModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.lead.ConvertLeadResponse;
import com.beldalix.salezshark.network.response.lead.PrepConvertLeadData;
import com.beldalix.salezshark.network.response.lead.PrepConvertLeadResponse;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ConvertLeadActivity extends ValidateBaseActivity {

    /**
     * Key under which the caller must put the lead id as a long; when it is missing onCreate stops
     * after the toolbar setup, so no adapter is created and no form is loaded.
     */
    public static final String BUNDLE_KEY_LEAD_ID = "leadId";
    public static final String TAG = "ConvertLeadActivity";

    // UI
    private ConvertLeadAdapter adapter;

    // Variables
    private long leadId;
    /**
     * Created during construction on the main thread, so runnables posted by
     * setDefaultSpinnerValues run on the main looper after the current work returns.
     */
    private Handler handler = new Handler();


    /**
     * Undoes removeCreateContactFields: drops the Search row, puts accountName, Phone and email
     * back from the adapter's removed entries right below the createAccount header, and hides
     * industry again. Search is removed first so the header index read next already reflects the
     * shorter list. Each insertion advances position to keep the order; with the header at 0 the
     * fields land at 1, 2 and 3, and if accountName is not among the removed entries Phone takes
     * index 1. If the header is not found the lookup gives -1 and insertion starts at the top.
     */
    private void addCreateContactFields(ConvertLeadAdapter adapter) {
        // Remove search field
        int position = adapter.formFieldLookUp("Search");
        if (position > -1) {
            adapter.remove(position);
        }

        // Add account name
        // Add phone number
        // Add email address
        // Remove industry
        position = adapter.formFieldLookUp("createAccount");
        int tempPosition = adapter.formFieldLookUpInRemoved("accountName");
        if (tempPosition > -1) {
            adapter.add(position + 1, adapter.getRemoved(tempPosition));
            position = position + 1;
        }

        tempPosition = adapter.formFieldLookUpInRemoved("Phone");
        if (tempPosition > -1) {
            adapter.add(position + 1, adapter.getRemoved(tempPosition));
            position = position + 1;
        }

        tempPosition = adapter.formFieldLookUpInRemoved("email");
        if (tempPosition > -1) {
            adapter.add(position + 1, adapter.getRemoved(tempPosition));
        }

        // industry is looked up after the three insertions, so its index is read from the list as
        // it stands now.
        tempPosition = adapter.formFieldLookUp("industry");
        if (tempPosition > -1) {
            adapter.remove(tempPosition);
        }
    }

    /**
     * Restores the opportunity rows from the adapter's removed entries, in fixed order, directly
     * under the createOpportunity header. addPosition moves one step per restored row so the next
     * one follows it, and a row missing from the removed entries is skipped without leaving a gap.
     * Called when the header is ticked, the reverse of removeCreateOpportunityFields.
     */
    private void addCreateOpportunityFields(ConvertLeadAdapter adapter) {
        // Add opportunity owner
        // Add opportunity name
        // Add amount
        // Add closing date
        // Add potential stage
        int position = adapter.formFieldLookUp("createOpportunity");
        int addPosition = position;
        int tempPosition = adapter.formFieldLookUpInRemoved("opportunityOwner");
        if (tempPosition > -1) {
            adapter.add(addPosition + 1, adapter.getRemoved(tempPosition));
            addPosition = addPosition + 1;
        }

        tempPosition = adapter.formFieldLookUpInRemoved("opportunityName");
        if (tempPosition > -1) {
            adapter.add(addPosition + 1, adapter.getRemoved(tempPosition));
            addPosition = addPosition + 1;
        }

        tempPosition = adapter.formFieldLookUpInRemoved("ammount");
        if (tempPosition > -1) {
            adapter.add(addPosition + 1, adapter.getRemoved(tempPosition));
            addPosition = addPosition + 1;
        }

        tempPosition = adapter.formFieldLookUpInRemoved("closingDate");
        if (tempPosition > -1) {
            adapter.add(addPosition + 1, adapter.getRemoved(tempPosition));
            addPosition = addPosition + 1;
        }

        tempPosition = adapter.formFieldLookUpInRemoved("potentialStage");
        if (tempPosition > -1) {
            adapter.add(addPosition + 1, adapter.getRemoved(tempPosition));
        }
    }

    /**
     * Sends the collected values for this lead; oppChecked is "Y" when the createOpportunity
     * header was ticked. The progress indicator shown here is hidden on every callback path,
     * including the token-refresh listener.
     */
    private void convertLead(final HashMap<String, Object> fieldValues, final boolean convertOpportunity) {
        showProgress();
        LeadRequest leadRequest = new LeadRequest();
        leadRequest.setUserId(PreferenceUtils.getUserId());
        leadRequest.setOppChecked(convertOpportunity ? "Y" : "N");
        leadRequest.setLeadParam(new LeadRequest.LeadParam(String.valueOf(leadId), fieldValues));
        RequestController.createService(LeadWebServices.class).convertLead(leadRequest).enqueue(new Callback<ConvertLeadResponse>() {

            // A transport failure only hides progress and shows a toast; the request is not sent
            // again.
            @Override
            public void onFailure(Call<ConvertLeadResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(Call<ConvertLeadResponse> call, Response<ConvertLeadResponse> response) {
                // A true result means a token refresh is in progress and this response is dropped.
                // The listener then either sends the user to sign-in or sends the conversion again
                // with the same values.
                boolean isTokenRefreshed = RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    // Runs when the refresh finishes; progress is hidden here because the outer
                    // callback returned early without hiding it.
                    @Override
                    public void done(RefreshTokenResponse tokenResponse) {
                        hideProgress();
                        if (tokenResponse == null || !tokenResponse.isSuccess()) {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        } else {
                            convertLead(fieldValues, convertOpportunity);
                        }
                    }
                });
                if (isTokenRefreshed) {
                    return;
                }

                hideProgress();

                ConvertLeadResponse leadResponse = response.body();
                if (leadResponse != null && leadResponse.isSuccess()) {
                    // LeadRefreshEvent tells EventBus subscribers that lead data changed before
                    // the screen jumps to HomeActivity, clearing the activities above it.
                    EventBus.getDefault().post(new LeadRefreshEvent());
                    showToast(leadResponse.getMessage());
                    startActivityClearTop(HomeActivity.class);
                } else if (leadResponse != null && leadResponse.getData() !=null) {
                    showError(leadResponse.getData().getErrors());
                    showToast(getString(R.string.error_required_information_missing));
                } else {
                    // Falls back to the generic network message when there is no body or the
                    // server message is empty.
                    showToast(leadResponse == null || TextUtils.isEmpty(leadResponse.getMessage()) ? getString(R.string.error_network_request) : leadResponse.getMessage());
                }
            }
        });
    }

    /**
     * Loads the conversion form for leadId. Token handling matches convertLead, except that a
     * successful refresh reloads the form instead of resending values.
     */
    private void fetchForm() {
        showProgress();
        LeadRequest leadRequest = new LeadRequest();
        leadRequest.setUserId(PreferenceUtils.getUserId());
        leadRequest.setLeadParam(new LeadRequest.LeadParam(String.valueOf(leadId)));
        RequestController.createService(LeadWebServices.class).prepConvertLead(leadRequest).enqueue(new Callback<PrepConvertLeadResponse>() {

            @Override
            public void onFailure(Call<PrepConvertLeadResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }

            @Override
            public void onResponse(Call<PrepConvertLeadResponse> call, Response<PrepConvertLeadResponse> response) {
                boolean isTokenRefreshed = RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse tokenResponse) {
                        hideProgress();
                        if (tokenResponse == null || !tokenResponse.isSuccess()) {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        } else {
                            fetchForm();
                        }
                    }
                });
                if (isTokenRefreshed) {
                    return;
                }

                hideProgress();

                PrepConvertLeadResponse leadResponse = response.body();
                // Only a successful body with data replaces the adapter contents; on any other
                // reply the current rows stay and a toast explains.
                if (leadResponse != null && leadResponse.isSuccess() && leadResponse.getData() != null) {
                    updateList(merge(leadResponse.getData()));
                } else {
                    showToast(leadResponse == null || TextUtils.isEmpty(leadResponse.getMessage()) ? getString(R.string.error_network_request) : leadResponse.getMessage());
                }
            }
        });
    }

    /**
     * Fills the picker options of the row at position from local MasterTable data for
     * formFieldName, delivering the result on the main thread. An empty result gives the row a
     * single placeholder option through setDefaultSpinnerValues instead of leaving it without
     * values. position is captured when the query starts.
     */
    private void fetchMasterData(final int position, String formFieldName) {
        MasterTable.getPickerData(this, formFieldName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> list) {
                        if (list.size() == 0) {
                            setDefaultSpinnerValues(position);
                        } else {
                            adapter.get(position).setValues(list);
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
    }

    /**
     * Opens the search dialog for the Search row. A chosen item's text goes into value2 for
     * display and its id into the default value, which handleDoneClick later sends under the row's
     * CRM field id.
     */
    private void handleAutoComplete(final int position) {
        final ProductInterestDialog dialog = ProductInterestDialog.newInstance(true, adapter.get(position));
        dialog.show(getSupportFragmentManager(), ProductInterestDialog.class.getSimpleName());
        dialog.setOnItemSelected(new ProductInterestDialog.OnItemSelected() {
            @Override
            public void onClicked(AutoCompleteModel autoCompleteModel) {
                ValueModel valueModel = adapter.get(position);
                valueModel.setValue2(autoCompleteModel.getValue());
                valueModel.setDefaultValue(String.valueOf(autoCompleteModel.getId()));
                valueModel.setDirty(true);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * blockType separates date-of-birth, closing-date and other date fields for the dialog.
     */
    private void handleDateClick(int position, int blockType) {
        // The stored value is in dd/MM/yyyy form, as written by setDate below; it is reformatted
        // to the dd-MM-yyyy HH:mm:ss Z pattern for the dialog, and an empty value opens the dialog
        // with no preset date.
        ValueModel valueModel = adapter.get(position);
        String date = TextUtils.isEmpty(valueModel.getDefaultValue()) ? null : DateUtils.formatDate(valueModel.getDefaultValue(), "dd/MM/yyyy", "dd-MM-yyyy HH:mm:ss Z");
        final DatePickerDialog dialog = DatePickerDialog.newInstance(date, blockType);
        dialog.setDateListener(new DatePickerDialog.onDateListener() {
            @Override
            public void setDate(Calendar calendar) {
                // Picking a date also clears any server validation error shown on the row, since
                // its value has changed.
                String text = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                valueModel.setDefaultValue(text);
                valueModel.setShowError(false);
                valueModel.setErrorText(null);
                valueModel.setDirty(true);
                adapter.notifyItemChanged(position);
            }

            // Cancelling leaves the row untouched.
            @Override
            public void setCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), DatePickerDialog.class.getSimpleName());
    }

    /**
     * Turns the adapter rows into the request map. The two checkbox headers are removed first
     * because they carry labels, not field values, and the opportunity header's selected flag
     * becomes the convertOpportunity flag. Every other row is written under its CRM field id as a
     * string key, so two rows sharing an id leave only the later value.
     */
    private void handleDoneClick() {
        hideKeyboard(getCurrentFocus());
        ArrayList<ValueModel> models = adapter.getAll();
        HashMap<String, Object> fieldValues = new HashMap<>();

        // Remove create account header
        int position = lookUp(models, "createAccount");
        if (position > -1) {
            models.remove(position);
        }

        // Remove create opportunity header
        boolean convertOpportunity = false;
        position = lookUp(models, "createOpportunity");
        if (position > -1) {
            ValueModel valueModel = models.remove(position);
            if (valueModel.isSelected()) {
                convertOpportunity = true;
            }
        }

        for (ValueModel valueModel : models) {
            switch (valueModel.getFieldDataType()) {
                // PickList rows hold the chosen option id as text (set by
                // handleOptionPickerClick), so "12" is sent as the Long 12; no choice is sent as
                // an empty string. Text that is not a whole number makes Long.parseLong throw
                // NumberFormatException.
                case "PickList": {
                    Object value = "";
                    if (!TextUtils.isEmpty(valueModel.getDefaultValue())) {
                        value = Long.parseLong(valueModel.getDefaultValue());
                    }
                    fieldValues.put(String.valueOf(valueModel.getCrmFieldId()), value);
                    break;
                }
                // Sends the ids of the ticked options in option order; with options 3, 5 and 8
                // where 3 and 8 are ticked the value is [3, 8], and with nothing ticked it is an
                // empty list rather than an empty string.
                case "Multi-Picker": {
                    // Get id from checked items
                    ArrayList<PickListModel> options = valueModel.getValues();
                    ArrayList<Integer> idList = new ArrayList<>();
                    for (int pos = 0; pos < options.size(); pos++) {
                        PickListModel model = options.get(pos);
                        if (model.isChecked()) {
                            idList.add(model.getId());
                        }
                    }
                    fieldValues.put(String.valueOf(valueModel.getCrmFieldId()), idList);

                    break;
                }
                // Numeric types are converted with StringUtils.convertToLong; an empty value is
                // sent as an empty string.
                case "Decimal":
                case "Currency":
                case "Percent": {
                    fieldValues.put(String.valueOf(valueModel.getCrmFieldId()), TextUtils.isEmpty(valueModel.getDefaultValue()) ? "" : StringUtils.convertToLong(valueModel.getDefaultValue()));
                    break;
                }
                // Other types, including Date text in dd/MM/yyyy and the Search row's id, go as
                // text unless the value is in scientific notation, which is converted with
                // StringUtils.convertToLong.
                default: {
                    Object value = "";
                    if (!TextUtils.isEmpty(valueModel.getDefaultValue())) {
                        value = StringUtils.isScientificNotation(valueModel.getDefaultValue()) ? StringUtils.convertToLong(valueModel.getDefaultValue()) : valueModel.getDefaultValue();
                    }
                    fieldValues.put(String.valueOf(valueModel.getCrmFieldId()), value);
                    break;
                }
            }
        }
        convertLead(fieldValues, convertOpportunity);
    }

    /**
     * Opens the option list for a PickList row; the chosen option's id becomes the default value
     * and its text value2, matching what the PickList branch of handleDoneClick parses.
     */
    private void handleOptionPickerClick(final ConvertLeadAdapter adapter, final int position) {
        final OptionPickerDialog dialog = OptionPickerDialog.newInstance(adapter.get(position));
        dialog.show(getSupportFragmentManager(), OptionPickerDialog.class.getSimpleName());
        dialog.setOnItemSelected(new OptionPickerDialog.OnItemSelected() {
            @Override
            public void onClicked(PickListModel option) {
                ValueModel valueModel = adapter.get(position);
                valueModel.setDefaultValue(String.valueOf(option.getId()));
                valueModel.setDirty(true);
                valueModel.setValue2(option.getValue());
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Binds the RecyclerView to a fresh adapter and routes its callbacks. On click, Date rows get
     * a date dialog whose block type depends on the field name, the Search row gets the search
     * dialog and PickList rows get the option picker; other rows ignore clicks. Field names are
     * compared ignoring case.
     */
    private void init() {
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_convert_lead);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConvertLeadAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnCreateAdapterListener(new ConvertLeadAdapter.OnCreateAdapterListener() {
            @Override
            public void onClick(ConvertLeadAdapter adapter, int position) {
                ValueModel valueModel = adapter.get(position);
                // A missing form field name is replaced by an empty string so the name comparisons
                // below can run on every row.
                String fieldName = TextUtils.isEmpty(valueModel.getFormFieldName()) ? "" : valueModel.getFormFieldName();
                if (valueModel.getFieldDataType().equalsIgnoreCase("Date")) {
                    if (fieldName.equalsIgnoreCase("dateOfBirth") || fieldName.equalsIgnoreCase("dob")) {
                        handleDateClick(position, DatePickerDialog.BLOCK_FUTURE_DATE);
                    } else if (fieldName.equalsIgnoreCase("closingDate")) {
                        handleDateClick(position, DatePickerDialog.BLOCK_PAST_DATE);
                    } else {
                        handleDateClick(position, DatePickerDialog.NORMAL);
                    }
                } else if (fieldName.equalsIgnoreCase("Search")) {
                    handleAutoComplete(position);
                } else if (!TextUtils.isEmpty(valueModel.getFieldDataType()) && valueModel.getFieldDataType().equalsIgnoreCase("PickList")) {
                    handleOptionPickerClick(adapter, position);
                }
            }

            @Override
            public void onHeaderCheckBox(ConvertLeadAdapter adapter, int position, boolean isSelected) {
                ValueModel valueModel = adapter.get(position);
                String fieldName = valueModel.getFormFieldName();
                if (!TextUtils.isEmpty(fieldName) && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
                    if (fieldName.equalsIgnoreCase("createAccount")) {
                        if (isSelected) {
                            removeCreateContactFields(adapter);
                        } else {
                            addCreateContactFields(adapter);
                        }
                    } else if (fieldName.equalsIgnoreCase("createOpportunity")) {
                        if (isSelected) {
                            addCreateOpportunityFields(adapter);
                        } else {
                            removeCreateOpportunityFields(adapter);
                        }
                    }
                }
            }

            @Override
            public void onVisible(ConvertLeadAdapter adapter, int position) {
                String formFieldName = adapter.get(position).getFormFieldName();
                if (!TextUtils.isEmpty(formFieldName)) {
                    fetchMasterData(position, formFieldName);
                }
            }
        });
    }

    /**
     * Case-insensitive search by form field name over a plain list, used by handleDoneClick where
     * the adapter lookups are not involved. Rows without a name are skipped, the first match wins,
     * and -1 means no match, which is also the result when value is empty.
     */
    private int lookUp(ArrayList<ValueModel> models, String value) {
        for (int pos = 0; pos < models.size(); pos++) {
            if (TextUtils.isEmpty(models.get(pos).getFormFieldName()) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (models.get(pos).getFormFieldName().equalsIgnoreCase(value)) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Flattens the three server sections into one list in account, contact, opportunity order,
     * each preceded by a synthetic header row whose default value holds the label text. Sections
     * that are null or empty are left out together with their header. Rows arriving with a default
     * value are marked dirty, the same flag the dialogs set when the user picks a value.
     */
    private ArrayList<ValueModel> merge(PrepConvertLeadData data) {
        ArrayList<ValueModel> list = new ArrayList<>();

        if (data.getAccount() != null && data.getAccount().size() > 0) {
            ValueModel valueModel = new ValueModel();
            valueModel.setFieldDataType("checkbox_header");
            valueModel.setDefaultValue(getString(R.string.label_create_account));
            valueModel.setFormFieldName("createAccount");
            list.add(valueModel);
            for (ValueModel valueModel1 : data.getAccount()) {
                if (!TextUtils.isEmpty(valueModel1.getDefaultValue())) {
                    valueModel1.setDirty(true);
                }
                list.add(valueModel1);
            }
        }

        // The contact header is a plain Header with no form field name, so lookUp and the
        // header-checkbox callback never match it; rows typed Header inside the contact section
        // are not marked dirty.
        if (data.getContact() != null && data.getContact().size() > 0) {
            ValueModel valueModel = new ValueModel();
            valueModel.setFieldDataType("Header");
            valueModel.setDefaultValue(getString(R.string.label_create_contact));
            list.add(valueModel);
            for (ValueModel valueModel1 : data.getContact()) {
                if (!TextUtils.isEmpty(valueModel1.getDefaultValue()) && !"Header".equalsIgnoreCase(valueModel1.getFieldDataType())) {
                    valueModel1.setDirty(true);
                }
                list.add(valueModel1);
            }
        }

        if (data.getOpportunity() != null && data.getOpportunity().size() > 0) {
            ValueModel valueModel = new ValueModel();
            valueModel.setFieldDataType("checkbox_header");
            valueModel.setDefaultValue(getString(R.string.label_create_opportunity));
            valueModel.setFormFieldName("createOpportunity");
            // The opportunity header starts ticked, so its fields are shown and handleDoneClick
            // sends oppChecked "Y" unless the user unticks it. The account header starts unticked.
            valueModel.setSelected(true);
            list.add(valueModel);
            for (ValueModel valueModel1 : data.getOpportunity()) {
                if (!TextUtils.isEmpty(valueModel1.getDefaultValue()) && !valueModel.getFieldDataType().equalsIgnoreCase("Header")) {
                    valueModel1.setDirty(true);
                }
                list.add(valueModel1);
            }
        }

        return list;
    }

    /**
     * Hides the new-account rows and puts a freshly built Search row directly below the
     * createAccount header, followed by industry restored from the removed entries. Each field is
     * looked up again after the previous removal because removals shift later indexes. A new
     * Search row is built on every call and addCreateContactFields removes it again; if
     * createAccount is missing, position is -1 and Search goes in at index 0.
     */
    private void removeCreateContactFields(ConvertLeadAdapter adapter) {
        // Remove account name
        // Remove phone number
        // Remove email address
        // Add search field
        // Add industry
        int position = adapter.formFieldLookUp("accountName");
        if (position > -1) {
            adapter.remove(position);
        }

        int tempPosition = adapter.formFieldLookUp("Phone");
        if (tempPosition > -1) {
            adapter.remove(tempPosition);
        }

        tempPosition = adapter.formFieldLookUp("email");
        if (tempPosition > -1) {
            adapter.remove(tempPosition);
        }

        position = adapter.formFieldLookUp("createAccount");
        ValueModel searchField = new ValueModel();
        // The Search data type falls into the default branch of handleDoneClick, so the id picked
        // in the search dialog is sent as text under this row's CRM field id; the Search form
        // field name is what routes its clicks to handleAutoComplete.
        searchField.setFieldDataType("Search");
        searchField.setCrmFieldId(59);
        searchField.setFormFieldName("Search");
        searchField.setFieldName("Search");
        adapter.add(position + 1, searchField);
        position = position + 1;

        tempPosition = adapter.formFieldLookUpInRemoved("industry");
        if (tempPosition > -1) {
            adapter.add(position + 1, adapter.getRemoved(tempPosition));
        }
    }

    /**
     * Hides the five opportunity rows, looking each one up afresh because every removal shifts the
     * rows after it. Rows already absent are skipped, so a second call in a row changes nothing.
     */
    private void removeCreateOpportunityFields(ConvertLeadAdapter adapter) {
        // Remove opportunity owner
        // Remove opportunity name
        // Remove amount
        // Remove closing date
        // Remove potential stage
        int position = adapter.formFieldLookUp("opportunityOwner");
        if (position > -1) {
            adapter.remove(position);
        }

        position = adapter.formFieldLookUp("opportunityName");
        if (position > -1) {
            adapter.remove(position);
        }

        position = adapter.formFieldLookUp("ammount");
        if (position > -1) {
            adapter.remove(position);
        }

        position = adapter.formFieldLookUp("closingDate");
        if (position > -1) {
            adapter.remove(position);
        }

        position = adapter.formFieldLookUp("potentialStage");
        if (position > -1) {
            adapter.remove(position);
        }
    }

    /**
     * Gives the row a one-entry option list holding the select label so the picker has something
     * to show. The refresh is posted to handler rather than issued directly, so it runs after the
     * current call stack has finished.
     */
    private void setDefaultSpinnerValues(int position) {
        final ValueModel valueModel = adapter.get(position);
        final ArrayList<PickListModel> values = new ArrayList<>();
        values.add(new PickListModel(getString(R.string.label_select)));
        valueModel.setValues(values);
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * A null error list is ignored; otherwise the adapter attaches the errors to rows and the
     * whole list is redrawn.
     */
    private void showError(ArrayList<ValidationErrorModel> errorModels) {
        if (errorModels == null) {
            return;
        }

        adapter.showErrors(errorModels);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all rows, then hides industry; removeCreateContactFields later looks it up among
     * the adapter's removed entries when createAccount is ticked.
     */
    private void updateList(ArrayList<ValueModel> list) {
        adapter.replaceAll(list);
        adapter.notifyDataSetChanged();

        int position = adapter.formFieldLookUp("industry");
        if (position > -1) {
            adapter.remove(position);
        }
    }

    /**
     * Toolbar setup and view binding always run; the title, adapter and form request are set up
     * only when the lead id extra is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_lead);
        setToolbar(R.id.toolbar, true, true);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_LEAD_ID)) {
            leadId = bundle.getLong(BUNDLE_KEY_LEAD_ID);
            setTitleBar(getString(R.string.label_convert_lead));
            init();
            fetchForm();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.convert_lead, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The done action submits the form; every other item goes to the base class.
            case R.id.action_done:
                handleDoneClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
