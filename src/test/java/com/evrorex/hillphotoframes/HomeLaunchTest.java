/*
 * Checks that launching the app opens Home with three tabs, Frames, More Apps [AD] and Album, with
 * the first tab selected and the Frames fragment showing.
 */
package com.evrorex.hillphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.evrorex.hillphotoframes.Activity.HomeActivity;
import com.evrorex.hillphotoframes.fragment.FramesFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {

    @Test
    public void launcherOpensHomeWithThreeTabsOnFrames() {
        Intent launch = AppTestSupport.app().getPackageManager().getLaunchIntentForPackage(AppTestSupport.app().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Idling lets the tabs and pager finish setting up before they are read.
        AppTestSupport.idle();

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Frames", tabs.getTabAt(0).getText());
        assertEquals("More Apps [AD]", tabs.getTabAt(1).getText());
        assertEquals("Album", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // The first fragment the manager holds must be the FramesFragment, and its view must be
        // visible on screen.
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof FramesFragment);
        assertTrue(home.getSupportFragmentManager().getFragments().get(0).getView().isShown());
    }
}
