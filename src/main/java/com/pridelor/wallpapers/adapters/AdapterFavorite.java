/*
 * Shows a grid of saved wallpapers from a list of Pojo entries, with no ad rows. Each bind clears
 * the row's click listener, starts a Glide load from the custom upload path, and reattaches a
 * listener carrying the loaded Drawable once the image is ready. The overlay views (imageView2 and
 * fl_pre) follow the item's ads flag and whether its image name is in the list from
 * AppSession.getPremium(). The layout is chosen by device API level, with a separate variant below
 * Lollipop.
 */
package com.pridelor.wallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.utilities.AppSession;
import com.pridelor.wallpapers.utilities.GlideApp;
import com.pridelor.wallpapers.utilities.OnItemImageClickListener;
import com.pridelor.wallpapers.utilities.Pojo;

import java.util.List;

public class AdapterFavorite extends RecyclerView.Adapter<AdapterFavorite.ViewHolder> {

    private final Context context;
    private final List<Pojo> listItem;
    private final OnItemImageClickListener.OnItemClickCallback onItemClickCallback;
    /**
     * Created once per adapter from the activity and read on every bind for the premium list.
     */
    private final AppSession appSession;

    public AdapterFavorite(Activity context, List<Pojo> list, OnItemImageClickListener.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.listItem = list;
        this.onItemClickCallback = onItemClickCallback;
        this.appSession = new AppSession(context);
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Pojo obj = listItem.get(position);
        // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded result, so a row
        // that is bound again can be served from disk instead of being downloaded again.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        // A recycled holder drops the previous row's listener until this row's image is ready.
        holder.itemView.setOnClickListener(null);
        GlideApp.with(context)
                .load("http://images.example/upload/custom/" + obj.getImageurl())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_new))
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // The click listener hands the loaded Drawable to the callback, so it is
                    // attached only once the image is ready. After a failed load the row has no
                    // listener. Returning false still lets Glide put the image into the target.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.itemView.setOnClickListener(new OnItemImageClickListener(position, onItemClickCallback, resource));
                        return false;
                    }
                })
                .apply(options)
                .into(holder.img_fav);

        // There are three outcomes. A flagged item that is in the premium list hides both overlay
        // views, a flagged item that is not listed shows them, and an unflagged item hides them.
        // Every branch sets all three properties, so a recycled holder never keeps the previous
        // row's state, and alpha is always 1.0.
        if (obj.isIsads()) {
            if (appSession.getPremium().list.contains(obj.getImageurl())) {
                holder.imageView2.setVisibility(View.GONE);
                holder.img_fav.setAlpha(1.0f);
                holder.fl_pre.setVisibility(View.GONE);
            } else {
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.img_fav.setAlpha(1.0f);
                holder.fl_pre.setVisibility(View.VISIBLE);
            }
        } else {
            holder.fl_pre.setVisibility(View.GONE);
            holder.imageView2.setVisibility(View.GONE);
            holder.img_fav.setAlpha(1.0f);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // API 21 and above use the standard grid item, and older devices inflate a separate
        // variant. Both layouts must provide the ids that ViewHolder looks up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_grid_wallpaper, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_grid_wallpaper_pre, parent, false);
        }
        return new ViewHolder(view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_fav;
        public ImageView imageView2;
        /**
         * Overlay container that is shown together with imageView2, only for flagged items that
         * are not in the premium list.
         */
        private final FrameLayout fl_pre;

        public ViewHolder(View view) {
            super(view);
            img_fav = view.findViewById(R.id.item);
            imageView2 = view.findViewById(R.id.item3);
            fl_pre = view.findViewById(R.id.fl_pre);
        }
    }

}
