package com.samsung.android.penup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;

import com.samsung.android.penup.model.Resource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/** Starts one API stand-in for the whole run and builds clients as an app does, on an Activity. */
final class ApiTestSupport {
    static final String CLIENT_ID = "app-1";
    static final String ARTIST_ID = "a1";

    private static ApiServer sServer;
    private static Throwable sUncaught;

    private ApiTestSupport() {
    }

    /** The stand-in, back at its data file. RequestUrl reads its address once, before the first request. */
    static synchronized ApiServer server() throws Exception {
        if (sServer == null) {
            sServer = new ApiServer();
            System.setProperty(ApiServer.BASE_URL_PROPERTY, sServer.getBaseUrl());
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> sUncaught = e);
        }
        sServer.reset();
        return sServer;
    }

    /** A client of the given app whose package is signed, as every installed app is. */
    static PenupClient client(Activity activity, String clientId, PenupClient.ConnectionCallback callback,
            Scope... scopes) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature("308201a2a0030201")};
        PenupClient.Builder builder = new PenupClient.Builder(activity).setClientId(clientId).setCallback(callback);
        for (Scope scope : scopes) {
            builder.addScope(scope);
        }
        return builder.build();
    }

    /** A client of app-1 with every scope, holding a token that the stand-in issued for artist a1. */
    static PenupClient signedIn(Activity activity) throws Exception {
        PenupClient client = client(activity, CLIENT_ID, new Connection(), Scope.values());
        String token = server().issueToken(ARTIST_ID, CLIENT_ID);
        client.getSession().setAuthResult(client.getClientId(), client.getScopeList(), token, ApiServer.EXPIRES_IN);
        return client;
    }

    /**
     * Runs the main looper, where the SDK delivers its callbacks, in steps of 10 ms of its clock until
     * done() or ten seconds pass.
     */
    static void awaitMain(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (sUncaught != null) {
                throw new AssertionError("a request thread died", sUncaught);
            }
            if (System.currentTimeMillis() > end) {
                fail("no callback came");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <E extends Resource> List<String> ids(List<E> resources) {
        List<String> ids = new ArrayList<>();
        for (E resource : resources) {
            ids.add(resource.getId());
        }
        return ids;
    }

    /** Records what one call hands its callback. */
    static final class Result<E extends Resource> implements ResourceCallback<E>, ResourceListCallback<E> {
        ResponseResult result;
        E resource;
        List<E> list;
        String pageToken;

        @Override
        public void onCompleted(ResponseResult responseResult, E resource) {
            this.result = responseResult;
            this.resource = resource;
        }

        @Override
        public void onCompleted(ResponseResult responseResult, List<E> resourceList, String pageToken) {
            this.result = responseResult;
            this.list = resourceList;
            this.pageToken = pageToken;
        }

        Result<E> await() {
            awaitMain(() -> result != null);
            return this;
        }
    }

    /** Records what a connection reports. */
    static final class Connection implements PenupClient.ConnectionCallback {
        boolean connected;
        ResponseResult failure;

        @Override
        public void onConnected() {
            connected = true;
        }

        @Override
        public void onConnectionFailed(ResponseResult responseResult) {
            failure = responseResult;
        }

        Connection await() {
            awaitMain(() -> connected || failure != null);
            return this;
        }
    }
}
