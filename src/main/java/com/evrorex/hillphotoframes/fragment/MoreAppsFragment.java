/*
 * Builds one row per entry of the static ConnectivityHelper.moreApps list, read once when the view
 * is created, so later changes show only on recreation. Each row's icon goes through
 * MyApplication.imageLoader from the trimmed icon URL, and a tap sends an ACTION_VIEW intent for
 * the trimmed link.
 */
package com.evrorex.hillphotoframes.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrorex.hillphotoframes.MyApplication;
import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.model.MoreApp;

/**
 * The home screen's More Apps tab: the promoted apps, each opening its link.
 */
public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_apps, container, false);
        ViewGroup list = view.findViewById(R.id.apps_list);
        // With no list loaded the container stays empty.
        if (ConnectivityHelper.moreApps != null) {
            for (final MoreApp app : ConnectivityHelper.moreApps) {
                // Inflated against the list for its layout params but not attached, then added
                // explicitly below.
                View item = inflater.inflate(R.layout.more_app_item, list, false);
                MyApplication.imageLoader.displayImage(app.getIconUrl().trim(), (ImageView) item.findViewById(R.id.app_icon));
                ((TextView) item.findViewById(R.id.app_title)).setText(app.getTitle());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final loop variable lets each listener keep its own entry. Trimming
                        // strips surrounding spaces before parsing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink().trim())));
                    }
                });
                list.addView(item);
            }
        }
        return view;
    }
}
