/*
 * Feeds a RecyclerView from one shared list in which UnifiedNativeAd objects sit among
 * ItemCategory entries. getItemViewType tags each position as 1 for an ad or 0 otherwise.
 * onCreateViewHolder turns that tag into an ad holder or a category holder, and onBindViewHolder
 * casts the holder to match the item at the same position. Category rows get their name, an image
 * loaded through Glide from one of two upload folders chosen by isColorMode, and a click listener
 * built from the row position and the shared callback. The list is kept by reference, so callers
 * change it and then notify the adapter.
 */
package com.pridelor.wallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.models.ItemCategory;
import com.pridelor.wallpapers.utilities.GlideApp;
import com.pridelor.wallpapers.utilities.GlideRequests;
import com.pridelor.wallpapers.utilities.OnItemClickListener;
import com.pridelor.wallpapers.utilities.Utils;

import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Shared with the caller and holds UnifiedNativeAd or ItemCategory items. An item of any other
     * type gets a category holder, but onBindViewHolder binds nothing for it.
     */
    private final List<Object> listItem;
    private final OnItemClickListener.OnItemClickCallback onItemClickCallback;
    Utils utils;
    /**
     * Picks the image folder in onBindViewHolder. It stays false unless the four-argument
     * constructor sets it.
     */
    boolean isColorMode = false;

    public AdapterCategory(Activity context, List<Object> list, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.listItem = list;
        this.onItemClickCallback = onItemClickCallback;
        utils = new Utils();
    }

    public AdapterCategory(Activity context, List<Object> list, OnItemClickListener.OnItemClickCallback onItemClickCallback, boolean isColorMode) {
        this.context = context;
        this.listItem = list;
        this.onItemClickCallback = onItemClickCallback;
        utils = new Utils();
        this.isColorMode = isColorMode;
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 must agree with onCreateViewHolder, whose else branch inflates the ad layout for
        // any type other than 0.
        if (listItem.get(position) instanceof UnifiedNativeAd) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = listItem.get(position);

        if (obj instanceof UnifiedNativeAd) {
            // This cast is valid only because getItemViewType returned 1 for this same position,
            // so an ad holder was created for it.
            UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;

            // Visibility is reset on every bind, and then the shared Utils helper fills the ad
            // view with this ad's content.
            adHolder.getAdView().setVisibility(View.VISIBLE);
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) obj;
            utils.populateUnifiedNativeAdView(context, nativeAd, adHolder.getAdView());

        } else if (obj instanceof ItemCategory) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.txt.setText(((ItemCategory) obj).getCategoryName());

            // Both branches use the same placeholder and differ only in the folder under the
            // upload path. The category image name is appended to the path unchanged.
            if (isColorMode) {
                GlideApp.with(context)
                        .load("http://images.example/upload/color/" + ((ItemCategory) obj).getCategoryImage())
                        .apply(RequestOptions.placeholderOf(R.drawable.cat_placeholder))
                        .into(holder1.img_cat);
            } else {
                GlideApp.with(context)
                        .load("http://images.example/upload/category/" + ((ItemCategory) obj).getCategoryImage())
                        .apply(RequestOptions.placeholderOf(R.drawable.cat_placeholder))
                        .into(holder1.img_cat);
            }
            // The new listener replaces any listener left on a recycled row and carries this
            // bind's position to the callback.
            holder.itemView.setOnClickListener(new OnItemClickListener(position, onItemClickCallback));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 covers every non-ad item, and any other value is treated as an ad.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_category, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            holder = new UnifiedNativeAdViewHolder(view);
        }

        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt;
        public ImageView img_cat;

        public ViewHolder(View view) {
            super(view);
            txt = view.findViewById(R.id.txt_allphotos_categty);
            img_cat = view.findViewById(R.id.image_category);
        }
    }

    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
        private final UnifiedNativeAdView adView;

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // Each asset view is registered with the ad view once, when the holder is created, so
            // a bind only has to fill in content.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

            adView.setBodyView(adView.findViewById(R.id.ad_body));

            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }
}
