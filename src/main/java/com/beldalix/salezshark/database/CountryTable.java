/*
 * Caches a country list in its own SQLite table through the DatabaseHelper singleton.
 * insertCountry replaces the whole table content with a new list, and getCountries reads it back
 * into CountryModel objects. getCountryData converts that list to picker entries on the
 * computation scheduler when something subscribes. DatabaseHelper calls init and upgrade to create
 * and drop the table.
 */
package com.beldalix.salezshark.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalix.salezshark.database.model.CountryModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CountryTable {

    private static final String COLUMN_ID = "countryId";
    private static final String COLUMN_NAME = "countryName";
    private static final String COLUMN_ALIAS = "countryNameAlias";
    private static final String COLUMN_CREATED_AT = "created_at";
    private static final String TABLE_NAME = "CountryTable";

    /**
     * created_at is declared but never written here, so it stays NULL.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
                    "(" + COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_NAME + " TEXT," +
                    COLUMN_ALIAS + " TEXT," +
                    COLUMN_CREATED_AT + " DATETIME" + ")";

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Full refresh: all rows are deleted first, outside the transaction, then each country is
     * written with replace-on-conflict. A duplicate id in the list therefore keeps the later
     * entry. A failed row is logged and skipped, and the rest still commit.
     */
    public static void insertCountry(Context context, List<CountryModel> countries) {

        delCountries(context);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

        db.beginTransaction();

        for (int i = 0; i < countries.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, countries.get(i).getId());
            values.put(COLUMN_NAME, countries.get(i).getName());
            values.put(COLUMN_ALIAS, countries.get(i).getAlias());
            try {
                DatabaseHelper.getInstance(context).insertReplaceQuery(values, TABLE_NAME, COLUMN_ID);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static void delCountries(Context context) {
        DatabaseHelper.getInstance(context).delete(TABLE_NAME);
    }

    public static ArrayList<CountryModel> getCountries(Context context) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor c = DatabaseHelper.getInstance(context).fetchQuery(selectQuery);
        return getCountry(c, context);
    }

    /**
     * Closes the cursor in both cases and returns an empty list when there are no rows.
     */
    private static ArrayList<CountryModel> getCountry(Cursor c, Context context) {
        ArrayList<CountryModel> countries = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                CountryModel model = new CountryModel();
                model.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                model.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
                model.setAlias(c.getString(c.getColumnIndex(COLUMN_ALIAS)));
                countries.add(model);
            } while (c.moveToNext());
        }
        c.close();
        return countries;
    }

    /**
     * Both the table read and the conversion to picker models happen inside call(), so they run
     * only when the callable is invoked.
     */
    private static Callable<ArrayList<PickListModel>> getCountryCallable(final Context context) {
        return new Callable<ArrayList<PickListModel>>() {
            @Override
            public ArrayList<PickListModel> call() {
                return CommonUtils.convertCountriesToPickerModel(getCountries(context));
            }
        };
    }

    /**
     * Emits the countries as picker models. Nothing is queried until subscription, and the work
     * then runs on the computation scheduler.
     */
    public static Observable<ArrayList<PickListModel>> getCountryData(Context context) {
        return Observable.fromCallable(getCountryCallable(context)).subscribeOn(Schedulers.computation());
    }

    public static void upgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

}
