/*
 * Builds an API URL string from BASE_URL, which a system property can override, followed by
 * URL-encoded path segments joined with slashes and then optional query pairs added one at a time.
 * Path segments are fixed in the constructor; addQueryString may be called any number of times
 * before getUrlString reads the result.
 */
package com.samsung.android.penup.internal.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestUrl {

    public static final String BASE_URL = System.getProperty("api.base_url", "https://apis.penup.com/v0/");

    public static final String PATH_ME = "me";
    public static final String PATH_ARTIST = "artist";
    public static final String PATH_COLLECTION = "collection";
    public static final String PATH_ARTWORK = "artwork";
    public static final String PATH_FEED = "feed";
    public static final String PATH_POPULAR = "popular";
    public static final String PATH_FOLLOWING = "following";
    public static final String PATH_FOLLOWER = "follower";
    public static final String PATH_PROFILE = "profile";
    public static final String PATH_TAG = "tag";

    public static final String QUERY_FIELD_ACCESS_TOKEN = "access_token";
    public static final String QUERY_FIELD_CLIENT_ID = "clientId";
    public static final String QUERY_FIELD_SCOPE = "scope";
    public static final String QUERY_FIELD_LIMIT = "limit";
    public static final String QUERY_FIELD_AFTER = "after";
    public static final String QUERY_FIELD_FILTER = "filter";

    public static final String QUERY_VALUE_ARTIST = "artist";
    public static final String QUERY_VALUE_REPOST = "repost";
    public static final String QUERY_VALUE_COLLECTION = "collection";
    public static final String QUERY_VALUE_POST = "post";
    public static final String QUERY_VALUE_TAG = "tag";

    public static final String QUERY_FIELD_TYPE = "type";

    private static final String CHARSET_UTF_8 = "utf-8";

    private StringBuilder mRequestUrl;
    /**
     * Records whether the '?' has been written, so later pairs are joined with '&'.
     */
    private boolean mQueryString = false;

    public RequestUrl(String... resourcePathList) {
        mRequestUrl = new StringBuilder(BASE_URL);
        for (String resourcePath : resourcePathList) {
            try {
                // Each segment is encoded on its own, so a slash inside one becomes %2F instead of
                // a path separator.
                mRequestUrl.append(URLEncoder.encode(resourcePath, CHARSET_UTF_8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mRequestUrl.append("/");
        }
        // Drops the slash after the last segment, so segments "artist" and "me" give BASE_URL +
        // "artist/me". With no segments the final character of BASE_URL itself is removed.
        mRequestUrl.deleteCharAt(mRequestUrl.length() - 1);
    }

    public void addQueryString(String key, String value) {
        // Null or empty values are skipped without touching the separator state. Keys and values
        // go in unencoded, so addQueryString("limit", "20") then addQueryString("after", "x")
        // yields "?limit=20&after=x".
        if (value != null && !value.isEmpty()) {
            if (!mQueryString) {
                mRequestUrl.append("?");
                mQueryString = true;
            } else {
                mRequestUrl.append("&");
            }
            mRequestUrl.append(key);
            mRequestUrl.append("=");
            mRequestUrl.append(value);
        }
    }

    public String getUrlString() {
        return mRequestUrl.toString();
    }
}
