/*
 * Keeps the app's persisted settings in Hawk key-value storage behind static typed accessors:
 * session tokens, user profile fields, permission-prompt flags, saved list and dashboard filters,
 * a selected status id, module permissions and phone-contact sync state. Each value has a private
 * key constant. Save methods call Hawk.put, get methods call Hawk.get (mostly with a default for
 * an absent key), and clear methods call Hawk.delete on that one key. No state lives in the class
 * itself: everything is shared through Hawk, which must be initialised before any call here. reset
 * and clear wipe all stored entries at once.
 */
package com.beldalix.salezshark.utils;

import android.location.Location;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import com.beldalix.salezshark.features.authentication.model.ModulePermissionModel;

public final class PreferenceUtils {

    /**
     * These strings are the storage identity of each value, so renaming one leaves data saved
     * under the old name unreadable through this class.
     */
    private static final String PREF_KEY_SAVED_OPPORTUNITY_FILTER = "saveOpportunityFilters";
    private static final String PREF_KEY_SAVED_ACCOUNT_FILTER = "saveAccountFilters";
    private static final String PREF_KEY_SAVED_CONTACT_FILTER = "saveContactFilters";

    /**
     * Each my-tasks and dashboard filter has two keys: one for the filter text and one for the
     * chosen id. Each key is saved and cleared on its own, so clearing one does not reset the
     * other.
     */
    private static final String PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER = "savedMyTasksSubjectFilters";
    private static final String PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER_ID = "savedMyTasksSubjectFilterId";

    private static final String PREF_KEY_SAVED_MY_TASKS_USER_FILTER = "savedMyTasksUserFilters";
    private static final String PREF_KEY_SAVED_MY_TASKS_USER_FILTER_ID = "savedMyTasksUserFilterId";

    private static final String PREF_KEY_SAVED_MY_TASKS_TIME_FILTER = "savedMyTasksTimeFilters";
    private static final String PREF_KEY_SAVED_MY_TASKS_TIME_FILTER_ID = "savedMyTasksTimeFilterId";

    private static final String PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER = "savedMyTasksModuleFilters";
    private static final String PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER_ID = "savedMyTasksModuleFilterId";

    private static final String PREF_KEY_SAVED_DASHBOARD_USER_FILTER = "savedDashboardUserFilters";
    private static final String PREF_KEY_SAVED_DASHBOARD_USER_FILTER_ID = "savedDashboardUserFilterId";

    private static final String PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER = "savedDashboardTeamFilters";
    private static final String PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER_ID = "savedDashboardTeamFilterId";

    private static final String PREF_KEY_SAVED_DASHBOARD_TIME_FILTER = "savedDashboardTimeFilters";
    private static final String PREF_KEY_SAVED_DASHBOARD_TIME_FILTER_ID = "savedDashboardTimeFilterId";

    private static final String PREF_KEY_SAVED_LEAD_FILTER = "savedLeadFilters";

    /**
     * Session and profile values are written separately by the save methods below. They are
     * removed together only by reset or clear.
     */
    private static final String PREF_KEY_ACCESS_TOKEN = "accessToken";
    private static final String PREF_KEY_EXPIRES_IN = "expiresIn";
    private static final String PREF_KEY_TOKEN_TYPE = "tokenType";
    private static final String PREF_KEY_REFRESH_TOKEN = "refreshToken";
    private static final String PREF_KEY_USER_ID = "userId";
    private static final String PREF_KEY_ORGANIZATION = "organization";
    private static final String PREF_KEY_FULL_NAME = "fullName";
    private static final String PREF_KEY_EMAIL = "emailId";
    private static final String PREF_KEY_AVATAR = "avatar";
    private static final String PREF_KEY_ORGANIZATION_ID = "organizationId";
    private static final String PREF_KEY_DSM_ID = "dsmId";

