/*
 * Drives the app through Robolectric from the launcher's home screen. gallery() reaches the
 * backgrounds gallery, and openEditor taps an item into the editor. Tests then click views, return
 * activity results with receiveResult, and check ConnectivityHelper's static fields, the shared
 * preferences, the media store and the StickerView children of main_hold_lay. setUp resets the
 * statics the editor reads and the FileProvider roots, because static state outlives a test.
 * MobileAds.testAdReady decides whether the ad flows succeed, and tearDown turns it off. Helpers
 * at the end find layers, pictures and controls by walking child views.
 */
package com.evrorex.hillphotoframes;

import static com.evrorex.hillphotoframes.AppTestSupport.alike;
import static com.evrorex.hillphotoframes.AppTestSupport.app;
import static com.evrorex.hillphotoframes.AppTestSupport.countChildren;
import static com.evrorex.hillphotoframes.AppTestSupport.idle;
import static com.evrorex.hillphotoframes.AppTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.hillphotoframes.Activity.BackgroundsActivity;
import com.evrorex.hillphotoframes.Activity.CropLandscapeActivity;
import com.evrorex.hillphotoframes.Activity.HomeActivity;
import com.evrorex.hillphotoframes.Activity.SelectionActivity;
import com.evrorex.hillphotoframes.Activity.ShareActivity;
import com.evrorex.hillphotoframes.Activity.TextActivity;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.Utility.StickerView;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

