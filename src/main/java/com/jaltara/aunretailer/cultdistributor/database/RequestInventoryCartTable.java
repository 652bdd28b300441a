/*
 * Defines the request cart table, where each add of a product stores a new row holding its name,
 * id, quantity, MOP and MRP; rows sharing a product id are summed when the cart is read.
 */
package com.jaltara.aunretailer.cultdistributor.database;

import android.provider.BaseColumns;

public interface RequestInventoryCartTable {

    String NAME = "requestCart";

    String COLUMN_ID = BaseColumns._ID;
    String COLUMN_PRODUCT_NAME = "productName";
    String COLUMN_PRODUCT_ID = "productId";
    String COLUMN_PRODUCT_QUANTITY = "quantity";
    String COLUMN_PRODUCT_MOP = "mop";
    String COLUMN_PRODUCT_MRP = "mrp";

    /**
     * Lists id, name, product id, MOP and MRP, without the quantity column.
     */
    String[] PROJECTION = new String[]{
            COLUMN_ID,
            COLUMN_PRODUCT_NAME,
            COLUMN_PRODUCT_ID,
            COLUMN_PRODUCT_MOP,
            COLUMN_PRODUCT_MRP
    };

    /**
     * Every column except the id is NOT NULL, so an insert lacking name, product id, quantity, MOP
     * or MRP is rejected.
     */
    String CREATE = "CREATE TABLE " + NAME + " ("
            + COLUMN_ID + " TEXT PRIMARY KEY, "
            + COLUMN_PRODUCT_NAME + " TEXT NOT NULL, "
            + COLUMN_PRODUCT_ID + " TEXT NOT NULL, "
            + COLUMN_PRODUCT_QUANTITY + " INTEGER NOT NULL, "
            + COLUMN_PRODUCT_MOP + " REAL NOT NULL, "
            + COLUMN_PRODUCT_MRP + " REAL NOT NULL);";
}
