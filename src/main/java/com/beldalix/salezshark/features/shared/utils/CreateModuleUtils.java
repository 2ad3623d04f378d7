/*
 * Drives a dynamic create and edit form whose rows are ValueModel entries held by a CreateAdapter,
 * and finds related rows by form field name through formFieldLookUp. Taps, search taps, typed text
 * and rows scrolling into view open pickers, load option lists from local tables or the server,
 * and rewrite the rows that depend on the one that changed. A country row feeds its matching state
 * row, a stage or lead status pick feeds expected revenue and the unqualified-reason rows, and a
 * chosen place fills website, coordinate and address rows. preParams turns the rows into a map
 * keyed by CRM field id. The two upload methods send a file, register the returned key with the
 * server and post an event once that succeeds.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.android.gms.location.places.Place;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.CountryTable;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.database.StateTable;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.contact.model.WrapperContactModel;
import com.beldalix.salezshark.features.shared.adapter.CreateAdapter;
import com.beldalix.salezshark.features.shared.dialog.DatePickerDialog;
import com.beldalix.salezshark.features.shared.dialog.OptionPickerDialog;
import com.beldalix.salezshark.features.shared.dialog.ProductInterestDialog;
import com.beldalix.salezshark.features.shared.dialog.TimePickerDialog;
import com.beldalix.salezshark.features.shared.events.ImageUploadSyncedEvent;
import com.beldalix.salezshark.features.shared.models.AutoCompleteModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.contact.AssociatedContactRequest;
import com.beldalix.salezshark.network.request.shared.SaveModuleImageRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.response.shared.SaveModuleImageResponse;
import com.beldalix.salezshark.network.retrofit.ContactWebServices;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.network.upload.FileUploadResponse;
import com.beldalix.salezshark.network.upload.UploadImageService;
import com.beldalix.salezshark.network.upload.UploadedFileModel;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.LocationPickerUtil;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Callback target for the adapter. Each instance keeps the activity and mode given to its
 * constructor. The activity supplies fragment managers, string resources, progress, toasts and
 * navigation. The mode is only consulted when lead status options are filtered.
 */
public class CreateModuleUtils extends CreateAdapter.OnCreateAdapterListener {
    private static final String TAG = CreateModuleUtils.class.getSimpleName();

    /**
     * Mode values. Only EDIT is tested in this class, so CREATE and VIEW both get the create
     * filtering of lead status options.
     */
    public static final int CREATE = 0;
    public static final int EDIT = 1;
    public static final int VIEW = 2;

    private BaseActivity activity;
    private int mode;
    /**
     * Holds the multi-picker dialog that handleMultiPickerClick showed last. Its select-all
     * handler reaches the list view through this field, which builder.show() assigns before any
     * item can be tapped.
     */
    private AlertDialog dialog;

    /**
     * Allow-lists used by cleanUpForCreate and cleanUpForEdit. List.contains matches exact,
     * case-sensitive labels, so a table label that differs only in case or spacing is dropped.
     */
    private static List<String> LEAD_STATUS_CREATE_OPTIONS = new ArrayList<>();
    private static List<String> LEAD_STATUS_EDIT_OPTIONS = new ArrayList<>();

    static {
        LEAD_STATUS_CREATE_OPTIONS.add("Open Lead");
        LEAD_STATUS_CREATE_OPTIONS.add("Contacted");
        LEAD_STATUS_CREATE_OPTIONS.add("Documents Uploaded");
        LEAD_STATUS_CREATE_OPTIONS.add("Un Qualified");

        LEAD_STATUS_EDIT_OPTIONS.add("Open Lead");
        LEAD_STATUS_EDIT_OPTIONS.add("Contacted");
        LEAD_STATUS_EDIT_OPTIONS.add("Documents Uploaded");
        LEAD_STATUS_EDIT_OPTIONS.add("Un Qualified");
    }

