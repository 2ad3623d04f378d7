/*
 * Maps activity and task models to drawable resource ids for their icons. The kind of activity
 * comes from getActivityType on dashboard models and from getSubject on ActivityModel and
 * MyTasksModel. It is matched against Meeting, Demo, Call, Email and Chat, and anything else is
 * treated as a to-do. Coloured icons then pass the priority to one private helper per kind, which
 * picks a High, Normal or Low drawable or the plain one. isOverDueActivity separately compares a
 * parsed date with the current time.
 */
package com.beldalix.salezshark.features.shared.utils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.dashboard.model.ActivityDashboardModel;
import com.beldalix.salezshark.features.mytask.model.MyTasksModel;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.Date;

/**
 * Shared activity helper functions are incorporated here
 */
@SuppressWarnings("unused")
public final class ActivityUtils {
    /**
     * Private constructor, so this final class is used only through its static methods.
     */
    private ActivityUtils() {
    }

    /**
     * Chooses by type alone, ignoring priority, and gives the to-do icon to unknown types; a null
     * type throws a NullPointerException in the switch.
     */
    public static int getActivityDashboardGreyIcon(ActivityDashboardModel mActivityModel) {
        switch (mActivityModel.getActivityType()) {
            case "Meeting":
                return R.drawable.ic_activity_meeting;
            case "Demo":
                return R.drawable.ic_activity_demo;
            case "Call":
                return R.drawable.ic_activity_call;
            case "Email":
                return R.drawable.ic_activity_mail;
            case "Chat":
                return R.drawable.ic_activity_chat;
            default:
                return R.drawable.ic_activity_todo;
        }
    }

    /**
     * Two-step choice: the type picks the helper and the priority picks the shade. For example,
     * "Call" with "High" gives ic_activity_call_high, while "Call" with "Urgent" gives plain
     * ic_activity_call.
     */
    public static int getActivityDashboardIcon(ActivityDashboardModel mActivityModel) {
        switch (mActivityModel.getActivityType()) {
            case "Meeting":
                return getMeetingIcon(mActivityModel.getPriority());
            case "Demo":
                return getDemoIcon(mActivityModel.getPriority());
            case "Call":
                return getCallIcon(mActivityModel.getPriority());
            case "Email":
                return getEmailIcon(mActivityModel.getPriority());
            case "Chat":
                return getChatIcon(mActivityModel.getPriority());
            default:
                return getTodoIcon(mActivityModel.getPriority());
        }
    }

    /**
     * Matching is exact and case-sensitive, so "high" falls to the default icon, and a null
     * priority throws a NullPointerException; the other priority helpers below follow the same
     * rules.
     */
    private static int getCallIcon(String priority) {
        switch (priority) {
            case "High":
                return R.drawable.ic_activity_call_high;
            case "Normal":
                return R.drawable.ic_activity_call_normal;
            case "Low":
                return R.drawable.ic_activity_call_low;
            default:
                return R.drawable.ic_activity_call;
        }
    }

    private static int getChatIcon(String priority) {
        switch (priority) {
            case "High":
                return R.drawable.ic_activity_chat_high;
            case "Normal":
                return R.drawable.ic_activity_chat_normal;
            case "Low":
                return R.drawable.ic_activity_chat_low;
            default:
                return R.drawable.ic_activity_chat;
        }
    }

    private static int getDemoIcon(String priority) {
        switch (priority) {
            case "High":
                return R.drawable.ic_activity_demo_high;
            case "Normal":
                return R.drawable.ic_activity_demo_normal;
            case "Low":
                return R.drawable.ic_activity_demo_low;
            default:
                return R.drawable.ic_activity_demo;
        }
    }

    /**
     * Switches on getSubject and returns the ic_ld_ set, which has one drawable per kind and none
     * per priority; any other subject gives ic_ld_todo.
     */
    public static int getDodgerBlueIcon(MyTasksModel mActivityModel) {
        switch (mActivityModel.getSubject()) {
            case "Meeting":
                return R.drawable.ic_ld_meeting;
            case "Demo":
                return R.drawable.ic_ld_demo;
            case "Call":
                return R.drawable.ic_ld_call;
            case "Email":
                return R.drawable.ic_ld_email;
            case "Chat":
                return R.drawable.ic_ld_chat;
            default:
                return R.drawable.ic_ld_todo;
        }
    }

