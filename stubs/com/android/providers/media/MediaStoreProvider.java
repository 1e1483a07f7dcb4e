// Stand-in for the device's media store (stubs/, see README): under Robolectric there is none.
// The start command and the tests register it for the "media" authority. It keeps its rows in an
// in-memory SQLite table and its pictures as real files under the external storage directory.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // With a null path the database lives in memory, so it starts empty for each provider
        // instance, unlike the device's store, which persists.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT)");
        return true;
    }

    /**
     * A row whose file is relative_path/display_name under the external storage directory; the
     * MIME type's extension is added to a name without one.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        File dir = new File(Environment.getExternalStorageDirectory(),
                relativePath != null ? relativePath : Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        if (!name.contains(".") && mimeType != null) {
            String extension = mimeType.substring(mimeType.indexOf('/') + 1);
            name += "." + (extension.equals("jpeg") ? "jpg" : extension);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, new File(dir, name).getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.SIZE, 0);
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    /** The row's id when the Uri names one row, else null for a whole collection. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // It keeps no thumbnails: callers then decode the picture itself.
        if (uri.getPathSegments().contains("thumbnails")) return new MatrixCursor(projection);
        // Sizes follow the files, which are written after the insert.
        try (Cursor files = db.rawQuery("SELECT _id, _data FROM files", null)) {
            while (files.moveToNext()) {
                db.execSQL("UPDATE files SET _size = ? WHERE _id = ?",
                        new Object[]{new File(files.getString(1)).length(), files.getLong(0)});
            }
        }
        String id = rowId(uri);
        if (id != null) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (rowId(uri) == null || !row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return rowId(uri) != null && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app deletes no pictures");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates no pictures");
    }
}
