/*
 * Two static fields carry the chosen category's id and title from one screen to the next.
 */
package com.pridelor.wallpapers.json;

/**
 * The category or color chosen in a categories tab, read by ActivityWallpaperByCategory.
 */
public class JsonConfig {
    public static String CATEGORY_ID;
    public static String CATEGORY_TITLE;
}
