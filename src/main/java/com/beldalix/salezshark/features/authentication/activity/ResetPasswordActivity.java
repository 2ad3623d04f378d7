/*
 * Lets a user enter an email to request a password reset link. Once StringUtils.isValidEmail
 * accepts the input, it opens EmailSentActivity and passes the trimmed address under
 * EXTRA_EMAIL_RESET_PASSWORD. onCreate binds the views and reads an optional email extra keyed
 * "email", then init wires the watcher and editor action and prefills the field. The click path
 * and the editor path validate the same way, but only the click finishes this activity.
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
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;
import com.beldalix.salezshark.utils.StringUtils;

/**
 * An activity where users can request for the reset password link.
 *
 */
public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    /**
     * The bundle key for the email
     */
    public static final String BUNDLE_KEY_EMAIL = "email";

    /**
     * The extra key email used for the resetting the password
     */
    public static final String EXTRA_EMAIL_RESET_PASSWORD = "EXTRA_EMAIL_RESET_PASSWORD";

    /**
     * The TextView used for resetting the password
     */
    TextView mResetPasswordTextView;

    /**
     * The EditText for the user email
     */
    EditText mInputEmail;

    /**
     * Optional email taken from the launching intent; read once by init.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setToolbar(R.id.toolbar, true);
        ButterKnife.bind(this);
        // Incoming and outgoing keys differ: the address arrives under "email" and leaves under
        // "EXTRA_EMAIL_RESET_PASSWORD".
        if(getIntent() != null && getIntent().hasExtra(BUNDLE_KEY_EMAIL)) {
            this.email = getIntent().getStringExtra(BUNDLE_KEY_EMAIL);
        }
        init();
    }

    private void init() {
        mInputEmail.requestFocus();
        mInputEmail.addTextChangedListener(new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button for any non-empty text; format is checked only on submit.
                mResetPasswordTextView.setEnabled(s.length() > 0);
            }
        });

        // Fires for every editor action because actionId is ignored.
        mInputEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!StringUtils.isValidEmail(mInputEmail.getText().toString())) {
                    mInputEmail.setError(getString(R.string.error_invalid_email));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRA_EMAIL_RESET_PASSWORD, mInputEmail.getText().toString().trim());
                    startActivity(EmailSentActivity.class, bundle);
                }
                // false means the event is not consumed, so default keyboard handling continues.
                return false;
            }
        });

        // Runs after the watcher is attached, so a prefilled email enables the button right away.
        if(!TextUtils.isEmpty(email)) {
            mInputEmail.setText(email);
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_reset_password:
                if (!StringUtils.isValidEmail(mInputEmail.getText().toString())) {
                    mInputEmail.setError(getString(R.string.error_invalid_email));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRA_EMAIL_RESET_PASSWORD, mInputEmail.getText().toString().trim());
                    startActivity(EmailSentActivity.class, bundle);
                    // After a valid submit, this screen leaves the back stack; the editor path
                    // above keeps it.
                    finish();
                }
                break;
        }
    }
}
