package com.selnenia.weddings.utilities;

import android.content.Context;
import android.net.Uri;

/**
 * Hands a file download to Android's DownloadManager, saving it in the app's external files dir.
 */
public class RequestDownloadManager {
    private Context context;

    public RequestDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Enqueues url to be saved as fileName and returns the system's id for the download.
     */
    public long DownloadManager(String url, String fileName) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(context, null, fileName);
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
