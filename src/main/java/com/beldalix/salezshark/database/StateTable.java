/*
 * Caches country states in a local SQLite table and serves them as picker lists. insertState
 * replaces the whole table from a downloaded list. The two getStateData overloads wrap a query,
 * either all states or one country's states, in a Callable that RxJava runs on the computation
 * scheduler. Cursor rows become StateModel objects through the shared getState(Cursor) mapping,
 * and then become PickListModel objects. Both reads sort by state name, and init must have created
 * the table before any read or write.
 */
package com.beldalix.salezshark.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalix.salezshark.database.model.StateModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class StateTable {

    private static final String TABLE_NAME = "StateTable";
    private static final String COLUMN_ID = "stateId";
    private static final String COLUMN_COUNTRY_ID = "countryId";
    private static final String COLUMN_NAME = "stateName";
    private static final String COLUMN_ALIAS = "stateNameAlias";
    private static final String COLUMN_CREATED_AT = "created_at";

    // Table create statement
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_COUNTRY_ID + " INTEGER,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_ALIAS + " TEXT,"
            + COLUMN_CREATED_AT + " DATETIME"
            + ")";

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Only drops the table; nothing in this method recreates it, so the table exists again only
     * once init runs.
     */
    static void upgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private static void delAllState(Context mContext) {
        DatabaseHelper db = DatabaseHelper.getInstance(mContext);
        db.delete(TABLE_NAME);
    }

    /**
     * Replaces the cache: every existing row is deleted first, then each model is written inside
     * one transaction. created_at is not filled in here.
     */
    public static void insertState(Context mContext, List<StateModel> stateData) {
        // The delete goes through DatabaseHelper before beginTransaction is called, so it is not
        // part of the transaction that wraps the inserts.
        delAllState(mContext);
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        for (int i = 0; i < stateData.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, stateData.get(i).getId());
            values.put(COLUMN_COUNTRY_ID, stateData.get(i).getCountryId());
            values.put(COLUMN_NAME, stateData.get(i).getName());
            values.put(COLUMN_ALIAS, stateData.get(i).getAlias());
            // A failing row is only logged and skipped, so the loop carries on and the transaction
            // is still marked successful; with 3 models and one failure, 2 rows end up stored.
            try {
                DatabaseHelper.getInstance(mContext).insertReplaceQuery(values, TABLE_NAME, COLUMN_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Marking the transaction successful before endTransaction is what commits the inserts;
        // without it endTransaction rolls them all back.
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

    }

    private static ArrayList<StateModel> getAllState(Context mContext) {
        DatabaseHelper db = DatabaseHelper.getInstance(mContext);

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME;

        Cursor c = db.fetchQuery(selectQuery);
        return getState(c);
    }

    /**
     * Columns are read by name, so the column order of SELECT * does not matter. An empty cursor
     * yields an empty list, and the cursor is closed before returning in both cases.
     */
    private static ArrayList<StateModel> getState(Cursor c) {
        ArrayList<StateModel> stateData = new ArrayList<StateModel>();
        StateModel model;
        if (c.moveToFirst()) {
            do {
                model = new StateModel();
                model.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                model.setCountryId(c.getInt(c.getColumnIndex(COLUMN_COUNTRY_ID)));
                model.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
                model.setAlias(c.getString(c.getColumnIndex(COLUMN_ALIAS)));

                stateData.add(model);
            } while (c.moveToNext());
        }
        c.close();

        return stateData;
    }

    private static ArrayList<StateModel> getState(Context mContext, int countryId) {
        DatabaseHelper db = DatabaseHelper.getInstance(mContext);

        // countryId is an int concatenated straight into the SQL; countryId 5 gives "WHERE
        // countryId=5 ORDER BY stateName".
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_COUNTRY_ID + "=" + countryId + " ORDER BY " + COLUMN_NAME;

        Cursor c = db.fetchQuery(selectQuery);

        return getState(c);
    }

    /**
     * Each state becomes a PickListModel that carries only its id and name; alias and country id
     * are dropped.
     */
    private static Callable<ArrayList<PickListModel>> getStateCallable(final Context mContext) {
        return new Callable<ArrayList<PickListModel>>() {

            @Override
            public ArrayList<PickListModel> call() {
                ArrayList<StateModel> stateData = getAllState(mContext);
                ArrayList<PickListModel> dropdownData = new ArrayList<>();
                PickListModel model;
                for (StateModel data : stateData) {
                    model = new PickListModel();
                    model.setId(data.getId());
                    model.setValue(data.getName());
                    dropdownData.add(model);
                }
                return dropdownData;
            }
        };
    }

    private static Callable<ArrayList<PickListModel>> getStateCallable(final Context mContext, final int countryId) {
        return new Callable<ArrayList<PickListModel>>() {

            @Override
            public ArrayList<PickListModel> call() {
                ArrayList<StateModel> stateData = getState(mContext, countryId);
                // Unlike the all-states callable, the conversion to picker items here is delegated
                // to CommonUtils.
                return CommonUtils.convertToPickerModel(stateData);
            }
        };
    }

    /**
     * Nothing runs until subscription; fromCallable then runs the query on the computation
     * scheduler and emits the resulting list as its single item.
     */
    public static Observable<ArrayList<PickListModel>> getStateData(Context mContext){
        return Observable.fromCallable(getStateCallable(mContext)).subscribeOn(Schedulers.computation());
    }

    public static Observable<ArrayList<PickListModel>> getStateData(Context mContext, int countryId){
        return Observable.fromCallable(getStateCallable(mContext, countryId)).subscribeOn(Schedulers.computation());
    }
}
