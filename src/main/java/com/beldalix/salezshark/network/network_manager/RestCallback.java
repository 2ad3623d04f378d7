package com.beldalix.salezshark.network.network_manager;

import android.content.Context;
import android.text.TextUtils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;

/**
 * The Context is held weakly so a pending call does not keep an activity alive. Toasts appear only
 * when defaultHandling is true.
 */
public class RestCallback<T extends BaseResponse> implements Callback<T> {

    private WeakReference<Context> context;
    private boolean defaultHandling;

    public RestCallback(Context context) {
        this(context, false);
    }

    public RestCallback(Context context, boolean defaultHandling) {
        this.context = new WeakReference<>(context);
        this.defaultHandling = defaultHandling;
    }

    private void showMessage(int statusCode) {
        showMessage(statusCode, null);
    }

    /**
     * A live context must be a BaseActivity, or the cast throws ClassCastException. An empty
     * message falls back to a generic text, or to the logged-elsewhere text for OVERLOGGED.
     */
    private void showMessage(int statusCode, String msg) {
        Context context = this.context.get();
        if (context == null) return;
        BaseActivity baseActivity = ((BaseActivity) context);
        if (TextUtils.isEmpty(msg)) {
            if (statusCode == NetworkManager.OVERLOGGED) {
                msg = baseActivity.getString(R.string.error_someone_logged);
            } else {
                msg = baseActivity.getString(R.string.error_network_request);
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            baseActivity.showToast(msg);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Callers always get response(null) on failure, whether or not a toast was shown.
        if (defaultHandling) {
            showMessage(call.isCanceled() ? NetworkManager.REQUEST_CANCELLED : NetworkManager.NETWORK_FAILURE);
        }
        response(null);
    }

    @Override
    public final void onResponse(final Call<T> call, Response<T> response) {
        // An unsuccessful response may trigger a token refresh; the call is then retried or the user is sent to sign in
        if (!response.isSuccessful() && RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
            @Override
            public void done(RefreshTokenResponse response) {
                // The caller gets response(null) before sign-in is opened, and sign-in opens only
                // while the activity is still held.
                if (response == null || !response.isSuccess()) {
                    RestCallback.this.response(null);
                    if (RestCallback.this.context.get() != null && RestCallback.this.context.get() instanceof BaseActivity) {
                        ((BaseActivity) RestCallback.this.context.get()).startActivityClearTop(SignInEmailActivity.class);
                    }
                } else {
                    // The retry uses a clone with this same callback, so its result reaches
                    // response() again.
                    call.clone().enqueue(RestCallback.this);
                }
            }
        })) {
            return;
        }

        // Reached when the response succeeded or refreshToken returned false; a failed one shows
        // the message of its error body.
        if (!response.isSuccessful() && defaultHandling) {
            showMessage(response.code(), NetworkManager.getInstance().parseError(response));
        }
        RestCallback.this.response(response.body());
    }

    /**
     * Subclasses override this to handle the result. A null response never shows a toast.
     */
    public void response(T response) {
        if (defaultHandling && response != null) {
            showMessage(response.getStatusCode(), response.getMessage());
        }
    }
}
