/*
 * Lists categories or colours fetched as JSON and opens a wallpaper list on tap. newInstance
 * stores the mode in the arguments, and onCreateView reads it, binds the adapter to the items list
 * and starts LoadListTask. The task fetches off the main thread; back on the main thread it parses
 * rows into items and refreshes the adapter. The click callback reads the same list by position
 * and passes the choice on through JsonConfig's static fields and an intent extra.
 */
package com.pridelor.wallpapers.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.activities.ActivityWallpaperByCategory;
import com.pridelor.wallpapers.adapters.AdapterCategory;
import com.pridelor.wallpapers.json.JsonConfig;
import com.pridelor.wallpapers.json.JsonUtils;
import com.pridelor.wallpapers.models.ItemCategory;
import com.pridelor.wallpapers.utilities.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories, or with the "color" argument the colors, read from the server. A tap opens the
 * wallpapers of that category or color.
 */
public class FragmentCategory extends Fragment {
    RecyclerView categoryList;
    LinearLayout loaderLayout;
    AdapterCategory adapter;
    /**
     * The adapter is given this same list, so rows the task adds show up after
     * notifyDataSetChanged without handing over a new list.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Read from the arguments in onCreateView, so it is valid only after that has run.
     */
    boolean isColorMode;

    public static FragmentCategory newInstance(boolean isColorMode) {
        FragmentCategory fragment = new FragmentCategory();
        Bundle args = new Bundle();
        // Kept in the arguments rather than only in a field, so the mode survives the framework
        // recreating the fragment.
        args.putBoolean("color", isColorMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the recent-wallpaper layout, which supplies the loader and list views found
        // below.
        View v = inflater.inflate(R.layout.fragment_recent_wallpaper, container, false);
        isColorMode = getArguments().getBoolean("color");
        loaderLayout = v.findViewById(R.id.ll_loader);
        categoryList = v.findViewById(R.id.latest_grid);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterCategory(getActivity(), items, onItemClick, isColorMode);
        categoryList.setAdapter(adapter);
        // The mode picks the query of the request. The loader stays visible until onPostExecute
        // hides it.
        new LoadListTask().execute("http://wallpapers.example/api.php?" + (isColorMode ? "color_list" : "cat_list"));
        return v;
    }

    private final OnItemClickListener.OnItemClickCallback onItemClick = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position) {
            // The position indexes items directly, so the cast relies on the task adding only
            // ItemCategory objects.
            ItemCategory itemCategory = (ItemCategory) items.get(position);
            // Set before the activity starts so that it reads this choice; a later tap overwrites
            // both fields.
            JsonConfig.CATEGORY_ID = itemCategory.getCategoryId();
            JsonConfig.CATEGORY_TITLE = itemCategory.getCategoryName();
            Intent intent = new Intent(getActivity(), ActivityWallpaperByCategory.class);
            // The extra is added only in colour mode, so its absence means a category.
            if (isColorMode) {
                intent.putExtra("color", true);
            }
            startActivity(intent);
        }
    };

    private class LoadListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            return JsonUtils.getJSONString(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The request can finish after the fragment has left its activity, when getActivity
            // and getResources would not work. Returning here leaves everything untouched.
            if (!isAdded()) {
                return;
            }
            loaderLayout.setVisibility(View.GONE);
            // A null result means JsonUtils caught an IOException. An empty body is treated the
            // same way: a toast and no rows.
            if (result == null || result.length() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Rows come from the MaterialWallpaper array, and each one needs the string fields
                // cid, category_name and category_image.
                JSONArray ar = new JSONObject(result).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject json_data = ar.getJSONObject(i);
                    items.add(new ItemCategory(json_data.getString("cid"), json_data.getString("category_name"),
                            json_data.getString("category_image")));
                }
            } catch (JSONException e) {
                // A bad row stops parsing there but keeps the rows already added. For example, if
                // row 3 of 5 lacks cid, rows 1 and 2 are still shown by the refresh below.
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
