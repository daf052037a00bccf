package com.selnenia.weddings.server.objects;

/**
 * The advertisement shown after the splash: the URL of its image.
 */
public class Advertisement {
    private String image;

    public String getImage() {
        return image;
    }
}
