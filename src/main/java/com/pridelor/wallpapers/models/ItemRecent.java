/*
 * Mutable wallpaper record holding a category name, an image URL, a flag, a list position and a
 * loaded flag. DatabaseHandlerLatest builds these with the two-argument constructor, stores the
 * flag as is_premium, and sets position to the item's index in the list it returns.
 */
package com.pridelor.wallpapers.models;

/**
 * One wallpaper of the latest, popular or featured lists, and a page of the slide screen.
 */
public class ItemRecent {
    private String categoryName;
    private String imageurl;
    /**
     * Written as 1 or 0 in the is_premium column by DatabaseHandlerLatest and read back as true
     * only for 1.
     */
    private boolean isads;
    private int position;
    private boolean loaded;

    public ItemRecent() {
    }

    public ItemRecent(String categoryName, String imageurl) {
        this.categoryName = categoryName;
        this.imageurl = imageurl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public boolean isIsads() {
        return isads;
    }

    public void setIsads(boolean isads) {
        this.isads = isads;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
