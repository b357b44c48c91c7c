/*
 * Lists the wallpapers of one category from a single shared list that mixes UnifiedNativeAd
 * objects with ItemWallpaperByCategory entries. getItemViewType returns 1 for an ad and 0
 * otherwise. onCreateViewHolder then inflates either the ad layout or the row layout id passed in
 * by the caller, so the same adapter can serve grids of different shapes. Wallpaper rows load
 * their image with Glide, become clickable only once the image is ready, and show or hide an
 * overlay based on the item's ads flag and the AppSession premium list. A click reports the item's
 * stored real position, not its place in this list.
 */
package com.pridelor.wallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.models.ItemWallpaperByCategory;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.GlideApp;
import com.pridelor.wallpapers.utilities.OnItemImageClickListener;
import com.pridelor.wallpapers.utilities.Utils;

import java.util.List;

public class AdapterItemByCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final OnItemImageClickListener.OnItemClickCallback onItemClickCallback;
    private final List<Object> itemsCategory;
    /**
     * Overwritten on every bind with the item at the bound position. Only onBindViewHolder reads
     * it, and only within that same bind.
     */
    Object currentItem;
    /**
     * Layout resource id inflated for every non-ad row. The caller supplies it, and it never
     * changes after construction.
     */
    private final int row;
    private int imageWidth;
    Utils utils;
    AppSession appSession;

    public AdapterItemByCategory(Activity context, int row, List<Object> itemsCategory, OnItemImageClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.itemsCategory = itemsCategory;
        this.onItemClickCallback = onItemClickCallback;
        utils = new Utils();
        this.row = row;
        this.appSession = new AppSession(context);
    }

    @Override
    public int getItemCount() {
        return itemsCategory.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (itemsCategory.get(position) instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        currentItem = itemsCategory.get(position);

        if (itemsCategory.get(position) instanceof UnifiedNativeAd) {
            // The holder was created as an ad holder because getItemViewType returned 1 for this
            // same position.
            UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;

            // The ad view is made visible on every bind, and then the shared Utils helper fills
            // its registered asset views with this ad.
            adHolder.getAdView().setVisibility(View.VISIBLE);
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) currentItem;
            utils.populateUnifiedNativeAdView(context, nativeAd, adHolder.getAdView());

        } else if (itemsCategory.get(position) instanceof ItemWallpaperByCategory) {

            // DiskCacheStrategy.ALL stores both the source and the decoded image, so rebinding a
            // row after scrolling reads from disk.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            // A recycled holder drops the previous row's listener until this row's image is ready.
            holder.itemView.setOnClickListener(null);
            // The request is built before the holder is cast and is started only by the into call
            // below. The placeholder shows until the image arrives.
            RequestBuilder<Drawable> drawableRequestBuilder = GlideApp.with(context)
                    .load("http://images.example/upload/custom/" + ((ItemWallpaperByCategory) itemsCategory.get(position)).getItemImageurl())
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder_new))
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        // The click listener needs the loaded Drawable, so it is attached only
                        // once the image is ready. After a failed load the row has none.
                        // Returning false still lets Glide set the image on the target.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Uses getReal_position rather than the adapter position, which in
                            // this mixed list also counts ad rows. The callback therefore receives
                            // the index stored on the item.
                            holder.itemView.setOnClickListener(new OnItemImageClickListener(((ItemWallpaperByCategory) itemsCategory.get(position)).getReal_position(), onItemClickCallback, resource));
                            return false;
                        }
                    })
                    .apply(options);

            ViewHolder holder1 = (ViewHolder) holder;
            // Starting this load into img_fav makes Glide drop any earlier request on that view,
            // so a recycled holder does not receive the previous row's image.
            drawableRequestBuilder.into(holder1.img_fav);

            // A flagged item that is in the premium list hides img_fav2 and fl_pre, a flagged item
            // that is not in it shows both, and an unflagged item hides both. Every branch sets
            // each property, and alpha is always 1.0, so a recycled holder carries nothing over
            // from its last row.
            if (((ItemWallpaperByCategory) itemsCategory.get(position)).isAds()) {
                if (appSession.getPremium().list.contains(((ItemWallpaperByCategory) itemsCategory.get(position)).getItemImageurl())) {
                    holder1.img_fav2.setVisibility(View.GONE);
                    holder1.img_fav.setAlpha(1.0f);
                    holder1.fl_pre.setVisibility(View.GONE);
                } else {
                    holder1.img_fav2.setVisibility(View.VISIBLE);
                    holder1.img_fav.setAlpha(1.0f);
                    holder1.fl_pre.setVisibility(View.VISIBLE);
                }
            } else {
                holder1.fl_pre.setVisibility(View.GONE);
                holder1.img_fav2.setVisibility(View.GONE);
                holder1.img_fav.setAlpha(1.0f);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Type 0 gets the caller's row layout, and any other type is treated as an ad.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(row, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            holder = new UnifiedNativeAdViewHolder(view);
        }

        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_fav;
        public ImageView img_fav2;
        private final FrameLayout fl_pre;

        public ViewHolder(View view) {
            super(view);
            img_fav = view.findViewById(R.id.item);
            img_fav2 = view.findViewById(R.id.item3);
            fl_pre = view.findViewById(R.id.fl_pre);
        }
    }

    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
        private final UnifiedNativeAdView adView;

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // Asset views are registered with the ad view once, when the holder is created, so
            // binding only fills them in.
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
