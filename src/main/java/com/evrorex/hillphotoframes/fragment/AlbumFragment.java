/*
 * Lists saved pictures as Uris in a three-column grid and refreshes that list each time the
 * fragment resumes. loadPictures picks its source by API level. From Android Q it queries
 * MediaStore for images whose bucket name equals the save_files_location string, sorted by display
 * name descending. Below Q it lists the files in Downloads/app_name/that folder, sorted by name in
 * reverse. The adapter reads the same list the loader refills. A tap copies the chosen picture
 * into ConnectivityHelper's static savedUri and savedPath before starting ShareActivity, which is
 * the order that screen relies on.
 */
package com.evrorex.hillphotoframes.fragment;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrorex.hillphotoframes.Activity.ShareActivity;
import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The home screen's Album tab: the pictures the editors have saved, newest first. A tap opens
 * ShareActivity for that picture.
 */
public class AlbumFragment extends Fragment {

    /**
     * One list object, cleared and refilled by loadPictures and read directly by the adapter, so
     * the adapter never holds a copy.
     */
    private final List<Uri> pictures = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        recyclerView = view.findViewById(R.id.album_recycler_view);
        // Three columns, matching the width divided by 3 in onBindViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new AlbumAdapter());
        emptyText = view.findViewById(R.id.empty_text);
        return view;
    }

    /**
     * The album is read again on every return, so a picture saved meanwhile shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPictures();
        // onCreateView has already run by onResume, so recyclerView and emptyText are set here.
        // The adapter is told only after the reload finishes.
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadPictures() {
        // Cleared first, so each return rebuilds the list instead of appending duplicates.
        pictures.clear();
        String folder = getString(R.string.save_files_location);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The bucket is the picture's immediate folder name, so any folder with that name on
            // the external volume matches. Names sort descending, for example b.jpg before a.jpg.
            try (Cursor cursor = requireContext().getContentResolver().query(
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =? ", new String[]{folder},
                    MediaStore.Images.Media.DISPLAY_NAME + " DESC")) {
                // A null cursor adds nothing and leaves the list empty; try-with-resources skips
                // closing a null resource.
                while (cursor != null && cursor.moveToNext()) {
                    // Only _ID was requested, so column 0 holds it, and the content Uri is built
                    // from it.
                    pictures.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                }
            }
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    getString(R.string.app_name) + File.separator + folder);
            // list() returns null when the folder is missing or unreadable, which leaves the album
            // empty.
            String[] names = dir.list();
            if (names != null) {
                // Reverse string order, for example "b.png" before "a.png".
                Arrays.sort(names, Collections.reverseOrder());
                for (String name : names) pictures.add(Uri.fromFile(new File(dir, name)));
            }
        }
    }

    class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.PictureViewHolder> {

        @Override
        public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false));
        }

        @Override
        public void onBindViewHolder(PictureViewHolder holder, int position) {
            // Every cell is square at a third of the screen width, for example 360 pixels on a
            // 1080-pixel screen. The item's params are changed in place on each bind.
            int side = getResources().getDisplayMetrics().widthPixels / 3;
            holder.itemView.getLayoutParams().width = side;
            holder.itemView.getLayoutParams().height = side;
            // Glide loads asynchronously and is tied to this fragment's lifecycle.
            Glide.with(AlbumFragment.this).load(pictures.get(position)).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }

        class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView image;

            PictureViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gridImage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The holder's position at tap time indexes the same list the adapter shows.
                Uri picture = pictures.get(getAdapterPosition());
                // The Uri is kept only from Android Q; below that savedUri is cleared, and only
                // the path from getRealPathFromUri is passed on.
                ConnectivityHelper.savedUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? picture : null;
                ConnectivityHelper.savedPath = ConnectivityHelper.getRealPathFromUri(requireContext(), picture);
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        }
    }
}
