/*
 * Has two modes. Normally the user types an email and moves on to SignInPasswordActivity. When
 * launched with a data URI, the screen shows a confirmation layout and sends an activate-trial
 * request carrying the URI's "action" query parameter. handleIntent picks the mode on both
 * onCreate and onNewIntent, and activateFreeTrial switches back to the login layout when the
 * server reports success.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.ActivateTrialRequest;
import com.beldalix.salezshark.network.response.auth.ActivateTrialResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInEmailActivity extends BaseActivity implements View.OnClickListener {

    EditText emailEditText;

    TextView nextTextView;

    /**
     * Visible for normal sign-in; hidden while a link's trial activation is pending.
     */
    LinearLayout loginLayout;

    /**
     * Shown only while a launch URI is being processed.
     */
    RelativeLayout confirmationLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_email);
        setToolbar(R.id.toolbar, true);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind because handleIntent changes the bound layouts' visibility.
        handleIntent();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent(), so the stored intent is replaced first; otherwise a new
        // link would be ignored in favor of the original launch intent.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.txt_next:
                handleClick();
                break;
        }
    }

    private void init() {

        emailEditText.requestFocus();
        emailEditText.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables Next; the format check waits for handleClick.
                nextTextView.setEnabled(s.length() > 0);
            }
        });


        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action submits, since actionId is not checked; returning false
                // keeps the keyboard's default handling.
                handleClick();
                return false;
            }
        });
    }

    private void handleClick() {
        if (!StringUtils.isValidEmail(emailEditText.getText().toString())) {
            emailEditText.setError(getString(R.string.error_invalid_email));
        } else {
            if (emailEditText.getText() != null) {
                Bundle bundle = new Bundle();
                // The email is passed untrimmed under SignInPasswordActivity's own key.
                bundle.putString(SignInPasswordActivity.BUNDLE_KEY_EMAIL, emailEditText.getText().toString());
                startActivity(SignInPasswordActivity.class, bundle);
            }
        }
    }

    /**
     * Shows the confirmation screen and activates the trial when opened from a link.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        // Only a launch carrying a URI, such as an opened link, switches to confirmation; a plain
        // launch keeps the login layout.
        if (intent.getData() != null) {
            confirmationLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            // getQueryParameter returns null when the URI has no "action" parameter, and that null
            // is sent unchanged.
            activateFreeTrial(intent.getData().getQueryParameter("action"));
        }
    }

    private void activateFreeTrial(String action) {
        showProgress();
        ActivateTrialRequest request = new ActivateTrialRequest();
        request.setDeviceType("mobile");
        request.setAction(action);
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, false, false);
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, so the views can be touched directly.
        authWebServices.activateTrialAccount(request)
                .enqueue(new Callback<ActivateTrialResponse>() {
                    @Override
                    public void onResponse(Call<ActivateTrialResponse> call, Response<ActivateTrialResponse> response) {
                        hideProgress();
                        BaseResponse baseResponse = response.body();
                        // Retrofit leaves the body null for non-2xx responses, so those fall to
                        // the generic network error.
                        if (baseResponse != null) {
                            if (baseResponse.isSuccess()) {
                                confirmationLayout.setVisibility(View.GONE);
                                loginLayout.setVisibility(View.VISIBLE);
                            }
                            // The server's message is shown on both success and failure; on
                            // failure the confirmation layout stays visible.
                            showToast(baseResponse.getMessage());
                        } else {
                            showToast(getString(R.string.error_network_request));
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivateTrialResponse> call, Throwable t) {
                        // The progress indicator is hidden on both callback paths, so it never
                        // stays visible after the call ends.
                        hideProgress();
                        showToast(getString(R.string.error_network_request));
                    }
                });
    }
}
