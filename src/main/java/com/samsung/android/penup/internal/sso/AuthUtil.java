package com.samsung.android.penup.internal.sso;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

/**
 * The AuthUtil class define authentication-related data and provide its manipulation.
 *
 */
public class AuthUtil {
    private static final String RESPONSE_MESSAGE = "message";
    private static final String RESPONSE_CODE = "code";
    public static final String OAUTH_ERROR_URL = "https://apis.penup.com/error";
    private static final String FRAGMENT_KEY_STATE = "state";
    private static final String FRAGMENT_KEY_EXPIRES_IN = "expires_in";
    private static final String FRAGMENT_KEY_ACCESS_TOKEN = "access_token";
    public static final String OAUTH_LOGIN_URL = "https://apis.penup.com/login";

    /**
     * Create the scope-list string from the scope-list array.
     *
     * @param scopeList the scope list
     * @return the String
     */
    public static String createScopeList(ArrayList<String> scopeList) {
        StringBuilder scopeString = new StringBuilder();
        // Joins with '+', e.g. ["a","b"] gives "a+b"; null or empty gives "". The size check
        // ensures deleteCharAt only removes a trailing '+'.
        if (scopeList != null && scopeList.size() != 0) {
            for (String scope : scopeList) {
                scopeString.append(scope);
                scopeString.append("+");
            }
            scopeString.deleteCharAt(scopeString.length() - 1);
        }

        return scopeString.toString();
    }

    /**
     * Add the query string.
     *
     * @param url the entire URL
     * @param key the key
     * @param value the value
     */
    public static void addQueryString(StringBuilder url, String key, String value) {
        // Always leaves a trailing '&', e.g. "k=v&", so the caller has to tolerate or trim it.
        url.append(key);
        url.append("=");
        url.append(value);
        url.append("&");
    }

    /**
     * Create the value for State parameter.
     *
     * @return the String
     */
    public static String createState() {
        // Hex of an MD5 digest of a random number below 10,000,000. Each byte adds one or two hex
        // digits with no padding, so the length ranges from 16 to 32. On failure the result is "".
        try {
            Random rd = new SecureRandom();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(Integer.valueOf(rd.nextInt(10000000)).toString().getBytes("UTF-8"));
            byte[] hash = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                sb.append(Integer.toHexString(0xFF & hash[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Parse the redirect Url.
     *
     * @param redirectUrl the redirect url
     * @param originalState the value of State parameter
     * @param penupClient the penup client
     * @return true, if authentication was successful
     */
    public static boolean parseRedirectUrl(String redirectUrl, String originalState, PenupClient penupClient) {
        boolean isSuccess = false;

        String accessToken = null;
        String state = null;
        long expiresIn = -1;

        // A '#' fragment is required; without one, index 1 throws ArrayIndexOutOfBoundsException.
        String fragmentString = redirectUrl.split("#")[1];
        String[] fragmentArray = fragmentString.split("&");
        for (String fragment : fragmentArray) {
            // Keys are matched by substring in this order, and each value is the text after the
            // first '='; the token keeps any '=' of its own. A non-numeric expires_in throws
            // NumberFormatException.
            if (fragment.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = fragment.split("=", 2)[1];
            } else if (fragment.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(fragment.split("=")[1]);
            } else if (fragment.contains(FRAGMENT_KEY_STATE)) {
                state = fragment.split("=")[1];
            }
        }

        // The session is stored only if the returned state equals the one sent and both token and
        // expiry were found; -1 means expiry is missing.
        if (state != null && state.equals(originalState) && accessToken != null && expiresIn != -1) {
            penupClient.getSession().setAuthResult(penupClient.getClientId(), penupClient.getScopeList(), accessToken, expiresIn);
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Parse the redirect Url.
     *
     * @param redirectUrl the redirect url
     * @param penupClient the penup client
     * @return true, if authentication was successful
     */
    public static boolean parseRedirectUrl(String redirectUrl, PenupClient penupClient) {
        // Same as above but without any state check.
        boolean isSuccess = false;

        String accessToken = null;
        long expiresIn = -1;

        String fragmentString = redirectUrl.split("#")[1];
        String[] fragmentArray = fragmentString.split("&");
        for (String fragment : fragmentArray) {
            if (fragment.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = fragment.split("=", 2)[1];
            } else if (fragment.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(fragment.split("=")[1]);
            }
        }

        if (accessToken != null && expiresIn != -1) {
            penupClient.getSession().setAuthResult(penupClient.getClientId(), penupClient.getScopeList(), accessToken, expiresIn);
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Parse the error Url.
     *
     * @param errorUrl the error url
     * @return the error result
     */
    public static ResponseResult parseErrorUrl(String errorUrl) {
        Uri errorUri = Uri.parse(errorUrl);
        // The code parameter must be present and numeric, otherwise Integer.parseInt throws
        // NumberFormatException.
        int code = Integer.parseInt(errorUri.getQueryParameter(RESPONSE_CODE));
        String message = errorUri.getQueryParameter(RESPONSE_MESSAGE);

        return new ResponseResult(code, message);
    }

    public static void sendErrorResult(final PenupClient.ConnectionCallback connectionCallback, final int errorCode, final String errorMessage) {
        // Posting to the main looper delivers the failure on the main thread whatever thread calls
        // this, such as a binder thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseResult connectionResult = new ResponseResult(errorCode, errorMessage);
                connectionCallback.onConnectionFailed(connectionResult);
            }
        });
    }
}
