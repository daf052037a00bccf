/*
 * Holds the server base URL, the endpoint paths resolved against it, and the form parameter names
 * used by Api.
 */
package com.selnenia.weddings.server.api;

public class ApiContract {
    /**
     * Must end with a slash, which Retrofit requires of a base URL.
     */
    public static final String BASE_URL = "http://media-host.example/";

    public interface Endpoint {
        public static final String GET_ADVERTISEMENT = "get_advertisement/weddings";
        public static final String ISSUE = "issues/weddings";
    }

    public interface Param{
        public static final String ORDER = "order";
       }
}
