/*
 * Stores favourite wallpapers in a SQLite table keyed by a unique image column. The add, remove,
 * list-all and lookup-by-image calls share one private query helper. Pojo objects go in and come
 * out, with their flag kept as 0 or 1 in is_premium. The nested DatabaseManager enum holds one
 * app-wide connection that screens open and close around their lifecycle.
 */
package com.pridelor.wallpapers.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite wallpapers, one row per image.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorite.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITE = "favorite";
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_PREMIUM = "is_premium";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE image column is what lets the replace rule in AddtoFavorite overwrite a
        // repeated image instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_CATEGORY_NAME + " TEXT, " + KEY_IMAGE + " TEXT UNIQUE, " + KEY_PREMIUM + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddtoFavorite(Pojo pojo) {
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_NAME, pojo.getCategoryName());
        values.put(KEY_IMAGE, pojo.getImageurl());
        values.put(KEY_PREMIUM, pojo.isIsads() ? 1 : 0);
        // Adding an image that is already stored deletes the old row and inserts a new one with a
        // higher id, so that image moves to the end of the id-ordered lists.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Pojo> getAllData() {
        return query(null, null);
    }

    public List<Pojo> getFavRow(String imageUrl) {
        // The image is bound as an argument, so quotes in a URL cannot break the SQL. An empty
        // list means the image is not a favourite.
        return query(KEY_IMAGE + " = ?", new String[]{imageUrl});
    }

    public void RemoveFav(Pojo pojo) {
        // Matches on the image only, so the pojo's other fields don't matter; an unknown image
        // deletes nothing.
        getWritableDatabase().delete(TABLE_FAVORITE, KEY_IMAGE + " = ?", new String[]{pojo.getImageurl()});
    }

    /**
     * A null selection and null arguments read every row. Rows come back in id order, oldest
     * insert first.
     */
    private List<Pojo> query(String selection, String[] selectionArgs) {
        List<Pojo> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = getWritableDatabase().query(TABLE_FAVORITE,
                new String[]{KEY_CATEGORY_NAME, KEY_IMAGE, KEY_PREMIUM}, selection, selectionArgs, null, null, KEY_ID)) {
            while (cursor.moveToNext()) {
                // Columns are read by index in the order of the projection above, and only the
                // value 1 becomes true.
                list.add(new Pojo(cursor.getString(0), cursor.getString(1), cursor.getInt(2) == 1));
            }
        }
        return list;
    }

    /**
     * One shared connection that screens open when they resume and close when they pause.
     */
    public enum DatabaseManager {
        INSTANCE;

        private SQLiteDatabase database;

        public synchronized void init(Context context) {
            // Each call opens a new helper and connection and replaces the stored reference.
            database = new DatabaseHandler(context).getWritableDatabase();
        }

        public synchronized boolean isDatabaseClosed() {
            // Null before the first init counts as closed, so closeDatabase does nothing then.
            return database == null || !database.isOpen();
        }

        public synchronized void closeDatabase() {
            if (!isDatabaseClosed()) {
                database.close();
            }
        }
    }
}
