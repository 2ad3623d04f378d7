package com.beldalix.salezshark.features.notification.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened by a tapped push notification. It shows nothing: the notification's extras
 * ("notificationType", "moduleId", "activityId") go to HomeActivity, which opens the matching
 * screen.
 */
public class FCMForwardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward(getIntent());
    }

    /**
     * Launched with CLEAR_TOP | SINGLE_TOP, so a second tap may arrive here instead of onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        forward(intent);
    }

    /**
     * A running HomeActivity receives the extras on the event bus; otherwise it is started with
     * them and reads them in onCreate.
     */
    private void forward(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.containsKey("notificationType")) {
            if (extras.getString("moduleId") == null) extras.putString("moduleId", "0");
            if (extras.getString("activityId") == null) extras.putString("activityId", "0");
            if (PreferenceUtils.isHomeRunning()) {
                EventBus.getDefault().post(extras);
            } else {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.putExtras(extras);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        } else if (!PreferenceUtils.isHomeRunning()) {
            startActivity(HomeActivity.class);
        }
        finish();
    }
}