    /**
     * The permission-prompt flags all read back as false until something is saved.
     */
    private static final String PREF_KEY_CONTACTS_PERMISSION = "contactsPermission";
    private static final String PREF_KEY_CONTACTS_PERMISSION_DONT_ASKED = "contactsPermissionDontAsked";
    private static final String PREF_KEY_STORAGE_PERMISSION_DONT_ASKED = "storagePermissionDontAsked";
    private static final String PREF_KEY_CAMERA_PERMISSION_DONT_ASKED = "cameraPermissionDontAsked";
    private static final String PREF_KEY_REG_ID_SENT = "regIdSent";

    private static final String PREF_KEY_IS_HOME_RUNNING = "isHomeRunning";
    private static final String PREF_KEY_SELECTED_STATUS_ID = "selectedStatusId";
    private static final String PREF_KEY_CURRENT_LOCATION = "currentLocation";
    private static final String PREF_KEY_PERMISSIONS = "permissions";

    private static final String PREF_KEY_LAST_SYNCED_TIME = "lastSyncedTime";
    private static final String PREF_KEY_PHONE_CONTACT_CHANGED = "contactChanged";

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private PreferenceUtils() {
    }

    /**
     * clear preferences
     */
    public static void clear() {
        // Delegates to reset, so clear and reset have the same effect.
        reset();
    }

    public static void reset() {
        // Hawk.deleteAll removes every stored entry, not just one group. After this, every getter
        // here returns its default: null, 0, -1, false, true or the listed fallback string.
        Hawk.deleteAll();
    }

    public static String getAccessToken() {
        // Token and profile string getters return null when nothing was saved under their key.
        return Hawk.get(PREF_KEY_ACCESS_TOKEN, null);
    }

    public static String getExpiresIn() {
        return Hawk.get(PREF_KEY_EXPIRES_IN, null);
    }

    public static String getTokenType() {
        return Hawk.get(PREF_KEY_TOKEN_TYPE, null);
    }

    public static String getRefreshToken() {
        return Hawk.get(PREF_KEY_REFRESH_TOKEN, null);
    }

    public static int getUserId() {
        // Returns 0 when no user id has been saved. The stored value must be the int written by
        // saveUserId, or the cast to int fails.
        return Hawk.get(PREF_KEY_USER_ID, 0);
    }

    public static String getOrganization() {
        // The one-argument Hawk.get has no default, so this returns null when no organization was
        // saved.
        return (String) Hawk.get(PREF_KEY_ORGANIZATION);
    }

    public static String getFullName() {
        return Hawk.get(PREF_KEY_FULL_NAME, null);
    }

    public static String getEmailId() {
        return Hawk.get(PREF_KEY_EMAIL, null);
    }

    public static String getAvatar() {
        return Hawk.get(PREF_KEY_AVATAR, null);
    }

    public static String getDsmId() {
        return Hawk.get(PREF_KEY_DSM_ID, null);
    }

    public static boolean getContactsPermissionAsked() {
        // Reads the key that saveContactsPermissionAsked writes.
        return Hawk.get(PREF_KEY_CONTACTS_PERMISSION, false);
    }

    public static boolean getContactsPermissionDontAsked() {
        return Hawk.get(PREF_KEY_CONTACTS_PERMISSION_DONT_ASKED, false);
    }

    public static boolean getStoragePermissionDontAsked() {
        return Hawk.get(PREF_KEY_STORAGE_PERMISSION_DONT_ASKED, false);
    }

    public static boolean getCameraPermissionDontAsked() {
        return Hawk.get(PREF_KEY_CAMERA_PERMISSION_DONT_ASKED, false);
    }

    public static boolean isRegIDSent() {
        // Returns false until setRegIDSent(true) is called, and again after reset.
        return Hawk.get(PREF_KEY_REG_ID_SENT, false);
    }

    public static void setRegIDSent(boolean regIDSent) {
        Hawk.put(PREF_KEY_REG_ID_SENT, regIDSent);
    }

    public static void setHomeRunning(boolean running) {
        Hawk.put(PREF_KEY_IS_HOME_RUNNING, running);
    }

    public static boolean isHomeRunning() {
        // Returns false when the flag was never set.
        return Hawk.get(PREF_KEY_IS_HOME_RUNNING, false);
    }

