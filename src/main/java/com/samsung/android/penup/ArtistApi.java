/*
 * Static entry points that turn artist queries into asynchronous GET requests and report the
 * outcome only through the supplied callback. Each method checks its arguments, then asks the
 * client's session whether an access token is usable. If so, it builds a URL from path segments,
 * appends the token (plus a limit and an optional after cursor for list calls), and starts a
 * RequestThread whose response is parsed as the given ResponseType. If not, it starts a
 * RequestThread carrying a ready-made authentication-required ResponseResult instead. No state is
 * kept between calls.
 */
package com.samsung.android.penup;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtistResource;

/**
 * The ArtistApi class defines static methods that correspond to Artist resource REST API of PENUP.
 * All methods in this class require a callback as an argument,
 * and they immediately return void.<br/>
 * Each method performs following steps:
 * <ol><li>Validate arguments.</li>
 * <li>Create the request URL with the API arguments.</li>
 * <li>Request to PENUP Server asynchronously.</li>
 * <li>Send result to the callback.</li></ol>
 *
 */
public class ArtistApi {
    /**
     * All members are static, so the private constructor leaves no reason to create an instance.
     */
    private ArtistApi() {
    }

    /**
     * Requests Artist resource.
     * <p>
     * <b>Request</b>
     * <ul><li>GET /artist/{artist_id}</li></ul>
     */
    public static void getArtist(PenupClient penupClient, String artistId,
                                 ResourceCallback<ArtistResource> resourceCallback) {
        // Checks run in the order client, id, callback, before any session access or thread start.
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(artistId, "artistId");
        Validator.checkNull(resourceCallback, "resourceCallback");

        // This token check picks between a real request and an immediate authentication failure;
        // both paths hand the callback to a RequestThread, so callers receive a failure the same
        // way they receive a result rather than as an exception.
        if (penupClient.getSession().checkAccessToken()) {
            // The segments "artist" and artistId form the path artist/{artistId}; for example, id
            // "123" gives artist/123 with the token added as the access_token query parameter.
            RequestUrl requestUrl = new RequestUrl("artist", artistId);
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            // ResponseType.ARTIST makes the thread produce a single ArtistResource, which matches
            // the ResourceCallback type.
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTIST, resourceCallback).start();
        } else {
            // The code and message constants come from ResponseResult, so every method reports a
            // missing token identically.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            // This constructor takes the prepared result in place of a URL and HTTP method.
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTIST, resourceCallback)
                    .start();
        }
    }

    /**
     * Requests my Artist resource.
     * <p>
     * <b>Request</b>
     * <ul><li>GET /me/profile</li></ul>
     */
    public static void getMyProfile(PenupClient penupClient, ResourceCallback<ArtistResource> resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNull(resourceCallback, "resourceCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // There is no artist id argument; the path is fixed to me/profile.
            RequestUrl requestUrl = new RequestUrl("me", "profile");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTIST, resourceCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTIST, resourceCallback)
                    .start();
        }
    }

    /**
     * Requests all the following Artists of me.
     * <p>
     * <b>Request</b>
     * <ul><li>GET /me/following/artist</li></ul>
     */
    public static void getMyFollowingArtists(PenupClient penupClient, int maxResults, String pageToken,
                                             ResourceListCallback<ArtistResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        // After validation, maxResults is sent as the limit query parameter, so 20 becomes
        // limit=20.
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("me", "following", "artist");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // The after cursor is added only when checkPageToken returns true, so a token that
            // fails the check gives a first-page request.
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            // ARTIST_LIST pairs with the ResourceListCallback, which receives a list of
            // ArtistResource.
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTIST_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            // The failure path passes the same ARTIST_LIST type so the list callback is used
            // consistently.
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTIST_LIST, resourceListCallback)
                    .start();
        }
    }

    /**
     * Requests all the followers of me.
     * <p>
     * <b>Request</b>
     * <ul><li>GET /me/follower</li></ul>
     */
    public static void getMyFollowers(PenupClient penupClient, int maxResults, String pageToken,
                                      ResourceListCallback<ArtistResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // This method differs from getMyFollowingArtists only in the path me/follower.
            RequestUrl requestUrl = new RequestUrl("me", "follower");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTIST_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTIST_LIST, resourceListCallback)
                    .start();
        }
    }

    /**
     * Requests Artists in popular order.
     * <p>
     * <b>Request</b>
     * <ul><li>GET /artist/popular</li></ul>
     */
    public static void getPopularArtists(PenupClient penupClient, int maxResults, String pageToken,
                                         ResourceListCallback<ArtistResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");

        // Popular artists also require a token; without one the callback gets the
        // authentication-required result.
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artist", "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTIST_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTIST_LIST, resourceListCallback)
                    .start();
        }
    }
}
