/*
 * Argument and environment checks shared by the API classes. The void methods throw
 * IllegalArgumentException naming the offending parameter, while isNetworkConnected and
 * checkPageToken return booleans for callers that branch on them.
 */
package com.samsung.android.penup.internal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.net.URLDecoder;

public final class Validator {
    private static final String CHARSET_UTF_8 = "UTF-8";

    private Validator() {
    }

    public static void checkNull(Object obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException("The  \'" + name + "\' is null.");
        }
    }

    public static void checkNullOrEmpty(String str, String name) {
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("The  \'" + name + "\' is null or empty.");
        }
    }

    public static void checkMaxResults(int maxResults, String name) {
        // Bounds are inclusive: 1 and 100 pass, while 0 and 101 throw.
        if ((maxResults < 1) || (maxResults > 100)) {
            throw new IllegalArgumentException("The  \'" + name + "\' is less than 1 or greater than 100.");
        }
    }

    public static void checkLength(String str, int length, String name) {
        // A null string passes. Only a non-null string longer than length throws, for example 11
        // characters against a length of 10.
        if (str == null) {
            return;
        }
        if (str.length() > length) {
            throw new IllegalArgumentException("The length of  \'" + name + "\' is greater than " + length);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null counts as
        // disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void checkFileValidation(Uri image, String name) {
        String filePath = image.getPath();
        // 1. File exists
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            throw new IllegalArgumentException("The '" + name + "' is invalid.");
        }

        // The extension is everything after the last dot. With no dot, lastIndexOf gives -1, so
        // the whole path is compared as the extension.
        String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
        // 2. File extension is png or jpg
        if (!(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg"))) {
            throw new IllegalArgumentException("The '" + name + "' is neither a png file nor a jpg file.");
        }
        // 3. OutWidth Height is valid
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated. For a file BitmapFactory
        // cannot read, outWidth and outHeight are -1, which the check below rejects.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth < 0 || options.outHeight < 0) {
            throw new IllegalArgumentException("The '" + name + "' is neither a png file nor a jpg file.");
        }
    }

    public static boolean checkPageToken(String pageToken) {
        if (pageToken == null || pageToken.isEmpty()) {
            return false;
        }
        
        try {
            // The decoded value is discarded; the call only tests that the percent escapes are
            // well-formed, since a malformed one like %zz throws.
            URLDecoder.decode(pageToken, CHARSET_UTF_8);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
