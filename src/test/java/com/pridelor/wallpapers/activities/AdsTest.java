/*
 * Checks how ads are paced and shown across the grids, the category screen and the viewer.
 * Interstitials are counted through the static MainActivity.addCout, which is shared by every
 * screen, so one test can tap in two screens and see a single running count. Each grid is first
 * waited on until its cells have click listeners, because a tap before that does nothing. The last
 * test drives AdMobManager directly, first before its ads have loaded and then after an idle of
 * the looper.
 */
package com.pridelor.wallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridelor.wallpapers.AppHost;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.firebase.Analytics;
import com.pridelor.wallpapers.json.JsonConfig;
import com.pridelor.wallpapers.models.RewardedListDTO;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.DatabaseHandler;
import com.pridelor.wallpapers.utilities.Pojo;
import com.pridelor.wallpapers.utilities.ads.AdMobManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppHost {
    /**
     * Waits until the first cells of the grid are laid out and each of them has a click listener,
     * so that performClick on any of them takes effect.
     */
    private static RecyclerView loadedGrid(RecyclerView grid, int cells) throws Exception {
        idleUntil(() -> grid.getChildCount() >= cells
                && IntStream.range(0, cells).allMatch(i -> grid.getChildAt(i).hasOnClickListeners()));
        return grid;
    }

    /**
     * Marks an image as unlocked by saving a premium list that holds only that image in
     * AppSession, which is where the screens read it from.
     */
    private static void unlock(String image) {
        RewardedListDTO premium = new RewardedListDTO();
        premium.list.add(image);
        new AppSession(RuntimeEnvironment.getApplication()).setPremium(premium);
    }

    @Test
    public void freeWallpaperTapsShowTheInterstitialOneInThree() throws Exception {
        MainActivity main = mainScreen().get();
        RecyclerView grid = loadedGrid(tab(main, 0).getView().findViewById(R.id.latest_grid), 5);
        assertNotNull(main.adMobManager.mInterstitialAd);

        // The first tap shows the loaded interstitial and sets the count to 1, so the ad is
        // cleared and a reload starts.
        grid.getChildAt(0).performClick();
        assertNull(main.adMobManager.mInterstitialAd);
        assertTrue(main.adMobManager.isInterstitialLoading);
        // Idling lets the reload finish before the next taps.
        ShadowLooper.idleMainLooper();
        grid.getChildAt(1).performClick();
        // Cell 4 is a locked premium wallpaper and does not advance the count. Taps on 1 and 2
        // take it from 1 to 2 and then wrap it to 0, so no ad is shown yet.
        grid.getChildAt(4).performClick();
        grid.getChildAt(2).performClick();
        assertNotNull(main.adMobManager.mInterstitialAd);
        assertEquals(0, MainActivity.addCout);
        // With the count at 0 this tap shows the ad again.
        grid.getChildAt(3).performClick();
        assertNull(main.adMobManager.mInterstitialAd);
    }

    @Test
    public void categoryTapsShowTheScreensInterstitialOneInThreeWhenLoaded() throws Exception {
        // The category screen reads its category from this static field rather than from the
        // intent, so it must be set before the screen is built.
        JsonConfig.CATEGORY_ID = "2";
        ActivityWallpaperByCategory screen = Robolectric.buildActivity(ActivityWallpaperByCategory.class, new Intent()).setup().get();
        RecyclerView grid = loadedGrid(screen.recyclerView, 3);
        assertTrue(screen.iInterstitialAd.isLoaded());

        grid.getChildAt(0).performClick();
        assertFalse(screen.iInterstitialAd.isLoaded());
        assertEquals(1, MainActivity.addCout);
        // While the ad is still unloaded a tap leaves the count at 1; only taps made with an ad
        // ready move it forward.
        grid.getChildAt(1).performClick();
        assertEquals(1, MainActivity.addCout);
        ShadowLooper.idleMainLooper();
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        assertTrue(screen.iInterstitialAd.isLoaded());
        assertEquals(0, MainActivity.addCout);
    }

    @Test
    public void anUnlockedPremiumWallpaperCountsAsFreeInFavouritesAndCategories() throws Exception {
        unlock("w08.png");
        // The favourite is stored with true, yet the image was unlocked above, so a tap on it must
        // count like a free wallpaper.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).AddtoFavorite(new Pojo("City", "w08.png", true));
        MainActivity main = mainScreen().get();
        loadedGrid(tab(main, 5).getView().findViewById(R.id.favorite_grid), 1).getChildAt(0).performClick();
        assertEquals(1, MainActivity.addCout);

        JsonConfig.CATEGORY_ID = "2";
        ActivityWallpaperByCategory screen = Robolectric.buildActivity(ActivityWallpaperByCategory.class, new Intent()).setup().get();
        // Cell 6 of category 2 holds w08.png; the tap both opens the viewer with the full list and
        // raises the shared count from 1 to 2.
        loadedGrid(screen.recyclerView, 7).getChildAt(6).performClick();
        assertEquals("w08.png", shadowOf(screen).getNextStartedActivity().getStringArrayExtra("IMAGE_ARRAY")[6]);
        assertEquals(2, MainActivity.addCout);
    }

    @Test
    public void aFullPageGetsANativeAdRowAcrossTheGrid() throws Exception {
        MainActivity main = mainScreen().get();
        RecyclerView grid = tab(main, 0).getView().findViewById(R.id.latest_grid);
        // A full page is ten wallpapers plus one native ad, which gives 11 adapter items.
        idleUntil(() -> grid.getAdapter().getItemCount() == 11);
        assertEquals(5, Analytics.mNativeAds.size());
        // The scroll brings position 10 into view so its view holder exists.
        grid.scrollBy(0, 1000);
        View adRow = grid.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("Ad", ((TextView) adRow.findViewById(R.id.ad_headline)).getText().toString());
        // The ad row spans every column, so it is exactly as wide as the grid.
        assertEquals(grid.getWidth(), adRow.getWidth());
    }

    @Test
    public void theViewerLogsItsEventThroughTheRealAnalytics() throws Exception {
        MainActivity main = mainScreen().get();
        ActivitySlideImage.startActivityWithParams(main, 0, new String[]{"w01.png"}, new String[]{"Nature"}, null, 0, null, new String[]{"0"});
        Robolectric.buildActivity(ActivitySlideImage.class, shadowOf(main).getNextStartedActivity()).setup();
        // Opening the viewer must leave Analytics holding the same FirebaseAnalytics instance that
        // the platform hands out for this context.
        assertSame(FirebaseAnalytics.getInstance(main), Analytics.getFirebaseAnalytics());
    }

    @Test
    public void adMobManagerAnswersAtOnceWithNoAdAndShowsOneWhenReady() throws Exception {
        MainActivity main = mainScreen().get();
        AdMobManager manager = new AdMobManager(main);
        List<Object> told = new ArrayList<>();
        // No ad has loaded yet, so the interstitial callback runs at once and the rewarded
        // callback receives false along with a no_ads toast.
        manager.showInterstitial(main, () -> told.add("interstitial"));
        manager.rewardedAd(main, told::add);
        assertEquals(List.of("interstitial", false), told);
        assertEquals(main.getString(R.string.no_ads), ShadowToast.getTextOfLatestToast());

        // After idling both ads are ready. Showing them runs the callback and reports true for the
        // reward, then clears the interstitial and starts both reloads.
        ShadowLooper.idleMainLooper();
        told.clear();
        manager.showInterstitial(main, () -> told.add("dismissed"));
        manager.rewardedAd(main, told::add);
        assertEquals(List.of("dismissed", true), told);
        assertNull(manager.mInterstitialAd);
        assertTrue(manager.isInterstitialLoading && manager.isRewardedLoading);

        ShadowLooper.idleMainLooper();
        told.clear();
        // Once the activity is finishing the interstitial cannot be shown. The callback still
        // runs, and the ad is dropped and reloaded so that the caller is never left waiting.
        main.finish();
        manager.showInterstitial(main, () -> told.add("failed to show"));
        assertEquals(List.of("failed to show"), told);
        assertNull(manager.mInterstitialAd);
        assertTrue(manager.isInterstitialLoading);
    }
}
