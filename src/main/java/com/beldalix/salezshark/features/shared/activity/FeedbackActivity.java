/*
 * Shows a feedback screen whose content depends on one server call. On entry it sends the current
 * user id to the feedback service, then adds either a coming-soon fragment or a thank-you fragment
 * into the fragment container. An expired session is handled through RefreshTokenUtils: after a
 * successful refresh the same request is repeated, and otherwise the user is sent back to email
 * sign-in. A network failure only shows a toast.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.fragment.ComingSoonFragment;
import com.beldalix.salezshark.features.shared.fragment.ThankYouFragment;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.FeedbackRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.retrofit.FeedbackWebService;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// This only shows progress and enqueues the request, so the toolbar set up below is in
		// place before any fragment is added in the callback.
		getUserRating();
		setToolbar(R.id.toolbar, true, false);
		setTitleBar("");
		setSubTitleBar("");
	}

	public void getUserRating() {
		showProgress();
		FeedbackWebService feedbackWebService = RequestController.createService(FeedbackWebService.class);
		feedbackWebService.getUserRating(new FeedbackRequest(PreferenceUtils.getUserId())).enqueue(new Callback<BaseResponse>() {
			@Override
			public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
				// A true result means the response code went down the token-refresh path. This
				// callback then returns without touching fragments, and the listener decides
				// between a retry and sign-in.
				if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
					@Override
					public void done(RefreshTokenResponse refreshTokenResponse) {
						hideProgress();
						if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
							startActivityClearTop(SignInEmailActivity.class);
							showToast(getString(R.string.error_someone_logged));
						} else {
							// The retry re-enters getUserRating, which shows progress again and
							// sends a fresh request for the same stored user id.
							getUserRating();
						}
					}
				})) {
					return;
				}
				hideProgress();
				BaseResponse rateResponse = response.body();
				FragmentTransaction fmTransaction = getSupportFragmentManager().beginTransaction();
				// 410 means the feature is not available yet
				if (rateResponse != null && rateResponse.getStatusCode() == 410) {
					ComingSoonFragment comingSoonFragment = new ComingSoonFragment();
					fmTransaction.add(R.id.fragment_container, comingSoonFragment, ComingSoonFragment.class.getName());
				} else {
					hideProgress();
					ThankYouFragment thankYouFragment = ThankYouFragment.newInstance(true);
					fmTransaction.add(R.id.fragment_container, thankYouFragment, ThankYouFragment.class.getName());
				}
				// The transaction uses add, so any fragment already in the container stays and the
				// new one is placed on top of it.
				fmTransaction.commit();
			}

			@Override
			public void onFailure(Call<BaseResponse> call, Throwable t) {
				// A transport failure adds no fragment, so the screen stays with only the toolbar.
				hideProgress();
				showToast(getString(R.string.error_network_request));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's home arrow behaves exactly like the back button.
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
