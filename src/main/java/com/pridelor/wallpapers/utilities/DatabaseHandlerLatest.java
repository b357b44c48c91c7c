/*
 * Caches three wallpaper lists (latest, popular and featured) in three tables of one SQLite file
 * that share the same columns. The public add and get methods only choose a table and delegate to
 * add and getAll, which turn ItemRecent objects into rows and back. Rows return in insertion-id
 * order, so a list reads back in the order its items were stored.
 */
package com.pridelor.wallpapers.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridelor.wallpapers.models.ItemRecent;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest, popular and featured wallpapers last received, shown when there is no network.
 */
public class DatabaseHandlerLatest extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "latest.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LATEST = "latest";
    private static final String TABLE_POPULAR = "popular";
    private static final String TABLE_FEATURE = "feature";
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_PREMIUM = "is_premium";

    public DatabaseHandlerLatest(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables are created in onCreate, which runs only when the database file is
        // first made.
        for (String table : new String[]{TABLE_LATEST, TABLE_POPULAR, TABLE_FEATURE}) {
            db.execSQL("CREATE TABLE " + table + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_CATEGORY_NAME + " TEXT, " + KEY_IMAGE + " TEXT UNIQUE, " + KEY_PREMIUM + " INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddtoFavoriteLatest(ItemRecent itemRecent) {
        add(TABLE_LATEST, itemRecent);
    }

    public void AddTOPopular(ItemRecent itemRecent) {
        add(TABLE_POPULAR, itemRecent);
    }

    public void AddTOFeature(ItemRecent itemRecent) {
        add(TABLE_FEATURE, itemRecent);
    }

    public List<Object> getAllData() {
        return getAll(TABLE_LATEST);
    }

    public List<Object> getAllPopular() {
        return getAll(TABLE_POPULAR);
    }

    public List<Object> getAllFeatures() {
        return getAll(TABLE_FEATURE);
    }

    /**
     * A wallpaper received again replaces its older row.
     */
    private void add(String table, ItemRecent itemRecent) {
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_NAME, itemRecent.getCategoryName());
        values.put(KEY_IMAGE, itemRecent.getImageurl());
        values.put(KEY_PREMIUM, itemRecent.isIsads() ? 1 : 0);
        // Within one table, an image already present is replaced by a new row at the end. The same
        // image can still sit in each of the three tables, because uniqueness holds per table.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each item's position is its index in the list, as the grids' click arrays are built.
     */
    private List<Object> getAll(String table) {
        List<Object> list = new ArrayList<>();
        // Reads every row of the chosen table, ordered by id.
        try (Cursor cursor = getWritableDatabase().query(table,
                new String[]{KEY_CATEGORY_NAME, KEY_IMAGE, KEY_PREMIUM}, null, null, null, null, KEY_ID)) {
            while (cursor.moveToNext()) {
                // Columns are read by index in the projection's order: name, image, flag.
                ItemRecent itemRecent = new ItemRecent(cursor.getString(0), cursor.getString(1));
                itemRecent.setIsads(cursor.getInt(2) == 1);
                // Positions count 0, 1, 2… in id order and ignore gaps in the ids. For example,
                // ids 1, 2 and 5 give positions 0, 1 and 2.
                itemRecent.setPosition(list.size());
                list.add(itemRecent);
            }
        }
        return list;
    }
}
