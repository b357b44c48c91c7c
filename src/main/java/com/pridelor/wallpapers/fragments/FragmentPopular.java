/*
 * Shows popular wallpapers in a three-column grid that loads page by page from a JSON endpoint,
 * with native ads placed as full-width rows. Loading starts the first time the fragment becomes
 * visible. With a network, LoadPageTask fetches a page, saves each entry through AddTOPopularAsync
 * and appends it to items. Without one, the saved popular list is read from DatabaseHandlerLatest.
 * The scroll listener requests further pages when the end of the grid is shown, gated by
 * isLoading. Each loaded wallpaper also adds its image URL, category name and premium flag to
 * three parallel lists, whose array copies go to ActivitySlideImage on a tap.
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

public class FragmentPopular extends Fragment {

    RecyclerView gridRecyclerView;
    GridLayoutManager gridLayoutManager;



    private int columnWidth;
    AdapterRecent adapter;
    /**
     * Mixes ItemRecent wallpapers and UnifiedNativeAd entries. The adapter and the span lookup
     * both index into it, so it must be assigned before the first layout pass.
     */
    List<Object> items;
    private ItemRecent itemRecent;
    /**
     * Number of the last page requested. It is raised before each request and lowered again when a
     * request returns nothing, so the first request asks for page 1.
     */
    int page = 0;
    boolean isLoading = false;
    LinearLayout loaderLayout;
    /**
     * Holds only wallpapers, never ads, in load order. imageUrlArray is rebuilt from it after
     * every add.
     */
    ArrayList<String> imageUrls;
    String[] imageUrlArray;
    ArrayList<String> categoryNames;
    String[] categoryNameArray;
    public DatabaseHandlerLatest databaseHandlerLatest;


    /**
     * Starts empty and is replaced by the shared Analytics.mNativeAds list once that list holds
     * ads.
     */
    List<UnifiedNativeAd> adRecyclerItems = new ArrayList<>();

    FrameLayout adPlaceholder;
    String[] premiumFlagArray;
    /**
     * Holds "1" for a premium wallpaper and "0" otherwise, one entry per loaded wallpaper, in the
     * same order as imageUrls.
     */
    List<String> premiumFlags = new ArrayList<>();

    /**
     * Running index over all wallpapers loaded so far. Each parsed entry gets the current value,
     * and the count carries on across pages.
     */
    int position = 0;
    /**
     * Stops the first-visible load from running twice. It is cleared only inside the branch that
     * actually starts that load.
     */
    boolean firstLoad = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent_wallpaper, container,
                false);


        setHasOptionsMenu(true);


        // Reuses ads the application has already loaded, so the first page can show one.
        if (Analytics.mNativeAds.size() > 0) {
            adRecyclerItems = Analytics.mNativeAds;
        }


        loaderLayout = v.findViewById(R.id.ll_loader);
        // Stays hidden until LoadPageTask.onPreExecute shows it.
        loaderLayout.setVisibility(View.GONE);

        gridRecyclerView = v.findViewById(R.id.latest_grid);
        adPlaceholder = v.findViewById(R.id.fl_adplaceholder);

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);


        gridRecyclerView.setLayoutManager(gridLayoutManager);

        // Native ads span the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // items is read on every call, so this lookup still works after the offline path
                // replaces the list.
                return items.get(position) instanceof UnifiedNativeAd ? 3 : 1;
            }
        });


        databaseHandlerLatest = new DatabaseHandlerLatest(getActivity());

        items = new ArrayList<Object>();


        imageUrls = new ArrayList<>();
        categoryNames = new ArrayList<>();
        premiumFlags = new ArrayList<>();

        // Zero-length starting arrays. toArray allocates a right-sized array whenever the list
        // outgrows the one passed in.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        premiumFlagArray = new String[premiumFlags.size()];
        new JsonUtils(getActivity());

        new Utils();

        gridRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the grid when the fragment resumes. Before the first load there is no adapter,
        // so nothing happens.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * On the first call it creates the adapter, picks the item layout by API level (Lollipop and
     * above use lsv_item_grid_wallpaper) and attaches it. Later calls only notify the adapter that
     * items changed.
     */
    public void setAdapterToListView() {

        if (adapter == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adapter = new AdapterRecent(
                        getActivity(),
                        R.layout.lsv_item_grid_wallpaper,
                        items, onItemClick);
            } else {
                adapter =  new AdapterRecent(
                        getActivity(),
                        R.layout.lsv_item_grid_wallpaper_pre,
                        items, onItemClick);
            }
            gridRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && firstLoad) {
            // The load runs only while the list is still empty. Clearing firstLoad here means
            // later visibility changes start nothing.
            if (items.size() < 1) {
                firstLoad = false;
                if (JsonUtils.isNetworkAvailable(getActivity())) {
                    // page goes from 0 to 1, so this request asks for page 1.
                    page++;
                    new LoadPageTask().execute("http://wallpapers.example/api.php?popular&page=" + page);
                } else {


                    // Offline, the saved popular list replaces items before the adapter is built,
                    // so the adapter is created over it. isLoading stays false, so scrolling
                    // requests no pages.
                    items = databaseHandlerLatest.getAllPopular();

                    if (items.size() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
                    }

                    setAdapterToListView();

                    // Copies each saved entry into the parallel arrays so that taps can open the
                    // slide screen. Every entry is cast to ItemRecent, so the saved list must hold
                    // only wallpapers.
                    for (int i = 0; i < items.size(); i++) {
                        itemRecent = (ItemRecent) items.get(i);
                        imageUrls.add(itemRecent.getImageurl());
                        imageUrlArray = imageUrls.toArray(imageUrlArray);
                        categoryNames.add(itemRecent.getCategoryName());
                        categoryNameArray = categoryNames.toArray(categoryNameArray);

                        if (itemRecent.isIsads()) {
                            premiumFlags.add("1");
                        } else {
                            premiumFlags.add("0");
                        }
                        premiumFlagArray = premiumFlags.toArray(premiumFlagArray);
                    }
                }
            }
        }
    }

    /**
     * isLoading is true only when the last page had at least 10 entries, or failed, and no further
     * request has started. It is cleared as soon as the next page is requested, so one burst of
     * scroll events starts one request.
     */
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
            // Example: with 30 items, the first visible at position 27 and 3 children attached, 27
            // + 3 = 30 reaches the total, so the next page is requested. A position of -1 means
            // nothing is laid out yet.
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (isLoading) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    // Skips paging while the whole list holds fewer than 10 items.
                    if (totalItemCount >= 10) {
                        page++;
                        new LoadPageTask().execute("http://wallpapers.example/api.php?popular&page=" + page);
                        isLoading = false;

                    }
                }
            }
        }
    };


    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position, Drawable drawable) {
            // Stores the tapped thumbnail in the static Utils.drawable field before the slide
            // screen starts.
            Utils.drawable = drawable;

            // Passes the full parallel arrays, the current page and the "popular" tag along with
            // the tapped position.
            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray, categoryNameArray, null, page, "popular",premiumFlagArray);

            AppSession session = new AppSession(getActivity());


            // The interstitial is shown for a free wallpaper (flag "0") or for one whose URL is
            // already in the session's premium list. Other premium wallpapers skip it.
            if (premiumFlagArray[position].equals("0") || session.getPremium().list.contains(imageUrlArray[position])) {
                ((MainActivity)getActivity()).showInterstitialAds();
            }
        }
    };

    /**
     * Saves one API entry, by category name and image URL, through AddTOPopular on a background
     * thread. LoadPageTask starts one of these for each parsed entry.
     */
    public class AddTOPopularAsync extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;

        public AddTOPopularAsync(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                databaseHandlerLatest.AddTOPopular(new ItemRecent(jsonObject.getString("category_name"), jsonObject.getString("image")));
            } catch (JSONException e) {
                // A missing key only skips saving this entry.
                e.printStackTrace();
            }
            return null;
        }
    }

    private class LoadPageTask extends AsyncTask<String, Void, String> {

        private final static int RETRY_COUNT = 10;

        @Override
        protected String doInBackground(String... url) {
            String response = null;
            // count runs from 0 through RETRY_COUNT inclusive, so up to 11 requests are made,
            // stopping at the first non-empty response. If all of them fail, the last null or
            // empty response is returned.
            for (int count = 0; count <= RETRY_COUNT; count++) {
                response = JsonUtils.getJSONString(url[0]);
                if (response != null && response.length() != 0) {
                    break;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran. Views and getResources
            // would then be unusable, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            try {
                // Hidden before parsing, so the loader and placeholder disappear on both success
                // and failure.
                loaderLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                if (result != null && result.length() != 0) {
                    List<Object> listData = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Expects an object whose MaterialWallpaper array holds the entries. A
                        // JSON error ends the loop, and listData keeps the entries parsed before
                        // it.
                        JSONArray ar = obj.getJSONArray("MaterialWallpaper");

                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject json_data = ar.getJSONObject(i);
                            // Saving runs in its own task, so the grid update does not wait for
                            // the database.
                            new AddTOPopularAsync(json_data).execute();
                            ItemRecent itemRecent = new ItemRecent();
                            itemRecent.setCategoryName(json_data.getString("category_name"));
                            itemRecent.setImageurl(json_data.getString("image"));
                            // optString gives an empty string when is_premium is missing, so such
                            // entries count as free.
                            itemRecent.setIsads(json_data.optString("is_premium").equals("1"));
                            itemRecent.setPosition(position);
                            listData.add(itemRecent);
                            position++;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Appends only this page's wallpapers, in order, after those of earlier pages.
                    for (int i = 0; i < listData.size(); i++) {
                        itemRecent = (ItemRecent) listData.get(i);
                        imageUrls.add(itemRecent.getImageurl());
                        imageUrlArray = imageUrls.toArray(imageUrlArray);
                        categoryNames.add(itemRecent.getCategoryName());
                        categoryNameArray = categoryNames.toArray(categoryNameArray);

                        if (itemRecent.isIsads()) {
                            premiumFlags.add("1");
                        } else {
                            premiumFlags.add("0");
                        }

                        premiumFlagArray = premiumFlags.toArray(premiumFlagArray);
                    }

                    // Append one native ad after a full page
                    try {
                        // Picks up ads the application loaded after onCreateView ran.
                        if (Analytics.mNativeAds.size() > 0) {
                            adRecyclerItems = Analytics.mNativeAds;
                        }

                        Random random = new Random();
                        // A single ad is taken directly. With three ads, the random index is 0, 1
                        // or 2.
                        if (adRecyclerItems.size() > 0 && listData.size() >= 10)
                            listData.add(adRecyclerItems.size() == 1 ? adRecyclerItems.get(0) :
                                    adRecyclerItems.get(random.nextInt(adRecyclerItems.size())));

                    } catch (Exception e) {

                    }

                    // The ad is added only to pages that already hold 10 wallpapers, so it does
                    // not change this test. A page under 10 is taken as the last one, and paging
                    // stops.
                    if (listData.size() >= 10) {
                        isLoading = true;
                    } else {
                        isLoading = false;
                    }

                    if (listData.size() > 0) {
                        // Appends to the list the adapter shows, then creates or notifies the
                        // adapter.
                        items.addAll(listData);

                        setAdapterToListView();
                    }
                } else {
                    // Shown when every attempt returned nothing. After a full page, the failed
                    // one is asked for again on the next scroll to the end.
                    page--;
                    isLoading = true;
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Visible for the whole request. onPostExecute hides it at its start.
            loaderLayout.setVisibility(View.VISIBLE);
            try {
                // Asks the application to load native ads when none are cached, so later pages can
                // append one. The cast requires the application class to be Analytics, and any
                // failure is ignored.
                Analytics application = (Analytics) getActivity().getApplicationContext();
                if (Analytics.mNativeAds.size() < 1) {
                    application.loadNativeAds();
                }
            } catch (Exception e) {

            }
        }
    }

}
