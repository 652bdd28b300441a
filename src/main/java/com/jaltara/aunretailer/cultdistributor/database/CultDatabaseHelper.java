/*
 * Keeps one SQLite database file with four tables and exposes static methods that read and write
 * categories, a product catalogue for requests, and two carts. Each static method reaches the
 * database through a lazily built shared helper instance, so the first Context passed in is the
 * one kept. Carts store one row per add call, and the cart read methods fold those rows per
 * product id with SUM, which the count methods then total. Catalogue rows arrive through
 * insertRequestInventoryItems and are read back filtered by category and subcategory.
 */
package com.jaltara.aunretailer.cultdistributor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltara.aunretailer.cultdistributor.model.RequestInventoryItem;
import com.jaltara.aunretailer.cultdistributor.model.TransferInventoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CultDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade on the next
     * open.
     */
    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "cult_distributor";

    private static final String DB_SUFFIX = ".db";

    private static final String TAG = "CultDatabaseHelper";

    /**
     * Shared instance made by getInstance on first use and held in a static field for the rest of
     * the process.
     */
    private static CultDatabaseHelper mInstance;

    public CultDatabaseHelper(Context context) {
        super(context, DB_NAME + DB_SUFFIX, null, DB_VERSION);
    }

    /**
     * Builds the helper on the first call only; later calls ignore their context and return the
     * same instance.
     */
    private static CultDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CultDatabaseHelper(context);
        }

        return mInstance;
    }

    /**
     * Runs once, when the database file is first created, and creates all four tables; none of the
     * CREATE statements references another table, so their order does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CategoryTable.CREATE);
        db.execSQL(RequestInventoryCartTable.CREATE);
        db.execSQL(RequestInventoryItemsTable.CREATE);
        db.execSQL(TransferInventoryCartTable.CREATE);
    }

    /**
     * The body is empty, so raising DB_VERSION would leave the existing tables and their columns
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Returns each category name once, or an empty list when the table has no rows.
     */
    public static ArrayList<String> getCategories(Context applicationContext) {
        SQLiteDatabase db = getReadableDatabase(applicationContext);
        Cursor c;
        ArrayList<String> categories = new ArrayList<>();
        if (db != null) {
            // DISTINCT folds the one-row-per-subcategory layout: rows (A,x), (A,y), (B,z) give [A,
            // B].
            c = db.rawQuery("SELECT DISTINCT " + CategoryTable.COLUMN_CATEGORY_NAME + " FROM " + CategoryTable.NAME, null);
            if (c.moveToFirst()) {
                do {
                    categories.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
        }

        return categories;
    }

    /**
     * Returns every subcategory stored for the category, with duplicates kept since this query has
     * no DISTINCT; an unknown category gives an empty list.
     */
    public static ArrayList<String> getSubcategories(Context context, String category) {
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor c;
        ArrayList<String> subcategories = new ArrayList<>();
        if (db != null) {
            // String.valueOf turns a null category into the text "null", so a null argument
            // matches only rows holding that text.
            c = db.rawQuery("SELECT " + CategoryTable.COLUMN_SUBCATEGORY_NAME + " FROM " + CategoryTable.NAME + " WHERE " + CategoryTable.COLUMN_CATEGORY_NAME + "=?",
                    new String[]{String.valueOf(category)});
            if (c.moveToFirst()) {
                do {
                    subcategories.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
        }
        return subcategories;
    }

    /**
     * Writes one row per subcategory of each map entry; an entry with an empty list adds no row,
     * and a null map throws at the log call.
     */
    public static void insertCategories(Context context, HashMap<String, ArrayList<String>> hashMap) {
        SQLiteDatabase db = getReadableDatabase(context);
        ContentValues values = new ContentValues();
        // Logs the whole map at info level under the tag "hash" rather than TAG.
        Log.i("hash", hashMap.toString());

        // One ContentValues is reused, and both keys are overwritten before each insert, so {A=[x,
        // y]} inserts (A,x) then (A,y).
        for (Map.Entry<String, ArrayList<String>> entry : hashMap.entrySet()) {
            ArrayList<String> arrayList = entry.getValue();
            for (int i = 0; i < arrayList.size(); i++) {
                values.put(CategoryTable.COLUMN_CATEGORY_NAME, entry.getKey());
                values.put(CategoryTable.COLUMN_SUBCATEGORY_NAME, arrayList.get(i));
                db.insert(CategoryTable.NAME, null, values);
            }
        }
    }

    /**
     * Both accessors open through the shared instance, so every static method works on the same
     * connection.
     */
    private static SQLiteDatabase getReadableDatabase(Context context) {
        return getInstance(context).getReadableDatabase();
    }

    private static SQLiteDatabase getWritableDatabase(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Removes all rows from the four tables but keeps the tables themselves.
     */
    public static void deleteTables(Context context) {
        SQLiteDatabase db = getWritableDatabase(context);
        db.delete(CategoryTable.NAME, null, null);
        db.delete(RequestInventoryItemsTable.NAME, null, null);
        db.delete(TransferInventoryCartTable.NAME, null, null);
        db.delete(RequestInventoryCartTable.NAME, null, null);
    }

    /**
     * Inserts a new row on every call, even for a product already in the cart; the read method
     * merges them by product id. Returns the new row id, or -1 when the insert fails.
     */
    public static long addProductToTransferInventoryCart(Context context, TransferInventoryItem transferInventoryItem) {
        SQLiteDatabase db = getWritableDatabase(context);
        long rowId = -1;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TransferInventoryCartTable.COLUMN_PRODUCT_NAME, transferInventoryItem.getProductName());
            values.put(TransferInventoryCartTable.COLUMN_PRODUCT_ID, transferInventoryItem.getProductId());
            values.put(TransferInventoryCartTable.COLUMN_PRODUCT_QUANTITY, transferInventoryItem.getQuantity());
            values.put(TransferInventoryCartTable.COLUMN_PRODUCT_PRICE, transferInventoryItem.getPrice());
            values.put(TransferInventoryCartTable.COLUMN_PRODUCT_VAT, transferInventoryItem.getVat());
            // insert reports failure as -1 instead of throwing, so the transaction still commits,
            // with nothing added.
            rowId = db.insert(TransferInventoryCartTable.NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Returns one item per product id, with quantity summed over all cart rows for that id; name,
     * price and VAT come from one of the grouped rows. An empty cart gives an empty list.
     */
    public static ArrayList<TransferInventoryItem> getProductsInTransferInventoryCart(Context context) {
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor cursor;
        ArrayList<TransferInventoryItem> transferInventoryItems = new ArrayList<>();
        if (db != null) {
            // Rows (P1, qty 2) and (P1, qty 3) come back as one P1 item with quantity 5; the
            // selected column order matches the index reads below.
            cursor = db.rawQuery("SELECT " + TransferInventoryCartTable.COLUMN_PRODUCT_NAME + ", " + TransferInventoryCartTable.COLUMN_PRODUCT_ID
                            + "," + "SUM(" + TransferInventoryCartTable.COLUMN_PRODUCT_QUANTITY + ")" + "," + TransferInventoryCartTable.COLUMN_PRODUCT_PRICE + ", "
                            + TransferInventoryCartTable.COLUMN_PRODUCT_VAT + " FROM " + TransferInventoryCartTable.NAME + " GROUP BY "
                            + TransferInventoryCartTable.COLUMN_PRODUCT_ID,
                    null, null);
            if (cursor.moveToFirst()) {
                do {
                    TransferInventoryItem transferInventoryItem = new TransferInventoryItem();
                    transferInventoryItem.setProductName(cursor.getString(0));
                    transferInventoryItem.setProductId(cursor.getString(1));
                    transferInventoryItem.setQuantity(cursor.getInt(2));
                    transferInventoryItem.setPrice(cursor.getFloat(3));
                    transferInventoryItem.setVat(cursor.getFloat(4));
                    transferInventoryItems.add(transferInventoryItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return transferInventoryItems;
    }


    /**
     * Removes every cart row with the item's product id, so all quantities added for it go at
     * once; returns true only when at least one row was deleted.
     */
    public static boolean deleteProductFromTransferInventoryCart(Context context, TransferInventoryItem transferInventoryItem) {
        SQLiteDatabase db = getWritableDatabase(context);
        boolean deletedAmount = false;
        db.beginTransaction();
        try {
            if (db.delete(TransferInventoryCartTable.NAME, TransferInventoryCartTable.COLUMN_PRODUCT_ID + "=?",
                    new String[]{String.valueOf(transferInventoryItem.getProductId())}) > 0) {
                deletedAmount = true;
            } else {
                deletedAmount = false;
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            return deletedAmount;
        } finally {
            db.endTransaction();
        }
        return deletedAmount;
    }

    public static void deleteTransferInventoryCartTable(Context context) {
        SQLiteDatabase db = getWritableDatabase(context);
        db.delete(TransferInventoryCartTable.NAME, null, null);
    }

    /**
     * Inserts all items inside one transaction, so if anything throws before it is marked
     * successful, no row from the batch is kept.
     */
    public static void insertRequestInventoryItems(Context context, ArrayList<RequestInventoryItem> requestInventoryItemArrayList) {
        SQLiteDatabase db = getWritableDatabase(context);
        try {
            db.beginTransaction();
            ContentValues values;

            // Each item gets a fresh ContentValues; quantity is not written, so that column stays
            // null, which its schema allows.
            for (int i = 0; i < requestInventoryItemArrayList.size(); i++) {
                values = new ContentValues();
                values.put(RequestInventoryItemsTable.COLUMN_CATEGORY, requestInventoryItemArrayList.get(i).getCategory());
                values.put(RequestInventoryItemsTable.COLUMN_SUBCATEGORY, requestInventoryItemArrayList.get(i).getSubCategory());
                values.put(RequestInventoryItemsTable.COLUMN_MOP, requestInventoryItemArrayList.get(i).getMop());
                values.put(RequestInventoryItemsTable.COLUMN_MRP, requestInventoryItemArrayList.get(i).getMrp());
                values.put(RequestInventoryItemsTable.COLUMN_PRODUCT_ID, requestInventoryItemArrayList.get(i).getProductId());
                values.put(RequestInventoryItemsTable.COLUMN_NAME, requestInventoryItemArrayList.get(i).getName());
                db.insert(RequestInventoryItemsTable.NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closes the shared database after the batch; later calls through the helper open it
            // again.
            db.close();
        }
    }

    /**
     * Returns catalogue items matching both category and subcategory, or an empty list when none
     * match; null arguments become the text "null" via String.valueOf.
     */
    public static ArrayList<RequestInventoryItem> getProductsForRequest(Context context, String category, String subcategory) {
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor c;

        ArrayList<RequestInventoryItem> requestInventoryItemArrayList = new ArrayList<>();
        if (db != null) {

            c = db.rawQuery("SELECT " + RequestInventoryItemsTable.COLUMN_NAME + ", " + RequestInventoryItemsTable.COLUMN_PRODUCT_ID + "," +
                    RequestInventoryItemsTable.COLUMN_MOP + ", " + RequestInventoryItemsTable.COLUMN_MRP +
                    " FROM " + RequestInventoryItemsTable.NAME + " WHERE " + RequestInventoryItemsTable.COLUMN_CATEGORY + "=?"
                    + " AND " + RequestInventoryItemsTable.COLUMN_SUBCATEGORY + "=?",
                    new String[]{String.valueOf(category), String.valueOf(subcategory)});
            if (c.moveToFirst()) {
                do {
                    RequestInventoryItem requestInventoryItem = new RequestInventoryItem();
                    requestInventoryItem.setName(c.getString(0));
                    requestInventoryItem.setProductId(c.getString(1));
                    requestInventoryItem.setMop(c.getFloat(2));
                    requestInventoryItem.setMrp(c.getFloat(3));
                    // Category and subcategory are copied from the arguments rather than read from
                    // the cursor, and quantity is not read at all.
                    requestInventoryItem.setCategory(category);
                    requestInventoryItem.setSubCategory(subcategory);
                    requestInventoryItemArrayList.add(requestInventoryItem);

                } while (c.moveToNext());
            }
            c.close();
        }
        return requestInventoryItemArrayList;
    }

    /**
     * Like the transfer cart add: one new row per call, returning the row id or -1 on failure,
     * with repeated adds for a product merged only when read.
     */
    public static long addProductToRequestInventoryCart(Context context, RequestInventoryItem requestInventoryItem) {
        SQLiteDatabase db = getWritableDatabase(context);
        long rowId = -1;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(RequestInventoryCartTable.COLUMN_PRODUCT_NAME, requestInventoryItem.getName());
            values.put(RequestInventoryCartTable.COLUMN_PRODUCT_ID, requestInventoryItem.getProductId());
            values.put(RequestInventoryCartTable.COLUMN_PRODUCT_QUANTITY, requestInventoryItem.getQuantity());
            values.put(RequestInventoryCartTable.COLUMN_PRODUCT_MOP, requestInventoryItem.getMop());
            values.put(RequestInventoryCartTable.COLUMN_PRODUCT_MRP, requestInventoryItem.getMrp());
            rowId = db.insert(RequestInventoryCartTable.NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Same grouping as the transfer cart read: quantities are summed per product id, while name,
     * MOP and MRP come from one grouped row.
     */
    public static ArrayList<RequestInventoryItem> getProductsInRequestInventoryCart(Context context) {
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor cursor;
        ArrayList<RequestInventoryItem> requestInventoryItemsArrayList = new ArrayList<>();
        if (db != null) {
            cursor = db.rawQuery("SELECT " + RequestInventoryCartTable.COLUMN_PRODUCT_NAME + ", " + RequestInventoryCartTable.COLUMN_PRODUCT_ID
                            + "," + "SUM(" + RequestInventoryCartTable.COLUMN_PRODUCT_QUANTITY + ") " + "," +
                            RequestInventoryCartTable.COLUMN_PRODUCT_MOP + "," + RequestInventoryCartTable.COLUMN_PRODUCT_MRP
                            + " FROM " + RequestInventoryCartTable.NAME + " GROUP BY "
                            + RequestInventoryCartTable.COLUMN_PRODUCT_ID,
                    null, null);
            if (cursor.moveToFirst()) {
                do {
                    RequestInventoryItem requestInventoryItem = new RequestInventoryItem();
                    requestInventoryItem.setName(cursor.getString(0));
                    requestInventoryItem.setProductId(cursor.getString(1));
                    requestInventoryItem.setQuantity(cursor.getInt(2));
                    requestInventoryItem.setMop(cursor.getFloat(3));
                    requestInventoryItem.setMrp(cursor.getFloat(4));
                    requestInventoryItemsArrayList.add(requestInventoryItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return requestInventoryItemsArrayList;
    }

    /**
     * Empties the request cart only, leaving the catalogue and the other tables.
     */
    public static void deleteRequestInventoryCartTable(Context context) {
        SQLiteDatabase db = getWritableDatabase(context);
        db.delete(RequestInventoryCartTable.NAME, null, null);
    }

    /**
     * Removes every request cart row for the item's product id and returns true only when at least
     * one row was deleted; on error the transaction rolls back and the value held so far is
     * returned.
     */
    public static boolean deleteProductFromRequestInventoryCart(Context context, RequestInventoryItem requestInventoryItem) {
        SQLiteDatabase db = getWritableDatabase(context);
        boolean deletedAmount = false;
        db.beginTransaction();
        try {
            if (db.delete(RequestInventoryCartTable.NAME, RequestInventoryCartTable.COLUMN_PRODUCT_ID + "=?",
                    new String[]{String.valueOf(requestInventoryItem.getProductId())}) > 0) {
                deletedAmount = true;
            } else {
                deletedAmount = false;
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            return deletedAmount;
        } finally {
            db.endTransaction();
        }
        return deletedAmount;
    }

    /**
     * Clears the catalogue rows loaded by insertRequestInventoryItems.
     */
    public static void deleteRequestInventoryItemsTable(Context context) {
        SQLiteDatabase db = getWritableDatabase(context);
        db.delete(RequestInventoryItemsTable.NAME, null, null);
    }

    /**
     * Totals units, not products: grouped items P1 with 5 and P2 with 1 give 6, and an empty cart
     * gives 0.
     */
    public static int getTransferInventoryCartCount(Context context) {
        ArrayList<TransferInventoryItem> transferInventoryItems = getProductsInTransferInventoryCart(context);
        int count = 0;
        for (int i = 0; i < transferInventoryItems.size(); i++) {
            TransferInventoryItem transferInventoryItem = transferInventoryItems.get(i);
            count = count + transferInventoryItem.getQuantity();
        }
        return count;
    }

    /**
     * Same unit total as the transfer count, over the grouped request cart items.
     */
    public static int getRequestInventoryCartCount(Context context) {
        List<RequestInventoryItem> requestInventoryItems = getProductsInRequestInventoryCart(context);
        int count = 0;
        for (int i = 0; i < requestInventoryItems.size(); i++) {
            RequestInventoryItem requestInventoryItem = requestInventoryItems.get(i);
            count = count + requestInventoryItem.getQuantity();
        }

        return count;
    }

    /**
     * Clears only the category table, leaving carts and catalogue.
     */
    public static void deleteCaetgoriesTable(Context context) {
        SQLiteDatabase db = getWritableDatabase(context);
        db.delete(CategoryTable.NAME, null, null);
    }
}
