/*
 * Favourite wallpaper record read and written by DatabaseHandler, in which only the image URL is
 * final. The one-argument constructor leaves the name null and the flag false. That is enough for
 * RemoveFav, which matches on the image alone.
 */
package com.pridelor.wallpapers.utilities;

/**
 * One favourite wallpaper.
 */
public class Pojo {
    private String categoryName;
    private final String imageurl;
    private boolean isads;

    public Pojo(String categoryName, String imageurl, boolean isads) {
        this.categoryName = categoryName;
        this.imageurl = imageurl;
        this.isads = isads;
    }

    public Pojo(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageurl() {
        return imageurl;
    }

    public boolean isIsads() {
        return isads;
    }
}
