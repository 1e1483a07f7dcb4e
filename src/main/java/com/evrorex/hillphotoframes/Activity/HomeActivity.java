/*
 * Hosts the home screen: a tab bar and view pager whose pages are the frames, more-apps and album
 * fragments, with a banner ad that loads only when the network is available. On creation it asks
 * for write-storage permission and publishes itself through the static context and activity
 * fields. It then lists installed non-system packages and stores them, along with the loaded
 * more-apps entries, in ConnectivityHelper's static fields. The permission callbacks, the return
 * from the settings screen and the exit dialog shown on back press all work from that shared
 * state. The exit dialog reads ConnectivityHelper.moreApps, so it relies on onCreate having filled
 * it.
 */
package com.evrorex.hillphotoframes.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrorex.hillphotoframes.MyApplication;
import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.fragment.AlbumFragment;
import com.evrorex.hillphotoframes.fragment.FramesFragment;
import com.evrorex.hillphotoframes.fragment.MoreAppsFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by the static helpers. The field holds the most recently created
     * instance until it is destroyed.
     */
    public static Context context;
    /**
     * Lives as long as context does: assigned in onCreate and cleared in onDestroy only while it
     * still points at the instance being torn down.
     */
    public static Activity activity;
    /**
     * Appended as the last entry of every list getNonSystemPackages returns, whether or not it is
     * already in the list.
     */
    public static String ownPackageName;
    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Display size in pixels, captured in onCreate; onBackPressed sizes every exit-dialog view as
     * a fraction of these two values.
     */
    int screenWidth;
    int screenHeight;
    /**
     * The only permission this activity checks, requests and explains, always under request code
     * 1.
     */
    String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Built once in onCreate and shared by all four exit-dialog icons, so they pulse in step.
     */
    private Animation pulseAnimation;
    /**
     * Kept as a field so onResume can send the pager back to the first page.
     */
    ViewPager pager;

    /**
     * Below API 23 permissions are granted at install time, so this returns true without checking;
     * from 23 on it checks the runtime grant.
     */
    private boolean hasPermission(String p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
        return true;
    }

    /**
     * Converts the display width from pixels to density-independent units, which the adaptive
     * banner size call expects. Example: 1080 px at density 2.75 gives 392.7, truncated to 392 dp;
     * the returned size has that width and a height chosen for the current orientation.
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
     * Keeps the name of each installed package that lacks the system flag, then appends
     * ownPackageName. The list therefore has at least one entry even when only system apps are
     * installed. It reads the static context, so it must run after onCreate has set that field.
     */
    public static ArrayList<String> getNonSystemPackages() {
        ArrayList<String> non_system_packages = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (isSystemApp(p))
                continue;
            non_system_packages.add(p.packageName);
        }
        non_system_packages.add(ownPackageName);
        return non_system_packages;
    }

    private static boolean isSystemApp(PackageInfo pInfo) {
        // FLAG_SYSTEM is a single bit in the flags mask; a nonzero AND means the app is installed
        // as part of the system image.
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * The size must be set on the view before loadAd is called. adView exists only when onCreate's
     * network check passed, and only that branch calls this method.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Reached when storage permission was denied and the system would not show a rationale, as
     * after the user chose not to be asked again. Yes opens this app's settings page under request
     * code 100, and onActivityResult turns that return into a fresh request. No closes the
     * activity. The dialog cannot be cancelled, so the user must pick one of the two buttons.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Dialog_Alert);
        else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Permissions");
        builder.setMessage("Please enable storage permissions to continue..");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 100);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Request code 1 is the only code that onRequestPermissionsResult handles.
     */
    private void requestPermission(String p) {
        ActivityCompat.requestPermissions(this, new String[]{p}, 1);
    }

    /**
     * The link is trimmed before parsing, and the view intent lets the system choose which app
     * opens it.
     */
    private void openLink(String link) {
        Intent browsable = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
        startActivity (browsable);
    }

    /**
     * Runs on return from the settings page (code 100). If the permission is still missing it asks
     * again, which can lead back to showPermissionDialog. The user keeps cycling until they grant
     * the permission or choose No.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (!hasPermission(storagePermission)) {
                requestPermission(storagePermission);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // With a connection, back shows the exit dialog instead of leaving; without one, the
        // activity closes at once. Because the dialog cannot be cancelled, back does not close it.
        // Only the cancel area, which stays, or the exit area, which leaves, does.
        if (ConnectivityHelper.isNetworkAvailable(HomeActivity.this)){
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.exit_layout);
            RelativeLayout mainHoldLay = dialog.findViewById(R.id.main_hold_lay);
            // The dialog takes 90% of the screen width and 75% of its height; on a 1080 x 1920
            // display that is 1080-108 = 972 by 1920-480 = 1440 px.
            mainHoldLay.getLayoutParams().width = screenWidth - (screenWidth/10);
            mainHoldLay.getLayoutParams().height = screenHeight - (screenHeight/4);
            RelativeLayout titleLay = dialog.findViewById(R.id.moreapps_title_lay);
            titleLay.getLayoutParams().width = screenWidth - (screenWidth/10);
            // The title strip is a seventh of the width tall, for example 1080/7 = 154 px with
            // integer division.
            titleLay.getLayoutParams().height = (screenWidth/7);

            RelativeLayout cancelLay = dialog.findViewById(R.id.cancel_lay);
            cancelLay.getLayoutParams().width = (screenWidth/7);
            cancelLay.getLayoutParams().height = (screenWidth/7);

            cancelLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            RelativeLayout appsLay = dialog.findViewById(R.id.apps_layout);
            appsLay.getLayoutParams().width = screenWidth - (screenWidth/10);
            appsLay.getLayoutParams().height = screenHeight/2;

            final ImageView icon = dialog.findViewById(R.id.icon1);
            // Each icon is a square a third of the screen width, 360 px on a 1080 px wide display.
            icon.getLayoutParams().width = screenWidth/3;
            icon.getLayoutParams().height = screenWidth/3;

            final ImageView icon2 = dialog.findViewById(R.id.icon2);
            icon2.getLayoutParams().width = screenWidth/3;
            icon2.getLayoutParams().height = screenWidth/3;

            final ImageView icon3 = dialog.findViewById(R.id.icon3);
            icon3.getLayoutParams().width = screenWidth/3;
            icon3.getLayoutParams().height = screenWidth/3;

            final ImageView icon4 = dialog.findViewById(R.id.icon4);
            icon4.getLayoutParams().width = screenWidth/3;
            icon4.getLayoutParams().height = screenWidth/3;

            final TextView title1 = dialog.findViewById(R.id.title1);
            final TextView title2 = dialog.findViewById(R.id.title2);
            final TextView title3 = dialog.findViewById(R.id.title3);
            final TextView title4 = dialog.findViewById(R.id.title4);
            // The four slots are filled only when at least four entries have loaded; slot n always
            // shows entry n-1. With fewer entries, the icons and titles keep their layout defaults
            // and get no click handlers.
            if(ConnectivityHelper.moreApps!=null){
                if(ConnectivityHelper.moreApps.size()>=4){
                    Log.e("size",""+ConnectivityHelper.moreApps.size());
                    MyApplication.imageLoader.displayImage(ConnectivityHelper.moreApps.get(0).getIconUrl().trim(),icon);
                    // Every icon runs the same animation object, which scales between 100% and 90%
                    // around its center.
                    icon.startAnimation(pulseAnimation);
                    title1.setText(""+ConnectivityHelper.moreApps.get(0).getTitle());
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link is read from the shared list when the icon is clicked, not
                            // when the dialog is built.
                            String link = ConnectivityHelper.moreApps.get(0).getLink();
                            openLink(link);
                        }
                    });

                    MyApplication.imageLoader.displayImage(ConnectivityHelper.moreApps.get(1).getIconUrl().trim(),icon2);
                    icon2.startAnimation(pulseAnimation);
                    title2.setText(""+ConnectivityHelper.moreApps.get(1).getTitle());
                    icon2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String link = ConnectivityHelper.moreApps.get(1).getLink();
                            openLink(link);
                        }
                    });

                    MyApplication.imageLoader.displayImage(ConnectivityHelper.moreApps.get(2).getIconUrl().trim(),icon3);
                    icon3.startAnimation(pulseAnimation);
                    title3.setText(""+ConnectivityHelper.moreApps.get(2).getTitle());
                    icon3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String link = ConnectivityHelper.moreApps.get(2).getLink();
                            openLink(link);
                        }
                    });

                    MyApplication.imageLoader.displayImage(ConnectivityHelper.moreApps.get(3).getIconUrl().trim(),icon4);
                    icon4.startAnimation(pulseAnimation);
                    title4.setText(""+ConnectivityHelper.moreApps.get(3).getTitle());
                    icon4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String link = ConnectivityHelper.moreApps.get(3).getLink();
                            openLink(link);
                        }
                    });

                }
            }

            RelativeLayout exitLay = dialog.findViewById(R.id.exit_layout);
            exitLay.getLayoutParams().width = screenWidth - (screenWidth/10);
            // The exit bar is a quarter of the width tall, and its inner button is half the width
            // by a sixth of it, for example 540 x 180 px at 1080 px.
            exitLay.getLayoutParams().height = screenWidth/4;

            RelativeLayout exitInnerLay = dialog.findViewById(R.id.exit_inner_lay);
            exitInnerLay.getLayoutParams().width = screenWidth/2;
            exitInnerLay.getLayoutParams().height = screenWidth/6;

            exitInnerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.show();

        }else{
            finish();
        }



    }

    /**
     * Order matters here. The static context is set before getNonSystemPackages, which reads it.
     * The package list is stored in ConnectivityHelper before loadMoreApps is called. The
     * permission request is asynchronous, so setup continues while the system prompt is showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        if (!hasPermission(storagePermission)) {
            requestPermission(storagePermission);
        }

        HomeActivity.context = this;
        HomeActivity.activity = this;


        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        ArrayList<String> nonsystem_pkg = getNonSystemPackages();
        ConnectivityHelper.installedPackages=nonsystem_pkg;
        ConnectivityHelper.moreApps = ConnectivityHelper.loadMoreApps(this);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Frames"));
        tabLayout.addTab(tabLayout.newTab().setText("More Apps [AD]"));
        tabLayout.addTab(tabLayout.newTab().setText("Album"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scales from 1.0 to 0.9 about the view's center over 300 ms, then reverses, repeating
        // forever: one full pulse takes 600 ms.
        pulseAnimation = new ScaleAnimation(1, 0.90f,
                1, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        pager = findViewById(R.id.pager);
        // The page count comes from the tab count, which is three and matches the three cases in
        // getItem.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(tabPagerAdapter);
        // The two listeners keep the tabs and the pager in sync both ways: swiping selects the
        // tab, and tapping a tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The ad view is created only when a connection is available; otherwise adView stays null
        // and nothing is added to the container.
        if (ConnectivityHelper.isNetworkAvailable(HomeActivity.this)){
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);
            loadAd();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The like item opens this app's store listing; every other item falls through to the
        // default handling.
        if (id == R.id.like) {
            String url = "https://play.google.com/store/apps/details?id=com.evrorex.hillphotoframes";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For request code 1, an empty result, which means the request was interrupted, is handled the
     * same way as a denial. If the system would still show a rationale, the permission is
     * requested again at once. Otherwise the settings dialog is shown. A grant needs no further
     * action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                            storagePermission)) {
                        requestPermission(storagePermission);
                    } else {
                        showPermissionDialog();
                    }
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                        storagePermission)) {
                    requestPermission(storagePermission);
                } else {
                    showPermissionDialog();
                }
            }
        }
    }

    /**
     * Creates a new fragment for each page on demand. This state-saving adapter may destroy pages
     * that are out of view and rebuild them through getItem. Positions 0, 1 and 2 follow the order
     * in which onCreate adds the Frames, More Apps and Album tabs.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        int pageCount;

        public TabPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new FramesFragment();
                case 1:
                    return new MoreAppsFragment();
                case 2:
                    return new AlbumFragment();
                default:
                    return null;
            }

        }


        @Override
        public int getCount() {
            return pageCount;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, including coming back from another activity, shows the
        // Frames page again.
        if (pager != null) pager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still refer to this instance, so a newer instance
        // created before this one is destroyed keeps its references.
        if (activity == this) {
            activity = null;
            context = null;
        }
    }
}
