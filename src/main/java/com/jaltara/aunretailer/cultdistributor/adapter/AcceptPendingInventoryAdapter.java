/*
 * Shows a list of inventory orders as rows with buttons that accept, reject or mark an order done
 * through JSON POST requests, and that open an invoice or delivery challan in a web view or list
 * an order's items in a popup. getView reads the mType given at construction to choose each row's
 * labels, button visibility and click handlers. Each handler starts one of the AsyncTask inner
 * classes, which post on a background thread and then, on the UI thread, parse the reply, toast
 * its "msg" and, on success, remove the row at the captured position and call
 * notifyDataSetChanged. The list given to the constructor is kept by reference, so those removals
 * also change the caller's list. DownloadFile saves a URL's content to external storage and asks
 * the system to open it as a PDF.
 */
package com.jaltara.aunretailer.cultdistributor.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.cultdistributor.UtilityClass;
import com.jaltara.aunretailer.cultdistributor.activity.WebviewActivity;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryItem;
import com.jaltara.aunretailer.cultdistributor.model.AcceptInventoryOrder;
import com.jaltara.aunretailer.cultdistributor.UrlsDistributor;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over AcceptInventoryOrder rows; every row action goes through one of the inner task
 * classes below.
 */
public class AcceptPendingInventoryAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's own list object; the tasks remove entries from it by index, so the caller sees
     * the same removals.
     */
    private ArrayList<AcceptInventoryOrder> mAcceptInventoryOrders;
    private CustomButtonListener customListner;
    /**
     * Chooses the row mode in getView: 1 and 5 share one branch, 2, 3 and 4 each have their own,
     * and any other value gets only the shared invoice, challan and details handlers.
     */
    private final int mType;
    /**
     * Holds the most recent details popup so its close button can dismiss it; each call to
     * callOrderDetailsDialog replaces it.
     */
    private Dialog myDialog;

    public interface CustomButtonListener {
        public void onButtonClickListner();
    }

    public void setCustomButtonListner(CustomButtonListener listener) {
        this.customListner = listener;
    }

    public AcceptPendingInventoryAdapter(Context context, ArrayList<AcceptInventoryOrder> list, int type) {
        mContext = context;
        mAcceptInventoryOrders = list;
        mType = type;
    }

    @Override
    public int getCount() {
        return mAcceptInventoryOrders.size();
    }

    @Override
    public AcceptInventoryOrder getItem(int position) {
        return mAcceptInventoryOrders.get(position);
    }

    /**
     * The id is the hash of the order's date string, so two orders with the same date string get
     * the same id.
     */
    @Override
    public long getItemId(int position) {
        return mAcceptInventoryOrders.get(position).getDate().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_accept_pending_inventory_item, parent, false);

            holder = new ViewHolder();
            holder.orderId = (TextView) convertView.findViewById(R.id.text_view_order_id);
            holder.sentBy = (TextView) convertView.findViewById(R.id.text_view_sent_by);
            holder.time = (TextView) convertView.findViewById(R.id.text_view_date);
            holder.invoice = (TextView) convertView.findViewById(R.id.text_view_invoice);
            holder.deliveryChallan = (TextView) convertView.findViewById(R.id.text_view_delivery_challan);
            holder.btnAcceptOrder = (Button) convertView.findViewById(R.id.btn_accept_order);
            holder.btnRejectOrder = (Button) convertView.findViewById(R.id.btn_reject_order);
            holder.btnViewDetails = (Button) convertView.findViewById(R.id.btn_view_details);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The click handlers below capture this position, and every bind sets them again so a
        // recycled row never keeps handlers for an earlier position.
        holder.orderId.setText("Order Id: " + getItem(position).getOrderId());
        holder.time.setText(getItem(position).getDate());
        holder.invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A path counts as missing when it is null, empty or the literal text "null"; only
                // then is the toast shown instead of opening WebviewActivity.
                if(getItem(position).getInvoicePath() != null && getItem(position).getInvoicePath().length() > 0 && !getItem(position).getInvoicePath().equals("null")) {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("path", getItem(position).getInvoicePath());
                    intent.putExtra("title","Invoice");
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.deliveryChallan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getItem(position).getDeliveryChallanPath() != null && getItem(position).getDeliveryChallanPath().length() > 0 && !getItem(position).getDeliveryChallanPath().equals("null")) {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("path", getItem(position).getDeliveryChallanPath());
                    intent.putExtra("title","Delivery Challan");
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Visibility is set in both directions inside each branch because recycled rows can carry
        // GONE or VISIBLE states from an earlier order.
        switch (mType) {
            case 5:
            case 1:
                holder.btnAcceptOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepts the pending order; on success the task also refreshes the
                        // categories for the stored user.
                        AsyncAcceptOrderTask asyncAcceptOrderTask = new AsyncAcceptOrderTask(position, getItem(position).getOrderId());
                        asyncAcceptOrderTask.execute();
                    }
                });
                holder.btnRejectOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on each click, and its submit handler captures the
                        // row position and this dialog.
                        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
                        dialog.setContentView(R.layout.reason_for_return);
                        dialog.show();
                        Button submit = (Button) dialog.findViewById(R.id.btn_submit_return);
                        final EditText comment = (EditText) dialog.findViewById(R.id.edit_text_comment);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty reason sends nothing and keeps the dialog open; a
                                // non-empty one starts the reject task and closes the dialog right
                                // away, without waiting for the reply.
                                if (comment.getText().length() > 0) {
                                    // Username comes from the "user_shared" preferences under
                                    // "AuthUser"; if that key is absent an empty string is sent.
                                    String username = mContext.getSharedPreferences("user_shared", Context.MODE_PRIVATE).getString("AuthUser", "");
                                    AsyncRejectOrderTask asyncTaskReturnSales = new AsyncRejectOrderTask(username, position, getItem(position).getOrderId(), comment.getText().toString());
                                    asyncTaskReturnSales.execute();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    Toast.makeText(mContext, "Please enter some reason.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });

                holder.sentBy.setText("Sent By: " + getItem(position).getSender());
                // Outbound orders can only be viewed; inbound orders also get Accept and Reject.
                if (getItem(position).getTransfer_type().equals("outbound")) {
                    holder.btnViewDetails.setVisibility(View.VISIBLE);

                    // Hide Accept/Reject buttons for outbound sales
                    holder.btnAcceptOrder.setVisibility(View.GONE);
                    holder.btnRejectOrder.setVisibility(View.GONE);
                } else {
                    holder.btnViewDetails.setVisibility(View.VISIBLE);

                    // Show Accept/Reject buttons for inbound sales
                    holder.btnAcceptOrder.setVisibility(View.VISIBLE);
                    holder.btnRejectOrder.setVisibility(View.VISIBLE);
                }
                break;
            // Mode 2 accepts a requested order (flag true) and hides Reject, Invoice and Delivery
            // Challan; the label reads "Requested By".
            case 2:
                holder.btnAcceptOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AsyncActionOnRequestedOrderTask asyncAcceptRequestedOrderTask = new AsyncActionOnRequestedOrderTask(position, getItem(
                                position).getOrderId(), true);
                        asyncAcceptRequestedOrderTask.execute();

                    }
                });

                // Hide 'Reject' button
                holder.btnRejectOrder.setVisibility(View.GONE);

                // Hide Invoice and Delivery challan
                holder.invoice.setVisibility(View.GONE);
                holder.deliveryChallan.setVisibility(View.GONE);

                holder.sentBy.setText("Requested By: " + getItem(position).getSender());
                break;
            // Mode 3 wires the same accept request as mode 2 (flag true) and differs only in the
            // "Rejected By" label.
            case 3:
                holder.btnAcceptOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AsyncActionOnRequestedOrderTask asyncAcceptRequestedOrderTask = new AsyncActionOnRequestedOrderTask(position, getItem(
                                position).getOrderId(), true);
                        asyncAcceptRequestedOrderTask.execute();

                    }
                });

                // Hide 'Reject' button
                holder.btnRejectOrder.setVisibility(View.GONE);

                // Hide Invoice and Delivery challan
                holder.invoice.setVisibility(View.GONE);
                holder.deliveryChallan.setVisibility(View.GONE);

                holder.sentBy.setText("Rejected By: " + getItem(position).getSender());
                break;
            // Mode 4 passes false, so the task posts to the requested-orders reject URL and
            // includes the username.
            case 4:
                holder.btnAcceptOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AsyncActionOnRequestedOrderTask asyncAcceptRequestedOrderTask = new AsyncActionOnRequestedOrderTask(position, getItem(
                                position).getOrderId(), false);
                        asyncAcceptRequestedOrderTask.execute();
                    }
                });

                // Hide Invoice and Delivery challan
                holder.deliveryChallan.setVisibility(View.GONE);
                holder.invoice.setVisibility(View.GONE);

                if (getItem(position).getTransfer_type().equals("outbound")) {
                    holder.btnViewDetails.setVisibility(View.VISIBLE);

                    // Hide Accept/Reject buttons for outbound returns
                    holder.btnAcceptOrder.setVisibility(View.GONE);
                    holder.btnRejectOrder.setVisibility(View.GONE);
                    // Outbound returns show the receiver, while inbound returns below show the
                    // sender.
                    holder.sentBy.setText("Returned To: " + getItem(position).getReceiver());
                } else {
                    holder.btnViewDetails.setVisibility(View.VISIBLE);

                    // Show Accept button as "mark as done" and hide Reject for inbound returns
                    holder.btnAcceptOrder.setVisibility(View.VISIBLE);
                    // This text is set only for inbound rows; a recycled row that becomes outbound
                    // keeps the label, but the button is GONE there.
                    holder.btnAcceptOrder.setText("MARK AS DONE");
                    holder.btnRejectOrder.setVisibility(View.GONE);
                    holder.sentBy.setText("Returned By: " + getItem(position).getSender());
                }
                break;

            default:
                break;
        }

        // View Details is wired for every mode, including the default branch.
        holder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callOrderDetailsDialog(getItem(position).getAcceptInventoryItems());
            }
        });

        return convertView;
    }

    /**
     * Builds the popup that lists an order's items at full screen width, with a close button that
     * dismisses it.
     */
    private void callOrderDetailsDialog(ArrayList<AcceptInventoryItem> acceptInventoryItems) {
        myDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        myDialog.setContentView(R.layout.popup_inventory_details);

        // Copies the dialog window's current attributes so that only the width changes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(myDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        myDialog.show();
        // The width is applied after show(), so it is set on the window that is now showing.
        myDialog.getWindow().setAttributes(lp);
        ListView listViewOrderDetails = (ListView) myDialog.findViewById(R.id.listview_order_details);

        OrderItemsAdapter orderItemsAdapter = new OrderItemsAdapter(acceptInventoryItems);
        if (orderItemsAdapter != null) {
            listViewOrderDetails.setAdapter(orderItemsAdapter);
        }

        Button mImageViewCancel = (Button) myDialog.findViewById(R.id.imageBtn_close);
        mImageViewCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Caches one row's child views so a recycled row skips the lookups.
     */
    class ViewHolder {
        TextView orderId, sentBy, time, invoice, deliveryChallan;
        Button btnAcceptOrder, btnRejectOrder, btnViewDetails;
    }

    /**
     * Posts {"order_id"} to the requested-orders accept URL, or, when mToAccept is false, posts
     * {"order_id","username"} to the reject URL. Success is a reply whose integer "status" is 1.
     */
    class AsyncActionOnRequestedOrderTask extends AsyncTask {
        private final boolean mToAccept;
        private final String mOrderId;
        private final int mPosition;
        private ProgressDialog progressDialog;
        private String response = "";

        AsyncActionOnRequestedOrderTask(int position, int orderId, boolean toAccept) {
            this.mPosition = position;
            // The integer id is sent as a JSON string, for example 42 becomes "42".
            this.mOrderId = String.valueOf(orderId);
            this.mToAccept = toAccept;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Accepting order...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // With no active connection nothing is sent and response stays "", so onPostExecute
            // fails to parse it and shows the "Unable to complete request" toast.
            if (UtilityClass.hasActiveInternetConnection(mContext)) {
                HttpURLConnection conn = null;
                try {
                    URL url;
                    if (mToAccept) {
                        url = new URL(UrlsDistributor.REQUESTED_ORDERS_ACCEPT);
                    } else {
                        url = new URL(UrlsDistributor.REQUESTED_ORDERS_REJECT);
                    }
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    String username = mContext.getSharedPreferences("user_shared", Context.MODE_PRIVATE).getString("AuthUser", "");

                    json.put("order_id", mOrderId);

                    // Rejecting a request also sends the username
                    if(!mToAccept) {
                        json.put("username", username);
                    }

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());

                    // The JSON body is written as UTF-8 and flushed before the reply is read, so
                    // the server has the whole request first.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();

                    // Reply lines are joined without separators, so a reply spread over several
                    // lines still forms one JSON string.
                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    Log.i("res", response);
                    conn.disconnect();

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, so the connection is released even when
                    // writing or reading throws.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                String msg = jsonObject.optString("msg");
                // optInt returns 0 when "status" is missing or not a number, so such replies count
                // as failure and only the message is shown.
                if (jsonObject.optInt("status") == 1) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    // Removes by the position captured at bind time; this assumes the list has not
                    // been reordered or shortened between the click and the reply.
                    mAcceptInventoryOrders.remove(mPosition);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to complete request. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts username, order_id and the typed comment to the pending-orders reject URL. Success is
     * a reply whose "response" is "yes"; on any other reply or a parse error nothing is shown to
     * the user.
     */
    class AsyncRejectOrderTask extends AsyncTask {
        private final String mOrderId;
        private final int mPosition;
        private ProgressDialog progressDialog;
        private String response = "";
        private String mUsername;
        private final String mComment;

        AsyncRejectOrderTask(String username, int position, int orderId, String comment) {
            this.mUsername = username;
            this.mPosition = position;
            this.mOrderId = String.valueOf(orderId);
            this.mComment = comment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Rejecting order...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (UtilityClass.hasActiveInternetConnection(mContext)) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(UrlsDistributor.PENDING_ORDERS_REJECT);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);
                    json.put("order_id", mOrderId);
                    json.put("comment", mComment);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();

                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    Log.i("res", response);
                    conn.disconnect();

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                String msg = jsonObject.optString("msg");
                // optString gives "" for a missing key, so a reply without "response" neither
                // removes the row nor shows a toast.
                if (jsonObject.optString("response").equals("yes")) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    mAcceptInventoryOrders.remove(mPosition);
                    notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts username and order_id to the pending-orders accept URL, and after a "yes" reply
     * removes the row and starts a categories refresh for the same user.
     */
    class AsyncAcceptOrderTask extends AsyncTask {
        private final String mUsername;
        private final String mOrderId;
        private final int mPosition;
        private ProgressDialog progressDialog;
        private String response = "";

        AsyncAcceptOrderTask(int position, int orderId) {
            this.mPosition = position;
            this.mOrderId = String.valueOf(orderId);
            // The username is read once, on the thread that builds the task, and is reused both in
            // the request and in the categories refresh.
            this.mUsername = mContext.getSharedPreferences("user_shared", Context.MODE_PRIVATE).getString("AuthUser", "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Accepting order...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // No connection leaves response as "", which fails to parse later and shows the retry
            // toast.
            if (UtilityClass.hasActiveInternetConnection(mContext)) {
                try {
                    URL url = new URL(UrlsDistributor.PENDING_ORDERS_ACCEPT);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    JSONObject json = new JSONObject();
                    json.put("username", mUsername);
                    json.put("order_id", mOrderId);

                    OutputStream out = new BufferedOutputStream(conn.getOutputStream());

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(json.toString());
                    writer.flush();

                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine()) {
                        response += (inStream.nextLine());
                    }
                    Log.i("res", response);
                    // Here the connection is released only on the success path, because this task
                    // has no finally block.
                    conn.disconnect();

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                String msg = jsonObject.optString("msg");
                if (jsonObject.optString("response").equals("yes")) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    mAcceptInventoryOrders.remove(mPosition);
                    notifyDataSetChanged();

                    // Update Categories list
                    UtilityClass.AsyncGetCategories mAsyncGetCategories = new UtilityClass.AsyncGetCategories(mUsername, mContext);
                    mAsyncGetCategories.execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to complete request. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads path into a "Cult" folder on external storage under filename, then tries to open
     * the saved file as a PDF. doInBackground returns the saved path, or "" if any IO step fails.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private final String filename;
        private final String path;
        private ProgressDialog progressDialog;
        /**
         * Read buffer of 1024 × 1024 = 1048576 bytes.
         */
        private static final int  MEGABYTE = 1048576;

        DownloadFile(String filename, String path) {
            this.path = path;
            this.filename = filename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show progress dialog
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Downloading file...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String filePath = "";
            try {
                URL url = new URL(path);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // The folder and any missing parents are created on first use.
                String PATH = Environment.getExternalStorageDirectory() + "/Cult/";
                File file = new File(PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File outputFile = new File(file, filename);
                // An existing file with the same name is deleted first, so the new file holds only
                // this download.
                if(outputFile.exists()){
                    outputFile.delete();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

                InputStream inputStream = connection.getInputStream();

                byte[] buffer = new byte[MEGABYTE];
                int bufferLength;

                // The loop ends when read returns -1 at end of stream; each pass writes only the
                // bytes actually read.
                while ((bufferLength = inputStream.read(buffer)) > 0 ) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                filePath = outputFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty string tells onPostExecute that the download failed.
            return filePath;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            progressDialog.dismiss();

            // Open PDF reader
            Log.d("PdfDownload","PATH: " + filePath);
            // After a failed download nothing is opened and no message is shown; only the log line
            // records the empty path.
            if(filePath.length() > 0){
                File pdfFile = new File(filePath);
                Uri path = Uri.fromFile(pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, "application/pdf");
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try{
                    mContext.startActivity(pdfIntent);
                }catch(ActivityNotFoundException e){
                    Toast.makeText(mContext, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
