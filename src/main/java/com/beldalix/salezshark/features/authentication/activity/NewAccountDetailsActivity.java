/*
 * Final signup step: collects phone, company and password, checks the password pair, then submits
 * a free-trial request built from server-supplied form field definitions. Name, email and the
 * field list arrive as intent extras, the list as a string that AppUtils.getList turns into
 * models. A valid submit fires two independent requests: a lead record with the contact details,
 * and the trial creation. A successful trial opens EmailSentActivity under its account extra. A
 * rejected trial maps the server's per-field errors back onto the matching inputs.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.FreeTrialRequest;
import com.beldalix.salezshark.network.request.auth.GenerateClientLead;
import com.beldalix.salezshark.network.response.auth.TrialResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewAccountDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Package-private so NewAccountDetailsActivity_ViewBinding can assign them directly.
     */
    EditText phoneEditText;
    EditText companyEditText;
    EditText passwordEditText;
    EditText confirmPasswordEditText;

    public static final String BUNDLE_KEY_EMAIL = "email";
    public static final String BUNDLE_KEY_NAME = "name";
    public static final String BUNDLE_KEY_TRIAL_FORM_FIELDS = "trialFormFields";

    /**
     * Field definitions pairing a form field name with a CRM field id. Both createFreeTrialValues
     * and showErrors iterate this list, so all three extras are required.
     */
    private List<ValueModel> formFields;
    private String name;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account_details);
        ButterKnife.bind(this);
        setToolbar(R.id.toolbar, true);

        Bundle bundle = getIntent().getExtras();
        // All three extras must be present, or none of them is read.
        if (bundle.containsKey(BUNDLE_KEY_NAME) && bundle.containsKey(BUNDLE_KEY_EMAIL) && bundle.containsKey(BUNDLE_KEY_TRIAL_FORM_FIELDS)) {
            formFields = AppUtils.getList(ValueModel[].class, bundle.getString(BUNDLE_KEY_TRIAL_FORM_FIELDS));
            name = bundle.getString(BUNDLE_KEY_NAME);
            email = bundle.getString(BUNDLE_KEY_EMAIL);
        }

        init();
    }

    //========================
    // Methods
    //========================

    private void init() {
        // Caps the phone input at 16 characters.
        AppUtils.setMaxLength(phoneEditText, "", 16);
    }

    private void createFreeTrialAccount() {
        showProgress();
        FreeTrialRequest freeTrialRequest = new FreeTrialRequest();
        freeTrialRequest.setDeviceType("mobile");
        freeTrialRequest.setValues(createFreeTrialValues());
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, false, false);
        Call<TrialResponse> call = authWebServices.createFreeTrial(freeTrialRequest);
        call.enqueue(new Callback<TrialResponse>() {
            @Override
            public void onResponse(Call<TrialResponse> call, Response<TrialResponse> response) {
                hideProgress();
                TrialResponse trialResponse = response.body();
                // The address goes under EXTRA_EMAIL_ACCOUNT, which makes EmailSentActivity use
                // the account wording and resend activation mail.
                if (trialResponse != null && trialResponse.isSuccess()) {
                    showToast(trialResponse.getMessage());
                    Bundle bundle = new Bundle();
                    bundle.putString(EmailSentActivity.EXTRA_EMAIL_ACCOUNT, email);
                    startActivityClearTop(EmailSentActivity.class, bundle);
                }
                // A body with success false carries field errors that are shown inline. A null
                // body falls to the else branch and shows the generic network error.
                if (trialResponse != null && !trialResponse.isSuccess()) {
                    showErrors(trialResponse.getData().getErrors());
                    showToast(getString(R.string.error_please_fix_erros));
                } else {
                    String message = (trialResponse != null && !TextUtils.isEmpty(trialResponse.getMessage())) ? trialResponse.getMessage() : getString(R.string.error_network_request);
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Call<TrialResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Sends name, email, phone and company as a lead through a separate service. The fixed owner
     * and organization ids, source and status are sent as they are. The response is not examined.
     */
    private void generateClientsLead() {
        GenerateClientLead generateClientLead = new GenerateClientLead();
        generateClientLead.setLastName(name);
        generateClientLead.setEmail(email);
        generateClientLead.setPhone(phoneEditText.getText().toString());
        generateClientLead.setCompanyName(companyEditText.getText().toString());
        generateClientLead.setOwnerId("2922");
        generateClientLead.setOrganizationId("2874");
        generateClientLead.setSource("Mobile App");
        generateClientLead.setStatus("Open Lead");
        AuthWebServices authWebServices = RequestController.generateClientLeadService(AuthWebServices.class);
        Call<BaseResponse> call = authWebServices.generateClientsLead(generateClientLead);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the trial values keyed by CRM field id. For example, a field named phone with id 12
     * becomes the entry "12" with the phone text. Unlisted names leave id null and are skipped,
     * and the confirm-password text is never sent. If two fields share an id, the later one
     * overwrites the earlier.
     */
    private HashMap<String, String> createFreeTrialValues() {
        HashMap<String, String> freeTrialValues = new HashMap<>();
        for (ValueModel valueModel : formFields) {
            String id = null;
            String value = "";
            switch (valueModel.getFormFieldName()) {
                case "name":
                    id = String.valueOf(valueModel.getCrmFieldId());
                    value = name;
                    break;
                case "email":
                    id = String.valueOf(valueModel.getCrmFieldId());
                    value = email;
                    break;
                case "company":
                    id = String.valueOf(valueModel.getCrmFieldId());
                    value = companyEditText.getText().toString();
                    break;
                case "phone":
                    id = String.valueOf(valueModel.getCrmFieldId());
                    value = phoneEditText.getText().toString();
                    break;
                case "password":
                    id = String.valueOf(valueModel.getCrmFieldId());
                    value = passwordEditText.getText().toString();
                    break;
            }
            if (id == null)
                continue;
            freeTrialValues.put(id, value);
        }
        return freeTrialValues;
    }

    /**
     * For each error, scans every field with the same CRM id and sets the message on its input.
     * Errors for name, email or unknown fields have no input on this screen and are skipped.
     */
    private void showErrors(ArrayList<ValidationErrorModel> errors) {
        for (ValidationErrorModel validationErrorModel : errors) {
            for (ValueModel valueModel : formFields) {
                if (validationErrorModel.getId() == valueModel.getCrmFieldId()) {
                    EditText editText = null;
                    switch (valueModel.getFormFieldName()) {
                        case "company":
                            editText = companyEditText;
                            break;
                        case "phone":
                            editText = phoneEditText;
                            break;
                        case "password":
                            editText = passwordEditText;
                            break;
                    }
                    if (editText == null)
                        continue;
                    editText.setError(validationErrorModel.getMessage());
                }
            }
        }
    }

    /**
     * Checks only the password pair and stops at the first problem: empty password, then fewer
     * than 6 characters after trimming, then empty or different confirmation. For example, "abc"
     * fails the length check, so the confirmation is never examined. Phone and company are not
     * checked here.
     */
    private boolean validate() {
        boolean valid = true;

        if (passwordEditText.getText().toString().trim().isEmpty()) {
            passwordEditText.setError(getString(R.string.error_empty_field));
            valid = false;
            passwordEditText.requestFocus();
        } else if (passwordEditText.getText().toString().trim().length() < 6) {
            passwordEditText.setError(getString(R.string.error_password_length));
            valid = false;
            passwordEditText.requestFocus();
        } else {
            if (confirmPasswordEditText.getText().toString().trim().isEmpty()) {
                confirmPasswordEditText.setError(getString(R.string.error_empty_field));
                valid = false;
                confirmPasswordEditText.requestFocus();
            } else if (!passwordEditText.getText().toString().trim().equals(confirmPasswordEditText.getText().toString().trim())) {
                confirmPasswordEditText.setError(getString(R.string.error_compare_password));
                valid = false;
                confirmPasswordEditText.requestFocus();
            }
        }

        return valid;
    }

    //========================
    // Listener
    //========================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok_done:
                // The lead request is sent first, but neither request waits on the other.
                if (validate()) {
                    generateClientsLead();
                    createFreeTrialAccount();
                }
                break;
        }
    }

}
