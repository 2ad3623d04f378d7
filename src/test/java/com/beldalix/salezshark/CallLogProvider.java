package com.beldalix.salezshark;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's call log provider (CallLog.Calls), which Robolectric does not bring: the calls the
 * phone made (number, type, date, duration) in an in-memory SQLite database, the newest first. A
 * call is written through ContentResolver as the phone writes it when the call ends; reading needs
 * READ_CALL_LOG, as on a device.
 */
public class CallLogProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Adds the provider under the call log authority, unless it is there already. */
    public static void install() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(CallLog.AUTHORITY);
        if (client != null) client.close();
        else Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Records an answered outgoing call to the number that lasted the given seconds, as the phone does. */
    public static void call(String number, long seconds) {
        call(number, seconds, System.currentTimeMillis());
    }

    /** Records such a call made at the given time. */
    public static void call(String number, long seconds, long date) {
        install();
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        values.put(Calls.DATE, date);
        values.put(Calls.DURATION, seconds);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading the call log requires " + Manifest.permission.READ_CALL_LOG);
        }
        return db.query("calls", projection, selection, selectionArgs, null, null, (sortOrder == null ? "" : sortOrder + ", ") + "_id DESC");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(Calls.CONTENT_URI, db.insert("calls", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("calls", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("calls", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
