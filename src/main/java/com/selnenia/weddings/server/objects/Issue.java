package com.selnenia.weddings.server.objects;

/**
 * One magazine issue as the media host lists it; the release date is a string of seconds since
 * the epoch.
 */
public class Issue {
    private int id;
    private String title;
    private String coverUrl;
    private String downloadUrl;
    private String release_date;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRelease_date() {
        return release_date;
    }
}
