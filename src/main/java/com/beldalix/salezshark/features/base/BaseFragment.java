package com.beldalix.salezshark.features.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the app's fragments. Progress, toasts, titles and navigation go through the hosting
 * BaseActivity, so every call here does nothing once the fragment is detached.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The hosting activity as a BaseActivity, or null while the fragment is not attached to one.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * True while the fragment is attached to a live activity, so its views may still be used.
     */
    public boolean isActive() {
        BaseActivity activity = getBaseActivity();
        return isAdded() && !isDetached() && !isRemoving() && activity != null && activity.isActive();
    }

    //========================
    // Progress and messages
    //========================

    public void showProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgress();
        }
    }

    public void hideProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideProgress();
        }
    }

    public void showToast(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showToast(message);
        }
    }

    /**
     * Reads the text only while attached, so a reply that comes back after the fragment has gone
     * shows nothing.
     */
    public void showToast(@StringRes int message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showToast(getString(message));
        }
    }

    //========================
    // Title bar
    //========================

    public void setTitle(String title) {
        if (getBaseActivity() != null) {
            getBaseActivity().setTitleBar(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (getBaseActivity() != null) {
            getBaseActivity().setSubTitleBar(subTitle);
        }
    }

    //========================
    // Navigation
    //========================

    public void startActivity(Class<?> activityClass) {
        if (getBaseActivity() != null) {
            getBaseActivity().startActivity(activityClass);
        }
    }

    public void startActivity(Class<?> activityClass, Bundle bundle) {
        if (getBaseActivity() != null) {
            getBaseActivity().startActivity(activityClass, bundle);
        }
    }

    public void startActivityClearTop(Class<?> activityClass) {
        if (getBaseActivity() != null) {
            getBaseActivity().startActivityClearTop(activityClass);
        }
    }

    /**
     * Replaces the content of the container (a view of the hosting activity) with the fragment;
     * with addToBackStack, back returns to the current fragment.
     */
    public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }
}
