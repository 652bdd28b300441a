/*
 * Retrofit declarations for a multipart POST of one image with text fields, in two forms; the
 * second adds two witness fields.
 */
package com.jaltara.aunretailer.EzCred;

import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Image upload calls. The base URL (Utils.UPLOAD_IMAGE) is the endpoint itself, and "." resolves
 * to exactly that URL.
 */
public interface RetrofitInterface {

    @Multipart
    @POST(".")
    Call<JSONObject> uploadImage(@Part MultipartBody.Part image,
                                 @Part("name") RequestBody name,
                                 @Part("doc_id") RequestBody docId,
                                 @Part("username") RequestBody username);

    /**
     * Overload with the same parts plus witness1 and witness2.
     */
    @Multipart
    @POST(".")
    Call<JSONObject> uploadImage(@Part MultipartBody.Part image,
                                 @Part("name") RequestBody name,
                                 @Part("doc_id") RequestBody docId,
                                 @Part("username") RequestBody username,
                                 @Part("witness1") RequestBody witness1,
                                 @Part("witness2") RequestBody witness2);
}
