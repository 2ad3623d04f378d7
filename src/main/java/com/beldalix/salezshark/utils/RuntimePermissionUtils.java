package com.beldalix.salezshark.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Headless fragment that asks for runtime permissions on behalf of its host. The host adds it
 * under the tag "runtime_permission_utils" and gets onUtilReady once it is attached, then the
 * grant or denial of each request.
 */
public class RuntimePermissionUtils extends Fragment {

    /**
     * Receives the helper's state and the outcome of each request.
     */
    public interface OnPermissionResult {
        void onPermissionGranted();

        void onPermissionDenied();

        void onUtilReady();
    }

    private OnPermissionResult mCallback;

    public RuntimePermissionUtils() {
    }

    public void setCallback(OnPermissionResult callback) {
        mCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After the host is recreated the helper is found again by its tag without a callback;
        // the host (parent fragment or activity) is then the one to report to.
        if (getParentFragment() instanceof OnPermissionResult) {
            mCallback = (OnPermissionResult) getParentFragment();
        } else if (mCallback == null && context instanceof OnPermissionResult) {
            mCallback = (OnPermissionResult) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mCallback != null) {
            mCallback.onUtilReady();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    public boolean hasSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for all the permissions at once; the callback hears onPermissionGranted only when
     * every one was granted.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCallback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            mCallback.onPermissionGranted();
        } else {
            mCallback.onPermissionDenied();
        }
    }
}
