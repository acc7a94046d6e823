/*
 * Keeps an access token and its expiry time in memory and mirrors them into a private
 * SharedPreferences file named "session", together with the client id and one boolean flag per
 * known scope. The constructor restores the stored token only when the stored client id and all
 * three scope flags match the ones passed in. Otherwise the fields stay null and -1, and
 * checkAccessToken reports false. setAuthResult and clear both go through saveAuthResult, which
 * writes the file first and then updates the fields under the object's lock.
 */
package com.samsung.android.penup.internal.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The Session class provides methods and variables operate session.
 *
 */
public class Session {
    /**
     * Preference keys. The three scope names double as the boolean keys that record whether each
     * scope was granted.
     */
    private static String SESSION = "session";
    private static String KEY_CLIENT_ID = "client_id";
    private static String KEY_ACCESS_TOKEN = "access_token";
    private static String KEY_EXPIRATION_TIME = "expiration_time";
    private static String SCOPE_READ_MY_RESOURCES = "read_my_resources";
    private static String SCOPE_READ_RESOURCES = "read_resources";
    private static String SCOPE_POST_RESOURCES = "post_resources";
    /**
     * Client id written by clear. A later constructor call only restores the cleared entry for a
     * caller passing this same id, and that entry holds an empty token anyway.
     */
    private static String INVALID_CLIENT_ID = "-1";

    private Context mContext;
    private String mAccessToken = null;
    /**
     * -1 means no known expiry. Because it is never greater than the current time,
     * checkAccessToken returns false until a real expiry is loaded or saved.
     */
    private long mExpirationTime = -1;

    /**
     * Instantiates a new Session.
     *
     * @param context the context
     * @param clientId the client id
     * @param scopeList the scope list
     */
    public Session(Context context, String clientId, ArrayList<String> scopeList) {
        mContext = context;
        // Needs mContext assigned first, because loading reads the preferences through it.
        loadAuthResult(clientId, scopeList);
    }

    /**
     * Get an access token.
     *
     * @return the access token
     */
    public synchronized String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Set the result of authentication by user client.
     *
     * @param clientId the client id
     * @param scopeList the scope list
     * @param accessToken the access token
     * @param expiryDuration the expiry duration in seconds
     */
    public void setAuthResult(String clientId, ArrayList<String> scopeList, String accessToken, long expiryDuration) {
        // The duration is in seconds and is turned into an absolute wall-clock time in
        // milliseconds. For example, 3600 saved at time T gives T + 3,600,000.
        long expirationTime = 1000 * expiryDuration + System.currentTimeMillis();
        saveAuthResult(clientId, scopeList, accessToken, expirationTime);
    }

    /**
     * Check the validity of an access token.
     *
     * @return boolean, false or true
     */
    public synchronized boolean checkAccessToken() {
        // Valid only for a non-empty token whose expiry is strictly in the future. After clear the
        // token is "" and the expiry is -1, so this returns false.
        return mAccessToken != null && !mAccessToken.equals("") && mExpirationTime > System.currentTimeMillis();
    }

    /**
     * Clear the data.
     */
    public void clear() {
        // A null scope list leaves the stored scope flags as they were. The empty token and -1
        // expiry alone are enough to make checkAccessToken false.
        saveAuthResult(INVALID_CLIENT_ID, null, "", -1);
    }

    private synchronized void saveAuthResult(String clientId, ArrayList<String> scopeList, String accessToken, long expirationTime) {
        SharedPreferences preference = mContext.getSharedPreferences(SESSION, Activity.MODE_PRIVATE);
        Editor edit = preference.edit();
        edit.putString(KEY_CLIENT_ID, clientId);

        // Skipped when the list is null, so the previous scope flags stay in the file.
        if (scopeList != null) {
            setSharedPreferences(edit, scopeList, SCOPE_READ_MY_RESOURCES);
            setSharedPreferences(edit, scopeList, SCOPE_READ_RESOURCES);
            setSharedPreferences(edit, scopeList, SCOPE_POST_RESOURCES);
        }

        // The token is stored only after passing through SessionUtil.encrypt. If the UTF-8
        // conversion throws, the token key is not rewritten, but the in-memory fields below are
        // still updated.
        try {
            edit.putString(KEY_ACCESS_TOKEN, SessionUtil.encrypt(mContext, accessToken.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        edit.putLong(KEY_EXPIRATION_TIME, expirationTime);
        // commit writes synchronously, so the file is updated before the in-memory fields change.
        edit.commit();

        mAccessToken = accessToken;
        mExpirationTime = expirationTime;
    }

    private void setSharedPreferences(Editor edit, ArrayList<String> scopeList, String scope) {
        // An explicit false is written for each absent scope, so checkSharedPreferences can detect
        // a scope that was dropped as well as one that was added.
        if (scopeList.contains(scope))
            edit.putBoolean(scope, true);
        else
            edit.putBoolean(scope, false);
    }

    private synchronized void loadAuthResult(String clientId, ArrayList<String> scopeList) {
        try {
            SharedPreferences preference = mContext.getSharedPreferences(SESSION, Activity.MODE_PRIVATE);
            // clientId must be non-null, because equals is called on it. The stored flags must
            // agree with scopeList for every scope. For example, if read_resources was stored as
            // true but the list now lacks it, nothing is loaded and the fields keep their
            // defaults.
            if (preference != null && clientId.equals(preference.getString(KEY_CLIENT_ID, "")) && checkSharedPreferences(preference, scopeList, SCOPE_READ_MY_RESOURCES)
                    && checkSharedPreferences(preference, scopeList, SCOPE_READ_RESOURCES) && checkSharedPreferences(preference, scopeList, SCOPE_POST_RESOURCES)) {
                String encryptedAccessToken = preference.getString(KEY_ACCESS_TOKEN, "");

                // The stored string is passed back through SessionUtil.decrypt. The expiry is read
                // as-is, and a missing key gives -1.
                mAccessToken = SessionUtil.decrypt(mContext, encryptedAccessToken);
                mExpirationTime = preference.getLong(KEY_EXPIRATION_TIME, -1);
            }
        } catch (NullPointerException npe) {
            throw npe;
        }
    }

    /**
     * Returns true when the stored flag and list membership agree; a missing flag counts as false.
     * For example, stored post_resources=false with the list containing post_resources gives
     * false. scopeList must be non-null, because contains is called on it.
     */
    private boolean checkSharedPreferences(SharedPreferences preference, ArrayList<String> scopeList, String scope) {
        boolean result = true;
        if (preference.getBoolean(scope, false)) {
            if (!scopeList.contains(scope))
                result = false;
        } else {
            if (scopeList.contains(scope))
                result = false;
        }
        return result;
    }
}
