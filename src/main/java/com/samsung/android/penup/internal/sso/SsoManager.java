/*
 * Binds to an installed login service and, once connected, registers a callback and asks the
 * service for an access token for this client's id and scopes. The callback's outcomes are a
 * success redirect, an error URL, some other URL, or a cancel. Each of these outcomes dismisses
 * the progress dialog, unbinds the service and ends in a ConnectionCallback call posted to the
 * main thread. Only a valid success redirect also stores the token in the session. requestSso
 * starts the sequence; everything after it runs inside mServiceConnection.
 */
package com.samsung.android.penup.internal.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.ProgressDialogHelper;

import java.util.ArrayList;

/**
 * The SsoManager class provides methods to communicate with PENUP Login Service.
 *
 */
public class SsoManager {
    /**
     * The intent action and the package that the bind is restricted to.
     */
    private static final String PENUP_LOGIN_SERVICE = "com.sec.penup.account.LoginService";
    private static final String PENUP_PACKAGE_NAME = "com.sec.penup";
    /**
     * Passed to the service as the callback URL, and then used as the prefix that marks a
     * successful result.
     */
    private static final String SSO_REDIRECT_URL = "https://apis.penup.com/success";

    private PenupClient mPenupClient;
    private Context mContext;
    private PenupClient.ConnectionCallback mConnectionCallback;
    private ProgressDialogHelper mProgressDialogHelper;

    /**
     * Instantiates a new Sso Manager.
     *
     * @param penupClient the penup client
     * @param connectionCallback the connection callback
     */
    public SsoManager(PenupClient penupClient, PenupClient.ConnectionCallback connectionCallback) {
        mPenupClient = penupClient;
        mContext = penupClient.getContext();
        mConnectionCallback = connectionCallback;
        mProgressDialogHelper = new ProgressDialogHelper(mContext);
    }

    /**
     * Create the String of scope-list from the array of scope-list.
     *
     * @param scopeList the scope list
     * @return the String
     */
    private String createScopeList(ArrayList<String> scopeList) {
        // Joins the scopes with single spaces, unlike AuthUtil.createScopeList, which uses '+'.
        // For example, ["read_resources", "post_resources"] becomes "read_resources
        // post_resources". A null or empty list gives "".
        StringBuilder scopeString = new StringBuilder();
        if (scopeList != null && scopeList.size() != 0) {
            for (String scope : scopeList) {
                scopeString.append(scope);
                scopeString.append(" ");
            }
            scopeString.deleteCharAt(scopeString.length() - 1);
        }

        return scopeString.toString();
    }

    /**
     * Request SSO (Single-Sign-On) login.
     *
     * @return true, if success to bind the service
     */
    public boolean requestSso() {
        // Drops any earlier binding so that repeated calls do not stack connections. When nothing
        // is bound, unbindService throws IllegalArgumentException, which is ignored here.
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {}

        boolean isSuccess = false;
        try {
            Intent intent = new Intent(PENUP_LOGIN_SERVICE);
            intent.setPackage(PENUP_PACKAGE_NAME);
            // false when no matching service is found. Any exception thrown while binding also
            // leaves the result false.
            isSuccess = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {}

        return isSuccess;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the dialog is dismissed; no connection callback is called here.
            mProgressDialogHelper.dismissProgressDialog();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IPenupAuthenticator penupAuth = IPenupAuthenticator.Stub.asInterface(service);
            try {
                mProgressDialogHelper.showProgressDialog(true);
                // Captured so the callback can unbind this connection, because inside the
                // anonymous stub "this" refers to the stub.
                final ServiceConnection connection = this;
                penupAuth.registerCallback(new IPenupAuthCallback.Stub() {
                    @Override
                    public void onCompleted(String url) throws RemoteException {
                        mProgressDialogHelper.dismissProgressDialog();
                        // Calls from another process arrive on a binder thread, which is why every
                        // result below is posted to the main looper before reaching the connection
                        // callback.
                        mContext.unbindService(connection);

                        // A URL starting with the redirect is a success only if it parses with a
                        // token and an expiry. Error URLs carry their own code and message, and
                        // any other URL is treated as an authentication error.
                        if (url.startsWith(SSO_REDIRECT_URL)) {
                            // On success this has already stored the token through the client's
                            // session before onConnected is posted.
                            if (AuthUtil.parseRedirectUrl(url, mPenupClient)) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mConnectionCallback.onConnected();
                                    }
                                });
                            } else {
                                AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR,
                                        ResponseResult.MESSAGE_AUTHENTICATION_ERROR);
                            }
                        } else if (url.startsWith(AuthUtil.OAUTH_ERROR_URL)) {
                            // The code and message come from the query parameters of the error
                            // URL.
                            ResponseResult errorResult = AuthUtil.parseErrorUrl(url);
                            AuthUtil.sendErrorResult(mConnectionCallback, errorResult.getCode(), errorResult.getMessage());
                        } else {
                            AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR,
                                    ResponseResult.MESSAGE_AUTHENTICATION_ERROR);
                        }
                    }

                    @Override
                    public void onCanceled() throws RemoteException {
                        mProgressDialogHelper.dismissProgressDialog();
                        mContext.unbindService(connection);
                        AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_CANCELED,
                                ResponseResult.MESSAGE_AUTHENTICATION_CANCELED);
                    }
                });

                // The callback is registered before the request is sent, so the result cannot
                // arrive with no one to receive it.
                penupAuth.requestAccessToken(mPenupClient.getClientId(), SSO_REDIRECT_URL, createScopeList(mPenupClient.getScopeList()));
            } catch (RemoteException e) {
                e.printStackTrace();
                // The service failed before it could answer: the dialog is hidden, the service
                // unbound and the failure reported as 3001.
                mProgressDialogHelper.dismissProgressDialog();
                // Here "this" is the service connection itself.
                mContext.unbindService(this);
                AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR,
                        ResponseResult.MESSAGE_AUTHENTICATION_ERROR);
            }
        }
    };
}