    /**
     * Keeps a strong reference to the activity, which every picker, toast and progress call below
     * goes through.
     */
    public CreateModuleUtils(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * it fails if that thread has none. The geocoder thread posts its row updates here, so those
     * rows are changed on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Routes a row tap by field data type, compared case-insensitively. PickList, Date, Time and
     * Multi-Picker each open their own picker, and any other type, including an empty or null one,
     * does nothing. For dates the form field name chooses the block mode: dob or dateOfBirth block
     * future days, closingDate blocks past days, and every other date field is NORMAL.
     */
    @Override
    public void onClick(final CreateAdapter adapter, final int position) {
        final ValueModel model = adapter.get(position);
        // A null field name becomes "" so the equalsIgnoreCase checks below can run without a null
        // receiver.
        String fieldName = TextUtils.isEmpty(model.getFormFieldName()) ? "" : model.getFormFieldName();
        if (!TextUtils.isEmpty(model.getFieldDataType()) && model.getFieldDataType().equalsIgnoreCase("PickList")) {
            handleSingleSelectClick(adapter, position);
        } else if (!TextUtils.isEmpty(model.getFieldDataType()) && model.getFieldDataType().equalsIgnoreCase("Date")) {
            int blockType = DatePickerDialog.NORMAL;
            if (fieldName.equalsIgnoreCase("dob") || fieldName.equalsIgnoreCase("dateOfBirth")) {
                blockType = DatePickerDialog.BLOCK_FUTURE_DATE;
            } else if (fieldName.equalsIgnoreCase("closingDate")) {
                blockType = DatePickerDialog.BLOCK_PAST_DATE;
            }
            handleDateClick(adapter, position, blockType);
        } else if (!TextUtils.isEmpty(model.getFieldDataType()) && model.getFieldDataType().equalsIgnoreCase("Time")) {
            handleTimeClick(adapter, position);
        } else if (!TextUtils.isEmpty(model.getFieldDataType()) && model.getFieldDataType().equalsIgnoreCase("Multi-Picker")) {
            handleMultiPickerClick(adapter, position);
        }
    }

    /**
     * Only the company, accountName and mailingStreet rows react to the search icon, by opening
     * the place picker. Taps on the search icon of any other row are ignored.
     */
    @Override
    public void onSearchClick(CreateAdapter adapter, int position) {
        final ValueModel model = adapter.get(position);
        String fieldName = TextUtils.isEmpty(model.getFormFieldName()) ? "" : model.getFormFieldName();
        if (fieldName.equalsIgnoreCase("company") || fieldName.equalsIgnoreCase("accountName")
                || fieldName.equalsIgnoreCase("mailingStreet")) {
            handleLocationPicker(adapter, position);
        }
    }

    /**
     * Recomputes expected revenue while the amount is typed. The amount field is matched under the
     * exact name 'ammount'. Nothing happens unless a stage row exists, holds a value, and that
     * value resolves to one of its options. The probability row is left alone here, so false is
     * passed.
     */
    @Override
    public void onTextChange(CreateAdapter adapter, int position, String value) {
        String fieldName = adapter.get(position).getFormFieldName();
        if (!TextUtils.isEmpty(fieldName)) {
            if (fieldName.equalsIgnoreCase("ammount")) {
                double amount;
                try {
                    // Example: '1500.5' parses to 1500.5, empty text is treated as '0', and '12a'
                    // throws and falls back to 0.
                    amount = Double.parseDouble(TextUtils.isEmpty(value) ? "0" : value);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                int stageIndex = adapter.formFieldLookUp("stage");
                if (stageIndex > -1) {
                    if (!TextUtils.isEmpty(adapter.get(stageIndex).getDefaultValue())) {
                        ArrayList<PickListModel> list = adapter.get(stageIndex).getValues();
                        // The stage row stores an option id as text, and getSelected resolves it
                        // against the row's option list. A null result skips the calculation.
                        PickListModel pick = LeadUtils.getSelected(adapter.get(stageIndex).getDefaultValue(), list);
                        if (pick != null) {
                            calculateExpectedRevenue(adapter, pick.getProbability(), amount, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the option list for a row when it becomes visible. Country rows read the country
     * table. State rows read the states of the country held in their paired country row. Every
     * other named row reads master data under its own field name.
     */
    @Override
    public void onVisible(CreateAdapter adapter, int position) {
        String fieldName = adapter.get(position).getFormFieldName();
        if (!TextUtils.isEmpty(fieldName)) {
            if (fieldName.equalsIgnoreCase("countryId") || fieldName.equalsIgnoreCase("mailingCountry")
                    || fieldName.equalsIgnoreCase("billingCountry") || fieldName.equalsIgnoreCase("shippingCountry")) {
                fetchCountry(adapter, position);
            } else if (fieldName.equalsIgnoreCase("state") || fieldName.equalsIgnoreCase("mailingState")
                    || fieldName.equalsIgnoreCase("billingState") || fieldName.equalsIgnoreCase("shippingState")) {
                // Each state field is paired with its own country field, for example billingState
                // with billingCountry. When the paired country row is absent the index stays -1
                // and nothing is fetched.
                int countryIndex = -1;
                if (fieldName.equalsIgnoreCase("state")) {
                    countryIndex = adapter.formFieldLookUp("countryId");
                } else if (fieldName.equalsIgnoreCase("mailingState")) {
                    countryIndex = adapter.formFieldLookUp("mailingCountry");
                } else if (fieldName.equalsIgnoreCase("billingState")) {
                    countryIndex = adapter.formFieldLookUp("billingCountry");
                } else if (fieldName.equalsIgnoreCase("shippingState")) {
                    countryIndex = adapter.formFieldLookUp("shippingCountry");
                }
                if (countryIndex > -1) {
                    // The country row holds the chosen country id as text. States are fetched only
                    // when it converts to a number above 0; otherwise the state row keeps whatever
                    // options it already had.
                    int value = StringUtils.convertToInt(adapter.get(countryIndex).getDefaultValue());
                    if (value > 0) {
                        fetchState(adapter, position, value);
                    }
                }
            } else {
                // contactSource and contactTitle read the lead master lists, so only the lookup
                // key is swapped. The row keeps its own field name.
                if (fieldName.equalsIgnoreCase("contactSource")) {
                    fieldName = "leadSource";
                } else if (fieldName.equalsIgnoreCase("contactTitle")) {
                    fieldName = "leadTitle";
                }
                fetchMasterData(adapter, position, fieldName);
            }
        }
    }

    /**
     * Opens the option dialog for a PickList row. On a pick it stores the option id as text, marks
     * the row dirty and clears any error, then applies side effects chosen by the row's form field
     * name. The listener is attached after show, which works because the pick can only arrive from
     * a later user tap.
     */
    private void handleSingleSelectClick(final CreateAdapter adapter, final int position) {
        OptionPickerDialog dialog = OptionPickerDialog.newInstance(adapter.get(position));
        dialog.show(activity.getSupportFragmentManager(), OptionPickerDialog.class.getSimpleName());
        dialog.setOnItemSelected(new OptionPickerDialog.OnItemSelected() {
            @Override
            public void onClicked(PickListModel picked) {
                ValueModel model = adapter.get(position);
                // The row keeps the option id, not its label. preParams later parses it back into
                // a long.
                model.setDefaultValue(String.valueOf(picked.getId()));
                model.setDirty(true);
                model.setShowError(false);
                model.setErrorText(null);

                // The picked row is redrawn first. The side effects below may then add, remove or
                // refresh other rows.
                adapter.notifyItemChanged(position);
                String formField = model.getFormFieldName();
                if (!TextUtils.isEmpty(formField) && !TextUtils.isEmpty(model.getDefaultValue())) {
                    String field = "";

                    // Each country field reloads its own state field with the picked country id:
                    // countryId reloads state, mailingCountry reloads mailingState, billingCountry
                    // reloads billingState, and shippingCountry reloads shippingState.
                    if (formField.equalsIgnoreCase("countryId")) {
                        field = "state";
                        int index = adapter.formFieldLookUp(field);
                        fetchState(adapter, index, picked.getId());
                    } else if (formField.equalsIgnoreCase("mailingCountry")) {
                        field = "mailingState";
                        int index = adapter.formFieldLookUp(field);
                        fetchState(adapter, index, picked.getId());
                    } else if (formField.equalsIgnoreCase("billingCountry")) {
                        field = "billingState";
                        int index = adapter.formFieldLookUp(field);
                        fetchState(adapter, index, picked.getId());
                    } else if (formField.equalsIgnoreCase("shippingCountry")) {
                        field = "shippingState";
                        int index = adapter.formFieldLookUp(field);
                        fetchState(adapter, index, picked.getId());
                    } else if (formField.equalsIgnoreCase("accountName")) {
                        // Picking an account reloads the associated contact options from the
                        // server. position is the account row, whose value was just set to the
                        // account id.
                        fetchAssociatedContact(adapter, position);
                    } else if (formField.equalsIgnoreCase("leadStatus") || formField.equalsIgnoreCase("stage")) {
                        // A status or stage labelled Un Qualified or Closed Lost, compared
                        // case-insensitively, brings back the reason_unqualified row from the
                        // adapter's removed rows, at the position it last held. Any other label
                        // drops both reason rows. It then recomputes revenue when an amount is
                        // present.
                        if (picked.getValue().equalsIgnoreCase("Un Qualified") || picked.getValue().equalsIgnoreCase("Closed Lost")) {
                            int unQualifiedRemoved = adapter.formFieldLookUpInRemoved("reason_unqualified");
                            if (unQualifiedRemoved > -1) {
                                ValueModel reasonModel = adapter.getRemoved(unQualifiedRemoved);
                                adapter.add(reasonModel.getLastPosition(), reasonModel);
                            }
                        } else {
                            // reasonOther is removed before reason_unqualified is looked up. A
                            // removal can shift later positions, so each index is fetched fresh
                            // right before its own remove.
                            int reasonOther = adapter.formFieldLookUp("reasonOther");
                            if (reasonOther > -1) {
                                adapter.remove(reasonOther);
                            }

                            int unQualified = adapter.formFieldLookUp("reason_unqualified");
                            if (unQualified > -1) {
                                adapter.remove(unQualified);
                            }

                            /**
                             * Check for amount
                             */
                            int amountIndex = adapter.formFieldLookUp("ammount");
                            // Example: amount 20000 with a picked probability of 25 sets expected
                            // revenue to 20000 * 25 / 100 = 5000.0, and true also writes '25' into
                            // the probability row. An amount that fails to parse counts as 0, so
                            // revenue becomes 0.0.
                            if (amountIndex > -1) {
                                if (!TextUtils.isEmpty(adapter.get(amountIndex).getDefaultValue())) {
                                    double amount;
                                    try {
                                        amount = Double.parseDouble(adapter.get(amountIndex).getDefaultValue());
                                    } catch (NumberFormatException e) {
                                        amount = 0;
                                    }
                                    calculateExpectedRevenue(adapter, picked.getProbability(), amount, true);
                                }
                            }
                        }
                    } else if (formField.equalsIgnoreCase("reason_unqualified")) {
                        // Only the exact, case-sensitive label 'Others' restores the free-text
                        // reasonOther row. Any other reason removes that row if it is currently
                        // shown.
                        if (picked.getValue().equals("Others")) {
                            int reasonOther = adapter.formFieldLookUpInRemoved("reasonOther");
                            if (reasonOther > -1) {
                                ValueModel reasonOtherModel = adapter.getRemoved(reasonOther);
                                adapter.add(reasonOtherModel.getLastPosition(), reasonOtherModel);
                            }
                        } else {
                            int reasonOther = adapter.formFieldLookUp("reasonOther");
                            if (reasonOther > -1) {
                                adapter.remove(reasonOther);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens a date picker seeded from the row and stores the chosen day as dd/MM/yyyy, the same
     * pattern the seed is read from. A chosen day also clears the row's error and marks it dirty.
     */
    private void handleDateClick(final CreateAdapter adapter, final int position, int blockType) {
        final ValueModel model = adapter.get(position);
        // An empty row passes null, so the picker opens without a preset. Otherwise the stored
        // dd/MM/yyyy text goes through DateUtils.formatDate with the 'dd-MM-yyyy HH:mm:ss Z'
        // pattern before it is handed to newInstance.
        String prevDate = TextUtils.isEmpty(model.getDefaultValue()) ? null
                : DateUtils.formatDate(model.getDefaultValue(), "dd/MM/yyyy", "dd-MM-yyyy HH:mm:ss Z");
        DatePickerDialog dialog = DatePickerDialog.newInstance(prevDate, blockType);
        dialog.setDateListener(new DatePickerDialog.onDateListener() {
            @Override
            public void setDate(Calendar calendar) {
                String date = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
                model.setDefaultValue(date);
                model.setShowError(false);
                model.setErrorText(null);

                model.setDirty(true);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void setCancel() {
                // No code
            }
        });

        dialog.show(activity.getSupportFragmentManager(), DatePickerDialog.class.getSimpleName());
    }

    /**
     * Opens a time picker and writes the picker's already formatted text straight into the row.
     * The row's current value is not passed in; newInstance gets null plus the display pattern.
     */
    private void handleTimeClick(final CreateAdapter adapter, final int position) {
        TimePickerDialog dialog = TimePickerDialog.newInstance(null, "MMM dd, yyyy hh:mm a");
        dialog.setTimeListener(new TimePickerDialog.OnTimeListener() {
            @Override
            public void setTime(int hour, int minute, String formattedTime) {
                ValueModel model = adapter.get(position);
                model.setDefaultValue(formattedTime);
                model.setDirty(true);
                model.setShowError(false);
                model.setErrorText(null);

                adapter.notifyItemChanged(position);
            }

            @Override
            public void setCancel() {
                // No code
            }
        });

        dialog.show(activity.getSupportFragmentManager(), TimePickerDialog.class.getSimpleName());
    }

    /**
     * Shows a multi-choice list. Index 0 is a select-all entry and index i+1 is option i, so the
     * selection array has one more slot than there are options. OK copies the ticks back onto the
     * options' checked flags and writes a summary into value2.
     */
    private void handleMultiPickerClick(CreateAdapter adapter, final int position) {
        final ValueModel model = adapter.get(position);
        final ArrayList<PickListModel> productList = model.getValues();
        // Example: 3 options give a 4-slot array. Slot 0 stands for select all, and slots 1 to 3
        // mirror options 0 to 2.
        final boolean[] selections = new boolean[productList.size() + 1];
        setSelected(productList, selections);

        final String[] products = new String[selections.length];
        if (model.getValues() != null) {
            products[0] = activity.getString(R.string.label_select_all);
            for (int i = 0; i < productList.size(); i++) {
                products[i + 1] = productList.get(i).getValue();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MultiPickerTheme);
        builder.setTitle(model.getFieldName());
        builder.setMultiChoiceItems(products, selections,
                new DialogInterface.OnMultiChoiceClickListener() {
                    // After Arrays.fill, ticks or clears every visible row so the list matches the
                    // array. The list view comes from the dialog field set by builder.show().
                    private void selectAll(boolean selected) {
                        for (int i = 0; i < selections.length; i++) {
                            dialog.getListView().setItemChecked(i, selected);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Toggling entry 0 sets every slot, slot 0 included, to the new state.
                        // Toggling any other entry changes only its own slot, and slot 0 is left
                        // as it was.
                        if (which == 0) {
                            if (isChecked) {
                                Arrays.fill(selections, true);
                                selectAll(true);
                            } else {
                                Arrays.fill(selections, false);
                                selectAll(false);
                            }
                        } else {
                            selections[which] = isChecked;
                        }
                    }
                });
        builder.setPositiveButton(activity.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Example: with options A, B, C and D, ticking B and D gives 'B,D', while ticking
                // A, B and C gives '3 selected'. With nothing ticked, value2 is cleared and the
                // error fields are not touched.
                List<PickListModel> list = getAndSetSelection(productList, selections);
                if (list.size() > 0) {
                    model.setValue2(list.size() >= 3 ? list.size() + " selected" : append(list, false));
                    model.setErrorText(null);
                    model.setShowError(false);
                } else {
                    model.setValue2(null);
                }
                adapter.notifyItemChanged(position);
            }

            // Joins labels, or ids when useIds is true, with a bare comma and no trailing
            // separator. This dialog passes false, so labels are used.
            private String append(List<PickListModel> values, boolean useIds) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    if (useIds) {
                        builder.append(values.get(i).getId());
                    } else {
                        builder.append(values.get(i).getValue());
                    }

                    if (i < values.size() - 1) {
                        builder.append(',');
                    }
                }

                return builder.toString();
            }

            // The pre-increment skips slot 0, so option k reads selections[k + 1]. Every option's
            // checked flag is overwritten; setSelected reads these flags the next time the dialog
            // opens, and preParams sends them.
            private List<PickListModel> getAndSetSelection(ArrayList<PickListModel> options, boolean[] selections) {
                List<PickListModel> checkedOptions = new ArrayList<>();
                int index = 0;
                for (PickListModel model : options) {
                    if (selections[++index]) {
                        model.setChecked(true);
                        checkedOptions.add(model);
                    } else {
                        model.setChecked(false);
                    }
                }

                return checkedOptions;
            }
        });
        // Cancel leaves the options' checked flags and value2 as they were. Ticks made in the
        // dialog lived only in the local array, so they are discarded.
        builder.setNegativeButton(activity.getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // builder.show() creates and displays the dialog, and storing it lets selectAll reach its
        // list view.
        dialog = builder.show();
    }

    /**
     * Fills the array from each option's checked flag at offset 1 and ticks slot 0 when every
     * option is checked, then returns the same array. Example: 2 of 2 checked gives [true, true,
     * true], and 1 of 2 gives [false, true, false]. An empty option list also ticks slot 0,
     * because the count 0 equals the size 0.
     */
    private boolean[] setSelected(ArrayList<PickListModel> models, boolean[] selections) {
        int count = 0;
        for (int i = 0; i < models.size(); i++) {
            PickListModel model = models.get(i);
            if (model.isChecked()) {
                selections[i + 1] = true;
                count += 1;
            }
        }

        if (count == models.size()) {
            selections[0] = true;
        }

        return selections;
    }

    /**
     * On a product pick, stores the product id as the row value and replaces the row's options
     * with a one-entry list built from the product's id and label. The row then lists only the
     * chosen product.
     */
    private void handleProductInterestClick(CreateAdapter adapter, final int position) {
        ProductInterestDialog dialog = ProductInterestDialog.newInstance(false, adapter.get(position));
        dialog.show(activity.getSupportFragmentManager(), ProductInterestDialog.class.getSimpleName());
        dialog.setOnItemSelected(new ProductInterestDialog.OnItemSelected() {
            @Override
            public void onClicked(AutoCompleteModel productModel) {
                ValueModel model = adapter.get(position);
                model.setDefaultValue(String.valueOf(productModel.getId()));

                PickListModel pick = new PickListModel();
                pick.setValue(productModel.getValue());
                pick.setId(productModel.getId());

                ArrayList<PickListModel> models = new ArrayList<>();
                models.add(pick);
                model.setValues(models);

                model.setDirty(true);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Opens the place picker. When a place with a name comes back, it writes the name into the
     * tapped row and fills the website, latitude and longitude rows directly. A background thread
     * then reverse-geocodes the coordinates and posts street, city, postcode, country and state
     * updates to the handler.
     */
    private void handleLocationPicker(final CreateAdapter adapter, final int position) {
        // The spinner is hidden by a timer after 2000 ms, whatever the picker has done by then.
        activity.showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
            }
        }, 2000);
        LocationPickerUtil.add(activity.getSupportFragmentManager(), new LocationPickerUtil.OnPlaceSelected() {
            @Override
            public void foundLocation(Place place) {
                // A null place, or one without a name, leaves every row unchanged.
                if (place != null && place.getName() != null) {
                    ValueModel model = adapter.get(position);
                    model.setDefaultValue(place.getName().toString());
                    model.setDirty(true);
                    model.setShowError(false);
                    model.setErrorText(null);

                    adapter.notifyItemChanged(position);
                    // Records whether any sibling row was written, so that one full refresh covers
                    // the website, latitude and longitude rows together.
                    final IsValueChanged changed = new IsValueChanged(false);
                    // Website
                    if (place.getWebsiteUri() != null) {
                        String website = place.getWebsiteUri().toString();
                        if (!TextUtils.isEmpty(website)) {
                            int index = adapter.formFieldLookUp("website");
                            if (index > -1) {
                                adapter.get(index).setDefaultValue(website);
                                changed.setIsValueChanged(true);
                            }
                        }
                    }

                    final double lat = place.getLatLng().latitude;
                    int index = adapter.formFieldLookUp("latitude");
                    if (index > -1) {
                        ValueModel latitudeModel = adapter.get(index);
                        // The coordinate rows are switched to the Text type, so tapping them opens
                        // no picker and preParams handles them in its default branch.
                        latitudeModel.setFieldDataType("Text");
                        latitudeModel.setDefaultValue(String.valueOf(lat));
                        changed.setIsValueChanged(true);
                    }

                    final double lng = place.getLatLng().longitude;
                    index = adapter.formFieldLookUp("longitude");
                    if (index > -1) {
                        ValueModel longitudeModel = adapter.get(index);
                        longitudeModel.setFieldDataType("Text");
                        longitudeModel.setDefaultValue(String.valueOf(lng));
                        changed.setIsValueChanged(true);
                    }

                    if (changed.getIsValueChanged()) {
                        adapter.notifyDataSetChanged();
                    }
                    // Geocoder.getFromLocation blocks on I/O, so it runs on its own thread. Its
                    // results are applied inside a runnable posted to handler.
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The geocoder uses the device locale. The country and state names it
                            // returns must then equal the table labels, ignoring case, to be
                            // matched.
                            Geocoder geocoder = new Geocoder(activity.getApplicationContext(), Locale.getDefault());
                            try {
                                // One result is requested and only the first address is read. An
                                // IOException is logged, and the rows already filled from the
                                // place stay as they are.
                                final List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                                if (addresses.size() > 0) {
                                    // Rows are read and written on the thread that owns the adapter.
                                    handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    boolean shouldUpdateAdapter = false;
                                    // Carries the matched country id from the country callback
                                    // into the state lookup. It stays 0 when no country label
                                    // matches, and the states are then requested for id 0.
                                    final GetCountryId id = new GetCountryId(0);
                                    // Street
                                    String featureName = addresses.get(0).getFeatureName();
                                    String subLocality = addresses.get(0).getSubLocality();
                                    // Example: feature '12' and sub-locality 'Old Town' give '12,
                                    // Old Town'. When one of them is empty, the other is used
                                    // alone.
                                    String streetName = TextUtils.isEmpty(featureName) ? subLocality
                                            : TextUtils.isEmpty(subLocality) ? featureName : featureName + ", " + subLocality;
                                    if (!TextUtils.isEmpty(streetName)) {
                                        // Each address part goes to the first of three candidate
                                        // rows that exists: the plain name, then billing, then
                                        // mailing. A form that has both billing and mailing rows
                                        // only gets the billing one. City, postcode, country and
                                        // state follow the same order.
                                        int street = adapter.formFieldLookUp("street");
                                        if (street == -1) {
                                            street = adapter.formFieldLookUp("billingStreet");
                                        }
                                        if (street == -1) {
                                            street = adapter.formFieldLookUp("mailingStreet");
                                        }
                                        if (street > -1) {
                                            adapter.get(street).setDefaultValue(streetName);
                                            shouldUpdateAdapter = true;
                                        }
                                    }

                                    // City
                                    final String city = addresses.get(0).getLocality();
                                    if (!TextUtils.isEmpty(city)) {
                                        int fieldCity = adapter.formFieldLookUp("city");
                                        if (fieldCity == -1) {
                                            fieldCity = adapter.formFieldLookUp("billingCity");
                                        }
                                        if (fieldCity == -1) {
                                            fieldCity = adapter.formFieldLookUp("mailingCity");
                                        }
                                        if (fieldCity > -1) {
                                            adapter.get(fieldCity).setDefaultValue(city);
                                            shouldUpdateAdapter = true;
                                        }
                                    }

                                    // Pin code
                                    String zip = addresses.get(0).getPostalCode();
                                    if (!TextUtils.isEmpty(zip)) {
                                        int fieldZip = adapter.formFieldLookUp("zipCode");
                                        if (fieldZip == -1) {
                                            fieldZip = adapter.formFieldLookUp("billingCode");
                                        }
                                        if (fieldZip == -1) {
                                            fieldZip = adapter.formFieldLookUp("mailingCode");
                                        }
                                        if (fieldZip > -1) {
                                            adapter.get(fieldZip).setDefaultValue(zip);
                                            shouldUpdateAdapter = true;
                                        }
                                    }

                                    /**
                                     * Country
                                     */
                                    final String country = addresses.get(0).getCountryName();
                                    if (!TextUtils.isEmpty(country)) {
                                        int fieldCountry = adapter.formFieldLookUp("countryId");
                                        if (fieldCountry == -1) {
                                            fieldCountry = adapter.formFieldLookUp("billingCountry");
                                        }
                                        if (fieldCountry == -1) {
                                            fieldCountry = adapter.formFieldLookUp("mailingCountry");
                                        }
                                        if (fieldCountry > -1) {
                                            final ValueModel countryModel = adapter.get(fieldCountry);
                                            // The country table result arrives on the main thread.
                                            // The leading placeholder whose label equals
                                            // label_select is dropped, and the geocoded name is
                                            // compared case-insensitively. The loop does not stop
                                            // at a match, so if several labels match, the last one
                                            // wins.
                                            CountryTable.getCountryData(activity.getApplicationContext())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<ArrayList<PickListModel>>() {
                                                        @Override
                                                        public void call(ArrayList<PickListModel> models) {
                                                            if (models.size() > 0
                                                                    && models.get(0).getValue().equalsIgnoreCase(activity.getString(R.string.label_select))) {
                                                                models.remove(0);
                                                            }

                                                            if (models.size() > 0) {
                                                                for (int i = 0; i < models.size(); i++) {
                                                                    if (models.get(i).getValue().equalsIgnoreCase(country)) {
                                                                        id.setCountryId(models.get(i).getId());
                                                                        countryModel.setDefaultValue(String.valueOf(models.get(i).getId()));
                                                                    }
                                                                }

                                                                /**
                                                                 * State
                                                                 */
                                                                final String state = addresses.get(0).getAdminArea();
                                                                if (!TextUtils.isEmpty(state)) {
                                                                    int fieldState = adapter.formFieldLookUp("state");
                                                                    if (fieldState == -1) {
                                                                        fieldState = adapter.formFieldLookUp("billingState");
                                                                    }
                                                                    if (fieldState == -1) {
                                                                        fieldState = adapter.formFieldLookUp("mailingState");
                                                                    }

                                                                    if (fieldState > -1) {
                                                                        final ValueModel stateModel = adapter.get(fieldState);
                                                                        StateTable.getStateData(activity.getApplicationContext(), id.getCountryId())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .subscribe(new Action1<ArrayList<PickListModel>>() {
                                                                                    @Override
                                                                                    public void call(ArrayList<PickListModel> models) {
                                                                                        if (models.size() > 0
                                                                                                && models.get(0).getValue().equalsIgnoreCase(activity.getString(R.string.label_select))) {
                                                                                            models.remove(0);
                                                                                        }

                                                                                        if (models.size() > 0) {
                                                                                            for (int i = 0; i < models.size(); i++) {
                                                                                                if (models.get(i).getValue().equalsIgnoreCase(state)) {
                                                                                                    stateModel.setDefaultValue(String.valueOf(models.get(i).getId()));

                                                                                                    // Update adapter
                                                                                                    adapter.notifyDataSetChanged();
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                    }

                                    // Street, city and postcode changes are refreshed by one more
                                    // post to the same handler, so that refresh runs after the
                                    // current runnable has finished.
                                    if (shouldUpdateAdapter) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                    }
                                    });
                                }
                            } catch (IOException e) {
                                LogUtils.printStackTrace(e);
                            }
                        }
                    });
                    thread.start();
                }
            }
        });
    }

    /**
     * Asks the server for contacts linked to the account whose id is in the row, then fills the
     * associatedContact row's options. When the response reports no contact count, the options are
     * set to an empty list instead.
     */
    public void fetchAssociatedContact(final CreateAdapter adapter, final int position) {
        ValueModel accountModel = adapter.get(position);

        AssociatedContactRequest request = new AssociatedContactRequest();
        // Long.parseLong throws on empty or non-numeric text. The pick handler calls this only
        // after storing a non-empty picked id.
        request.setAssociationId(Long.parseLong(accountModel.getDefaultValue()));
        request.setAssociatedModule("account");
        request.setUserId(PreferenceUtils.getUserId());

        ContactWebServices webService = RequestController.createService(ContactWebServices.class);
        webService.fetchAssociatedContacts(request).enqueue(new Callback<ContactResponse>() {
            @Override
            public void onResponse(Call<ContactResponse> call, Response<ContactResponse> retrofitResponse) {
                // The body is read only when refreshToken returns false. When it returns true, its
                // listener hides progress and either repeats the whole request after a successful
                // refresh, or sends the user to sign-in with a toast.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refresh) {
                        activity.hideProgress();
                        if (refresh != null && refresh.isSuccess()) {
                            fetchAssociatedContact(adapter, position);
                        } else {
                            activity.startActivityClearTop(SignInEmailActivity.class);
                            activity.showToast(activity.getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    ContactResponse response = retrofitResponse.body();
                    if (response != null && response.isSuccess()) {
                        // Whether the response counts as empty is judged from the contact count
                        // list. The options themselves are built from the contacts list.
                        if (response.getData() != null && response.getData().getContactCount() != null
                                && response.getData().getContactCount().size() != 0) {
                            int index = adapter.formFieldLookUp("associatedContact");
                            if (index > -1) {
                                adapter.get(index).setValues(convertToPickList(response.getData().getContacts()));
                                adapter.notifyItemChanged(index);
                            }
                        } else {
                            int index = adapter.formFieldLookUp("associatedContact");
                            if (index > -1) {
                                adapter.get(index).setValues(new ArrayList<PickListModel>());
                                adapter.notifyItemChanged(index);
                            }
                        }
                    }
                }
            }

            // A network failure leaves the associated contact options as they were.
            @Override
            public void onFailure(Call<ContactResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Maps each wrapped contact to an option labelled with its full name. The long id is cast to
     * int, which keeps its low 32 bits. ContactUtils supplies -1 and an empty name as fallbacks. A
     * null input gives an empty list.
     */
    private ArrayList<PickListModel> convertToPickList(ArrayList<WrapperContactModel> models) {
        ArrayList<PickListModel> list = new ArrayList<>();
        if (models == null) {
            return list;
        }

        for (WrapperContactModel wrapper : models) {
            ContactModel contactModel = wrapper.getContactModel();
            PickListModel model = new PickListModel();
            model.setId((int) ContactUtils.id(contactModel, -1L));
            model.setValue(ContactUtils.fullName(contactModel, ""));
            list.add(model);
        }

        return list;
    }

    /**
     * Loads picker options for the given field name from the master table, delivered on the main
     * thread. For leadStatus the list is narrowed by mode. An empty result sets the row's options
     * to null rather than to an empty list.
     */
    private void fetchMasterData(final CreateAdapter adapter, final int position, final String field) {
        MasterTable.getPickerData(activity.getApplicationContext(), field)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> pickListModels) {
                        ValueModel model = adapter.get(position);
                        if (pickListModels.size() > 0) {
                            if (!TextUtils.isEmpty(field) && field.equalsIgnoreCase("leadStatus")) {
                                if (mode == EDIT) {
                                    pickListModels = cleanUpForEdit(pickListModels);
                                } else {
                                    pickListModels = cleanUpForCreate(pickListModels);
                                }
                            }
                            model.setValues(pickListModels);
                        } else {
                            model.setValues(null);
                        }

                        adapter.notifyItemChanged(position);
                    }
                });
    }

    /**
     * Keeps the entries whose label appears in the create list and preserves the table's order.
     * Labels the list does not name are dropped.
     */
    private ArrayList<PickListModel> cleanUpForCreate(ArrayList<PickListModel> models) {
        ArrayList<PickListModel> list = new ArrayList<>();
        for (PickListModel model : models) {
            if (LEAD_STATUS_CREATE_OPTIONS.contains(model.getValue())) {
                list.add(model);
            }
        }

        return list;
    }

    /**
     * Applies the same filter against the edit list and is used only when mode is EDIT.
     */
    private ArrayList<PickListModel> cleanUpForEdit(ArrayList<PickListModel> models) {
        ArrayList<PickListModel> list = new ArrayList<>();
        for (PickListModel model : models) {
            if (LEAD_STATUS_EDIT_OPTIONS.contains(model.getValue())) {
                list.add(model);
            }
        }

        return list;
    }

    /**
     * Loads the states for a country id, drops the leading placeholder labelled label_select, and
     * sets the rest as the row's options. When no states remain, the row's value, value2 and
     * options are all cleared, so a state chosen earlier does not survive a country without
     * states. When states do exist, the earlier value is kept as is.
     */
    private void fetchState(final CreateAdapter adapter, final int position, final int countryId) {
        StateTable.getStateData(activity.getApplicationContext(), countryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> pickListModels) {
                        if (pickListModels.size() > 0
                                && pickListModels.get(0).getValue().equalsIgnoreCase(activity.getString(R.string.label_select))) {
                            pickListModels.remove(0);
                        }

                        ValueModel model = adapter.get(position);
                        if (pickListModels.size() > 0) {
                            model.setValues(pickListModels);
                        } else {
                            model.setDefaultValue(null);
                            model.setValue2(null);
                            model.setValues(null);
                        }

                        adapter.notifyItemChanged(position);
                    }
                });
    }

    /**
     * Works like fetchState for countries, except that an empty list only clears the options and
     * keeps the chosen value.
     */
    private void fetchCountry(final CreateAdapter adapter, final int position) {
        CountryTable.getCountryData(activity.getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<PickListModel>>() {
                    @Override
                    public void call(ArrayList<PickListModel> pickListModels) {
                        if (pickListModels.size() > 0
                                && pickListModels.get(0).getValue().equalsIgnoreCase(activity.getString(R.string.label_select))) {
                            pickListModels.remove(0);
                        }

                        ValueModel model = adapter.get(position);
                        if (pickListModels.size() > 0) {
                            model.setValues(pickListModels);
                        } else {
                            model.setValues(null);
                        }

                        adapter.notifyItemChanged(position);
                    }
                });
    }

    /**
     * Calculate expected revenue
     *
     * @param adapter           Adapter
     * @param probability       Probability
     * @param amount            Amount
     * @param updateProbability Whehter probability will be changed or not
     */
    private void calculateExpectedRevenue(CreateAdapter adapter, int probability, double amount, boolean updateProbability) {
        // Example: amount 12000 and probability 35 give 12000 * 35 / 100 = 4200.0, written as
        // '4200.0'. Because amount is a double, the division is done in floating point, so 999 at
        // probability 1 gives 9.99.
        double expectedRevenue = amount * probability / 100;
        int index = adapter.formFieldLookUp("expectedRevenue");
        if (index > -1) {
            adapter.get(index).setDefaultValue(String.valueOf(expectedRevenue));

            adapter.notifyItemChanged(index);
        }
        // Only stage and status picks pass true. Typing an amount leaves the probability row as it
        // is.
        if (updateProbability) {
            int probabilityIndex = adapter.formFieldLookUp("probability");
            if (probabilityIndex > -1) {
                adapter.get(probabilityIndex).setDefaultValue(String.valueOf(probability));
                adapter.notifyItemChanged(probabilityIndex);
            }
        }
    }

    /**
     * Prepare parameters
     *
     * @param models Models
     * @return Map
     */
    public HashMap<String, Object> preParams(ArrayList<ValueModel> models) {
        // Keys are CRM field ids as strings, so when two rows share an id only the later value is
        // kept. PickList values become longs: '42' becomes 42L, an empty value becomes '', and
        // text that fails to parse is sent as the raw string.
        HashMap<String, Object> params = new HashMap<>();
        for (ValueModel model : models) {
            // A switch on a String throws NullPointerException for a null data type, so every row
            // passed in needs one.
            switch (model.getFieldDataType()) {
                case "PickList":
                    try {
                        params.put(String.valueOf(model.getCrmFieldId()),
                                TextUtils.isEmpty(model.getDefaultValue()) ? "" : Long.parseLong(model.getDefaultValue()));
                    } catch (Exception e) {
                        params.put(String.valueOf(model.getCrmFieldId()), model.getDefaultValue());
                    }

                    break;
                case "Multi-Picker":
                    // Sends the ids of the checked options. When none are checked, the
                    // comma-separated default value is parsed instead. Either way, two or more ids
                    // are sent as a list or int array, one id as a single int, and none as ''.
                    // Example: nothing checked with default '3,7' gives int[]{3, 7}, while a
                    // default of '5' gives 5.
                    ArrayList<PickListModel> productInterest = model.getValues();
                    ArrayList<Integer> ints = new ArrayList<>();
                    for (int i = 0; i < productInterest.size(); i++) {
                        PickListModel pickListModel = productInterest.get(i);
                        if (pickListModel.isChecked()) {
                            ints.add(pickListModel.getId());
                        }
                    }

                    Object ids = ints;
                    if (ints.size() == 0 && !TextUtils.isEmpty(model.getDefaultValue())) {
                        String strings[] = model.getDefaultValue().split(",");
                        int[] integers = new int[strings.length];
                        ids = integers;

                        for (int i = 0; i < strings.length; i++) {
                            integers[i] = StringUtils.convertToInt(strings[i]);
                        }

                        if (integers.length > 1) {
                            params.put(String.valueOf(model.getCrmFieldId()), ids);
                        } else if (integers.length == 1) {
                            params.put(String.valueOf(model.getCrmFieldId()), integers[0]);
                        } else {
                            params.put(String.valueOf(model.getCrmFieldId()), "");
                        }
                    } else {
                        if (ints.size() > 1) {
                            params.put(String.valueOf(model.getCrmFieldId()), ids);
                        } else if (ints.size() == 1) {
                            params.put(String.valueOf(model.getCrmFieldId()), ints.get(0));
                        } else {
                            params.put(String.valueOf(model.getCrmFieldId()), "");
                        }
                    }
                    break;
                default:
                    // Other types send the text as is, or '' when it is empty. Text that
                    // StringUtils reports as scientific notation is sent as the long from
                    // convertToLong instead.
                    params.put(String.valueOf(model.getCrmFieldId()),
                            TextUtils.isEmpty(model.getDefaultValue()) ? "" : StringUtils.isScientificNotation(model.getDefaultValue()) ?
                                    StringUtils.convertToLong(model.getDefaultValue()) : model.getDefaultValue());
            }
        }

        return params;
    }

    /**
     * Uploads the file at path under the form part name 'file'. Only the first file in the
     * response is used: its key, plus a full link made by putting the server host in front of the
     * returned relative link, are passed to syncDocumentData. An empty response or a failed upload
     * shows the document error toast and hides progress while the activity is active.
     */
    public void saveDocumentData(String path, final String moduleType, final long moduleId, final long userId) {
        File file = new File(path);
        UploadImageService service = new UploadImageService("file", file.getAbsolutePath(),
                "https://mobileapi.crm.example/app/media/upload/msie/");
        service.setUploadStatusListener(new UploadImageService.UploadStatusListener() {
            @Override
            public void success(FileUploadResponse response) {
                if (response != null && response.getFiles() != null && response.getFiles().size() > 0) {
                    // Set image path
                    UploadedFileModel file = response.getFiles().get(0);
                    LogUtils.e(TAG, "Document path sent by server is: " + file.getFilelink());

                    syncDocumentData(moduleType, moduleId, userId, file.getKey(), "https://mobileapi.crm.example" + file.getFilelink());
                } else {
                    activity.showToast(activity.getString(R.string.error_uploading_document));
                    if (activity.isActive()) {
                        activity.hideProgress();
                    }
                }
            }

            @Override
            public void failed(Exception e) {
                activity.showToast(activity.getString(R.string.error_uploading_document));
                if (activity.isActive()) {
                    activity.hideProgress();
                }
            }
        });
        service.execute();

    }

    /**
     * Follows the same upload flow as saveDocumentData, but registers the key through
     * syncProfileImage and shows the image error message when the upload fails.
     */
    public void saveModuleImage(String path, final String moduleType, final long moduleId, final long userId) {
        File file = new File(path);
        UploadImageService service = new UploadImageService("file", file.getAbsolutePath(),
                "https://mobileapi.crm.example/app/media/upload/msie/");
        service.setUploadStatusListener(new UploadImageService.UploadStatusListener() {
            @Override
            public void success(FileUploadResponse response) {
                if (response != null && response.getFiles() != null && response.getFiles().size() > 0) {
                    // Set image path
                    UploadedFileModel file = response.getFiles().get(0);
                    LogUtils.e(TAG, "Image path sent by server is: " + file.getFilelink());

                    syncProfileImage(moduleType, moduleId, userId, file.getKey(), "https://mobileapi.crm.example" + file.getFilelink());
                } else {
                    activity.showToast(activity.getString(R.string.error_uploading_image));
                    if (activity.isActive()) {
                        activity.hideProgress();
                    }
                }
            }

            @Override
            public void failed(Exception e) {
                activity.showToast(activity.getString(R.string.error_uploading_image));
                if (activity.isActive()) {
                    activity.hideProgress();
                }
            }
        });
        service.execute();
    }

    /**
     * Sends the module type, module id, user id and uploaded key to the save-document endpoint.
     * The url is not part of the request and travels only in the ImageUploadSyncedEvent posted on
     * success. A refresh-token status repeats the call with the same arguments after a successful
     * refresh. A body without success is only logged.
     */
    private void syncDocumentData(final String moduleType, final long moduleId, final long userId, final String docKey, final String url) {
        SaveModuleImageRequest request = new SaveModuleImageRequest();
        request.setModuleType(moduleType);
        request.setModuleId(moduleId);
        request.setUserId(userId);
        request.setDocKey(docKey);

        SharedWebServices webService = RequestController.createService(SharedWebServices.class);
        webService.saveDocument(request).enqueue(new Callback<SaveModuleImageResponse>() {
            @Override
            public void onResponse(Call<SaveModuleImageResponse> call, Response<SaveModuleImageResponse> retrofitResponse) {
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // Progress is hidden here as well, because when the refresh succeeds the
                        // repeated call shows no progress of its own. The sign-in redirect and
                        // toast below are not guarded by isActive.
                        if (activity.isActive()) {
                            activity.hideProgress();
                        }
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            syncDocumentData(moduleType, moduleId, userId, docKey, url);
                        } else {
                            activity.startActivityClearTop(SignInEmailActivity.class);
                            activity.showToast(activity.getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    if (activity.isActive()) {
                        activity.hideProgress();
                    }

                    SaveModuleImageResponse response = retrofitResponse.body();
                    if (response != null && response.isSuccess()) {
                        EventBus.getDefault().post(new ImageUploadSyncedEvent(url, moduleId));
                    } else {
                        LogUtils.d(TAG, "Document sync failed");
                    }
                }
            }

            // On a network failure, both hiding the spinner and the network error toast are
            // skipped unless the activity reports itself active.
            @Override
            public void onFailure(Call<SaveModuleImageResponse> call, Throwable t) {
                if (activity.isActive()) {
                    activity.hideProgress();
                    activity.showToast(activity.getString(R.string.error_network_request));
                }
            }
        });
    }

    /**
     * Mirrors syncDocumentData against the save-module-image endpoint. Both post the same
     * ImageUploadSyncedEvent type carrying url and module id, so the event type alone cannot tell
     * an image from a document.
     */
    private void syncProfileImage(final String moduleType, final long moduleId, final long userId, final String docKey, final String url) {
        SaveModuleImageRequest request = new SaveModuleImageRequest();
        request.setModuleType(moduleType);
        request.setModuleId(moduleId);
        request.setUserId(userId);
        request.setDocKey(docKey);

        SharedWebServices webService = RequestController.createService(SharedWebServices.class);
        webService.saveModuleImage(request).enqueue(new Callback<SaveModuleImageResponse>() {
            @Override
            public void onResponse(Call<SaveModuleImageResponse> call, Response<SaveModuleImageResponse> retrofitResponse) {
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        if (activity.isActive()) {
                            activity.hideProgress();
                        }
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            syncProfileImage(moduleType, moduleId, userId, docKey, url);
                        } else {
                            activity.startActivityClearTop(SignInEmailActivity.class);
                            activity.showToast(activity.getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    if (activity.isActive()) {
                        activity.hideProgress();
                    }

                    SaveModuleImageResponse response = retrofitResponse.body();
                    if (response != null && response.isSuccess()) {
                        EventBus.getDefault().post(new ImageUploadSyncedEvent(url, moduleId));
                    } else {
                        LogUtils.d(TAG, "Image sync failed");
                    }
                }
            }

            @Override
            public void onFailure(Call<SaveModuleImageResponse> call, Throwable t) {
                if (activity.isActive()) {
                    activity.hideProgress();
                    activity.showToast(activity.getString(R.string.error_network_request));
                }
            }
        });
    }
}
