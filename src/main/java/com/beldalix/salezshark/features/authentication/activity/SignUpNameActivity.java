/*
 * Checks the name and email entered for a free trial, then chains two network calls before moving
 * on. Typing in either field re-evaluates the Next button. Next, or a keyboard action on the email
 * field, runs handleClick, which validates the input locally and calls verifyEmail. Only an
 * accepted email leads to prepCreateFreeTrial. That call's form fields go with the trimmed name
 * and email to NewAccountDetailsActivity. Each call shows and hides its own progress indicator.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.model.FreeTrialData;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.FreeTrialRequest;
import com.beldalix.salezshark.network.request.auth.VerifyEmailRequest;
import com.beldalix.salezshark.network.response.auth.FreeTrialResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.StringUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First free-trial sign-up step, opened from LandingActivity: takes the name and email, fetches
 * the sign-up form fields and hands all three on to NewAccountDetailsActivity.
 */
public class SignUpNameActivity extends BaseActivity implements View.OnClickListener {

    EditText mNameEditText;

    EditText mEmailEditText;

    TextView mNextTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_name);
        setToolbar(R.id.toolbar, true, true);

        mNameEditText = ButterKnife.findById(this, R.id.et_name);
        mEmailEditText = ButterKnife.findById(this, R.id.et_email);
        mNextTextView = ButterKnife.findById(this, R.id.txt_next);
        mNextTextView.setOnClickListener(this);

        init();
    }

    //========================
    // Methods
    //========================

    private void init() {
        mNameEditText.requestFocus();
        SalezSharkTextWatcher textWatcher = new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both fields, so it reads both fields directly instead of s,
                // which holds only the field that changed.
                mNextTextView.setEnabled(mNameEditText.getText().length() > 0 && mEmailEditText.getText().length() > 0);
            }
        };
        mNameEditText.addTextChangedListener(textWatcher);
        mEmailEditText.addTextChangedListener(textWatcher);

        // Only the email field submits from the keyboard; the name field's action keeps its
        // default behaviour.
        mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                handleClick();
                return false;
            }
        });
    }

    private void handleClick() {
        // The name is checked first, so at most one field error is raised per attempt. Trimming
        // rejects a name made only of spaces.
        if (mNameEditText.getText().toString().trim().isEmpty()) {
            mNameEditText.setError(getString(R.string.error_empty_field));
        } else if (!StringUtils.isValidEmail(mEmailEditText.getText().toString().trim())) {
            mEmailEditText.setError(getString(R.string.error_invalid_email));
        } else {
            hideKeyboard(mEmailEditText);
            // The trimmed values are what reach the server and the next screen, so surrounding
            // spaces are dropped for good.
            verifyEmail(mNameEditText.getText().toString().trim(), mEmailEditText.getText().toString().trim());
        }
    }

    /**
     * Asks whether the e-mail address may start a new subscription; the server's message tells
     * why not (e.g. an account already exists for it).
     */
    private void verifyEmail(final String name, final String email) {
        showProgress();
        VerifyEmailRequest verifyEmailRequest = new VerifyEmailRequest();
        verifyEmailRequest.setEmailId(email);
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, false, false);
        authWebServices.verifyEmailExist(verifyEmailRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The progress indicator is hidden here before prepCreateFreeTrial shows it again,
                // so it briefly disappears between the two calls.
                hideProgress();
                BaseResponse verifyResponse = response.body();
                if (verifyResponse != null && verifyResponse.isSuccess()) {
                    prepCreateFreeTrial(name, email);
                } else {
                    String message = (verifyResponse != null && !TextUtils.isEmpty(verifyResponse.getMessage())) ? verifyResponse.getMessage() : getString(R.string.error_network_request);
                    // A rejection is shown as an error on the email field rather than a toast, so
                    // the user can correct the address in place.
                    mEmailEditText.setError(message);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Fetches the sign-up form; its fields' crmFieldIDs key the values NewAccountDetailsActivity
     * sends to createFreeTrial.
     */
    private void prepCreateFreeTrial(final String name, final String email) {
        showProgress();
        FreeTrialRequest freeTrialRequest = new FreeTrialRequest();
        // The device type matches the "mobile" value sent at sign-in.
        freeTrialRequest.setDeviceType("mobile");
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, false, false);
        Call<FreeTrialResponse> call = authWebServices.prepCreateFreeTrial(freeTrialRequest);
        call.enqueue(new Callback<FreeTrialResponse>() {
            @Override
            public void onResponse(Call<FreeTrialResponse> call, Response<FreeTrialResponse> response) {
                hideProgress();
                FreeTrialResponse freeTrialResponse = response.body();
                FreeTrialData freeTrialData = freeTrialResponse != null ? freeTrialResponse.getFreeTrialData() : null;
                // All four checks must pass. A reply with success set but no form fields still
                // ends in the toast, not the next screen.
                if (freeTrialResponse != null && freeTrialResponse.isSuccess() && freeTrialData != null && freeTrialData.getFormFields() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(NewAccountDetailsActivity.BUNDLE_KEY_NAME, name);
                    bundle.putString(NewAccountDetailsActivity.BUNDLE_KEY_EMAIL, email);
                    // The field list goes as a JSON string, so the receiving screen must parse it
                    // back with Gson into the same element type.
                    bundle.putString(NewAccountDetailsActivity.BUNDLE_KEY_TRIAL_FORM_FIELDS, new Gson().toJson(freeTrialData.getFormFields()));
                    startActivity(NewAccountDetailsActivity.class, bundle);
                } else {
                    String message = (freeTrialResponse != null && !TextUtils.isEmpty(freeTrialResponse.getMessage())) ? freeTrialResponse.getMessage() : getString(R.string.error_network_request);
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Call<FreeTrialResponse> call, Throwable t) {
                hideProgress();
                // On transport failure the user stays on this screen with both inputs kept and can
                // press Next again.
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    //========================
    // Listeners
    //========================

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before dispatch. Next is the only id handled, so other clicks
        // only hide the keyboard.
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.txt_next:
                handleClick();
                break;
        }
    }

}
