/*
 * Stores master lookup values, each with an id, a parent id, a value and a type, in one SQLite
 * table through the DatabaseHelper singleton. insertMasterData replaces the whole table with a new
 * list. Lookups fetch a single entry by id, the id for a value, or all entries of a type sorted by
 * value. getPickerData turns the by-type list into id/value picker entries on the computation
 * scheduler when something subscribes, and DatabaseHelper calls init and upgrade.
 */
package com.beldalix.salezshark.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalix.salezshark.database.model.MasterDataModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MasterTable {

    private static final String COLUMN_ID = "masterDataId";
    private static final String COLUMN_PARENT_ID = "masterDataParentId";
    private static final String COLUMN_VALUE = "masterDataValue";
    private static final String COLUMN_TYPE = "masterDataType";
    private static final String COLUMN_CREATED_AT = "created_at";
    private static final String TABLE_NAME = "MasterTable";

    /**
     * created_at is never written here, so it stays NULL.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
                    "(" + COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_PARENT_ID + " INTEGER," +
                    COLUMN_VALUE + " TEXT," +
                    COLUMN_TYPE + " TEXT," +
                    COLUMN_CREATED_AT + " DATETIME" + ")";

    private static void delAllMasterData(Context context) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.delete(TABLE_NAME);
    }

    /**
     * id is bound as a text argument. The INTEGER primary key column's affinity lets a numeric
     * string such as "12" match id 12.
     */
    public static MasterDataModel getFieldById(Context context, String id) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " + COLUMN_ID + "=? ORDER BY " + COLUMN_VALUE;
        return getField(DatabaseHelper.getInstance(context).fetchQuery(selectQuery, new String[]{id}));
    }

    /**
     * Fills a single model from the cursor. With more than one row, each later row overwrites the
     * earlier values, so the last row wins. If nothing matched, the returned model is a freshly
     * constructed one, never null.
     */
    private static MasterDataModel getField(Cursor c) {
        MasterDataModel model = new MasterDataModel();
        if (c.moveToFirst()) {
            do {
                model.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                model.setParentId(c.getInt(c.getColumnIndex(COLUMN_PARENT_ID)));
                model.setValue(c.getString(c.getColumnIndex(COLUMN_VALUE)));
                model.setType(c.getString(c.getColumnIndex(COLUMN_TYPE)));
            } while (c.moveToNext());
        }
        c.close();
        return model;
    }

    /**
     * Only id and value are copied into each picker entry; parent id and type are dropped. The
     * query runs when the callable is called, not when it is built.
     */
    private static Callable<ArrayList<PickListModel>> getFieldCallable(Context context, String type) {
        return () -> {
            ArrayList<MasterDataModel> masterData = getField(context, type);
            ArrayList<PickListModel> models = new ArrayList<>();
            for (MasterDataModel md : masterData) {
                PickListModel pm = new PickListModel();
                pm.setId(md.getId());
                pm.setValue(md.getValue());
                models.add(pm);
            }
            return models;
        };
    }

    /**
     * Entries come back sorted by value in SQLite's default case-sensitive text order.
     */
    private static ArrayList<MasterDataModel> getField(Context context, String type) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " +
                COLUMN_TYPE + "=? ORDER BY " + COLUMN_VALUE;
        return getFields(DatabaseHelper.getInstance(context).fetchQuery(selectQuery, new String[]{type}));
    }

    /**
     * Returns an empty list when there are no rows, and closes the cursor in both cases.
     */
    private static ArrayList<MasterDataModel> getFields(Cursor c) {
        ArrayList<MasterDataModel> fields = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                MasterDataModel model = new MasterDataModel();
                model.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                model.setParentId(c.getInt(c.getColumnIndex(COLUMN_PARENT_ID)));
                model.setValue(c.getString(c.getColumnIndex(COLUMN_VALUE)));
                model.setType(c.getString(c.getColumnIndex(COLUMN_TYPE)));
                fields.add(model);
            } while (c.moveToNext());
        }
        c.close();
        return fields;
    }

    public static Observable<ArrayList<PickListModel>> getPickerData(Context context, String type) {
        return Observable.fromCallable(getFieldCallable(context, type)).subscribeOn(Schedulers.computation());
    }

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Reverse lookup by exact value; returns -1 when no row matches. If several entries share the
     * value, the first row the query returns is used.
     */
    public static long getId(Context context, String name) {
        String selectQuery = "SELECT  " + COLUMN_ID + " FROM " + TABLE_NAME + " where " + COLUMN_VALUE + "=?";
        Cursor c = DatabaseHelper.getInstance(context).fetchQuery(selectQuery, new String[]{name});
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndex(COLUMN_ID));
            c.close();
            return id;
        }
        c.close();
        return -1;
    }

    /**
     * Full refresh: every row is deleted before the transaction starts, then each entry is
     * inserted with replace-on-conflict on id, so a repeated id keeps the later entry. A row whose
     * insert fails is only logged, and the others still commit.
     */
    public static void insertMasterData(Context context, List<MasterDataModel> modelList) {

        delAllMasterData(context);

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction(); //begin transaction

        for (int i = 0; i < modelList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, modelList.get(i).getId());
            values.put(COLUMN_PARENT_ID, modelList.get(i).getParentId());
            values.put(COLUMN_VALUE, modelList.get(i).getValue());
            values.put(COLUMN_TYPE, modelList.get(i).getType());
            try {
                DatabaseHelper.getInstance(context).insertReplaceQuery(values, TABLE_NAME, COLUMN_ID);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Package-private, unlike the other tables' upgrade; DatabaseHelper, in the same package,
     * calls it.
     */
    static void upgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
}
