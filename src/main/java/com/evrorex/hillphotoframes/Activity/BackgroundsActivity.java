/*
 * Shows fifteen background images in a two-column staggered grid. A tap either starts a
 * rewarded-video unlock or goes on to CropLandscapeActivity, often behind an interstitial ad. The
 * lock state of each slot comes from unlockStates, fifteen 0/1 values rebuilt from four
 * SharedPreferences booleans for slots 2, 7, 10 and 14; every other slot is 0. buildItems pairs
 * those values with drawables, and the adapter uses each lock state as the view type to show or
 * hide a reward overlay. A rewarded ad that pays out clears that slot's preference and rebuilds
 * the grid, as onResume does once reloadOnResume is set.
 */
package com.evrorex.hillphotoframes.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrorex.hillphotoframes.MyApplication;
import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.model.BackgroundItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class BackgroundsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Created only in onCreate while items is still null. Every later rebuild calls
     * notifyDataSetChanged on this same instance, so it must exist before any rebuild runs.
     */
    BackgroundAdapter adapter;
    /**
     * The list the adapter reads directly in getItemCount, getItemViewType and onBindViewHolder.
     * Replacing it must be followed by a notify call, as setItems does.
     */
    List<BackgroundItem> items;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Pixel size of the default display, read once in onCreate. screenWidth alone decides every
     * cell's size in the adapter.
     */
    int screenWidth, screenHeight;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Stays null when the network was unavailable during onCreate. The tap and Back paths catch
     * the resulting NullPointerException and carry on without an ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Replaced on each locked tap. The rewarded listener dismisses whichever dialog this field
     * holds when its callbacks fire, so a second tap before the first finishes leaves the earlier
     * dialog unreferenced.
     */
    ProgressDialog progressDialog;
    /**
     * Reassigned on each locked tap and given a new listener tied to that slot's preference key
     * before loadAd is called.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    /**
     * Opened in onCreate before the first rebuild loop. The four unlock keys live here, so every
     * rebuild depends on this being set.
     */
    SharedPreferences prefs;
    /**
     * Fifteen 0/1 values in grid order, where 1 means locked. buildItems reads indexes 0 to 14
     * with get, so after each clear the list must be refilled completely or
     * IndexOutOfBoundsException is thrown.
     */
    ArrayList<Integer> unlockStates = new ArrayList<>();
    /**
     * adShown becomes true once an interstitial closes and then makes Back finish at once.
     * showAdOnBack is set just before a Back-triggered interstitial. rewardUnlocked is raised in
     * onRewarded, then read and lowered in onRewardedVideoAdClosed.
     */
    boolean adShown=false,showAdOnBack=false,rewardUnlocked=false;
    /**
     * Set by each path that heads to the crop screen. While it is true, onResume rebuilds the grid
     * from preferences; no shown code sets it back to false.
     */
    Boolean reloadOnResume=false;


    /**
     * As an inner class the adapter reads the activity's items field rather than holding its own
     * list, so assigning a new list to items changes what it shows after the next notify.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.PhotoViewHolder> {

        private Context context;
        /**
         * Stored from the constructor; binding never reads it, because cell height is derived from
         * itemWidth.
         */
        private int itemHeight;
        /**
         * Base width for every cell: a bound cell is itemWidth / 2 wide and itemWidth / 3 tall.
         */
        private int itemWidth;

        /**
         * onCreate passes screenWidth and screenHeight here, so cell size follows the device's
         * pixel width.
         */
        public BackgroundAdapter(Context context, int itemWidth, int itemHeight) {
            this.context = context;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }


        /**
         * Holds the image, its container and the reward overlay, and handles taps for its own
         * cell. Locked cells at positions 2, 7, 10 and 14 start a rewarded ad. Unlocked cells go
         * to the crop screen, with an interstitial shown first when one is loaded.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            public ImageView photoView;
            public RelativeLayout innerLayout;
            public RelativeLayout rewardAdLayout;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                // The holder itself is the listener for the whole cell. The position is looked up
                // when the tap happens, not stored at bind time.
                itemView.setOnClickListener(this);
                innerLayout = itemView.findViewById(R.id.inner_lay);
                photoView = itemView.findViewById(R.id.country_photo);
                rewardAdLayout = itemView.findViewById(R.id.reward_ad_lay);

            }

            @Override
            public void onClick(View v) {
                // The rebuild loops produce lock state 1 only at indexes 2, 7, 10 and 14, so the
                // four position checks below cover every locked cell.
                if (items.get(getPosition()).getLockState() == 1) {
                    // Slot 2 flow, keyed on the twoValue preference; the three blocks after it
                    // repeat the flow with their own keys.
                    if (getPosition()==2){
                        // Without network no ad is requested and only a toast appears, so the slot
                        // stays locked and nothing is written.
                        if (ConnectivityHelper.isNetworkAvailable(BackgroundsActivity.this)){
                            // A new dialog is shown for every attempt; the callbacks below dismiss
                            // it through the progressDialog field.
                            progressDialog =new ProgressDialog(BackgroundsActivity.this);
                            // The dialog cannot be cancelled, so every path out of the ad flow has
                            // to dismiss it: onRewardedVideoAdClosed, onRewardedVideoAdFailedToLoad,
                            // or the reward path.
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();
                            // The listener is attached before loadAd at the end of this block, so
                            // the loaded and failed callbacks for this request reach it.
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(BackgroundsActivity.this);

                            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    // Only records the reward here. Persisting the unlock and
                                    // opening the crop screen both wait for
                                    // onRewardedVideoAdClosed.
                                    rewardUnlocked=true;
                                    Toast.makeText(getBaseContext(),"Frame Unlocked Successfully",Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    // rewardUnlocked is set only in onRewarded, so a closed callback that
                                    // arrives without onRewarded having fired first just dismisses the
                                    // dialog and leaves position 2 locked.
                                    if (rewardUnlocked){
                                        progressDialog.dismiss();
                                        // Writing false to twoValue marks slot 2 unlocked across
                                        // launches. commit() writes synchronously, and the loop
                                        // below reads the new value.
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("twoValue", false);
                                        editor.commit();
                                        // Rebuilds all fifteen states from preferences. Index 2
                                        // now yields 0, and 7, 10 and 14 keep their stored values,
                                        // defaulting to 1 when never written. With only twoValue
                                        // stored as false, the result is 0 everywhere except
                                        // indexes 7, 10 and 14.
                                        unlockStates.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean vlaue=prefs.getBoolean("twoValue",true);
                                                Log.e("vlaue","twoValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }else if (i==7){
                                                Boolean vlaue=prefs.getBoolean("sevenValue",true);
                                                Log.e("vlaue","sevenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }
                                            } else if (i==10){
                                                Boolean vlaue=prefs.getBoolean("tenValue",true);
                                                Log.e("vlaue","tenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }
                                            else if (i==14){
                                                Boolean vlaue=prefs.getBoolean("fourteenValue",true);
                                                Log.e("vlaue","fourteenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }
                                            else {
                                                unlockStates.add(0);
                                            }
                                        }

                                        // buildItems pairs the fresh states with drawables and
                                        // setItems swaps the list in. Slot 2 then binds as view
                                        // type 0 with its overlay hidden.
                                        items = buildItems();
                                        setItems(items);
                                        adapter.notifyDataSetChanged();
                                        // Lowering the flag means a later close without a new
                                        // reward only dismisses the dialog. reloadOnResume makes
                                        // the grid rebuild again when the crop screen returns.
                                        rewardUnlocked=false;
                                        reloadOnResume=true;
                                        // The tapped position is stored in the shared static field
                                        // before the crop screen starts.
                                        ConnectivityHelper.selectedPosition=getPosition();
                                        Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                                        startActivity(intent);

                                    }else {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    // onRewardedVideoAdFailedToLoad fires with an int argument and dismisses the dialog.
                                    // Without this the non-cancelable dialog would stay on screen.
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {
                                    // The ad is shown from this callback only when isLoaded() returns
                                    // true. Otherwise the dialog stays up until another callback
                                    // dismisses it.
                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }
                                }

                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });

                            // The request goes out only after the dialog and listener are in
                            // place. onRewardedVideoAdLoaded then shows the ad.
                            rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id),
                                    new AdRequest.Builder().build());
                        }else {
                            Toast.makeText(BackgroundsActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Separate if statements rather than else-if, but a single tap has one
                    // position, so at most one of the four blocks runs.
                    if (getPosition()==7){
                        if (ConnectivityHelper.isNetworkAvailable(BackgroundsActivity.this)){
                            progressDialog =new ProgressDialog(BackgroundsActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(BackgroundsActivity.this);

                            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    rewardUnlocked=true;
                                    Toast.makeText(getBaseContext(),"Frame Unlocked Successfully",Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    if (rewardUnlocked){
                                        // Dismissed first so the dialog is gone before the grid
                                        // rebuild and the crop screen start.
                                        progressDialog.dismiss();
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // Differs from the slot 2 handler only in the key written:
                                        // sevenValue set to false makes index 7 come out 0 in the
                                        // loop below.
                                        editor.putBoolean("sevenValue", false);
                                        editor.commit();
                                        unlockStates.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean vlaue=prefs.getBoolean("twoValue",true);
                                                Log.e("vlaue","twoValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }else if (i==7){
                                                Boolean vlaue=prefs.getBoolean("sevenValue",true);
                                                Log.e("vlaue","sevenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }
                                            } else if (i==10){
                                                Boolean vlaue=prefs.getBoolean("tenValue",true);
                                                Log.e("vlaue","tenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }
                                            }

                                            else if (i==14){
                                                Boolean vlaue=prefs.getBoolean("fourteenValue",true);
                                                Log.e("vlaue","fourteenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }
                                            else {
                                                unlockStates.add(0);
                                            }

                                        }

                                        items = buildItems();
                                        setItems(items);
                                        adapter.notifyDataSetChanged();
                                        rewardUnlocked=false;
                                        reloadOnResume=true;
                                        // As in the other handlers, the position comes from this
                                        // holder at close time, after the list was replaced and
                                        // the adapter notified.
                                        ConnectivityHelper.selectedPosition=getPosition();
                                        Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                                        startActivity(intent);

                                    }else {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    // Dismissed on failure so the non-cancelable dialog does not
                                    // block the screen; slot 7 stays locked.
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {
                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }
                                }

                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });

                            rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id),
                                    new AdRequest.Builder().build());
                        }else {
                            Toast.makeText(BackgroundsActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }

                    }


                    // Slot 10 flow, keyed on tenValue, with the same network check, dialog and
                    // rewarded listener as slot 2.
                    if (getPosition()==10){
                        if (ConnectivityHelper.isNetworkAvailable(BackgroundsActivity.this)){
                            progressDialog =new ProgressDialog(BackgroundsActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(BackgroundsActivity.this);

                            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    rewardUnlocked=true;
                                    Toast.makeText(getBaseContext(),"Frame Unlocked Successfully",Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    if (rewardUnlocked){
                                        progressDialog.dismiss();
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // tenValue false makes index 10 come out 0 in the loop
                                        // below, while the other three keys are read unchanged.
                                        editor.putBoolean("tenValue", false);
                                        editor.commit();
                                        unlockStates.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean vlaue=prefs.getBoolean("twoValue",true);
                                                Log.e("vlaue","twoValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }else if (i==7){
                                                Boolean vlaue=prefs.getBoolean("sevenValue",true);
                                                Log.e("vlaue","sevenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }
                                            } else if (i==10){
                                                Boolean vlaue=prefs.getBoolean("tenValue",true);
                                                Log.e("vlaue","tenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }
                                            }

                                            else if (i==14){
                                                Boolean vlaue=prefs.getBoolean("fourteenValue",true);
                                                Log.e("vlaue","fourteenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }
                                            else {
                                                unlockStates.add(0);
                                            }
                                        }

                                        // Rebuilding through buildItems rather than editing one
                                        // item keeps every slot in step with the stored
                                        // preferences.
                                        items = buildItems();
                                        setItems(items);
                                        adapter.notifyDataSetChanged();
                                        rewardUnlocked=false;
                                        reloadOnResume=true;
                                        // Stored before startActivity, as in the other handlers.
                                        ConnectivityHelper.selectedPosition=getPosition();
                                        Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                                        startActivity(intent);

                                    }else {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    // Load failure for slot 10 only closes the dialog; nothing is
                                    // persisted.
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {
                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }
                                }

                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });

                            rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id),
                                    new AdRequest.Builder().build());
                        }else {
                            Toast.makeText(BackgroundsActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }

                    }


                    // Slot 14 flow, keyed on fourteenValue; 14 is the last index the fifteen-entry
                    // loops produce.
                    if (getPosition()==14){
                        if (ConnectivityHelper.isNetworkAvailable(BackgroundsActivity.this)){
                            progressDialog =new ProgressDialog(BackgroundsActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Video Ad Loading ....");
                            progressDialog.show();
                            // The listener set below is bound to fourteenValue, so a payout from
                            // this request unlocks only slot 14.
                            rewardedAd = MobileAds.getRewardedVideoAdInstance(BackgroundsActivity.this);

                            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                @Override
                                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                                    rewardUnlocked=true;
                                    Toast.makeText(getBaseContext(),"Frame Unlocked Successfully",Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    if (rewardUnlocked){
                                        progressDialog.dismiss();
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // fourteenValue false turns index 14 to 0 in the rebuild
                                        // below.
                                        editor.putBoolean("fourteenValue", false);
                                        editor.commit();
                                        unlockStates.clear();
                                        for (int i = 0; i < 15; i++) {
                                            if (i == 2) {
                                                Boolean vlaue=prefs.getBoolean("twoValue",true);
                                                Log.e("vlaue","twoValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }else if (i==7){
                                                Boolean vlaue=prefs.getBoolean("sevenValue",true);
                                                Log.e("vlaue","sevenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }
                                            } else if (i==10){
                                                Boolean vlaue=prefs.getBoolean("tenValue",true);
                                                Log.e("vlaue","tenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }
                                            }

                                            else if (i==14){
                                                Boolean vlaue=prefs.getBoolean("fourteenValue",true);
                                                Log.e("vlaue","fourteenValue : "+vlaue);
                                                if (vlaue){
                                                    unlockStates.add(1);
                                                }else {
                                                    unlockStates.add(0);
                                                }

                                            }
                                            else {
                                                unlockStates.add(0);
                                            }

                                        }

                                        items = buildItems();
                                        setItems(items);
                                        adapter.notifyDataSetChanged();
                                        rewardUnlocked=false;
                                        reloadOnResume=true;
                                        // The crop screen opens only after the preference write
                                        // and the grid rebuild above have run.
                                        ConnectivityHelper.selectedPosition=getPosition();
                                        Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                                        startActivity(intent);

                                    }else {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int i) {
                                    // Dismissed on failure so the user can tap again.
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onRewardedVideoAdLoaded() {
                                    if (rewardedAd.isLoaded()) {
                                        rewardedAd.show();
                                    }
                                }

                                @Override
                                public void onRewardedVideoCompleted() {

                                }
                            });

                            rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id),
                                    new AdRequest.Builder().build());
                        }else {
                            // Offline taps on slot 14 change nothing and show only a toast.
                            Toast.makeText(BackgroundsActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }

                    }


                } else {
                    // Unlocked tap. reloadOnResume is set first, so every branch below leads to a
                    // rebuild when the user returns.
                    reloadOnResume=true;
                    // The position is stored before the interstitial path, because onAdClosed()
                    // later opens the crop screen without knowing which item was tapped.
                    ConnectivityHelper.selectedPosition=getPosition();

                    // Offline, or with no loaded interstitial, the crop screen opens straight
                    // away.
                    if (ConnectivityHelper.isNetworkAvailable(BackgroundsActivity.this)) {
                        try {
                            if (interstitialAd.isLoaded()) {
                                // After show() is called, the crop screen is opened from the
                                // interstitial listener's onAdClosed() callback, not here.
                                interstitialAd.show();
                            } else {

                                Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                                startActivity(intent);
                            }
                        } catch (NullPointerException ex) {

                            // interstitialAd is null when onCreate ran offline. isLoaded() then
                            // throws, and this path opens the crop screen without an ad.
                            Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        // No network at tap time: go directly to the crop screen.
                        Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                        startActivity(intent);

                    }

                }

            }
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {


            switch (holder.getItemViewType()) {
                case 0:
                    // Half the screen width matches the two spans set in onCreate, so two cells
                    // fill a row.
                    holder.innerLayout.getLayoutParams().width = itemWidth / 2;
                    holder.innerLayout.getLayoutParams().height = itemWidth / 3;
                    holder.rewardAdLayout.getLayoutParams().width = itemWidth / 2;
                    holder.rewardAdLayout.getLayoutParams().height = itemWidth / 3;
                    // An unlocked cell hides the overlay entirely so only the image shows.
                    holder.rewardAdLayout.setVisibility(View.GONE);
                    MyApplication.imageLoader.displayImage("drawable://" + items.get(position).getDrawableId(), holder.photoView);
                    break;
                case 1:
                    holder.innerLayout.getLayoutParams().width = itemWidth / 2;
                    holder.innerLayout.getLayoutParams().height = itemWidth / 3;
                    holder.rewardAdLayout.getLayoutParams().width = itemWidth / 2;
                    holder.rewardAdLayout.getLayoutParams().height = itemWidth / 3;
                    // A locked cell shows the overlay over the same image.
                    holder.rewardAdLayout.setVisibility(View.VISIBLE);

                    MyApplication.imageLoader.displayImage("drawable://" + items.get(position).getDrawableId(), holder.photoView);
                    break;


            }


        }

        /**
         * Both view types, and any other value, inflate the same cell layout; the types differ
         * only in overlay visibility set at bind time. With a null parent, layout params declared
         * on the root element are not applied.
         */
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view

            switch (viewType) {
                case 0:
                    return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null));
                case 1:
                    return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null));


            }
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null));


        }

        /**
         * Fifteen once items is built, since buildItems adds exactly fifteen entries.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The lock state doubles as the view type, so it must stay 0 or 1 to match the cases in
         * onCreateViewHolder and onBindViewHolder. The rebuild loops produce only those two
         * values.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getLockState();
        }

    }

    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner. For example, 1080 pixels at density 2.625 gives 411.43, which the int cast truncates
     * to 411 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidth = (int) (outMetrics.widthPixels / density);

        // The adaptive size is given the activity and the width in dp that was just computed.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Must run after adView exists and has its unit id, as onCreate arranges. The size is set
     * before loadAd because the ad view needs both before a request.
     */
    private void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Get adaptive ad size and return for setting on the ad view.
        AdSize adSize = createAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    /**
     * Replaces the list the adapter reads and notifies it; every caller passes a fresh result of
     * buildItems.
     */
    public void setItems(List<BackgroundItem> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Once any interstitial has closed (adShown), Back simply finishes. Otherwise, when online
     * with a loaded interstitial, the ad is shown and onAdClosed finishes the activity. In every
     * other case, including a null interstitialAd caught as NullPointerException, the activity
     * finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (adShown){
            finish();
        }else {
            if (ConnectivityHelper.isNetworkAvailable(BackgroundsActivity.this)) {
                try {
                    if (interstitialAd.isLoaded()) {
                        // The flag tells onAdClosed() to finish the activity instead of opening the
                        // crop screen when this ad closes.
                        showAdOnBack=true;
                        interstitialAd.show();
                    } else {
                        finish();
                    }
                } catch (NullPointerException ex) {
                    finish();
                }
            }else {
                finish();
            }
        }


    }

    /**
     * Order matters here. The display size is read before the adapter is built from it, ads are
     * set up only when online, prefs is opened before unlockStates is filled, and unlockStates is
     * filled before buildItems reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds);
        // The up button enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("Backgrounds");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Without network at launch, adView and adContainer stay null and no banner is requested.
        if (ConnectivityHelper.isNetworkAvailable(this)) {
            adContainer = findViewById(R.id.adView);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));

            // The view is added to the container before the request so it has a place in the
            // layout when the ad arrives.
            adContainer.addView(adView);
            loadBannerAd();
        }





        // The interstitial is created and loaded once here. The listener below serves both the tap
        // path and the Back path.
        if (ConnectivityHelper.isNetworkAvailable(BackgroundsActivity.this)) {
            interstitialAd = new InterstitialAd(BackgroundsActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Middle_Interstitial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // onAdClosed() is shared by the Back and tap paths. showAdOnBack decides
                    // whether closing the ad finishes the activity or continues to the crop screen.
                    if (showAdOnBack){
                        // adShown is set on both branches, so after the first closed interstitial
                        // Back no longer tries an ad.
                        adShown=true;
                        finish();
                    }else {
                        adShown=true;
                        // Tap path: the tap handler already stored the position, so only the crop
                        // screen is started here.
                        reloadOnResume=true;
                        Intent intent = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                        startActivity(intent);
                    }



                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
        }
        // The same preference file the rewarded handlers write to, so unlocks persist across
        // launches.
        prefs = getSharedPreferences("com.evrorex.hillphotoframes", MODE_PRIVATE);

        // The list starts empty on a new instance; clearing keeps it at exactly fifteen entries if
        // this code runs on a reused list.
        unlockStates.clear();

        // Slots 2, 7, 10 and 14 read their key with default true, so on a first launch they are
        // locked (1); the other eleven slots are always 0. For example, with sevenValue stored as
        // false, index 7 becomes 0 while 2, 10 and 14 stay 1.
        for (int i = 0; i < 15; i++) {
            if (i == 2) {
                Boolean vlaue=prefs.getBoolean("twoValue",true);
                Log.e("vlaue","twoValue : "+vlaue);
                if (vlaue){
                    unlockStates.add(1);
                }else {
                    unlockStates.add(0);
                }

            }else if (i==7){
                Boolean vlaue=prefs.getBoolean("sevenValue",true);
                Log.e("vlaue","sevenValue : "+vlaue);
                if (vlaue){
                    unlockStates.add(1);
                }else {
                    unlockStates.add(0);
                }
            } else if (i==10){
                Boolean vlaue=prefs.getBoolean("tenValue",true);
                Log.e("vlaue","tenValue : "+vlaue);
                if (vlaue){
                    unlockStates.add(1);
                }else {
                    unlockStates.add(0);
                }

            }

            else if (i==14){
                Boolean vlaue=prefs.getBoolean("fourteenValue",true);
                Log.e("vlaue","fourteenValue : "+vlaue);
                if (vlaue){
                    unlockStates.add(1);
                }else {
                    unlockStates.add(0);
                }

            }


            else {
                unlockStates.add(0);
            }
        }


        // get the reference of RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        // two-column vertical staggered grid
        recyclerView.setHasFixedSize(true);
        // Two spans, vertical. With cells half the screen wide, this gives two columns that fill
        // the width.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // items is null on a new instance, so the list and adapter are built once here. The
        // rebuild paths later replace items but keep this adapter.
        if (items == null) {
            items = buildItems();
            adapter = new BackgroundAdapter(this, screenWidth, screenHeight);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Pairs drawables bg1 to bg15 with unlockStates entries 0 to 14 in order, so grid position
     * equals list index. Each call returns a new list, and unlockStates must already hold at least
     * fifteen values.
     */
    private List<BackgroundItem> buildItems() {
        List<BackgroundItem> items = new ArrayList<BackgroundItem>();
        items.add(new BackgroundItem(R.drawable.bg1,unlockStates.get(0)));
        items.add(new BackgroundItem(R.drawable.bg2,unlockStates.get(1)));
        items.add(new BackgroundItem(R.drawable.bg3,unlockStates.get(2)));
        items.add(new BackgroundItem(R.drawable.bg4,unlockStates.get(3)));
        items.add(new BackgroundItem(R.drawable.bg5,unlockStates.get(4)));
        items.add(new BackgroundItem(R.drawable.bg6,unlockStates.get(5)));
        items.add(new BackgroundItem(R.drawable.bg7,unlockStates.get(6)));
        items.add(new BackgroundItem(R.drawable.bg8,unlockStates.get(7)));
        items.add(new BackgroundItem(R.drawable.bg9,unlockStates.get(8)));
        items.add(new BackgroundItem(R.drawable.bg10,unlockStates.get(9)));
        items.add(new BackgroundItem(R.drawable.bg11,unlockStates.get(10)));
        items.add(new BackgroundItem(R.drawable.bg12,unlockStates.get(11)));
        items.add(new BackgroundItem(R.drawable.bg13,unlockStates.get(12)));
        items.add(new BackgroundItem(R.drawable.bg14,unlockStates.get(13)));
        items.add(new BackgroundItem(R.drawable.bg15,unlockStates.get(14)));
        return items;
    }

    /**
     * Adds no items of its own; returning true lets the options menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * The action-bar up button goes through onBackPressed, so it gets the same interstitial
     * handling as the system Back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs after returning from the crop screen or a rewarded ad. When reloadOnResume is set, it
     * repeats the onCreate rebuild from preferences so any unlock written meanwhile shows up. On
     * the first resume after onCreate the flag is still false, so nothing is rebuilt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("isResume",""+reloadOnResume);
        if (reloadOnResume) {
            // Cleared before refilling so the list holds exactly fifteen entries and index i
            // matches grid position i.
            unlockStates.clear();
            for (int i = 0; i < 15; i++) {
                if (i == 2) {
                    Boolean vlaue=prefs.getBoolean("twoValue",true);
                    Log.e("vlaue","twoValue : "+vlaue);
                    if (vlaue){
                        unlockStates.add(1);
                    }else {
                        unlockStates.add(0);
                    }

                }else if (i==7){
                    Boolean vlaue=prefs.getBoolean("sevenValue",true);
                    Log.e("vlaue","sevenValue : "+vlaue);
                    if (vlaue){
                        unlockStates.add(1);
                    }else {
                        unlockStates.add(0);
                    }
                } else if (i==10){
                    Boolean vlaue=prefs.getBoolean("tenValue",true);
                    Log.e("vlaue","sevenValue : "+vlaue);
                    if (vlaue){
                        unlockStates.add(1);
                    }else {
                        unlockStates.add(0);
                    }
                }

                else if (i==14){
                    Boolean vlaue=prefs.getBoolean("fourteenValue",true);
                    Log.e("vlaue","fourteenValue : "+vlaue);
                    if (vlaue){
                        unlockStates.add(1);
                    }else {
                        unlockStates.add(0);
                    }

                }


                else {
                    unlockStates.add(0);
                }
            }

            // Replaces items and refreshes the adapter created in onCreate, turning any newly
            // unlocked slot into view type 0.
            items = buildItems();
            setItems(items);
            adapter.notifyDataSetChanged();

        }
    }

}
