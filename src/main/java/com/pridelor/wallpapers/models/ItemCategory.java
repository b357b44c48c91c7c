/*
 * Immutable holder of one category's or colour's id, name and image. FragmentCategory fills it
 * from the cid, category_name and category_image fields of the JSON and reads the id and name on a
 * tap.
 */
package com.pridelor.wallpapers.models;

/**
 * One category or color of the categories tabs.
 */
public class ItemCategory {
    private final String categoryId;
    private final String categoryName;
    private final String categoryImage;

    public ItemCategory(String categoryId, String categoryName, String categoryImage) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
