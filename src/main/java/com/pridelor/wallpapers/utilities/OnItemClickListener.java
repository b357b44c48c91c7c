/*
 * A click listener that holds one fixed position and passes it, with the clicked view, to a
 * callback.
 */
package com.pridelor.wallpapers.utilities;

import android.view.View;

/**
 * Hands a row's position to the callback when the row is clicked.
 */
public class OnItemClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is made, so a view reused for another row reports this position
     * until it gets a new listener.
     */
    private final int position;
    private final OnItemClickCallback onItemClickCallback;

    public OnItemClickListener(int position, OnItemClickCallback onItemClickCallback) {
        this.position = position;
        this.onItemClickCallback = onItemClickCallback;
    }

    @Override
    public void onClick(View view) {
        onItemClickCallback.onItemClicked(view, position);
    }

    public interface OnItemClickCallback {
        void onItemClicked(View view, int position);
    }
}
