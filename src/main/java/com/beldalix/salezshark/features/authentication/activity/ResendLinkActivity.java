/*
 * Lets a user enter an email address and, if StringUtils.isValidEmail accepts it, opens
 * EmailSentActivity with the trimmed address in a bundle. onCreate binds the views and reads an
 * optional email from the launching intent, then init wires listeners and prefills the field. init
 * must run after the binding because it uses the bound fields. The button click and the keyboard
 * editor action run the same check, but only the click also finishes this activity.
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
 * An activity where users can re-request for the activation link.
 *
 */
public class ResendLinkActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = ResendLinkActivity.class.getSimpleName();

    /**
     * The bundle key for the email
     */
    public static final String BUNDLE_KEY_EMAIL = "email";

    /**
     * The TextView for resending the link
     */
    TextView mResendLinkTextView;

    /**
     * The EditText for the user email
     */
    EditText mInputEmail;

    /**
     * Email passed in at launch; init reads it once to prefill the input.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_link);
        setToolbar(R.id.toolbar, true);
        ButterKnife.bind(this);
        // The extra is optional; without it the field starts empty.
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
                // Any text at all enables the button, even spaces; the real check happens on
                // submit.
                mResendLinkTextView.setEnabled(s.length() > 0);
            }
        });

        // actionId is not checked, so any editor action submits, not only "done".
        mInputEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!StringUtils.isValidEmail(mInputEmail.getText().toString())) {
                    mInputEmail.setError(getString(R.string.error_invalid_email));
                } else {
                    Bundle bundle = new Bundle();
                    // The bundle key is the literal text "BUNDLE_KEY_EMAIL", not the constant's
                    // value "email" that is used for the incoming extra.
                    bundle.putString("BUNDLE_KEY_EMAIL", mInputEmail.getText().toString().trim());
                    startActivity(EmailSentActivity.class, bundle);
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });

        // The prefill runs after the watcher is attached, so a passed-in email enables the button
        // at once.
        if(!TextUtils.isEmpty(email)) {
            mInputEmail.setText(email);
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_resend_link:
                // isValidEmail sees the raw text; only the value passed on is trimmed.
                if (!StringUtils.isValidEmail(mInputEmail.getText().toString())) {
                    mInputEmail.setError(getString(R.string.error_invalid_email));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_EMAIL", mInputEmail.getText().toString().trim());
                    startActivity(EmailSentActivity.class, bundle);
                    finish();
                }
                break;
        }
    }
}
