/*
 * Shows featured wallpapers from a paged remote API in a three-column grid, adds one native ad to
 * each full page, and falls back to a stored copy when offline. setUserVisibleHint starts the
 * first load, and LoadPageTask fetches the page in the background and appends the parsed entries
 * on the UI thread. The scroll listener requests the next page near the end of the grid, and page
 * and canLoadMore decide when that is allowed. Each parsed entry is also saved through
 * AddTOPopularAsync for offline visits. Parallel arrays of URLs, categories and premium flags grow
 * with each page and are passed to ActivitySlideImage on a tap.
 */
package com.pridelor.wallpapers.fragments;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.activities.ActivitySlideImage;
import com.pridelor.wallpapers.activities.MainActivity;
import com.pridelor.wallpapers.adapters.AdapterRecent;
import com.pridelor.wallpapers.firebase.Analytics;
import com.pridelor.wallpapers.json.JsonUtils;
import com.pridelor.wallpapers.models.ItemRecent;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.DatabaseHandlerLatest;
import com.pridelor.wallpapers.utilities.OnItemImageClickListener;
import com.pridelor.wallpapers.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFeature extends Fragment {
    /**
     * 0 means no page has been requested yet, or the first request failed. setUserVisibleHint
     * loads only while it is 0.
     */
    int page = 0;
    RecyclerView latestGrid;
    LinearLayout loaderLayout;
    AdapterRecent adapter;
    /**
     * Set true only after a page of at least 10 entries or a failed request, and set false when a
     * request starts, so scrolling cannot fire overlapping requests.
     */
    boolean canLoadMore = false;
    GridLayoutManager gridLayoutManager;
    List<Object> items;
    ArrayList<String> imageUrls;
    ArrayList<String> categoryNames;
    List<String> adFlags = new ArrayList<>();
    String[] imageUrlArray;
    String[] categoryNameArray;
    String[] adFlagArray;
    private int columnWidth;
    private ItemRecent itemRecent;
    public DatabaseHandlerLatest databaseHandlerLatest;
    FrameLayout adPlaceholder;
    List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * A running index across all loaded pages, stored on each parsed entry and incremented once
     * per entry.
     */
    int itemPosition = 0;


    /**
     * Requests up to three native ads; each one that arrives is appended to nativeAds. Failures
     * are ignored, so the list can stay empty.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getString(R.string.native_advanced_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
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
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 3);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_wallpaper, container, false);
        setHasOptionsMenu(true);
        // Reuses ads already preloaded by the Analytics application object. The field then refers
        // to that same list, not to a copy.
        if (Analytics.mNativeAds.size() > 0) {
            nativeAds = Analytics.mNativeAds;
        }
        loaderLayout=rootView.findViewById(R.id.ll_loader);
        loaderLayout.setVisibility(View.GONE);
        latestGrid = rootView.findViewById(R.id.latest_grid);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        latestGrid.setLayoutManager(gridLayoutManager);
        adPlaceholder = rootView.findViewById(R.id.fl_adplaceholder);
        latestGrid.setHasFixedSize(true);
        latestGrid.setItemViewCacheSize(20);
        latestGrid.setDrawingCacheEnabled(true);
        // native ads take the full row, wallpapers one cell
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A native ad spans all 3 columns and a wallpaper spans 1. For example, a page of
                // 10 wallpapers and one ad fills rows of 3, 3, 3 and 1 cells, then a full-width ad
                // row.
                return (items.get(position) instanceof UnifiedNativeAd ? 3 : 1);
            }
        });
        databaseHandlerLatest = new DatabaseHandlerLatest(getActivity());
        items = new ArrayList<>();
        imageUrls = new ArrayList<>();
        categoryNames = new ArrayList<>();
        adFlags = new ArrayList<>();
        // Zero-length arrays, so each toArray call returns a fresh array sized to its list.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        adFlagArray = new String[adFlags.size()];
        new JsonUtils(getActivity());
        new Utils();

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only redraws the existing cells when the fragment returns; no page is fetched here.
        if(adapter!=null) adapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter once over the shared items list and attaches it. Later calls only notify
     * it, because callers append to that same list. API 21 and later use a different cell layout
     * than older devices.
     */
    public void setAdapterToListView() {
        if (adapter == null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                adapter = new AdapterRecent(getActivity(), R.layout.lsv_item_grid_wallpaper, items,onItemClick);
            }
            else
            {
                adapter = new AdapterRecent(getActivity(), R.layout.lsv_item_grid_wallpaper_pre, items,onItemClick);
            }

            latestGrid.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (page != 0)
                return;

            // Each first load starts the grid and its click arrays afresh, so what an earlier
            // offline visit showed is neither repeated nor left behind.
            items.clear();
            imageUrls.clear();
            categoryNames.clear();
            adFlags.clear();
            imageUrlArray = new String[0];
            categoryNameArray = new String[0];
            adFlagArray = new String[0];
            setAdapterToListView();
            if (JsonUtils.isNetworkAvailable(getActivity())) {
                // page is incremented before the request, so the first URL asks for page 1.
                // onPostExecute decrements it again if the request fails.
                page++;

                new LoadPageTask().execute("http://api.example/api.php?featured" + "&page=" + page);
            } else {
                // Offline, the grid shows features saved by AddTOPopularAsync on earlier online
                // visits. page stays 0, so the next visit with a network connection tries the API
                // again.
                items.addAll(databaseHandlerLatest.getAllFeatures());

                if (items.size() == 0) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();

                }
                setAdapterToListView();
                for (int i = 0; i < items.size(); i++) {
                    // This cast assumes every stored feature is an ItemRecent; no ads are added on
                    // this path.
                    itemRecent = (ItemRecent) items.get(i);
                    imageUrls.add(itemRecent.getImageurl());
                    imageUrlArray = imageUrls.toArray(imageUrlArray);
                    categoryNames.add(itemRecent.getCategoryName());
                    categoryNameArray = categoryNames.toArray(categoryNameArray);

                    if (itemRecent.isIsads()) adFlags.add("1");
                    else adFlags.add("0");
                    adFlagArray = adFlags.toArray(adFlagArray);
                }


            }


            // Scroll paging does nothing until canLoadMore is set by onPostExecute. An offline
            // visit never sets it, so that grid does not page.
            latestGrid.addOnScrollListener(recyclerViewOnScrollListener);
        }
    }

    private class LoadPageTask extends AsyncTask<String, Void, String> {
        private static final int RETRY_COUNT = 10;

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // Makes up to RETRY_COUNT + 1 = 11 attempts and stops at the first non-empty response.
            // If every attempt fails, the result is null or empty.
            for (int i = 0; i <= RETRY_COUNT; i++) {
                response = JsonUtils.getJSONString(params[0]);
                if (response != null && response.length() != 0) break;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            // The fragment may have been detached while the request ran, and its views and
            // resources must not be used after that.
            if (!isAdded()) {
                return;
            }
            try {
                loaderLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                if (json == null || json.length() == 0) {
                    // The failed page is asked for again: on the next scroll to the end, or for
                    // the first page the next time the tab is shown.
                    page--;
                    canLoadMore = true;
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {

                    // The page is collected separately so an ad can be appended after its
                    // wallpapers before the batch joins items.
                    List<Object> list = new ArrayList<>();


                    try {
                        JSONObject object = new JSONObject(json);


                        JSONArray jsonArray = object.getJSONArray("MaterialWallpaper");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject json1 = jsonArray.getJSONObject(i);

                            // Each entry is saved in the background for offline use, whether or
                            // not later entries in the page parse.
                            new AddTOPopularAsync(json1).execute();

                            ItemRecent itemInfo = new ItemRecent();

                            itemInfo.setCategoryName(json1.getString("category_name"));
                            itemInfo.setImageurl(json1.getString("image"));
                            // optString returns an empty string when is_premium is missing, so a
                            // missing value counts as free.
                            itemInfo.setIsads(json1.optString("is_premium").equals("1"));
                            itemInfo.setPosition(itemPosition);
                            list.add(itemInfo);

                            itemPosition=itemPosition+1;

                        }
                    } catch (JSONException e) {
                        // A parse error keeps the entries read before it; they are still added to
                        // the grid below.
                        e.printStackTrace();
                    }

                    // The arrays take only the page's wallpapers, in page order; the ad is
                    // appended to list after this loop.
                    for (int i = 0; i < list.size(); i++) {
                        itemRecent = (ItemRecent) list.get(i);
                        imageUrls.add(itemRecent.getImageurl());
                        imageUrlArray = imageUrls.toArray(imageUrlArray);
                        categoryNames.add(itemRecent.getCategoryName());
                        categoryNameArray = categoryNames.toArray(categoryNameArray);

                        if (itemRecent.isIsads()) adFlags.add("1");
                        else adFlags.add("0");
                        adFlagArray = adFlags.toArray(adFlagArray);
                    }

                    try {
                        if (Analytics.mNativeAds.size() > 0) {
                            nativeAds = Analytics.mNativeAds;
                        }
                        // An ad is added only to a page of 10 or more entries. It is chosen at
                        // random when several ads are loaded.
                        if (nativeAds.size() > 0 && list.size() >= 10) {
                            Random random = new Random();


                            UnifiedNativeAd nativeAd = null;
                            if (nativeAds.size() == 1)
                                nativeAd = nativeAds.get(0);
                            else
                                nativeAd = nativeAds.get(random.nextInt(nativeAds.size()));
                            list.add(nativeAd);
                        }
                    } catch (Exception e) {
                    }

                    // A page of fewer than 10 entries is taken as the last one and stops scroll
                    // paging. The ad is added only to pages that already have 10 entries, so it
                    // cannot change this result.
                    canLoadMore = list.size() >= 10;
                    if (list.size() > 0) {
                        items.addAll(list);
                        setAdapterToListView();

                    }
                }

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderLayout.setVisibility(View.VISIBLE);
            try {

                // Asks the application object to start preloading ads when its shared list is
                // empty, so later pages can use them. Any exception here is ignored, so the page
                // request still runs.
                Analytics app = (Analytics) getActivity().getApplicationContext();
                if (Analytics.mNativeAds.size() < 1) {
                    app.loadNativeAds();
                }
            } catch (Exception e) {
            }


        }

    }

    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

            // Fires once the last item is on screen. For example, 12 visible children starting at
            // position 18 with 30 items gives 18 + 12 >= 30.
            if (canLoadMore && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                // findFirstVisibleItemPosition returns -1 when there are no children, and the
                // 10-item minimum keeps a short first page from starting more requests.
                if (pastVisibleItems >= 0 && totalItemCount >= 10) {
                    page++;
                    new LoadPageTask().execute("http://api.example/api.php?featured" + "&page=" + page);
                    // Cleared right after the request starts, so later scroll events cannot
                    // request the same page again before onPostExecute.
                    canLoadMore = false;
                }

            }
        }
    };

    /**
     * Saves the category and image of one entry through DatabaseHandlerLatest off the UI thread.
     * An entry missing either field is logged and skipped.
     */
    public class AddTOPopularAsync extends AsyncTask<Void, Void, Void> {
        JSONObject json;

        public AddTOPopularAsync(JSONObject json) {
            this.json = json;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ItemRecent item = new ItemRecent(json.getString("category_name"), json.getString("image"));
                databaseHandlerLatest.AddTOFeature(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position, Drawable drawable) {

            Utils.drawable = drawable;
            // The tapped position indexes the three arrays, and the loaded page count and the
            // "featured" source are passed with them.
            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray,categoryNameArray, null, page, "featured", adFlagArray);

            AppSession appSession = new AppSession(getActivity());
            // Same interstitial rule as for favorites: shown for free items or premium items
            // already in the session's list.
            if(adFlagArray[position].equals("0") || appSession.getPremium().list.contains(imageUrlArray[position]))
            {
                ((MainActivity)getActivity()).showInterstitialAds();
            }

        }
    };
}
