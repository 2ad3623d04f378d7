/*
 * Shows a rating bar with a submit button and sends the chosen rating to the server. Once the view
 * exists, ButterKnife binding fills feedbackRatingBar, and init wires the submit click to
 * addUserRating. That method shows progress and posts a FeedbackRequest built from the stored user
 * id and the bar's rating. RefreshTokenUtils gets the first look at the response code; when it
 * does not take over, a successful body swaps ThankYouFragment into fragment_container and a
 * failed or empty body shows a toast. A token refresh that succeeds resubmits the rating, while
 * one that fails sends the user to SignInEmailActivity.
 */
package com.beldalix.salezshark.features.shared.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.FeedbackRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.retrofit.FeedbackWebService;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Response;

public class ComingSoonFragment extends BaseFragment {

    /**
     * Filled from the rb_feedback view by ComingSoonFragment_ViewBinding during ButterKnife.bind,
     * and set back to null by that binding's unbind.
     */
    RatingBar feedbackRatingBar;

    public ComingSoonFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coming_soon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must run before init, so feedbackRatingBar is set before any click can reach
        // addUserRating.
        ButterKnife.bind(this, view);

        init(view);
    }

    /**
     * @param view : root view
     */
    public void init(View view) {
        // tv_submit is looked up once here rather than bound as a field, and each click starts a
        // new request.
        TextView tvSubmit = ButterKnife.findById(view, R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserRating();
            }
        });
    }

    /**
     * Sends the current rating and handles the reply. It may call itself again after a successful
     * token refresh, reading the bar's rating afresh each time.
     */
    public void addUserRating() {
        showProgress();

        // getRating returns a float, for example 3.5 on a bar with half steps, paired with the
        // user id from PreferenceUtils. enqueue runs the call asynchronously, so the callbacks
        // arrive later, when the fragment may no longer be attached.
        retrofit2.Call<BaseResponse> call = RequestController.createService(FeedbackWebService.class).addUserRating(new FeedbackRequest(PreferenceUtils.getUserId(), feedbackRatingBar.getRating()));
        call.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, Response<BaseResponse> response) {
                // refreshToken is given the HTTP status code and returns whether it took charge of
                // this response. When it did, the listener below handles the outcome and the
                // branch after it is skipped.
                boolean refreshTokenCall = RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        // Progress is hidden before a possible retry; addUserRating shows it
                        // again.
                        hideProgress();

                        // Only a non-null, successful refresh resubmits; a null refresh reply
                        // counts as failure.
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                            addUserRating();
                        else {
                            // getBaseActivity can be null once the fragment is detached. In that
                            // case navigation is skipped, but the toast is still attempted.
                            if (getBaseActivity() != null)
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);

                            showToast(R.string.error_someone_logged);
                        }
                    }
                });

                // Reached when the refresh helper did not take the response, so this is the final
                // reply for this submission.
                if (!refreshTokenCall) {
                    hideProgress();

                    // Without an activity, nothing more happens after progress is hidden: no toast
                    // and no fragment swap.
                    if (getBaseActivity() != null) {
                        BaseResponse rateResponse = response.body();
                        // A refused rating stays on this screen and shows why.
                        if (rateResponse == null || !rateResponse.isSuccess()) {
                            // The server's message is preferred. A null body or an empty message
                            // falls back to error_network_request; for example, a body with
                            // isSuccess false and message "" shows that generic string.
                            showToast(rateResponse != null && !TextUtils.isEmpty(rateResponse.getMessage()) ? rateResponse.getMessage() : AppApplication.getInstance().getString(R.string.error_network_request));
                        } else {
                            // Replaces the content of fragment_container with a ThankYouFragment
                            // created without arguments, so its init leaves tv_text at the
                            // layout's visibility. The transaction is not added to the back stack.
                            FragmentTransaction fragmentTransaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, new ThankYouFragment());
                            fragmentTransaction.commit();
                        }
                    }
                }
            }



            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                // A network or conversion failure only hides progress and shows a generic error;
                // no retry or token handling happens on this path.
                hideProgress();

                showToast(R.string.error_network_request);
            }
        });
    }
}
