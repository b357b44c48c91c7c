/*
 * Checks the tabs of the main screen that show wallpaper grids, which are latest, popular,
 * featured and favourites. The tests cover paging with one native ad row per full page, lazy
 * loading of tabs when they are first shown, retries after a failed fetch, and the offline path
 * that fills each tab from DatabaseHandlerLatest. Each tab caches the rows it fetched online, so
 * the offline tests first run an online main screen and destroy it, then switch the network off
 * and build a new one. The order matters: caching must finish before going offline.
 */
package com.pridelor.wallpapers.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pridelor.wallpapers.AppHost;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.activities.MainActivity;
import com.pridelor.wallpapers.models.ItemRecent;
import com.pridelor.wallpapers.stubs.WallpaperServer;
import com.pridelor.wallpapers.utilities.DatabaseHandler;
import com.pridelor.wallpapers.utilities.DatabaseHandlerLatest;
import com.pridelor.wallpapers.utilities.Pojo;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GridsTest extends AppHost {
    /**
     * Reads the image name of a wallpaper row. It throws a ClassCastException on the native ad
     * row, so callers use only indices of wallpapers.
     */
    private static String image(List<Object> items, int index) {
        return ((ItemRecent) items.get(index)).getImageurl();
    }

    @Test
    public void latestPageOneFillsTheGridWithAnAdRowSpanningTheRow() throws Exception {
        MainActivity main = mainScreen().get();
        FragmentRecent recent = tab(main, 0);
        idleUntil(() -> recent.items.size() == 11);

        assertEquals("w27.png", image(recent.items, 0));
        assertTrue(recent.items.get(10) instanceof UnifiedNativeAd);
        RecyclerView grid = recent.getView().findViewById(R.id.latest_grid);
        assertEquals(11, grid.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // A wallpaper takes one column and the ad row takes three, so the ad fills a whole row of
        // the grid.
        assertEquals(1, spans.getSpanSize(0));
        assertEquals(3, spans.getSpanSize(10));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() throws Exception {
        MainActivity main = mainScreen().get();
        FragmentRecent recent = tab(main, 0);
        RecyclerView grid = recent.getView().findViewById(R.id.latest_grid);
        idleUntil(() -> recent.items.size() == 11);

        grid.scrollBy(0, 100_000);
        // Page two adds ten wallpapers and a second ad, giving 22. Positions skip the ad: index 11
        // has position 10 and index 12 has position 11, so positions stay indices into the list of
        // wallpapers alone.
        idleUntil(() -> recent.items.size() == 22);
        assertEquals("w17.png", image(recent.items, 11));
        assertEquals(11, ((ItemRecent) recent.items.get(12)).getPosition());

        grid.scrollBy(0, 100_000);
        // Page three holds only six wallpapers plus an ad, taking 22 to 29. That short page stops
        // the paging, so one more scroll does not move page past 3.
        idleUntil(() -> recent.items.size() == 29);
        grid.scrollBy(0, 100_000);
        assertEquals(3, recent.page);
    }

    @Test
    public void aCellReboundToAnImageThatFailsOpensNothing() throws Exception {
        MainActivity main = mainScreen().get();
        FragmentRecent recent = tab(main, 0);
        // The runnable swaps the first row for an image that cannot be loaded, and the shared
        // check expects the rebound cell to open nothing.
        assertAFailedCellOpensNothing(main, recent.getView().findViewById(R.id.latest_grid),
                () -> recent.items.set(0, new ItemRecent("Nature", "missing.png")));
    }

    @Test
    public void aFavouriteCellReboundToAnImageThatFailsOpensNothing() throws Exception {
        DatabaseHandler favourites = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Two favourites are stored before the main screen exists, so the tab lists them when it
        // is created.
        favourites.AddtoFavorite(new Pojo("Nature", "w05.png", false));
        favourites.AddtoFavorite(new Pojo("Space", "w06.png", false));
        MainActivity main = mainScreen().get();
        FragmentFavorite favorites = tab(main, 5);
        assertAFailedCellOpensNothing(main, favorites.getView().findViewById(R.id.favorite_grid),
                () -> favorites.favoritePojos.set(0, new Pojo("Nature", "missing.png", false)));
    }

    @Test
    public void aLatestPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        MainActivity main = mainScreen().get();
        FragmentRecent recent = tab(main, 0);
        RecyclerView grid = recent.getView().findViewById(R.id.latest_grid);
        idleUntil(() -> recent.items.size() == 11);
        server.stop();
        grid.scrollBy(0, 100_000);
        idleUntil(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));

        server = WallpaperServer.startAsProxy();
        // Scrolling back a little and down again makes a new arrival at the end, which asks again
        // for the page that failed.
        grid.scrollBy(0, -100);
        grid.scrollBy(0, 100_000);
        idleUntil(() -> recent.items.size() == 22);
        assertEquals("w17.png", image(recent.items, 11));
    }

    @Test
    public void popularLoadsWhenItsTabIsFirstShownMostViewedFirst() throws Exception {
        MainActivity main = mainScreen().get();
        FragmentPopular popular = tab(main, 1);
        // The popular tab fetches nothing until it becomes the current page.
        assertEquals(0, popular.items.size());

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        idleUntil(() -> popular.items.size() == 11);
        // Popular is ordered by views, so w08.png and w12.png come first.
        assertEquals("w08.png", image(popular.items, 0));
        assertEquals("w12.png", image(popular.items, 1));
    }

    @Test
    public void featuredShowsOnlyFeaturedWallpapers() throws Exception {
        MainActivity main = mainScreen().get();
        FragmentFeature feature = tab(main, 2);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        idleUntil(() -> feature.items.size() == 11);

        assertEquals("w27.png", image(feature.items, 0));
        assertEquals("w25.png", image(feature.items, 1));
        assertEquals("w09.png", image(feature.items, 9));
    }

    @Test
    public void aFeaturedFirstPageThatFailedIsAskedForAgainWhenTheTabIsShownAgain() throws Exception {
        server.stop();
        MainActivity main = mainScreen().get();
        FragmentFeature feature = tab(main, 2);
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        // With the server stopped the first fetch fails, and the hidden loader shows that the
        // attempt is over.
        idleUntil(() -> feature.loaderLayout.getVisibility() == View.GONE);

        server = WallpaperServer.startAsProxy();
        // Leaving the tab and showing it again retries the first page once the server is back.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        idleUntil(() -> feature.items.size() == 11);
    }

    @Test
    public void featuredShownOfflineAgainThenOnlineShowsEachRowOnce() throws Exception {
        ActivityController<MainActivity> online = mainScreen();
        ((ViewPager) online.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        DatabaseHandlerLatest cache = new DatabaseHandlerLatest(online.get());
        // Ten featured rows in the cache show that the online fetch has finished before the screen
        // is destroyed.
        idleUntil(() -> cache.getAllFeatures().size() == 10);
        online.pause().stop().destroy();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that the connection can be restored after going
        // offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        goOffline();
        MainActivity main = mainScreen().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        FragmentFeature feature = tab(main, 2);
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        // Showing the tab offline twice still gives ten flags, so the cached rows are not appended
        // a second time.
        assertEquals(10, feature.adFlagArray.length);

        // Back online, showing the tab again fetches the first page. It replaces the cached rows
        // rather than adding to them, giving 11 items with the ad and 10 image URLs.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        idleUntil(() -> feature.items.size() == 11);
        assertEquals(11, ((RecyclerView) feature.getView().findViewById(R.id.latest_grid)).getAdapter().getItemCount());
        assertEquals(10, feature.imageUrlArray.length);
    }

    @Test
    public void offlineEachTabShowsTheRowsCachedOnline() throws Exception {
        ActivityController<MainActivity> online = mainScreen();
        ViewPager pager = online.get().findViewById(R.id.view_pager);
        // Popular and featured load only when shown, so both tabs are shown online before the
        // cache is checked.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        DatabaseHandlerLatest cache = new DatabaseHandlerLatest(online.get());
        idleUntil(() -> cache.getAllData().size() == 10 && cache.getAllPopular().size() == 10 && cache.getAllFeatures().size() == 10);
        online.pause().stop().destroy();

        goOffline();
        MainActivity main = mainScreen().get();
        ViewPager offlinePager = main.findViewById(R.id.view_pager);
        offlinePager.setCurrentItem(1);
        offlinePager.setCurrentItem(2);
        FragmentRecent recent = tab(main, 0);
        FragmentPopular popular = tab(main, 1);
        FragmentFeature feature = tab(main, 2);
        // Offline each tab shows its own cached order. Latest and featured begin with w27.png,
        // popular with w08.png.
        assertEquals("w27.png", image(recent.items, 0));
        assertEquals("w08.png", image(popular.items, 0));
        assertEquals("w27.png", image(feature.items, 0));
        assertEquals(10, popular.imageUrlArray.length);
        assertEquals(10, feature.adFlagArray.length);
    }

    @Test
    public void offlineWithNothingCachedSaysSo() throws Exception {
        goOffline();
        // Offline with an empty cache the latest tab stays empty and asks for a first load online.
        MainActivity main = mainScreen().get();
        FragmentRecent recent = tab(main, 0);
        assertEquals(0, recent.items.size());
        assertEquals(main.getString(R.string.network_first_load), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyAnswerSaysNetworkError() throws Exception {
        // With the server stopped the first fetch fails, so the latest tab shows network_error and
        // keeps no items.
        server.stop();
        MainActivity main = mainScreen().get();
        idleUntil(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        FragmentRecent recent = tab(main, 0);
        assertEquals(0, recent.items.size());
    }
}
