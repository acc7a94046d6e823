package com.samsung.android.penup;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.CollectionResource;

/**
 * {@link CollectionResource} related API.
 */
public class CollectionApi {
    /**
     * This is the upper bound passed to checkLength for new collection names.
     */
    private static final int MAX_COLLECTION_NAME_LENGTH = 25;

    /**
     * Only static methods are exposed, so the private constructor keeps the class from being
     * instantiated.
     */
    private CollectionApi() {
    }

    /**
     * Retrieves the collection that contains the {@code collectionId}.
     *
     * @param penupClient      a {@link PenupClient} object for an application to send with an authenticated user
     * @param collectionId     a primary ID of the collection in {@link CollectionResource}
     * @param resourceCallback a callback for this method
     */
    public static void getCollection(PenupClient penupClient, String collectionId,
                                     ResourceCallback<CollectionResource> resourceCallback) {
        // Argument checks precede the token check, so invalid input is caught whether or not a
        // token is present.
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(collectionId, "collectionId");
        Validator.checkNull(resourceCallback, "resourceCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The path is "collection" followed by the ID; an empty ID would address the bare
            // collection path used by addCollection.
            RequestUrl requestUrl = new RequestUrl("collection", collectionId);
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.COLLECTION, resourceCallback).start();
        } else {
            // 3000 marks missing authentication, and it is delivered through a RequestThread just
            // like a real response.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.COLLECTION,
                    resourceCallback).start();
        }
    }

    /**
     * Retrieves the collections that are owned by the authenticated user.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getMyCollections(PenupClient penupClient, int maxResults, String pageToken,
                                        ResourceListCallback<CollectionResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // The "me" path resolves the owner from the access token, so no user ID is passed.
            RequestUrl requestUrl = new RequestUrl("me", "collection");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.COLLECTION_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.COLLECTION_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Retrieves the collections that the authenticated user follows.
     *
     * @param penupClient            a {@link PenupClient} object for an application to send with an authenticated user
     * @param maxResults             the maximum number of the list to return
     * @param pageToken              a token that specifies page number of the list to start
     * @param resourceListCallback a callback for this method
     */
    public static void getMyFollowingCollections(PenupClient penupClient, int maxResults, String pageToken,
                                                 ResourceListCallback<CollectionResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");
        if (penupClient.getSession().checkAccessToken()) {
            // "following" sits between "me" and "collection", which separates followed collections
            // from owned ones.
            RequestUrl requestUrl = new RequestUrl("me", "following", "collection");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.COLLECTION_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.COLLECTION_LIST,
                    resourceListCallback).start();
        }
    }

    /**
     * Adds a new collection.
     *
     * @param penupClient        a {@link PenupClient} object for an application to send with an authenticated user
     * @param collectionName     the name of the collection to create
     * @param resourceCallback a callback for this method
     */
    public static void addCollection(PenupClient penupClient, String collectionName,
                                     ResourceCallback<CollectionResource> resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        // The empty check runs before the length check, so the length check only sees a non-empty
        // name.
        Validator.checkNullOrEmpty(collectionName, "collectionName");
        Validator.checkLength(collectionName, MAX_COLLECTION_NAME_LENGTH, "collectionName");
        Validator.checkNull(resourceCallback, "resourceCallback");
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("collection");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            // The name is sent as the POST body, and NEW_COLLECTION is a separate response type
            // from the COLLECTION used by getCollection.
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), collectionName, HttpMethod.POST,
                    ResponseType.NEW_COLLECTION, resourceCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.NEW_COLLECTION,
                    resourceCallback).start();
        }
    }
}
