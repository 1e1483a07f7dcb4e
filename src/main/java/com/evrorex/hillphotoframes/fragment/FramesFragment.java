/*
 * Inflates the tab and wires its two buttons, each starting one gallery activity with an explicit
 * intent and no extras. The fragment holds no state.
 */
package com.evrorex.hillphotoframes.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evrorex.hillphotoframes.Activity.BackgroundsActivity;
import com.evrorex.hillphotoframes.Activity.FramesActivity;
import com.evrorex.hillphotoframes.R;

/**
 * The home screen's Frames tab: the way into the frames gallery and the backgrounds gallery.
 */
public class FramesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frames, container, false);
        // Both listeners are set on every onCreateView, so a recreated view is wired again.
        view.findViewById(R.id.frames_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FramesActivity.class));
            }
        });
        view.findViewById(R.id.backgrounds_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BackgroundsActivity.class));
            }
        });
        return view;
    }
}
