/*
 * Shows thirty photo frames in a two-column staggered grid, keeps nine of them locked until the
 * user watches a rewarded video, and hands the chosen frame to PhotoChooseActivity. Lock state is
 * stored as nine SharedPreferences booleans that default to true. onCreate, onResume and each
 * reward close handler turn those booleans into the 30-entry frameValues list. buildFrameList
 * pairs that list with drawables and view types, and the inner FrameAdapter sizes, overlays and
 * draws each cell from the result. Taps on free cells, back and up may go through one interstitial
 * first, and a banner sized to the screen width in dp is added when the network is up at creation.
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
import com.evrorex.hillphotoframes.model.FrameItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the frame grid. Its fields are shared by the lifecycle methods, the back handler and the
 * adapter's click listeners. FrameAdapter and its holder are inner classes, so they read and
 * replace frames, frameValues, prefs and the ad objects directly instead of receiving them as
 * arguments.
 */
public class FramesActivity extends AppCompatActivity  {

    /**
     * Opened in onCreate under the app package name in private mode. It holds the nine
     * frame_*Value flags: a missing key or true means locked, and false, written only by a reward
     * close handler, means unlocked.
     */
    SharedPreferences prefs;
    /**
     * The grid of frame cells, wired to layoutManager and adapter at the end of onCreate.
     */
    RecyclerView recyclerView;
    /**
     * Two vertical spans, so each cell fills one of two columns and cells of different heights
     * stack down each column without lining up in rows.
     */
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Created once in onCreate. setFrames, onResume and every reward close handler call
     * notifyDataSetChanged on it, so all of them rely on onCreate having run first.
     */
    FrameAdapter adapter;
    /**
     * The 30 FrameItems the adapter reads by position. It is always replaced as a whole by
     * buildFrameList and never edited item by item, so each replacement must be followed by a
     * notify for the grid to change.
     */
    List<FrameItem> frames;
    /**
     * Display size in pixels, measured once in onCreate. The adapter receives both values, and its
     * cell sizes are computed from the width.
     */
    int screenWidth, screenHeight;
    /**
     * Fetched again on every locked-cell tap, and a new listener is attached each time. The
     * callbacks that run therefore belong to the most recent tap and to that tap's preference key.
     */
    private RewardedVideoAd  rewardedAd;

    /**
     * The layout slot R.id.adView that the banner is added to at runtime. It is looked up only
     * when the network is available in onCreate.
     */
    FrameLayout bannerContainer;
    /**
     * Built in code rather than from layout so its unit id and adaptive size can be set before
     * loadAd. It stays null when onCreate runs offline.
     */
    AdView bannerAd;
    /**
     * Set only by onRewarded and read by onRewardedVideoAdClosed. The close handler unlocks a
     * frame only when this is true, then resets it to false. A video closed before the reward
     * therefore leaves the frame locked.
     */
    boolean rewardUnlocked = false;
    /**
     * Loaded once in onCreate when online. It is shown both on leaving and on picking a free
     * frame, and exitRequested tells its close handler which of the two applies. It stays null if
     * onCreate ran offline, and the NullPointerException handlers below fall back to acting
     * without it.
     */
    InterstitialAd interstitialAd;
    /**
     * Turns true inside onAdClosed. From then on back presses finish the screen at once instead of
     * trying the interstitial.
     */
    boolean navigating = false;
    /**
     * Modal spinner for the rewarded-video load. It is created per locked tap and dismissed from
     * the failure callback or the close handler.
     */
    ProgressDialog progressDialog;
    // Per frame position: 1 = still locked behind a rewarded video, 0 = free
    ArrayList<Integer> frameValues = new ArrayList<>();


    /**
     * Chooses between leaving now and showing the interstitial first. It finishes directly in each
     * of these cases: offline, ad not loaded, interstitialAd null, or navigating already true.
     * Otherwise it marks the exit and shows the ad, and onAdClosed then performs the finish.
     */
    @Override
    public void onBackPressed() {
        // navigating is set in onAdClosed, so after any interstitial has closed, back always
        // leaves without another ad.
        if (navigating) {
            finish();
        } else if (ConnectivityHelper.isNetworkAvailable(this)) {
            // interstitialAd exists only if onCreate saw a network. If the connection appeared
            // later, it is null here and the catch below falls back to finish.
            try {
                if (interstitialAd.isLoaded()) {
                    // Must be set before show so that onAdClosed takes its finish branch rather
                    // than opening PhotoChooseActivity.
                    exitRequested = true;
                    interstitialAd.show();
                } else {
                    // The single loadAd from onCreate has not completed or did not succeed, so the
                    // screen closes without an ad.
                    finish();
                }
            } catch (NullPointerException e) {
                finish();
            }
        } else {
            finish();
        }
    }

    // Set when back was pressed while the interstitial is shown, so closing it finishes the screen
    boolean exitRequested=false;

