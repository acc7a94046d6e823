package com.samsung.android.penup;

import android.net.Uri;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.dialog.PostDialog;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtworkResource;

/**
 * {@link ArtworkResource} related API.
 */
public class ArtworkApi {
    /**
     * Only static methods are exposed, so the private constructor keeps the class from being
     * instantiated.
     */
    private ArtworkApi() {
    }

    /**
     * Retrieves the {@code artworkResource} that matches the ID.
     *
     * @param penupClient      a {@link PenupClient} object for an application to send with an authenticated user
     * @param artworkId        a primary ID of the {@code artworkResource}
     * @param resourceCallback a callback for this method
     */
    public static void getArtwork(PenupClient penupClient, String artworkId,
                                  ResourceCallback<ArtworkResource> resourceCallback) {
        // All argument checks run before the session is consulted, so bad arguments are caught the
        // same way whether or not a token is present.
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(artworkId, "artworkId");
        Validator.checkNull(resourceCallback, "resourceCallback");
        // Every call in this class is gated on the session token; no network request is built
        // without one.
        if (penupClient.getSession().checkAccessToken()) {
            // The request path is "artwork" followed by the ID, so an empty ID would address the
            // list endpoint instead; that is why the ID must be non-empty.
            RequestUrl requestUrl = new RequestUrl("artwork", artworkId);
            // The token travels as a query parameter on each request rather than being held by the
            // thread.
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            // start() returns at once and the result reaches the callback from the request thread,
            // so callers must not expect it before this method returns.
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK, resourceCallback).start();
        } else {
            // 3000 is the result code used throughout this class when no access token is
            // available.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            // The failure still goes through a RequestThread instead of calling the callback
            // inline, so success and failure reach the callback the same way.
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK, resourceCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource} posted by Pen Up user
     * through a particular Pen Up partner application.
     *
     * @param penupClient            a {@link PenupClient} object with a pen-up partner application
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getArtworksByApp(PenupClient penupClient, int maxResults, String pageToken,
                                        ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        // The "limit" sent below is taken from maxResults only after this check.
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // The clientId parameter is the only thing that separates this call from
            // getAllArtworks; both use the same "artwork" path.
            requestUrl.addQueryString("clientId", penupClient.getClientId());
            // The "after" parameter is added only when the token passes the check; otherwise it is
            // omitted from the request.
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource} of a particular Pen Up user.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param artistId               a primary ID of the artist
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getArtworksByArtist(PenupClient penupClient, String artistId, int maxResults, String pageToken,
                                           ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(artistId, "artistId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The path is "artist", the artist ID, then "artwork", so an empty artistId would
            // break the path; hence the check above.
            RequestUrl requestUrl = new RequestUrl("artist", artistId, "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource} within a collection.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param collectionId           a primary ID of the collection
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getArtworksByCollection(PenupClient penupClient, String collectionId, int maxResults,
                                               String pageToken, ResourceListCallback<ArtworkResource>
                                                       resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(collectionId, "collectionId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The path is "collection", the collection ID, then "artwork"; the collection ID must
            // be non-empty for the path to stay well formed.
            RequestUrl requestUrl = new RequestUrl("collection", collectionId, "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource} that have a tag.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param tagId                  a primary ID of the tag
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getArtworksByTag(PenupClient penupClient, String tagId, int maxResults, String pageToken,
                                        ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(tagId, "tagId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The path is "tag", the tag ID, then "artwork"; the popular-by-tag call extends this
            // same path with "popular".
            RequestUrl requestUrl = new RequestUrl("tag", tagId, "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource} posted by all Pen Up users.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getAllArtworks(PenupClient penupClient, int maxResults, String pageToken,
                                      ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // This is the same path as getArtworksByApp but with no clientId, so results are not
            // limited to one application.
            RequestUrl requestUrl = new RequestUrl("artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource} posted by the authenticated user.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getMyArtworks(PenupClient penupClient, int maxResults, String pageToken,
                                     ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The "me" path resolves the user from the access token, so no user ID is passed.
            RequestUrl requestUrl = new RequestUrl("me", "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource}
     * that has been posted by the authenticated user only.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getMyPosts(PenupClient penupClient, int maxResults, String pageToken,
                                  ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // getMyPosts, getMyReposts and getMyFeed share the "me/feed" path and differ only in
            // the "scope" parameter.
            RequestUrl requestUrl = new RequestUrl("me", "feed");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // The "post" scope narrows the feed to the user's own posts; "repost" gives the
            // reposts and no scope gives the whole feed.
            requestUrl.addQueryString("scope", "post");
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of {@link ArtworkResource} that has been reposted by the authenticated user.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getMyReposts(PenupClient penupClient, int maxResults, String pageToken,
                                    ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("me", "feed");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // The "repost" scope narrows the shared feed path to the user's reposts only.
            requestUrl.addQueryString("scope", "repost");
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the feed of the authenticated user as a list of {@link ArtworkResource}.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getMyFeed(PenupClient penupClient, int maxResults, String pageToken,
                                 ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // No "scope" parameter is sent, so this returns the whole feed rather than only posts
            // or reposts.
            RequestUrl requestUrl = new RequestUrl("me", "feed");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the Pen Up popular artworks.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param period                 the time period of the popular {@link ArtworkResource}
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getPopularArtworks(PenupClient penupClient, Period period, int maxResults, String pageToken,
                                          ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The popular calls all append "popular" to the artwork path and add a "type"
            // parameter that carries the period.
            RequestUrl requestUrl = new RequestUrl("artwork", "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // The period must be non-null here; its getPeriod() value becomes the "type"
            // parameter.
            requestUrl.addQueryString("type", period.getPeriod());
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the list of popular {@link ArtworkResource}
     * posted by Pen Up user through a particular Pen Up partner application.
     *
     * @param penupClient            a {@link PenupClient} object with a pen-up partner application
     * @param period                 the time period of the popular {@link ArtworkResource}
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getPopularArtworksByApp(PenupClient penupClient, Period period, int maxResults,
                                               String pageToken,
                                               ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artwork", "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // This combines the clientId filter of getArtworksByApp with the period filter of
            // getPopularArtworks.
            requestUrl.addQueryString("clientId", penupClient.getClientId());
            requestUrl.addQueryString("type", period.getPeriod());
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieve the list of popular {@link ArtworkResource}
     * that have a particular tag.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param tagId                  a primary ID of the tag
     * @param period                 the time period of the popular {@link ArtworkResource}
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getPopularArtworksByTag(PenupClient penupClient, String tagId, Period period, int maxResults,
                                               String pageToken,
                                               ResourceListCallback<ArtworkResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(tagId, "tagId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The path is "tag", the tag ID, "artwork", "popular"; tagId is checked for empty
            // above so the path keeps all four segments.
            RequestUrl requestUrl = new RequestUrl("tag", tagId, "artwork", "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            requestUrl.addQueryString("type", period.getPeriod());
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.ARTWORK_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * To post {@link ArtworkResource} to Pen Up directly.
     *
     * @param penupClient      a {@link PenupClient} object for an application to send with an authenticated user
     * @param artworkResource  an {@link ArtworkResource} object describing the artwork to post
     * @param imageUri         an image file Uri of the artwork to post
     * @param resourceCallback a callback for this method
     */
    public static void postArtwork(PenupClient penupClient, ArtworkResource artworkResource, Uri imageUri,
                                   ResourceCallback<ArtworkResource> resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNull(artworkResource, "artworkResource");
        // The null check runs before file validation, so file validation is never reached with a
        // null Uri.
        Validator.checkNull(imageUri, "imageUri");
        Validator.checkFileValidation(imageUri, "imageUri");
        Validator.checkNull(resourceCallback, "resourceCallback");
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            // The resource and the image Uri go into the same POST request, and the created
            // artwork is returned as a single resource.
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), artworkResource,
                    imageUri, HttpMethod.POST, ResponseType.ARTWORK, resourceCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK, resourceCallback).start();
        }
    }

    /**
     * Launches the Pen Up post dialog for an image.
     * <dd>Required scopes: {@link Scope#POST_RESOURCES}, {@link Scope#READ_MY_RESOURCES}</dd>
     *
     * @param penupClient      a {@link PenupClient} object for an application to send with an authenticated user
     * @param imageUri         an image file Uri of the artwork to post
     * @param resourceCallback a callback for this method
     */
    public static void launchPostDialog(PenupClient penupClient, Uri imageUri,
                                        ResourceCallback<ArtworkResource> resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNull(imageUri, "imageUri");
        Validator.checkFileValidation(imageUri, "imageUri");
        Validator.checkNull(resourceCallback, "resourceCallback");
        // Both scopes are required and are checked before the token, so an application without
        // them gets 3100 even when no token is present.
        if (penupClient.checkScope(Scope.POST_RESOURCES) && penupClient.checkScope(Scope.READ_MY_RESOURCES)) {
            if (penupClient.getSession().checkAccessToken()) {
                // This path opens the post dialog rather than building a request, and the callback
                // is handed to the dialog.
                PostDialog.getInstance(penupClient).launchPostDialog(imageUri, resourceCallback);
            } else {
                ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                        ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
                new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK, resourceCallback)
                        .start();
            }
        } else {
            // 3100 is kept separate from 3000 so callers can tell a missing scope from missing
            // authentication.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_PERMISSION_DENIED,
                    ResponseResult.MESSAGE_PERMISSION_DENIED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK, resourceCallback).start();
        }
    }
}
