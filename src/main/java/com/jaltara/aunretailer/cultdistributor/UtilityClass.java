/*
 * Shared network helpers for the distributor screens: a connectivity check, a blocking POST of a
 * JSON username body that returns the reply text, and a task that uses that POST to reload the
 * stored product categories. postUsername checks connectivity first and blocks on the network, so
 * callers invoke it from doInBackground. AsyncGetCategories fetches in the background, then groups
 * and saves the result on the main thread.
 */
package com.jaltara.aunretailer.cultdistributor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.jaltara.aunretailer.cultdistributor.database.CultDatabaseHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityClass {

    /** True when the device has a connected network. */
    public static boolean hasActiveInternetConnection(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts {"username"} to the address, as the distributor screens post, and returns the reply;
     * "" without a connection or on failure.
     */
    static String postUsername(Context context, String urlString, String username) {
        String response = "";
        if (hasActiveInternetConnection(context)) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // setDoOutput(true) is what allows a request body, which is written after
                // connect() through getOutputStream.
                conn.connect();

                JSONObject json = new JSONObject();
                json.put("username", username);

                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(json.toString());
                writer.flush();
                writer.close();

                // Reply lines are joined with no separator, so a reply sent as the two lines "ab"
                // and "cd" becomes "abcd".
                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine()) {
                    response += inStream.nextLine();
                }
                inStream.close();
                Log.i("res", response);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the connection is released either way.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return response;
    }

    /** Fetches the user's categories and subcategories and replaces the stored ones. */
    public static class AsyncGetCategories extends AsyncTask {
        private final String mUsername;
        private final Context mContext;

        public AsyncGetCategories(String username, Context context) {
            mUsername = username;
            mContext = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postUsername(mContext, UrlsDistributor.RETAILER_INVENTORY_CATEGORIES, mUsername);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // An empty reply fails to parse here, and the stored categories are then left
                // untouched.
                JSONObject jsonObjectResponse = new JSONObject(o.toString());
                JSONArray jsonCategoryArray = jsonObjectResponse.getJSONArray("category_list");
                HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
                // Groups rows by category and keeps each subcategory once, in first-seen order.
                // For example, the rows (A,x), (A,y), (A,x), (B,z) give {A: [x, y], B: [z]}.
                for (int i = 0; i < jsonCategoryArray.length(); i++) {
                    JSONObject jsonObjectCategory = jsonCategoryArray.getJSONObject(i);
                    // getString throws when a key is missing, which aborts the whole update
                    // instead of saving a partial map.
                    String category = jsonObjectCategory.getString("category");
                    String subcategory = jsonObjectCategory.getString("subcategory");
                    ArrayList<String> subcategories = hashMap.get(category);
                    if (subcategories == null) {
                        subcategories = new ArrayList<>();
                        hashMap.put(category, subcategories);
                    }
                    if (!subcategories.contains(subcategory)) {
                        subcategories.add(subcategory);
                    }
                }
                // The table is cleared only after the whole reply has parsed, and is then refilled
                // from the map. Both calls run on the main thread inside onPostExecute.
                CultDatabaseHelper.deleteCaetgoriesTable(mContext);
                CultDatabaseHelper.insertCategories(mContext, hashMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
