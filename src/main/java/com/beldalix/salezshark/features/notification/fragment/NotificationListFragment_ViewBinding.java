/*
 * Looks up the fragment's notification list and its no-notification text in the given root view
 * and assigns them to the fragment's fields. unbind nulls those fields and the target. A second
 * unbind throws, because the target is already null.
 */
package com.beldalix.salezshark.features.notification.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class NotificationListFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run, which is how a repeated unbind is detected.
     */
    private NotificationListFragment target;

    public NotificationListFragment_ViewBinding(NotificationListFragment fragment, View view) {
        this.target = fragment;
        fragment.notificationsRV = Utils.findRequiredViewAsType(view, R.id.rv_notifications, "field 'notificationsRV'", RecyclerView.class);
        fragment.noNotificationTextView = Utils.findRequiredViewAsType(view, R.id.tv_no_notification, "field 'noNotificationTextView'", TextView.class);
    }

    public void unbind() {
        NotificationListFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.notificationsRV = null;
        fragment.noNotificationTextView = null;
    }
}
