/*
 * Base of the three frame editors: each subclass passes its frame type, which picks the canvas's
 * height-to-width ratio from SHAPES. onCreate sizes the canvas layout to the screen width, loads
 * the shared ConnectivityHelper.selectedBitmap into the PhotoSortrView and shows the chosen frame
 * from ConnectivityHelper.frames over it. save() draws the whole layout into a bitmap, stores it
 * as a JPEG, records where it went in ConnectivityHelper.savedUri and savedPath, and opens
 * ShareActivity.
 */
package com.evrorex.hillphotoframes.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.Utility.PhotoSortrView;

import java.io.IOException;

/**
 * The frame editor that LandscapeActivity, SquareActivity and PortraitActivity are: the chosen frame
 * over the user's photo on a canvas of the frame type's shape. The user drags and zooms the photo
 * under the frame; Save writes the canvas where CropLandscapeActivity's Done does and opens
 * ShareActivity.
 */
public abstract class FrameEditorActivity extends AppCompatActivity {

    /** The canvas's height over its width for frame type 0 (3:2), 1 (1:1) and 2 (4:5). */
    public static final float[] SHAPES = {2f / 3, 1f, 5f / 4};
    /** The editor of each frame type. */
    public static final Class<?>[] EDITORS = {LandscapeActivity.class, SquareActivity.class, PortraitActivity.class};

    /**
     * Index into SHAPES, fixed by the subclass constructor.
     */
    private final int frameType;
    private RelativeLayout canvasLayout;
    private PhotoSortrView photoSortrView;

    protected FrameEditorActivity(int frameType) {
        this.frameType = frameType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        getSupportActionBar().setTitle("Edit Photo");

        int width = getResources().getDisplayMetrics().widthPixels;
        canvasLayout = findViewById(R.id.canvas_lay);
        canvasLayout.getLayoutParams().width = width;
        // On a 1080-pixel-wide screen, type 2 gives round(1080 × 1.25) = 1350 and type 0 gives
        // 720; the params are set before the first layout pass, which uses them.
        canvasLayout.getLayoutParams().height = Math.round(width * SHAPES[frameType]);
        photoSortrView = findViewById(R.id.photoSortrView);
        if (ConnectivityHelper.selectedBitmap != null) {
            // The view has no size yet, so this first placement is redone when PhotoSortrView's
            // onSizeChanged runs.
            photoSortrView.addPhoto(ConnectivityHelper.selectedBitmap);
        }
        ((ImageView) findViewById(R.id.frame_image)).setImageResource(ConnectivityHelper.frames[ConnectivityHelper.framePosition]);

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Bitmap picture = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the layout captures the photo and the frame together as on screen, at the
        // layout's pixel size.
        canvasLayout.draw(new Canvas(picture));
        try {
            Uri uri = ConnectivityHelper.saveImage(this,
                    picture, getString(R.string.app_name) + "/" + getString(R.string.save_files_location),
                    Bitmap.CompressFormat.JPEG);
            // ShareActivity reads savedUri on Android 10 and later and savedPath before, so below
            // Android 10, where saveImage returns a file Uri, savedUri is set to null.
            ConnectivityHelper.savedUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri : null;
            ConnectivityHelper.savedPath = ConnectivityHelper.getRealPathFromUri(this, uri);
        } catch (IOException e) {
            Log.d("error", "Error accessing file: " + e.getMessage());
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            // The user stays in the editor and can try again; when saveImage throws, savedUri and
            // savedPath keep their earlier values.
            return;
        }
        startActivity(new Intent(this, ShareActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the photo list so the view stops drawing and holding the bitmaps.
        photoSortrView.release();
    }
}
