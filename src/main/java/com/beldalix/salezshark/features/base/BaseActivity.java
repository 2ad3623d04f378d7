package com.beldalix.salezshark.features.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;

import retrofit2.Response;

/**
 * Base of every screen: the shared progress dialog, toasts, toolbar set-up, keyboard hiding,
 * fragment replacement and the Class based startActivity shortcuts.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Dialog mProgressDialog;

    //========================
    // Lifecycle
    //========================

    /**
     * The toolbar's back arrow acts as the back key, unless the screen or one of its fragments
     * handled android.R.id.home itself.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    //========================
    // Session
    //========================

    /**
     * Runs the 401 check of a request of this screen: true when the refresh took over, which then
     * repeats the request or sends the user to sign-in.
     */
    protected boolean refreshToken(Response<?> response, final Runnable retry) {
        return RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
            @Override
            public void done(RefreshTokenResponse refreshTokenResponse) {
                hideProgress();
                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                    retry.run();
                } else {
                    startActivityClearTop(SignInEmailActivity.class);
                    showToast(getString(R.string.error_someone_logged));
                    finish();
                }
            }
        });
    }

    //========================
    // Progress
    //========================

    /**
     * Shows the blocking progress dialog; a second call while it shows does nothing.
     */
    public void showProgress() {
        if (!isActive()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.layout_progress_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            if (mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //========================
    // Messages
    //========================

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    //========================
    // Navigation
    //========================

    public void startActivity(Class<?> activityClass) {
        startActivity(activityClass, null);
    }

    public void startActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Starts the screen on a cleared task, so back from it leaves the app (used when the session
     * ends and for the sign-in flow).
     */
    public void startActivityClearTop(Class<?> activityClass) {
        startActivityClearTop(activityClass, null);
    }

    public void startActivityClearTop(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void startActivityWithFinish(Class<?> activityClass) {
        startActivity(activityClass);
        finish();
    }

    /**
     * Puts the fragment into the container, replacing what was there, without a back stack entry.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    //========================
    // Toolbar
    //========================

    /**
     * Toolbar without a back arrow.
     */
    public void setToolbar(int toolbarId, boolean showTitle) {
        setToolbar(toolbarId, showTitle, false);
    }

    /**
     * Makes the toolbar with the given id this screen's action bar.
     *
     * @param showTitle      whether the action bar shows its title
     * @param showBackButton whether the home button shows as a back arrow
     */
    public void setToolbar(int toolbarId, boolean showTitle, boolean showBackButton) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(showTitle);
            actionBar.setDisplayHomeAsUpEnabled(showBackButton);
            actionBar.setHomeButtonEnabled(showBackButton);
        }
    }

    public void setTitleBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setSubTitleBar(String subTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        }
    }

    //========================
    // Keyboard and state
    //========================

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True while the screen is neither finishing nor destroyed, so its views may still be used.
     */
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }
}
