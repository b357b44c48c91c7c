/*
 * Works like the position click listener but also carries a drawable captured when the listener is
 * made, so the callback receives the image as it was at that moment.
 */
package com.pridelor.wallpapers.utilities;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Hands a cell's position and its loaded image to the callback when the cell is clicked.
 */
public class OnItemImageClickListener implements View.OnClickListener {
    private final int position;
    private final OnItemClickCallback onItemClickCallback;
    /**
     * Captured once at construction; later changes to the cell's image do not reach the callback.
     */
    private final Drawable drawable;

    public OnItemImageClickListener(int position, OnItemClickCallback onItemClickCallback, Drawable drawable) {
        this.position = position;
        this.onItemClickCallback = onItemClickCallback;
        this.drawable = drawable;
    }

    @Override
    public void onClick(View view) {
        onItemClickCallback.onItemClicked(view, position, drawable);
    }

    public interface OnItemClickCallback {
        void onItemClicked(View view, int position, Drawable drawable);
    }
}
