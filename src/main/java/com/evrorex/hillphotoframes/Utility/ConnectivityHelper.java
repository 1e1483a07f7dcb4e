package com.evrorex.hillphotoframes.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.model.MoreApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The state the screens hand on to each other, and the checks and file work they share.
 */
public class ConnectivityHelper {

    /** The promoted apps that are not installed, read by the exit dialog and the More Apps tab. */
    public static List<MoreApp> moreApps;
    /** Every non-system package and this app's own, set by HomeActivity. */
    public static ArrayList<String> installedPackages = new ArrayList<>();
    /** The photo going into an editor (frame editors, SelectionActivity). */
    public static Bitmap selectedBitmap;
    /** The cut-out SelectionActivity answers with; null when the user left without Done. */
    public static Bitmap selectedPhoto;
    /** The 30 frames, in FramesActivity's order. */
    public static int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9,
            R.drawable.frame10, R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14,
            R.drawable.frame15, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19,
            R.drawable.frame20, R.drawable.frame21, R.drawable.frame22, R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame25, R.drawable.frame26, R.drawable.frame27, R.drawable.frame28, R.drawable.frame29,
            R.drawable.frame30};
    /** The 15 backgrounds, in BackgroundsActivity's order. */
    public static int[] bgFrameImages = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
            R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10,
            R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14, R.drawable.bg15};
    /** The chosen frame's shape: 0 landscape, 1 square, 2 portrait. */
    public static int frameType;
    /**
     * This indexes frames, so it ranges from 0 to 29.
     */
    public static int framePosition;
    /** The chosen background. */
    public static int selectedPosition;
    public static boolean refreshFrames;
    /**
     * These hold the defaults until TextActivity's Done sets them.
     */
    public static int textColor = Color.WHITE;
    public static Typeface textTypeface = Typeface.DEFAULT;
    /** The last saved picture, for ShareActivity: its file, and its media store Uri on Android 10 and later. */
    public static String savedPath;
    public static Uri savedUri;
    public static List<Uri> historyUris = new ArrayList<>();
    public static ArrayList<String> historyPaths = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which counts as not
        // available.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The file behind a media Uri (its _data column), or the path of a file Uri; null when the
     * media store has no such row.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // File Uris, which saveImage returns before Android 10, already carry the path, so no
        // query is needed.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // try-with-resources closes the cursor, and query may return null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return null;
    }

    /**
     * The promoted apps of assets/more_apps.json, less every app whose package (the id of its
     * store link) is in installedPackages.
     */
    public static List<MoreApp> loadMoreApps(Context context) {
        List<MoreApp> apps = new ArrayList<>();
        try (InputStream in = context.getAssets().open("more_apps.json")) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // This reads the whole asset before parsing.
            for (int read; (read = in.read(buffer)) > 0; ) data.write(buffer, 0, read);
            JSONArray array = new JSONArray(data.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                String link = app.getString("link");
                // The package is the link's id parameter, so "...?id=a.b.c" gives "a.b.c". A link
                // without id is kept.
                if (!installedPackages.contains(Uri.parse(link).getQueryParameter("id"))) {
                    apps.add(new MoreApp(app.getString("title"), app.getString("icon"), link));
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return apps;
    }

    /**
     * Saves a picture under Downloads/folder, named by the time (yyyyMMdd_HHmmss): through the
     * media store on Android 10 and later, as a file before. Returns its media Uri, or its file Uri
     * before Android 10.
     */
    public static Uri saveImage(Context context, Bitmap bitmap, String folder, Bitmap.CompressFormat format)
            throws IOException {
        // Names are to the second. Before Android 10, two saves in the same second write the same
        // file, and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String mimeType = format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg";
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, timeStamp);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // The folder can have several levels, such as the app name and a subfolder, all under
            // Downloads.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + folder + "/");
            uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder);
            // This creates the whole folder chain if it is missing.
            dir.mkdirs();
            uri = Uri.fromFile(new File(dir, timeStamp + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg")));
        }
        // The stream type follows the Uri: a file Uri before Android 10, a media store Uri from
        // then on.
        try (OutputStream out = "file".equals(uri.getScheme())
                ? new FileOutputStream(uri.getPath()) : context.getContentResolver().openOutputStream(uri)) {
            // The quality is the highest; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        }
        return uri;
    }
}
