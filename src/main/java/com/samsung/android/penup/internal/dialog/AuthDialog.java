package com.samsung.android.penup.internal.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.sso.AuthUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthDialog extends BaseDialog {
    private static final String GOOGLE_PLAY_APP_URI = "market://details?id=com.sec.penup";
    private static final String GOOGLE_PLAY_WEB_URL = "https://play.google.com/store/apps/details?id=com.sec.penup";
    private static final String BLANK_PAGE_URL = "about:blank";
    private static final String OAUTH_URL = "https://apis.penup.com/oauth/authorize";
    private static final String OAUTH_REDIRECT_URI = "penup://success";
    private static final String QUERY_KEY_RESPONSE_TYPE = "response_type";
    private static final String QUERY_VALUE_TOKEN = "token";
    private static final String QUERY_KEY_CLIENT_ID = "client_id";
    private static final String QUERY_KEY_REDIRECT_URI = "redirect_uri";
    private static final String QUERY_KEY_SCOPE = "scope";
    private static final String QUERY_KEY_STATE = "state";

    /**
     * Number of login-page loads started whose delayed decrement has not yet run; for login pages
     * the progress indicator is dismissed only when this returns to zero, so a chain of login
     * redirects keeps one indicator up.
     */
    private AtomicInteger mProgressDialogCount = new AtomicInteger(0);
    /**
     * False from launchAuthDialog until the next page finishes; while it is false, the first
     * finished page starts the authorization load.
     */
    private AtomicBoolean mIsCleaned = new AtomicBoolean(false);

    private WebView mWebView;
    private PenupClient.ConnectionCallback mConnectionCallback;

    private StringBuilder mAuthRequestUrl;
    /**
     * Generated together with the URL and sent as the state parameter, then handed to
     * parseRedirectUrl with the redirect; it is created only in the constructor, so every launch
     * of one instance uses the same value.
     */
    private String mState;

    @SuppressLint("SetJavaScriptEnabled")
    public AuthDialog(PenupClient penupClient, PenupClient.ConnectionCallback callback) throws NullPointerException {
        super(penupClient);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPenupClient = penupClient;
        mConnectionCallback = callback;

        // Back (the base class keeps the dialog cancelable) reports cancellation here; the result
        // paths below call dismiss(), which does not run this listener, so they never add a
        // second, canceled result.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AuthUtil.sendErrorResult(mConnectionCallback,
                        ResponseResult.CODE_AUTHENTICATION_CANCELED, ResponseResult.MESSAGE_AUTHENTICATION_CANCELED);
            }
        });

        // Uses mPenupClient, which the base constructor has already set, for the client id and
        // scope list.
        createOAuthRequestUrl();

        mWebView = new WebView(penupClient.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every navigation goes through AuthWebViewClient, which drives the whole flow from here
        // on.
        mWebView.setWebViewClient(new AuthWebViewClient());

        setContentView(mWebView);
    }

    private void createOAuthRequestUrl() {
        mAuthRequestUrl = new StringBuilder();
        mAuthRequestUrl.append(OAUTH_URL);

        mAuthRequestUrl.append("?");
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_RESPONSE_TYPE, QUERY_VALUE_TOKEN);
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_CLIENT_ID, mPenupClient.getClientId());
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_REDIRECT_URI, OAUTH_REDIRECT_URI);
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_SCOPE,
                AuthUtil.createScopeList(mPenupClient.getScopeList()));

        mState = AuthUtil.createState();
        AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_STATE, mState);

        // Trims the final character of the assembled URL, so the state pair has to stay the last
        // one appended.
        mAuthRequestUrl.deleteCharAt(mAuthRequestUrl.length() - 1);
    }

    public void launchAuthDialog() {
        // Resets the flag so that the next finished page, normally the blank one, triggers
        // showWebView.
        mIsCleaned.set(false);

        // A blank page is loaded first; the authorization page follows once it has finished.
        mWebView.loadUrl(BLANK_PAGE_URL);
    }

    /**
     * Starts the authorization load, then shows the dialog; showDialog does nothing while the
     * dialog is visible, so a repeat call only reloads the page.
     */
    private void showWebView() {
        mWebView.loadUrl(mAuthRequestUrl.toString());

        showDialog();

        mProgressDialogHelper.showProgressDialog(true);
    }

    public class AuthWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only login pages bump the counter that onPageFinished later decrements, but every
            // page start shows the indicator.
            if (url.startsWith(AuthUtil.OAUTH_LOGIN_URL)) {
                mProgressDialogCount.incrementAndGet();
            }

            mProgressDialogHelper.showProgressDialog(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(AuthUtil.OAUTH_ERROR_URL)) {
                ResponseResult responseResult = AuthUtil.parseErrorUrl(url);
                AuthUtil.sendErrorResult(mConnectionCallback, responseResult.getCode(), responseResult.getMessage());

                mProgressDialogHelper.dismissProgressDialog();

                dismiss();
            } else if (url.startsWith(OAUTH_REDIRECT_URI)) {
                // onConnected is posted to a Handler rather than called directly, so it runs only
                // after this callback and the dismiss below have returned.
                if (AuthUtil.parseRedirectUrl(url, mState, mPenupClient)) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mConnectionCallback.onConnected();
                        }
                    });
                } else {
                    AuthUtil.sendErrorResult(mConnectionCallback,
                            ResponseResult.CODE_AUTHENTICATION_ERROR, ResponseResult.MESSAGE_AUTHENTICATION_ERROR);
                }

                mProgressDialogHelper.dismissProgressDialog();

                dismiss();
            } else if (url.startsWith(GOOGLE_PLAY_WEB_URL)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URI));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Taken for the first finished page after launch, or for any blank page; it marks the
            // WebView as cleaned and starts the authorization load.
            if (!mIsCleaned.get() || url.equals(BLANK_PAGE_URL)) {
                mIsCleaned.set(true);

                showWebView();
            } else {
                if (url.startsWith(AuthUtil.OAUTH_LOGIN_URL)) {
                    // Login pages wait 1500 ms before decrementing. For example, login page A
                    // starts (count 1), finishes and redirects to login page B (count 2); A's
                    // decrement leaves 1, and only B's later decrement reaches 0 and hides the
                    // indicator.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialogCount.decrementAndGet() == 0) {
                                mProgressDialogHelper.dismissProgressDialog();
                            }
                        }
                    }, 1500L);
                } else {
                    mProgressDialogHelper.dismissProgressDialog();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error ends the flow as an authentication error and closes the
            // dialog.
            AuthUtil.sendErrorResult(mConnectionCallback,
                    ResponseResult.CODE_AUTHENTICATION_ERROR, ResponseResult.MESSAGE_AUTHENTICATION_ERROR);

            mProgressDialogHelper.dismissProgressDialog();

            dismiss();
        }
    }

    /**
     * Clears every cookie in the app's shared WebView cookie store, not only those of the
     * authorization site, so cookies from an earlier sign-in do not reach the next launch.
     */
    public void removeCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
