/*
 * Names the category table and its three columns and builds its CREATE statement; each row pairs
 * one category name with one subcategory name.
 */
package com.jaltara.aunretailer.cultdistributor.database;

import android.provider.BaseColumns;

public interface CategoryTable {

    String NAME = "category";

    String COLUMN_ID = BaseColumns._ID;
    String COLUMN_CATEGORY_NAME = "categoryname";
    String COLUMN_SUBCATEGORY_NAME = "subcategoryname";


    /**
     * Lists all three columns in table order.
     */
    String[] PROJECTION = new String[]{
            COLUMN_ID,
            COLUMN_CATEGORY_NAME,
            COLUMN_SUBCATEGORY_NAME
    };

    String CREATE = "CREATE TABLE " + NAME + " ("
            + COLUMN_ID + " INT PRIMARY KEY, "
            + COLUMN_CATEGORY_NAME + " TEXT, "
            + COLUMN_SUBCATEGORY_NAME + " TEXT);";
}
