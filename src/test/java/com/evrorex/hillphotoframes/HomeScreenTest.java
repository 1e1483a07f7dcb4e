/*
 * Exercises HomeActivity's jobs: the gallery buttons, the More Apps list and exit dialog built
 * from ConnectivityHelper.moreApps with user-installed apps removed, the Album tab over pictures
 * in the saved folder, the rate menu item, back handling online and offline, and the storage
 * permission cycle. Each test starts Home through the launcher intent via start or startGranted,
 * then drives it with clicks and Robolectric shadows. Home fills static fields in
 * ConnectivityHelper, so these are reset before each test. Permission answers go through answer(),
 * which clears Activity's pending-request flag before calling the result handler.
 */
package com.evrorex.hillphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.hillphotoframes.Activity.BackgroundsActivity;
import com.evrorex.hillphotoframes.Activity.FramesActivity;
import com.evrorex.hillphotoframes.Activity.HomeActivity;
import com.evrorex.hillphotoframes.Activity.ShareActivity;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.model.MoreApp;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Store page prefix. The tests append a package name to it to build the Uri an ACTION_VIEW
     * intent must carry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Relative paths under external storage. The Album tab lists only SAVED, and pictures in CROPS
     * must not appear in it.
     */
    private static final String SAVED = "Download/Hill Photo Frames/Saved/";
    private static final String CROPS = "Download/Hill Photo Frames/Crops/";

    private final Application app = (Application) AppTestSupport.app();

    @Before
    public void resetSharedState() {
        ConnectivityHelper.moreApps = null;
        ConnectivityHelper.installedPackages = new ArrayList<>();
        ConnectivityHelper.savedUri = null;
        ConnectivityHelper.savedPath = null;
    }

    // Job 1
    @Test
    public void framesTabOpensFramesAndBackgroundsGalleries() {
        HomeActivity home = startGranted();

        home.findViewById(R.id.frames_button).performClick();
        assertStarted(home, FramesActivity.class);
        home.findViewById(R.id.backgrounds_button).performClick();
        assertStarted(home, BackgroundsActivity.class);
    }

    // Job 2
    @Test
    public void moreAppsTabListsPromotedAppsAndTapOpensItsLink() {
        HomeActivity home = startGranted();
        showTab(home, 1);

        ViewGroup list = home.findViewById(R.id.apps_list);
        assertEquals(Arrays.asList("Lake Photo Frames", "Garden Photo Frames", "Beach Photo Frames",
                "City Photo Frames", "Snow Photo Frames"), rowTitles(list));
        assertEquals(titles(ConnectivityHelper.moreApps), rowTitles(list));

        list.getChildAt(2).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(STORE + "com.example.beachframes"), view.getData());
    }

    // Job 3: a user-installed listed app is left out, a system one is not; the exit dialog takes the first four.
    @Test
    public void installedAppsAreLeftOutAndExitDialogFillsFourSlotsInOrder() {
        install("com.example.lakeframes", 0);
        install("com.example.gardenframes", ApplicationInfo.FLAG_SYSTEM);
        HomeActivity home = startGranted();

        assertTrue(ConnectivityHelper.installedPackages.contains("com.example.lakeframes"));
        assertFalse(ConnectivityHelper.installedPackages.contains("com.example.gardenframes"));
        List<String> expected = Arrays.asList("Garden Photo Frames", "Beach Photo Frames",
                "City Photo Frames", "Snow Photo Frames");
        assertEquals(expected, titles(ConnectivityHelper.moreApps));
        showTab(home, 1);
        assertEquals(expected, rowTitles(home.findViewById(R.id.apps_list)));

        Dialog dialog = pressBack(home);
        int[] slots = {R.id.title1, R.id.title2, R.id.title3, R.id.title4};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected.get(i), ((TextView) dialog.findViewById(slots[i])).getText().toString());
        }
        dialog.findViewById(R.id.icon4).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(STORE + "com.example.snowframes"), view.getData());
    }

    // Job 3, branch: with fewer than four apps left the slots stay empty and the dialog still works.
    @Test
    public void exitDialogWithFewerThanFourAppsLeavesSlotsEmptyAndStillExits() {
        install("com.example.lakeframes", 0);
        install("com.example.cityframes", 0);
        HomeActivity home = startGranted();
        assertEquals(Arrays.asList("Garden Photo Frames", "Beach Photo Frames", "Snow Photo Frames"),
                titles(ConnectivityHelper.moreApps));

        Dialog dialog = pressBack(home);
        for (int id : new int[]{R.id.title1, R.id.title2, R.id.title3, R.id.title4}) {
            assertEquals("", ((TextView) dialog.findViewById(id)).getText().toString());
        }
        dialog.findViewById(R.id.icon1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.findViewById(R.id.exit_inner_lay).performClick();
        AppTestSupport.idle();
        assertTrue(home.isFinishing());
    }

    // Job 4
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumTabListsSavedPicturesNewestFirstAndTapOpensShare() throws Exception {
        AppTestSupport.registerMediaStore();
        Uri oldest = AppTestSupport.insertPicture(SAVED, "20240101_120000", AppTestSupport.solid(8, 8, Color.RED));
        Uri newest = AppTestSupport.insertPicture(SAVED, "20240301_090000", AppTestSupport.solid(8, 8, Color.RED));
        AppTestSupport.insertPicture(CROPS, "20240401_000000", AppTestSupport.solid(8, 8, Color.RED));
        Uri middle = AppTestSupport.insertPicture(SAVED, "20240215_100000", AppTestSupport.solid(8, 8, Color.RED));
        HomeActivity home = startGranted();
        showTab(home, 2);

        RecyclerView album = home.findViewById(R.id.album_recycler_view);
        assertEquals(View.GONE, home.findViewById(R.id.empty_text).getVisibility());
        assertEquals(3, album.getAdapter().getItemCount());
        Uri[] order = {newest, middle, oldest};
        String[] names = {"20240301_090000.png", "20240215_100000.png", "20240101_120000.png"};
        for (int i = 0; i < order.length; i++) {
            // The row is expected to show the red picture before it is tapped.
            AppTestSupport.waitForColour(AppTestSupport.item(album, i), Color.RED);
            AppTestSupport.item(album, i).performClick();
            assertStarted(home, ShareActivity.class);
            // A tap must set savedUri to the external images Uri carrying the picture's id, and
            // savedPath to that file's absolute path.
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ContentUris.parseId(order[i])), ConnectivityHelper.savedUri);
            File file = new File(Environment.getExternalStorageDirectory(), SAVED + names[i]);
            assertEquals(file.getAbsolutePath(), ConnectivityHelper.savedPath);
            assertTrue(file.length() > 0);
        }
    }

    // Job 4, branch: only other albums' pictures, so the album is empty.
    @Test
    public void albumTabShowsEmptyTextWhenAlbumHasNoPictures() throws Exception {
        AppTestSupport.registerMediaStore();
        AppTestSupport.insertPicture(CROPS, "20240401_000000", AppTestSupport.solid(8, 8, Color.RED));
        HomeActivity home = startGranted();
        showTab(home, 2);

        RecyclerView album = home.findViewById(R.id.album_recycler_view);
        assertEquals(0, album.getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.empty_text).isShown());
    }

    // Job 5
    @Test
    public void backOnlineShowsExitDialogWhoseCancelClosesItAndExitFinishes() {
        HomeActivity home = startGranted();

        Dialog dialog = pressBack(home);
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.cancel_lay).performClick();
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        dialog = pressBack(home);
        dialog.findViewById(R.id.exit_inner_lay).performClick();
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    // Job 5, offline branch
    @Test
    public void backOfflineFinishesAtOnce() {
        AppTestSupport.goOffline();
        HomeActivity home = startGranted();

        home.onBackPressed();
        AppTestSupport.idle();
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 6
    @Test
    public void likeMenuItemOpensStorePage() {
        HomeActivity home = startGranted();

        assertTrue(shadowOf(home).clickMenuItem(R.id.like));
        AppTestSupport.idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(STORE + "com.evrorex.hillphotoframes"), view.getData());
    }

    // Job 7
    @Test
    public void storagePermissionRequestedAtStartOnlyWhileMissing() {
        HomeActivity home = start();
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));

        HomeActivity granted = startGranted();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    // Job 7: a denial that may still be explained asks again, without the dialog.
    @Test
    public void denialWithRationaleRequestsAgain() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        HomeActivity home = start();
        PermissionsRequest first = shadowOf(home).getLastRequestedPermission();

        deny(home);
        PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(again.requestedPermissions));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 7: final denial, Yes opens app settings; the return re-requests only while still missing.
    @Test
    public void denialDialogYesOpensSettingsAndReturnRechecksPermission() {
        HomeActivity home = start();
        deny(home);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        IntentForResult settings =
                shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.intent.getData());
        assertFalse(home.isFinishing());

        PermissionsRequest before = shadowOf(home).getLastRequestedPermission();
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppTestSupport.idle();
        PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        assertNotSame(before, again);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(again.requestedPermissions));

        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppTestSupport.idle();
        assertSame(again, shadowOf(home).getLastRequestedPermission());
    }

    // Job 7: final denial, No closes the screen.
    @Test
    public void denialDialogNoFinishes() {
        HomeActivity home = start();
        deny(home);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    // Job 7, branches: a grant ends the cycle; an interrupted request (no results) counts as a denial.
    @Test
    public void grantEndsRequestCycleButInterruptedRequestCountsAsDenial() {
        HomeActivity home = start();
        PermissionsRequest first = shadowOf(home).getLastRequestedPermission();

        answer(home, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(first, shadowOf(home).getLastRequestedPermission());

        answer(home, new String[0], new int[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    /**
     * setup() takes the activity through create, start and resume to visible. Idling afterwards
     * runs the work Home posts at startup.
     */
    private ActivityController<HomeActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        AppTestSupport.idle();
        return controller;
    }

    private HomeActivity start() {
        return launch().get();
    }

    private HomeActivity startGranted() {
        // The permission is granted before the activity is built, so the check Home makes at start
        // already finds it.
        shadowOf(app).grantPermissions(STORAGE);
        return start();
    }

    private static void deny(HomeActivity home) {
        answer(home, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    /** The system's answer to the pending request: like Activity's dispatch, it clears the pending flag first. */
    private static void answer(HomeActivity home, String[] permissions, int[] results) {
        // Activity sets this flag when it requests permissions, and while it stays set a new
        // request is treated as overlapping. Clearing it lets Home request again from inside its
        // result handler.
        ReflectionHelpers.setField(Activity.class, home, "mHasCurrentPermissionsRequest", false);
        // Request code 1 is the code Home uses for its request, as the start-up test asserts.
        home.onRequestPermissionsResult(1, permissions, results);
        AppTestSupport.idle();
    }

    /**
     * Registers a package whose flags decide how Home treats it: 0 makes it a user-installed app,
     * while FLAG_SYSTEM marks it as a system app.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void showTab(HomeActivity home, int position) {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Selecting the tab and idling lets the pager show that tab's page before its views are
        // read.
        tabs.getTabAt(position).select();
        AppTestSupport.idle();
    }

    private static Dialog pressBack(HomeActivity home) {
        // The back press and the idle that follows let the exit dialog appear. The dialog must be
        // showing before it is returned.
        home.onBackPressed();
        AppTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the exit dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertStarted(Activity from, Class<? extends Activity> type) {
        // Takes the next recorded launch and requires it to name the expected activity class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * Reads the apps list's direct children rather than its adapter, so only the rows actually
     * laid out are counted.
     */
    private static List<String> rowTitles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.app_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Maps apps to their titles in list order, so it can be compared directly with rowTitles.
     */
    private static List<String> titles(List<MoreApp> apps) {
        List<String> titles = new ArrayList<>();
        for (MoreApp app : apps) titles.add(app.getTitle());
        return titles;
    }
}
