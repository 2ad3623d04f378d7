/*
 * Takes the password for the email carried in from the previous step and signs in with it.
 * onCreate reads the email extra, binds the views and only then calls init, which needs the bound
 * password field and sign-in button. Both the sign-in tap and any keyboard action go through
 * handleClick: it checks the field is not empty, then userAuthenticate posts a LoginRequest
 * asynchronously. When the request succeeds, saveSession stores the result before the next screen
 * opens. The email field is shared by three users: the login request, the stored email fallback
 * and the forgot-password bundle.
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
import com.beldalix.salezshark.features.authentication.model.ServiceAccessParams;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.LoginRequest;
import com.beldalix.salezshark.network.response.auth.LoginResponse;
import com.beldalix.salezshark.network.response.auth.LoginResponseData;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Password step of the sign-in, opened from SignInEmailActivity with the "email" extra. A
 * successful sign-in stores the session in PreferenceUtils and opens HomeActivity on a new task.
 */
public class SignInPasswordActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_KEY_EMAIL = "email";

    EditText mPasswordEditText;

    TextView mSignInTextView;

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_password);
        setToolbar(R.id.toolbar, true, true);

        // Without the extra, email stays null, so the label is blank and null goes into both the
        // login request and the reset bundle.
        if (getIntent() != null && getIntent().hasExtra(BUNDLE_KEY_EMAIL)) {
            email = getIntent().getStringExtra(BUNDLE_KEY_EMAIL);
        }

        TextView emailTextView = ButterKnife.findById(this, R.id.tv_email);
        emailTextView.setText(email);
        mPasswordEditText = ButterKnife.findById(this, R.id.input_password);
        mSignInTextView = ButterKnife.findById(this, R.id.txt_sign_in);
        mSignInTextView.setOnClickListener(this);
        // Forgot-password has no handler of its own; onClick tells it apart from sign-in by view
        // id.
        ButterKnife.findById(this, R.id.txt_forgot_password).setOnClickListener(this);

        init();
    }

    //========================
    // Methods
    //========================

    private void init() {
        mPasswordEditText.requestFocus();
        mPasswordEditText.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while the field holds at least one character, so an
                // empty password cannot be submitted by tapping.
                mSignInTextView.setEnabled(s.length() > 0);
            }
        });

        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This runs for every IME action id, not just "done". Returning false leaves the
                // event unconsumed, so the keyboard's default handling still runs.
                handleClick();
                return false;
            }
        });
    }

    private void handleClick() {
        // There is no trim here, so a password made only of spaces passes the check and is sent
        // exactly as typed.
        if (mPasswordEditText.getText().toString().isEmpty()) {
            mPasswordEditText.setError(getString(R.string.error_empty_field));
        } else {
            hideKeyboard(mPasswordEditText);
            userAuthenticate(mPasswordEditText.getText().toString());
        }
    }

    private void userAuthenticate(String password) {
        // Both callback paths call hideProgress first, so the indicator never stays up after the
        // call ends.
        showProgress();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmailId(email);
        loginRequest.setPassword(password);
        loginRequest.setDeviceType("mobile");
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, false, false);
        Call<LoginResponse> call = authWebServices.userAuthenticate(loginRequest);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                hideProgress();
                LoginResponse loginResponse = response.body();
                // A non-2xx reply has a null Retrofit body, so it fails this check and falls
                // through to a message.
                if (loginResponse != null && loginResponse.isSuccess() && loginResponse.getResponse() != null) {
                    saveSession(loginResponse.getResponse());
                    // The session is saved before HomeActivity starts, so anything it reads from
                    // PreferenceUtils is already written.
                    startActivityClearTop(HomeActivity.class);
                } else {
                    // The server's message is shown when there is one; otherwise the generic
                    // network error string is used.
                    showToast((loginResponse != null && !TextUtils.isEmpty(loginResponse.getMessage())) ? loginResponse.getMessage() : getString(R.string.error_network_request));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideProgress();
                // Transport errors such as no connection, a timeout or an unparseable body end
                // here with the generic error.
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Keeps what RequestController, RefreshTokenUtils, PermissionUtils and the drawer read: the
     * tokens, the dsmId header value, the module rights and the signed-in user's details.
     */
    private void saveSession(LoginResponseData data) {
        // These three values are written even when service access params are absent.
        PreferenceUtils.saveDsmId(data.getDsmId());
        PreferenceUtils.saveRefreshToken(data.getRefreshToken());
        PreferenceUtils.savePermissions(data.getModules());
        ServiceAccessParams params = data.getServiceAccessParams();
        // When the params are null, the token, user and organization values are not written at
        // all.
        if (params != null) {
            PreferenceUtils.saveAccessToken(params.getAccessToken());
            PreferenceUtils.saveTokenType(params.getTokenType());
            PreferenceUtils.saveExpiresIn(params.getExpiresIn());
            PreferenceUtils.saveUserId(params.getUserId());
            PreferenceUtils.saveFullName(params.getFullName());
            // When the server leaves emailId empty, the address the user typed is stored instead.
            PreferenceUtils.saveEmailId(!TextUtils.isEmpty(params.getEmailId()) ? params.getEmailId() : email);
            PreferenceUtils.saveOrganization(params.getOrganization());
            PreferenceUtils.saveOrganizationId(params.getOrganizationId());
            PreferenceUtils.saveAvatar(params.getAvatar());
        }
    }

    //========================
    // Listeners
    //========================

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before the view id is checked.
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.txt_sign_in:
                handleClick();
                break;
            case R.id.txt_forgot_password:
                Bundle bundle = new Bundle();
                bundle.putString(ResetPasswordActivity.BUNDLE_KEY_EMAIL, email);
                startActivity(ResetPasswordActivity.class, bundle);
                break;
        }
    }

}
