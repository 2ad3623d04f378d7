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
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.shared.listener.SalezSharkTextWatcher;

/**
 * The New password Screen where users can set the new password.
 */
public class NewPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The EditText for the new password.
     */
    EditText mNewPasswordEditText;

    /**
     * The EditText for the confirmation of the new password.
     */
    EditText mNewConfirmPasswordEditText;

    /**
     * The TextView for the confirmation of the new password.
     */
    TextView mOkDoneTextView;

    /**
     * The layout must be set before binding, and binding must happen before init(), because init()
     * uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        setToolbar(R.id.toolbar, true);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Wires the enable state of the done button and the keyboard "done" path.
     */
    private void init() {
        SalezSharkTextWatcher mTextWatcher = new SalezSharkTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when both fields hold non-blank text, so "  " in either field keeps
                // the button disabled.
                mOkDoneTextView.setEnabled(!mNewPasswordEditText.getText().toString().trim().isEmpty()
                    && !mNewConfirmPasswordEditText.getText().toString().trim().isEmpty());
            }
        };

        // Add a text watcher in the edittext. to work in conjunction with the button
        // for the confirmation/action
        mNewPasswordEditText.addTextChangedListener(mTextWatcher);
        // One watcher is shared by both fields, so editing either one re-checks the pair.
        mNewConfirmPasswordEditText.addTextChangedListener(mTextWatcher);

        mOkDoneTextView.setOnClickListener(this);
        mNewConfirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This check uses the untrimmed text, so a field holding only spaces passes it.
                if (TextUtils.isEmpty(mNewPasswordEditText.getText().toString())) {
                    mNewPasswordEditText.setError(getString(R.string.error_empty_field));
                } else if (validateConfirmPassword(mNewPasswordEditText.getText().toString(),
                    mNewConfirmPasswordEditText.getText().toString())) {
                    showToast(getString(R.string.error_compare_password));
                } else {
                    // Reached only when both strings are exactly equal, including case and spaces.
                    startActivity(HomeActivity.class);
                }
                // Returning false leaves the event unconsumed, so the default editor action still
                // runs.
                return false;
            }
        });
    }

    /**
     * Returns true when the two passwords do not match.
     */
    private boolean validateConfirmPassword(String password, String confirmPassword) {
        // Exact comparison, so "abc" and "abc " count as a mismatch.
        return !password.equals(confirmPassword);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_ok_done:
                if (validateConfirmPassword(mNewPasswordEditText.getText().toString(),
                        mNewConfirmPasswordEditText.getText().toString())) {
                    showToast(getString(R.string.error_compare_password));
                } else {
                    startActivity(HomeActivity.class);
                }
                break;
        }
    }
}
