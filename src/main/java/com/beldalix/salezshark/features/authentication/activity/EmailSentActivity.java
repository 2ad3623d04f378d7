/*
 * Shows a confirmation screen after an email has been sent, with the recipient address in bold,
 * and can send that email again. onCreate reads one of two intent extras, which decides both the
 * message wording and which endpoint a resend calls: the reset-password extra leads to the
 * forgot-password request, and anything else leads to the trial-activation request. init sends
 * once on first creation but skips that when the activity is recreated from saved state. The
 * resend link repeats the same choice on demand. Both requests show a progress indicator and
 * report their outcome through toasts.
 */
package com.beldalix.salezshark.features.authentication.activity;

import static android.graphics.Typeface.BOLD;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.ActivateTrialRequest;
import com.beldalix.salezshark.network.request.auth.ForgotPasswordRequest;
import com.beldalix.salezshark.network.response.auth.ActivateTrialResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Objects;

public class EmailSentActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EmailSentActivity.class.getSimpleName();
    public static final String EXTRA_EMAIL_RESET_PASSWORD = "EXTRA_EMAIL_RESET_PASSWORD";
    /**
     * Extra carrying the address of a newly created account. onCreate checks it before
     * EXTRA_EMAIL_RESET_PASSWORD, so it decides the wording if both are present.
     */
    public static final String EXTRA_EMAIL_ACCOUNT = "BUNDLE_KEY_EMAIL";

    /**
     * Full message with the address in bold. Stays null when neither extra is present.
     */
    private CharSequence labelCheckEmail;
    private String email; // Email address the link is resent to
    /**
     * Intent extras. init and onClick read this without a null check, so the activity expects to
     * be started with extras.
     */
    private Bundle bundle;
    private boolean restored; // True when the screen is recreated from saved state

    //=====================
    // LIFECYCLE
    //=====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sent);
        setToolbar(R.id.toolbar, true);
        ButterKnife.bind(this);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_EMAIL_ACCOUNT)) {
                email = bundle.getString(EXTRA_EMAIL_ACCOUNT);
                // The bold span runs from 0 to the address length, so the extra must hold a
                // non-null string. SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text
                // joined next to it.
                SpannableStringBuilder boldEmail = new SpannableStringBuilder(email);
                boldEmail.setSpan(new StyleSpan(BOLD), 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // TextUtils.concat keeps spans, so the label reads as prefix, space, bold address,
                // space, suffix.
                labelCheckEmail = TextUtils.concat(getResources().getText(R.string.label_pre_check_email_account),
                        " ", boldEmail, " ", getResources().getText(R.string.label_post_check_email_account));
            } else if (bundle.containsKey(EXTRA_EMAIL_RESET_PASSWORD)) {
                email = bundle.getString(EXTRA_EMAIL_RESET_PASSWORD);
                SpannableStringBuilder boldEmail = new SpannableStringBuilder(email);
                boldEmail.setSpan(new StyleSpan(BOLD), 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                labelCheckEmail = TextUtils.concat(getResources().getText(R.string.label_pre_reset_password),
                        " ", boldEmail, " ", getResources().getText(R.string.label_post_reset_password));
            }
        }
        // A non-null saved state means the activity is being recreated, for example after a
        // rotation, rather than opened fresh.
        restored = savedInstanceState != null;
        init();
    }

    //=====================
    // METHODS
    //=====================

    private void init() {
        // Either extra gives the label its built text. With neither, the view keeps its layout
        // text.
        TextView labelCheckEmailText = ButterKnife.findById(this, R.id.tv_label_check_email);
        if (bundle.containsKey(EXTRA_EMAIL_ACCOUNT)) {
            labelCheckEmailText.setText(labelCheckEmail);
        }
        if (bundle.containsKey(EXTRA_EMAIL_RESET_PASSWORD)) {
            labelCheckEmailText.setText(labelCheckEmail);
        }

        // The email was already sent when the screen first opened.
        if (restored) {
            return;
        }

        // The reset-password extra selects the forgot-password call. Otherwise, including when
        // only EXTRA_EMAIL_ACCOUNT is present, an activation email is requested.
        if (Objects.requireNonNull(bundle).containsKey(EXTRA_EMAIL_RESET_PASSWORD)) {
            // Resend link to reset password
            resendEmailForgotPasswordConfirmation();
        } else {
            // Resend activation email
            resendEmailConfirmation();
        }
    }

    /**
     * Asks the server to resend the trial activation email to email. Retrofit delivers the
     * callbacks on the main thread, so they can show toasts directly.
     */
    private void resendEmailConfirmation() {
        showProgress();

        ActivateTrialRequest activateTrialRequest = new ActivateTrialRequest();
        activateTrialRequest.setDeviceType("mobile");
        activateTrialRequest.setEmailId(email);
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, false, false);
        Call<ActivateTrialResponse> call = authWebServices.resendMailTrialAccount(activateTrialRequest);
        call.enqueue(new Callback<ActivateTrialResponse>() {
            @Override
            public void onResponse(Call<ActivateTrialResponse> call, Response<ActivateTrialResponse> response) {
                // Progress is hidden first on every path so the indicator never outlives the call.
                hideProgress();
                ActivateTrialResponse signupResponse = response.body();

                // On success the server's own message is shown. On failure its message is used
                // when non-empty, else the generic network error. For example, an error status
                // gives a null body, which yields the generic text.
                if (signupResponse != null && signupResponse.isSuccess()) {
                    showToast(signupResponse.getMessage());
                } else {
                    String message = (signupResponse != null && !TextUtils.isEmpty(signupResponse.getMessage())) ?
                            signupResponse.getMessage() : getString(R.string.error_network_request);
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Call<ActivateTrialResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * Requests a new password-reset link for email. Unlike the activation resend, success shows
     * nothing; only failures produce a toast.
     */
    private void resendEmailForgotPasswordConfirmation() {
        showProgress();

        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
        forgotPasswordRequest.setDeviceType("mobile");
        forgotPasswordRequest.setEmailId(email);
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, false, false);
        // The forgot-password endpoint returns the same response type as trial activation, so the
        // same success and message checks apply.
        Call<ActivateTrialResponse> call = authWebServices.forgetPassword(forgotPasswordRequest);
        call.enqueue(new Callback<ActivateTrialResponse>() {
            @Override
            public void onResponse(Call<ActivateTrialResponse> call, Response<ActivateTrialResponse> response) {
                hideProgress();
                ActivateTrialResponse forgotPasswordResponse = response.body();
                if (forgotPasswordResponse == null || !forgotPasswordResponse.isSuccess()) {
                    String message = (forgotPasswordResponse != null && !TextUtils.isEmpty(forgotPasswordResponse.getMessage())) ? forgotPasswordResponse.getMessage() : getString(R.string.error_network_request);
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Call<ActivateTrialResponse> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    //=====================
    // LISTENER
    //=====================

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any navigation or request.
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.btn_sign_in:
                startActivity(SignInEmailActivity.class);
                break;
            case R.id.tv_open_mail_app:
                // ACTION_MAIN with CATEGORY_APP_EMAIL opens the device's email app.
                // FLAG_ACTIVITY_NEW_TASK launches it in its own task rather than inside this one.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                startActivity(intent);
                break;
            case R.id.tv_resend:
                // Uses the same branch rule as init, so each tap resends the same kind of email
                // the screen was opened for.
                if (bundle.containsKey(EXTRA_EMAIL_RESET_PASSWORD)) {
                    // Resend link to reset password
                    resendEmailForgotPasswordConfirmation();
                } else {
                    // Resend activation email
                    resendEmailConfirmation();
                }
                break;
        }
    }

}