    public static int getSelectedStatusId() {
        // Returns -1 when no status has been saved or after clearSelectedStatusId deletes the key.
        return Hawk.get(PREF_KEY_SELECTED_STATUS_ID, -1);
    }

    public static void clearSelectedStatusId() {
        Hawk.delete(PREF_KEY_SELECTED_STATUS_ID);
    }

    public static Location getCurrentLocation() {
        // Returns null unless a Location has been stored under this key.
        return Hawk.get(PREF_KEY_CURRENT_LOCATION, null);
    }


    /**
     * Each filter group follows the same save, get and clear pattern. The getter returns null
     * before the first save and after clear, so callers must treat null as "no saved filter".
     */
    public static void saveOpportunityFilters(String opportunityFilters) {
        Hawk.put(PREF_KEY_SAVED_OPPORTUNITY_FILTER, opportunityFilters);
    }

    public static String getOpportunityFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_OPPORTUNITY_FILTER);
    }

    public static void clearOpportunityFilters() {
        Hawk.delete(PREF_KEY_SAVED_OPPORTUNITY_FILTER);
    }

    public static void saveAccountFilters(String accountFilters) {
        Hawk.put(PREF_KEY_SAVED_ACCOUNT_FILTER, accountFilters);
    }

    public static String getAccountFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_ACCOUNT_FILTER);
    }

    public static void clearAccountFilters() {
        Hawk.delete(PREF_KEY_SAVED_ACCOUNT_FILTER);
    }

    public static void saveContactFilters(String contactFilters) {
        Hawk.put(PREF_KEY_SAVED_CONTACT_FILTER, contactFilters);
    }

    public static String getContactFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_CONTACT_FILTER);
    }

    public static void clearContactFilters() {
        Hawk.delete(PREF_KEY_SAVED_CONTACT_FILTER);
    }

    /**
     * The subject and user filter texts use separate keys from the ids saved by
     * saveMyTasksSubjectId and saveMyTasksUserId.
     */
    public static void saveMyTasksSubjectFilters(String tasksFilters) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER, tasksFilters);
    }

    public static String getMyTasksSubjectFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER);
    }

    public static void clearMyTasksSubjectFilters() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER);
    }

    public static void saveMyTasksUserFilters(String tasksFilters) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_USER_FILTER, tasksFilters);
    }

    public static String getMyTasksUserFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_MY_TASKS_USER_FILTER);
    }

    public static void clearMyTasksUserFilters() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_USER_FILTER);
    }

    public static void saveMyTasksSubjectId(String subjectId) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER_ID, subjectId);
    }

    public static String getMyTasksSubjectId() {
        // Returns null when no subject id has been saved.
        return Hawk.get(PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER_ID, null);
    }

    public static void clearMyTasksSubjectId() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_SUBJECT_FILTER_ID);
    }


    public static void saveMyTasksUserId(String userId) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_USER_FILTER_ID, userId);
    }

    public static String getMyTasksUserId() {
        // Returns null when no user id filter has been saved.
        return Hawk.get(PREF_KEY_SAVED_MY_TASKS_USER_FILTER_ID, null);
    }

    public static void clearMyTasksUserId() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_USER_FILTER_ID);
    }

    public static void saveMyTasksTimeFilters(String timeFilters) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_TIME_FILTER, timeFilters);
    }

    public static String getMyTasksTimeFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_MY_TASKS_TIME_FILTER);
    }

    public static void clearMyTasksTimeFilters() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_TIME_FILTER);
    }

    public static void saveMyTasksTimeId(String timeId) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_TIME_FILTER_ID, timeId);
    }

    public static String getMyTasksTimeId() {
        // Unlike the subject and user ids, an absent time id comes back as "" rather than null, so
        // callers test for an empty string here.
        return Hawk.get(PREF_KEY_SAVED_MY_TASKS_TIME_FILTER_ID, "");
    }

    public static void clearMyTasksTimeId() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_TIME_FILTER_ID);
    }


    public static void saveMyTasksModuleFilters(String moduleFilters) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER, moduleFilters);
    }

    public static String getMyTasksModuleFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER);
    }

    public static void clearMyTasksModuleFilters() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER);
    }

    public static void saveMyTasksModuleType(String moduleType) {
        Hawk.put(PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER_ID, moduleType);
    }

    public static String getMyTasksModuleType() {
        // An absent module type reads back as "All Modules", so after clearMyTasksModuleType the
        // filter falls back to that label.
        return Hawk.get(PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER_ID, "All Modules");
    }

    public static void clearMyTasksModuleType() {
        Hawk.delete(PREF_KEY_SAVED_MY_TASKS_MODULE_FILTER_ID);
    }

    public static void saveDashboardUserFilters(String userFilters) {
        Hawk.put(PREF_KEY_SAVED_DASHBOARD_USER_FILTER, userFilters);
    }

    public static String getDashboardUserFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_DASHBOARD_USER_FILTER);
    }

    public static void clearDashboardUserFilters() {
        Hawk.delete(PREF_KEY_SAVED_DASHBOARD_USER_FILTER);
    }

    public static void saveFilterUserId(int userId) {
        // Stored as an int and read back as an int. Saving a different type under this key would
        // make getFilterUserId fail its cast.
        Hawk.put(PREF_KEY_SAVED_DASHBOARD_USER_FILTER_ID, userId);
    }

    public static int getFilterUserId() {
        // Returns -1 when no dashboard user id has been saved or after clearFilterUserId.
        return Hawk.get(PREF_KEY_SAVED_DASHBOARD_USER_FILTER_ID, -1);
    }

    public static void clearFilterUserId() {
        Hawk.delete(PREF_KEY_SAVED_DASHBOARD_USER_FILTER_ID);
    }

    public static void saveDashboardTeamFilters(String teamFilters) {
        Hawk.put(PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER, teamFilters);
    }

    public static String getDashboardTeamFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER);
    }

    public static void clearDashboardTeamFilters() {
        Hawk.delete(PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER);
    }

    public static void saveTeamId(int teamId) {
        Hawk.put(PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER_ID, teamId);
    }

    public static int getTeamId() {
        // Returns -1 when no team id is stored, the same as the dashboard user id.
        return Hawk.get(PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER_ID, -1);
    }

    public static void clearTeamId() {
        Hawk.delete(PREF_KEY_SAVED_DASHBOARD_TEAM_FILTER_ID);
    }

    public static void saveDashboardTimeFilters(String timeFilters) {
        Hawk.put(PREF_KEY_SAVED_DASHBOARD_TIME_FILTER, timeFilters);
    }

    public static String getDashboardTimeFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_DASHBOARD_TIME_FILTER);
    }

    public static void clearDashboardTimeFilters() {
        Hawk.delete(PREF_KEY_SAVED_DASHBOARD_TIME_FILTER);
    }

    public static void saveTimeId(String timeId) {
        // The dashboard time id is a String, unlike the int user and team ids.
        Hawk.put(PREF_KEY_SAVED_DASHBOARD_TIME_FILTER_ID, timeId);
    }

    public static String getTimeId() {
        // An absent dashboard time id reads back as "thisYear". For example, clearTimeId followed
        // by getTimeId returns "thisYear".
        return Hawk.get(PREF_KEY_SAVED_DASHBOARD_TIME_FILTER_ID, "thisYear");
    }

    public static void clearTimeId() {
        Hawk.delete(PREF_KEY_SAVED_DASHBOARD_TIME_FILTER_ID);
    }

    public static void saveLeadFilters(String leadFilters) {
        Hawk.put(PREF_KEY_SAVED_LEAD_FILTER, leadFilters);
    }

    public static String getLeadFilters() {
        return (String) Hawk.get(PREF_KEY_SAVED_LEAD_FILTER);
    }

    public static void clearLeadFilters() {
        Hawk.delete(PREF_KEY_SAVED_LEAD_FILTER);
    }

    public static void saveAccessToken(String accessToken){
        // The token values are written by separate calls, so each one is updated independently.
        // Reading one does not imply the others were saved at the same time.
        Hawk.put(PREF_KEY_ACCESS_TOKEN, accessToken);
    }

    public static void saveExpiresIn(String expiresIn){
        Hawk.put(PREF_KEY_EXPIRES_IN, expiresIn);
    }

    public static void saveTokenType(String tokenType){
        Hawk.put(PREF_KEY_TOKEN_TYPE, tokenType);
    }

    public static void saveRefreshToken(String refreshToken){
        Hawk.put(PREF_KEY_REFRESH_TOKEN, refreshToken);
    }

    public static void saveUserId(int userId){
        // The int is autoboxed to Integer, which matches the int default that getUserId passes to
        // Hawk.get.
        Hawk.put(PREF_KEY_USER_ID, userId);
    }

    public static void saveOrganization(String organization) {
        Hawk.put(PREF_KEY_ORGANIZATION, organization);
    }

    public static void saveOrganizationId(int organizationId) {
        Hawk.put(PREF_KEY_ORGANIZATION_ID, organizationId);
    }

    public static void saveFullName(String fullName) {
        // A null or empty name is stored as "". After any save, getFullName returns "" rather than
        // null; null means it was never saved or storage was reset.
        fullName = TextUtils.isEmpty(fullName) ? "" : fullName;
        Hawk.put(PREF_KEY_FULL_NAME, fullName);
    }

    public static void saveEmailId(String emailId){
        Hawk.put(PREF_KEY_EMAIL, emailId);
    }

    public static void saveAvatar(String avatar) {
        // A null or empty avatar is stored as "", so getAvatar returns null only when no avatar
        // was ever saved.
        avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        Hawk.put(PREF_KEY_AVATAR, avatar);
    }

    public static void saveDsmId(String dsmId) {
        Hawk.put(PREF_KEY_DSM_ID, dsmId);
    }

    public static void saveContactsPermissionAsked(boolean contactsPermissionAsked) {
        Hawk.put(PREF_KEY_CONTACTS_PERMISSION, contactsPermissionAsked);
    }

    public static void saveContactsPermissionDontAsked(boolean contactsPermissionDontAsked) {
        Hawk.put(PREF_KEY_CONTACTS_PERMISSION_DONT_ASKED, contactsPermissionDontAsked);
    }

    public static void saveStoragePermissionDontAsked(boolean storagePermissionDontAsked) {
        Hawk.put(PREF_KEY_STORAGE_PERMISSION_DONT_ASKED, storagePermissionDontAsked);
    }

    public static void saveCameraPermissionDontAsked(boolean cameraPermissionDontAsked) {
        Hawk.put(PREF_KEY_CAMERA_PERMISSION_DONT_ASKED, cameraPermissionDontAsked);
    }

    public static void saveSelectedStatusId(int statusId) {
        // Paired with getSelectedStatusId, which treats an absent key as -1.
        Hawk.put(PREF_KEY_SELECTED_STATUS_ID, statusId);
    }

    public static ModulePermissionModel getPermissions() {
        // The one-argument get returns null when no permissions were saved, for example right
        // after reset. Callers must check before reading fields.
        return (ModulePermissionModel) Hawk.get(PREF_KEY_PERMISSIONS);
    }

    public static void savePermissions(ModulePermissionModel moduleModel) {
        Hawk.put(PREF_KEY_PERMISSIONS, moduleModel);
    }

    public static long getLastSyncedTime() {
        // Returns 0 when no sync time has been stored. The long parameter of saveLastSyncedTime
        // boxes to Long, matching the 0L default.
        return Hawk.get(PREF_KEY_LAST_SYNCED_TIME, 0L);
    }

    public static void saveLastSyncedTime(long time) {
        Hawk.put(PREF_KEY_LAST_SYNCED_TIME, time);
    }

    public static boolean isPhoneContactChanged() {
        // Defaults to true, so before the first savePhoneContactChanged call, and after reset,
        // contacts are reported as changed.
        return Hawk.get(PREF_KEY_PHONE_CONTACT_CHANGED, true);
    }

    public static void savePhoneContactChanged(boolean contactChanged) {
        Hawk.put(PREF_KEY_PHONE_CONTACT_CHANGED, contactChanged);
    }
}
