/*
 * Caches category wallpapers in one SQLite table, each tagged with its category id, so a
 * category's list can be rebuilt offline. Rows are written one at a time with
 * AddtoFavoriteCateList and read back per category with getFavRow, in insertion-id order. Because
 * the image column is unique across the whole table, an image belongs only to the last category
 * that stored it.
 */
package com.pridelor.wallpapers.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridelor.wallpapers.models.ItemWallpaperByCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers last received for each category, shown when there is no network.
 */
public class DatabaseHandlerCateList extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "category_list.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CATE_LIST = "cate_list";
    private static final String KEY_ID = "id";
    private static final String KEY_CAT_ID = "cid";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_PREMIUM = "is_premium";

    public DatabaseHandlerCateList(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATE_LIST + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_CAT_ID + " TEXT, " + KEY_CATEGORY_NAME + " TEXT, " + KEY_IMAGE + " TEXT UNIQUE, "
                + KEY_PREMIUM + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A wallpaper received again replaces its older row.
     */
    public void AddtoFavoriteCateList(ItemWallpaperByCategory wallpaper) {
        ContentValues values = new ContentValues();
        values.put(KEY_CAT_ID, wallpaper.getItemCatId());
        values.put(KEY_CATEGORY_NAME, wallpaper.getItemCategoryName());
        values.put(KEY_IMAGE, wallpaper.getItemImageurl());
        values.put(KEY_PREMIUM, wallpaper.isAds() ? 1 : 0);
        // For example, storing an image under category 3 after it was stored under category 1
        // replaces the row. The image then appears only in category 3's list, at the end.
        getWritableDatabase().insertWithOnConflict(TABLE_CATE_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each item's real position is its index in the list, as the click arrays are built.
     */
    public List<Object> getFavRow(String catId) {
        List<Object> list = new ArrayList<>();
        // The category id is bound as an argument, and an unknown id gives an empty list.
        try (Cursor cursor = getWritableDatabase().query(TABLE_CATE_LIST,
                new String[]{KEY_CAT_ID, KEY_CATEGORY_NAME, KEY_IMAGE, KEY_PREMIUM},
                KEY_CAT_ID + " = ?", new String[]{catId}, null, null, KEY_ID)) {
            while (cursor.moveToNext()) {
                ItemWallpaperByCategory item = new ItemWallpaperByCategory();
                item.setItemCatId(cursor.getString(0));
                item.setItemCategoryName(cursor.getString(1));
                item.setItemImageurl(cursor.getString(2));
                // Only 1 reads back as true; any other stored value gives false.
                item.setAds(cursor.getInt(3) == 1);
                // With rows A, B and C for the category, their real positions become 0, 1 and 2,
                // whatever their ids are.
                item.setReal_position(list.size());
                list.add(item);
            }
        }
        return list;
    }
}
