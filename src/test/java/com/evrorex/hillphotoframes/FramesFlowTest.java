/*
 * Drives the frame flow end to end under Robolectric with native graphics: Home opens the frames
 * gallery, a tap on a free or locked frame leads to photo choice, then a gallery pick or camera
 * capture leads to crop or the editor, and the editor saves and opens Share. The helpers chain in
 * the order gallery, tap, photoChoose, then editorFromGallery or cropFromCamera, and each returns
 * the activity the last step opened. Screens pass data through static fields in
 * ConnectivityHelper, and MobileAds.testAdReady chooses between the ad and no-ad paths, so setUp
 * resets both. A frame at position p has type p / 10, which indexes EDITORS and SHAPES.
 */
package com.evrorex.hillphotoframes;

import static com.evrorex.hillphotoframes.AppTestSupport.alike;
import static com.evrorex.hillphotoframes.AppTestSupport.app;
import static com.evrorex.hillphotoframes.AppTestSupport.drag;
import static com.evrorex.hillphotoframes.AppTestSupport.idle;
import static com.evrorex.hillphotoframes.AppTestSupport.insertPicture;
import static com.evrorex.hillphotoframes.AppTestSupport.item;
import static com.evrorex.hillphotoframes.AppTestSupport.next;
import static com.evrorex.hillphotoframes.AppTestSupport.solid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.hillphotoframes.Activity.CropActivity;
import com.evrorex.hillphotoframes.Activity.FrameEditorActivity;
import com.evrorex.hillphotoframes.Activity.FramesActivity;
import com.evrorex.hillphotoframes.Activity.HomeActivity;
import com.evrorex.hillphotoframes.Activity.LandscapeActivity;
import com.evrorex.hillphotoframes.Activity.PhotoChooseActivity;
import com.evrorex.hillphotoframes.Activity.PortraitActivity;
import com.evrorex.hillphotoframes.Activity.ShareActivity;
import com.evrorex.hillphotoframes.Activity.SquareActivity;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The user's path: frames gallery, locked frames, photo choice, crop, frame editor, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesFlowTest {

    /**
     * LOCKED and KEYS are parallel: LOCKED[k] is the frame whose unlock state is stored under
     * KEYS[k], and the unlock test walks both arrays by the same index. The tests expect a stored
     * false to mean unlocked.
     */
    private static final int[] LOCKED = {1, 4, 8, 12, 15, 19, 22, 25, 29};
    private static final String[] KEYS = {"frame_oneValue", "frame_fourValue", "frame_eightValue",
            "frame_twelveValue", "frame_fifteenValue", "frame_nineteenValue", "frame_twentytwoValue",
            "frame_twentyfiveValue", "frame_twentynineValue"};
    /** One free frame of each type: landscape, square, portrait. */
    private static final int[] ONE_OF_EACH_TYPE = {6, 13, 27};
    /**
     * Indexed by frame type: positions 0 to 9 go to LandscapeActivity, 10 to 19 to SquareActivity
     * and 20 to 29 to PortraitActivity, so frame 13 gives 13 / 10 = 1 and SquareActivity. Java
     * cannot create a generic array, so a raw Class[] is assigned, and that needs the unchecked
     * suppression.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends FrameEditorActivity>[] EDITORS =
            new Class[]{LandscapeActivity.class, SquareActivity.class, PortraitActivity.class};
    /**
     * Expected canvas height divided by width for each type. A landscape canvas 300 wide should be
     * 200 high, a square one 300 high, and a portrait one 375 high.
     */
    private static final float[] SHAPES = {2f / 3, 1f, 5f / 4};

    /**
     * Clears the static state the app's screens share and grants storage write, so each test
     * starts with no ad ready and no chosen or saved picture.
     */
    @Before
    public void setUp() {
        // With no ad ready, a tap on a locked frame gets the no-ad answer. Only the unlock test
        // turns this on.
        MobileAds.testAdReady = false;
        ConnectivityHelper.refreshFrames = false;
        ConnectivityHelper.selectedBitmap = null;
        ConnectivityHelper.savedUri = null;
        ConnectivityHelper.savedPath = null;
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        // The ad flag is static, so it is cleared after the unlock test turns it on and cannot
        // leak into later tests.
        MobileAds.testAdReady = false;
    }

    @Test
    public void galleryLocksNineOfThirtyFramesAndAFreeFrameOpensPhotoChooseWithItsType() {
        FramesActivity frames = gallery();
        assertEquals(30, list(frames).getAdapter().getItemCount());
        for (int p = 0; p < 30; p++) {
            assertEquals("lock overlay of frame " + p, isLocked(p) ? View.VISIBLE : View.GONE, overlay(frames, p));
        }
        for (int p : ONE_OF_EACH_TYPE) {
            tap(frames, p);
            assertEquals(p, ConnectivityHelper.framePosition);
            assertEquals(p / 10, ConnectivityHelper.frameType);
            assertOpened(frames, PhotoChooseActivity.class);
        }
    }

    @Test
    public void lockedFrameOnlineWithoutAnAdClosesTheLoadingDialogAndStaysLocked() {
        FramesActivity frames = gallery();
        tap(frames, 4);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the loading dialog was shown", dialog);
        assertEquals("Video Ad Loading ....", shadowOf(dialog).getMessage().toString());
        assertFalse("closed by the no-ad answer", dialog.isShowing());
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertEquals(View.VISIBLE, overlay(frames, 4));
        assertTrue(prefs().getBoolean("frame_fourValue", true));
    }

    @Test
    public void offlineALockedFrameSaysNoInternetWhileAFreeFrameStillOpens() {
        AppTestSupport.goOffline();
        FramesActivity frames = gallery();
        tap(frames, 12);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertEquals(View.VISIBLE, overlay(frames, 12));

        tap(frames, 13);
        assertEquals(13, ConnectivityHelper.framePosition);
        assertEquals(1, ConnectivityHelper.frameType);
        assertOpened(frames, PhotoChooseActivity.class);
    }

    @Test
    public void aWatchedVideoUnlocksEachLockedFrameForGoodAndOpensIt() {
        MobileAds.testAdReady = true;
        FramesActivity frames = gallery();
        for (int k = 0; k < LOCKED.length; k++) {
            int p = LOCKED[k];
            tap(frames, p);
            assertFalse(KEYS[k] + " stored", prefs().getBoolean(KEYS[k], true));
            assertEquals("overlay of frame " + p, View.GONE, overlay(frames, p));
            assertEquals(p, ConnectivityHelper.framePosition);
            assertEquals(p / 10, ConnectivityHelper.frameType);
            assertOpened(frames, PhotoChooseActivity.class);
        }

        // A newly built gallery must rebuild its items from the stored preferences, so unlocks
        // that outlast the activity show up as hidden overlays here.
        FramesActivity again = gallery();
        for (int p : LOCKED) assertEquals("overlay of frame " + p, View.GONE, overlay(again, p));
        // Now free, it opens through the interstitial, which is ready this time.
        tap(again, 4);
        assertEquals(4, ConnectivityHelper.framePosition);
        assertOpened(again, PhotoChooseActivity.class);
    }

    @Test
    public void photoChooseShowsTheFrameAndAGalleryPickOpensTheEditorOfItsType() throws Exception {
        AppTestSupport.registerMediaStore();
        Uri picture = insertPicture("Pictures/", "photo.png", solid(300, 200, Color.BLUE));
        for (int p : ONE_OF_EACH_TYPE) {
            PhotoChooseActivity choose = photoChoose(p);
            // Pixel (2, 2) sits on the frame border rather than on the photo area, so it
            // identifies which frame drawable is shown.
            int frameColour = BitmapFactory.decodeResource(app().getResources(), ConnectivityHelper.frames[p]).getPixel(2, 2);
            Bitmap shown = AppTestSupport.shownBitmap(choose.findViewById(R.id.frame_image));
            assertTrue("frame " + p + " shown", sameFrameColour(frameColour, shown.getPixel(2, 2)));

            choose.findViewById(R.id.action_b).performClick();
            Intent pick = startedForResult(choose);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
            idle();
            Bitmap selected = ConnectivityHelper.selectedBitmap;
            assertEquals(300, selected.getWidth());
            assertEquals(200, selected.getHeight());
            assertTrue(alike(Color.BLUE, selected.getPixel(150, 100)));
            next(choose, EDITORS[p / 10]);
            assertTrue(choose.isFinishing());
        }
    }

    @Test
    public void cameraCaptureIntoTheFrameFileOpensCropWithItsPath() throws Exception {
        PhotoChooseActivity choose = photoChoose(3);
        View camera = choose.findViewById(R.id.action_a);
        camera.performClick();
        assertNull("no camera app, nothing to start", shadowOf(choose).peekNextStartedActivityForResult());

        AppTestSupport.installCamera();
        camera.performClick();
        Intent capture = startedForResult(choose);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.evrorex.hillphotoframes.provider", output.getAuthority());
        shadowOf(choose).receiveResult(capture, Activity.RESULT_CANCELED, null);
        idle();
        assertNull("a cancelled capture opens nothing", shadowOf(choose).getNextStartedActivity());
        assertFalse(choose.isFinishing());

        camera.performClick();
        capture = startedForResult(choose);
        // The JPEG is written into frameFile before the OK result is delivered, because the result
        // handler is then expected to hand that file's path to CropActivity.
        writeJpeg(PhotoChooseActivity.frameFile, AppTestSupport.quadrants(600, 400));
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        CropActivity crop = next(choose, CropActivity.class);
        assertEquals(PhotoChooseActivity.frameFile.getAbsolutePath(), crop.getIntent().getStringExtra("path"));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void cropMovesAndResizesTheRectangleAndDoneOpensTheEditorWithThatPart() throws Exception {
        CropActivity crop = cropFromCamera(3, AppTestSupport.quadrants(600, 400));
        View view = ((ViewGroup) crop.findViewById(R.id.picture_lay)).getChildAt(0);
        // The 3:2 photo fitted in the view; the rectangle starts centred at 80 % of it.
        float scale = Math.min(view.getWidth() / 600f, view.getHeight() / 400f);
        float width = 600 * scale * 0.8f, height = 400 * scale * 0.8f;
        float left = (view.getWidth() - width) / 2, top = (view.getHeight() - height) / 2;

        // Dragging the bottom-right corner to a third of the rectangle shrinks it to a third of
        // its size, keeping the 3:2 shape.
        drag(view, left + width, top + height, left + width / 3, top + height / 3);
        // left + width / 6 is the centre of the shrunk rectangle, so this drag moves it rather
        // than resizing it. Dropped far outside the view, it is expected to be clamped into the
        // bottom-right corner of the photo.
        drag(view, left + width / 6, top + height / 6, view.getWidth() + 500, view.getHeight() + 500);
        crop.findViewById(R.id.done_button).performClick();

        Bitmap part = ConnectivityHelper.selectedBitmap;
        // A third of the initial 480 photo pixels is 160. The tolerance of 2 allows for rounding
        // between view and photo coordinates.
        assertEquals("a third of the rectangle", 160, part.getWidth(), 2);
        assertEquals(1.5, part.getWidth() / (double) part.getHeight(), 0.03);
        for (int[] at : new int[][]{{0, 0}, {part.getWidth() - 1, part.getHeight() - 1}, {part.getWidth() / 2, part.getHeight() / 2}}) {
            // A 160 by about 107 crop in the corner lies entirely inside the 300 by 200
            // bottom-right quadrant, so its corners and centre all show that quadrant's colour.
            assertTrue("the bottom-right quarter dragged to", alike(AppTestSupport.BR, part.getPixel(at[0], at[1])));
        }
        next(crop, LandscapeActivity.class);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void editorSavesTheFramedPhotoOfItsShapeAsAJpegAndOpensShare() throws Exception {
        AppTestSupport.registerMediaStore();
        Uri picture = insertPicture("Pictures/", "photo.png", solid(300, 200, Color.GREEN));
        for (int p : ONE_OF_EACH_TYPE) {
            FrameEditorActivity editor = editorFromGallery(p, picture);
            View canvas = editor.findViewById(R.id.canvas_lay);
            int w = canvas.getWidth(), h = canvas.getHeight();
            assertEquals("canvas shape of type " + p / 10, w * SHAPES[p / 10], h, 1);
            // Cleared on each pass so values left by the previous type cannot satisfy this pass's
            // checks.
            ConnectivityHelper.savedUri = null;
            ConnectivityHelper.savedPath = null;

            editor.findViewById(R.id.save_button).performClick();
            idle();
            assertTrue(new File(ConnectivityHelper.savedPath).isFile());
            // With inJustDecodeBounds set, only the header is read, which is enough to get
            // outMimeType without decoding the pixels.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(ConnectivityHelper.savedPath, bounds);
            assertEquals("image/jpeg", bounds.outMimeType);
            Bitmap saved;
            try (InputStream in = app().getContentResolver().openInputStream(ConnectivityHelper.savedUri)) {
                saved = BitmapFactory.decodeStream(in);
            }
            assertEquals(w, saved.getWidth());
            assertEquals(h, saved.getHeight());
            int frameColour = BitmapFactory.decodeResource(app().getResources(), ConnectivityHelper.frames[p]).getPixel(2, 2);
            assertTrue("frame at the border", sameFrameColour(frameColour, saved.getPixel(2, 2)));
            assertTrue("photo inside", alike(Color.GREEN, saved.getPixel(w / 2, h / 2)));
            next(editor, ShareActivity.class);
            assertTrue(editor.isFinishing());
        }
    }

    @Test
    public void saveThatCannotWriteToastsAndStaysInTheEditor() throws Exception {
        AppTestSupport.registerMediaStore();
        FrameEditorActivity editor = editorFromGallery(13, insertPicture("Pictures/", "photo.png", solid(200, 200, Color.GREEN)));
        AppTestSupport.blockSaveFolder();
        editor.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void shareShowsTheSavedPictureAndSendsItsUriThroughAChooser() throws Exception {
        AppTestSupport.registerMediaStore();
        FrameEditorActivity editor = editorFromGallery(13, insertPicture("Pictures/", "photo.png", solid(200, 200, Color.GREEN)));
        editor.findViewById(R.id.save_button).performClick();
        idle();
        ShareActivity share = next(editor, ShareActivity.class);
        assertNotNull(((ImageView) share.findViewById(R.id.saved_image)).getDrawable());

        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(ConnectivityHelper.savedUri);
        assertEquals(ConnectivityHelper.savedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Neighbouring frames differ by some 14 in each channel, finer than AppTestSupport.alike. */
    private static boolean sameFrameColour(int expected, int actual) {
        // Allows at most 5 per channel. Expected (100, 50, 50) against (104, 50, 50) passes, while
        // a neighbouring frame some 14 off in a channel fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 5
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 5
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 5;
    }

    /**
     * A linear search over the nine locked positions.
     */
    private static boolean isLocked(int position) {
        for (int p : LOCKED) if (p == position) return true;
        return false;
    }

    /**
     * Opens the same private preference file the gallery writes unlock states to, so assertions
     * see what the app stored.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("com.evrorex.hillphotoframes", Context.MODE_PRIVATE);
    }

    /** Home from the launcher, then its Frames button. */
    private static FramesActivity gallery() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Runs the main looper's pending tasks so Home finishes starting before its button is
        // clicked.
        idle();
        home.findViewById(R.id.frames_button).performClick();
        return next(home, FramesActivity.class);
    }

    private static RecyclerView list(FramesActivity frames) {
        return frames.findViewById(R.id.recycler_view);
    }

    /**
     * Returns the visibility of the reward overlay in the gallery item at the given position,
     * either VISIBLE or GONE as the tests compare it.
     */
    private static int overlay(FramesActivity frames, int position) {
        return item(list(frames), position).findViewById(R.id.reward_ad_lay).getVisibility();
    }

    private static void tap(FramesActivity frames, int position) {
        // Set to -1 first so values left by an earlier tap cannot pass the position and type
        // assertions when this tap records nothing.
        ConnectivityHelper.framePosition = -1;
        ConnectivityHelper.frameType = -1;
        item(list(frames), position).performClick();
        idle();
    }

    private static void assertOpened(Activity from, Class<? extends Activity> type) {
        // Takes the next recorded launch, so consecutive calls check launches in the order they
        // were started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " opened", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
    }

    private static PhotoChooseActivity photoChoose(int position) {
        FramesActivity frames = gallery();
        tap(frames, position);
        PhotoChooseActivity choose = next(frames, PhotoChooseActivity.class);
        // Clears whatever the chooser started while opening, so later reads see only what the
        // test's own clicks start.
        shadowOf(choose).clearNextStartedActivities();
        return choose;
    }

    /** What the activity started last for a result; the record of started activities is then emptied. */
    private static Intent startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("started for a result", started);
        // Clearing the record means a later getNextStartedActivity cannot return this same intent
        // again, for example when checking that a cancelled capture opened nothing.
        shadowOf(activity).clearNextStartedActivities();
        return started.intent;
    }

    private static FrameEditorActivity editorFromGallery(int position, Uri picture) {
        // Follows the same gallery-pick path as the photo choice test and returns the editor that
        // the frame's type selects.
        PhotoChooseActivity choose = photoChoose(position);
        choose.findViewById(R.id.action_b).performClick();
        Intent pick = startedForResult(choose);
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        return next(choose, EDITORS[position / 10]);
    }

    private static CropActivity cropFromCamera(int position, Bitmap photo) throws Exception {
        // The camera is installed before the chooser opens, so the first click on the camera
        // button already starts a capture.
        AppTestSupport.installCamera();
        PhotoChooseActivity choose = photoChoose(position);
        choose.findViewById(R.id.action_a).performClick();
        Intent capture = startedForResult(choose);
        writeJpeg(PhotoChooseActivity.frameFile, photo);
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        return next(choose, CropActivity.class);
    }

    private static void writeJpeg(File file, Bitmap photo) throws Exception {
        // FileOutputStream cannot create missing directories, so the parent folders are made
        // first. Quality 100 keeps the quadrant colours close enough for alike.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

}