    private static int getEmailIcon(String priority) {
        switch (priority) {
            case "High":
                return R.drawable.ic_activity_mail_high;
            case "Normal":
                return R.drawable.ic_activity_mail_normal;
            case "Low":
                return R.drawable.ic_activity_mail_low;
            default:
                return R.drawable.ic_activity_mail;
        }
    }

    /**
     * Same mapping as getActivityDashboardGreyIcon, but keyed on the ActivityModel's subject.
     */
    public static int getGreyIcon(ActivityModel mActivityModel) {
        switch (mActivityModel.getSubject()) {
            case "Meeting":
                return R.drawable.ic_activity_meeting;
            case "Demo":
                return R.drawable.ic_activity_demo;
            case "Call":
                return R.drawable.ic_activity_call;
            case "Email":
                return R.drawable.ic_activity_mail;
            case "Chat":
                return R.drawable.ic_activity_chat;
            default:
                return R.drawable.ic_activity_todo;
        }
    }

    /**
     * ActivityModel counterpart of getActivityDashboardIcon, keyed on getSubject; a subject such
     * as "Follow up" goes to getTodoIcon with the same priority.
     */
    public static int getIcon(ActivityModel mActivityModel) {
        switch (mActivityModel.getSubject()) {
            case "Meeting":
                return getMeetingIcon(mActivityModel.getPriority());
            case "Demo":
                return getDemoIcon(mActivityModel.getPriority());
            case "Call":
                return getCallIcon(mActivityModel.getPriority());
            case "Email":
                return getEmailIcon(mActivityModel.getPriority());
            case "Chat":
                return getChatIcon(mActivityModel.getPriority());
            default:
                return getTodoIcon(mActivityModel.getPriority());
        }
    }

    private static int getMeetingIcon(String priority) {
        switch (priority) {
            case "High":
                return R.drawable.ic_activity_meeting_high;
            case "Normal":
                return R.drawable.ic_activity_meeting_normal;
            case "Low":
                return R.drawable.ic_activity_meeting_low;
            default:
                return R.drawable.ic_activity_meeting;
        }
    }

    /**
     * Same dispatch as getIcon, but for MyTasksModel, reading its subject and priority.
     */
    public static int getMyTasksIcon(MyTasksModel mActivityModel) {
        switch (mActivityModel.getSubject()) {
            case "Meeting":
                return getMeetingIcon(mActivityModel.getPriority());
            case "Demo":
                return getDemoIcon(mActivityModel.getPriority());
            case "Call":
                return getCallIcon(mActivityModel.getPriority());
            case "Email":
                return getEmailIcon(mActivityModel.getPriority());
            case "Chat":
                return getChatIcon(mActivityModel.getPriority());
            default:
                return getTodoIcon(mActivityModel.getPriority());
        }
    }

    /**
     * Fallback helper for every kind outside the five names, so its High, Normal and Low icons
     * cover all unrecognised subjects and types.
     */
    private static int getTodoIcon(String priority) {
        switch (priority) {
            case "High":
                return R.drawable.ic_activity_todo_high;
            case "Normal":
                return R.drawable.ic_activity_todo_normal;
            case "Low":
                return R.drawable.ic_activity_todo_low;
            default:
                return R.drawable.ic_activity_todo;
        }
    }

    /**
     * Parses activityDate with oldPattern through DateUtils.formatDate; a null from the parse
     * yields false, so an unparseable date never counts as overdue. The comparison is strict and
     * includes the time of day, so a date equal to now is not overdue.
     */
    public static boolean isOverDueActivity(String activityDate, String oldPattern) {
        Date mActivityDate = DateUtils.formatDate(activityDate, oldPattern);
        Date mNowDate = new Date();
        return mActivityDate != null && mActivityDate.before(mNowDate);
    }
}
