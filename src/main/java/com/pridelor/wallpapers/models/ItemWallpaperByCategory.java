/*
 * Mutable wallpaper record of a category list, holding a category id, name, image URL, a real
 * position and an ads flag. DatabaseHandlerCateList fills every field from a row and sets the real
 * position to the item's index in the list it returns.
 */
package com.pridelor.wallpapers.models;

/**
 * One wallpaper of a category or color list.
 */
public class ItemWallpaperByCategory {
    private String itemCategoryName;
    private String itemImageurl;
    private String itemCatId;
    private int real_position;
    /**
     * Stored in the is_premium column as 1 for true and 0 for false.
     */
    private boolean ads;

    public String getItemCategoryName() {
        return itemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        this.itemCategoryName = itemCategoryName;
    }

    public String getItemImageurl() {
        return itemImageurl;
    }

    public void setItemImageurl(String itemImageurl) {
        this.itemImageurl = itemImageurl;
    }

    public String getItemCatId() {
        return itemCatId;
    }

    public void setItemCatId(String itemCatId) {
        this.itemCatId = itemCatId;
    }

    public int getReal_position() {
        return real_position;
    }

    public void setReal_position(int real_position) {
        this.real_position = real_position;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }
}
