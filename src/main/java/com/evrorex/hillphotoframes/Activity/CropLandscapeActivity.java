/*
 * Runs a landscape photo-editing screen: the user stacks photos, text, stickers and interior
 * pictures as StickerView children of mainHoldLay over a background frame image, then saves a
 * snapshot of that layout and opens ShareActivity. Four side panels (frames, stickers,
 * backgrounds, history) are RecyclerViews. onClick toggles their visibility, with one boolean flag
 * per panel, and the static hideMenus closes all of them at once. Images and text travel between
 * this activity, SelectionActivity and TextActivity through static fields of ConnectivityHelper,
 * and onActivityResult picks them up. Some backgrounds start locked: their state sits in
 * SharedPreferences and a rewarded video ad unlocks them. The layout fields and screen size are
 * static, so the adapters and hideMenus reach them without an activity reference.
 */
package com.evrorex.hillphotoframes.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.evrorex.hillphotoframes.MyApplication;
import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.Utility.PhotoSortrView;
import com.evrorex.hillphotoframes.Utility.StickerView;
import com.evrorex.hillphotoframes.model.BackgroundItem;
import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CropLandscapeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Column count for the sticker and frame grids. The background grid uses two columns instead.
     */
    public static final int PACK_SIZE_THREE = 3;
    /**
     * Pixel size of the default display, set in onCreate. Every dialog, panel and sticker size
     * here is a fraction of these values, and both stay 0 until onCreate has run.
     */
    public static int screenWidth, screenHeight;
    /**
     * Adapters for the sticker, interior-picture and background panels, each built once in
     * onCreate.
     */
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;
    BackgroundAdapter bgAdapter;
    RecyclerView stickersRecycler, framesRecycler, bgsRecycler, historyRecycler;
    /**
     * Drawable IDs shown in the sticker panel. StickerAdapter uses the clicked position as the
     * index into this array.
     */
    int[] stickerIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6,
            R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12,
            R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18,
            R.drawable.sticker_19, R.drawable.sticker_20, R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24,
            R.drawable.sticker_25, R.drawable.sticker_26, R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29, R.drawable.sticker_30,
            R.drawable.sticker_31, R.drawable.sticker_32, R.drawable.sticker_33, R.drawable.sticker_34, R.drawable.sticker_35, R.drawable.sticker_36,
            R.drawable.sticker_37, R.drawable.sticker_38, R.drawable.sticker_39, R.drawable.sticker_40, R.drawable.sticker_41, R.drawable.sticker_42,
            R.drawable.sticker_43, R.drawable.sticker_44, R.drawable.sticker_45, R.drawable.sticker_46, R.drawable.sticker_47, R.drawable.sticker_48,
            R.drawable.sticker_49, R.drawable.sticker_50, R.drawable.sticker_51, R.drawable.sticker_52, R.drawable.sticker_53, R.drawable.sticker_54,
            R.drawable.sticker_55, R.drawable.sticker_56, R.drawable.sticker_57, R.drawable.sticker_58, R.drawable.sticker_59
    };

    /**
     * Static so that the static hideMenus can reach them. All are null until onCreate assigns
     * them, so hideMenus must not run before that.
     */
    public static RelativeLayout mainHoldLay, stickersLay, framesLay, bgsLay, historyLay;
    /**
     * Target file for camera captures. onCreate builds it, and cameraUri is derived from it.
     */
    public static File tempFrameFile;
    /**
     * Next view ID for an added StickerView. Each insertion takes the current value and then
     * increments it, so the IDs run 0, 1, 2 and so on.
     */
    int layoutIdCounter = 0;
    /**
     * Drawables listed in the frames panel and passed to FrameAdapter. The list holds 29 entries,
     * and the clicked position indexes it.
     */
    int[] interiorIds = {R.drawable.interior1, R.drawable.interior2, R.drawable.interior4, R.drawable.interior5, R.drawable.interior6
            , R.drawable.interior7, R.drawable.interior8, R.drawable.interior9, R.drawable.interior10, R.drawable.interior11,
            R.drawable.interior12, R.drawable.interior13, R.drawable.interior14, R.drawable.interior15, R.drawable.interior16,
            R.drawable.interior17, R.drawable.interior18, R.drawable.interior19, R.drawable.interior20, R.drawable.interior21,
            R.drawable.interior22, R.drawable.interior23, R.drawable.interior24, R.drawable.interior25, R.drawable.interior26,
            R.drawable.interior27, R.drawable.interior28, R.drawable.interior29, R.drawable.interior30
    };
    /**
     * Sorting view from the layout. onDestroy releases it and onKeyDown forwards the centre key to
     * it.
     */
    PhotoSortrView photoSortrView;
    /**
     * Shared by all four rewarded-ad flows. Each locked-background click replaces it, and the ad
     * callbacks dismiss whichever dialog is current.
     */
    ProgressDialog progressDialog;
    RelativeLayout optionsLay, secondOptionsLay, addImageLay, addFrameLay, addTextLay, addStickersLay, doneLay, bgLay, histLay;
    ImageView bgFrameImage;
    /**
     * These mirror the visibility of framesLay, stickersLay, bgsLay and historyLay. onClick reads
     * them to decide whether a tap opens or closes a panel.
     */
    boolean frameMenuOpen = false, stickerMenuOpen = false, bgMenuOpen = false, historyMenuOpen = false;
    /**
     * Request codes for the camera and gallery intents. Code 10 (SelectionActivity) and code 1
     * (TextActivity) are written as literals elsewhere.
     */
    int cameraRequestCode = 121, galleryRequestCode = 212;
    /**
     * Background entries built by buildBgItems from bgUnlockFlags. The rewarded-ad callbacks
     * replace the whole list once a background is unlocked.
     */
    List<BackgroundItem> bgItems;
    /**
     * Adapter for the history panel. On devices below Android 10 it stays null when the history
     * folder holds no files.
     */
    HistoryAdapter historyAdapter;
    /**
     * One entry per background, index 0 to 14. A value of 1 marks a locked background and 0 a free
     * one, and buildBgItems pairs each index with the drawable of the same position.
     */
    ArrayList<Integer> bgUnlockFlags = new ArrayList<>();
    /**
     * File URI of tempFrameFile. The camera writes its capture there, and loadPhoto reads it back.
     */
    Uri cameraUri;
    SharedPreferences prefs;
    /**
     * Set by onRewarded and checked in onRewardedVideoAdClosed. That split makes the closing
     * callback tell a rewarded viewing from one closed early.
     */
    boolean adUnlocked = false;
    /**
     * Display options for the activity's own imageLoader, used by the sticker and frame grids.
     * Other loads go through MyApplication.imageLoader.
     */
    DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * The rewarded video ad instance. Each locked-background click fetches it again and installs a
     * new listener.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

    /**
     * Hides all four panels and calls hideControls on every StickerView on the canvas. The done
     * handler calls this first, so the snapshot is taken with the sticker controls hidden.
     */
    public static void hideMenus() {
        framesLay.setVisibility(View.GONE);
        stickersLay.setVisibility(View.GONE);
        bgsLay.setVisibility(View.GONE);
        historyLay.setVisibility(View.GONE);
        // Only StickerView children are touched. The background image and any other children of
        // mainHoldLay keep their state.
        for (int i = 0; i < mainHoldLay.getChildCount(); i++) {
            if (mainHoldLay.getChildAt(i) instanceof StickerView) {
                StickerView stickerView = (StickerView) mainHoldLay.getChildAt(i);
                stickerView.hideControls();
            }
        }
    }

    /**
     * Queries MediaStore for images and returns their content URIs in cursor order. If the query
     * returns null or no rows, the result is an empty list, never null.
     */
    private List<Uri> loadGalleryUris() {
        List<Uri> galleryImages = new ArrayList<>();

        final Uri collection;
        // From Android 10 the external-volume collection URI is used, and older versions use the
        // fixed EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };

        // On Android 10 and later only images of the album named by crop_files_location are listed.
        final String selection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =? "
                : null;
        // The album name comes from a string resource and fills the single "?" placeholder of the
        // selection.
        final String[] selectionArgs = new String[]{getString(R.string.crop_files_location)};

        // Descending by display name, so a file named "b.jpg" is listed before "a.jpg".
        final String sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " DESC";

        Cursor cursor = getApplicationContext().getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
        // moveToFirst returns false for an empty result set, so zero matches goes to the else
        // branch and yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            Log.d("continue", "not null");


            // Caching the columns
            final int idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            final int displayNameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            final int sizeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            do {
                // Getting the id for each image + name and size if needed
                final long id = cursor.getLong(idColumn);
                final String name = cursor.getString(displayNameColumn);
                final int size = cursor.getInt(sizeColumn);

                // Get the uri from the images id
                final Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Log.d("continue", "path-->" + contentUri);
                galleryImages.add(contentUri);
            }
            while (cursor.moveToNext());
        } else {
            Log.d("continue", "null return");
        }
        // The cursor is closed whether or not it had rows, before the list is returned.
        if (cursor != null) {
            cursor.close();
        }
        return galleryImages;
    }

    /**
     * Pairs bg1 to bg15 with the flag at the same index. bgUnlockFlags must already hold 15
     * entries, or get() throws IndexOutOfBoundsException.
     */
    private List<BackgroundItem> buildBgItems() {
        List<BackgroundItem> items = new ArrayList<>();
        items.add(new BackgroundItem(R.drawable.bg1, bgUnlockFlags.get(0)));
        items.add(new BackgroundItem(R.drawable.bg2, bgUnlockFlags.get(1)));
        items.add(new BackgroundItem(R.drawable.bg3, bgUnlockFlags.get(2)));
        items.add(new BackgroundItem(R.drawable.bg4, bgUnlockFlags.get(3)));
        items.add(new BackgroundItem(R.drawable.bg5, bgUnlockFlags.get(4)));
        items.add(new BackgroundItem(R.drawable.bg6, bgUnlockFlags.get(5)));
        items.add(new BackgroundItem(R.drawable.bg7, bgUnlockFlags.get(6)));
        items.add(new BackgroundItem(R.drawable.bg8, bgUnlockFlags.get(7)));
        items.add(new BackgroundItem(R.drawable.bg9, bgUnlockFlags.get(8)));
        items.add(new BackgroundItem(R.drawable.bg10, bgUnlockFlags.get(9)));
        items.add(new BackgroundItem(R.drawable.bg11, bgUnlockFlags.get(10)));
        items.add(new BackgroundItem(R.drawable.bg12, bgUnlockFlags.get(11)));
        items.add(new BackgroundItem(R.drawable.bg13, bgUnlockFlags.get(12)));
        items.add(new BackgroundItem(R.drawable.bg14, bgUnlockFlags.get(13)));
        items.add(new BackgroundItem(R.drawable.bg15, bgUnlockFlags.get(14)));
        return items;
    }


    /**
     * Decodes the chosen image into ConnectivityHelper.selectedBitmap and then opens
     * SelectionActivity under request code 10. If the image cannot be opened, a toast says so and
     * SelectionActivity does not start.
     */
    private void loadPhoto(Uri fileURI) {

        // From Android 10 the image is read through a file descriptor. If the provider returns a
        // null descriptor, selectedBitmap keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try (ParcelFileDescriptor parcelFileDescriptor =
                         getContentResolver().openFileDescriptor(fileURI, "r")) {
                FileDescriptor fileDescriptor = null;
                if (parcelFileDescriptor != null) {
                    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    // decodeFileDescriptor returns null for data it cannot decode. That is not an
                    // IOException, so no toast appears and SelectionActivity still starts.
                    ConnectivityHelper.selectedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                }
            } catch (IOException e) {
                Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Below Android 10 the stream is opened directly. Try-with-resources closes it even
            // when decoding throws.
            try (InputStream inputStream = getContentResolver().openInputStream(fileURI)) {
                ConnectivityHelper.selectedBitmap = BitmapFactory.decodeStream(inputStream);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // The result returns to onActivityResult under code 10, which reads
        // ConnectivityHelper.selectedPhoto.
        Intent intent = new Intent(getApplicationContext(), SelectionActivity.class);
        startActivityForResult(intent, 10);
    }

    /**
     * Draws a single line of text into a new bitmap. The canvas is the text's width plus 50 pixels
     * and its line height plus 30 pixels, with the text at the left edge, so the padding falls on
     * the right and at the bottom.
     */
    public Bitmap createTextBitmap(String yourText, int color, Typeface typeface) {
        Paint paint = new Paint();
        // Text size is in pixels, so the bitmap size does not follow screen density.
        paint.setTextSize(80);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        // The baseline sits at the font's ascent height, so the tallest glyphs touch the top edge.
        // For example, if ascent() is -74 the baseline is at y 74.
        float baseline = -paint.ascent(); // ascent() is negative
        paint.setShadowLayer(0, 1, 1, Color.BLACK);
        paint.setAntiAlias(true);
        // For a string that measures 200 px the width is 250. An empty string still yields a
        // 50-pixel-wide bitmap.
        float width = paint.measureText(yourText) + 50;
        // With an ascent of -74 and a descent of 20, the height is 74 + 20 + 30 = 124.
        float height = baseline + paint.descent() + 30;
        // The float sizes are truncated to int, so a width of 250.7 becomes 250.
        Bitmap image = Bitmap.createBitmap((int) width, (int) height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(yourText, 0, baseline, paint);
        return image;
    }

    /**
     * Handles four results. Camera and gallery results feed loadPhoto, code 10 places the photo
     * that SelectionActivity chose, and code 1 places text from TextActivity. The check for code 1
     * is a separate if, so it runs after the first chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // Before the captured photo is loaded, the "Temp File" directory is created if it is
            // missing, or an old my_temp_image.jpg in it is deleted. The photo itself is read from
            // cameraUri.
            final File file = new File(getExternalFilesDir("Temp File"), "my_temp_image.jpg");
            File folder = new File(getExternalFilesDir("Temp File").toString());
            if (!folder.exists()) {
                folder.mkdir();
            } else if (file.exists()) {
                file.delete();
            }
            loadPhoto(cameraUri);
        } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {

            // For ACTION_PICK, getData() carries the content URI of the picked image.
            loadPhoto(data.getData());


        } else if (requestCode == 10) {
            // resultCode is not checked for code 10. The branch acts on whether
            // ConnectivityHelper.selectedPhoto is non-null.
            if (ConnectivityHelper.selectedPhoto != null) {
                hideMenus();
                // The photo starts as a square one third of the screen width, for example 640 by
                // 640 on a 1920-pixel-wide display.
                final RelativeLayout stickerView = new StickerView(getApplicationContext(), ConnectivityHelper.selectedPhoto, screenWidth / 3, screenWidth / 3);
                mainHoldLay.addView(stickerView);
                stickerView.setId(layoutIdCounter++);
                // historyAdapter stays null below Android 10 when the history folder is empty or
                // missing, and the catch absorbs that case.
                try {
                    historyAdapter.notifyDataSetChanged();
                } catch (NullPointerException e) {

                }
                // Tapping a placed sticker closes every panel and the controls of all stickers.
                stickerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMenus();
                    }
                });

            }

        }
        // TextActivity returns the typed text under the "TADA" extra. An empty string adds
        // nothing, and colour and typeface come from ConnectivityHelper.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (!data.getExtras().getString("TADA").equalsIgnoreCase("")) {
                    Bitmap bitmap = createTextBitmap(data.getExtras().getString("TADA"), ConnectivityHelper.textColor, ConnectivityHelper.textTypeface);
                    hideMenus();
                    // Text stickers start as a square half the screen width, for example 960 by
                    // 960 on a 1920-pixel display.
                    final RelativeLayout stickerView = new StickerView(getApplicationContext(), bitmap, screenWidth / 2, screenWidth / 2);
                    mainHoldLay.addView(stickerView);
                    stickerView.setId(layoutIdCounter++);
                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideMenus();
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without saving, so everything placed on the canvas is discarded.
        finish();
    }

    /**
     * Dispatches by view identity to the seven tool buttons. Each branch closes the other panels
     * and clears their flags before toggling its own, so at most one panel is open after a click.
     */
    @Override
    public void onClick(View v) {
        if (v == addImageLay) {
            frameMenuOpen = false;
            stickerMenuOpen = false;
            bgMenuOpen = false;
            historyMenuOpen = false;
            framesLay.setVisibility(View.GONE);
            stickersLay.setVisibility(View.GONE);
            bgsLay.setVisibility(View.GONE);
            historyLay.setVisibility(View.GONE);
            // Source chooser dialog with camera and gallery buttons. Its panel is sized from the
            // screen dimensions rather than from the layout file.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancellable, so the back key leaves it open. Only the cancel button or one of
            // the two action buttons dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_choose_dialog);
            final RelativeLayout mainLayout = dialog.findViewById(R.id.main_hold_lay);
            // The panel is three quarters of the screen, for example 1440 by 810 on a 1920 by 1080
            // display.
            mainLayout.getLayoutParams().width = screenWidth - (screenWidth / 4);
            mainLayout.getLayoutParams().height = screenHeight - (screenHeight / 4);

            RelativeLayout titleLay = dialog.findViewById(R.id.moreapps_title_lay);
            titleLay.getLayoutParams().width = screenWidth - (screenWidth / 4);
            titleLay.getLayoutParams().height = screenHeight / 5;

            RelativeLayout cancelLay = dialog.findViewById(R.id.cancel_lay);
            // The cancel button is a square one seventh of the screen height, about 154 pixels on
            // a 1080-pixel display.
            cancelLay.getLayoutParams().width = screenHeight / 7;
            cancelLay.getLayoutParams().height = screenHeight / 7;
            cancelLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            RelativeLayout appsLay = dialog.findViewById(R.id.apps_layout);
            // The buttons area is four fifths of the screen width and half its height, for example
            // 1536 by 540.
            appsLay.getLayoutParams().width = screenWidth - (screenWidth / 5);
            appsLay.getLayoutParams().height = screenHeight / 2;


            FloatingActionButton cameraFab = dialog.findViewById(R.id.action_camera);
            FloatingActionButton galleryFab = dialog.findViewById(R.id.action_gallery);

            cameraFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Below Android 7 the raw file URI is handed to the camera app. From Android 7
                    // the same file is wrapped in a content URI from the FileProvider whose
                    // authority is the package name plus ".provider".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                    } else {

                        File file = new File(cameraUri.getPath());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CropLandscapeActivity.this, getPackageName() + ".provider", file));
                    }

                    // Grants the camera app read access to the output URI passed in the extras.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If no app handles image capture, nothing starts, but the dialog is still
                    // dismissed.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, cameraRequestCode);
                    }
                    dialog.dismiss();
                }
            });
            galleryFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens a picker over the external images collection. The chosen URI returns
                    // under galleryRequestCode.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, galleryRequestCode);
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (v == addFrameLay) {
            stickerMenuOpen = false;
            stickersLay.setVisibility(View.GONE);
            historyMenuOpen = false;
            historyLay.setVisibility(View.GONE);
            bgMenuOpen = false;
            bgsLay.setVisibility(View.GONE);
            // A second tap on the frames button closes the panel that the first tap opened.
            if (frameMenuOpen) {
                framesLay.setVisibility(View.GONE);
                frameMenuOpen = false;
            } else {
                framesLay.setVisibility(View.VISIBLE);
                frameMenuOpen = true;
            }
        } else if (v == addTextLay) {
            stickerMenuOpen = false;
            frameMenuOpen = false;
            historyMenuOpen = false;
            bgMenuOpen = false;
            framesLay.setVisibility(View.GONE);
            stickersLay.setVisibility(View.GONE);
            bgsLay.setVisibility(View.GONE);
            historyLay.setVisibility(View.GONE);
            // TextActivity returns under request code 1, which creates the text bitmap.
            Intent intent = new Intent(CropLandscapeActivity.this, TextActivity.class);
            startActivityForResult(intent, 1);
        } else if (v == addStickersLay) {
            frameMenuOpen = false;
            framesLay.setVisibility(View.GONE);
            historyMenuOpen = false;
            historyLay.setVisibility(View.GONE);
            bgMenuOpen = false;
            bgsLay.setVisibility(View.GONE);
            if (stickerMenuOpen) {
                stickersLay.setVisibility(View.GONE);
                stickerMenuOpen = false;
            } else {
                stickersLay.setVisibility(View.VISIBLE);
                stickerMenuOpen = true;
            }
        } else if (v == doneLay) {
            // hideMenus also hides the sticker controls before the layout is captured. The lines
            // after it reset the four panel flags that hideMenus leaves untouched.
            hideMenus();
            stickerMenuOpen = false;
            frameMenuOpen = false;
            framesLay.setVisibility(View.GONE);
            stickersLay.setVisibility(View.GONE);
            historyMenuOpen = false;
            historyLay.setVisibility(View.GONE);
            bgMenuOpen = false;
            bgsLay.setVisibility(View.GONE);
            // From Android 10 the image goes through MediaStore as a JPEG. Older versions write a
            // PNG file directly into the public Downloads directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                try {
                    // The drawing cache holds a bitmap of mainHoldLay's current contents. It is
                    // copied into a mutable ARGB_8888 bitmap before the cache is switched off, so
                    // the saved bitmap does not depend on the cache.
                    mainHoldLay.setDrawingCacheEnabled(true);
                    Bitmap finalBitmap = mainHoldLay.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
                    mainHoldLay.setDrawingCacheEnabled(false);

                    // The pattern yyyyMMdd_HHmmss gives a 15-character name of date digits, an
                    // underscore and time digits. Two saves within the same second get the same
                    // name.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());


                    ContentValues values = new ContentValues();
                    // The display name has no extension, and the MIME type tells MediaStore that
                    // the file is a JPEG.
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                            timeStamp);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    // RELATIVE_PATH places the file under Downloads, then the app name, then the
                    // save folder name, all from string resources.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.app_name) + "/" + getString(R.string.save_files_location) + "/");

                    // insert creates the MediaStore row and returns its URI, which
                    // openOutputStream then writes to.
                    Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);


                    // Both catches log and rethrow, so any write failure reaches the outer catch.
                    // That catch shows a toast and returns before ShareActivity starts.
                    OutputStream outStream = getContentResolver().openOutputStream(uri);
                    try {
                        // Quality 100 is the highest JPEG quality setting.
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        Log.d("error", "File not found: " + e.getMessage());
                        throw e;
                    } catch (IOException e) {
                        Log.d("error", "Error accessing file: " + e.getMessage());
                        throw e;
                    }
                    // The content URI is turned into a file path by ConnectivityHelper. Both the
                    // path and the URI are kept in static ConnectivityHelper fields.
                    String actualPath = ConnectivityHelper.getRealPathFromUri(CropLandscapeActivity.this, uri);
                    File savedFile = new File(actualPath);
                    ConnectivityHelper.savedPath = savedFile.getAbsolutePath();
                    ConnectivityHelper.savedUri = uri;

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(CropLandscapeActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
            else {
                try {
                    mainHoldLay.setDrawingCacheEnabled(true);
                    Bitmap finalBitmap = mainHoldLay.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
                    mainHoldLay.setDrawingCacheEnabled(false);


                    // The public Downloads directory, with the app name and save folder below it.
                    // mkdirs creates any missing parent directories.
                    File dir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

                    File direct = new File(dir, getString(R.string.app_name));

                    if (!direct.exists()) {
                        direct.mkdirs();
                    }

                    File saveDirect = new File(direct, getString(R.string.save_files_location));

                    if (!saveDirect.exists()) {
                        saveDirect.mkdirs();
                    }
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // The file is named by the same timestamp with a ".png" extension.
                    File outputImageFile = new File(saveDirect.getAbsolutePath() + File.separator + timeStamp + ".png");
                    FileOutputStream outputStream = new FileOutputStream(outputImageFile);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                    // Only the path is stored here, and savedUri is left unchanged on this branch.
                    ConnectivityHelper.savedPath = outputImageFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CropLandscapeActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // ShareActivity starts and this activity finishes only once saving succeeded.
            Intent intent = new Intent(CropLandscapeActivity.this, ShareActivity.class);
            startActivity(intent);
            finish();
        } else if (v == bgLay) {
            frameMenuOpen = false;
            framesLay.setVisibility(View.GONE);
            stickerMenuOpen = false;
            stickersLay.setVisibility(View.GONE);
            historyMenuOpen = false;
            historyLay.setVisibility(View.GONE);
            if (bgMenuOpen) {
                bgsLay.setVisibility(View.GONE);
                bgMenuOpen = false;
            } else {
                bgsLay.setVisibility(View.VISIBLE);
                bgMenuOpen = true;
            }
        } else if (v == histLay) {
            frameMenuOpen = false;
            framesLay.setVisibility(View.GONE);
            stickerMenuOpen = false;
            stickersLay.setVisibility(View.GONE);
            bgMenuOpen = false;
            bgsLay.setVisibility(View.GONE);
            if (historyMenuOpen) {
                historyLay.setVisibility(View.GONE);
                historyMenuOpen = false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ConnectivityHelper.historyUris.size() == 0)
                        Toast.makeText(this, "No History Image", Toast.LENGTH_SHORT).show();
                    else {
                        historyLay.setVisibility(View.VISIBLE);
                        historyMenuOpen = true;
                    }
                } else {
                    if (ConnectivityHelper.historyPaths.size() == 0)
                        Toast.makeText(this, "No History Image", Toast.LENGTH_SHORT).show();
                    else {
                        historyLay.setVisibility(View.VISIBLE);
                        historyMenuOpen = true;
                    }
                }
            }
        }
    }

    /**
     * The set-up order matters. Screen metrics come first because every size uses them, unlock
     * flags must exist before buildBgItems, and panels must be found before adapters attach.
     * History loading and the camera file come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_croplandscape);
        // The action bar is hidden, and the calls below configure it while it stays hidden.
        getSupportActionBar().hide();


        // Fills the metrics of the default display. The widths and heights are pixel counts that
        // include no density scaling.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Edit Photo");
        getSupportActionBar().setElevation(0);
        this.imageLoader = ImageLoader.getInstance();

        // Null placeholders mean nothing is shown while an image loads, for an empty URI, or on
        // failure. Loaded images are cached in both memory and disk.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 52428800 bytes is 50 MiB, used for each of the memory and disk caches. Five threads
        // decode in parallel, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayOptions)
                .memoryCacheSize(52428800)
                .diskCacheSize(52428800)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory().build();

        // Configures the shared ImageLoader singleton that the sticker and frame grids use.
        imageLoader.init(config);


        // Private preferences that persist the unlock state of the lockable backgrounds.
        prefs = getSharedPreferences("com.evrorex.hillphotoframes", MODE_PRIVATE);
        // Backgrounds 2, 7, 10 and 14 are flagged as locked until a rewarded ad unlocks them.
        bgUnlockFlags.clear();
        // A missing key defaults to true, meaning locked. On a fresh install the flags are
        // therefore 1 at indexes 2, 7, 10 and 14 and 0 at every other index.
        for (int i = 0; i < 15; i++) {
            if (i == 2) {
                Boolean isLocked = prefs.getBoolean("twoValue", true);
                Log.e("vlaue", "twoValue : " + isLocked);
                if (isLocked)

                    bgUnlockFlags.add(1);
                else
                    bgUnlockFlags.add(0);
            } else if (i == 7) {
                Boolean isLocked = prefs.getBoolean("sevenValue", true);
                Log.e("vlaue", "sevenValue : " + isLocked);
                if (isLocked)

                    bgUnlockFlags.add(1);
                else
                    bgUnlockFlags.add(0);

            } else if (i == 10) {
                Boolean isLocked = prefs.getBoolean("tenValue", true);
                Log.e("vlaue", "tenValue : " + isLocked);
                if (isLocked)

                    bgUnlockFlags.add(1);
                else
                    bgUnlockFlags.add(0);

            } else if (i == 14) {
                Boolean isLocked = prefs.getBoolean("fourteenValue", true);
                Log.e("vlaue", "fourteenValue : " + isLocked);
                if (isLocked)

                    bgUnlockFlags.add(1);
                else
                    bgUnlockFlags.add(0);

            } else
                bgUnlockFlags.add(0);
        }
        // Built only after the loop, since buildBgItems reads all 15 flags.
        bgItems = buildBgItems();
        optionsLay = findViewById(R.id.options_lay);
        // The side columns take one eighth of the width and mainHoldLay the remaining seven
        // eighths, for example 240 and 1680 pixels on a 1920-pixel display.
        optionsLay.getLayoutParams().width = screenWidth / 8;
        optionsLay.getLayoutParams().height = screenHeight;
        secondOptionsLay = findViewById(R.id.second_options_lay);
        secondOptionsLay.getLayoutParams().width = screenWidth / 8;
        // The second column is three quarters of the screen height.
        secondOptionsLay.getLayoutParams().height = screenHeight - (screenHeight / 4);
        mainHoldLay = findViewById(R.id.main_hold_lay);
        mainHoldLay.getLayoutParams().width = screenWidth - (screenWidth / 8);
        mainHoldLay.getLayoutParams().height = screenHeight;

        photoSortrView = findViewById(R.id.photoSortrView);
        bgFrameImage = findViewById(R.id.bg_frame);
        // selectedPosition must be a valid index into bgFrameImages.
        MyApplication.imageLoader.displayImage("drawable://" + ConnectivityHelper.bgFrameImages[ConnectivityHelper.selectedPosition], bgFrameImage);

        this.addImageLay = findViewById(R.id.add_image_lay);
        // All seven tool buttons share the activity's onClick, which tells them apart by view
        // identity.
        addImageLay.setOnClickListener(this);
        this.addFrameLay = findViewById(R.id.add_frame_lay);
        addFrameLay.setOnClickListener(this);
        this.addTextLay = findViewById(R.id.add_text_lay);
        addTextLay.setOnClickListener(this);
        this.addStickersLay = findViewById(R.id.add_stickers_lay);
        addStickersLay.setOnClickListener(this);
        this.doneLay = findViewById(R.id.done_lay);
        doneLay.setOnClickListener(this);
        bgLay = findViewById(R.id.bg_lay);
        bgLay.setOnClickListener(this);
        histLay = findViewById(R.id.hist_lay);
        histLay.setOnClickListener(this);

        stickersLay = findViewById(R.id.stickers_lay);
        stickersLay.setVisibility(View.GONE);
        stickersRecycler = findViewById(R.id.stickers_recycler_view);
        // A GridLayoutManager is a LinearLayoutManager, so setOrientation applies to the
        // three-column grid.
        LinearLayoutManager stickersLayoutManager = new GridLayoutManager(getApplicationContext(), PACK_SIZE_THREE);
        stickersLayoutManager.setOrientation(RecyclerView.VERTICAL);
        stickersRecycler.setLayoutManager(stickersLayoutManager);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps a reference to stickerIds, so positions map straight to drawable IDs.
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        stickersRecycler.setAdapter(stickerAdapter);


        framesLay = findViewById(R.id.frames_lay);
        framesLay.setVisibility(View.GONE);
        framesRecycler = findViewById(R.id.frames_recycler_view);
        LinearLayoutManager framesLayoutManager = new GridLayoutManager(getApplicationContext(), PACK_SIZE_THREE);
        framesLayoutManager.setOrientation(RecyclerView.VERTICAL);
        framesRecycler.setLayoutManager(framesLayoutManager);
        framesRecycler.setItemAnimator(new DefaultItemAnimator());
        // The frames panel lists interiorIds. A tap places the picture as a sticker rather than
        // changing the background.
        frameAdapter = new FrameAdapter(getApplicationContext(), interiorIds);
        framesRecycler.setAdapter(frameAdapter);


        bgsLay = findViewById(R.id.bgs_lay);
        bgsLay.setVisibility(View.GONE);
        bgsRecycler = findViewById(R.id.bgs_recycler_view);
        // The background grid has two columns, and each cell is half the screen width.
        LinearLayoutManager bgsLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        bgsLayoutManager.setOrientation(RecyclerView.VERTICAL);
        bgsRecycler.setLayoutManager(bgsLayoutManager);
        bgsRecycler.setItemAnimator(new DefaultItemAnimator());
        // The activity itself is passed, not the application context. The ad flows started from
        // this adapter need the activity for their dialog.
        bgAdapter = new BackgroundAdapter(this, bgItems);
        bgsRecycler.setAdapter(bgAdapter);

        historyLay = findViewById(R.id.history_lay);
        historyLay.setOnClickListener(this);
        historyRecycler = findViewById(R.id.history_recycler_view);


        // The path list is cleared on every create, so entries from an earlier instance do not add
        // up.
        ConnectivityHelper.historyPaths.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // From Android 10 history comes from the MediaStore album query, which runs on the
            // main thread during onCreate.
            ConnectivityHelper.historyUris = loadGalleryUris();
            LinearLayoutManager historyLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            historyRecycler.setLayoutManager(historyLayoutManager);
            historyRecycler.setItemAnimator(new DefaultItemAnimator());
            historyAdapter = new HistoryAdapter(getApplicationContext(), ConnectivityHelper.historyUris);
            historyRecycler.setAdapter(historyAdapter);


        } else {
            // Below Android 10 history is read from a fixed folder under Downloads. mkdirs creates
            // that folder, and mkdir creates the history subfolder inside it when missing.
            File file = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            File direct = new File(file, "Waterfall Photo Frames");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            File file1 = new File(direct, getString(R.string.crop_files_location));


            if (file1.exists()) {
                // list() returns file names only, or null if the folder cannot be read. Each name
                // is joined to the folder's absolute path.
                String listOfFilesAlbum[] = file1.list();
                if (listOfFilesAlbum != null) {
                    int countAlbum = listOfFilesAlbum.length;
                    Log.e("count", "" + countAlbum);
                    // The adapter is built only when at least one file exists, so an empty folder
                    // leaves historyAdapter null.
                    if (countAlbum != 0) {
                        for (int i = 0; i < listOfFilesAlbum.length; i++) {
                            ConnectivityHelper.historyPaths.add(file1.getAbsolutePath() + File.separator + listOfFilesAlbum[i]);
                        }
                        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        historyRecycler.setLayoutManager(historyLayoutManager);
                        historyRecycler.setItemAnimator(new DefaultItemAnimator());
                        // This adapter receives only a count, and its rows read their paths from
                        // ConnectivityHelper.historyPaths.
                        historyAdapter = new HistoryAdapter(getApplicationContext(), ConnectivityHelper.historyPaths.size());
                        historyRecycler.setAdapter(historyAdapter);
                    }
                }
            } else {
                file1.mkdir();
            }
        }

        // The camera capture file lives in an app-specific external files directory, and cameraUri
        // is its plain file URI.
        File dir = getExternalFilesDir("GeeksForGeeks");
        tempFrameFile = new File(dir, "frame.jpg");
        cameraUri = Uri.fromFile(tempFrameFile);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sorting view's resources once the activity is destroyed.
        photoSortrView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The directional-pad centre key goes to photoSortrView. Returning true stops the system
        // from handling the key as well.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSortrView.onCenterKeyPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Shows the 15 backgrounds with a reward overlay on locked entries. Tapping an unlocked one
     * sets the background frame image, and tapping a locked one at position 2, 7, 10 or 14 starts
     * a rewarded video flow that can unlock it for good.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        Context context;

        private List<BackgroundItem> items;

        public BackgroundAdapter(Context context, List<BackgroundItem> items) {
            this.context = context;
            // The adapter keeps the caller's list. updateItems replaces it when unlock states
            // change.
            this.items = items;

        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder holder, int position) {
            // The view type comes from BackgroundItem.getLockState(). Type 1 shows the reward
            // overlay over the image, and any other type leaves the holder unbound.
            switch (holder.getItemViewType()) {
                case 0:
                    holder.rewardAdLayout.setVisibility(View.GONE);
                    Log.e("v0", "" + position);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    MyApplication.imageLoader.displayImage("drawable://" + items.get(position).getDrawableId(), holder.imageView);

                    break;
                case 1:
                    holder.rewardAdLayout.setVisibility(View.VISIBLE);
                    Log.e("v1", "" + position);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    MyApplication.imageLoader.displayImage("drawable://" + items.get(position).getDrawableId(), holder.imageView);


                    break;
            }


        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types inflate the same layout, and onBindViewHolder only switches the
            // overlay's visibility.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_subview, parent, false);
            return new BackgroundViewHolder(view);
        }

        /**
         * Swaps in a new item list and rebinds every row, so new lock states show at once.
         */
        public void updateItems(List<BackgroundItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Using the lock state as the view type makes RecyclerView recycle locked and unlocked
            // holders separately.
            return items.get(position).getLockState();
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView imageView;
            RelativeLayout imageLayout, rewardAdLayout;

            /**
             * Each cell and its overlay are half the screen width and a quarter of it high, for
             * example 960 by 480 on a 1920-pixel display.
             */
            public BackgroundViewHolder(View itemView) {
                super(itemView);
                imageLayout = itemView.findViewById(R.id.image_lay);
                imageLayout.getLayoutParams().width = screenWidth / 2;
                imageLayout.getLayoutParams().height = screenWidth / 4;
                imageView = itemView.findViewById(R.id.image_icon);
                rewardAdLayout = itemView.findViewById(R.id.reward_ad_lay);
                rewardAdLayout.getLayoutParams().width = screenWidth / 2;
                rewardAdLayout.getLayoutParams().height = screenWidth / 4;
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // Every tap first closes all panels and sticker controls, whatever the item's
                // state.
                hideMenus();

                // The lock state is read from the current list at tap time, so after an unlock the
                // same position takes the unlocked branch.
                if (items.get(getPosition()).getLockState() == 1) {


                    // The ad flow exists only for positions 2, 7, 10 and 14. A locked item at any
                    // other position does nothing on tap.
                    if (getPosition() == 2) {
                        // With no network there is no ad attempt, and a toast appears instead.
                        if (ConnectivityHelper.isNetworkAvailable(CropLandscapeActivity.this)) {

                            // The dialog cannot be cancelled by the user. It closes only in
                            // onRewardedVideoAdClosed or onRewardedVideoAdFailedToLoad, or after the
                            // activity leaves.
                            progressDialog = new ProgressDialog(CropLandscapeActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();

                            // Rewarded video ad
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(CropLandscapeActivity.this);
                            rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                // This callback acts only if onRewarded has set adUnlocked, so closing the
                                // ad without earning the reward unlocks nothing. On success it
                                // stores false under "twoValue", rebuilds all 15 flags from
                                // preferences, swaps the adapter items and resets adUnlocked so
                                // the next ad needs its own reward.
                                @Override
                                public void onRewardedVideoAdClosed() {
                                    if (adUnlocked) {

                                        progressDialog.dismiss();

                                        // commit writes synchronously, so the loop below reads the
                                        // new false value for "twoValue" and marks index 2 as 0.
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("twoValue", false);
                                        editor.commit();
                                        bgUnlockFlags.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean isLocked = prefs.getBoolean("twoValue", true);
                                                Log.e("vlaue", "twoValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);
                                            } else if (i == 7) {
                                                Boolean isLocked = prefs.getBoolean("sevenValue", true);
                                                Log.e("vlaue", "sevenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 10) {
                                                Boolean isLocked = prefs.getBoolean("tenValue", true);
                                                Log.e("vlaue", "tenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 14) {
                                                Boolean isLocked = prefs.getBoolean("fourteenValue", true);
                                                Log.e("vlaue", "fourteenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else
                                                bgUnlockFlags.add(0);
                                        }
                                        // The rebuilt list goes to the adapter through
                                        // updateItems, which notifies on its own. The field is
                                        // assigned first so outerActivity().bgItems returns the
                                        // new list.
                                        bgItems = buildBgItems();
                                        BackgroundAdapter.this.updateItems(outerActivity().bgItems);
                                        bgAdapter.notifyDataSetChanged();
                                        adUnlocked = false;

                                        // getPosition is evaluated when the ad closes, and the
                                        // same index into ConnectivityHelper.bgFrameImages selects
                                        // the newly unlocked background.
                                        MyApplication.imageLoader.displayImage("drawable://" + ConnectivityHelper.bgFrameImages[getPosition()], bgFrameImage);
                                        bgMenuOpen = false;
                                        bgsLay.setVisibility(View.GONE);
                                    } else {
                                        // When the ad closes without a reward, only the dialog
                                        // closes. The preference and the list stay unchanged.
                                        progressDialog.dismiss();

                                    }

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {

                                    // Showing is skipped when isLoaded() returns false, so in that case
                                    // the progress dialog stays on screen until one of the
                                    // dismissing callbacks runs.
                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }

                                }

                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    // adUnlocked is only read later, in onRewardedVideoAdClosed.
                                    // Setting it here by itself changes no preference and no list
                                    // item.
                                    adUnlocked = true;
                                    Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    // A load failure only closes the dialog. The background stays
                                    // locked, and a later tap retries.
                                    progressDialog.dismiss();

                                }


                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });
                            // loadAd starts the request with the ad unit ID from resources. The
                            // listener's loaded or failed callback continues the flow.
                            rewardedAd.loadAd(getResources()
                                            .getString(R.string
                                                    .admob_Rewarded_id),
                                    new com.google.android.gms.ads.AdRequest.Builder().build());

                        } else {
                            Toast.makeText(CropLandscapeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Same flow as position 2, but the key cleared on reward is "sevenValue".
                    if (getPosition() == 7) {
                        if (ConnectivityHelper.isNetworkAvailable(CropLandscapeActivity.this)) {

                            progressDialog = new ProgressDialog(CropLandscapeActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();

                            // Rewarded video ad
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(CropLandscapeActivity.this);
                            rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    // Acts only when onRewarded has set adUnlocked. It then
                                    // persists "sevenValue" as false, rebuilds all 15 flags,
                                    // refreshes the list and the background, and resets
                                    // adUnlocked.
                                    if (adUnlocked) {

                                        progressDialog.dismiss();

                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("sevenValue", false);
                                        editor.commit();
                                        bgUnlockFlags.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean isLocked = prefs.getBoolean("twoValue", true);
                                                Log.e("vlaue", "twoValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);
                                            } else if (i == 7) {
                                                Boolean isLocked = prefs.getBoolean("sevenValue", true);
                                                Log.e("vlaue", "sevenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 10) {
                                                Boolean isLocked = prefs.getBoolean("tenValue", true);
                                                Log.e("vlaue", "tenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 14) {
                                                Boolean isLocked = prefs.getBoolean("fourteenValue", true);
                                                Log.e("vlaue", "fourteenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else
                                                bgUnlockFlags.add(0);
                                        }
                                        bgItems = buildBgItems();
                                        BackgroundAdapter.this.updateItems(outerActivity().bgItems);
                                        bgAdapter.notifyDataSetChanged();
                                        // Cleared so that the next ad flow must earn its own
                                        // reward.
                                        adUnlocked = false;

                                        MyApplication.imageLoader.displayImage("drawable://" + ConnectivityHelper.bgFrameImages[getPosition()], bgFrameImage);
                                        bgMenuOpen = false;
                                        bgsLay.setVisibility(View.GONE);
                                    } else {
                                        progressDialog.dismiss();

                                    }

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {

                                    // Shows the ad only if the instance reports it as loaded.
                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }

                                }

                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    adUnlocked = true;
                                    Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    progressDialog.dismiss();

                                }


                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });
                            rewardedAd.loadAd(getResources()
                                            .getString(R.string
                                                    .admob_Rewarded_id),
                                    new com.google.android.gms.ads.AdRequest.Builder().build());

                        } else {
                            Toast.makeText(CropLandscapeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Same flow for position 10, using the "tenValue" key.
                    if (getPosition() == 10) {
                        if (ConnectivityHelper.isNetworkAvailable(CropLandscapeActivity.this)) {

                            progressDialog = new ProgressDialog(CropLandscapeActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();

                            // Rewarded video ad
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(CropLandscapeActivity.this);
                            rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    // Runs only after a reward. It stores "tenValue" as false and
                                    // then rebuilds the flags, so index 10 becomes 0.
                                    if (adUnlocked) {

                                        progressDialog.dismiss();

                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("tenValue", false);
                                        editor.commit();
                                        bgUnlockFlags.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean isLocked = prefs.getBoolean("twoValue", true);
                                                Log.e("vlaue", "twoValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);
                                            } else if (i == 7) {
                                                Boolean isLocked = prefs.getBoolean("sevenValue", true);
                                                Log.e("vlaue", "sevenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 10) {
                                                Boolean isLocked = prefs.getBoolean("tenValue", true);
                                                Log.e("vlaue", "tenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 14) {
                                                Boolean isLocked = prefs.getBoolean("fourteenValue", true);
                                                Log.e("vlaue", "fourteenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else
                                                bgUnlockFlags.add(0);
                                        }
                                        bgItems = buildBgItems();
                                        BackgroundAdapter.this.updateItems(outerActivity().bgItems);
                                        bgAdapter.notifyDataSetChanged();
                                        adUnlocked = false;

                                        MyApplication.imageLoader.displayImage("drawable://" + ConnectivityHelper.bgFrameImages[getPosition()], bgFrameImage);
                                        bgMenuOpen = false;
                                        bgsLay.setVisibility(View.GONE);
                                    } else {
                                        progressDialog.dismiss();

                                    }

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {

                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }

                                }

                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    adUnlocked = true;
                                    Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    // A failed load closes the dialog and leaves position 10
                                    // locked.
                                    progressDialog.dismiss();

                                }


                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });
                            rewardedAd.loadAd(getResources()
                                            .getString(R.string
                                                    .admob_Rewarded_id),
                                    new com.google.android.gms.ads.AdRequest.Builder().build());

                        } else {
                            Toast.makeText(CropLandscapeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Same flow for position 14, the last background, using the "fourteenValue"
                    // key.
                    if (getPosition() == 14) {
                        if (ConnectivityHelper.isNetworkAvailable(CropLandscapeActivity.this)) {

                            progressDialog = new ProgressDialog(CropLandscapeActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();

                            // Rewarded video ad
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(CropLandscapeActivity.this);
                            rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    // After a reward it stores "fourteenValue" as false. Every
                                    // other key is re-read unchanged from preferences during the
                                    // rebuild.
                                    if (adUnlocked) {

                                        progressDialog.dismiss();

                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("fourteenValue", false);
                                        editor.commit();
                                        bgUnlockFlags.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean isLocked = prefs.getBoolean("twoValue", true);
                                                Log.e("vlaue", "twoValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);
                                            } else if (i == 7) {
                                                Boolean isLocked = prefs.getBoolean("sevenValue", true);
                                                Log.e("vlaue", "sevenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 10) {
                                                Boolean isLocked = prefs.getBoolean("tenValue", true);
                                                Log.e("vlaue", "tenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else if (i == 14) {
                                                Boolean isLocked = prefs.getBoolean("fourteenValue", true);
                                                Log.e("vlaue", "fourteenValue : " + isLocked);
                                                if (isLocked)

                                                    bgUnlockFlags.add(1);
                                                else
                                                    bgUnlockFlags.add(0);

                                            } else
                                                bgUnlockFlags.add(0);
                                        }
                                        bgItems = buildBgItems();
                                        BackgroundAdapter.this.updateItems(outerActivity().bgItems);
                                        bgAdapter.notifyDataSetChanged();
                                        adUnlocked = false;

                                        MyApplication.imageLoader.displayImage("drawable://" + ConnectivityHelper.bgFrameImages[getPosition()], bgFrameImage);
                                        bgMenuOpen = false;
                                        bgsLay.setVisibility(View.GONE);
                                    } else {
                                        progressDialog.dismiss();

                                    }

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {

                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }

                                }

                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    adUnlocked = true;
                                    Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    // A failed load closes the dialog and leaves position 14
                                    // locked.
                                    progressDialog.dismiss();

                                }


                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });
                            rewardedAd.loadAd(getResources()
                                            .getString(R.string
                                                    .admob_Rewarded_id),
                                    new com.google.android.gms.ads.AdRequest.Builder().build());

                        } else {
                            Toast.makeText(CropLandscapeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }


                } else {
                    // The background shown comes from ConnectivityHelper.bgFrameImages at the same
                    // position, not from the item's own drawable, so the two lists must keep the
                    // same order.
                    MyApplication.imageLoader.displayImage("drawable://" + ConnectivityHelper.bgFrameImages[getPosition()], bgFrameImage);
                    bgMenuOpen = false;
                    bgsLay.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Gives the nested ad listeners a direct reference to the enclosing activity, which they
         * use to read its rebuilt bgItems field.
         */
        final CropLandscapeActivity outerActivity() {
            return CropLandscapeActivity.this;
        }
    }

    /**
     * Lists past images as a horizontal strip. From Android 10 rows come from a URI list, below it
     * from ConnectivityHelper.historyPaths, and tapping one decodes the full image and places it
     * as a sticker.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        Context context;
        int itemCount;
        List<Uri> photoUris;

        /**
         * Count-only constructor for versions below Android 10. photoUris stays null, so binding
         * must take the path branch.
         */
        public HistoryAdapter(Context context, int itemCount) {
            this.context = context;
            this.itemCount = itemCount;

        }

        public HistoryAdapter(Context context, List<Uri> photoUris) {
            this.context = context;
            // The count is read once here, so items added to the list later are not shown unless a
            // new adapter is set.
            this.itemCount = photoUris.size();
            this.photoUris = photoUris;
        }

        @Override
        public void onBindViewHolder(final HistoryViewHolder holder, final int position) {
            // Each thumbnail is a square a quarter of the screen width, for example 480 by 480.
            holder.cardLayout.getLayoutParams().width = screenWidth / 4;
            holder.cardLayout.getLayoutParams().height = screenWidth / 4;
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Glide shows the launcher icon while loading and also when the image fails to
                // load.
                Glide.with(getApplicationContext()).load(photoUris.get(position))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.image);
            } else {
                Glide.with(getApplicationContext()).load(ConnectivityHelper.historyPaths.get(position))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.image);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full image is decoded only when the thumbnail is tapped, and it stays
                    // null if decoding fails.
                    Bitmap myBitmap = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try (ParcelFileDescriptor parcelFileDescriptor =
                                     getContentResolver().openFileDescriptor(photoUris.get(position), "r")) {
                            FileDescriptor fileDescriptor = null;
                            if (parcelFileDescriptor != null) {
                                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                myBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            }
                        } catch (IOException e) {
                            Log.e("error", "" + e.getMessage());
                            // On an open failure a toast appears, and the panel still closes
                            // below.
                            Toast.makeText(getApplicationContext(), "something wrong with high resolution image ", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        try {

                            // The first pass only reads the image's size into options. The second
                            // decodes the whole file at full size with default options.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(ConnectivityHelper.historyPaths.get(position), options);
                            myBitmap = BitmapFactory.decodeFile(ConnectivityHelper.historyPaths.get(position), new BitmapFactory.Options());

                        } catch (OutOfMemoryError e) {
                            Log.e("error", "" + e.getMessage());
                            Toast.makeText(getApplicationContext(), "something wrong with high resolution image ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (myBitmap != null) {


                        // History images are placed at one third of the screen width, the same
                        // size as a selected photo.
                        final StickerView stickerView = new StickerView(getApplicationContext(), myBitmap, screenWidth / 3, screenWidth / 3);
                        mainHoldLay.addView(stickerView);

                        stickerView.setId(layoutIdCounter++);
                        stickerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideMenus();
                            }
                        });
                        notifyDataSetChanged();

                    }
                    // The panel closes whether or not an image was added.
                    hideMenus();
                    historyMenuOpen = false;
                    historyLay.setVisibility(View.GONE);


                }
            });
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Returns the count fixed at construction, not the live size of either list.
            return itemCount;
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            RelativeLayout cardLayout;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                cardLayout = itemView.findViewById(R.id.cardview1);
                image = itemView.findViewById(R.id.gridImage);
            }
        }
    }


    /**
     * Grid of sticker drawables. A tap decodes the full resource, places it on the canvas at a
     * quarter of the screen width, and closes the sticker panel.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        Context context;
        int[] stickerIds;

        public StickerAdapter(Context context, int[] stickerIds) {
            this.context = context;
            this.stickerIds = stickerIds;

        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            holder.cardLayout.getLayoutParams().width = screenWidth / 4;
            holder.cardLayout.getLayoutParams().height = screenWidth / 4;
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Thumbnails load through the activity's own imageLoader with the caching options set
            // in onCreate.
            imageLoader.displayImage("drawable://" + stickerIds[position], holder.image,
                    displayOptions);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // decodeResource decodes the drawable scaled for the screen density. The
                    // bitmap passed to StickerView is therefore a different image from the cached
                    // thumbnail.
                    Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), stickerIds[position]);
                    hideMenus();
                    // Placed as a square a quarter of the screen width, for example 480 pixels on
                    // a 1920-pixel display.
                    final RelativeLayout stickerView = new StickerView(getApplicationContext(), myBitmap, screenWidth / 4, screenWidth / 4);
                    mainHoldLay.addView(stickerView);

                    stickerView.setId(layoutIdCounter++);
                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideMenus();
                        }
                    });
                    // The sticker panel closes after one choice, and its flag is cleared so the
                    // next button tap reopens it.
                    stickerMenuOpen = false;
                    stickersLay.setVisibility(View.GONE);
                    // Rebinds every cell, which also reattaches the click listeners.
                    notifyDataSetChanged();

                }
            });

        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Shares the item layout with the history and frame grids, so all three use the same
            // cardview1 and gridImage IDs.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            RelativeLayout cardLayout;

            public StickerViewHolder(View itemView) {
                super(itemView);
                cardLayout = itemView.findViewById(R.id.cardview1);
                image = itemView.findViewById(R.id.gridImage);
            }
        }
    }

    /**
     * Same pattern as StickerAdapter, for the interior pictures. A tap places the chosen picture
     * as a quarter-width sticker and closes the frames panel.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        Context context;
        int[] frameIds;

        public FrameAdapter(Context context, int[] frameIds) {
            this.context = context;
            this.frameIds = frameIds;

        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, final int position) {
            holder.cardLayout.getLayoutParams().width = screenWidth / 4;
            holder.cardLayout.getLayoutParams().height = screenWidth / 4;
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads the thumbnail asynchronously with the activity's display options, which cache
            // in memory and on disk.
            imageLoader.displayImage("drawable://" + frameIds[position], holder.image,
                    displayOptions);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full drawable is decoded for the sticker, not the cached thumbnail.
                    Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), frameIds[position]);
                    hideMenus();
                    final RelativeLayout stickerView = new StickerView(getApplicationContext(), myBitmap, screenWidth / 4, screenWidth / 4);
                    mainHoldLay.addView(stickerView);
                    stickerView.setId(layoutIdCounter++);
                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideMenus();
                        }
                    });
                    // Clears the frames flag together with hiding the panel, so the next tap on
                    // the frames button opens it again.
                    frameMenuOpen = false;
                    framesLay.setVisibility(View.GONE);
                    notifyDataSetChanged();

                }
            });
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count follows the array given at construction, here interiorIds with 29 entries.
            return frameIds.length;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            RelativeLayout cardLayout;

            public FrameViewHolder(View itemView) {
                super(itemView);
                cardLayout = itemView.findViewById(R.id.cardview1);
                image = itemView.findViewById(R.id.gridImage);
            }
        }
    }
}
