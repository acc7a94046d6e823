/*
 * Static wrappers for the tag endpoints. Each method validates its arguments, then checks the
 * client's session for an access token. With a token, it builds a request URL from path segments
 * and query strings and starts a RequestThread for a GET, whose ResponseType selects how the reply
 * is parsed for the given callback. Without a token, it starts a RequestThread that carries a
 * ready authentication-required ResponseResult, so callers learn both outcomes through the
 * callback rather than from a return value.
 */
package com.samsung.android.penup;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.TagResource;

public class TagApi {
    /**
     * Private so the class is used only through its static methods.
     */
    private TagApi() {
    }

    /**
     * Get a tag by its ID.
     */
    public static void getTag(PenupClient penupClient, String tagId, ResourceCallback<TagResource> resourceCallback) {
        // Bad arguments throw IllegalArgumentException on the caller's thread before any request
        // is made, and an empty tagId is rejected as well as a null one.
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(tagId, "tagId");
        Validator.checkNull(resourceCallback, "resourceCallback");

        // PenupClient.isConnected uses the same access-token check, so this branch matches what
        // that method reports.
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("tag", tagId);
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.TAG, resourceCallback).start();
        } else {
            // The authentication-required failure is handed to a RequestThread together with the
            // callback instead of onCompleted being called directly here.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, 
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.TAG, resourceCallback).start();
        }
    }

    /**
     * Get a page of all tags.
     */
    public static void getAllTags(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback<TagResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        // maxResults must lie in 1..100, so 0 or 101 throws before the session is checked.
        // pageToken is not validated up front because null is allowed.
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("tag");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // after is added only for a non-empty token that URL-decodes as UTF-8. A null, empty
            // or malformed token sends the request without it.
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.TAG_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, 
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.TAG_LIST, resourceListCallback).start();
        }
    }

    /**
     * Get a page of the tags the authorized user follows.
     */
    public static void getMyFollowingTags(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback<TagResource> resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // These path segments name the authorized user's following list, where getAllTags uses
            // the bare tag segment; both methods share TAG_LIST parsing.
            RequestUrl requestUrl = new RequestUrl("me", "following", "tag");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.TAG_LIST, resourceListCallback).start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, 
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), responseResult, ResponseType.TAG_LIST, resourceListCallback).start();
        }
    }
}
