/*
 * Entry screen that first asks the server whether this app version must be updated, then either
 * blocks with an update prompt or proceeds. Proceeding goes straight to the home screen when an
 * access token is stored. Otherwise it inflates the landing layout with sign-in, sign-up and
 * resend-link choices. No layout is set in onCreate, so nothing but the progress indicator appears
 * until the check returns. A failed check still proceeds and also shows a network error toast.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.model.AppVersionRequest;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.account.AppVersionResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LandingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkApplicationVersion();
    }

    //========================
    // Methods
    //========================

    private void checkApplicationVersion() {
        showProgress();
        // The installed version name and device type let the server decide whether this build must
        // be replaced.
        AppVersionRequest appVersionRequest = new AppVersionRequest();
        appVersionRequest.setVersionNumber(AppUtils.getVersionName(this));
        appVersionRequest.setApplicationKey("YOUR_APPLICATION_KEY");
        appVersionRequest.setDeviceType("android");
        AuthWebServices authWebServices = RequestController.createService(AuthWebServices.class, true, false);
        Call<AppVersionResponse> call = authWebServices.checkApplicationVersion(appVersionRequest);
        call.enqueue(new Callback<AppVersionResponse>() {
            @Override
            public void onResponse(Call<AppVersionResponse> call, Response<AppVersionResponse> response) {
                hideProgress();
                AppVersionResponse appVersionResponse = response.body();
                // Only a successful response whose data flags a forced update shows the prompt. A
                // failed or empty response is treated as no update needed.
                if (appVersionResponse != null && appVersionResponse.isSuccess()) {

                    if (appVersionResponse.getData().isForceUpdate()) {
                        showUpdateFragment();
                    }else
                        continueApplication();
                }else
                    continueApplication();
            }

            @Override
            public void onFailure(Call<AppVersionResponse> call, Throwable t) {
                hideProgress();
                // A network failure must not lock the user out, so the app carries on before
                // reporting the error.
                continueApplication();
                showToast(getString(R.string.error_network_request));
            }
        });
    }

    /**
     * A non-null token counts as signed in. The layout and its bindings exist only on the
     * signed-out path, so onClick can fire only there.
     */
    private void continueApplication(){
        if (PreferenceUtils.getAccessToken() != null)
            startActivityWithFinish(HomeActivity.class);
        else {
            setContentView(R.layout.activity_landing);
            ButterKnife.bind(this);
        }
    }

    /**
     * Touching outside does not dismiss the prompt. Positive opens the store listing and negative
     * finishes this screen.
     */
    private void showUpdateFragment(){
      Dialog alertDialog = AlertUtils.showOkDialog(this, "", getResources().getString(R.string.msg_app_version_update), new AlertUtils.OnAlertClickListener() {
          @Override
          public void onPositiveClick(DialogInterface dialog) {
              startPlayStoreApp();
          }

          @Override
          public void onNegativeClick(DialogInterface dialog) {
              finish();
          }
      });
      alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, ActivityNotFoundException
     * triggers the web listing instead. This screen finishes either way.
     */
    private void startPlayStoreApp(){
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        finish();
    }




    //========================
    // Listeners
    //========================

    @Override
    public void onClick(View v) {
        // Ids match the three views bound in LandingActivity_ViewBinding.
        switch (v.getId()) {
            case R.id.btn_sign_in:
                startActivity(SignInEmailActivity.class);
                break;
            case R.id.btn_sign_up:
                startActivity(SignUpNameActivity.class);
                break;
            case R.id.txt_already_signed_up:
                startActivity(ResendLinkActivity.class);
                break;
        }
    }

}
