/*
 * Receives Firebase messages, turns their data payload into system notifications, and re-registers
 * the device token with the backend when Firebase issues a new one. onMessageReceived acts only
 * while an access token is stored, reads the body, type and optional module and activity ids, and
 * passes them to sendNotification, which builds a tappable notification that opens
 * FCMForwardActivity with those values as extras. A profile-permission change also wipes stored
 * preferences and broadcasts the message on the EventBus before the notification is shown.
 */
package com.beldalix.salezshark.features.notification.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.notification.activity.FCMForwardActivity;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.SaveDeviceIdRequest;
import com.beldalix.salezshark.network.response.contact.SaveDeviceIdResponse;
import com.beldalix.salezshark.network.retrofit.NotificationWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "AppFirebaseMsgService";
    private static final int REQUEST_CODE = 1001;

    /**
     * Seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int id; messages posted
     * within the same second get the same id, so the later one replaces the earlier on screen.
     */
    private int getUniqueId() {
        return (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
    }

    private void sendNotification(String messageBody, String type, String moduleId, String activityId) {

        Intent intent = new Intent(this, FCMForwardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flag just added, leaving CLEAR_TOP together with SINGLE_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra keys use the same names as the data keys read in onMessageReceived.
        Bundle bundle = new Bundle();
        bundle.putString("notificationType", type);
        bundle.putString("moduleId", moduleId);
        bundle.putString("activityId", activityId);
        intent.putExtras(bundle);

        // With a fixed request code, FLAG_CANCEL_CURRENT cancels any matching pending intent
        // before this one is made, so the intent carries the extras of the newest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(messageBody);

        // Uses the default ringtone sound rather than the default notification sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "SALEZSHARK")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(messageBody)
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(Notification.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; creating a channel whose id already exists leaves it
        // as it is, so repeating this on every message has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(getUniqueId(), notificationBuilder.build());
    }

    /**
     * Sends the same request as AppFirebaseInstanceIDService.sendRegistrationToServer, but with
     * the token handed in by onNewToken instead of one read from FirebaseInstanceId.
     */
    public static void sendRegistrationToServer(String refreshedToken) {
        if (refreshedToken != null) {
            SaveDeviceIdRequest saveDeviceIdRequest = new SaveDeviceIdRequest(PreferenceUtils.getUserId(), refreshedToken, "android");
            RequestController.createService(NotificationWebServices.class).saveDeviceId(saveDeviceIdRequest).enqueue(new Callback<SaveDeviceIdResponse>() {
                @Override
                public void onFailure(Call<SaveDeviceIdResponse> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<SaveDeviceIdResponse> call, Response<SaveDeviceIdResponse> response) {
                    if (response.body() != null && response.body().isSuccess()) {
                        PreferenceUtils.setRegIDSent(true);
                    }
                }
            });

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages are dropped without any notification while no access token is stored.
        if (PreferenceUtils.getAccessToken() != null) {

            if (remoteMessage.getData().size() > 0) {
                String message = remoteMessage.getData().get("body");
                String type = remoteMessage.getData().get("notificationType");
                // Ids default to the string 0 when the data leaves them out.
                String moduleId = "0";
                String activityId = "0";

                if (remoteMessage.getData().get("moduleId") != null) {
                    moduleId = remoteMessage.getData().get("moduleId");
                }
                if (remoteMessage.getData().get("activityId") != null) {
                    activityId = remoteMessage.getData().get("activityId");
                }

                // Permissions changed on the server: drop the local session and notify listeners
                if ("Profile permission changed".equalsIgnoreCase(type)) {
                    PreferenceUtils.clear();
                    // The message text itself is the EventBus event, so subscribers must accept a
                    // String; the notification is still shown afterwards.
                    EventBus.getDefault().post(message);
                }
                sendNotification(message, type, moduleId, activityId);
            }
        }

        remoteMessage.getNotification();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token");
        sendRegistrationToServer(token);
    }
}
