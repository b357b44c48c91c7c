/*
 * Shows a list of wallpaper images full screen in a ViewPager and lets the user page through them,
 * auto-play them, mark favourites, save the current one to the shared Pictures collection, or pass
 * it to the system "attach data" chooser. The launcher packs parallel arrays of image paths,
 * category names and premium flags into the intent, and onCreate turns them into the items list
 * that ImagePagerAdapter reads. When an API query was passed, reaching the last page fetches and
 * appends further items. The save and wallpaper tasks take their bitmap from the current page's
 * ImageView, found by its "myview"+position tag, so they need that page to be inflated. Premium
 * items stay dimmed, with their action buttons hidden, until a rewarded video adds their path to
 * the premium list kept in AppSession.
 */
package com.pridelor.wallpapers.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.firebase.Analytics;
import com.pridelor.wallpapers.json.JsonUtils;
import com.pridelor.wallpapers.models.ItemRecent;
import com.pridelor.wallpapers.models.RewardedListDTO;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.DatabaseHandler;
import com.pridelor.wallpapers.utilities.GlideApp;
import com.pridelor.wallpapers.utilities.OncheckPermissionResult;
import com.pridelor.wallpapers.utilities.Pojo;
import com.pridelor.wallpapers.utilities.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySlideImage extends AppCompatActivity {

    /**
     * Intent extra keys shared by startActivityWithParams and onCreate. ARG_KEY_POSITION is also
     * the key onSaveInstanceState writes, so on recreation the saved bundle's page wins over the
     * intent's starting page.
     */
    private static final String ARG_KEY_IMAGE_ARRAY = "IMAGE_ARRAY";
    private static final String ARG_KEY_IMAGE_CATNAME = "IMAGE_CATNAME";
    private static final String ARG_KEY_POSITION = "POSITION_ID";
    private static final String ARG_KEY_API = "API";
    private static final String ARG_KEY_PAGE = "PAGE";
    private static final String ARG_KEY_ITEM_ID = "ITEM_ID";
    private static final String ARG_KEY_PREMIUM_IMAGES = "PREMIUM_IMAGES";
    /**
     * Page that the handlers act on. onPageSelected sets it, and most button handlers read it
     * again from imageSlider.getCurrentItem() before use; AutoPlay's runnable also advances it.
     */
    int currentIndex = 0;
    /**
     * Computed once in onCreate as items.size() - 1. AutoPlay stops on reaching it, so pages that
     * LoadPageTask appends later do not move the auto-play end point.
     */
    int lastIndex;
    /**
     * Parallel arrays from the intent: index i of imageUrls, categoryNames and premiumFlags all
     * describe the same image, and onCreate walks them by the length of imageUrls.
     */
    String[] imageUrls;
    String[] categoryNames;
    String[] premiumFlags;
    String currentImageUrl, categoryName;
    ViewPager imageSlider;
    /**
     * The handler and the runnable drive auto-play. autoPlayRunnable is replaced on every tick, so
     * removeCallbacks always targets the most recently posted tick.
     */
    Handler handler;
    Runnable autoPlayRunnable;
    boolean autoPlaying;
    FloatingActionButton shareButton;
    FloatingActionButton saveButton;
    LinearLayout containerLayout;
    FloatingActionButton setWallpaperButton;
    FloatingActionButton downloadButton;
    FloatingActionButton favButton;
    RelativeLayout progressLayout;
    RelativeLayout downloadProgressLayout;
    ProgressBar downloadProgressBar;
    TextView downloadProgressText;
    ImagePagerAdapter pagerAdapter;
    AdView adView;
    private InterstitialAd iInterstitialAd;
    public DatabaseHandler databaseHandler;
    private DatabaseHandler.DatabaseManager databaseManager;

    private final boolean checkImage = false;
    private long lastUpdate;
    /**
     * Backing list for the pager. It holds the intent's items first, and LoadPageTask appends each
     * fetched page at the end, so existing positions never shift.
     */
    List<ItemRecent> items = new ArrayList<>();

    /**
     * apiUrl stays null unless both the API and PAGE extras are present; null turns off the fetch
     * of further pages in onPageSelected. pageNumber is the last page asked for.
     */
    String apiUrl = null;
    int pageNumber = 0;
    private Menu menu;
    private ProgressDialog iAdLoadingDialog;
    private RewardedVideoAd mRewardedVideoAd;

    AppSession appSession;
    /**
     * Position of the page whose video icon was tapped last. onRewarded unlocks
     * items.get(pendingRewardIndex), so it must be set before any video is shown; it holds -1
     * until the first tap.
     */
    int pendingRewardIndex = -1 ;

    /**
     * SetWallpaperLocal takes its bitmap from the page on screen, not from this URL. The URL's
     * path only supplies the extension that picks the MIME type in onPostExecute, so every image
     * goes out typed as JPEG.
     */
    private void doProcessSetWallpaper() {
        new SetWallpaperLocal(ActivitySlideImage.this, currentIndex).execute(
                "http://content.example/upload/wallpaper.jpeg");
    }

    /**
     * Shows the interstitial only when one is already loaded; otherwise it does nothing. The next
     * ad is loaded from the interstitial listener's onAdClosed in onCreate.
     */
    private void showInterstitialAd() {
        if (iInterstitialAd.isLoaded()) {
            iInterstitialAd.show();
        }
    }

    private void doProcessDownload() {

        // MainActivity.addCout is a shared static counter. It goes 1, 2, 3 over three downloads;
        // the third pushes it above 2, so it is reset to 0 and an interstitial is offered, which
        // repeats every third download.
        MainActivity.addCout++;
        if (MainActivity.addCout > 2) {
            MainActivity.addCout = 0;
            showInterstitialAd();
        }

        try {
            currentIndex = imageSlider.getCurrentItem();
            // The display name that SaveTask gives the MediaStore entry is this same "Image_" +
            // path string, so checkImageExist finds an earlier save of the same item and the save
            // is skipped.
            String filename = "Image_" + items.get(currentIndex).getImageurl();
            if ( !checkImageExist(filename) ) {
                  new SaveTask(ActivitySlideImage.this).execute(filename);
            } else {
                setWallpaperButton.setVisibility(View.VISIBLE);
                displayToastAboveButton(containerLayout, getResources().getString(R.string.this_image_alredy_downloaded));
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the intent that onCreate reads. catId goes under ARG_KEY_POSITION and becomes the
     * starting page. Null arrays and an empty API string are left out; with no API extra, onCreate
     * leaves apiUrl null and no further pages are fetched.
     */
    public static void startActivityWithParams(@NonNull Context context,
                                                 int catId,
                                                 @Nullable String[] wallpaperList,
                                                 @Nullable String[] wallpaperCatNames,
                                                 @Nullable String[] wallpaperIds,
                                                 int pageNum,
                                                 @Nullable String apiUrlRelative,
                                                 @Nullable String[] premiumList){

        Intent intent = new Intent(context, ActivitySlideImage.class);
        intent.putExtra(ARG_KEY_POSITION, catId);
        intent.putExtra(ARG_KEY_PAGE, pageNum);

        if(wallpaperList != null)
            intent.putExtra(ARG_KEY_IMAGE_ARRAY, wallpaperList);

        if(wallpaperCatNames != null)
            intent.putExtra(ARG_KEY_IMAGE_CATNAME, wallpaperCatNames);

        if(wallpaperIds != null)
            intent.putExtra(ARG_KEY_ITEM_ID, wallpaperIds);

        if(premiumList != null)
            intent.putExtra(ARG_KEY_PREMIUM_IMAGES, premiumList);

        if(!TextUtils.isEmpty(apiUrlRelative))
            intent.putExtra(ARG_KEY_API, apiUrlRelative);

        context.startActivity(intent);
    }

    /**
     * Each tick first calls AutoPlay again, which builds and posts the next tick 1500 ms later,
     * and then moves one page forward. Example with lastIndex 5 on page 3: tick one moves to page
     * 4; tick two computes 5, which equals last, so it cancels the tick just posted, shows the
     * toast, restores the play icon, clears autoPlaying and shows page 5.
     */
    public void AutoPlay() {
        this.autoPlayRunnable = new Runnable() {
            public void run() {

                ActivitySlideImage.this.AutoPlay();
                ActivitySlideImage.this.currentIndex =
                        ActivitySlideImage.this.imageSlider.getCurrentItem();
                // The pre-increment writes the next index back into currentIndex, and the final
                // setCurrentItem uses that field.
                int nextIndex = ++ActivitySlideImage.this.currentIndex;
                int last = ActivitySlideImage.this.lastIndex;

                if (nextIndex == last) {
                    ActivitySlideImage.this.currentIndex = last;
                    ActivitySlideImage.this.handler.removeCallbacks
                            (ActivitySlideImage.this.autoPlayRunnable);

                    Toast toast = Toast.makeText(ActivitySlideImage.this.getApplicationContext(),
                            "Last Image Auto Play Stoped", Toast.LENGTH_SHORT);
                    toast.show();
                    // Item 0 is the auto-play entry added in onCreateOptionsMenu, so the menu must
                    // exist before auto-play can reach the last page.
                    MenuItem menuItem = ActivitySlideImage.this.menu.getItem(0);
                    Drawable playIcon = ContextCompat.getDrawable(ActivitySlideImage.
                            this.getApplicationContext(), R.drawable.ic_play);

                    menuItem.setIcon(playIcon);
                    ActivitySlideImage.this.autoPlaying = false;
                }

                ActivitySlideImage.this.imageSlider.setCurrentItem
                        (ActivitySlideImage.this.currentIndex);
            }
        };
        this.handler.postDelayed(this.autoPlayRunnable, 1500L);
    }


    /**
     * Maps a URL to the saved-folder path under external storage without checking that the file
     * exists. Example: a path ending in "/a/b.jpg" gives fileName "b.jpg" and ".../<saved
     * folder>/Image_b.jpg". A URL that fails to parse returns null.
     */
    public File getLocalImage(String imageUrl) {
        File file = null;
        try {
            URL url = new URL(imageUrl);
            String path = url.getPath();
            String fileName = path.substring(1 + path.lastIndexOf('/'));
            File filesDir = Environment.getExternalStorageDirectory();
            file = new File( filesDir.getAbsolutePath() + "/"
                    + getResources().getString(R.string.saved_folder_name) + "/Image_" + fileName);
             Log.d("File name", fileName);
            Log.d("File path", file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Unlike getLocalImage, the result always uses the fixed name Image_wallpaper_wallpaper.jpeg
     * that DownloadFileFromURL writes. The URL only has to parse; its file name is logged and not
     * used.
     */
    public File getLocalWallaperImage(String imageUrl) {
        File file = null;
        try {
            URL url = new URL(imageUrl);
            String path = url.getPath();
            String fileName = path.substring(1 + path.lastIndexOf('/'));
            File filesDir = Environment.getExternalStorageDirectory();
          file = new File(filesDir.getAbsolutePath() + "/" +
                    getResources().getString(R.string.saved_folder_name) +
                    "/Image_wallpaper_wallpaper.jpeg");
            Log.d("File name", fileName);
            Log.d("File path", file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
         return file;
    }

    /**
     * On API 23 and later a missing WRITE grant starts the request, with request code 1, and
     * returns false at once without waiting for the answer. The save button handler returns on
     * false, so after granting, the user has to tap again.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            }
            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            return false;
        } else {
            Log.v("TAG", "Permission is granted");
            return true;
        }

    }

    /**
     * Asks MediaStore's external images for rows whose display name equals filename and returns
     * true if any match. The name goes in as a "?" argument, so characters in it are not read as
     * SQL. The cursor is closed in finally on both paths.
     */
    public boolean checkImageExist(String filename) {
        ContentResolver cr = getApplicationContext().getContentResolver();
        String[] projection = new String[] {
            MediaStore.Images.ImageColumns.DISPLAY_NAME
        };
        String selection = "_display_name = ?";
        String[] selectionArgs = new String[] { filename };
        Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
        }

    }

    /**
     * True only when the fixed wallpaper file exists in the saved folder on external storage. The
     * URL has to parse but does not choose the file; a parse failure gives false.
     */
    public boolean checkImageExistWallpaper(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            String path = url.getPath();
            String fileName = path.substring(1 + path.lastIndexOf('/'));
            File filesDir = Environment.getExternalStorageDirectory();
            File file = new File( filesDir.getAbsolutePath() + "/" +
                    getResources().getString(R.string.saved_folder_name) +
                    "/Image_wallpaper_wallpaper.jpeg");
            Log.d("File name", fileName);
            Log.d("File path", file.getAbsolutePath());
            if ( file.exists() )
                return true ;
          } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Streams urls[0] into the fixed file Image_wallpaper_wallpaper.jpeg in the saved folder,
     * overwriting it on each run. setWallpaperAfter decides whether onPostExecute goes on to
     * SetWallpaperLocal or only shows the saved toast.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        File folder;
        boolean setWallpaperAfter;

        public DownloadFileFromURL(boolean setWallpaperAfter) {
             this.setWallpaperAfter = setWallpaperAfter;
        }

        protected void onPreExecute() {
            super.onPreExecute();
         }

        protected String doInBackground(String[] urls) {
            if (ActivitySlideImage.this.isFinishing())
                return null;
            try {
                URL url = new URL(urls[0]);
                File filesDir = Environment.getExternalStorageDirectory();
                String folderPath = filesDir.getAbsolutePath() + "/" + ActivitySlideImage.this.getResources
                        ().getString(R.string.saved_folder_name) + "/";
                this.folder = new File( folderPath);
                this.folder.mkdirs();
                File file = new File(this.folder, "Image_wallpaper_wallpaper.jpeg");
                URLConnection connection = url.openConnection();
                connection.connect();

                // The percentage is 100 * total / fileLength in long arithmetic, so large files do
                // not overflow an int. Example: 51200 of 204800 bytes gives 25.
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(file);

                byte[] data = new byte[1024];
                long total = 0L;
                int counter;
                 while (true) {
                    counter = input.read(data);
                    if (counter == -1)
                        break;
                    total += counter;
                     publishProgress("" + (int) (100L * total / fileLength));
                    output.write(data, 0, counter);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure, network or file, is only logged here. doInBackground returns null
                // either way, so onPostExecute judges the outcome from the folder alone.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        /**
         * This task only honours the finishing check; the progress strings it publishes are not
         * shown.
         */
        protected void onProgressUpdate(String[] progress) {
            if (ActivitySlideImage.this.isFinishing())
                return;
         }

        protected void onPostExecute(String result) {
            // When the folder exists with a nonzero length, the pager is rebuilt and the chosen
            // follow-up runs. An existing folder that fails the length test is deleted.
            if ((this.folder != null) && (this.folder.exists()) && (this.folder.length() > 0L)) {
                ActivitySlideImage.this.pagerAdapter.notifyDataSetChanged();
                if (this.setWallpaperAfter)
                    new ActivitySlideImage.SetWallpaperLocal(ActivitySlideImage.this, ActivitySlideImage.this.currentIndex).execute("http://content.example/upload/wallpaper.jpeg");
                else {
                    displayToastAboveButton(containerLayout, getResources().getString(R.string.saved_successfully));
                }
            } else if ( this.folder != null && this.folder.exists() ) {
                this.folder.delete();
            }
         }
     }

    /**
     * Fetches one page of wallpapers as JSON for the current query and page, then appends its
     * entries to items and rebuilds the pager.
     */
    private class LoadPageTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        private static final int RETRY_COUNT = 10;

        private LoadPageTask() {

        }

        protected String doInBackground(
                String[] urls) {
            if (ActivitySlideImage.this.isFinishing())
                return null;
            String json = null;
            // The loop bound is inclusive, so up to 11 attempts run back to back with no delay. It
            // stops at the first non-null, non-empty response.
            for (int i = 0; i <= RETRY_COUNT; i++) {
                json = JsonUtils.getJSONString(urls[0]);
                if ((json != null) && (json.length() != 0)) {
                    break;
                }
            }
            return json;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (ActivitySlideImage.this.isFinishing())
                return;
            if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
                this.progressDialog.dismiss();
            // A null or empty result after every retry shows a network error, and the page number
            // goes back so that the next arrival on the last item asks for the same page again.
            if ((result == null) || (result.length() == 0)) {
                ActivitySlideImage.this.pageNumber -= 1;
                displayToastAboveButton(containerLayout, getResources().getString(R.string.network_error));
                return;
            }
            List<ItemRecent> newItems = new ArrayList<>();
            try {
                // Expects an object holding a "MaterialWallpaper" array. Each entry takes
                // category_name or else cat_name, and images or else image. If any entry lacks
                // both keys, the JSONException comes before addAll, so the whole page is dropped
                // and the item list is left unchanged.
                JSONObject root = new JSONObject(result);
                JSONArray wallpapers = root.getJSONArray("MaterialWallpaper");
                for (int i = 0; i < wallpapers.length(); i++) {
                    JSONObject wallpaper = wallpapers.getJSONObject(i);
                    ItemRecent itemRecent = new ItemRecent();
                    itemRecent.setCategoryName(wallpaper.has("category_name") ?
                            wallpaper.getString("category_name") : wallpaper.getString("cat_name"));
                    if (wallpaper.has("images"))
                        itemRecent.setImageurl(wallpaper.getString("images"));
                    else
                        itemRecent.setImageurl(wallpaper.getString("image"));
                    newItems.add(itemRecent);
                }
                ActivitySlideImage.this.items.addAll(newItems);
                ActivitySlideImage.this.pagerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (ActivitySlideImage.this.isFinishing())
                return;
            this.progressDialog = new ProgressDialog(ActivitySlideImage.this);
            this.progressDialog.setMessage(getResources().getString(R.string.loading));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Downloads urls[0] into "Image_" plus its last path segment in the saved folder on external
     * storage, driving the download progress bar as it goes.
     */
    class DownloadFileAndSaveFromURL extends AsyncTask<String, String, String> {
        File folder;

        public DownloadFileAndSaveFromURL(boolean setWallpaperAfter) {
         }

        protected void onPreExecute() {
            super.onPreExecute();
            if (ActivitySlideImage.this.isFinishing())
                return;
            displayToastAboveButton(containerLayout, getResources().getString(R.string.load_image));
        }

        protected String doInBackground(String[] urls) {
            if (ActivitySlideImage.this.isFinishing())
                return null;
            try {
                URL url = new URL(urls[0]);
                String path = url.getPath();
                String fileName = path.substring(1 + path.lastIndexOf('/'));
                File filesDir = Environment.getExternalStorageDirectory();
                String folderPath = filesDir.getAbsolutePath() + "/" +
                        ActivitySlideImage.this.getResources().getString(R.string.saved_folder_name) + "/";

                this.folder = new File(folderPath);
                this.folder.mkdirs();
                String savedName = "Image_" + fileName;
                File file = new File(this.folder, savedName);
                URLConnection connection = url.openConnection();
                connection.connect();
                int contentLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                FileOutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                long total = 0L;
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1)
                        break;
                    total += read;
                    // Each chunk publishes its percentage of the declared content length. Example:
                    // 1 KB of a 200 KB file gives 0, which onProgressUpdate shows as the loading
                    // text.
                    publishProgress("" + (int) (100L * total / contentLength));

                     output.write(buffer, 0, read);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }


        /**
         * Values below 1 show the loading string rather than "0%". From 1 up, the bar and the text
         * both show the whole percentage, such as "42%".
         */
        protected void onProgressUpdate(String[] progress) {
            if (ActivitySlideImage.this.isFinishing())
                return;
             ActivitySlideImage.this.downloadProgressBar.setProgress
                     (Integer.parseInt(progress[0]));
            if (Integer.parseInt(progress[0]) < 1) {
                ActivitySlideImage.this.downloadProgressText.setText(
                        ActivitySlideImage.this.getResources().getString(R.string.loading));
                return;
            }
            ActivitySlideImage.this.downloadProgressText.setText(Integer.parseInt(progress[0]) + "%");
        }


        /**
         * Whatever the outcome, the progress layout is hidden, the download and set buttons come
         * back, and the bar and text are reset to zero so the next download starts clean.
         */
        protected void onPostExecute(String result) {
            if ((this.folder == null) || (!this.folder.exists()) ||
                    (this.folder.length() <= 0L)) {
                if (this.folder != null && this.folder.exists())
                    this.folder.delete();
            } else {
                ActivitySlideImage.this.pagerAdapter.notifyDataSetChanged();

                displayToastAboveButton(containerLayout, getResources().getString(R.string.saved_successfully));
            }
            ActivitySlideImage.this.downloadProgressLayout.setVisibility(View.GONE);
              ActivitySlideImage.this.downloadButton.setVisibility(View.VISIBLE);
              ActivitySlideImage.this.setWallpaperButton.setEnabled(true);
             ActivitySlideImage.this.setWallpaperButton.setClickable(true);

             TextView progressText = ActivitySlideImage.this.downloadProgressText;
             progressText.setText("0%");
             ActivitySlideImage.this.downloadProgressBar.setProgress(0);
        }
    }

    /**
     * Decodes the fixed wallpaper file that DownloadFileFromURL writes, only to confirm it is a
     * readable image, and returns "ok" or "fail". The chooser intent then points at the file
     * itself through FileProvider, not at the bitmap.
     */
    public class SetWallPaperTask extends AsyncTask<String, String, String> {
        Bitmap bitmap;
        File imageFile ;
        String imageUrl;
        private final Context context;
        private final int position;
        private ProgressDialog pDialog;

        public SetWallPaperTask(Context context, int position) {
            this.bitmap = null;
            this.context = context;
           this.position = position;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (ActivitySlideImage.this.isFinishing())
                return;
             this.pDialog = new ProgressDialog(this.context);
             this.pDialog.setMessage(getResources().getString(R.string.please_wait));
            this.pDialog.setIndeterminate(false);
            this.pDialog.setCancelable(false);
            this.pDialog.show();
        }

        protected String doInBackground(String[] urls) {
            if (ActivitySlideImage.this.isFinishing())
                return null;
            try {
                this.imageUrl = urls[0];

                // A missing file, a failed decode or any exception all end as "fail", which
                // onPostExecute shows as the load_image toast.
                if ( ActivitySlideImage.this.checkImageExistWallpaper(urls[0])) {
                    this.imageFile = ActivitySlideImage.this.getLocalWallaperImage
                                     (urls[0]);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    this.bitmap = BitmapFactory.
                            decodeFile(this.imageFile.getAbsolutePath(), options);
                    if (this.bitmap == null) {
                        return "fail";
                    }
                    return "ok";
                } else {
                    return "fail";
                }
             } catch (Exception e) {
                e.printStackTrace();
            }
            return "fail";
        }


        protected void onPostExecute(String result) {
            if (ActivitySlideImage.this.isFinishing())
                return;
             if (result.endsWith("ok")) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // The extension is cut from the whole URL string after its last '.'. Example: a
                // URL ending in "wallpaper.jpeg" gives "jpeg", which MimeTypeMap maps to
                // image/jpeg.
                String extension = this.imageUrl.substring(1 + this.imageUrl.lastIndexOf('.'));
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                // The authority must match a FileProvider declared for this package, with a path
                // that covers the file; otherwise getUriForFile throws IllegalArgumentException.
                String authority = this.context.getApplicationContext().getPackageName() + ".provider";
                Uri uri = FileProvider.getUriForFile
                        (this.context, authority, this.imageFile);
                intent.setDataAndType(uri, mimeType);
                intent.putExtra("mimeType", mimeType);
                // Lets the chosen app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivitySlideImage.this.startActivity(Intent.createChooser(intent,
                        getResources().getString(R.string.app_name)));
            } else {
                displayToastAboveButton(containerLayout, getResources().getString(R.string.load_image));
                 }
            this.pDialog.dismiss();
         }
     }

    /**
     * Saves the picture that the current page is showing. onPreExecute grabs it from the
     * ImageView, doInBackground writes it as JPEG to app-private internal_images and then copies
     * it into shared Pictures/<saved folder> under the same name, and onPostExecute reports the
     * Boolean result in a toast.
     */
    public class SaveTask extends AsyncTask<String, String, Boolean> {
        private final Context context;
        private ProgressDialog pDialog;
        private Bitmap bitmap;

        public SaveTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (ActivitySlideImage.this.isFinishing() )
                return;
            this.pDialog = new ProgressDialog(this.context);
            this.pDialog.setMessage(getResources().getString(R.string.downloading));
            this.pDialog.setIndeterminate(false);
            this.pDialog.setCancelable(false);
            this.pDialog.show();
            // The page is looked up and drawn here, on the UI thread; doInBackground only writes
            // the bitmap out.
            View pageView = ActivitySlideImage.this.imageSlider.findViewWithTag("myview" +
                    ActivitySlideImage.this.imageSlider.getCurrentItem());
            if (pageView != null) {
                ImageView imageView = (ImageView)
                         pageView.findViewById(R.id.image2);
                 imageView.buildDrawingCache(true);
                 imageView.buildDrawingCache();

                // The drawing cache is the view as drawn, at the view's size and scaling rather
                // than the source file's resolution. If no page is found, or no cache comes back,
                // bitmap stays null and doInBackground returns false, which shows the save_failed
                // toast.
                this.bitmap = imageView.getDrawingCache();
                imageView.buildDrawingCache(false);
            }
        }

        protected Boolean doInBackground(String[] filename) {
            if (ActivitySlideImage.this.isFinishing())
                return false;
            try {
                String name = filename[0];
                if (bitmap != null) {
                    // The private copy in internal_images is kept after the copy into shared
                    // storage, in both branches below.
                    File folder = new File( this.context.getFilesDir() + File.separator + "internal_images");
                    folder.mkdirs();
                    File imageFile = new File(folder, name);
                    // The name comes from the server path, so the canonical check rejects one that
                    // climbs out of the folder. Example: "Image_a/../../x" resolves beside
                    // internal_images, so the task returns false and nothing is written.
                    if (!isInsideFolder(folder, imageFile)) {
                        return false;
                    }
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // On Q and later the entry is written through MediaStore with RELATIVE_PATH.
                    // Earlier versions copy into the public Pictures folder directly and then scan
                    // it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        insertFileInMediaQ(imageFile, name);
                    } else {
                        String[] paths = new String[] { insertFileInMediaQLess(imageFile, name) };
                        // The scan registers the copied file with MediaStore, which is what lets
                        // checkImageExist find it on a later tap; the completion callback does
                        // nothing.
                        MediaScannerConnection.scanFile(ActivitySlideImage.this,
                                paths, null, (s, uri) -> {
                                });
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Inserts an image row with the display name and a relative path of Pictures/<saved
         * folder>, then streams the private file into it in 8 KB chunks. A null URI returns
         * quietly, and doInBackground still reports success. On an IOException the half-written
         * row is deleted and the exception is rethrown, so doInBackground catches it and returns
         * false.
         */
        @RequiresApi(api = Build.VERSION_CODES.Q)
    private void insertFileInMediaQ(@NotNull File file, @NonNull String fileName) throws IOException {
        String filePath = getResources().getString(R.string.saved_folder_name);
        ContentValues content = new ContentValues();
        content.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        content.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + filePath);
        ContentResolver contentResolver = this.context.getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
        if (uri == null) {
            return;
        }
        try {
            OutputStream outputStream = contentResolver.openOutputStream(uri);
          try {
                if (outputStream == null) {
                    throw new IOException("Failed to open output stream.");
                }
              InputStream inputStream = new FileInputStream(file);
              try {
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        } else {
                            outputStream.write(buffer, 0, read);
                        }
                    }
                } finally {
                    inputStream.close();
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            contentResolver.delete(uri, null, null);
            throw e;
        }
    }

    /**
     * Copies the private file into the public Pictures/<saved folder> directory and returns the
     * destination path for the media scanner. The return inside try still runs both finally
     * blocks, input first, before the path goes back.
     */
    private String insertFileInMediaQLess(File file, String fileName) throws IOException {
        String filePath = getResources().getString(R.string.saved_folder_name);
        File folder = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + filePath);
        folder.mkdirs();
        File destination = new File(folder, fileName);
        // The same canonical-path check as SaveTask, this time against the public folder; a name
        // that escapes it throws, and the task returns false.
        if (!isInsideFolder(folder, destination)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        OutputStream outputStream = new FileOutputStream(destination);
        try {
            InputStream inputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                   outputStream.write(buffer, 0, read);
                }
                return destination.toString();
            } finally {
                inputStream.close();
            }
        } finally {
            outputStream.close();
        }
    }

        /**
         * The button argument only supplies a context: displayToastAboveButton centres the toast
         * with a fixed 300 px vertical offset.
         */
        protected void onPostExecute(Boolean success) {
             if (ActivitySlideImage.this.isFinishing())
                return;
            if (!success) {
                displayToastAboveButton(downloadButton, getResources().getString(R.string.save_failed));
            }
            else {
                displayToastAboveButton(downloadButton, getResources().getString(R.string.saved_successfully));
            }
            this.pDialog.dismiss();
        }
     }

    /**
     * Writes the current page's drawn bitmap to internal_images/wallpaper.jpeg, overwriting it
     * each time, and offers it through the ACTION_ATTACH_DATA chooser, where the user picks an app
     * to use the image. Only private app storage is written, so no storage permission is needed
     * for the write.
     */
    public class SetWallpaperLocal extends AsyncTask<String, String, Boolean> {
        Bitmap bitmap;
        File imageFile;
        URL imageUrl;
        private final Context context;
        private final int position;
        private ProgressDialog pDialog;

        public SetWallpaperLocal(Context context, int position) {
            this.bitmap = null;
            this.context = context;
            this.position = position;
         }

        protected void onPreExecute() {
            super.onPreExecute();
            if (ActivitySlideImage.this.isFinishing())
                return;
            this.pDialog = new ProgressDialog(this.context);
            this.pDialog.setMessage(getResources().getString(R.string.downloading));
            this.pDialog.setIndeterminate(false);
            this.pDialog.setCancelable(false);
            this.pDialog.show();
            // The page is looked up and drawn here, on the UI thread; doInBackground only writes
            // the bitmap out.
            View pageView = ActivitySlideImage.this.imageSlider.findViewWithTag("myview" +
                     ActivitySlideImage.this.imageSlider.getCurrentItem());
            if (pageView != null) {
                ImageView imageView = pageView.findViewById(R.id.image2);

                imageView.buildDrawingCache(true);
                imageView.buildDrawingCache();

                this.bitmap = imageView.getDrawingCache();
                 imageView.buildDrawingCache(false);
            }
        }

        protected Boolean doInBackground(String[] urls) {
            if (ActivitySlideImage.this.isFinishing())
                return false;
            try {
                // A string that does not parse as a URL throws MalformedURLException, which is
                // caught and gives false. The parsed URL is kept only for its extension in
                // onPostExecute.
                this.imageUrl = new URL(urls[0]);
                if (this.bitmap != null) {
                    String folderPath = this.context.getFilesDir() +
                            File.separator + "internal_images";
                    File folder = new File(folderPath);
                    folder.mkdirs();
                    this.imageFile = new File(folder, "wallpaper.jpeg");
                    FileOutputStream outputStream = new FileOutputStream(this.imageFile);
                    this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        protected void onPostExecute(Boolean success) {
            if (ActivitySlideImage.this.isFinishing())
                return;
             if (success)  {
                 Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // Example: a path of "/upload/wallpaper.jpeg" gives "jpeg" and so image/jpeg,
                // which matches the JPEG that doInBackground compressed.
                String path = this.imageUrl.getPath();
                String extension = path.substring
                        (1 + path.lastIndexOf('.'));
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                String authority = this.context.getApplicationContext().getPackageName() + ".provider";
                Uri uri = FileProvider.getUriForFile(this.context, authority, this.imageFile);
                intent.setDataAndType(uri, mimeType);
                intent.putExtra("mimeType", mimeType);
                // Needed because the file lies in private app storage.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivitySlideImage.this.startActivity(Intent.createChooser(intent,
                        getResources().getString(R.string.app_name)));
              } else {
                displayToastAboveButton(containerLayout, getResources().getString(R.string.load_image));
             }
             this.pDialog.dismiss();
        }
     }


    /**
     * With showOnLoad true, which the video icon passes when no ad is ready, the wait dialog is
     * shown and the ad plays as soon as it loads, or a no_ads toast appears if loading fails. Each
     * call replaces the listener, so the latest showOnLoad decides whether the next loaded ad
     * plays on its own.
     */
    private  void loadRewardsVideo(boolean showOnLoad){
        mRewardedVideoAd.loadAd(getString(R.string.reward_video_key), new AdRequest.Builder().build());
        if(showOnLoad)showAdLoadingDialogIfShown();

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                dismissAdLoadingDialogIfShown();
                if(showOnLoad)mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {

              }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // Unlock the premium image the user watched the video for.
                RewardedListDTO rewardedListDTO =  appSession.getPremium();
                // The unlocked path is saved through AppSession.setPremium, so the unlock outlasts
                // this screen. notifyDataSetChanged rebuilds every live page, and once the rebuilt
                // page's image loads, its Glide listener runs the premium check again and shows
                // the buttons.
                rewardedListDTO.list.add(items.get(pendingRewardIndex).getImageurl());
                appSession.setPremium(rewardedListDTO);
                items.get(pendingRewardIndex).setIsads(false);
                pagerAdapter.notifyDataSetChanged();
                // Preloads the next video without showing it, so the next tap on a video icon can
                // play at once.
                loadRewardsVideo(false);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                dismissAdLoadingDialogIfShown();
                if(showOnLoad)Toast.makeText(ActivitySlideImage.this, getResources().getString(R.string.no_ads), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The added separator
     * keeps a sibling such as "internal_images2" from matching "internal_images", and the folder
     * itself does not count as inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private void displayToastAboveButton(View button, String message) {
        Toast toast = Toast.makeText(button.getContext(),message,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 300);
        toast.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
         // requestWindowFeature must run before setContentView, or the framework throws.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
         setContentView(R.layout.activity_slider_image);
         Toolbar toolbar  = findViewById(R.id.toolbar);
         toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));

         setSupportActionBar(toolbar);
         ActionBar actionBar = getSupportActionBar();
         if (actionBar != null) {
             actionBar.setDisplayHomeAsUpEnabled(true);
         }

        // DatabaseManager is a shared singleton. onPause closes it and onResume opens it again, so
        // database calls are only made between those two.
        databaseHandler = new DatabaseHandler(this);
        databaseManager = DatabaseHandler.DatabaseManager.INSTANCE;
         databaseManager.init(getApplicationContext());
         appSession = new AppSession(this);


        Bundle params =    new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,
                getResources().getString( R.string.analytics_item_id_2));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,
                getResources().getString(R.string.analytics_item_name_2));
        Analytics.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        Analytics.getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        // The session timeout is given in milliseconds, so 1000000 is 1000 seconds, about 16.7
        // minutes.
        Analytics.getFirebaseAnalytics().setSessionTimeoutDuration(1000000);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // The banner shows unless the current item is premium and not yet unlocked. The
                // size check keeps an empty list from being indexed when the ad loads.
                Utils.showAdView(adView, !(items.size() > 0 && items.get(imageSlider.getCurrentItem()).isIsads() && !appSession.getPremium().list.contains(items.get(imageSlider.getCurrentItem()).getImageurl())));
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Utils.showAdView(adView,false);
            }
        });

        iInterstitialAd = Utils.initializeInterstitialAd(ActivitySlideImage.this, new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    // Loading the next interstitial as soon as one closes means showInterstitialAd
                    // usually finds an ad ready.
                    iInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });


            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            // Preloads a rewarded video with showOnLoad false, so a later tap on a video icon can
            // play it without waiting.
            loadRewardsVideo(false);


        FloatingActionButton setAsWallpaperButton = findViewById(R.id.fab_set_as_wallpaper);

        shareButton = findViewById(R.id.fab_share);
        saveButton = findViewById(R.id.fab_save);
        favButton = findViewById(R.id.fab_fav);
        setWallpaperButton = findViewById(R.id.fab_set);
        downloadButton = findViewById(R.id.fab_download);
        progressLayout = findViewById(R.id.rr_progess);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        TextView progressText = findViewById(R.id.tv_progress_status);

        downloadProgressLayout = findViewById(R.id.rr_progess_download);
        downloadProgressBar = findViewById(R.id.progress_bar_download);
        downloadProgressText = findViewById(R.id.tv_progress_status_download);
        progressLayout.setVisibility(View.GONE);
        downloadProgressLayout.setVisibility(View.GONE);

        containerLayout = findViewById(R.id.ll_container);


        // On Q and later the wallpaper flow starts at once. Earlier versions first ask for both
        // storage permissions through requestAllPermissions and go on only when both are granted.
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                 ActivitySlideImage.this.currentIndex = ActivitySlideImage.this.imageSlider.getCurrentItem();
                OncheckPermissionResult callback = new OncheckPermissionResult() {
                    @Override
                    public void onCheckPermisiionResult(boolean isPermission) {
                        if(isPermission)
                        {
                            doProcessSetWallpaper();
                        }
                    }
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    doProcessSetWallpaper();
                }
                else{

                    requestAllPermissions(ActivitySlideImage.this,callback);
                }
            }

        });

        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                currentIndex = ActivitySlideImage.this.imageSlider.getCurrentItem();
                ActivitySlideImage.this.currentImageUrl = ActivitySlideImage.this.items.
                        get(ActivitySlideImage.this.currentIndex).getImageurl();

                List<Pojo> favRows =  ActivitySlideImage.this.databaseHandler.
                        getFavRow(ActivitySlideImage.this.currentImageUrl);
                int count = favRows.size();

                // No favourite row means add. A row whose URL equals the current one means remove.
                // A row with a different URL leaves the favourite unchanged.
                if (count == 0) {
                    ActivitySlideImage.this.addtoFav(ActivitySlideImage.this.currentIndex);
                } else {
                    String savedUrl = favRows.get(0).getImageurl();
                    String imageUrl = ActivitySlideImage.this.currentImageUrl;
                    boolean bExists = savedUrl.equals(imageUrl);
                    if (bExists)
                        ActivitySlideImage.this.RemoveFav
                                (ActivitySlideImage.this.currentIndex);
                }
            }

        });

           downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OncheckPermissionResult callback = new OncheckPermissionResult() {
                    @Override
                    public void onCheckPermisiionResult(boolean isPermission) {
                        if(isPermission)
                        {
                            doProcessDownload();
                        }
                    }
                };
                // Runs on every API level. On versions before Q, SaveTask writes straight into the
                // public Pictures folder, which needs the storage grant.
                requestAllPermissions(ActivitySlideImage.this,callback);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                currentIndex = ActivitySlideImage.this.imageSlider.getCurrentItem();
            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                currentIndex = ActivitySlideImage.this.imageSlider.getCurrentItem();
                // Without the grant, the request has started and the handler returns; with it,
                // only the interstitial is offered and nothing is saved here.
                if (!ActivitySlideImage.this.isStoragePermissionGranted())
                    return;
                showInterstitialAd();
            }
        });

        Intent intent = getIntent();
        // startActivityWithParams always puts PAGE, so in practice the API extra alone decides
        // whether further pages can be fetched.
        if ((intent.hasExtra(ARG_KEY_API)) &&
                (intent.hasExtra(ARG_KEY_PAGE))) {
            this.pageNumber = intent.getIntExtra(ARG_KEY_PAGE, 0);
            this.apiUrl = intent.getStringExtra(ARG_KEY_API);
        }

        this.imageUrls = intent.getStringArrayExtra(ARG_KEY_IMAGE_ARRAY);
        this.categoryNames = intent.getStringArrayExtra(ARG_KEY_IMAGE_CATNAME);
        this.premiumFlags = intent.getStringArrayExtra(ARG_KEY_PREMIUM_IMAGES);
        // A recreated activity reads its page back from the saved bundle, so rotating the device
        // keeps the current page instead of returning to the intent's start.
        this.currentIndex =  (bundle != null) ? bundle.getInt(ARG_KEY_POSITION): intent.getIntExtra(ARG_KEY_POSITION, 0);


        for (int i = 0; i < this.imageUrls.length; ++i) {
            ItemRecent itemRecent = new ItemRecent();
             itemRecent.setImageurl(this.imageUrls[i]);
             itemRecent.setCategoryName(this.categoryNames[i]);
             Log.d("str_image_premium",""+premiumFlags[i]);
             // Only the exact string "1" marks an item as premium. Example: flags {"0", "1"} make
             // the second item premium and leave the first free.
             itemRecent.setIsads(this.premiumFlags[i].equals("1"));
             items.add(itemRecent);
        }

        // The download and set buttons stay disabled until the Glide listener in instantiateItem
        // marks the current page's full-size image as loaded.
        if (items.size() > 0 && items.get(currentIndex).isLoaded()) {
            downloadButton.setEnabled(true);
            setWallpaperButton.setEnabled(true);
            downloadButton.setClickable(true);
            setWallpaperButton.setClickable(true);
        }
        else {
            downloadButton.setEnabled(false);
            setWallpaperButton.setEnabled(false);
            downloadButton.setClickable(false);
            setWallpaperButton.setClickable(false);
        }

        // A locked premium item hides the download, set and favourite buttons and the banner; an
        // unlocked or free item shows them.
        if(items.size() > 0 &&  items.get(currentIndex).isIsads()  && !appSession.getPremium().list.contains(items.get(currentIndex).getImageurl())){
            downloadButton.setVisibility(View.GONE);
            setWallpaperButton.setVisibility(View.GONE);
            favButton.setVisibility(View.GONE);
            Utils.showAdView(adView,false);
        } else{
            Utils.showAdView(adView,true);
            downloadButton.setVisibility(View.VISIBLE);
            setWallpaperButton.setVisibility(View.VISIBLE);
            favButton.setVisibility(View.VISIBLE);
        }

        this.lastIndex = (this.items.size() - 1);

        this.imageSlider = findViewById(R.id.image_slider);
        // Only the current page and its direct neighbours stay inflated, so findViewWithTag can
        // find just those pages.
        this.imageSlider.setOffscreenPageLimit(1);
        this.handler = new Handler();
        this.pagerAdapter = new ImagePagerAdapter();
        this.imageSlider.setAdapter(this.pagerAdapter);
        // The page is selected before the listener is added, so onPageSelected does not run for
        // the first page; FirstFav sets its star instead.
        this.imageSlider.setCurrentItem(this.currentIndex);

        this.lastUpdate = System.currentTimeMillis();

        FirstFav();

        this.imageSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // On each newly selected page: refresh the favourite star, maybe fetch the next page,
            // switch between the preview and the full image, and apply the premium lock to the
            // page and the shared buttons.
            public void onPageSelected(int position) {

                ActivitySlideImage.this.currentIndex = position;
                ActivitySlideImage.this.currentImageUrl = ActivitySlideImage.this.items.
                        get(ActivitySlideImage.this.currentIndex).getImageurl();
                try {
                    List<Pojo> favRows = ActivitySlideImage.this.databaseHandler.
                            getFavRow(ActivitySlideImage.this.currentImageUrl);
                    int count = favRows.size();
                    if (count == 0) {
                        ActivitySlideImage.this.favButton.setImageResource(R.drawable.ic_star_outline);
                    } else {
                        String savedUrl = favRows.get(0).getImageurl();
                        String imageUrl = ActivitySlideImage.this.currentImageUrl;
                        boolean bExists = savedUrl.equals(imageUrl);
                         if ( bExists )
                            ActivitySlideImage.this.favButton.setImageResource(R.drawable.ic_star_white);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Load the next page when the last image is reached.
                if ((ActivitySlideImage.this.items.size() - 1 == position) &&
                        (ActivitySlideImage.this.apiUrl != null) && (JsonUtils.
                        isNetworkAvailable(ActivitySlideImage.this))) {
                    // The page number goes up before the request, and LoadPageTask takes it back
                    // down on failure. Example: on page 1 this asks for page 2, and if that fails
                    // the number returns to 1, so the next arrival asks for page 2 again.
                    ActivitySlideImage.this.pageNumber += 1;
                       String strApiUrl = "http://content.example/api.php?" +
                               ActivitySlideImage.this.apiUrl + "&page=" +
                          ActivitySlideImage.this.pageNumber;

                    new LoadPageTask().execute(strApiUrl);
                }
                View pageView = ActivitySlideImage.this.imageSlider.
                        findViewWithTag("myview" +
                        ActivitySlideImage.this.imageSlider.getCurrentItem());

                // The page's two image views swap on the loaded flag: image2 holds the full-size
                // picture, and image holds the preview shown until it arrives.
                if ( items.get(position).isLoaded() ) {
                    downloadButton.setEnabled(true);
                    setWallpaperButton.setEnabled(true);
                    downloadButton.setClickable(true);
                    setWallpaperButton.setClickable(true);
                    pageView.findViewById(R.id.image2).
                            setVisibility(View.VISIBLE);
                    pageView.findViewById(R.id.image).
                            setVisibility(View.INVISIBLE);

                } else {
                    downloadButton.setEnabled(false);
                    setWallpaperButton.setEnabled(false);
                    downloadButton.setClickable(false);
                    setWallpaperButton.setClickable(false);
                    pageView.findViewById(R.id.image2).
                            setVisibility(View.INVISIBLE);
                    pageView.findViewById(R.id.image).
                            setVisibility(View.VISIBLE);
                   }

                // Locked premium pages are drawn at half alpha with the premium panel, including
                // the video icon, visible; the shared buttons and banner are hidden to match.
                if(items.get(position).isIsads() && !appSession.getPremium().list.contains(items.get(position).getImageurl())){
                    pageView.findViewById(R.id.image).setAlpha(0.5f);
                    pageView.findViewById(R.id.image2).setAlpha(0.5f);
                    pageView.findViewById(R.id.ll_premium).setVisibility(View.VISIBLE);
                    Utils.showAdView(adView,false);
                    downloadButton.setVisibility(View.GONE);
                    setWallpaperButton.setVisibility(View.GONE);
                    favButton.setVisibility(View.GONE);
                }
                else{
                    pageView.findViewById(R.id.image).setAlpha(1.0f);
                    pageView.findViewById(R.id.image2).setAlpha(1.0f);

                    pageView.findViewById(R.id.ll_premium).setVisibility(View.GONE);
                    Utils.showAdView(adView,true);
                    downloadButton.setVisibility(View.VISIBLE);
                    setWallpaperButton.setVisibility(View.VISIBLE);
                    favButton.setVisibility(View.VISIBLE);
                }

              }
        });
    }

    @Override
    public void onDestroy() {
        dismissAdLoadingDialogIfShown();
        adView.destroy();
        mRewardedVideoAd.destroy(this);
        // Removes any pending auto-play tick, so no tick runs against the destroyed activity.
        handler.removeCallbacks(autoPlayRunnable);
        if ( databaseManager != null) {
            databaseManager.closeDatabase();
        }
        super.onDestroy();
    }

    /**
     * Item 0 starts the auto-play, or stops it while it runs. AutoPlay sets the play icon again
     * when it stops at the last image.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Id 0 is the one matched by case 0 in onOptionsItemSelected. SHOW_AS_ACTION_ALWAYS keeps
        // it on the toolbar, where AutoPlay can reset its icon through menu.getItem(0).
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.auto_play).setIcon(R.drawable.ic_play)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                // The flag flips after each tap. When AutoPlay stops on its own at the last image
                // it clears the flag, so the next tap starts again instead of trying to stop.
                if (autoPlaying) {
                    handler.removeCallbacks(autoPlayRunnable);
                    menuItem.setIcon(R.drawable.ic_play);
                } else {
                    AutoPlay();
                    menuItem.setIcon(R.drawable.ic_pause);
                }
                autoPlaying = !autoPlaying;
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    @Override
    protected void onPause() {
        adView.pause();
        mRewardedVideoAd.pause(this);
        // The shared database is closed on every pause and opened again in onResume.
        if (!databaseManager.isDatabaseClosed()) {
            databaseManager.closeDatabase();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
         mRewardedVideoAd.resume(this);
         if ( this.databaseManager == null ) {
             databaseManager = DatabaseHandler.DatabaseManager.INSTANCE;
             databaseManager.init(getApplicationContext());
              } else if (databaseManager.isDatabaseClosed()) {
              databaseManager.init(getApplicationContext());
              }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
         outState.putInt(ARG_KEY_POSITION, this.currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
     * destroys and re-inflates all live pages. That is how a page unlocked by a reward,
     * or a page appended by LoadPageTask, picks up its new state.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private final LayoutInflater inflater;

        public ImagePagerAdapter() {
            this.inflater = ActivitySlideImage.this.getLayoutInflater();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            return ActivitySlideImage.this.items.size();
        }

        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page loads two images into stacked views: a preview from an extra path segment on
         * the item's path into image, and the full-size image into image2 through a request posted
         * 10 ms later. Both Glide listeners return false, so Glide still sets the drawable after
         * the listener's own work.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = this.inflater.inflate(R.layout.view_pager_item, container, false);
            ImageView previewImageView = view.findViewById(R.id.image);
            ImageView imageView = view.findViewById(R.id.image2);
            ImageView imageView2 = view.findViewById(R.id.image3);
            ProgressBar progressBar = view.findViewById(R.id.loading);
            LinearLayout premiumLayout = view.findViewById(R.id.ll_premium);
            ImageView videoImageView = view.findViewById(R.id.iv_vedio);
            progressBar.setVisibility(View.VISIBLE);

               Log.e("image Url", "http://content.example/upload/custom/"+items.get(position).getImageurl());

            final String fullImageUrl  = "http://content.example/upload/" +
                   items.get(position).getImageurl().replace(" ", "%20");
            final String previewImageUrl  = "http://content.example/upload/custom/"+
                    items.get(position).getImageurl().replace(" ", "%20");


            if ( items.get(position).isLoaded() ) {
                previewImageView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                previewImageView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
            }

            RequestOptions requestOptions = new RequestOptions();

            GlideApp.with( ActivitySlideImage.this)
                    .load(previewImageUrl)
                     .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o,
                                                    Target<Drawable> target,
                                                    boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean b) {
                            // The listener tests the pager's current item, not this page's
                            // position, because the buttons are shared. A preview that loads for a
                            // neighbour page therefore sets the buttons from the current page's
                            // state.
                            if ( items.get(imageSlider.getCurrentItem()).isLoaded() ) {
                                downloadButton.setEnabled(true);
                                setWallpaperButton.setEnabled(true);
                                downloadButton.setClickable(true);
                                setWallpaperButton.setClickable(true);
                                previewImageView.setVisibility(View.INVISIBLE);
                                imageView.setVisibility(View.VISIBLE);

                                 if(items.get(imageSlider.getCurrentItem()).isIsads() && !appSession.getPremium().list.contains(items.get(imageSlider.getCurrentItem()).getImageurl())){
                                    downloadButton.setEnabled(false);
                                    setWallpaperButton.setEnabled(false);
                                    downloadButton.setClickable(false);
                                    setWallpaperButton.setClickable(false);
                                    previewImageView.setAlpha(0.5f);
                                    imageView.setAlpha(0.5f);
                                    premiumLayout.setVisibility(View.VISIBLE);
                                    Utils.showAdView(adView,false);
                                    downloadButton.setVisibility(View.GONE);
                                    setWallpaperButton.setVisibility(View.GONE);
                                    favButton.setVisibility(View.GONE);
                                }
                                else{
                                    previewImageView.setAlpha(1.0f);
                                    imageView.setAlpha(1.0f);
                                    premiumLayout.setVisibility(View.GONE);
                                    Utils.showAdView(adView,true);
                                    downloadButton.setVisibility(View.VISIBLE);
                                    setWallpaperButton.setVisibility(View.VISIBLE);
                                    favButton.setVisibility(View.VISIBLE);
                                }


                            }
                            return false;
                        }
                    }).apply(requestOptions)
                    .into(previewImageView);


            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                public void run(){

                    GlideApp.with( ActivitySlideImage.this)
                           .load(fullImageUrl)
                           .listener(new RequestListener<Drawable>() {
                                 @Override
                               public boolean onLoadFailed(@Nullable GlideException e, Object o,
                                                           Target<Drawable> target,
                                                           boolean b) {
                                    progressBar.setVisibility(View.GONE);
                                       // A failed full-size load keeps the item unloaded, so the
                                       // download and set buttons stay disabled while it is on
                                       // screen.
                                       items.get(position).setLoaded(false);
                                     return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o,
                                                               Target<Drawable> target,
                                                               DataSource dataSource, boolean b) {

                                     progressBar.setVisibility(View.GONE);
                                     // The item is marked loaded before the check below, so when
                                     // this page is the current one its buttons are enabled
                                     // straight away.
                                     items.get(position).setLoaded(true);
                                    if ( items.get(imageSlider.getCurrentItem()).isLoaded() ) {
                                        downloadButton.setEnabled(true);
                                        setWallpaperButton.setEnabled(true);
                                        downloadButton.setClickable(true);
                                        setWallpaperButton.setClickable(true);
                                        previewImageView.setVisibility(View.INVISIBLE);
                                        imageView.setVisibility(View.VISIBLE);

                                        if(items.get(imageSlider.getCurrentItem()).isIsads()
                                                && !appSession.getPremium().list.contains(items.get(imageSlider.getCurrentItem()).getImageurl())){
                                            downloadButton.setEnabled(false);
                                            setWallpaperButton.setEnabled(false);
                                            downloadButton.setClickable(false);
                                            setWallpaperButton.setClickable(false);
                                            previewImageView.setAlpha(0.5f);
                                            imageView.setAlpha(0.5f);
                                            premiumLayout.setVisibility(View.VISIBLE);
                                            Utils.showAdView(adView,false);
                                            downloadButton.setVisibility(View.GONE);
                                            setWallpaperButton.setVisibility(View.GONE);
                                            favButton.setVisibility(View.GONE);
                                        }
                                        else{
                                            previewImageView.setAlpha(1.0f);
                                            imageView.setAlpha(1.0f);
                                            premiumLayout.setVisibility(View.GONE);
                                            Utils.showAdView(adView,true);
                                            downloadButton.setVisibility(View.VISIBLE);
                                            setWallpaperButton.setVisibility(View.VISIBLE);
                                            favButton.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                         downloadButton.setEnabled(false);
                                        setWallpaperButton.setEnabled(false);
                                        downloadButton.setClickable(false);
                                        setWallpaperButton.setClickable(false);
                                        previewImageView.setVisibility(View.VISIBLE);
                                        imageView.setVisibility(View.INVISIBLE);
                                    }
                                       Utils.drawable = null;
                                    return false;
                                }
                            })
                            .into(imageView);

                    }
             }, 10);

            // Applies the premium dimming as soon as the page is built, before either Glide
            // callback runs.
            if(items.get(position).isIsads() && !appSession.getPremium().list.contains(items.get(position).getImageurl())){
                previewImageView.setAlpha(0.5f);
                imageView.setAlpha(0.5f);
                premiumLayout.setVisibility(View.VISIBLE);
              }
            else{
                previewImageView.setAlpha(1.0f);
                imageView.setAlpha(1.0f);
                premiumLayout.setVisibility(View.GONE);
            }

            videoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is stored before the ad can play, so onRewarded unlocks this
                    // page. With no ad loaded, loadRewardsVideo(true) waits behind the dialog and
                    // plays the ad when it arrives.
                    pendingRewardIndex = position;
                    if(mRewardedVideoAd.isLoaded()){
                        mRewardedVideoAd.show();
                    }
                    else{
                        loadRewardsVideo(true);
                    }

                }
            });

            // This tag is what SaveTask, SetWallpaperLocal and onPageSelected pass to
            // findViewWithTag to find the current page.
            view.setTag("myview" + position);
            container.addView(view, 0);
            return view;
        }

        /**
         * instantiateItem returns the page view itself as its key, so plain equality is enough
         * here.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * Sets the star for the pager's first selected page with the same rule as onPageSelected: no
     * row gives an outline star, and a row with the same URL gives a filled star.
     */
    public void FirstFav() {
        int item = this.imageSlider.getCurrentItem();
        String imageUrl = this.items.get(item).getImageurl();
        List<Pojo> favRows = this.databaseHandler.getFavRow(imageUrl);
        int count = favRows.size();

        if (count == 0)
        {

            this.favButton.setImageResource(R.drawable.ic_star_outline);
        }
        else
        {
           String savedUrl = favRows.get(0).getImageurl();
           boolean bExists = savedUrl.equals(imageUrl);

             if ( bExists )
            this.favButton.setImageResource(R.drawable.ic_star_white);
          }
    }

    public void addtoFav(int item) {
        this.categoryName = this.items.get(item).getCategoryName();
        this.currentImageUrl = this.items.get(item).getImageurl();
        // Stores the category, the path and the premium flag, so the favourite keeps its premium
        // state. RemoveFav matches by path alone.
        this.databaseHandler.AddtoFavorite(new Pojo(this.categoryName,
                this.currentImageUrl, items.get(item).isIsads()));

        displayToastAboveButton(containerLayout, getResources().getString(R.string.added_to_favorite));
        this.favButton.setImageResource(R.drawable.ic_star_white);
    }

    public void RemoveFav(int item) {
        this.currentImageUrl =  this.items.get(item).getImageurl();
        this.databaseHandler.RemoveFav(new Pojo(this.currentImageUrl));
        displayToastAboveButton(containerLayout, getResources().getString(R.string.removed_from_favorite));

        this.favButton.setImageResource(R.drawable.ic_star_outline);
    }

    /**
     * The dialog is created on first use and not shown a second time. The dismiss helper checks
     * for null because onDestroy calls it even when no dialog was ever made.
     */
    private void showAdLoadingDialogIfShown() {
        ensureAdLoadingDialogExists();
        if (!iAdLoadingDialog.isShowing()) {
            iAdLoadingDialog.show();
        }
    }

    private void dismissAdLoadingDialogIfShown(){
        if(iAdLoadingDialog != null && iAdLoadingDialog.isShowing())iAdLoadingDialog.dismiss();
    }

    private void ensureAdLoadingDialogExists() {
        if (iAdLoadingDialog == null) {
            iAdLoadingDialog = new ProgressDialog(this);
            // The dialog cannot be cancelled, so it stays up until the rewarded ad's loaded or
            // failed callback dismisses it.
            iAdLoadingDialog.setMessage(getString(R.string.please_wait));
            iAdLoadingDialog.setCancelable(false);
        }
    }



    /********************* useful functions for permissions *****************/

    public void requestAllPermissions(final Activity context, final OncheckPermissionResult callback) {
        // Asks for both storage permissions together. The callback is called only when both are
        // granted, and a denial never reaches it. A permanent denial opens the settings dialog
        // instead, and a rationale request just goes on asking without showing an explanation.
        Dexter.withActivity(context)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,

                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                       ).withListener(new MultiplePermissionsListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    callback.onCheckPermisiionResult(true)  ;
                }

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // permission is denied permenantly, navigate user to app settings
                    showSettingsDialog(context);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                token.continuePermissionRequest();
            }


        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        }).onSameThread()
                .check();
    }


    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.need_permissions));
        builder.setMessage(getString(R.string.permissions_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the settings screen opens, so the user does not come
                // back to it.
                dialog.cancel();
                openSettings(context);
            }
        });
        builder.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name opens its own details page. The context is
        // the activity passed to requestAllPermissions, so starting it needs no new-task flag.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


}
