/*
 * Owns the app's single SQLite database, named SalezShark at version 2, through one shared
 * SQLiteOpenHelper instance. The table classes call getInstance for each operation and use its
 * thin wrappers over delete, raw queries, insert and update. Most wrappers catch and log
 * exceptions, and some signal failure by returning -1 rather than throwing. onCreate builds the
 * four tables through their init methods, and onUpgrade drops and rebuilds them all.
 * writeSqliteToSDCard copies the database file to external storage.
 */
package com.beldalix.salezshark.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.beldalix.salezshark.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SalezShark";

    /**
     * Raising this makes Android call onUpgrade, which discards all stored rows in the four
     * tables.
     */
    public static final int DATABASE_VERSION = 2;

    private static final String TAG = "DatabaseHelper";

    /**
     * Created lazily by getInstance; every caller shares it, and through it the same cached
     * database object.
     */
    private static DatabaseHelper sInstance;

    public static void deleteTable(Context context, String tableName) {
        getInstance(context).getWritableDatabase().delete(tableName, null, null);
    }

    /**
     * Synchronized so that two threads can't create separate instances during the first call.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Copies the database file at the data directory plus /data/<package>/databases/SalezShark to
     * a file named SalezShark at the root of external storage. It does so only if that directory
     * is writable and the source file exists; any failure is logged and swallowed.
     */
    public static void writeSqliteToSDCard(Context context) {

        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String  currentDBPath= "//data//"+context.getPackageName()+"//databases//"+DATABASE_NAME+"";
                String backupDBPath = DATABASE_NAME;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    try (FileInputStream fis = new FileInputStream(currentDB);
                         FileOutputStream fos = new FileOutputStream(backupDB)) {
                        FileChannel src = fis.getChannel();

                        FileChannel dst = fos.getChannel();
                        dst.transferFrom(src, 0, src.size());
                    }

                }
            }
        } catch (Exception e) {
            LogUtils.e(DatabaseHelper.class.getSimpleName(), "Error writing to SdCard");
        }
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public int delete(String tableName, String where, String[] values) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(tableName, where, values);
    }

    public void delete(String tableName) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete(tableName, null, null);
    }

    /**
     * Runs the given SQL through rawQuery and moves to the first row. The caller owns the returned
     * cursor and must close it.
     */
    public Cursor deleteQuery(String query) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    public Cursor deleteQuery(String query, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(query, selectionArgs);
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    /**
     * The cursor comes back already on its first row, and the caller must close it. Readers in the
     * table classes still call moveToFirst, which leaves it on that same row.
     */
    public Cursor fetchQuery(String query) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    public Cursor fetchQuery(String query, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, selectionArgs);
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    /**
     * Returns the new rowid, or -1 when the insert fails. SQLiteDatabase.insert reports its own
     * SQL errors that way, and anything else thrown is logged here.
     */
    public long insertQuery(ContentValues contentValues, String tableName) throws SQLException {

        long rowId = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            LogUtils.e(TAG, "insert query");
            rowId = db.insert(tableName, null, contentValues);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return rowId;

    }

    /**
     * Plain insert through insertOrThrow. A constraint conflict throws inside and is only logged,
     * so an existing row is kept and the caller gets no signal.
     */
    public void insertReplaceQuery(ContentValues contentValues, String tableName) throws SQLException {

        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insertOrThrow(tableName, null, contentValues);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Inserts with CONFLICT_REPLACE, so an existing row with the same primary key is deleted and
     * replaced. The key column name is passed as the null-column hack, which applies only if the
     * values are empty.
     */
    public void insertReplaceQuery(ContentValues contentValues, String tableName, String primaryKey) throws SQLException {

        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insertWithOnConflict(tableName, primaryKey, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Called only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MasterTable.init(db);
        StateTable.init(db);
        CountryTable.init(db);
        ContactTable.init(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MasterTable.upgrade(db);
        StateTable.upgrade(db);
        CountryTable.upgrade(db);
        ContactTable.upgrade(db);
        onCreate(db);
    }

    /**
     * @return -1 if error.
     */
    public int updateQuery(ContentValues contentValues, String tableName, String where, String[] values) {
        int rowsAffected = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            rowsAffected = db.update(tableName, contentValues, where, values);
            LogUtils.e(TAG, "Update Query == " + rowsAffected);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return rowsAffected;
    }
}
