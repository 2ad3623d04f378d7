/*
 * Sends a select-content analytics event: recordScreenView puts the screen name into a Bundle as
 * both the item name and the content type, then recordView logs that Bundle through the
 * FirebaseAnalytics instance the caller supplies.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * This class is responsible to send analytics data to firebase
 */
public class FirebaseUtils {


    public static void recordScreenView(Context context, FirebaseAnalytics mFirebaseAnalytics,  String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName);
        recordView(mFirebaseAnalytics,params);
    }

    public static void recordView(FirebaseAnalytics mFirebaseAnalytics, Bundle params) {
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }



}
