/*
 * Shows the wallpapers saved in the local favorites database as a three-column grid, and opens the
 * full-screen slide viewer when one is tapped. onResume reloads the list from DatabaseHandler each
 * time the fragment returns, builds a new adapter and shows or hides the empty-state text. It also
 * rebuilds three parallel arrays (image URL, category name, premium flag) in adapter order, and
 * the click callback passes them to ActivitySlideImage. The shared DatabaseManager is opened in
 * onCreateView, closed in onPause and onDestroyView, and reopened at the end of onResume if it is
 * closed.
 */
package com.pridelor.wallpapers.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.activities.ActivitySlideImage;
import com.pridelor.wallpapers.activities.MainActivity;
import com.pridelor.wallpapers.adapters.AdapterFavorite;
import com.pridelor.wallpapers.json.JsonUtils;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.DatabaseHandler;
import com.pridelor.wallpapers.utilities.OnItemImageClickListener;
import com.pridelor.wallpapers.utilities.Pojo;
import com.pridelor.wallpapers.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends Fragment {
    RecyclerView  favoriteGrid;
    AdapterFavorite adapter;
    TextView emptyView;
    /**
     * Stays null until the first load, so setUserVisibleHint loads only when no onResume has
     * filled it yet.
     */
    List<Pojo> favoritePojos = null;
    DatabaseHandler databaseHandler;
    ArrayList<String> imageUrls;
    ArrayList<String> categoryNames;
    String[] imageUrlArray;
    String[] categoryNameArray;
    String[] adFlagArray;
    private int columnWidth;

    private DatabaseHandler.DatabaseManager databaseManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        new Utils();
        favoriteGrid = rootView.findViewById(R.id.favorite_grid);
        emptyView=rootView.findViewById(R.id.textView1);

        databaseHandler = new DatabaseHandler(getActivity());

        // INSTANCE is shared, and init binds it to this activity before any later resume checks
        // whether it is closed.
        databaseManager = DatabaseHandler.DatabaseManager.INSTANCE;
        databaseManager.init(getActivity());
        new JsonUtils(getActivity());
        // setup grid view
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        favoriteGrid.setLayoutManager(gridLayoutManager);


        return rootView;
    }



    @Override
    public void onDestroyView() {
        if (!databaseManager.isDatabaseClosed()) {
            databaseManager.closeDatabase();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!databaseManager.isDatabaseClosed()) {
            databaseManager.closeDatabase();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so favorites added or removed in the slide viewer appear when
        // the user comes back.
        favoritePojos = databaseHandler.getAllData();

        adapter = new AdapterFavorite(getActivity(), favoritePojos,onItemClick);
        favoriteGrid.setAdapter(adapter);

        if(favoritePojos.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.INVISIBLE);
        }

        imageUrls = new ArrayList<String>();
        categoryNames = new ArrayList<String>();
        List<String > adflages = new ArrayList<String >();

        // The arrays start with length zero, and toArray returns a new array sized to the list
        // when the one given is too small. So 4 favorites leave 4 entries in each array, in the
        // same order as the adapter.
        imageUrlArray = new String[imageUrls.size()];
        categoryNameArray = new String[categoryNames.size()];
        adFlagArray = new String[imageUrls.size()];

        for(int i = 0;i<favoritePojos.size();i++)
        {
            Pojo item = favoritePojos.get(i);
            imageUrls.add(item.getImageurl());
            imageUrlArray = imageUrls.toArray(imageUrlArray);

            // The flag is kept as a string, "1" for premium and "0" for free, because that is what
            // ActivitySlideImage receives and what the click callback compares.
            String adFlag = "0";
            if(item.isIsads()) adFlag = "1";
            adflages.add(adFlag);
            adFlagArray = adflages.toArray(adFlagArray);

            categoryNames.add(item.getCategoryName());
            categoryNameArray = categoryNames.toArray(categoryNameArray);

        }
        // Reopens the shared database that onPause or onDestroyView closed, so the next pause has
        // an open database to close.
        if (databaseManager == null) {
            databaseManager = DatabaseHandler.DatabaseManager.INSTANCE;
            databaseManager.init(getActivity());
        } else if (databaseManager.isDatabaseClosed()) {
            databaseManager.init(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles the tab becoming visible before any list was loaded. Once favoritePojos is set,
        // this does nothing and onResume handles reloads.
        if (isVisibleToUser && favoritePojos == null) {
            favoritePojos = databaseHandler.getAllData();
            adapter = new AdapterFavorite(getActivity(), favoritePojos,onItemClick);
            favoriteGrid.setAdapter(adapter);
            if (favoritePojos.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private final OnItemImageClickListener.OnItemClickCallback onItemClick = new OnItemImageClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position, Drawable drawable) {
            // The tapped thumbnail is handed over through the static Utils.drawable instead of the
            // intent.
            Utils.drawable = drawable;

            ActivitySlideImage.startActivityWithParams(getActivity(), position, imageUrlArray,categoryNameArray, null, 0, null,adFlagArray);
            AppSession appSession = new AppSession(getActivity());
            // An interstitial is shown for a free item ("0"), or for a premium item whose URL is
            // already in the session's premium list. Any other premium tap shows none.
            if(adFlagArray[position].equals("0") || appSession.getPremium().list.contains(imageUrlArray[position]))
            {

                ((MainActivity)getActivity()).showInterstitialAds();
            }

        }
    };
}
