/*
 * Shows the wallpapers of one category, or of one color, in a three-column grid that fills page by
 * page from a JSON API, or from a local table when there is no network. onCreate picks the id
 * parameter and either starts LoadPageTask for page 1 or loads the stored rows for this category.
 * The scroll listener starts the next page once the last row is visible and the previous page was
 * full. LoadPageTask parses the entries and saves each one locally through AddTOLocalAsync. It
 * then appends them to the parallel URL, name, id and flag lists, and may add one native ad that
 * spans the whole row. A tap passes the position and those parallel arrays to ActivitySlideImage,
 * and may show an interstitial whose pacing is shared with MainActivity through a static counter.
 */
package com.pridelor.wallpapers.activities;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.adapters.AdapterItemByCategory;
import com.pridelor.wallpapers.firebase.Analytics;
import com.pridelor.wallpapers.json.JsonConfig;
import com.pridelor.wallpapers.json.JsonUtils;
import com.pridelor.wallpapers.models.ItemWallpaperByCategory;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.DatabaseHandlerCateList;
import com.pridelor.wallpapers.utilities.OnItemImageClickListener;
import com.pridelor.wallpapers.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWallpaperByCategory extends AppCompatActivity {
    /**
     * Number of the last page requested; it is incremented before each request, so the first
     * request asks for page 1.
     */
    int page = 0;
    /**
     * Set only by LoadPageTask when a page came back with at least ten items, and cleared as soon
     * as the next request starts, so a burst of scroll events starts only one load.
     */
    boolean hasMorePages = false;
    public InterstitialAd iInterstitialAd = null;
    public DatabaseHandlerCateList databaseHandlerCateList;
    RecyclerView recyclerView;
    LinearLayout loaderLayout;
    /**
     * Backing list for the adapter and the span lookup: wallpaper items in arrival order, plus at
     * most one UnifiedNativeAd after each online page.
     */
    List<Object> items;
    /**
     * Parallel lists with one entry per wallpaper and none for ads; the arrays beside them are
     * rebuilt from these lists after every append.
     */
    ArrayList<String> imageUrls, categoryNames, categoryIds;
    String[] imageUrlArray;
    /**
     * "1" for a premium wallpaper ("is_premium" equal to "1" online, isAds() offline), otherwise
     * "0".
     */
    ArrayList<String> adFlags;
    String[] adFlagArray;
    GridLayoutManager gridLayoutManager;

    private int columnWidth;
    /**
     * Pool of native ads to insert into the grid; it is replaced by the application-wide
     * Analytics.mNativeAds whenever that list is non-empty.
     */
    List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Running index across all pages, stored on each item as its real position; after a first page
     * of 10 items, the first item of page 2 gets 10.
     */
    int realPosition = 0;
    /**
     * Either "cat_id=" or "color_id=", put before JsonConfig.CATEGORY_ID in every page request and
     * in the id handed to the slide screen.
     */
    String idParamPrefix = "";
     AdapterItemByCategory adapter;
    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position, Drawable drawable) {
            // Keeps the tapped thumbnail in a static field of Utils so the slide screen can read
            // it.
            Utils.drawable = drawable;
            ActivitySlideImage.startActivityWithParams(ActivityWallpaperByCategory.this, position,
                    imageUrlArray, categoryNameArray, categoryIdArray, page, idParamPrefix + JsonConfig.CATEGORY_ID, adFlagArray);
            AppSession appSession = new AppSession(ActivityWallpaperByCategory.this);
            // An interstitial is considered only for items flagged "0", or whose image is in the
            // premium list. showInterstitialAds throttles it further.
            if (adFlagArray[position].equals("0") || appSession.getPremium().list.contains(imageUrlArray[position])) {
                showInterstitialAds();
            }
        }
    };

    /**
     * Requests up to ten native ads with video muted at start, and adds each one to nativeAds as
     * it arrives. Load failures are ignored, so these ads can only show up in a page parsed later.
     */
    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advanced_id));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        })
                .build();

        adLoader.loadAds(new AdRequest.Builder().build(), 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_by_category);
        setTitle(JsonConfig.CATEGORY_TITLE);
        new Utils();
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only the presence of the "color" extra matters here; its value is never read.
        if (getIntent() != null && getIntent().hasExtra("color")) {
            idParamPrefix = "color_id=";
        } else {
            idParamPrefix = "cat_id=";
        }
        // Reuses ads the application class has already loaded, if there are any.
        if (Analytics.mNativeAds.size() > 0) {
            nativeAds = Analytics.mNativeAds;
        }
        loaderLayout = findViewById(R.id.ll_loader);
        // Stays hidden until a LoadPageTask starts and shows it.
        loaderLayout.setVisibility(View.GONE);
        databaseHandlerCateList = new DatabaseHandlerCateList(this);
        recyclerView = findViewById(R.id.category_grid);
        items = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A native ad fills all three columns of its row, and a wallpaper takes one cell.
                return items.get(position) instanceof UnifiedNativeAd ? 3 : 1;
            }
        });
        imageUrls = new ArrayList<String>();
        categoryNames = new ArrayList<String>();
        categoryIds = new ArrayList<String>();
        adFlags = new ArrayList<>();
        // These zero-length arrays only supply the element type. Each later toArray call meets an
        // array one element short and returns a new array.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        categoryIdArray = new String[categoryIds.size()];
        adFlagArray = new String[imageUrls.size()];
        new JsonUtils(getApplicationContext());
        String url = "";
        // When online, only the first page is requested here. When offline, the stored rows are
        // shown and hasMorePages stays false, so scrolling never requests more.
        if (JsonUtils.isNetworkAvailable(ActivityWallpaperByCategory.this)) {
            page++;
            url = "http://wallpapers.example/api.php?" + idParamPrefix + JsonConfig.CATEGORY_ID + "&page=" + page;
            LoadPageTask loadPageTask = new LoadPageTask();
            loadPageTask.execute(url);
        } else {
            // Replaces items before the adapter exists, so the adapter is built on this stored
            // list.
            items = databaseHandlerCateList.getFavRow(JsonConfig.CATEGORY_ID);
            if (items.size() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
            }
            // The adapter is attached before the parallel arrays are filled. That is fine because
            // taps can only arrive after onCreate returns.
            setAdapterToListView();
            for (int i = 0; i < items.size(); i++) {
                ItemWallpaperByCategory item = (ItemWallpaperByCategory) items.get(i);
                imageUrls.add(item.getItemImageurl());
                imageUrlArray = imageUrls.toArray(imageUrlArray);
                categoryNames.add(item.getItemCategoryName());
                categoryNameArray = categoryNames.toArray(categoryNameArray);
                categoryIds.add(item.getItemCatId());
                categoryIdArray = categoryIds.toArray(categoryIdArray);
                if (item.isAds()) {
                    adFlags.add("1");
                } else {
                    adFlags.add("0");
                }
                adFlagArray = adFlags.toArray(adFlagArray);
            }
        }
        // When grid view is scrolled down, get more wallpaper.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        // Reloads the interstitial each time it is closed, so a new one can be ready for a later
        // tap.
        iInterstitialAd = Utils.initializeInterstitialAd(this, new AdListener() {
            @Override
            public void onAdClosed() {
                iInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid on return, for example after coming back from the slide screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
     * The first call creates the adapter over the current items list, choosing the item layout by
     * SDK level. Later calls only notify the adapter, because LoadPageTask adds to that same list
     * object.
     */
    public void setAdapterToListView() {
        if (adapter == null) {
            //noinspection ConstantConditions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adapter = new AdapterItemByCategory(this, R.layout.lsv_item_grid_wallpaper, items, onItemClick);
            } else {
                adapter = new AdapterItemByCategory(this, R.layout.lsv_item_grid_wallpaper_pre, items, onItemClick);
            }
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes one parsed wallpaper to the local category table off the main thread. One task runs
     * per item, which is what fills the offline path in onCreate.
     */
    public class AddTOLocalAsync extends AsyncTask<Void, Void, Void> {
        ItemWallpaperByCategory wallpaper;

        public AddTOLocalAsync(ItemWallpaperByCategory wallpaper) {
            this.wallpaper = wallpaper;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            databaseHandlerCateList.AddtoFavoriteCateList(wallpaper);
            return null;
        }
    }

    /**
     * Shows an ad only when one is loaded and the shared counter is 0. The counter then steps 0,
     * 1, 2 and back to 0 (3 > 2 resets it), so the first of every three qualifying taps with a
     * loaded ad shows it. Taps made while no ad is loaded do not move the counter.
     */
    public void showInterstitialAds() {
        if (iInterstitialAd.isLoaded()) {
            if (MainActivity.addCout == 0) {
                iInterstitialAd.show();
            }
            MainActivity.addCout = MainActivity.addCout + 1;
            if (MainActivity.addCout > 2) {
                MainActivity.addCout = 0;
            }
        }
    }


    String[] categoryNameArray;
    String[] categoryIdArray;
    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        private int firstVisibleItem, visibleItemCount, totalItemCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = gridLayoutManager.getChildCount();
            totalItemCount = gridLayoutManager.getItemCount();
            firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            // Loads the next page when the last visible position reaches the item count and a
            // first position exists (not -1). Example: 11 items (10 wallpapers and an ad), first
            // visible 5, 6 visible: 5 + 6 >= 11, so page 2 is requested.
            if (hasMorePages && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0 && totalItemCount >= 10) {
                page++;
                String url = "http://wallpapers.example/api.php?" + idParamPrefix + JsonConfig.CATEGORY_ID + "&page=" + page;
                LoadPageTask loadPageTask = new LoadPageTask();
                loadPageTask.execute(url);
                // Cleared while the request runs so further scrolling cannot start the same page
                // again; onPostExecute decides whether to set it again.
                hasMorePages = false;
            }
        }
    };

    /**
     * Runs one page request: it shows the loader and asks for native ads before fetching, then on
     * the main thread parses, stores and appends the page, or closes the screen if nothing came
     * back.
     */
    private class LoadPageTask extends AsyncTask<String, Void, String> {
        private static final int RETRY_COUNT = 10;

        @Override
        protected String doInBackground(String... url) {
            String response = null;
            Log.d("api", url[0]);
            // Since i runs from 0 to RETRY_COUNT inclusive, there are up to 11 immediate attempts
            // with no delay. The loop stops at the first non-empty response and returns null if
            // every attempt failed.
            for (int i = 0; i <= RETRY_COUNT; i++) {
                response = JsonUtils.getJSONString(url[0]);
                if (response != null && response.length() != 0) {
                    break;
                }
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderLayout.setVisibility(View.VISIBLE);
            try {
                // This works only if the application object is an Analytics. If the cast fails,
                // the exception is swallowed and no ads are requested.
                Analytics analytics = (Analytics) getApplicationContext();
                if (Analytics.mNativeAds.size() < 1) {
                    analytics.loadNativeAds();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Picks up any ads the application loaded while the request was running.
            if (Analytics.mNativeAds.size() > 0) {
                nativeAds = Analytics.mNativeAds;
            }
            loaderLayout.setVisibility(View.GONE);
            // A null or empty response closes the screen, on later pages as well as the first.
            if (result == null || result.length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                ActivityWallpaperByCategory.this.finish();
            }
            else {
                List<Object> itemList = new ArrayList<Object>();
                JSONObject mainJson = null;
                try {
                    mainJson = new JSONObject(result);
                    // Expects an object whose "MaterialWallpaper" array holds entries with
                    // cat_name, images, cid and is_premium. A missing key throws and ends the
                    // loop, but items parsed before it are kept.
                    JSONArray jsonArray = mainJson.getJSONArray("MaterialWallpaper");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject private_wallpaper_json = jsonArray.getJSONObject(i);
                        ItemWallpaperByCategory item = new ItemWallpaperByCategory();
                        Log.e("og", "" + private_wallpaper_json.getString("cat_name"));
                        Log.e("og", "" + private_wallpaper_json.getString("images"));
                        Log.e("og", "" + private_wallpaper_json.getString("cid"));
                        item.setItemCategoryName(private_wallpaper_json.getString("cat_name"));
                        item.setItemImageurl(private_wallpaper_json.getString("images"));
                        item.setItemCatId(private_wallpaper_json.getString("cid"));
                        item.setReal_position(realPosition);
                        item.setAds(private_wallpaper_json.getString("is_premium").equals("1"));
                        realPosition++;
                        itemList.add(item);
                        // Each item is saved locally as soon as it is parsed, on its own
                        // background task.
                        new AddTOLocalAsync(item).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page's wallpapers go into the parallel lists before any ad is added to
                // itemList, so ads never take an index in those arrays.
                for (int i = 0; i < itemList.size(); i++) {
                    ItemWallpaperByCategory item = (ItemWallpaperByCategory) itemList.get(i);
                    imageUrls.add(item.getItemImageurl());
                    imageUrlArray = imageUrls.toArray(imageUrlArray);
                    categoryNames.add(item.getItemCategoryName());
                    categoryNameArray = categoryNames.toArray(categoryNameArray);
                    categoryIds.add(item.getItemCatId());
                    categoryIdArray = categoryIds.toArray(categoryIdArray);
                    if (item.isAds()) {
                        adFlags.add("1");
                    } else {
                        adFlags.add("0");
                    }
                    adFlagArray = adFlags.toArray(adFlagArray);
                }
                try {
                    // One ad is added at the end of a page, and only when the page has at least
                    // ten wallpapers and the pool is not empty. When the pool has several ads, the
                    // one added is picked at random. Otherwise more ads are requested for later
                    // pages.
                    if (nativeAds.size() > 0 && itemList.size() >= 10) {
                        Random rand = new Random();
                        UnifiedNativeAd ad;
                        if (nativeAds.size() == 1) {
                            ad = nativeAds.get(0);
                        } else {
                            ad = nativeAds.get(rand.nextInt(nativeAds.size()));
                        }
                        itemList.add(ad);
                    } else {
                        loadNativeAds();
                    }
                } catch (Exception e) {
                }
                // The count can include the added ad, but an ad is only added when there are
                // already ten wallpapers. So the result is the same: 9 wallpapers give false, and
                // 10 wallpapers plus an ad give true.
                hasMorePages = itemList.size() >= 10;
                // An empty page leaves the grid untouched, and hasMorePages stays false, so
                // loading stops.
                if (itemList.size() > 0) {
                    items.addAll(itemList);
                    setAdapterToListView();
                }
            }
        }
    }

}
