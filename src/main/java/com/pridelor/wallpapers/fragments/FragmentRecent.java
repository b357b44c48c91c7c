/*
 * Shows the latest wallpapers in a three-column grid fed page by page from a JSON endpoint, with
 * native ads inserted as full-width rows. Loading starts as soon as the view is created. With a
 * network, LoadPageTask fetches page 1, saves every entry through AddTORecentLocalAsync and
 * appends it to items. Without one, saved entries come from DatabaseHandlerLatest.getAllData. The
 * scroll listener asks for the next page when the end of the grid is visible, gated by isLoading,
 * which LoadPageTask sets after full pages and failures. Each wallpaper also adds its URL,
 * category name and premium flag to three parallel lists, whose array copies go to
 * ActivitySlideImage on a tap.
 */
package com.pridelor.wallpapers.fragments;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FragmentRecent extends Fragment {

    RecyclerView gridRecyclerView;
    GridLayoutManager gridLayoutManager;


    private int columnWidth;


    AdapterRecent adapter;
    /**
     * Holds ItemRecent wallpapers and UnifiedNativeAd rows together. The span lookup and the
     * adapter both index into it.
     */
    List<Object> items;
    private ItemRecent itemRecent;
    /**
     * Last page requested. onViewCreated raises it to 1 for the first request, and a failed
     * request lowers it back.
     */
    int page = 0;
    boolean isLoading = false;
    LinearLayout loaderLayout;
    /**
     * Wallpaper URLs only, in load order. Ads never enter the parallel lists.
     */
    ArrayList<String> imageUrls;
    String[] imageUrlArray;
    ArrayList<String> categoryNames;
    String[] categoryNameArray;
    public DatabaseHandlerLatest databaseHandlerLatest;

    List<UnifiedNativeAd> adRecyclerViewItems = new ArrayList<>();

    FrameLayout adPlaceholder;
    String[] premiumFlagArray;
    /**
     * Holds "1" for premium and "0" for free, one entry per loaded wallpaper, in the same order as
     * imageUrls.
     */
    List<String> premiumFlags;
    /**
     * Created in onCreateView and read on each tap to check the premium list.
     */
    AppSession session;
    /**
     * Running wallpaper index, stored on each parsed item. It keeps counting across pages.
     */
    int position = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        session = new AppSession(getActivity());
        View v = inflater.inflate(R.layout.fragment_recent_wallpaper, container,
                false);


        setHasOptionsMenu(true);
        // Restarts the numbering whenever the view is created, because onViewCreated then rebuilds
        // items from scratch.
        position = 0;


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Reuses ads the application already holds, so early pages can include one.
        if (Analytics.mNativeAds.size() > 0) {
            adRecyclerViewItems = Analytics.mNativeAds;
        }


        loaderLayout = v.findViewById(R.id.ll_loader);
        loaderLayout.setVisibility(View.GONE);

        gridRecyclerView = v.findViewById(R.id.latest_grid);

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);





        gridRecyclerView.setLayoutManager(gridLayoutManager);

        // Tells RecyclerView that its own size does not depend on its contents, and keeps up to 20
        // off-screen item views ready for reuse.
        gridRecyclerView.setHasFixedSize(true);
        gridRecyclerView.setItemViewCacheSize(20);
        gridRecyclerView.setDrawingCacheEnabled(true);

        databaseHandlerLatest = new DatabaseHandlerLatest(getActivity());

        new Utils();

        adPlaceholder = v.findViewById(R.id.fl_adplaceholder);

        // Native ads span the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // items is assigned a few lines below. That works because this lookup reads the
                // field only when a layout pass calls it.
                return items.get(position) instanceof UnifiedNativeAd ? 3 : 1;
            }
        });

        items = new ArrayList<>();


        imageUrls = new ArrayList<>();
        categoryNames = new ArrayList<>();
        premiumFlags = new ArrayList<>();

        // Zero-length starting arrays. toArray allocates a new array of the right size once the
        // list outgrows them.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        premiumFlagArray = new String[premiumFlags.size()];
        new JsonUtils(getActivity());

        // Loading starts here, when the view is created, rather than when the fragment becomes
        // visible.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            page++;
            // page goes from 0 to 1, so the first request asks for page 1.
            new LoadPageTask().execute("http://wallpapers.example/api.php?latest&page=" + page);
        } else {
            // Offline, the saved entries replace items before the adapter exists. isLoading stays
            // false, so scrolling requests no pages.
            items = databaseHandlerLatest.getAllData();
            if (items.size() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
            }

            setAdapterToListView();

            // Each saved entry is cast to ItemRecent and copied into the parallel arrays so that
            // taps can open the slide screen.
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




        gridRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
    }


    /**
     * On the first call it builds the adapter with a layout chosen by API level (Lollipop and
     * above use lsv_item_grid_wallpaper) and attaches it. Later calls only notify it that items
     * changed.
     */
    public void setAdapterToListView() {

        if (adapter == null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adapter =  new AdapterRecent(
                        getActivity(),
                        R.layout.lsv_item_grid_wallpaper,
                        items,
                        onItemClick);
            } else {
                adapter =  new AdapterRecent(
                        getActivity(),
                        R.layout.lsv_item_grid_wallpaper_pre,
                        items,
                        onItemClick);
            }

            gridRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * isLoading is set only after a page of at least 10 entries or a failed request and is cleared
     * as soon as the next page is requested. This way a burst of scroll events starts one request.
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
            // Example: with 40 items, the first visible at position 31 and 9 children attached, 31
            // + 9 = 40 reaches the total, so the next page is requested. A position of -1 means
            // nothing is laid out yet.
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (isLoading) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    // No paging while the whole list holds fewer than 10 items.
                    if (totalItemCount >= 10) {
                        page++;
                        new LoadPageTask().execute("http://wallpapers.example/api.php?latest&page=" + page);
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
            // Hands over the full parallel arrays, the current page and the "latest" tag along
            // with the tapped position.
            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray, categoryNameArray, null, page, "latest", premiumFlagArray);

            // The interstitial runs for a free wallpaper (flag "0") or for a premium one whose URL
            // the session already lists. Other premium wallpapers skip it.
            if (premiumFlagArray[position].equals("0") || session.getPremium().list.contains(imageUrlArray[position])) {
                ((MainActivity)getActivity()).showInterstitialAds();
            }
        }
    };

    /**
     * Saves one parsed wallpaper through AddtoFavoriteLatest on a background thread. LoadPageTask
     * starts one of these for each entry.
     */
    public class AddTORecentLocalAsync extends AsyncTask<Void, Void, Void> {

        ItemRecent itemRecent;

        public AddTORecentLocalAsync(ItemRecent itemRecent) {
            this.itemRecent = itemRecent;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            databaseHandlerLatest.AddtoFavoriteLatest(itemRecent);
            return null;
        }
    }

    private class LoadPageTask extends AsyncTask<String, Void, String> {

        private final static int RETRY_COUNT = 10;

        @Override
        protected String doInBackground(String... url) {
            String response = null;
            // count runs from 0 through RETRY_COUNT inclusive, so up to 11 requests are made,
            // ending at the first non-empty response. If all of them fail, the last null or empty
            // response is returned.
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
            // The fragment may have been detached during the request. Views and getResources would
            // then be unusable, so the result is ignored.
            if (!isAdded()) {
                return;
            }
            try {
                if (result != null && result.length() != 0) {
                    List<Object> listData = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Entries come from the MaterialWallpaper array. A JSON error stops the
                        // loop, and the entries parsed before it are kept.
                        JSONArray ar = obj.getJSONArray("MaterialWallpaper");

                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject json_data = ar.getJSONObject(i);
                            ItemRecent itemRecent = new ItemRecent();
                            itemRecent.setCategoryName(json_data.getString("category_name"));
                            itemRecent.setImageurl(json_data.getString("image"));
                            // optString yields an empty string when is_premium is absent, so such
                            // entries are treated as free.
                            itemRecent.setIsads(json_data.optString("is_premium").equals("1"));
                            itemRecent.setPosition(position);
                            listData.add(itemRecent);
                            // The same ItemRecent object is both shown in the grid and handed to
                            // the save task.
                            new AddTORecentLocalAsync(itemRecent).execute();
                            position++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    for (int i = 0; i < listData.size(); i++) {
                        // Only wallpapers are in listData here, because the ad is appended
                        // afterwards, so every entry passes this check.
                        if (listData.get(i) instanceof ItemRecent) {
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
                    }

                    // Append one native ad after a full page
                    try {
                        // Always takes the shared application list. Any exception in this block
                        // only skips the ad for this page.
                        adRecyclerViewItems = Analytics.mNativeAds;

                        if (adRecyclerViewItems.size() > 0) {
                            Random random = new Random();
                            // An ad is added only after a page of at least 10 wallpapers. It goes
                            // at the end and spans the row. The random index runs from 0 to size
                            // minus 1.
                            if (listData.size() >= 10)
                                listData.add(adRecyclerViewItems.get(random.nextInt(adRecyclerViewItems.size())));
                        }
                    } catch (Exception e) {

                    }

                    // The ad is appended only to pages that already hold 10 wallpapers, so it
                    // cannot change this test. A shorter page counts as the last one, and paging
                    // stops.
                    if (listData.size() >= 10) {
                        isLoading = true;
                    } else {
                        isLoading = false;
                    }

                    if (listData.size() > 0) {


                        // Appends to the list the adapter displays, then creates or notifies the
                        // adapter.
                        items.addAll(listData);

                        setAdapterToListView();
                    }

                    // On a usable response, the placeholder and loader are hidden after the grid
                    // update.
                    adPlaceholder.setVisibility(View.GONE);
                    loaderLayout.setVisibility(View.GONE);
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
            // Made visible when each request starts.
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
