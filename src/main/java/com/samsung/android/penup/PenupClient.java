package com.samsung.android.penup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.dialog.AuthDialog;
import com.samsung.android.penup.internal.session.Session;
import com.samsung.android.penup.internal.sso.SsoManager;

import java.util.ArrayList;

/**
 * This is the main class of the Samsung pen up SDK. It has the connection functions
 * such as connect() and disconnect(). The result of a connection is reported through
 * {@link ConnectionCallback}.
 * The session of a connection can be accessed when {@link PenupClient} is created.
 * @see PenupClient.Builder
 */
public final class PenupClient {

    /**
     * This handler is bound to the Looper of the thread that first loads PenupClient. That thread
     * must have a Looper, or the Handler constructor throws. Messages posted from the worker
     * thread in connect() therefore run on that Looper thread.
     */
    private static Handler sNetworkErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message here is treated as a network failure, so msg.obj must always be a
            // ConnectionCallback.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_NETWORK_ERROR,
                    ResponseResult.MESSAGE_NETWORK_ERROR);
            ((ConnectionCallback) msg.obj).onConnectionFailed(responseResult);
        }
    };

    /**
     * This is a builder class for {@link PenupClient}.
     */
    public static final class Builder {
        private final Context mContext;
        private String mClientId;
        private ArrayList<String> mScopeList;
        private ConnectionCallback mConnectionCallback;

        /**
         * Builder class for {@link PenupClient}.
         * @param context : Application context or Activity context
         */
        public Builder(Context context) {
            // Fails at construction rather than at build(), so every Builder holds a context.
            if (context == null) {
                throw new IllegalArgumentException("The context is null.");
            }
            mClientId = null;
            mScopeList = new ArrayList<String>();
            mConnectionCallback = null;
            mContext = context;
        }

        /**
         * Set the client ID for the client to create.
         * @param clientId : client ID
         * @return The Builder instance, which is used to create the PenupClient.
         */
        public Builder setClientId(String clientId) {
            mClientId = clientId;
            return this;
        }

        /**
         * Add a scope for the client.
         * @param scope Scope enumerator
         * @return The Builder instance, which is used to create the PenupClient.
         */
        public Builder addScope(Scope scope) {
            // Scopes are not deduplicated, so one added twice appears twice. A null scope throws
            // NullPointerException here.
            mScopeList.add(scope.getScope());
            return this;
        }

        /**
         * Set the ConnectionCallback for this client.
         * @param callback : connection callback
         * @return The Builder instance, which is used to create the PenupClient.
         */
        public Builder setCallback(ConnectionCallback callback) {
            mConnectionCallback = callback;
            return this;
        }

        /**
         * Create a penup client.
         * @return PenupClient client to login to Samsung pen up server
         */
        public PenupClient build() {
            // build() needs three things: a non-empty client ID, a callback and at least one
            // scope. Each check that fails throws IllegalStateException, so no client is created
            // with partial settings.
            if (mClientId == null || mClientId.length() == 0) {
                throw new IllegalStateException("The client ID is null or empty.");
            }

            if (mConnectionCallback == null) {
                throw new IllegalStateException("The connection callback is null.");
            }

            if (mScopeList.size() == 0) {
                throw new IllegalStateException("The scope is not added.");
            }

            try {
                // The constructor may throw IllegalStateException, which reaches the caller
                // unchanged.
                return new PenupClient(mContext, mClientId, mScopeList, mConnectionCallback);
            } catch (IllegalStateException e) {
                throw e;
            }
        }
    }

    private Context mContext;
    private String mClientId;
    private ArrayList<String> mScopeList;
    private ConnectionCallback mConnectionCallback;
    private Session mSession;
    private AuthDialog mAuthDialog;
    private SsoManager mSsoManager;

    private final Object lock = new Object();

    private PenupClient() {

    }

    private PenupClient(Context context, String clientId, ArrayList<String> scopeList,
            ConnectionCallback callback) {
        mContext = context;
        mClientId = clientId;
        mConnectionCallback = callback;
        // The client keeps its own copy, so scopes added to the Builder after build() do not show
        // in getScopeList() or checkScope().
        mScopeList = new ArrayList<String>();
        mScopeList.addAll(scopeList);

        // A NullPointerException while creating the session, dialog or SSO manager becomes
        // IllegalStateException. This matches the exception type the Builder uses for bad state.
        try {
            mSession = new Session(mContext, clientId, scopeList);
            mAuthDialog = new AuthDialog(this, mConnectionCallback);
            mSsoManager = new SsoManager(this, mConnectionCallback);
        } catch (NullPointerException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * Connect to the Samsung pen up.
     * It is asynchronously called.
     * @see ConnectionCallback
     */
    public void connect() {
        // One lock serialises connect, disconnect, getSession and isConnected on the same client.
        synchronized (lock) {
            if (Validator.isNetworkConnected(mContext)) {
                // Clearing first means every connect attempt starts without the previous access
                // token.
                mSession.clear();
                // Fall back to the auth dialog when single sign-on cannot be requested
                if (!mSsoManager.requestSso()) {
                    mAuthDialog.launchAuthDialog();
                }
            } else {
                // With no network, failure is still reported asynchronously. A worker thread posts
                // to the handler, so onConnectionFailed runs after connect() returns, just as the
                // online path reports later.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = sNetworkErrorHandler.obtainMessage();
                        msg.obj = mConnectionCallback;
                        sNetworkErrorHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * Disconnect from the Samsung pen up.
     * It clears the session and removes the cookies of the auth dialog.
     */
    public void disconnect() {
        synchronized (lock) {
            mSession.clear();
            mAuthDialog.removeCookie();
        }
    }

    /**
     * Get the session for connecting.
     * @return Session containing the access token
     */
    public Session getSession() {
        synchronized (lock) {
            // Only reading the reference is guarded. Callers use the returned Session outside the
            // lock.
            return mSession;
        }
    }

    /**
     * Get the context for this client.
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    public String getClientId() {
        return mClientId;
    }

    public ArrayList<String> getScopeList() {
        return mScopeList;
    }

    public boolean checkScope(Scope scope) {
        // Compares the scope's value string, not the enum name, for example "read_resources".
        return mScopeList.contains(scope.getScope());
    }

    /**
     * Check if the client is connected.
     * This does not guarantee the actual network state
     * because this API just checks the access token.
     * @return True if it is connected
     */
    public boolean isConnected() {
        synchronized (lock) {
            return mSession.checkAccessToken();
        }
    }

    /**
     * Listener for receiving connection state events.
     */
    public interface ConnectionCallback {

        /**
         * Called when the client is connected to pen up server.
         */
        public void onConnected();

        /**
         * Called when the client is not connected to pen up server.
         * @param responseResult Response result
         */
        public void onConnectionFailed(ResponseResult responseResult);
    }
}