/** From the backgrounds gallery through the background editor to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsFlowTest {

    /**
     * The four locked positions, paired by index with the preference keys that hold their locks. A
     * key read with default true gives false only once that background is unlocked.
     */
    private static final int[] LOCKED = {2, 7, 10, 14};
    private static final String[] KEYS = {"twoValue", "sevenValue", "tenValue", "fourteenValue"};
    /**
     * Where cut-outs are saved; its last folder, "Crops", is the bucket cropAlbum queries.
     */
    private static final String CROPS = "Download/Hill Photo Frames/Crops/";

    @Before
    public void setUp() {
        AppTestSupport.registerMediaStore();
        AppTestSupport.forgetFileProviderRoots();
        ConnectivityHelper.selectedPosition = 0;
        ConnectivityHelper.selectedBitmap = null;
        ConnectivityHelper.selectedPhoto = null;
    }

    @After
    public void tearDown() {
        // Some tests make an ad ready; turning it off keeps the next test from inheriting that.
        MobileAds.testAdReady = false;
    }

    @Test
    public void galleryListsFifteenWithFourLockedAndAFreeOneOpensTheEditorOnIt() throws Exception {
        BackgroundsActivity gallery = gallery().get();
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        assertEquals(15, list.getAdapter().getItemCount());
        for (int p = 0; p < 15; p++) {
            // The lock overlay must show at exactly the four LOCKED positions.
            boolean locked = p == 2 || p == 7 || p == 10 || p == 14;
            assertEquals("lock of " + p, locked ? View.VISIBLE : View.GONE,
                    lock(list, p));
        }

        // Position 8 is free, so the tap records it as selectedPosition and opens the editor on
        // background 8.
        item(list, 8).performClick();
        idle();
        assertEquals(8, ConnectivityHelper.selectedPosition);
        assertBackground(AppTestSupport.next(gallery, CropLandscapeActivity.class), 8);
    }

    @Test
    public void aReadyInterstitialPlaysThenTheEditorOpensOnce() {
        MobileAds.testAdReady = true;
        BackgroundsActivity gallery = gallery().get();
        item(gallery.findViewById(R.id.recycler_view), 4).performClick();
        idle();
        assertEquals(4, ConnectivityHelper.selectedPosition);
        assertEquals(CropLandscapeActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // A second start would mean both the ad and the tap opened the editor.
        assertNull("one editor", shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void lockedBackgroundWithoutAnAdClosesTheDialogAndStaysLocked() throws Exception {
        BackgroundsActivity gallery = gallery().get();
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        // Locked, with no ad ready: a loading dialog appears and closes, nothing starts, and the
        // lock stays.
        item(list, 7).performClick();
        idle();
        Dialog galleryDialog = assertAdDialogClosed(null);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(View.VISIBLE, lock(list, 7));

        // The editor's own panel behaves the same, with a new dialog. The background stays 0 and
        // no key turns false.
        CropLandscapeActivity editor = openEditor(gallery, 0);
        press(editor, R.id.bg_lay);
        RecyclerView panel = editor.findViewById(R.id.bgs_recycler_view);
        item(panel, 10).performClick();
        idle();
        assertAdDialogClosed(galleryDialog);
        assertEquals(View.VISIBLE, lock(panel, 10));
        assertBackground(editor, 0);
        for (String key : KEYS) assertTrue(key, prefs().getBoolean(key, true));
    }

    @Test
    public void lockedBackgroundOfflineToastsNoInternetConnection() throws Exception {
        // Offline, a locked tap only toasts; no dialog is shown.
        AppTestSupport.goOffline();
        BackgroundsActivity gallery = gallery().get();
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        item(list, 2).performClick();
        idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        CropLandscapeActivity editor = openEditor(gallery, 1);
        press(editor, R.id.bg_lay);
        // Cleared so the check below sees the editor's toast, not the gallery's earlier one.
        ShadowToast.reset();
        item(editor.findViewById(R.id.bgs_recycler_view), 14).performClick();
        idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertBackground(editor, 1);
    }

    @Test
    public void rewardedAdUnlocksEachLockedBackgroundInTheGalleryForGood() throws Exception {
        // Each locked tap unlocks only its own entry: LOCKED entries up to i lose the overlay and
        // later ones keep it.
        MobileAds.testAdReady = true;
        BackgroundsActivity gallery = gallery().get();
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        CropLandscapeActivity editor = null;
        for (int i = 0; i < LOCKED.length; i++) {
            int p = LOCKED[i];
            item(list, p).performClick();
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(KEYS[i], prefs().getBoolean(KEYS[i], true));
            for (int j = 0; j < LOCKED.length; j++) {
                assertEquals("lock of " + LOCKED[j] + " after " + p, j <= i ? View.GONE : View.VISIBLE,
                        lock(list, LOCKED[j]));
            }
            assertEquals(p, ConnectivityHelper.selectedPosition);
            // next() consumes the start, so the following round sees only its own.
            editor = AppTestSupport.next(gallery, CropLandscapeActivity.class);
        }
        assertBackground(editor, 14);

        // With ads off, the new gallery and the editor's panel can show the unlocks only from the
        // saved preferences.
        MobileAds.testAdReady = false;
        BackgroundsActivity again = gallery().get();
        press(editor, R.id.bg_lay);
        RecyclerView panel = editor.findViewById(R.id.bgs_recycler_view);
        for (int p : LOCKED) {
            assertEquals(View.GONE, lock(again.findViewById(R.id.recycler_view), p));
            assertEquals(View.GONE, lock(panel, p));
        }
    }

    @Test
    public void editorPanelAppliesAFreeBackgroundAtOnceAndUnlocksALockedOneForGood() throws Exception {
        // The controller is kept so this same gallery can be taken through stop and restart below.
        ActivityController<BackgroundsActivity> galleryController = gallery();
        BackgroundsActivity gallery = galleryController.get();
        CropLandscapeActivity editor = openEditor(gallery, 0);
        View panelLay = editor.findViewById(R.id.bgs_lay);
        RecyclerView panel = editor.findViewById(R.id.bgs_recycler_view);
        // press idles the main looper for 50 ms after the click, so the opened panel is laid out
        // before its items are read.
        press(editor, R.id.bg_lay);
        assertEquals(View.VISIBLE, panelLay.getVisibility());
        item(panel, 5).performClick();
        idle();
        assertEquals(View.GONE, panelLay.getVisibility());
        assertBackground(editor, 5);

        MobileAds.testAdReady = true;
        for (int i = 0; i < LOCKED.length; i++) {
            int p = LOCKED[i];
            press(editor, R.id.bg_lay);
            assertEquals(View.VISIBLE, panelLay.getVisibility());
            item(panel, p).performClick();
            idle();
            // Each locked pick toasts, closes the panel and applies that background at once.
            assertEquals("Frame Unlocked Successfully", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(KEYS[i], prefs().getBoolean(KEYS[i], true));
            assertEquals(View.GONE, lock(panel, p));
            assertEquals(View.GONE, panelLay.getVisibility());
            assertBackground(editor, p);
        }
        MobileAds.testAdReady = false;

        // Back to the gallery that opened the editor: it shows them free, and a tap opens the editor.
        editor.onBackPressed();
        // The gallery that opened the editor is restarted, not rebuilt, so its list must refresh
        // on return.
        galleryController.pause().stop().restart().start().resume();
        idle();
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        for (int p : LOCKED) assertEquals(View.GONE, lock(list, p));
        assertBackground(openEditor(gallery, 10), 10);
    }

    @Test
    public void galleryPhotoIsCutOutAlongTheLineSavedAsACropAndAddedAsALayer() throws Exception {
        // A 200x200 photo, green where x is below 100 and blue to the right.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        for (int x = 100; x < 200; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, Color.BLUE);
        // Saved under Pictures/, so it is outside the crop album that is counted later.
        Uri picked = AppTestSupport.insertPicture("Pictures/", "photo", photo);
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);

        Dialog chooser = openChooser(editor);
        chooser.findViewById(R.id.action_gallery).performClick();
        idle();
        assertFalse(chooser.isShowing());
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns the picked Uri as the ACTION_PICK result; the editor decodes it into
        // selectedBitmap.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertTrue(photo.sameAs(ConnectivityHelper.selectedBitmap));

        // After a pick the editor asks SelectionActivity for a cut under request code 10.
        IntentForResult select = request(editor, SelectionActivity.class, 10);
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, select.intent).setup().get();
        idle();
        // The lasso is the first child of picture_lay.
        View lasso = ((ViewGroup) selection.findViewById(R.id.picture_lay)).getChildAt(0);
        // A triangle at (40,40), (160,40) and (40,160) in photo pixels. Its bounds run from 40 to
        // 160, so the cut is 120 by 120.
        drawLine(lasso, photo, 40, 40, 160, 40, 40, 160);
        selection.findViewById(R.id.done_button).performClick();
        idle();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());

        Bitmap part = ConnectivityHelper.selectedPhoto;
        assertNotNull(part);
        assertEquals("trimmed to the line", 120, part.getWidth(), 1);
        assertEquals(120, part.getHeight(), 1);
        // Cut pixel (8,8) is photo (48,48): inside the triangle, left of x=100, so green. (75,10)
        // is (115,50): inside, since 115+50 is under 200, and right of the seam, so blue.
        // (110,110) is (150,150), beyond the hypotenuse x+y=200, so transparent.
        assertEquals("inside, left of the seam", Color.GREEN, part.getPixel(8, 8));
        assertEquals("inside, right of the seam", Color.BLUE, part.getPixel(75, 10));
        assertEquals("outside the line", 0, Color.alpha(part.getPixel(110, 110)));

        // Exactly one crop is saved, as a PNG whose decoded pixels equal the cut.
        try (Cursor crops = cropAlbum()) {
            assertEquals(1, crops.getCount());
            crops.moveToFirst();
            assertEquals("image/png", crops.getString(1));
            Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.getContentUri("external"), crops.getString(0));
            try (InputStream in = app().getContentResolver().openInputStream(saved)) {
                assertTrue(part.sameAs(BitmapFactory.decodeStream(in)));
            }
        }

        // The selection result carries no data; the editor adds selectedPhoto itself, the very
        // same Bitmap object.
        shadowOf(editor).receiveResult(select.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, layers(editor));
        assertSame(part, picture(lastLayer(editor)));
    }

    @Test
    public void cameraPhotoGoesToSelectionAndLeavingItWithoutACutAddsNothing() throws Exception {
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);
        Dialog chooser = openChooser(editor);
        chooser.findViewById(R.id.action_camera).performClick();
        idle();
        assertFalse(chooser.isShowing());
        // With no app answering ACTION_IMAGE_CAPTURE, the chooser closes and nothing starts.
        assertNull("no camera app, nothing started", shadowOf(editor).getNextStartedActivityForResult());

        AppTestSupport.installCamera();
        openChooser(editor).findViewById(R.id.action_camera).performClick();
        idle();
        IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The output Uri comes from the app's own provider authority, the package name plus
        // ".provider".
        assertEquals(app().getPackageName() + ".provider",
                ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // Writes the shot into the editor's temporary file, as a camera app would.
        try (OutputStream out = new FileOutputStream(CropLandscapeActivity.tempFrameFile)) {
            AppTestSupport.solid(160, 120, Color.rgb(200, 40, 160)).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // A stale cut-out that leaving the selection without a cut must clear.
        ConnectivityHelper.selectedPhoto = AppTestSupport.solid(10, 10, Color.BLACK); // an earlier cut-out
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        Bitmap shot = ConnectivityHelper.selectedBitmap;
        // Comparing the area, 160*120 = 19200, accepts the shot in either orientation.
        assertEquals(160 * 120, shot.getWidth() * shot.getHeight());
        // JPEG shifts colours, so alike allows a margin.
        assertTrue(alike(Color.rgb(200, 40, 160), shot.getPixel(80, 60)));

        IntentForResult select = request(editor, SelectionActivity.class, 10);
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, select.intent).setup().get();
        idle();
        View lasso = ((ViewGroup) selection.findViewById(R.id.picture_lay)).getChildAt(0);
        View done = selection.findViewById(R.id.done_button);
        // Done with no line drawn toasts and keeps the screen open.
        done.performClick();
        idle();
        assertEquals("Draw around the part to keep", ShadowToast.getTextOfLatestToast());
        assertFalse(selection.isFinishing());
        ShadowToast.reset();
        // A straight swipe encloses no area, so it counts as no cut.
        AppTestSupport.drag(lasso, 100, 200, 500, 600); // a swipe, around nothing
        done.performClick();
        idle();
        assertEquals("Draw around the part to keep", ShadowToast.getTextOfLatestToast());
        assertFalse(selection.isFinishing());

        selection.onBackPressed();
        idle();
        assertTrue(selection.isFinishing());
        // Backing out clears selectedPhoto and saves no crop.
        assertNull(ConnectivityHelper.selectedPhoto);
        try (Cursor crops = cropAlbum()) {
            assertEquals(0, crops.getCount());
        }
        // The selection's own result code is passed back, whatever it set, and the editor must add
        // no layer.
        shadowOf(editor).receiveResult(select.intent, shadowOf(selection).getResultCode(), null);
        idle();
        assertEquals(0, layers(editor));
    }

    @Test
    public void typedTextIsAddedAsALayerInTheChosenColourAndTypeface() throws Exception {
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);
        // Known starting values, so the red and monospace picks below are observable.
        ConnectivityHelper.textColor = Color.WHITE;
        ConnectivityHelper.textTypeface = Typeface.DEFAULT;
        IntentForResult ask = askText(editor);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, ask.intent).setup().get();
        idle();
        ((EditText) text.findViewById(R.id.text_input)).setText("Hills");
        ViewGroup swatches = text.findViewById(R.id.colors_lay);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            // Swatches are found by their ColorDrawable colour, not by index.
            if (((ColorDrawable) swatch.getBackground()).getColor() == Color.RED) swatch.performClick();
        }
        Spinner typefaces = text.findViewById(R.id.typeface_spinner);
        for (int i = 0; i < typefaces.getCount(); i++) {
            // The typeface is picked by its label.
            if ("Monospace".equals(typefaces.getItemAtPosition(i))) typefaces.setSelection(i);
        }
        idle();
        text.findViewById(R.id.done_button).performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent answer = shadowOf(text).getResultIntent();
        // The typed text comes back under the extra "TADA".
        assertEquals("Hills", answer.getStringExtra("TADA"));
        assertEquals(Color.RED, ConnectivityHelper.textColor);
        assertSame(Typeface.MONOSPACE, ConnectivityHelper.textTypeface);

        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        idle();
        assertEquals(1, layers(editor));
        Bitmap words = picture(lastLayer(editor));
        // Only exact red pixels are counted, so blended edge pixels are ignored; more than 100
        // shows the words were drawn in the chosen colour.
        int red = 0;
        for (int x = 0; x < words.getWidth(); x++) {
            for (int y = 0; y < words.getHeight(); y++) if (words.getPixel(x, y) == Color.RED) red++;
        }
        assertTrue("text drawn in red", red > 100);
    }

    @Test
    public void emptyOrCancelledTextAddsNoLayer() {
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);
        IntentForResult ask = askText(editor);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, ask.intent).setup().get();
        // First round: back cancels. Second round: done with empty input returns "". Neither adds
        // a layer.
        text.onBackPressed();
        idle();
        shadowOf(editor).receiveResult(ask.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();

        ask = askText(editor);
        text = Robolectric.buildActivity(TextActivity.class, ask.intent).setup().get();
        text.findViewById(R.id.done_button).performClick();
        idle();
        assertEquals("", shadowOf(text).getResultIntent().getStringExtra("TADA"));
        shadowOf(editor).receiveResult(ask.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();
        assertEquals(0, layers(editor));
    }

    @Test
    public void tappedStickerAndInteriorFrameAreAddedAsLayersAndTheirPanelsClose() {
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);
        View stickers = editor.findViewById(R.id.stickers_lay);
        press(editor, R.id.add_stickers_lay);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // Positions are zero-based, so item 4 is sticker_5. Layers are checked against the decoded
        // resource's pixels.
        item(editor.findViewById(R.id.stickers_recycler_view), 4).performClick();
        idle();
        assertEquals(View.GONE, stickers.getVisibility());
        assertEquals(1, layers(editor));
        assertTrue(decode(R.drawable.sticker_5).sameAs(picture(lastLayer(editor))));

        View frames = editor.findViewById(R.id.frames_lay);
        press(editor, R.id.add_frame_lay);
        assertEquals(View.VISIBLE, frames.getVisibility());
        item(editor.findViewById(R.id.frames_recycler_view), 2).performClick();
        idle();
        assertEquals(View.GONE, frames.getVisibility());
        assertEquals(2, layers(editor));
        assertTrue("third one, interior4", decode(R.drawable.interior4).sameAs(picture(lastLayer(editor))));
    }

    @Test
    public void historyListsTheCropAlbumNewestFirstAndAddsTheTappedOne() throws Exception {
        // Two crops and one picture outside the album. The strip must list only the two crops,
        // with the later-inserted blue one at position 0.
        AppTestSupport.insertPicture(CROPS, "20240101_090000", AppTestSupport.solid(60, 60, Color.RED));
        AppTestSupport.insertPicture(CROPS, "20240102_090000", AppTestSupport.solid(60, 60, Color.BLUE));
        AppTestSupport.insertPicture("Pictures/", "20240103_090000", AppTestSupport.solid(60, 60, Color.GREEN));
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);
        View strip = editor.findViewById(R.id.history_lay);
        assertEquals("closed until asked for", View.GONE, strip.getVisibility());
        press(editor, R.id.hist_lay);
        assertEquals(View.VISIBLE, strip.getVisibility());
        RecyclerView history = editor.findViewById(R.id.history_recycler_view);
        assertEquals(2, history.getAdapter().getItemCount());
        // Thumbnails load asynchronously, so each cell's centre colour is polled.
        AppTestSupport.waitForColour(item(history, 1), Color.RED);
        AppTestSupport.waitForColour(item(history, 0), Color.BLUE);

        item(history, 0).performClick();
        idle();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(1, layers(editor));
        assertEquals(Color.BLUE, picture(lastLayer(editor)).getPixel(30, 30));
    }

    @Test
    public void emptyCropAlbumToastsNoHistoryImage() throws Exception {
        // Only a picture elsewhere, so the crop album is empty.
        AppTestSupport.insertPicture("Pictures/", "elsewhere", AppTestSupport.solid(60, 60, Color.GREEN));
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);
        press(editor, R.id.hist_lay);
        assertEquals("No History Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.history_lay).getVisibility());
    }

    @Test
    public void doneSavesTheCanvasAsAJpegWithoutControlsAndOpensShare() throws Exception {
        CropLandscapeActivity editor = openEditor(gallery().get(), 3);
        assertBackground(editor, 3);
        ViewGroup hold = editor.findViewById(R.id.main_hold_lay);
        press(editor, R.id.add_stickers_lay);
        item(editor.findViewById(R.id.stickers_recycler_view), 4).performClick();
        idle();
        StickerView layer = lastLayer(editor);
        float x = layer.getX() + layer.getWidth() / 2f, y = layer.getY() + layer.getHeight() / 2f;
        // A zero-length drag through main_hold_lay reaches the layer the way a finger would, stays
        // under the slop and counts as a tap, which shows the controls.
        AppTestSupport.drag(hold, x, y, x, y); // a tap on the layer
        idle();
        View delete = control(layer, "X");
        assertEquals(View.VISIBLE, delete.getVisibility());

        editor.findViewById(R.id.done_lay).performClick();
        idle();
        // Done must hide the controls before capturing the canvas.
        assertEquals(View.GONE, delete.getVisibility());
        assertNotNull(ConnectivityHelper.savedUri);
        assertTrue(new File(ConnectivityHelper.savedPath).exists());
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        Bitmap picture;
        try (InputStream in = app().getContentResolver().openInputStream(ConnectivityHelper.savedUri)) {
            picture = BitmapFactory.decodeStream(in, null, jpeg);
        }
        assertEquals("image/jpeg", jpeg.outMimeType);
        // The JPEG has the canvas's exact size.
        assertEquals(hold.getWidth(), picture.getWidth());
        assertEquals(hold.getHeight(), picture.getHeight());
        int background = decode(ConnectivityHelper.bgFrameImages[3]).getPixel(0, 0);
        // Pixel (0,0) of background 3 is compared with the saved corner; alike allows for JPEG
        // loss.
        assertTrue("background", alike(background, picture.getPixel(5, 5)));
        Bitmap sticker = decode(R.drawable.sticker_5);
        int centre = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        assertTrue("sticker", alike(centre, picture.getPixel((int) x, (int) y)));
        // Six pixels inside the layer's top-left corner, where the delete control shows when
        // visible, the saved picture must show the background.
        assertTrue("no delete control", alike(background, picture.getPixel(layer.getLeft() + 6, layer.getTop() + 6)));

        assertTrue(editor.isFinishing());
        ShareActivity share = AppTestSupport.next(editor, ShareActivity.class);
        assertNotNull(((ImageView) share.findViewById(R.id.saved_image)).getDrawable());
    }

    @Test
    public void doneThatCannotSaveToastsAndStaysInTheEditor() throws Exception {
        CropLandscapeActivity editor = openEditor(gallery().get(), 0);
        // A file sits where the save folder belongs, so saving fails; done toasts and starts
        // nothing.
        AppTestSupport.blockSaveFolder();
        editor.findViewById(R.id.done_lay).performClick();
        idle();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    /**
     * Launches home as a launcher would, clicks its backgrounds button, and builds the started
     * gallery with setup(), so it returns resumed.
     */
    private static ActivityController<BackgroundsActivity> gallery() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        idle();
        home.findViewById(R.id.backgrounds_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BackgroundsActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();
        ActivityController<BackgroundsActivity> controller = Robolectric.buildActivity(BackgroundsActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static CropLandscapeActivity openEditor(BackgroundsActivity gallery, int position) {
        item(gallery.findViewById(R.id.recycler_view), position).performClick();
        idle();
        CropLandscapeActivity editor = AppTestSupport.next(gallery, CropLandscapeActivity.class);
        // Clears the editor's queued starts, so later checks see only what the test triggers next.
        shadowOf(editor).clearNextStartedActivities();
        return editor;
    }

    /** A button of the editor, and the frame that lays out what it opened. */
    private static void press(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // idleFor advances the looper clock by 50 ms, running work posted with a delay up to then,
        // which idle() alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Dialog openChooser(CropLandscapeActivity editor) {
        editor.findViewById(R.id.add_image_lay).performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        return chooser;
    }

    private static IntentForResult askText(CropLandscapeActivity editor) {
        editor.findViewById(R.id.add_text_lay).performClick();
        idle();
        // Text is requested under code 1.
        return request(editor, TextActivity.class, 1);
    }

    /** What `from` started last for a result: an activity of `type`, under `code`. */
    private static IntentForResult request(Activity from, Class<?> type, int code) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(code, started.requestCode);
        return started;
    }

    /** A finger around points given in the photo's own pixels, on the selection view that fits the photo in. */
    private static void drawLine(View lasso, Bitmap photo, float... points) {
        // Maps photo pixels into a fit-centred view. Example: a 400x300 view and a 200x200 photo
        // give scale 1.5, dx 50 and dy 0, so (40,40) lands at (110,60).
        float scale = Math.min(lasso.getWidth() / (float) photo.getWidth(), lasso.getHeight() / (float) photo.getHeight());
        float dx = (lasso.getWidth() - photo.getWidth() * scale) / 2, dy = (lasso.getHeight() - photo.getHeight() * scale) / 2;
        long down = SystemClock.uptimeMillis();
        // The loop runs to i equal to the points' length, where the index wraps to 0 and the line
        // returns to its first point. The first event is a down and the rest are moves, spaced 10
        // ms per index.
        for (int i = 0; i <= points.length; i += 2) {
            int at = i % points.length;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lasso.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action,
                    points[at] * scale + dx, points[at + 1] * scale + dy, 0));
        }
        // The finger lifts on the first point, closing the line.
        lasso.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP,
                points[0] * scale + dx, points[1] * scale + dy, 0));
    }

    private static Cursor cropAlbum() {
        // Selects _ID and MIME_TYPE, columns 0 and 1, for the "Crops" bucket; the caller closes
        // the cursor.
        return app().getContentResolver().query(MediaStore.Images.Media.getContentUri("external"),
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{"Crops"}, null);
    }

    private static SharedPreferences prefs() {
        // Preferences named after the package, where the lock keys live.
        return app().getSharedPreferences("com.evrorex.hillphotoframes", Activity.MODE_PRIVATE);
    }

    private static Bitmap decode(int drawable) {
        return BitmapFactory.decodeResource(app().getResources(), drawable);
    }

    /** The editor's background shows background i, once the image loader has put it there. */
    private static void assertBackground(CropLandscapeActivity editor, int i) throws InterruptedException {
        ImageView frame = editor.findViewById(R.id.bg_frame);
        // Pixel (0,0) of the decoded resource must equal pixel (1,1) of the shown bitmap exactly;
        // waitFor gives the loader time to post it.
        int colour = decode(ConnectivityHelper.bgFrameImages[i]).getPixel(0, 0);
        AppTestSupport.waitFor("background " + i, () -> frame.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(1, 1) == colour);
    }

    /** The "Video Ad Loading ...." dialog of this tap (not `before`) was shown and is closed. */
    private static Dialog assertAdDialogClosed(Dialog before) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new ProgressDialog with the loading message, already
        // dismissed.
        assertTrue(dialog instanceof ProgressDialog);
        assertNotSame(before, dialog);
        assertEquals("Video Ad Loading ....", shadowOf((ProgressDialog) dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** The lock overlay's visibility on an item of a backgrounds list. */
    private static int lock(RecyclerView list, int position) {
        // Reads reward_ad_lay on the item after scrolling it into view.
        return item(list, position).findViewById(R.id.reward_ad_lay).getVisibility();
    }

    private static int layers(CropLandscapeActivity editor) {
        // Only StickerView children count, so the background and other children of main_hold_lay
        // are ignored.
        return countChildren(editor.findViewById(R.id.main_hold_lay), StickerView.class);
    }

    private static StickerView lastLayer(CropLandscapeActivity editor) {
        ViewGroup hold = editor.findViewById(R.id.main_hold_lay);
        // The last child is the newest layer, and it must be a StickerView.
        View last = hold.getChildAt(hold.getChildCount() - 1);
        assertTrue(last instanceof StickerView);
        return (StickerView) last;
    }

    private static Bitmap picture(StickerView layer) {
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            // The layer's only ImageView holds its bitmap; the controls are TextViews, so they are
            // skipped.
            if (child instanceof ImageView) return ((BitmapDrawable) ((ImageView) child).getDrawable()).getBitmap();
        }
        throw new AssertionError("a layer shows a picture");
    }

    private static View control(StickerView layer, String text) {
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            // contentEquals compares the label's CharSequence text without converting it to a
            // String.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
        }
        throw new AssertionError("no control " + text);
    }
}
