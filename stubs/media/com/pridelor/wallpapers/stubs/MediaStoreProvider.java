// Stand-in for Android's media provider, which Robolectric doesn't have. Registered by the host
// (the tests) under the "media" authority, it keeps the images inserted under
// content://media/external/images/media, answers queries by _display_name and writes each
// image's bytes to <external storage>/<relative_path>/<_display_name>.
package com.pridelor.wallpapers.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.ImageColumns._ID, rows.size() + 1L);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    /**
     * Only the selection "_display_name = ?" is understood; with none, every image is given.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (row != null && (selection == null || selectionArgs[0].equals(row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME)))) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row.get(column));
                }
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
        File folder = new File(Environment.getExternalStorageDirectory(), row.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
        folder.mkdirs();
        return ParcelFileDescriptor.open(new File(folder, row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always reports 1 here, even for a row already deleted, while Android's media provider
        // returns the number of rows it removed.
        rows.set((int) ContentUris.parseId(uri) - 1, null);
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 here, unlike Android's media provider, which applies the
        // values to the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
