/*
 * Declares the two HTTP calls the app makes, taking their paths and form-field name from
 * ApiContract.
 */
package com.selnenia.weddings.server.api;

import com.selnenia.weddings.server.objects.Advertisement;
import com.selnenia.weddings.server.objects.Issue;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Api {

    @GET(ApiContract.Endpoint.GET_ADVERTISEMENT)
    public Call<Advertisement> getAdvertisement();

    /**
     * Retrofit needs FormUrlEncoded for a Field parameter, so order is sent in the POST body.
     */
    @FormUrlEncoded
    @POST(ApiContract.Endpoint.ISSUE)
    public  Call<ArrayList<Issue>> getIssues(@Field(ApiContract.Param.ORDER) String order);

}
