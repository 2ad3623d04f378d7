/*
 * Keeps contacts for tests in two tables, raw_contacts and data, joined by raw_contact_id, plus
 * two views built over them. add() calls install() first, so a test can add contacts without
 * setting anything up. It inserts a raw contact, takes its id from the returned URI and then
 * writes one data row for the name and one for each field, each carrying that id. query() picks a
 * table or view from the URI path, while insert, update and delete pick the raw_contacts table or
 * the data table.
 */
package com.beldalix.salezshark;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's contacts provider (ContactsContract), which Robolectric does not bring: raw
 * contacts and their data rows (name, phone numbers, e-mail, company) in an in-memory SQLite
 * database. It is written through ContentResolver as a phone's contacts app writes it, and read
 * through the Contacts, Data, Phone and Email URIs; reading needs READ_CONTACTS, as on a device.
 */
public class PhoneBook extends ContentProvider {
    /**
     * Holds the tables and the views; create(null) keeps it only in memory, so its rows last as
     * long as this provider instance.
     */
    private SQLiteDatabase db;

    /** Adds the provider under the contacts authority, unless it is there already. */
    public static void install() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(ContactsContract.AUTHORITY);
        // A non-null client means some provider already answers for the authority, so the client
        // is only released; otherwise this class is set up under the authority.
        if (client != null) client.close();
        else Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /**
     * Adds a contact as a phone's contacts app does, a raw contact and then its data rows; fields
     * are key=value with the keys mobile, phone, email and company. Returns the contact id.
     */
    public static long add(String name, String... fields) {
        install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Empty values still make a row because insert() passes deleted as the null column;
        // parseId reads the new id from the URI's last segment.
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        put(resolver, id, StructuredName.CONTENT_ITEM_TYPE, name, 0);
        for (String field : fields) {
            // The limit of 2 keeps later '=' signs in the value, so "email=a=b" gives key email
            // and value "a=b". A known key with no '=' fails on kv[1].
            String[] kv = field.split("=", 2);
            switch (kv[0]) {
                case "mobile": put(resolver, id, Phone.CONTENT_ITEM_TYPE, kv[1], Phone.TYPE_MOBILE); break;
                // Both phone keys write the Phone mimetype, so either one makes has_phone_number 1
                // in contacts_view.
                case "phone": put(resolver, id, Phone.CONTENT_ITEM_TYPE, kv[1], Phone.TYPE_WORK); break;
                case "email": put(resolver, id, Email.CONTENT_ITEM_TYPE, kv[1], Email.TYPE_WORK); break;
                case "company": put(resolver, id, Organization.CONTENT_ITEM_TYPE, kv[1], Organization.TYPE_WORK); break;
                default: throw new IllegalArgumentException("no contact field " + kv[0]);
            }
        }
        return id;
    }

    /**
     * Writes one data row: DATA1 holds the value and DATA2 the type; the name row passes type 0.
     */
    private static void put(ContentResolver resolver, long id, String mimeType, String value, int type) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, value);
        values.put(Data.DATA2, type);
        resolver.insert(Data.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER)");
        // Gives each data row a contact_id equal to its raw_contact_id, so each raw contact stands
        // for one contact.
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id FROM data");
        // Derives each contact from its data rows: the name row's data1 becomes display_name, and
        // any Phone row sets has_phone_number. Raw contacts whose deleted is set and nonzero are
        // left out, while a null deleted counts as 0.
        db.execSQL("CREATE VIEW contacts_view AS SELECT r._id AS _id,"
                + " (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name,"
                + " EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                + " FROM raw_contacts r WHERE IFNULL(r.deleted, 0) = 0");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading contacts requires " + Manifest.permission.READ_CONTACTS);
        }
        String path = uri.getPath();
        // "/raw_contacts" does not start with "/contacts", so the two paths never get mixed up;
        // every other path reads data_view.
        String table = path.startsWith("/contacts") ? "contacts_view" : path.startsWith("/raw_contacts") ? "raw_contacts" : "data_view";
        String kind = path.equals("/data/phones") ? Phone.CONTENT_ITEM_TYPE : path.equals("/data/emails") ? Email.CONTENT_ITEM_TYPE : null;
        // The parentheses keep an OR in the caller's selection inside the mimetype filter, so "a
        // OR b" becomes "(a OR b) AND mimetype = '…'".
        if (kind != null) selection = (selection == null ? "" : "(" + selection + ") AND ") + "mimetype = '" + kind + "'";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean raw = uri.getPath().startsWith("/raw_contacts");
        long id = db.insert(raw ? "raw_contacts" : "data", raw ? "deleted" : null, values);
        return ContentUris.withAppendedId(raw ? RawContacts.CONTENT_URI : Data.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the two tables can be written; setting deleted to 1 on a raw contact hides it from
        // contacts_view.
        return db.update(uri.getPath().startsWith("/raw_contacts") ? "raw_contacts" : "data", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getPath().startsWith("/raw_contacts") ? "raw_contacts" : "data", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
