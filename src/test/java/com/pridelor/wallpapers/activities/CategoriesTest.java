/*
 * Checks the category and colour screens: how a tap in the categories or colours tab picks what
 * the screen asks for, paging with a native ad on the first page, the rows cached for offline use,
 * and the handling of a failed or empty answer. The screen reads its id and title from the statics
 * in JsonConfig, which the tab sets on a tap or the test sets directly, so every screen is built
 * only after they are set.
 */
package com.pridelor.wallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pridelor.wallpapers.AppHost;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.json.JsonConfig;
import com.pridelor.wallpapers.models.ItemWallpaperByCategory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CategoriesTest extends AppHost {
    /** Taps the row of a categories tab and gives the screen that the tap asked for. */
    private static Intent tapRow(int tabPosition, int row) throws Exception {
        MainActivity main = mainScreen().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(tabPosition);
        RecyclerView list = tab(main, tabPosition).getView().findViewById(R.id.latest_grid);
        idleUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityWallpaperByCategory open(Intent intent) {
        return Robolectric.buildActivity(ActivityWallpaperByCategory.class, intent).setup().get();
    }

    private static String image(ActivityWallpaperByCategory screen, int index) {
        return ((ItemWallpaperByCategory) screen.items.get(index)).getItemImageurl();
    }

    @Test
    public void aCategoryTapShowsThatCategorysWallpapersPageByPage() throws Exception {
        Intent intent = tapRow(3, 0);
        assertEquals("1", JsonConfig.CATEGORY_ID);
        assertEquals("Nature", JsonConfig.CATEGORY_TITLE);
        // A category tap carries no colour extra, and that keeps the screen on its plain category
        // query.
        assertFalse(intent.hasExtra("color"));

        ActivityWallpaperByCategory screen = open(intent);
        assertEquals("Nature", screen.getTitle().toString());
        // The first page gives ten wallpapers plus the native ad at index 10, so 11 items.
        idleUntil(() -> screen.items.size() == 11);
        assertEquals("w27.png", image(screen, 0));
        assertTrue(screen.items.get(10) instanceof UnifiedNativeAd);

        // A long scroll reaches the end and asks for page two, which returns only three wallpapers
        // and no ad. That makes 14 items and ends the paging.
        screen.recyclerView.scrollBy(0, 100_000);
        idleUntil(() -> screen.items.size() == 14);
        assertEquals("w01.png", image(screen, 13));
        assertFalse(screen.hasMorePages);
    }

    @Test
    public void aColorTapAsksForThatColorsWallpapers() throws Exception {
        Intent intent = tapRow(4, 0);
        assertEquals("1", JsonConfig.CATEGORY_ID);
        assertEquals("Red", JsonConfig.CATEGORY_TITLE);
        // The colour extra switches the id parameter to color_id=, so colour 1 gets a different
        // set of wallpapers than category 1.
        assertTrue(intent.hasExtra("color"));

        ActivityWallpaperByCategory screen = open(intent);
        idleUntil(() -> screen.items.size() == 11);
        assertEquals("w24.png", image(screen, 0));
        assertEquals("w02.png", image(screen, 9));
        assertEquals("color_id=", screen.idParamPrefix);
    }

    @Test
    public void offlineTheCachedRowsOfTheCategoryShow() throws Exception {
        JsonConfig.CATEGORY_ID = "3";
        JsonConfig.CATEGORY_TITLE = "Space";
        ActivityWallpaperByCategory online = open(new Intent());
        // The first screen is built online only to fill the cache for category 3 with its six
        // rows.
        idleUntil(() -> online.databaseHandlerCateList.getFavRow("3").size() == 6);

        goOffline();
        ActivityWallpaperByCategory offline = open(new Intent());
        // Offline the screen is filled straight from that cache during setup, with no idling, and
        // the URL array matches the six rows.
        assertEquals(6, offline.items.size());
        assertEquals(6, offline.imageUrlArray.length);

        JsonConfig.CATEGORY_ID = "2";
        // Category 2 was never cached, so offline the screen stays empty and asks for a first load
        // online.
        ActivityWallpaperByCategory nothingCached = open(new Intent());
        assertEquals(0, nothingCached.items.size());
        assertEquals(nothingCached.getString(R.string.network_first_load), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCellReboundToAnImageThatFailsOpensNothing() throws Exception {
        JsonConfig.CATEGORY_ID = "2";
        ActivityWallpaperByCategory screen = open(new Intent());
        ItemWallpaperByCategory missing = new ItemWallpaperByCategory();
        missing.setItemImageurl("missing.png");
        assertAFailedCellOpensNothing(screen, screen.recyclerView, () -> screen.items.set(0, missing));
    }

    @Test
    public void anEmptyAnswerSaysNetworkErrorAndCloses() throws Exception {
        // The answer for category 99 holds no wallpapers. The screen then shows network_error and
        // finishes, and the test waits for the finish.
        JsonConfig.CATEGORY_ID = "99";
        ActivityWallpaperByCategory screen = open(new Intent());
        idleUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
