/*
 * Lets the user supply a photo for the chosen frame, either from the camera or from the gallery,
 * and routes it to the next screen. onCreate shows the frame selected earlier through
 * ConnectivityHelper.framePosition and prepares a fixed file in app-specific external storage as
 * the camera target. It also loads a banner when online. A camera result passes that file's path
 * to CropActivity. A gallery result is decoded into ConnectivityHelper.selectedBitmap and opens
 * the landscape, square or portrait editor according to ConnectivityHelper.frameType. Each branch
 * that starts a next screen also finishes this one.
 */
package com.evrorex.hillphotoframes.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evrorex.hillphotoframes.MyApplication;
import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class PhotoChooseActivity extends AppCompatActivity implements View.OnClickListener {
    int screenWidth;
    int screenHeight;
    RelativeLayout topLayout;
    /**
     * The two request codes differ so that onActivityResult can tell camera results from gallery
     * results.
     */
    int captureRequestCode = 121;
    int pickRequestCode = 212;
    /**
     * File URI of the camera target, set in onCreate; its path is what CropActivity receives.
     */
    Uri photoUri;
    /**
     * Points to the same file as photoUri and is published statically; it is assigned in onCreate.
     */
    public static File frameFile;
    ImageView frameImage;
    /**
     * Set in onCreate, and cleared in onDestroy only while it still refers to this instance.
     */
    public static Activity activity;
    FloatingActionButton captureButton, pickButton;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Same conversion as HomeActivity.buildAdSize: the pixel width divided by density gives the dp
     * width that the adaptive banner needs, for example 1080 / 2.75 to 392.
     */
    private AdSize buildAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;


        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Called only from onCreate's online branch, right after adView is created and added to its
     * container.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The camera wrote into the file behind photoUri, so that path is passed on rather than
        // anything in data, which may be empty when an output URI was supplied.
        if (requestCode == captureRequestCode && resultCode == RESULT_OK) {


            Intent i = new Intent(PhotoChooseActivity.this, CropActivity.class);

            String newpath = photoUri.getPath();

            Log.d("path", "first" + newpath);

            i.putExtra("path", newpath);
            startActivity(i);
            PhotoChooseActivity.this.finish();
        } else if (requestCode == pickRequestCode && resultCode == RESULT_OK) {


            final Uri fileUri = data.getData();
            // Makes sure the temp directory exists and deletes any earlier image with the same
            // name.
            File tempFile = getExternalFilesDir("Temp File");
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }

            final File imageFile = new File(tempFile, "my_temp_image.jpg");
            if (imageFile.exists()) {
                imageFile.delete();
            }

            // Only on API 29 is the picked image decoded from a file descriptor opened through the
            // content resolver; every other level decodes from the path that
            // ConnectivityHelper.getRealPathFromUri returns. The MediaStore query only gates this:
            // decoding runs only when the cursor has at least one image row.
            if (Build.VERSION.SDK_INT == 29) {
                String[] projection = new String[]{
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME
                };
                final String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null,
                        sortOrder);

                boolean hasImage = cursor.moveToFirst();
                cursor.close();
                if (hasImage) {
                    try {
                        ParcelFileDescriptor parcelFileDescriptor =
                                getContentResolver().openFileDescriptor(fileUri, "r");
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            // On a decode failure the descriptor is closed before the error is
                            // rethrown; on success it is closed just below. An IOException is
                            // logged and toasted, and no editor opens.
                            try {
                                ConnectivityHelper.selectedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            } catch (Throwable e) {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (Throwable closeError) {
                                }
                                throw e;
                            }
                        }
                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }
                    } catch (IOException e) {
                        Log.e("Error", "" + e.toString());
                        Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                ConnectivityHelper.selectedBitmap = BitmapFactory.decodeFile(ConnectivityHelper.getRealPathFromUri(PhotoChooseActivity.this, fileUri));
            }

            // frameType selects the editor: 0 is landscape, 1 is square and 2 is portrait. Any
            // other value starts nothing, and this activity stays open.
            if (ConnectivityHelper.frameType == 0) {
                Intent intent = new Intent(PhotoChooseActivity.this, LandscapeActivity.class);
                startActivity(intent);
                PhotoChooseActivity.this.finish();
            } else if (ConnectivityHelper.frameType == 1) {
                Intent intent = new Intent(PhotoChooseActivity.this, SquareActivity.class);
                startActivity(intent);
                PhotoChooseActivity.this.finish();
            } else if (ConnectivityHelper.frameType == 2) {
                Intent intent = new Intent(PhotoChooseActivity.this, PortraitActivity.class);
                startActivity(intent);
                PhotoChooseActivity.this.finish();
            }

        }


    }

    @Override
    public void onClick(View v) {

        // Before API 24 the raw file URI goes to the camera app. From API 24 on, file URIs may not
        // be passed to other apps, so the file is wrapped in a content URI from this app's
        // FileProvider, whose authority is the package name plus ".provider". The request starts
        // only if some app can handle it.
        if (v == captureButton) {


            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                File file = new File(photoUri.getPath());
                Uri contentUri = FileProvider.getUriForFile(PhotoChooseActivity.this, getPackageName() + ".provider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, captureRequestCode);
            }
        }


        if (v == pickButton) {
            // The gallery returns the chosen image's URI in data, which the pick branch of
            // onActivityResult reads.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, pickRequestCode);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photochooseactivity);
        PhotoChooseActivity.activity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add Photo");
        getSupportActionBar().setElevation(0);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        if (ConnectivityHelper.isNetworkAvailable(PhotoChooseActivity.this)){
            adContainer = findViewById(R.id.adView);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);
            loadAd();
        }


        topLayout = findViewById(R.id.top_lay);
        // The top area spans the full width and the upper half of the screen, for example 1080 x
        // 960 px on a 1080 x 1920 display.
        topLayout.getLayoutParams().width = screenWidth;
        topLayout.getLayoutParams().height = screenHeight / 2;
        frameImage = findViewById(R.id.frame_image);
        MyApplication.imageLoader.displayImage("drawable://" + ConnectivityHelper.frames[ConnectivityHelper.framePosition], frameImage);
        captureButton = findViewById(R.id.action_a);
        captureButton.setOnClickListener(this);

        pickButton = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.action_b);
        pickButton.setOnClickListener(this);

        File photoFile;

        // The camera target is a fixed frame.jpg in app-specific external storage, so each capture
        // overwrites the last one.
        File mediaStorageDir = getExternalFilesDir("GeeksForGeeks");

        photoFile = new File(mediaStorageDir, "frame.jpg");
        frameFile = photoFile;

        photoUri = Uri.fromFile(photoFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        }

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it in the meantime.
        if (activity == this) {
            activity = null;
        }
    }
}
