/*
 * Checks the full-screen viewer: paging through a list with fetches of more pages at its end, the
 * locked premium pages, favourites, downloads behind Dexter's permission screen, setting a
 * wallpaper, rewarded unlocks and auto-play. A viewer is opened either by a real tap in the latest
 * grid, which brings the premium flags from the server, or by calling startActivityWithParams with
 * all-free flags. The intent that comes out is then used to build ActivitySlideImage. Permission
 * prompts are answered by building the DexterActivity the viewer started and feeding its request a
 * grant or a refusal.
 */
package com.pridelor.wallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.pridelor.wallpapers.AppHost;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.fragments.FragmentFavorite;
import com.pridelor.wallpapers.stubs.WallpaperServer;
import com.pridelor.wallpapers.utilities.AppSession;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ViewerTest extends AppHost {
    /** Opens the viewer from a tap on the cell of the latest grid, once its image is loaded. */
    private static ActivitySlideImage tapLatest(int cell) throws Exception {
        MainActivity main = mainScreen().get();
        RecyclerView grid = tab(main, 0).getView().findViewById(R.id.latest_grid);
        idleUntil(() -> grid.getChildCount() > cell && grid.getChildAt(cell).hasOnClickListeners());
        grid.getChildAt(cell).performClick();
        ActivitySlideImage viewer = Robolectric.buildActivity(ActivitySlideImage.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> viewer.items.get(cell).isLoaded());
        return viewer;
    }

    /** Opens the viewer on a list of free wallpapers, as a grid of the main screen does. */
    private static ActivitySlideImage open(String... images) throws Exception {
        MainActivity main = mainScreen().get();
        String[] flags = new String[images.length];
        Arrays.fill(flags, "0");
        ActivitySlideImage.startActivityWithParams(main, 0, images, images, null, 0, null, flags);
        ActivitySlideImage viewer = Robolectric.buildActivity(ActivitySlideImage.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> viewer.items.get(0).isLoaded());
        return viewer;
    }

    /**
     * The star is the top layer of the favourite button's background, and the resource it was
     * created from tells filled from outline.
     */
    private static int starOf(ActivitySlideImage viewer) {
        LayerDrawable layers = (LayerDrawable) viewer.favButton.getBackground();
        return shadowOf(layers.getDrawable(layers.getNumberOfLayers() - 1)).getCreatedFromResId();
    }

    /** Answers Dexter's permission screen as the user would. */
    private static void answerDexter(ActivitySlideImage viewer, boolean grant) throws Exception {
        Intent dexter = shadowOf(viewer).getNextStartedActivity();
        DexterActivity screen = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idleUntil(() -> true);
    }

    @Test
    public void aGridTapPagesThroughTheListAndFetchesMoreAtTheEnd() throws Exception {
        ActivitySlideImage viewer = tapLatest(1);
        assertEquals(1, viewer.imageSlider.getCurrentItem());
        assertEquals("w26.png", viewer.items.get(1).getImageurl());
        assertTrue(viewer.downloadButton.isEnabled());
        assertEquals(View.VISIBLE, viewer.adView.getVisibility());

        // Index 9 is the last of the ten loaded wallpapers. Arriving there fetches page two, so
        // the list grows to 20 with no ad rows and pageNumber becomes 2.
        viewer.imageSlider.setCurrentItem(9, false);
        idleUntil(() -> viewer.items.size() == 20);
        assertEquals("w17.png", viewer.items.get(10).getImageurl());
        assertEquals(2, viewer.pageNumber);
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextArrivalAtTheEnd() throws Exception {
        ActivitySlideImage viewer = tapLatest(1);
        // With the server stopped the fetch for page two fails and shows network_error.
        server.stop();
        viewer.imageSlider.setCurrentItem(9, false);
        idleUntil(() -> viewer.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));

        server = WallpaperServer.startAsProxy();
        // Leaving the last page and coming back counts as a new arrival at the end, so the failed
        // page is asked for again from the restarted server.
        viewer.imageSlider.setCurrentItem(8, false);
        viewer.imageSlider.setCurrentItem(9, false);
        idleUntil(() -> viewer.items.size() == 20);
        assertEquals("w17.png", viewer.items.get(10).getImageurl());
    }

    @Test
    public void aLockedPremiumPageHidesItsButtonsAndAFreeOneShowsThem() throws Exception {
        ActivitySlideImage viewer = tapLatest(3);
        // Page 4 is a locked premium wallpaper. Its overlay shows, the image is dimmed to half
        // alpha, and all four controls are hidden.
        viewer.imageSlider.setCurrentItem(4, false);
        View page = viewer.imageSlider.findViewWithTag("myview4");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_premium).getVisibility());
        assertEquals(0.5f, page.findViewById(R.id.image).getAlpha(), 0);
        for (View hidden : new View[]{viewer.downloadButton, viewer.setWallpaperButton, viewer.favButton, viewer.adView}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }

        // Going back to the free page 3 brings every control back, so visibility follows the
        // current page, not the last one shown.
        viewer.imageSlider.setCurrentItem(3, false);
        for (View shown : new View[]{viewer.downloadButton, viewer.setWallpaperButton, viewer.favButton, viewer.adView}) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }
    }

    @Test
    public void theFavouriteStarAddsThenRemovesTheWallpaper() throws Exception {
        ActivitySlideImage viewer = open("w01.png", "w02.png");
        viewer.favButton.performClick();
        // The first press stores the current image as a favourite, fills the star and confirms
        // with a toast; the second removes it again.
        assertEquals(1, viewer.databaseHandler.getFavRow("w01.png").size());
        assertEquals(R.drawable.ic_star_white, starOf(viewer));
        assertEquals(viewer.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());

        viewer.favButton.performClick();
        assertEquals(0, viewer.databaseHandler.getAllData().size());
        assertEquals(R.drawable.ic_star_outline, starOf(viewer));
        assertEquals(viewer.getString(R.string.removed_from_favorite), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFavouritesTabListsTheSavedWallpapersAndOpensThem() throws Exception {
        MainActivity empty = mainScreen().get();
        FragmentFavorite none = tab(empty, 5);
        // With no favourites the empty-state text is visible.
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.textView1).getVisibility());

        ActivitySlideImage viewer = open("w05.png", "w06.png");
        viewer.favButton.performClick();
        // The viewer is moved to the second image before the second press, so both images are
        // saved as favourites.
        viewer.imageSlider.setCurrentItem(1, false);
        viewer.favButton.performClick();
        ShadowLooper.idleMainLooper();

        MainActivity main = mainScreen().get();
        FragmentFavorite favorites = tab(main, 5);
        RecyclerView grid = favorites.getView().findViewById(R.id.favorite_grid);
        // The empty text is now INVISIBLE, not GONE, and the grid holds one cell per saved
        // favourite.
        assertEquals(View.INVISIBLE, favorites.getView().findViewById(R.id.textView1).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        idleUntil(() -> grid.getChildCount() == 2 && grid.getChildAt(1).hasOnClickListeners());
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The opened viewer gets the tapped index and the whole favourites list, so it starts on
        // w06.png.
        assertEquals(1, opened.getIntExtra("POSITION_ID", -1));
        assertEquals("w06.png", opened.getStringArrayExtra("IMAGE_ARRAY")[1]);
    }

    @Test
    public void aDownloadSavesTheImageAndItsGalleryCopyOnce() throws Exception {
        ActivitySlideImage viewer = open("w07.png");
        viewer.downloadButton.performClick();
        answerDexter(viewer, true);
        idleUntil(() -> viewer.getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // A download writes the image twice, once in the app's internal_images folder and once
        // under Pictures/Wallpapers, and adds exactly one MediaStore row with the same display
        // name.
        assertTrue(new File(viewer.getFilesDir(), "internal_images/Image_w07.png").length() > 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Wallpapers/Image_w07.png").length() > 0);
        try (Cursor cursor = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME}, "_display_name = ?", new String[]{"Image_w07.png"}, null)) {
            assertEquals(1, cursor.getCount());
        }

        // The second press needs no Dexter answer because the grant was recorded above. The
        // existing file is found and a toast says so, with no second copy.
        viewer.downloadButton.performClick();
        idleUntil(() -> true);
        assertEquals(viewer.getString(R.string.this_image_alredy_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadWhoseNameLeavesTheFolderSaysItFailed() throws Exception {
        // The name climbs two folders out of the target folder, so the save must fail and nothing
        // may appear in the files folder.
        ActivitySlideImage viewer = open("/../../w07.png");
        viewer.downloadButton.performClick();
        answerDexter(viewer, true);
        idleUntil(() -> viewer.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(viewer.getFilesDir(), "w07.png").exists());
    }

    @Test
    public void setAsWallpaperWritesTheFileAndOffersItToTheChooser() throws Exception {
        ActivitySlideImage viewer = open("w09.png");
        viewer.setWallpaperButton.performClick();
        File wallpaper = new File(viewer.getFilesDir(), "internal_images/wallpaper.jpeg");
        // The file is written off the main thread, so the test waits for the chooser before
        // checking that the file is not empty.
        idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertTrue(wallpaper.length() > 0);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The file is handed out through the app's provider authority under internal_images with a
        // JPEG type.
        assertEquals(Uri.parse("content://com.pridelor.wallpapers.provider/internal_images/wallpaper.jpeg"), attach.getData());
        assertEquals("image/jpeg", attach.getType());
    }

    @Test
    public void theRewardedVideoUnlocksAPremiumWallpaperForGood() throws Exception {
        ActivitySlideImage viewer = tapLatest(4);
        View page = viewer.imageSlider.findViewWithTag("myview4");
        // Page 4 is the locked w23.png. The video button's reward adds it to the stored premium
        // list and marks its item as no longer locked.
        page.findViewById(R.id.iv_vedio).performClick();
        assertTrue(new AppSession(viewer).getPremium().list.contains("w23.png"));
        assertFalse(viewer.items.get(4).isIsads());

        // A new main screen and viewer read the stored list, so the grid's premium badge is gone
        // and the page shows its controls.
        MainActivity restarted = mainScreen().get();
        RecyclerView grid = tab(restarted, 0).getView().findViewById(R.id.latest_grid);
        idleUntil(() -> grid.getChildCount() > 4);
        assertEquals(View.GONE, grid.getChildAt(4).findViewById(R.id.fl_pre).getVisibility());
        ActivitySlideImage again = tapLatest(4);
        assertEquals(View.VISIBLE, again.downloadButton.getVisibility());
        assertEquals(View.GONE, again.imageSlider.findViewWithTag("myview4").findViewById(R.id.ll_premium).getVisibility());
    }

    @Test
    public void autoPlayAdvancesEveryOneAndAHalfSecondsAndStopsAtTheLast() throws Exception {
        ActivitySlideImage viewer = open("w01.png", "w02.png", "w04.png");
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        // Menu item 0 toggles auto-play.
        viewer.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        assertTrue(viewer.autoPlaying);

        // Each 1.5 seconds advances one page. Reaching index 2, the last of three, stops
        // auto-play, shows a toast and swaps the icon back to play.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(1, viewer.imageSlider.getCurrentItem());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(2, viewer.imageSlider.getCurrentItem());
        assertFalse(viewer.autoPlaying);
        assertEquals("Last Image Auto Play Stoped", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());
        // Another three seconds leave the pager on the last page, which shows the timer was not
        // rescheduled.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(2, viewer.imageSlider.getCurrentItem());
    }

    @Test
    public void aPermissionRefusedForGoodLeadsToThisAppsSettings() throws Exception {
        ActivitySlideImage viewer = open("w02.png");
        viewer.downloadButton.performClick();
        // Refusing for good makes the viewer show a dialog instead of saving.
        answerDexter(viewer, false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Earlier starts are cleared so that the next started activity is the one the dialog's
        // button launches.
        shadowOf(viewer).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens the app details settings for this package, and no image has
        // been saved.
        assertEquals(Uri.parse("package:com.pridelor.wallpapers"), settings.getData());
        assertFalse(new File(viewer.getFilesDir(), "internal_images/Image_w02.png").exists());
    }
}
