/*
 * Shows the message thread of one complaint ticket and lets the user reply, attach a photo, and
 * accept or reopen the ticket. The ticket arrives as a ComplainModel in the launching Intent, and
 * onStart loads the thread from the server. All three server calls (load list, accept/reopen,
 * submit reply) return to onSuccess, which tells them apart by request type. After an
 * accept/reopen or a reply succeeds, the list is fetched again. The ticket state, plus the text of
 * the newest message, decides through setData which bottom controls are visible. A photo comes
 * from the camera or gallery, goes through the system crop activity, and is held in the bitmap
 * field until the next reply is sent.
 */
package com.jaltara.aunretailer.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.aunretailer.Adapters.ComplainMessageAdapter;
import com.jaltara.aunretailer.Callbacks.ServerResponseListener;
import com.jaltara.aunretailer.Models.ComplainModel;
import com.jaltara.aunretailer.Network.VolleyRequest;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;
import com.jaltara.aunretailer.Utilities.UserPrefs;
import com.jaltara.aunretailer.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own network callback and as the click listener for the send, attachment, accept and
 * reopen controls, so every request and tap returns to methods of this class.
 */
public class ComplainMessageActivity extends ClaimBaseActivity implements ServerResponseListener, View.OnClickListener {
    private ListView listView;
    private ComplainMessageAdapter complainMessageAdapter;
    private ArrayList<ComplainModel> complainModels;
    /**
     * Page size sent with each list request; the whole thread is fetched in a single call of up to
     * 1000 messages.
     */
    private int limit = 1000;
    private ComplainModel complainModel;
    private LinearLayout ll_accept, ll_reopen, ll_send;
    private LinearLayout rl_send, ll_bottom_layout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText editText;
    /**
     * Text of the newest message in the thread. setData checks it when the ticket is neither
     * accepted nor resolved. It starts as the launching model's message and is replaced after each
     * list load.
     */
    private String lastMessage = "";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these three values.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int SELECT_FILE = 11;
    private static final int REQUEST_CROP = 15;
    private TextView attach_text;
    /**
     * Photo that the next reply will carry, set from the camera thumbnail or the crop result and
     * cleared after a reply is submitted.
     */
    private Bitmap bitmap;
    /**
     * The values 22 and 33 are also written as literals in onRequestPermissionsResult, so changing
     * them here alone would break the permission callbacks.
     */
    private int MY_PERMISSIONS_REQUEST_CAMERA = 22;
    private int MY_PERMISSIONS_STORAGE = 33;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAddlayout and the toolbar views used in initViews come from ClaimBaseActivity.
        initAddlayout(R.layout.activity_complain_message);
        userPrefs = new UserPrefs(this);
        // The ticket is read under the key "model". If extras exist but hold no model, the screen
        // shows a toast and closes. If there are no extras at all, initViews is never called.
        if (getIntent().getExtras() != null) {
            complainModel = (ComplainModel) getIntent().getExtras().get("model");
            if (complainModel != null) {
                lastMessage = complainModel.getMessage();
                initViews();
            } else {
                MyUtils.getInstance().showToast(this, "Oops...something went wrong!");
                finish();
            }
        }
    }

    /**
     * Binds the views and listeners and applies the ticket's starting state. It must run before
     * any server response arrives, because onSuccess and setData use these view fields.
     */
    private void initViews() {
        if (title_top != null) {
            title_top.setText("Messages");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.submit_color));
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.back));
        side_text.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.message_listView);
        ll_bottom_layout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        rl_send = (LinearLayout) findViewById(R.id.rl_send);
        ll_accept = (LinearLayout) findViewById(R.id.ll_accept);
        ll_reopen = (LinearLayout) findViewById(R.id.ll_reopen);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        editText = (EditText) findViewById(R.id.editText);
        findViewById(R.id.btn_send).setOnClickListener(this);
        attach_text = (TextView) findViewById(R.id.attach_text);
        ll_accept.setOnClickListener(this);
        ll_reopen.setOnClickListener(this);
        findViewById(R.id.ll_attachment).setOnClickListener(this);
        // Sets the first visibility of the reply and accept/reopen controls from the launching
        // model, before the server has sent the current state.
        setData(complainModel.isAccepted(), complainModel.isResolved());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the whole thread. closeSwipeView stops the spinner once a
                // response, error or offline check comes back.
                hitServerForMessage();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Reloads on every start, so the thread is fetched again after returning from another app such
     * as the camera or gallery.
     */
    @Override
    protected void onStart() {
        super.onStart();
        hitServerForMessage();
    }

    /**
     * Sends the list request with Request_type1. onSuccess sends that type to parseData.
     */
    private void hitServerForMessage() {
        // The list is reset before getMessageJson reads its size, so "start" is always 0 and the
        // server returns the thread from the beginning.
        complainModels = new ArrayList<>();
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.get_message_list,
                    getMessageJson(), Utils.Request_type1, this);
            volleyRequest.executeToServer();
        } else {
            // When offline, only the refresh spinner is stopped. No request is made and no message
            // is shown.
            closeSwipeView();
        }
    }

    /**
     * Builds the list request body. The ids are turned into strings with + "". If JSON building
     * throws, an empty string is sent.
     */
    private String getMessageJson() {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ticket_id", complainModel.getTicket_id() + "");
            jsonObject.put("cin_number", complainModel.getCin_number() + "");
            jsonObject.put("start", complainModels.size());
            jsonObject.put("limit", limit);
            str = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Left empty; all response handling is in the overload that takes a request type.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {

    }

    /**
     * Common success path for all three requests. The progress dialog and refresh spinner are
     * closed first, whatever the outcome.
     */
    @Override
    public void onSuccess(JSONObject jsonObject, int requestType) {
        MyUtils.getInstance().hideProgressDialog();
        closeSwipeView();
        // If isJsonValid rejects the response, nothing else happens: the list, the controls and
        // the typed text stay as they were.
        if (MyUtils.getInstance().isJsonValid(this, jsonObject)) {
            if (requestType == Utils.Request_type1) {
                parseData(jsonObject);
            } else if (requestType == Utils.Request_type2) {
                parseAcceptorReopenData(jsonObject);
                // After the ticket is accepted or reopened, the thread is reloaded so that any
                // message the server added for the state change is shown.
                hitServerForMessage();
            } else if (requestType == Utils.Request_type3) {
                // A reply was stored, so the typed text and the held photo are cleared before the
                // thread is reloaded to show it.
                editText.getText().clear();
                bitmap = null;
                hitServerForMessage();
            }
        }
    }

    @Override
    public void onError(String error) {
        MyUtils.getInstance().hideProgressDialog();
        closeSwipeView();
        MyUtils.getInstance().showToast(this, "Oops...something went wrong!");
    }

    private void scrollMyListViewToBottom() {
        // Posted so that the selection runs after the ListView has laid out the new adapter.
        // Setting it at once could target rows that do not exist yet.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(complainMessageAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Reads only the new accept/resolve flags from the response's "data" object and updates the
     * controls; other fields are ignored.
     */
    private void parseAcceptorReopenData(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                setData(dataObject.optBoolean("isAccepted"), dataObject.optBoolean("isResolved"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the "data.list" array into a new list of ComplainModel and shows it. It then applies
     * the ticket flags from "data" even when the list is empty.
     */
    private void parseData(JSONObject jsonObject) {
        try {
            complainModels = new ArrayList<>();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.optJSONObject(i);
                        if (j != null) {
                            // This local variable hides the complainModel field, so the ticket
                            // used for later requests is not changed.
                            ComplainModel complainModel = new ComplainModel();
                            complainModel.setMessage(j.optString("message"));
                            complainModel.setTicket_id(j.optString("ticket_id"));
                            complainModel.setCin_number(j.optString("cin_number"));
                            complainModel.setResolved(j.optBoolean("isResolved"));
                            complainModel.setAccepted(j.optBoolean("isAccepted"));
                            complainModel.setYmsTeam(j.optBoolean("isYmsTeam"));
                            String path = j.optString("image");
                            // An image path only counts if it is longer than five characters. For
                            // example, "img/a.png" (9 characters) becomes Utils.server_uri +
                            // "img/a.png", while "a.png" (5 characters) gives an empty image.
                            if (path != null && path.length() > 5) {
                                String imageUrl = Utils.server_uri + path;
                                complainModel.setImage(imageUrl);
                            } else {
                                complainModel.setImage("");
                            }
                            complainModel.setTimeStamp(MyUtils.getInstance()
                                    .getTimestamp(j.optString("time")));
                            complainModels.add(complainModel);
                            // The last entry in the array is taken as the newest message, and
                            // setData later checks its text.
                            if (i == (jsonArray.length() - 1)) {
                                lastMessage = complainModel.getMessage();
                            }
                        }
                    }
                    // An empty or missing array skips setAdapter, so the adapter from an earlier
                    // load, if any, stays on screen.
                    setAdapter();
                }
                setData(dataObject.optBoolean("isAccepted"), dataObject.optBoolean("isResolved"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is made on every load instead of updating the old one, and the list then
     * scrolls to the last message.
     */
    private void setAdapter() {
        if (complainModels != null && complainModels.size() > 0) {
            complainMessageAdapter = new ComplainMessageAdapter(this, complainModels);
            listView.setAdapter(complainMessageAdapter);
            scrollMyListViewToBottom();
        }
    }

    // Shows the reply box or the accept/reopen controls depending on the ticket state
    private void setData(boolean isAccepted, boolean isResolved) {
        // The bottom layout is hidden first and only shown again in the resolved-but-not-accepted
        // case. For example, isAccepted=false and isResolved=true shows the bottom layout and
        // hides rl_send.
        ll_bottom_layout.setVisibility(View.GONE);
        if (isAccepted && isResolved) {
            ll_send.setVisibility(View.GONE);
        } else if (isResolved) {
            ll_bottom_layout.setVisibility(View.VISIBLE);
            rl_send.setVisibility(View.GONE);
        } else if (isAccepted) {
            ll_send.setVisibility(View.GONE);
        } else {
            // While the ticket is open, rl_send is shown only if the newest message contains
            // Utils.lastMessage. This is why lastMessage must be updated before this runs.
            if (lastMessage.contains(Utils.lastMessage)) {
                rl_send.setVisibility(View.VISIBLE);
            } else {
                rl_send.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends Request_type2. When offline it does nothing and gives the user no feedback.
     */
    private void hitServerForAcceptorReopen(ComplainModel complainModel, boolean isAccept) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.accept_from_user,
                    getAcceptJson(complainModel, isAccept), Utils.Request_type2, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * isAccept is true for the accept control and false for reopen. The timestamp is in whole
     * seconds, for example 12,345,678 ms / 1000 = 12,345.
     */
    private String getAcceptJson(ComplainModel complainModel, boolean isAccept) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cin_number", complainModel.getCin_number());
            jsonObject.put("ticket_id", complainModel.getTicket_id());
            jsonObject.put("isAccepted", isAccept);
            jsonObject.put("timeStamp", Calendar.getInstance().getTimeInMillis() / 1000);
            str = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_attachment:
                selectImage(ComplainMessageActivity.this);
                break;
            case R.id.btn_send:
                // Empty or whitespace-only text is refused with a toast. Otherwise the keyboard is
                // hidden and the trimmed text is sent.
                if (isSubmitValidate(editText)) {
                    MyUtils.getInstance().hideKeyboard(this, editText);
                    hitServerForComplains(editText.getText().toString().trim());
                }
                break;
            case R.id.ll_reopen:
                // Both controls use the ticket passed in at launch, not any model built from the
                // loaded list.
                hitServerForAcceptorReopen(complainModel, false);
                break;
            case R.id.ll_accept:
                hitServerForAcceptorReopen(complainModel, true);
                break;
            default:
                break;

        }
    }

    /**
     * Trimming means text made only of spaces or newlines counts as empty.
     */
    private boolean isSubmitValidate(EditText complaint_text) {
        if (complaint_text != null && complaint_text.getText().toString().trim().length() > 0) {
            return true;
        } else {
            MyUtils.getInstance().showToast(this,
                    "Please enter your complain");
            return false;
        }
    }

    /**
     * Sends Request_type3. When offline nothing is sent and the typed text is kept.
     */
    private void hitServerForComplains(String message) {
        if (MyUtils.getInstance().isNetworkConnected(this)) {
            MyUtils.getInstance().showProgressDialog(this);
            VolleyRequest volleyRequest = new VolleyRequest(this, Utils.submit_complaint,
                    getComplainSubmitJson(message), Utils.Request_type3, this);
            volleyRequest.executeToServer();
        }
    }

    /**
     * Builds the reply body with the user's id and type from UserPrefs, the ticket ids, and the
     * held photo encoded by encodeTobase64. The time is in seconds, as in getAcceptJson.
     */
    private String getComplainSubmitJson(String message) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retailer_id", userPrefs.getUserName() + "");
            jsonObject.put("ticket_id", complainModel.getTicket_id() + "");
            jsonObject.put("cin_number", complainModel.getCin_number() + "");
            jsonObject.put("message", message + "");
            jsonObject.put("timeStamp", Calendar.getInstance().getTimeInMillis() / 1000);
            jsonObject.put("type", complainModel.getType());
            // The + "" turns whatever encodeTobase64 returns into a String, so a missing photo
            // still gives a JSON string value.
            jsonObject.put("image", MyUtils.getInstance().encodeTobase64(bitmap) + "");
            jsonObject.put("userType", userPrefs.getUserType() + "");
            str = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The choice is matched by comparing the item's label text, so changing a label in items also
     * needs the same change in the comparisons below.
     */
    private void selectImage(Context context) {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    checkCameraPermission(ComplainMessageActivity.this);
                    dialog.dismiss();
                } else if (items[item].equals("Choose from Library")) {
                    checkStoragePermission(ComplainMessageActivity.this);
                    dialog.dismiss();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void checkCameraPermission(Activity context) {
        // Below API 23, permissions are granted at install time, so the camera opens at once. On
        // newer versions a missing permission is requested, and onRequestPermissionsResult
        // continues the flow.
        if (Build.VERSION.SDK_INT < 23) {
            openCamera();
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            openCamera();
        }
    }

    private void checkStoragePermission(Activity context) {
        // Same flow as the camera check, but it asks for WRITE_EXTERNAL_STORAGE before the gallery
        // opens.
        if (Build.VERSION.SDK_INT < 23) {
            openGallery();
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_STORAGE);
        } else {
            openGallery();
        }
    }

    private void openCamera() {
        try {
            // No EXTRA_OUTPUT is given, so a camera app normally returns only a small thumbnail
            // bitmap in the result's "data" extra.
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(captureIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        // The picked image's content Uri comes back in onActivityResult as SELECT_FILE and is then
        // cropped.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, SELECT_FILE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 22 and 33 are the values of MY_PERMISSIONS_REQUEST_CAMERA and
            // MY_PERMISSIONS_STORAGE. A denial, or an empty result array from a cancelled dialog,
            // shows a toast instead.
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    MyUtils.getInstance().showToast(this, "Without this permission you can't access camera");
                }
                break;
            case 33:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    MyUtils.getInstance().showToast(this, "Without this permission you can't access gallery");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // Some camera apps return a Uri, which is sent to cropping. Others return
                        // only the thumbnail extra, which is used as the attachment without
                        // cropping.
                        if (data.getData() != null) {
                            performCrop(data.getData());
                        } else {
                            bitmap = (Bitmap) data.getExtras().get("data");
                            if (bitmap != null) {
                                attach_text.setText("Attached Successfully");
                            } else {
                                attach_text.setText("Attachment Failed");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, including a missing extras bundle on the thumbnail
                        // path, shows this crop message.
                        String errorMessage = "Sorry - your device doesn't support the crop action!";
                        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case SELECT_FILE:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        performCrop(data.getData());
                    } catch (Exception e) {
                        String errorMessage = "Sorry - your device doesn't support the crop action!";
                        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case REQUEST_CROP:
                // The crop activity was asked for return-data, so the cropped bitmap comes in the
                // "data" extra. Missing extras or a missing bitmap is reported as a failed
                // attachment.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    bitmap = extras != null ? (Bitmap) extras.get("data") : null;
                    if (bitmap != null) {
                        attach_text.setText("Attached Successfully");
                    } else {
                        attach_text.setText("Attachment Failed");
                    }
                }
                break;

        }
    }

    /**
     * Asks the system crop activity for a square 256x256 image returned inline. If no activity
     * handles the action, the exception is only logged and attach_text is left unchanged.
     */
    private void performCrop(Uri picUri) {
        try {
            if (picUri != null) {
                Log.v("Perform Crop", "***" + picUri);
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(picUri, "image/*");
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("outputX", 256);
                cropIntent.putExtra("outputY", 256);
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("return-data", true);
                startActivityForResult(cropIntent, REQUEST_CROP);
            } else {
                attach_text.setText("Attachment Failed");
            }

        } catch (Exception anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Stops the pull-to-refresh spinner only if one is running. It also handles a null layout,
     * which happens when initViews has not run.
     */
    private void closeSwipeView() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
