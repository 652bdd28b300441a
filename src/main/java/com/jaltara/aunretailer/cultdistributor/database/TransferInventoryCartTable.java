/*
 * Defines the transfer cart table, one row per add call, holding product name, id, quantity, price
 * and VAT; reads group these rows by product id.
 */
package com.jaltara.aunretailer.cultdistributor.database;

import android.provider.BaseColumns;

public interface TransferInventoryCartTable {

    String NAME = "transfer_inventory_cart";

    String COLUMN_ID = BaseColumns._ID;
    String COLUMN_PRODUCT_NAME = "productName";
    String COLUMN_PRODUCT_ID = "productId";
    String COLUMN_PRODUCT_QUANTITY = "quantity";
    String COLUMN_PRODUCT_PRICE = "price";
    String COLUMN_PRODUCT_VAT = "vat";

    /**
     * Lists id, name, product id and price only, without quantity or VAT.
     */
    String[] PROJECTION = new String[]{
            COLUMN_ID,
            COLUMN_PRODUCT_NAME,
            COLUMN_PRODUCT_ID,
            COLUMN_PRODUCT_PRICE
    };

    /**
     * All columns except the id are NOT NULL, so each insert must carry every product field.
     */
    String CREATE = "CREATE TABLE " + NAME + " ("
            + COLUMN_ID + " TEXT PRIMARY KEY, "
            + COLUMN_PRODUCT_NAME + " TEXT NOT NULL, "
            + COLUMN_PRODUCT_ID + " TEXT NOT NULL, "
            + COLUMN_PRODUCT_QUANTITY + " INTEGER NOT NULL, "
            + COLUMN_PRODUCT_PRICE + " REAL NOT NULL, "
            + COLUMN_PRODUCT_VAT + " REAL NOT NULL);";
}
