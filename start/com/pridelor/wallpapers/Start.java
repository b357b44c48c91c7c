/*
 * Drives the app through its opening screens and prints what it finds rather than asserting it, so
 * a run fails only if a step throws. The steps must run in order. The proxy properties must be set
 * before any activity loads data. The splash's launch intent exists only after the looper clock
 * has moved. The grid is read only once it has entries.
 */
package com.pridelor.wallpapers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridelor.wallpapers.activities.ActivitySplash;
import com.pridelor.wallpapers.activities.MainActivity;
import com.pridelor.wallpapers.stubs.WallpaperServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the host's part for the app under Robolectric. It starts the stand-in wallpaper
 * server as the http proxy, launches the launcher activity, lets the splash's five seconds pass,
 * starts the MainActivity that the splash asked for and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        WallpaperServer server = WallpaperServer.startAsProxy();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Moves the main looper's clock five seconds forward, running the tasks posted with delays
        // up to then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        ViewPager tabs = main.findViewById(R.id.view_pager);
        RecyclerView latest = tabs.findViewById(R.id.latest_grid);
        // Waits at most 500 rounds of 10 ms, about five seconds, for the latest grid to get an
        // adapter with entries. Each idle() runs the main-looper tasks posted since the last
        // round. If the grid never fills, the loop just ends and the report follows.
        for (int i = 0; i < 500 && (latest.getAdapter() == null || latest.getAdapter().getItemCount() == 0); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Splash finished: " + splash.isFinishing() + ", then " + next.getComponent().getShortClassName());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            // The current page's title is put in brackets: three pages A, B and C with page 1
            // current give "A [B] C".
            titles.append(i == tabs.getCurrentItem() ? "[" + tabs.getAdapter().getPageTitle(i) + "] " : tabs.getAdapter().getPageTitle(i) + " ");
        }
        System.out.println("Tabs: " + titles.toString().trim());
        // The adapter count covers every loaded entry, while the child count covers only the cells
        // laid out.
        System.out.println("Latest: " + latest.getAdapter().getItemCount() + " entries, " + latest.getChildCount() + " cells on screen:");
        for (int i = 0; i < latest.getChildCount(); i++) {
            View cell = latest.getChildAt(i);
            TextView adHeadline = cell.findViewById(R.id.ad_headline);
            View premiumOverlay = cell.findViewById(R.id.fl_pre);
            // A cell with an ad_headline view is a native ad row; otherwise a visible fl_pre view
            // marks a premium wallpaper.
            System.out.println("  " + (adHeadline != null ? "native ad row: " + adHeadline.getText()
                    : premiumOverlay.getVisibility() == View.VISIBLE ? "premium wallpaper (locked)" : "wallpaper"));
        }
        server.stop();
    }
}
