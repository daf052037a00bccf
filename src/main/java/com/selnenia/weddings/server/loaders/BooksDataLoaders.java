package com.selnenia.weddings.server.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.selnenia.weddings.server.api.ApiService;
import com.selnenia.weddings.server.objects.Issue;

import java.io.IOException;
import java.util.List;

/**
 * Loads the issues from the media host in the given order; delivers null when the request fails
 * or the host answers an error.
 */
public class BooksDataLoaders extends AsyncTaskLoader<List<Issue>> {

    private String order;

    public BooksDataLoaders(Context context, int page, int count, String order) {
        super(context);
        this.order = order;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Issue> loadInBackground() {
        try {
            return new ApiService().getApi().getIssues(order).execute().body();
        } catch (IOException e) {
            return null;
        }
    }
}