    /**
     * Sets up the action bar, screen size, ads, the lock list and the grid, in that order.
     * buildFrameList reads frameValues, so the lock loop must run before it, and the adapter
     * receives screenWidth, so the metrics must be read first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frames);
        // Title text for the action bar. The up arrow enabled just after this is handled in
        // onOptionsItemSelected by forwarding to onBackPressed.
        getSupportActionBar().setTitle("Hill Frames");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DisplayMetrics displayMetrics=new DisplayMetrics();
        // Fills displayMetrics from the default display in pixels. For example, a 1080-pixel-wide
        // screen later gives cells 540 pixels wide.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;

        // The banner is built only when online. Offline, bannerAd and bannerContainer stay null,
        // and nothing else in this class touches them after onCreate.
        if (ConnectivityHelper.isNetworkAvailable(this)){
            bannerContainer= this.findViewById(R.id.adView);
            bannerAd= new AdView(this);
            // The unit id comes from string resources and is set before loadBannerAd calls loadAd.
            bannerAd.setAdUnitId(getString(R.string.admob_Banner_id));
            // The AdView is attached to the R.id.adView slot. loadBannerAd then gives it its size
            // and requests an ad.
            bannerContainer.addView(bannerAd);
            loadBannerAd();

        }

        // A separate network check for the interstitial. The request starts at creation so an ad
        // can be ready before the first tap or back press; loadAd is called nowhere else in this
        // class.
        if(ConnectivityHelper.isNetworkAvailable(this)) {
            interstitialAd= new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Middle_Interstitial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // The listener is attached right after loadAd. show is only called later from user
            // actions, so the listener is in place by the time the ad can close.
            interstitialAd.setAdListener(new AdListener()
            {
                // Runs when the user dismisses the interstitial. Both branches set navigating, so
                // later back presses skip the ad.
                @Override
                public void onAdClosed() {
                    // exitRequested true means onBackPressed showed the ad, so closing it finishes
                    // the screen.
                    if (exitRequested) {
                        navigating = true;
                        finish();

                    } else {
                        // Otherwise a free-frame tap showed the ad. That tap already stored
                        // framePosition and frameType, so only the navigation is left to do here.
                        navigating = true;
                        // Makes onResume rebuild the grid from preferences when the user comes
                        // back.
                        ConnectivityHelper.refreshFrames=true;
                        Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                        startActivity(i);
                    }
                }
                // A failed load leaves isLoaded false. Taps and back presses then skip the ad and
                // act directly.
                @Override
                public void onAdFailedToLoad(int i) {
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdOpened(){}
                @Override
                public void onAdLoaded(){}

            });
        }

        // This is the same file the reward close handlers write to with commit, so values read
        // here include unlocks from earlier sessions.
        prefs = getSharedPreferences("com.evrorex.hillphotoframes", MODE_PRIVATE);

            // Builds the 30-entry lock list. Indices 1, 4, 8, 12, 15, 19, 22, 25 and 29 each read
            // one flag, and every other index gets 0. The same loop appears in onResume and in all
            // nine reward handlers, and every copy must keep the same index-to-key pairs.
            frameValues.clear();
            // Exactly 30 passes, one per frame. buildFrameList calls frameValues.get for indices 0
            // to 29 and would throw IndexOutOfBoundsException with fewer entries. Because of the
            // clear above, repeated runs never grow the list past 30.
            for (int i = 0; i < 30; i++) {
                if (i == 1) {
                    // The default true means a fresh install starts with this frame locked. Index
                    // 1 is frame2, the second cell of the short view type 0 group.
                    Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                    Log.e("vlaue", "frame_oneValue : " + frame_one);

                    // The boolean becomes the integer lock state FrameItem carries: true gives 1
                    // (locked), false gives 0.
                    if (frame_one) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 4) {
                    // Index 4 is frame5, also view type 0. It stays locked until a reward writes
                    // frame_fourValue as false.
                    Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                    Log.e("vlaue", "frame_fourValue : " + frame_four);

                    if (frame_four) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 8) {
                    // Index 8 is frame9, the last locked frame among the short view type 0 cells.
                    Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                    Log.e("vlaue", "frame_eightValue : " + frame_eight);

                    if (frame_eight) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 12) {
                    // Index 12 is frame13, the first locked frame among the square view type 1
                    // cells.
                    Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                    Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                    if (frame_twelve) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 15) {
                    // Index 15 is frame16, view type 1. It stays at 1 until frame_fifteenValue has
                    // been committed as false.
                    Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                    Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                    if (frame_fifteen) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 19) {
                    // Index 19 is frame20, the last frame of the view type 1 group.
                    Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                    Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                    if (frame_nineteen) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 22) {
                    // Index 22 is frame23, the first locked frame among the tall view type 2
                    // cells.
                    Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                    Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                    if (frame_twentytwo) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 25) {
                    // Index 25 is frame26, view type 2, controlled by frame_twentyfiveValue.
                    Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                    Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                    if (frame_twentyfive) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 29) {
                    // Index 29 is frame30, the last cell in the grid and the last locked one.
                    Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                    Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                    if (frame_twentynine) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else {
                    // The 21 indices without a key are always free. For example, index 0 (frame1)
                    // and index 2 (frame3) never show the lock overlay.
                    frameValues.add(0);
                }
            }

        recyclerView= findViewById(R.id.recycler_view);
        // The grid's own size does not depend on adapter content, so item changes need not resize
        // the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        // Two columns. onBindViewHolder sets every cell to screenWidth/2 wide so each cell fills
        // its column.
        layoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // frames is null on every new activity instance, so this block builds the list and the
        // adapter once per instance. Later refreshes replace frames and reuse this adapter.
        if (frames==null) {
            frames=buildFrameList();
            // The adapter reads frames from the enclosing activity rather than holding a list, so
            // replacing frames and notifying is enough to refresh it.
            adapter=new FrameAdapter(this,screenWidth,screenHeight);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation at the screen width in
     * dp. For example, 1080 pixels at density 2.625 gives 411.43, which the cast cuts to 411.
     */
    private AdSize createAdSize() {
        // The screen width in dp is used as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The int cast truncates toward zero, so the ad width never rounds up past the screen. For
        // example, 720 pixels at density 2.0 is exactly 360 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FramesActivity.this, adWidth);
    }
    /**
     * Expects bannerAd to exist with its unit id set, which onCreate does right before calling
     * this. The size is applied before loadAd because an AdView needs a size before it can load.
     */
    private void loadBannerAd() {

        // A default request with no extra options.
        AdRequest adRequest =  new AdRequest.Builder().build();

        AdSize adSize = createAdSize();

        bannerAd.setAdSize(adSize);

        bannerAd.loadAd(adRequest);
    }
    /**
     * Adapter over the activity's frames field with no data of its own. getItemCount,
     * getItemViewType and every bind read the current list, so a list swapped in by setFrames
     * appears after the notify. The view type chooses the cell height, and the lock state chooses
     * whether the reward overlay shows.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder>{
        /**
         * width is the screen width in pixels and drives every cell size in onBindViewHolder;
         * height is stored beside it.
         */
        private int width, height;
        private Context context;

