/*
 * Turns a notification type and ids into the Intent for the screen to open. "Lead" and "Owner
 * change" open the lead detail screen for moduleId; "Profile permission changed" opens nothing;
 * any other non-empty type opens the activity detail screen for activityId, with moduleId and
 * module name "lead".
 */
package com.beldalix.salezshark.features.shared.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.lead.activity.LeadDetailActivity;

public class NotificationUtils {

    public static final String DATA_KEY_MODULE_ID = "moduleId";

    public static final String DATA_KEY_ACTIVITY_ID = "activityId";

    public static final String DATA_KEY_MESSAGE = "body";

    public static final String DATA_KEY_TYPE = "notificationType";

    /**
     * Type matching ignores case. A null result means no screen opens, both for an empty or null
     * type and for a permission change.
     */
    public static Intent getIntentByType(Context context, String type, long moduleId, long activityId) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        if (type.equalsIgnoreCase("Lead") || type.equalsIgnoreCase("Owner change")) {
            Intent intentLead = new Intent(context, LeadDetailActivity.class);
            intentLead.putExtra(LeadDetailActivity.BUNDLE_KEY_LEAD_ID, moduleId);
            return intentLead;

        } else if (type.equalsIgnoreCase("Profile permission changed")) {
            return null;
        } else {
            Intent intent = new Intent(context, ActivityDetailActivity.class);
            intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, activityId);
            intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_ID, moduleId);
            intent.putExtra(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, "lead");
            return intent;

        }
    }

}
