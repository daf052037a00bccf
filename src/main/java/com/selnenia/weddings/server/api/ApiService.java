package com.selnenia.weddings.server.api;

import com.syvinor.jarvis.retrofit.ErrorHandlingExecutorCallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client once per instance; callers share the returned Api rather than
 * rebuilding it.
 */
public class ApiService {
    private Api mApi;

    public ApiService() {
        // The system property "media.host" can point the client at another host.
        // The call adapter is given a main-thread executor, so callbacks arrive on the UI thread.
        mApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("media.host", ApiContract.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory.MainThreadExecutor()))
                .build()
                .create(Api.class);
    }

    public Api getApi() {
        return mApi;
    }
}
