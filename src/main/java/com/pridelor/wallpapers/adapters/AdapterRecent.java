/*
 * Shows recent wallpapers from one shared list that mixes UnifiedNativeAd objects with ItemRecent
 * entries. View type 1 marks an ad and 0 marks everything else. onCreateViewHolder inflates the ad
 * layout or the layout id given to the constructor, and onBindViewHolder casts the holder to
 * match. Each ItemRecent bind clears the row's click listener, loads the image with Glide, and
 * attaches a listener with the loaded Drawable and the item's stored position once the image is
 * ready. Overlay visibility follows the item's ads flag and the AppSession premium list.
 */
package com.pridelor.wallpapers.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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
import com.pridelor.wallpapers.models.ItemRecent;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.GlideApp;
import com.pridelor.wallpapers.utilities.OnItemImageClickListener;
import com.pridelor.wallpapers.utilities.Utils;

import java.util.List;

public class AdapterRecent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity context;
    private final OnItemImageClickListener.OnItemClickCallback onItemClickCallback;
    private final List<Object> listItem;
    /**
     * Row layout for non-ad items, set by the caller at construction.
     */
    int layoutResId;
    Utils utils;

    /**
     * Built once from the activity, and every ItemRecent bind reads its premium list.
     */
    AppSession appSession;

    public AdapterRecent(Activity context, int row, List<Object> list, OnItemImageClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.listItem = list;
        this.onItemClickCallback = onItemClickCallback;
        this.utils = new Utils();
        this.layoutResId = row;
        this.appSession = new AppSession(context);
    }


    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder, where any type other than 0 produces an ad holder.
        if (listItem.get(position) instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (listItem.get(position) instanceof UnifiedNativeAd) {

            UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;
            // Made visible on every bind, and then the shared Utils helper fills the ad view with
            // this ad's content.
            adHolder.getAdView().setVisibility(View.VISIBLE);
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) listItem.get(position);
            utils.populateUnifiedNativeAdView(context, nativeAd, adHolder.getAdView());

        } else if (listItem.get(position) instanceof ItemRecent) {
            ViewHolder holder1 = (ViewHolder) holder;

            // DiskCacheStrategy.ALL stores both the downloaded source and the decoded result, so
            // rebinding a row after scrolling can read from disk.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            // A recycled holder drops the previous row's listener until this row's image is ready.
            holder.itemView.setOnClickListener(null);
            // Starting a new load into imageView makes Glide replace any request it still holds on
            // that view from an earlier row. The placeholder covers the gap until the image
            // arrives.
            GlideApp.with(context)
                    .load("http://images.example/upload/custom/" + ((ItemRecent) listItem.get(position)).getImageurl())
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder_new))
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        // The listener carries the loaded Drawable, so the row becomes clickable
                        // only after its image is ready. After a failed load the row has no
                        // listener. Returning false still lets Glide display the image.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Reports getPosition from the item rather than the adapter position,
                            // which in this mixed list also counts ad rows.
                            holder.itemView.setOnClickListener(new OnItemImageClickListener(((ItemRecent) listItem.get(position)).getPosition(), onItemClickCallback, resource));
                            return false;
                        }
                    })
                    .apply(options)
                    .into(holder1.imageView);

            // A flagged item that is in the premium list hides both overlay views, a flagged item
            // that is not listed shows both, and an unflagged item hides both. Each branch also
            // sets alpha to 1.0, so nothing from a recycled row survives.
            if (((ItemRecent) listItem.get(position)).isIsads()) {
                if (appSession.getPremium().list.contains(((ItemRecent) listItem.get(position)).getImageurl())) {
                    holder1.imageView2.setVisibility(View.GONE);
                    holder1.imageView.setAlpha(1.0f);
                    holder1.fl_pre.setVisibility(View.GONE);
                } else {
                    holder1.imageView2.setVisibility(View.VISIBLE);
                    holder1.imageView.setAlpha(1.0f);
                    holder1.fl_pre.setVisibility(View.VISIBLE);
                }
            } else {
                holder1.fl_pre.setVisibility(View.GONE);
                holder1.imageView2.setVisibility(View.GONE);
                holder1.imageView.setAlpha(1.0f);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One of the two branches below always assigns this, so the initial null is never
        // returned.
        RecyclerView.ViewHolder holder = null;

        // Type 0 uses the caller's row layout, and any other value is treated as an ad.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            holder = new UnifiedNativeAdViewHolder(view);
        }

        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView imageView2;
        /**
         * Overlay container shown with imageView2, only for flagged items that are missing from
         * the premium list.
         */
        private final FrameLayout fl_pre;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item);
            imageView2 = view.findViewById(R.id.item3);
            fl_pre = view.findViewById(R.id.fl_pre);
        }
    }

    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
        private final UnifiedNativeAdView adView;

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // Asset views are registered once per holder, so each bind only has to fill in
            // content.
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
