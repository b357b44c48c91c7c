/*
 * Base for the Robolectric tests. Before each test it clears the static state the app keeps across
 * screens, starts a WallpaperServer and registers the media provider; after each test it stops the
 * server and tears Glide down. Helpers build the main screen, find a pager tab by the tag
 * FragmentPagerAdapter gives it, cut the network, and wait on the main looper until a condition
 * holds. idleUntil is the waiting loop that the failed-cell check builds on.
 */
package com.pridelor.wallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridelor.wallpapers.activities.MainActivity;
import com.pridelor.wallpapers.firebase.Analytics;
import com.pridelor.wallpapers.stubs.MediaStoreProvider;
import com.pridelor.wallpapers.stubs.WallpaperServer;

import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part that every test shares: the stand-in wallpaper server as the http proxy, the
 * stand-in media provider, the app's static state reset, and idling the main looper while the
 * app's background work runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected WallpaperServer server;

    @Before
    public void startHost() throws Exception {
        // Static fields outlive a test in the same JVM, so the native ads and the ad counter are
        // reset here to keep them from leaking between tests.
        Analytics.mNativeAds.clear();
        MainActivity.addCout = 0;
        // Started before any screen is built, because the tabs begin their requests as soon as
        // their views are created.
        server = WallpaperServer.startAsProxy();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void stopHost() {
        server.stop();
        // Glide keeps a static singleton, so it is torn down to stop one test's image loads from
        // reaching the next.
        Glide.tearDown();
    }

    /** The main screen, set up as the splash starts it. */
    protected static ActivityController<MainActivity> mainScreen() {
        // setup drives the activity through create, start, post-create, resume and visible before
        // returning.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The fragment that the main screen's pager shows at the position. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(MainActivity main, int position) {
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<item id>, and the
        // item id defaults to the position. The result is null if that tab was never made.
        return (T) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** Takes the network away, as the app sees it. */
    protected static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // Null active network info makes JsonUtils.isNetworkAvailable return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Once every cell on screen can be tapped, replaces the first entry of the grid's list with
     * one whose image the server doesn't have, rebinds the grid and taps that cell: a recycled
     * cell must open nothing.
     */
    protected static void assertAFailedCellOpensNothing(Activity activity, RecyclerView grid, Runnable replaceFirst) throws InterruptedException {
        // Waits until the grid has cells and every one of them has a click listener, so the list
        // is changed only after the cells have been bound.
        idleUntil(() -> grid.getChildCount() > 0
                && IntStream.range(0, grid.getChildCount()).allMatch(i -> grid.getChildAt(i).hasOnClickListeners()));
        replaceFirst.run();
        // Forces every cell to rebind, and waiting for no pending adapter updates makes sure cell
        // 0 holds the replaced entry before it is tapped.
        grid.getAdapter().notifyDataSetChanged();
        idleUntil(() -> !grid.hasPendingAdapterUpdates());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // No started activity means the tap on the rebound cell opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds of sleeping in all,
        // before failing. The sleep gives background threads, which idling the looper does not
        // run, time to make progress.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the awaited state never came");
    }
}
