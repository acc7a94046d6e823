/*
 * Checks how API failures reach the caller. Argument errors throw at once on the calling thread,
 * while missing or rejected tokens, unknown resources, malformed bodies, bodyless error statuses
 * and unreachable hosts arrive as a ResponseResult code in the callback. Every test starts from a
 * client with only READ_RESOURCES on which connect() is never called, so the session has no token
 * until a test sets one. The last two tests drive RequestThread directly, against a private
 * HttpServer or a closed port, to get HTTP statuses that ApiServer never sends and a host that
 * doesn't answer.
 */
package com.samsung.android.penup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.samsung.android.penup.ApiTestSupport.Result;
import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.response.ResponseCallback;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.TagResource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SharedRefusalsTest {
    private Activity activity;
    private PenupClient client;

    @Before
    public void setUp() throws Exception {
        // This is called for its setup only; the test that needs the server gets it again through
        // the same call.
        ApiTestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = ApiTestSupport.client(activity, ApiTestSupport.CLIENT_ID, new ApiTestSupport.Connection(),
                Scope.READ_RESOURCES);
    }

    @Test
    public void withoutTokenEachCallAnswers3000ThroughItsCallback() {
        Result<ArtistResource> artist = new Result<>();
        ArtistApi.getArtist(client, "a2", artist);
        // A null result right after the call shows the refusal is delivered later, not inside
        // getArtist itself.
        assertNull("answered inline", artist.result);
        assertEquals(ResponseResult.CODE_AUTHENTICATION_REQUIRED, artist.await().result.getCode());
        assertNull(artist.resource);

        Result<TagResource> tags = new Result<>();
        TagApi.getAllTags(client, 10, null, tags);
        assertNull("answered inline", tags.result);
        assertEquals(ResponseResult.CODE_AUTHENTICATION_REQUIRED, tags.await().result.getCode());
        // A refused list call leaves the list null rather than empty.
        assertNull(tags.list);
    }

    @Test
    public void badArgumentsThrowOnTheCallersThread() {
        Result<ArtworkResource> callback = new Result<>();
        // A null client, an empty id, a null callback and the page sizes 0 and 101 are each
        // rejected by a throw on the calling thread.
        assertThrows(IllegalArgumentException.class, () -> ArtworkApi.getArtwork(null, "w1", callback));
        assertThrows(IllegalArgumentException.class, () -> ArtworkApi.getArtwork(client, "", callback));
        assertThrows(IllegalArgumentException.class, () -> ArtworkApi.getArtwork(client, "w1", null));
        assertThrows(IllegalArgumentException.class, () -> ArtworkApi.getAllArtworks(client, 0, null, callback));
        assertThrows(IllegalArgumentException.class, () -> ArtworkApi.getAllArtworks(client, 101, null, callback));
    }

    @Test
    public void serverRefusalsReachTheCallbackAsTheirCode() throws Exception {
        // This token was never issued, so the server answers with its invalid-token code, which
        // reaches the callback unchanged.
        client.getSession().setAuthResult(client.getClientId(), client.getScopeList(), "not-issued", ApiServer.EXPIRES_IN);
        Result<ArtistResource> unknownToken = new Result<>();
        ArtistApi.getMyProfile(client, unknownToken);
        assertEquals(ResponseResult.CODE_INVALID_ACCESS_TOKEN, unknownToken.await().result.getCode());
        assertNull(unknownToken.resource);

        // This is a real token for the test artist and client id, so the next refusal comes from
        // the unknown artist alone.
        String token = ApiTestSupport.server().issueToken(ApiTestSupport.ARTIST_ID, ApiTestSupport.CLIENT_ID);
        client.getSession().setAuthResult(client.getClientId(), client.getScopeList(), token, ApiServer.EXPIRES_IN);
        Result<ArtistResource> unknownArtist = new Result<>();
        ArtistApi.getArtist(client, "nobody", unknownArtist);
        assertEquals("The resource is not found.", unknownArtist.await().result.getMessage());
        assertNull(unknownArtist.resource);
    }

    @Test
    public void malformedBodyGives1000() {
        Result<ArtistResource> callback = new Result<>();
        // run() is called on this thread, so the result is set when it returns and needs no
        // await(). The HTML body cannot parse as JSON.
        new ResponseCallback("<html>Bad gateway</html>", ResponseType.ARTIST, (ResourceCallback<ArtistResource>) callback).run();
        assertEquals(ResponseResult.CODE_INTERNAL_SERVER_ERROR, callback.result.getCode());
        assertNull(callback.resource);
    }

    @Test
    public void createdStatusIsReadAndAnErrorWithoutBodyGives1000() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v0/collection", exchange -> {
            byte[] body = "{\"code\":0,\"message\":\"OK\",\"result\":{\"collectionId\":\"c9\",\"collectionName\":\"Travel\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // Answering 201 rather than 200 checks that a created status counts as success and
            // that its body is parsed.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/v0/me/profile", exchange -> {
            // A length of -1 sends the 502 with no body at all.
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v0/";
            Result<CollectionResource> created = new Result<>();
            new RequestThread(activity, base + "collection", "Travel", HttpMethod.POST, ResponseType.NEW_COLLECTION,
                    created).start();
            assertEquals("c9", created.await().resource.getId());

            Result<ArtistResource> bodyless = new Result<>();
            new RequestThread(activity, base + "me/profile", HttpMethod.GET, ResponseType.ARTIST,
                    (ResourceCallback<ArtistResource>) bodyless).start();
            assertEquals(ResponseResult.CODE_INTERNAL_SERVER_ERROR, bodyless.await().result.getCode());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running.
            server.stop(0);
        }
    }

    @Test
    public void nothingListeningGives9000() throws Exception {
        int port;
        // The socket is closed before use, so the port is free but nothing listens on it and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Result<ArtistResource> callback = new Result<>();
        new RequestThread(activity, "http://127.0.0.1:" + port + "/v0/me/profile", HttpMethod.GET,
                ResponseType.ARTIST, (ResourceCallback<ArtistResource>) callback).start();
        assertEquals(ResponseResult.CODE_NETWORK_ERROR, callback.await().result.getCode());
    }
}
