package com.beldalix.salezshark.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.beldalix.salezshark.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers for app info, JSON lists, input limits, e-mail and contact photos.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The versionName of this app's package, or "" when the package manager doesn't know it.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printStackTrace(e);
            return "";
        }
    }

    /**
     * Parses a JSON array into a modifiable list, e.g. getList(ValueModel[].class, json). A null
     * or empty json gives an empty list.
     */
    public static <T> List<T> getList(Class<T[]> arrayClass, String json) {
        T[] array = new Gson().fromJson(json, arrayClass);
        if (array == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Drops a removed row from a list of selected row positions and moves the positions below it up
     * by one, so they still point at the same rows.
     */
    public static void removePosition(List<Integer> positions, int removed) {
        positions.remove(Integer.valueOf(removed));
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i) > removed) positions.set(i, positions.get(i) - 1);
        }
    }

    /**
     * Adds every item of from to the end of to; the items themselves are shared, not cloned.
     */
    public static <T> void copy(List<T> from, List<T> to) {
        to.addAll(from);
    }

    /**
     * Limits the text length to fieldLength, or to defaultMax when fieldLength is empty or not a
     * number.
     */
    public static void setMaxLength(EditText editText, String fieldLength, int defaultMax) {
        int maxLength = defaultMax;
        if (!TextUtils.isEmpty(fieldLength)) {
            try {
                maxLength = Integer.parseInt(fieldLength.trim());
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
            }
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Opens the user's e-mail app with the recipients, subject and body filled in.
     */
    public static void sendEmail(Activity activity, String[] to, String subject, String body) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.label_send_email)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.error_no_email_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The photo of a phone book contact, as a content Uri that image loaders can open.
     */
    public static Uri getContactImageUri(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }
}
