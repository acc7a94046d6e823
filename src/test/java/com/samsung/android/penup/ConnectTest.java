/*
 * Tests how a client connects and how failures reach its callback. It connects through a bound
 * login service or, when that service can't be bound, through the sign-in page that AuthDialog
 * shows in a WebView. installLoginService registers a LoginService that signs in a given artist or
 * no one. openSignInPage opens the dialog, and signInOn gets the redirect the page would send,
 * which the test then feeds to the WebView's client. The server is reset before each test, and the
 * stored session is checked across clients.
 */
package com.samsung.android.penup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.penup.ApiTestSupport.Connection;
import com.samsung.android.penup.ApiTestSupport.Result;
import com.samsung.android.penup.internal.dialog.AuthDialog;
import com.samsung.android.penup.internal.session.SessionUtil;
import com.samsung.android.penup.model.ArtistResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import apistub.ApiServer;
import apistub.LoginService;
import apistub.SignInPage;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * The component the client binds to; openSignInPage declares it unbindable so that connect()
     * takes the sign-in page path instead.
     */
    private static final String LOGIN_SERVICE = "com.sec.penup.account.LoginService";

    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // server() resets the data and, on first use, points the SDK's base URL at the server, so
        // it must run before any client sends a request.
        server = ApiTestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void connectsThroughTheLoginService() {
        installLoginService("a1");
        Connection connection = new Connection();
        PenupClient client = ApiTestSupport.client(activity, "app-1", connection, Scope.READ_MY_RESOURCES);
        client.connect();
        // await() drives the main looper until onConnected or onConnectionFailed arrives;
        // connected being true shows that it was the first.
        assertTrue(connection.await().connected);
        assertTrue(client.isConnected());

        Result<ArtistResource> me = new Result<>();
        ArtistApi.getMyProfile(client, me);
        // Getting a1's profile shows that the token came from the login service installed for a1.
        assertEquals("a1", me.await().resource.getId());
    }

    @Test
    public void loginServiceRefusalsReachTheCallback() {
        installLoginService("a1");
        Connection unknownClient = new Connection();
        // app-x is a client id the server does not know, so the service refuses it and the
        // callback gets CODE_INVALID_CLIENT_ID with this message.
        ApiTestSupport.client(activity, "app-x", unknownClient, Scope.READ_RESOURCES).connect();
        assertEquals(ResponseResult.CODE_INVALID_CLIENT_ID, unknownClient.await().failure.getCode());
        assertEquals("The client ID is invalid.", unknownClient.failure.getMessage());

        // With no artist the service signs in no one; the test expects that to reach the callback
        // as CODE_AUTHENTICATION_CANCELED and the client to stay disconnected.
        installLoginService(null);
        Connection canceled = new Connection();
        PenupClient client = ApiTestSupport.client(activity, "app-1", canceled, Scope.READ_RESOURCES);
        client.connect();
        assertEquals(ResponseResult.CODE_AUTHENTICATION_CANCELED, canceled.await().failure.getCode());
        assertFalse(client.isConnected());
    }

    @Test
    public void connectsThroughTheSignInPage() throws Exception {
        Connection connection = new Connection();
        PenupClient client = ApiTestSupport.client(activity, "app-1", connection, Scope.READ_RESOURCES);
        WebView page = openSignInPage(client);
        String redirect = signInOn(page);
        // Passing the redirect to shouldOverrideUrlLoading plays the WebView following it, which
        // is where the client reads the sign-in result.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        assertTrue(connection.await().connected);
        assertTrue(client.isConnected());
    }

    @Test
    public void signInPageRefusalsReachTheCallback() throws Exception {
        Connection wrongState = new Connection();
        PenupClient client = ApiTestSupport.client(activity, "app-1", wrongState, Scope.READ_RESOURCES);
        WebView page = openSignInPage(client);
        String redirect = signInOn(page);
        // The replaceAll cuts everything from state= to the end of the URL and puts state=0 there,
        // so the state no longer matches the one the client sent. The client reports this as
        // CODE_AUTHENTICATION_ERROR.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect.replaceAll("state=.*", "state=0"));
        assertEquals(ResponseResult.CODE_AUTHENTICATION_ERROR, wrongState.await().failure.getCode());
        assertFalse(client.isConnected());

        Connection unknownClient = new Connection();
        client = ApiTestSupport.client(activity, "app-x", unknownClient, Scope.READ_RESOURCES);
        page = openSignInPage(client);
        redirect = signInOn(page);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        assertEquals(ResponseResult.CODE_INVALID_CLIENT_ID, unknownClient.await().failure.getCode());

        Connection back = new Connection();
        client = ApiTestSupport.client(activity, "app-1", back, Scope.READ_RESOURCES);
        openSignInPage(client);
        // Back on the dialog ends sign-in without any redirect and is reported as a cancellation.
        authDialog(client).onBackPressed();
        assertEquals(ResponseResult.CODE_AUTHENTICATION_CANCELED, back.await().failure.getCode());
    }

    @Test
    public void withoutNetworkConnectFailsAfterReturning() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the client.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Connection connection = new Connection();
        ApiTestSupport.client(activity, "app-1", connection, Scope.READ_RESOURCES).connect();
        // connect() must not call back before it returns; the failure is still null here and
        // arrives only once the main looper runs.
        assertNull(connection.failure);
        assertEquals(ResponseResult.CODE_NETWORK_ERROR, connection.await().failure.getCode());
    }

    @Test
    public void sessionIsStoredEncryptedAndClearedOnDisconnect() {
        installLoginService("a1");
        PenupClient first = ApiTestSupport.client(activity, "app-1", new Connection(), Scope.READ_RESOURCES);
        first.connect();
        ApiTestSupport.awaitMain(first::isConnected);
        String token = first.getSession().getAccessToken();
        // The session sits in the private session preferences under access_token. It must differ
        // from the raw token and decrypt back to it with SessionUtil, whose key depends on this
        // app and device.
        String stored = activity.getSharedPreferences("session", Context.MODE_PRIVATE).getString("access_token", null);
        assertNotEquals(token, stored);
        assertEquals(token, SessionUtil.decrypt(activity, stored));

        // A new client with the same id and scopes reads the stored session and is connected
        // without calling connect().
        PenupClient again = ApiTestSupport.client(activity, "app-1", new Connection(), Scope.READ_RESOURCES);
        assertTrue(again.isConnected());
        assertEquals(token, again.getSession().getAccessToken());
        // Asking for a scope the stored session was not granted gives a client that is not
        // connected.
        assertFalse(ApiTestSupport.client(activity, "app-1", new Connection(), Scope.READ_RESOURCES,
                Scope.POST_RESOURCES).isConnected());

        // A cookie is set first so that disconnect() can be seen to clear the WebView cookies.
        CookieManager.getInstance().setCookie("https://apis.penup.com", "sid=1");
        again.disconnect();
        assertFalse(again.isConnected());
        stored = activity.getSharedPreferences("session", Context.MODE_PRIVATE).getString("access_token", null);
        // After disconnect the stored value decrypts to an empty string instead of being removed,
        // and a new client built afterwards is not connected.
        assertEquals("", SessionUtil.decrypt(activity, stored));
        assertFalse(CookieManager.getInstance().hasCookies());
        assertFalse(ApiTestSupport.client(activity, "app-1", new Connection(), Scope.READ_RESOURCES).isConnected());
    }

    private void installLoginService(String artistId) {
        // Binding to this component now yields a LoginService that signs in the given artist
        // through the server, or no one for null.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.sec.penup", LOGIN_SERVICE), new LoginService(server, artistId));
    }

    /** Without the login app, connect() opens AuthDialog; the host's WebView finishes its blank page. */
    private WebView openSignInPage(PenupClient client) throws Exception {
        // With the login service unbindable, connect() falls back to AuthDialog.
        shadowOf(activity.getApplication()).declareActionUnbindable(LOGIN_SERVICE);
        client.connect();
        ViewGroup content = authDialog(client).findViewById(android.R.id.content);
        // The WebView is the first child of the dialog's content view.
        WebView page = (WebView) content.getChildAt(0);
        WebViewClient webViewClient = shadowOf(page).getWebViewClient();
        // Finishing the blank page must leave the dialog showing and waiting for the redirect.
        webViewClient.onPageFinished(page, "about:blank");
        assertTrue(authDialog(client).isShowing());
        return page;
    }

    /** What the sign-in page sends once artist a1 has signed in on the page that the WebView loaded. */
    private String signInOn(WebView page) {
        // The last URL the WebView loaded is the authorization request the client built;
        // SignInPage answers it as a1 and returns the redirect URL.
        return new SignInPage(server, "a1").signIn(shadowOf(page).getLastLoadedUrl());
    }

    private static AuthDialog authDialog(PenupClient client) throws Exception {
        // mAuthDialog is private, so the dialog that the client opened is read by reflection.
        Field field = PenupClient.class.getDeclaredField("mAuthDialog");
        field.setAccessible(true);
        return (AuthDialog) field.get(client);
    }
}
