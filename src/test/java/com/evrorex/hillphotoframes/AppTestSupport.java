package com.evrorex.hillphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the host's parts (media store, camera, network) and driving the app as a user.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (background loads post to it). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of about 10 ms, so the wait gives up after roughly 5 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            // The sleep lets background threads make progress between main-thread runs.
            Thread.sleep(10);
        }
        // The condition is checked once more so that a timeout fails with the description passed
        // in.
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Puts a picture in the media store under relativePath (e.g. "Download/Hill Photo Frames/Saved/"). */
    public static Uri insertPicture(String relativePath, String name, Bitmap picture) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // Inserted through the Files collection with RELATIVE_PATH. The bucket is the last folder
        // of that path, for example "Crops".
        Uri uri = app().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        // The row exists first; its content is written afterwards through the returned Uri.
        try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** A plain file where the app's folder under Downloads belongs, so no picture can be saved there. */
    public static void blockSaveFolder() throws Exception {
        // Downloads/<app name> is made a plain file, so no folder can be created under it.
        File folder = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/" + app().getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // createNewFile is false when the file already exists, so this holds only on the first
        // call in a test.
        assertTrue(folder.createNewFile());
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The colours of quadrants()' four quarters. */
    public static final int TL = Color.RED, TR = Color.BLUE, BL = Color.GREEN, BR = Color.YELLOW;

    /** A photo of four coloured quarters. */
    public static Bitmap quadrants(int w, int h) {
        Bitmap photo = solid(w, h, TL);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(TR);
        // For 200×100, TR covers x 100–200 and y 0–50; the other quarters follow the same halves.
        canvas.drawRect(w / 2f, 0, w, h / 2f, paint);
        paint.setColor(BL);
        canvas.drawRect(0, h / 2f, w / 2f, h, paint);
        paint.setColor(BR);
        canvas.drawRect(w / 2f, h / 2f, w, h, paint);
        return photo;
    }

    /** Robolectric's network is up; this takes it down. */
    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * FileProvider keeps the roots it computed in a static cache, which outlives a test in the
     * sandbox while each test gets its own external storage directory. Tests that tap a camera
     * control call this first.
     */
    public static void forgetFileProviderRoots() {
        try {
            // Looked up by field name; if that name is not found, the test fails with an
            // AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE. */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        // The names need only resolve for ACTION_IMAGE_CAPTURE; no such activity is run.
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The activity that `from` started last, which must be of the given class, started as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        // Only the component class name is checked, not the extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The item view at a position of a list, scrolled into view. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measured and laid out again at the same size so the scrolled-to position gets a view
        // holder without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " is shown", holder);
        return holder.itemView;
    }

    /** One finger from (x0, y0) to (x1, y1) on a view, in its own coordinates, in a few steps. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        // All events share one downTime, as one gesture does; coordinates are the view's own.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four moves; from 0 to 100 they land at 25, 50, 75 and 100.
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4, 0));
        }
        // The UP comes 50 ms after DOWN, at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** What a view shows, drawn into a bitmap. */
    public static Bitmap draw(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The picture an image view shows, once the image loader has put it there. */
    public static Bitmap shownBitmap(ImageView view) throws InterruptedException {
        waitFor("an image in the view", () -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Waits until the middle of what a view shows is in the colour (the image loader finishes on the main thread). */
    public static void waitForColour(View view, int colour) throws InterruptedException {
        waitFor("the picture in the view",
                () -> alike(colour, draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2)));
    }

    /** Whether two colours are alike, allowing for compression. */
    public static boolean alike(int expected, int actual) {
        // Within 23 per channel counts as alike, for example (200,40,160) and (210,30,170). Alpha
        // is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    /** The direct children of a group that are of a class. */
    public static int countChildren(ViewGroup group, Class<?> type) {
        int count = 0;
        // Only direct children are counted, not their descendants.
        for (int i = 0; i < group.getChildCount(); i++) if (type.isInstance(group.getChildAt(i))) count++;
        return count;
    }
}
