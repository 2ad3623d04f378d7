/*
 * Stores synced phone contacts in one SQLite table keyed by contactId, reached through the
 * DatabaseHelper singleton. Reads run a SELECT, filtered by sync status or by email match, and
 * pass the cursor to one private reader that maps each row into a PhoneContactModel and closes the
 * cursor. The Observable variants wrap those same reads, and the batch update, in fromCallable, so
 * the query runs on the computation scheduler only when something subscribes. Writes handle a
 * whole list inside one transaction: insertContacts upserts the contact detail fields, while
 * updateContacts also writes sync status, response and module type. DatabaseHelper creates the
 * table through init and drops it through upgrade.
 */
package com.beldalix.salezshark.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ContactTable {

    public static final String COLUMN_CONTACT_ID = "contactId";
    public static final String COLUMN_FIRST_NAME = "firstName";
    public static final String COLUMN_LAST_NAME = "lastName";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_COMPANY = "company";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_MODIFIED = "modified";
    public static final String COLUMN_SYNCED_RESPONSE = "syncedResponse";
    public static final String COLUMN_SYNCED_STATUS = "syncedStatus";
    public static final String COLUMN_MODULE_TYPE = "moduleType";
    public static final String TABLE_NAME = "ContactTable";

    /**
     * contactId is the text primary key that both write paths match on. lastName is NOT NULL, so a
     * row without it cannot be inserted. syncedStatus starts at 0, and created and modified
     * default to the insert time when they are not supplied.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
                    "(" + COLUMN_CONTACT_ID + " TEXT PRIMARY KEY," +
                    COLUMN_FIRST_NAME + " TEXT," +
                    COLUMN_LAST_NAME + " TEXT NOT NULL," +
                    COLUMN_EMAIL + " TEXT," +
                    COLUMN_MOBILE + " TEXT," +
                    COLUMN_PHONE + " TEXT," +
                    COLUMN_COMPANY + " TEXT," +
                    COLUMN_SYNCED_STATUS + " INTEGER DEFAULT 0," +
                    COLUMN_SYNCED_RESPONSE + " TEXT," +
                    COLUMN_CREATED + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    COLUMN_MODIFIED + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    COLUMN_MODULE_TYPE + " Text" + ")";


    /**
     * Removes every row but keeps the table itself.
     */
    public static void delContacts(Context context) {
        DatabaseHelper.getInstance(context).delete(TABLE_NAME);
    }

    /**
     * COUNT(*) always yields exactly one row, so reading column 0 after moveToFirst is defined
     * even when nothing matches; the result is then 0.
     */
    public static int getContactCount(Context context, int syncedStatus) {
        String selectQuery = "SELECT  COUNT(*) FROM " + TABLE_NAME + " WHERE " + COLUMN_SYNCED_STATUS + " = " + syncedStatus;
        Cursor c = DatabaseHelper.getInstance(context).fetchQuery(selectQuery);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Nothing is queried until subscription. fromCallable then runs getContactCount on a
     * computation thread and emits the single count, or an error if the query throws.
     */
    public static Observable<Integer> getContactCountObservable(final Context context, final int syncedStatus){
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return getContactCount(context, syncedStatus);
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Same deferred pattern as getContactCountObservable, emitting every stored contact.
     */
    public static Observable<ArrayList<PhoneContactModel>> getContactsObservable(final Context context) {
        return Observable.fromCallable(new Callable<ArrayList<PhoneContactModel>>() {
            @Override
            public ArrayList<PhoneContactModel> call() {
                return getContacts(context);
            }
        }).subscribeOn(Schedulers.computation());
    }

    public static Observable<ArrayList<PhoneContactModel>> getContactsObservable(final Context context, final int syncedStatus) {
        return Observable.fromCallable(new Callable<ArrayList<PhoneContactModel>>() {
            @Override
            public ArrayList<PhoneContactModel> call() throws Exception {
                return getContacts(context, syncedStatus);
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Unfiltered read of the whole table, in the database's own row order.
     */
    public static ArrayList<PhoneContactModel> getContacts(Context context) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = DatabaseHelper.getInstance(context).fetchQuery(selectQuery);
        return getContacts(cursor);
    }

    public static ArrayList<PhoneContactModel> getContacts(Context context, int syncedStatus) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COLUMN_SYNCED_STATUS + " = " + syncedStatus;
        Cursor cursor = DatabaseHelper.getInstance(context).fetchQuery(selectQuery);
        return getContacts(cursor);
    }

    /**
     * Shared reader for all contact queries: an empty cursor gives an empty list, never null. It
     * closes the cursor it is given, so callers must not use that cursor afterwards. Each column
     * is looked up by name, so the SELECT must include every column read here, which SELECT *
     * does.
     */
    private static ArrayList<PhoneContactModel> getContacts(Cursor cursor) {
        ArrayList<PhoneContactModel> contacts = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                PhoneContactModel contact = new PhoneContactModel();
                contact.setContactId(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID)));
                contact.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME)));
                contact.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME)));
                contact.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
                contact.setMobile(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE)));
                contact.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE)));
                contact.setCompany(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY)));
                contact.setSyncStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_SYNCED_STATUS)));
                // The stored sync response goes into the model's json field.
                contact.setJson(cursor.getString(cursor.getColumnIndex(COLUMN_SYNCED_RESPONSE)));
                contact.setCreated(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED)));
                contact.setModified(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED)));
                contact.setModuleType(cursor.getString(cursor.getColumnIndex(COLUMN_MODULE_TYPE)));
                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contacts;
    }

    public static ArrayList<PhoneContactModel> getContacts(Context context, String domain) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COLUMN_EMAIL + " LIKE ? AND " + COLUMN_SYNCED_STATUS + " != 1";
        Cursor cursor = DatabaseHelper.getInstance(context).fetchQuery(selectQuery, new String[]{"%" + domain + "%"});
        return getContacts(cursor);
    }

    public static Observable<ArrayList<PhoneContactModel>> getContactsByDomainObservable(final Context context, final String domain) {
        return Observable.fromCallable(new Callable<ArrayList<PhoneContactModel>>() {
            @Override
            public ArrayList<PhoneContactModel> call() {
                return getContacts(context, domain);
            }
        }).subscribeOn(Schedulers.computation());
    }

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Upserts contact details. For each model an UPDATE on contactId is tried first, and an INSERT
     * runs only when it touched no row (0, or -1 when updateQuery failed). Only the detail columns
     * and modified are set, so an existing row keeps its sync status, response and module type. A
     * new row gets syncedStatus 0 and created from the column default.
     */
    public static void insertContacts(Context context, List<PhoneContactModel> phoneContacts) {

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // The helper's calls below use the same cached database object, so every row write joins
        // this transaction and is committed together at the end.
        db.beginTransaction();

        for (PhoneContactModel contact : phoneContacts) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CONTACT_ID, contact.getContactId());
            values.put(COLUMN_FIRST_NAME, contact.getFirstName());
            values.put(COLUMN_LAST_NAME, contact.getLastName());
            values.put(COLUMN_EMAIL, contact.getEmail());
            values.put(COLUMN_MOBILE, contact.getMobile());
            values.put(COLUMN_PHONE, contact.getPhone());
            values.put(COLUMN_COMPANY, contact.getCompany());
            // modified is stamped with the current time, passed through DateUtils.changeToUTC with
            // the pattern given.
            values.put(COLUMN_MODIFIED, DateUtils.changeToUTC(new Date(), "yyyy-MM-dd HH:mm:ss"));

            try {
                String whereClause = COLUMN_CONTACT_ID + "=?";
                String[] whereArgs = {values.getAsString(COLUMN_CONTACT_ID)};

                // Insert only when no existing row was updated
                int rowsAffected = DatabaseHelper.getInstance(context).updateQuery(values, TABLE_NAME, whereClause, whereArgs);
                if (rowsAffected <= 0) {
                    DatabaseHelper.getInstance(context).insertQuery(values, TABLE_NAME);
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }

        }

        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Updates existing rows only; a contact whose id has no row is not inserted. Empty or null
     * name, email, phone and company fields are skipped so they don't blank stored values. Sync
     * status, response and module type are always written, even when null.
     */
    public static int updateContacts(Context context, List<PhoneContactModel> phoneContacts) {

        int rowsAffected = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();

        for (PhoneContactModel contact : phoneContacts) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CONTACT_ID, contact.getContactId());
            if (!TextUtils.isEmpty(contact.getFirstName()))
                values.put(COLUMN_FIRST_NAME, contact.getFirstName());
            if (!TextUtils.isEmpty(contact.getLastName()))
                values.put(COLUMN_LAST_NAME, contact.getLastName());
            if (!TextUtils.isEmpty(contact.getEmail()))
                values.put(COLUMN_EMAIL, contact.getEmail());
            if (!TextUtils.isEmpty(contact.getMobile()))
                values.put(COLUMN_MOBILE, contact.getMobile());
            if (!TextUtils.isEmpty(contact.getPhone()))
                values.put(COLUMN_PHONE, contact.getPhone());
            if (!TextUtils.isEmpty(contact.getCompany()))
                values.put(COLUMN_COMPANY, contact.getCompany());
            values.put(COLUMN_SYNCED_STATUS, contact.getSyncStatus());
            values.put(COLUMN_SYNCED_RESPONSE, contact.getJson());
            values.put(COLUMN_MODULE_TYPE, contact.getModuleType());
            values.put(COLUMN_MODIFIED, DateUtils.changeToUTC(new Date(), "yyyy-MM-dd HH:mm:ss"));

            try {
                String whereClause = COLUMN_CONTACT_ID + "=?";
                String[] whereArgs = {values.getAsString(COLUMN_CONTACT_ID)};

                // Overwritten for each contact, so the method returns the count from the last
                // contact's update: 0 for an empty list, -1 if that last update failed.
                rowsAffected = DatabaseHelper.getInstance(context).updateQuery(values, TABLE_NAME, whereClause, whereArgs);

            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }

        }

        db.setTransactionSuccessful();
        db.endTransaction();
        return rowsAffected;
    }

    /**
     * Runs updateContacts on a computation thread once subscribed and emits its returned count.
     */
    public static Observable<Integer> updateContactsObservable(final Context context, final List<PhoneContactModel> contacts) {

        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return updateContacts(context, contacts);
            }
        }).subscribeOn(Schedulers.computation());

    }

    /**
     * Drops the table along with its data; DatabaseHelper.onUpgrade recreates it afterwards
     * through onCreate.
     */
    public static void upgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

}