        /**
         * Receives the activity as context and the display size measured in onCreate.
         */
        public FrameAdapter(Context context, int width, int height) {
            this.context=context;
            this.width=width;
            this.height=height;
        }

        /**
         * Every view type inflates the same layout and returns the same holder class. The types
         * differ only in the sizes onBindViewHolder applies afterwards.
         */
        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;

            // Cases 0, 1 and 2 match the types buildFrameList assigns. The default case handles
            // any other value with the same layout.
            switch (viewType) {
                case 0:
                    itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    return new FrameViewHolder(itemView);

               case 1:
                    itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    return new FrameViewHolder(itemView);

                case 2:
                    itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    return new FrameViewHolder(itemView);

                default:
                    itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    return new FrameViewHolder(itemView);



            }

        }

        /**
         * Sizes the cell by view type, shows or hides the lock overlay, and loads the frame image.
         * On a 1080-pixel screen, type 0 is 540 by 360, type 1 is 540 by 540, and type 2 is 540 by
         * 675. The overlay always gets the cell's exact size so it covers the whole image.
         */
        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            // The holder's type comes from getItemViewType for this position. The switch has no
            // default, so a type outside 0 to 2 would keep the recycled holder's old size and
            // overlay.
            switch (holder.getItemViewType()) {
                case 0:
                    // Type 0 (frames 1 to 10) gets the shortest cells, a third of the screen width
                    // tall. Layout params are changed in place during bind, before layout, so a
                    // recycled holder from another type takes the new size.
                    holder.innerLayout.getLayoutParams().width = width/2;
                    holder.innerLayout.getLayoutParams().height = width/3;
                    // Lock state 0 hides the overlay; any other value shows it. Both branches set
                    // size and visibility because a recycled holder may carry the other state.
                    if (frames.get(position).getLockState()==0){
                        holder.rewardAdLayout.getLayoutParams().width = width/2;
                        holder.rewardAdLayout.getLayoutParams().height = width/3;
                        holder.rewardAdLayout.setVisibility(View.GONE);

                    }else {
                        holder.rewardAdLayout.getLayoutParams().width = width/2;
                        holder.rewardAdLayout.getLayoutParams().height = width/3;
                        holder.rewardAdLayout.setVisibility(View.VISIBLE);
                    }

                    MyApplication.imageLoader.displayImage("drawable://"+frames.get(position).getDrawableId(), holder.photoView);

                    break;

                // Type 1 (frames 11 to 20) gets square cells half the screen wide on each side,
                // for example 540 by 540 on a 1080-pixel screen.
                case 1:
                    holder.innerLayout.getLayoutParams().width = width/2;
                    holder.innerLayout.getLayoutParams().height = width/2;
                    // Same overlay rule as type 0, applied with the square size so the overlay
                    // matches the cell.
                    if (frames.get(position).getLockState()==0){
                        holder.rewardAdLayout.getLayoutParams().width = width/2;
                        holder.rewardAdLayout.getLayoutParams().height = width/2;
                        holder.rewardAdLayout.setVisibility(View.GONE);

                    }else {
                        holder.rewardAdLayout.getLayoutParams().width = width/2;
                        holder.rewardAdLayout.getLayoutParams().height = width/2;
                        holder.rewardAdLayout.setVisibility(View.VISIBLE);
                    }

                    // Loads the type 1 frame image the same way, using the drawable resource id of
                    // this position.
                    MyApplication.imageLoader.displayImage("drawable://"+frames.get(position).getDrawableId(), holder.photoView);

                    break;

                // Type 2 (frames 21 to 30) gets the tallest cells, width/2 plus width/8 using
                // integer division. For example, 1080 gives 540 + 135 = 675, and 720 gives 360 +
                // 90 = 450.
                case 2:
                    holder.innerLayout.getLayoutParams().width = width/2;
                    holder.innerLayout.getLayoutParams().height = width/2+(width/8);
                    // The overlay uses the same computed height, so a locked tall cell is covered
                    // top to bottom.
                    if (frames.get(position).getLockState()==0){
                        holder.rewardAdLayout.getLayoutParams().width = width/2;
                        holder.rewardAdLayout.getLayoutParams().height = width/2+(width/8);
                        holder.rewardAdLayout.setVisibility(View.GONE);

                    }else {
                        holder.rewardAdLayout.getLayoutParams().width = width/2;
                        holder.rewardAdLayout.getLayoutParams().height = width/2+(width/8);
                        holder.rewardAdLayout.setVisibility(View.VISIBLE);
                    }

                    // Image load for type 2 cells; this case reads frames.get(position) three
                    // times.
                    MyApplication.imageLoader.displayImage("drawable://"+frames.get(position).getDrawableId(), holder.photoView);

                    break;

            }
        }




        /**
         * Always 30 once onCreate has built the list, because every rebuild creates a full new
         * list.
         */
        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Returns the type stored by buildFrameList: positions 0 to 9 give 0, positions 10 to 19
         * give 1, and positions 20 to 29 give 2.
         */
        @Override
        public int getItemViewType(int position) {
            return frames.get(position).getViewType();
        }





        /**
         * Holds one cell's views and handles its taps. Being nested in the adapter, which is
         * nested in the activity, the click code reaches frames, prefs, the ads and the dialog
         * directly.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView photoView;
            public RelativeLayout innerLayout, rewardAdLayout;

            public FrameViewHolder(View itemView){
                super(itemView);
                // The whole cell, overlay included, is the click target. Locked and free cells are
                // told apart in onClick, not by disabling views.
                itemView.setOnClickListener(this);

                // inner_lay is the sized container, country_photo shows the frame image, and
                // reward_ad_lay is the lock overlay sized to match.
                innerLayout = itemView.findViewById(R.id.inner_lay);
                photoView = itemView.findViewById(R.id.country_photo);
                rewardAdLayout = itemView.findViewById(R.id.reward_ad_lay);

            }

            /**
             * For a locked frame, starts a rewarded-video flow tied to that frame's preference
             * key. For a free frame, records the choice and opens PhotoChooseActivity, through the
             * interstitial if one has loaded. The nine position blocks differ only in the key each
             * one writes.
             */
            @Override
            public void onClick(View v) {

                // The lock state is read from the current frames list, which each reward close
                // handler rebuilds. A frame unlocked earlier therefore takes the free path below.
                if (frames.get(getPosition()).getLockState()==1){


                            // Only indices 1, 4, 8, 12, 15, 19, 22, 25 and 29 can have lock state
                            // 1, so exactly one of the following checks matches a locked tap.
                            // Position 1 is frame2, controlled by frame_oneValue.
                            if (getPosition() == 1) {

                                // Offline, no video can load, so the tap only shows a toast and
                                // the frame stays locked.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {

                                    // Kept in the field so the listener callbacks can dismiss it.
                                    // It cannot be cancelled, so it stays up until the video fails
                                    // to load or closes.
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // The listener is attached before loadAd at the end of this
                                    // block, so load, failure and reward callbacks have a listener
                                    // when they fire.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        // Runs when the user leaves the video. If onRewarded fired
                                        // first, the frame is unlocked and opened; otherwise only
                                        // the dialog is dismissed. For example, closing the video
                                        // partway leaves rewardUnlocked false, so frame2 stays
                                        // locked and can be tapped again.
                                        @Override
                                        public void onRewardedVideoAdClosed() {

                                            if(rewardUnlocked) {
                                                // Reads the view type from the current list before
                                                // it is replaced below. For cell 1 this stores 0.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();

                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Writing false is what makes the unlock last across
                                                // launches. commit writes before returning, so the
                                                // loop below reads false and index 1 becomes 0.
                                                editor.putBoolean("frame_oneValue", false);
                                                editor.commit();

                                                // Rebuilds all 30 entries instead of flipping one,
                                                // so the other eight flags are read from preferences
                                                // again as well.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        // In this copy, frame_oneValue now reads false
                                                        // because of the commit just above.
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // The new list has frame2 at lock state 0. setFrames
                                                // swaps it in and notifies, so cell 1 loses its
                                                // overlay.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                // Reset so the next rewarded flow, for any frame,
                                                // starts without a reward.
                                                rewardUnlocked = false;
                                                // Makes onResume rebuild on return, and
                                                // framePosition records the cell that was just
                                                // unlocked.
                                                ConnectivityHelper.refreshFrames = true;
                                                ConnectivityHelper.framePosition = getPosition();
                                                // A freshly unlocked frame opens straight away, with
                                                // no interstitial.
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // Closed without a reward: only the loading dialog
                                                // is hidden, and frame2 stays locked.
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){

                                        }

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // The video is shown as soon as it loads. The load dialog
                                        // is dismissed only later, in the close handler.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            // isLoaded is checked once more before show.
                                            if(rewardedAd.isLoaded()) {
                                                rewardedAd.show();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // The only place rewardUnlocked turns true. The close
                                        // handler acts on it after the video is dismissed.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Starts the request with the rewarded unit id from resources.
                                    // Everything after this is driven by the listener above.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // No dialog has been shown on this path, so nothing needs
                                    // dismissing.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Position 4 is frame5 (view type 0). It follows the same flow as
                            // position 1, with frame_fourValue as its flag.
                            if (getPosition() == 4) {

                                // Offline taps on frame5 end at the toast below.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                                    // A new dialog for this tap replaces any earlier one in the
                                    // field.
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // A new listener is attached here, so its callbacks write
                                    // frame_fourValue rather than another tap's key.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        @Override
                                        public void onRewardedVideoAdClosed() {

                                            // Unlock only if onRewarded fired during this video.
                                            if(rewardUnlocked) {

                                                // Stores view type 0 for cell 4, read before the
                                                // list is rebuilt.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();

                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Clears frame_fourValue, so the rebuild below gives
                                                // index 4 a 0.
                                                editor.putBoolean("frame_fourValue", false);
                                                editor.commit();

                                                // Full 30-entry rebuild, the same as in onCreate.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        // This pass reads frame_fourValue as false after the
                                                        // commit above.
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // In the new list, index 4 has lock state 0, so its
                                                // overlay is hidden after the notify.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                // Cleared so that a later locked tap cannot unlock
                                                // without its own reward.
                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records the holder's position, 4 here, in
                                                // ConnectivityHelper.framePosition alongside the
                                                // frameType stored above.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // No reward was earned, so frame5 stays locked and
                                                // only the dialog closes.
                                                progressDialog.dismiss();
                                            }


                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // On load failure the dialog is removed and frame5 stays
                                        // locked.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Shows the video once it has loaded.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Sets rewardUnlocked, which the close handler checks for
                                        // position 4.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Requests the rewarded video for the frame5 flow.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // No network: the user sees a toast and nothing else changes.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Position 8 is frame9 (view type 0), controlled by frame_eightValue.
                            if (getPosition() == 8) {

                                // The unlock flow runs only when a network is available.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // Fetches the rewarded instance and attaches this position's
                                    // listener.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        // Close handler for the frame9 video.
                                        @Override
                                        public void onRewardedVideoAdClosed() {
                                            // Proceeds only if the reward was granted during this
                                            // video.
                                            if(rewardUnlocked) {


                                                // Captures view type 0 for cell 8 from the list
                                                // before it is replaced.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();

                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Persists the unlock of index 8 synchronously,
                                                // before the reread below.
                                                editor.putBoolean("frame_eightValue", false);
                                                editor.commit();

                                                // Rebuilds frameValues from all nine flags.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        // Now reads false for frame_eightValue, so index 8
                                                        // gets 0.
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // Swaps in a list where frame9 is free; later taps
                                                // on cell 8 take the free path.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records position 8 as the chosen cell.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // No reward: the dialog closes and frame9 stays
                                                // locked.
                                                progressDialog.dismiss();
                                            }


                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // Dismisses the dialog when the frame9 video fails to
                                        // load.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Shows the frame9 video as soon as it is ready.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Marks the reward earned so the close handler unlocks
                                        // frame9.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Begins loading the rewarded video for position 8.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // Offline branch for position 8: toast only.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Position 12 is frame13, the first locked square (view type 1) cell,
                            // controlled by frame_twelveValue.
                            if (getPosition() == 12) {


                                // Without a network the frame13 flow stops at the toast.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // New listener for this tap, bound to frame_twelveValue.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        // Close handler for the frame13 video.
                                        @Override
                                        public void onRewardedVideoAdClosed() {
                                            if(rewardUnlocked) {

                                                // Stores view type 1 for cell 12 from the list
                                                // before it is replaced.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();


                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Commits the unlock of index 12 before rereading
                                                // preferences.
                                                editor.putBoolean("frame_twelveValue", false);
                                                editor.commit();

                                                // The same 30-pass rebuild as in onCreate.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        // Reads false for index 12 after the commit, giving
                                                        // it lock state 0.
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // Installs the rebuilt list; the square cell 12
                                                // loses its overlay.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records position 12 as the chosen cell.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // Video closed without a reward: frame13 stays
                                                // locked.
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // Clears the dialog after a failed frame13 load.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Displays the frame13 video once it has loaded.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Sets the flag the frame13 close handler waits for.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Requests the rewarded video for position 12.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // Offline branch for position 12.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }


                            }

                            // Position 15 is frame16 (view type 1), controlled by
                            // frame_fifteenValue.
                            if (getPosition() == 15) {


                                // A network is needed to unlock frame16.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // Attaches the listener bound to frame_fifteenValue.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        @Override
                                        public void onRewardedVideoAdClosed() {
                                            if(rewardUnlocked) {

                                                // View type 1 for cell 15, taken before the list is
                                                // replaced.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();


                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Commits the unlock of index 15 so the reread below
                                                // sees it.
                                                editor.putBoolean("frame_fifteenValue", false);
                                                editor.commit();

                                                // Rebuilds the full lock list.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        // Index 15 now reads false and becomes 0.
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // Swaps in the list with frame16 free.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records position 15 as the chosen cell.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // No reward earned: frame16 stays locked.
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // Load failure for the frame16 video: the dialog is
                                        // dismissed.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Shows the frame16 video once it is loaded.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Reward earned for frame16; the close handler will unlock
                                        // it.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Starts loading the video for position 15.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // Offline branch for position 15.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }


                            }

                            // Position 19 is frame20, the last view type 1 cell, controlled by
                            // frame_nineteenValue.
                            if (getPosition() == 19) {

                                // Network check for the frame20 flow.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // Listener for this tap, tied to frame_nineteenValue.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        @Override
                                        public void onRewardedVideoAdClosed() {
                                            if(rewardUnlocked) {

                                                // Captures view type 1 for cell 19 from the old
                                                // list.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();


                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Writes the frame20 unlock before the rebuild reads
                                                // it.
                                                editor.putBoolean("frame_nineteenValue", false);
                                                editor.commit();

                                                // Full rebuild of frameValues.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        // Reads false for index 19, so frame20 gets 0.
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // The rebuilt list removes the overlay from cell 19
                                                // after the notify.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records position 19 as the chosen cell.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // Closed early: frame20 stays locked.
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // Dismisses the dialog on a failed frame20 load.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Shows the loaded frame20 video.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Marks the frame20 reward as earned.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Requests the rewarded video for position 19.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // Offline branch for position 19.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }


                            }

                            // Position 22 is frame23, the first locked tall (view type 2) cell,
                            // controlled by frame_twentytwoValue.
                            if (getPosition() == 22) {


                                // The frame23 flow needs a network.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {

                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // Fresh listener bound to frame_twentytwoValue.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        @Override
                                        public void onRewardedVideoAdClosed() {
                                            if (rewardUnlocked) {
                                                // Stores view type 2 for cell 22 before the list is
                                                // replaced.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();


                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Commits the unlock of index 22.
                                                editor.putBoolean("frame_twentytwoValue", false);
                                                editor.commit();

                                                // Rebuilds all 30 lock entries.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        // Index 22 now reads false and gets 0.
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // Installs the list where frame23 is free; the tall
                                                // cell 22 loses its overlay.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records position 22 as the chosen cell.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            } else {
                                                // No reward: the dialog closes and frame23 stays
                                                // locked.
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // Failed frame23 load: the dialog is dismissed.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Shows the frame23 video once loaded.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Sets the reward flag for the frame23 flow.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Requests the rewarded video for position 22.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // Offline branch for position 22.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }


                            }

                            // Position 25 is frame26 (view type 2), controlled by
                            // frame_twentyfiveValue.
                            if (getPosition() == 25) {


                                // The frame26 unlock requires a network.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // Listener for this tap, bound to frame_twentyfiveValue.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        @Override
                                        public void onRewardedVideoAdClosed() {
                                            if(rewardUnlocked) {

                                                // View type 2 for cell 25, read from the old list.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();


                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Persists the frame26 unlock before the reread.
                                                editor.putBoolean("frame_twentyfiveValue", false);
                                                editor.commit();

                                                // Rebuilds the lock list from preferences.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        // Reads false for index 25 after the commit.
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // Swaps in the list with frame26 free.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records position 25 as the chosen cell.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // Closed without a reward: frame26 stays locked.
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // Dismisses the dialog when the frame26 video fails to
                                        // load.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Shows the frame26 video as soon as it loads.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Marks the frame26 reward as earned.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Requests the rewarded video for position 25.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // Offline branch for position 25.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }


                            }

                            // Position 29 is frame30, the last grid cell, controlled by
                            // frame_twentynineValue.
                            if (getPosition() == 29) {



                                // Network check for the frame30 flow.
                                if (ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                                    progressDialog = new ProgressDialog(FramesActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Video Ad Loading ....");
                                    progressDialog.show();

                                    // Listener bound to frame_twentynineValue.
                                    rewardedAd = MobileAds.getRewardedVideoAdInstance(FramesActivity.this);
                                    rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                        @Override
                                        public void onRewardedVideoAdClosed() {
                                            if(rewardUnlocked) {

                                                // Captures view type 2 for cell 29 before the
                                                // rebuild.
                                                ConnectivityHelper.frameType = frames.get
                                                        (getAdapterPosition()).getViewType();
                                                progressDialog.dismiss();


                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Commits the unlock of index 29.
                                                editor.putBoolean("frame_twentynineValue", false);
                                                editor.commit();

                                                // Rebuilds all 30 entries.
                                                frameValues.clear();
                                                for (int i = 0; i < 30; i++) {
                                                    if (i == 1) {
                                                        Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                                                        Log.e("vlaue", "frame_oneValue : " + frame_one);

                                                        if (frame_one) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 4) {
                                                        Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                                                        Log.e("vlaue", "frame_fourValue : " + frame_four);

                                                        if (frame_four) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 8) {
                                                        Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                                                        Log.e("vlaue", "frame_eightValue : " + frame_eight);

                                                        if (frame_eight) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 12) {
                                                        Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                                                        Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                                                        if (frame_twelve) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 15) {
                                                        Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                                                        Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                                                        if (frame_fifteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 19) {
                                                        Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                                                        Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                                                        if (frame_nineteen) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 22) {
                                                        Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                                                        Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                                                        if (frame_twentytwo) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 25) {
                                                        Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                                                        Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                                                        if (frame_twentyfive) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else if (i == 29) {
                                                        // Index 29 reads false, so frame30 becomes free.
                                                        Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                                                        Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                                                        if (frame_twentynine) {
                                                            frameValues.add(1);
                                                        } else {
                                                            frameValues.add(0);
                                                        }

                                                    } else {
                                                        frameValues.add(0);
                                                    }
                                                }
                                                // Installs the rebuilt list; cell 29 loses its
                                                // overlay.
                                                frames = buildFrameList();
                                                setFrames(frames);
                                                adapter.notifyDataSetChanged();

                                                rewardUnlocked = false;
                                                ConnectivityHelper.refreshFrames = true;
                                                // Records position 29 as the chosen cell.
                                                ConnectivityHelper.framePosition = getPosition();
                                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                                startActivity(i);

                                            }else {
                                                // No reward: frame30 stays locked.
                                                progressDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onRewardedVideoAdOpened() {

                                        }

                                        @Override
                                        public void onRewardedVideoStarted(){}

                                        @Override
                                        public void onRewardedVideoAdLeftApplication(){}

                                        // Dismisses the dialog if the frame30 video fails to load.
                                        @Override
                                        public void onRewardedVideoAdFailedToLoad(int i) {
                                            progressDialog.dismiss();

                                        }

                                        // Shows the frame30 video once it has loaded.
                                        @Override
                                        public void onRewardedVideoAdLoaded(){
                                            if(rewardedAd.isLoaded())
                                                rewardedAd.show();

                                        }

                                        @Override
                                        public void onRewardedVideoCompleted() {}

                                        // Sets the flag the frame30 close handler checks.
                                        @Override
                                        public void onRewarded(RewardItem rewardItem)
                                        {
                                            rewardUnlocked=true;
                                            Toast.makeText(getBaseContext(), "Frame Unlocked Successfully", Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Requests the rewarded video for position 29.
                                    rewardedAd.loadAd(getResources().getString(R.string.admob_Rewarded_id), new AdRequest.Builder().build());
                                }else {
                                    // Offline branch for position 29.
                                    Toast.makeText(FramesActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }


                            }

                } else {

                    // Free frame: the choice is recorded before any ad, so the values are set
                    // whether the interstitial shows or not. onAdClosed then navigates without
                    // touching them.
                    ConnectivityHelper.refreshFrames=true;
                    // Position and view type come from getAdapterPosition. For example, tapping
                    // cell 14 stores 14 and type 1.
                    ConnectivityHelper.framePosition=getAdapterPosition();
                    ConnectivityHelper.frameType=frames.get(getAdapterPosition()).getViewType();
                    if(ConnectivityHelper.isNetworkAvailable(FramesActivity.this)) {
                        try {
                            // Showing the ad hands navigation to onAdClosed. exitRequested is
                            // still false there, so it opens PhotoChooseActivity.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }else {
                                // The interstitial is not ready, so the tap opens the next screen
                                // directly.
                                Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                                startActivity(i);
                            }
                        }catch (NullPointerException e) {
                            // interstitialAd is null when onCreate ran offline, so the tap opens
                            // PhotoChooseActivity without an ad.
                            Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                            startActivity(i);
                        }
                    }else{
                        // Offline: go straight to the next screen.
                        Intent i = new Intent(FramesActivity.this, PhotoChooseActivity.class);
                        startActivity(i);
                    }

                }
            }


        }

    }

    /**
     * Pairs each of the 30 frame drawables with a view type and the lock state at the same index
     * of frameValues: frame1 uses index 0 and frame30 uses index 29. It needs at least 30 entries
     * in frameValues. It returns a new list each call, so callers must swap it in with setFrames.
     */
    private List<FrameItem> buildFrameList() {
        List<FrameItem> frames = new ArrayList<>();
        // Indices 0 to 9 get view type 0, the short cells.
        frames.add(new FrameItem(R.drawable.frame1, 0, frameValues.get(0)));
        frames.add(new FrameItem(R.drawable.frame2, 0, frameValues.get(1)));
        frames.add(new FrameItem(R.drawable.frame3, 0, frameValues.get(2)));
        frames.add(new FrameItem(R.drawable.frame4, 0, frameValues.get(3)));
        frames.add(new FrameItem(R.drawable.frame5, 0, frameValues.get(4)));
        frames.add(new FrameItem(R.drawable.frame6, 0, frameValues.get(5)));
        frames.add(new FrameItem(R.drawable.frame7, 0, frameValues.get(6)));
        frames.add(new FrameItem(R.drawable.frame8, 0, frameValues.get(7)));
        frames.add(new FrameItem(R.drawable.frame9, 0, frameValues.get(8)));
        frames.add(new FrameItem(R.drawable.frame10, 0, frameValues.get(9)));

        // Indices 10 to 19 get view type 1, the square cells.
        frames.add(new FrameItem(R.drawable.frame11, 1, frameValues.get(10)));
        frames.add(new FrameItem(R.drawable.frame12, 1, frameValues.get(11)));
        frames.add(new FrameItem(R.drawable.frame13, 1, frameValues.get(12)));
        frames.add(new FrameItem(R.drawable.frame14, 1, frameValues.get(13)));
        frames.add(new FrameItem(R.drawable.frame15, 1, frameValues.get(14)));
        frames.add(new FrameItem(R.drawable.frame16, 1, frameValues.get(15)));
        frames.add(new FrameItem(R.drawable.frame17, 1, frameValues.get(16)));
        frames.add(new FrameItem(R.drawable.frame18, 1, frameValues.get(17)));
        frames.add(new FrameItem(R.drawable.frame19, 1, frameValues.get(18)));
        frames.add(new FrameItem(R.drawable.frame20, 1, frameValues.get(19)));

        // Indices 20 to 29 get view type 2, the tall cells.
        frames.add(new FrameItem(R.drawable.frame21, 2, frameValues.get(20)));
        frames.add(new FrameItem(R.drawable.frame22, 2, frameValues.get(21)));
        frames.add(new FrameItem(R.drawable.frame23, 2, frameValues.get(22)));
        frames.add(new FrameItem(R.drawable.frame24, 2, frameValues.get(23)));
        frames.add(new FrameItem(R.drawable.frame25, 2, frameValues.get(24)));
        frames.add(new FrameItem(R.drawable.frame26, 2, frameValues.get(25)));
        frames.add(new FrameItem(R.drawable.frame27, 2, frameValues.get(26)));
        frames.add(new FrameItem(R.drawable.frame28, 2, frameValues.get(27)));
        frames.add(new FrameItem(R.drawable.frame29, 2, frameValues.get(28)));
        frames.add(new FrameItem(R.drawable.frame30, 2, frameValues.get(29)));


        return frames;


    }

    /**
     * Replaces the list the adapter reads and notifies it. The adapter must already exist, which
     * onCreate ensures before any caller runs.
     */
    public void setFrames(List<FrameItem> datalist)
    {
        frames=datalist;
        adapter.notifyDataSetChanged();
    }

    /**
     * No items are added to the menu here, so the action bar shows only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * The up arrow (android.R.id.home) goes through onBackPressed, so it gets the same
     * interstitial and finish handling as the back button. Any other item falls to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Defers to the default menu preparation.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the lock list and grid whenever ConnectivityHelper.refreshFrames is true, so
     * unlocks made while away appear on return. This class only ever sets the flag to true, so
     * once any navigation or unlock has happened, every later resume rebuilds. prefs and adapter
     * are assigned in onCreate, which runs before the first onResume.
     */
    @Override
    protected void onResume() {

        super.onResume();
        // Logs the refresh flag on each resume.
        Log.e("framesIsResume", ""+ ConnectivityHelper.refreshFrames);

        if(ConnectivityHelper.refreshFrames) {

            // Same index-to-key mapping as onCreate. For example, after frame_twelveValue has been
            // set false, index 12 is 0 here and frame13 shows without its overlay.
            frameValues.clear();
            for (int i = 0; i < 30; i++) {
                if (i == 1) {
                    Boolean frame_one = prefs.getBoolean("frame_oneValue", true);
                    Log.e("vlaue", "frame_oneValue : " + frame_one);

                    // A flag still true keeps its frame locked, so an unrewarded tap leaves the
                    // grid as it was.
                    if (frame_one) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 4) {
                    Boolean frame_four = prefs.getBoolean("frame_fourValue", true);
                    Log.e("vlaue", "frame_fourValue : " + frame_four);

                    if (frame_four) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 8) {
                    Boolean frame_eight = prefs.getBoolean("frame_eightValue", true);
                    Log.e("vlaue", "frame_eightValue : " + frame_eight);

                    if (frame_eight) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 12) {
                    Boolean frame_twelve = prefs.getBoolean("frame_twelveValue", true);
                    Log.e("vlaue", "frame_twelveValue : " + frame_twelve);

                    if (frame_twelve) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 15) {
                    Boolean frame_fifteen = prefs.getBoolean("frame_fifteenValue", true);
                    Log.e("vlaue", "frame_fifteenValue : " + frame_fifteen);

                    if (frame_fifteen) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 19) {
                    Boolean frame_nineteen = prefs.getBoolean("frame_nineteenValue", true);
                    Log.e("vlaue", "frame_nineteenValue : " + frame_nineteen);

                    if (frame_nineteen) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 22) {
                    Boolean frame_twentytwo = prefs.getBoolean("frame_twentytwoValue", true);
                    Log.e("vlaue", "frame_twentytwoValue : " + frame_twentytwo);

                    if (frame_twentytwo) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 25) {
                    Boolean frame_twentyfive = prefs.getBoolean("frame_twentyfiveValue", true);
                    Log.e("vlaue", "frame_twentyfiveValue : " + frame_twentyfive);

                    if (frame_twentyfive) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else if (i == 29) {
                    Boolean frame_twentynine = prefs.getBoolean("frame_twentynineValue", true);
                    Log.e("vlaue", "frame_twentynineValue : " + frame_twentynine);

                    if (frame_twentynine) {
                        frameValues.add(1);
                    } else {
                        frameValues.add(0);
                    }

                } else {
                    // Indices without a key stay at 0 on every resume.
                    frameValues.add(0);
                }
            }
            // setFrames already notifies. The list is replaced rather than edited, and each
            // position keeps the same drawable and view type, so only the overlays change.
            frames = buildFrameList();
            setFrames(frames);
            adapter.notifyDataSetChanged();
        }
    }
}
