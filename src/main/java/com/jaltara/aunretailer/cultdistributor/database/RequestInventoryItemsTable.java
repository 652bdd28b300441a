/*
 * Defines the catalogue table of products offered for a request, each row tagged with the category
 * and subcategory used to filter it and carrying MOP, MRP and an optional quantity.
 */
package com.jaltara.aunretailer.cultdistributor.database;

public interface RequestInventoryItemsTable {

    String NAME = "request_inventory_cart";

    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills it with the row id when an insert leaves it
     * out, as insertRequestInventoryItems does.
     */
    String COLUMN_ID = "uniqueid";
    String COLUMN_CATEGORY = "category";
    String COLUMN_SUBCATEGORY = "subcategory";
    String COLUMN_MOP = "mop";
    String COLUMN_MRP = "mrp";
    String COLUMN_QUANTITY = "quantity";
    String COLUMN_PRODUCT_ID = "productid";
    String COLUMN_NAME = "name";

    String[] PROJECTION = new String[]{
            COLUMN_ID,
            COLUMN_CATEGORY,
            COLUMN_SUBCATEGORY,
            COLUMN_MOP,
            COLUMN_MRP,
            COLUMN_QUANTITY,
            COLUMN_PRODUCT_ID,
            COLUMN_NAME
    };

    /**
     * Only MOP, MRP and quantity may be null; category, subcategory, product id and name must be
     * present in every row.
     */
    String CREATE = "CREATE TABLE " + NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_CATEGORY + " TEXT NOT NULL, "
            + COLUMN_SUBCATEGORY + " TEXT NOT NULL, "
            + COLUMN_MOP + " REAL, "
            + COLUMN_MRP + " REAL, "
            + COLUMN_QUANTITY + " INTEGER,"
            + COLUMN_PRODUCT_ID + " TEXT NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL);";
}
