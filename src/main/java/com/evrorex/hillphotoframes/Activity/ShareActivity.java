/*
 * Shows the picture the frame editor just saved and offers it to other apps through a share
 * chooser.
 */
package com.evrorex.hillphotoframes.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;

import java.io.File;

/**
 * Shows the picture just saved (ConnectivityHelper.savedUri on Android 10 and later, savedPath
 * before) and shares it through a chooser.
 */
public class ShareActivity extends AppCompatActivity {

    private Uri picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().setTitle("Share");
        // Before Android 10 the saved file is turned into a content Uri from the app's
        // FileProvider, whose authority is the package name plus ".provider", and that Uri is what
        // gets shared.
        picture = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? ConnectivityHelper.savedUri
                : FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(ConnectivityHelper.savedPath));
        ((ImageView) findViewById(R.id.saved_image)).setImageURI(picture);
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, picture);
                // Gives the receiving app read access to the shared content Uri.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share via"));
            }
        });
    }
}
