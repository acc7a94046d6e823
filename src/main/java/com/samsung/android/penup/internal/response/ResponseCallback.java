/*
 * Passes the outcome of one request to the caller's single-resource or list callback when run.
 * Built with a ready ResponseResult, it reports that result with no data. Built with a raw
 * response string and a ResponseType, it calls the matching ResponseParser method and hands the
 * parsed result and the resource, or the list and next-page token, to the callback. Before
 * parsing, it resets the static ResponseParser.sCode and sMessage. After a JSONException, the
 * error helpers use these to tell whether the server's code was read, and they report it or fall
 * back to an internal server error.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.Resource;
import com.samsung.android.penup.model.TagResource;

import org.json.JSONException;

public class ResponseCallback implements Runnable {

    /**
     * Raw response body and its shape. Both stay null when a ready ResponseResult is given, and
     * run then never reads them.
     */
    private String mResponse;
    private ResponseType mResponseType;
    /**
     * Each constructor sets exactly one of these two callbacks and leaves the other null. run only
     * calls the one that matches the chosen path.
     */
    private ResourceCallback<? extends Resource> mResourceCallback = null;
    private ResourceListCallback<? extends Resource> mResourceListCallback = null;

    /**
     * When non-null, run skips parsing and reports this result as is.
     */
    private ResponseResult mResponseResult = null;

    public ResponseCallback(ResponseResult responseResult,
            ResourceCallback<? extends Resource> resourceCallback) {
        mResponseResult = responseResult;
        mResourceCallback = resourceCallback;
    }

    public ResponseCallback(ResponseResult responseResult,
            ResourceListCallback<? extends Resource> resourceListCallback) {
        mResponseResult = responseResult;
        mResourceListCallback = resourceListCallback;
    }

    public ResponseCallback(String response, ResponseType responseType,
            ResourceCallback<? extends Resource> resourceCallback) {
        mResponse = response;
        mResponseType = responseType;
        mResourceCallback = resourceCallback;
    }

    public ResponseCallback(String response, ResponseType responseType,
            ResourceListCallback<? extends Resource> resourceListCallback) {
        mResponse = response;
        mResponseType = responseType;
        mResourceListCallback = resourceListCallback;
    }

    @Override
    public void run() {

        // Ready result path: the data arguments are null, and if the given callback is itself
        // null, nothing is delivered.
        if (mResponseResult != null) {
            if (mResourceCallback != null) {
                mResourceCallback.onCompleted(mResponseResult, null);
            } else if (mResourceListCallback != null) {
                mResourceListCallback.onCompleted(mResponseResult, null, null);
            }
        } else {
            Response<?> resource = null;
            ResponseList resourceList = null;

            // -1 marks that no code has been parsed yet
            ResponseParser.sCode = -1;
            // Clearing the message as well means an error reported after a partial parse never
            // carries text from an earlier run.
            ResponseParser.sMessage = "";

            // A null mResponseType here throws NullPointerException, which is not caught.
            switch (mResponseType) {
            case ARTIST:
                try {
                    // The callback cast is unchecked, so the caller must pass a callback whose
                    // type matches mResponseType. The resource cast is checked against the parsed
                    // object.
                    resource = ResponseParser.parseArtistResponse(mResponse);
                    ((ResourceCallback<ArtistResource>) mResourceCallback)
                            .onCompleted(
                                    resource.getResponseResult(),
                                    (ArtistResource) resource.getResource());
                } catch (JSONException e) {
                    // Reached when the body is not JSON, or when a required field is missing or
                    // has the wrong type.
                    sendErrorForResource();
                }
                break;

            case ARTWORK:
                try {
                    resource = ResponseParser.parseArtworkResponse(mResponse);
                    ((ResourceCallback<ArtworkResource>) mResourceCallback)
                            .onCompleted(
                                    resource.getResponseResult(),
                                    (ArtworkResource) resource.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }
                break;

            case COLLECTION:
                try {
                    resource = ResponseParser.parseCollectionResponse(mResponse);
                    ((ResourceCallback<CollectionResource>) mResourceCallback)
                            .onCompleted(
                                    resource.getResponseResult(),
                                    (CollectionResource) resource.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }
                break;

            case NEW_COLLECTION:
                try {
                    // Uses the parser that reads only id and name, so replies without counts still
                    // parse.
                    resource = ResponseParser.parseNewCollectionResponse(mResponse);
                    ((ResourceCallback<CollectionResource>) mResourceCallback)
                            .onCompleted(
                                    resource.getResponseResult(),
                                    (CollectionResource) resource.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }
                break;

            case TAG:
                try {
                    resource = ResponseParser.parseTagResponse(mResponse);
                    ((ResourceCallback<TagResource>) mResourceCallback)
                            .onCompleted(
                                    resource.getResponseResult(),
                                    (TagResource) resource.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }
                break;

            case ARTIST_LIST:
                try {
                    resourceList = ResponseParser.parseArtistListResponse(mResponse);
                    // The token is null when the reply had no result or its pagination said there
                    // is no next page.
                    mResourceListCallback.onCompleted(
                            resourceList.getResponseResult(),
                            resourceList.getResourceList(),
                            resourceList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }
                break;

            case ARTWORK_LIST:
                try {
                    resourceList = ResponseParser.parseArtworkListResponse(mResponse);
                    mResourceListCallback.onCompleted(
                            resourceList.getResponseResult(),
                            resourceList.getResourceList(),
                            resourceList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }
                break;

            case COLLECTION_LIST:
                try {
                    resourceList = ResponseParser.parseCollectionListResponse(mResponse);
                    mResourceListCallback.onCompleted(
                            resourceList.getResponseResult(),
                            resourceList.getResourceList(),
                            resourceList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }
                break;

            case TAG_LIST:
                try {
                    resourceList = ResponseParser.parseTagListResponse(mResponse);
                    mResourceListCallback.onCompleted(
                            resourceList.getResponseResult(),
                            resourceList.getResourceList(),
                            resourceList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }
                break;

            // POPULAR_ARTWORK_LIST has no case, so it lands here and no callback is called.
            default:
                break;
            }
        }
    }

    /**
     * Picks the error to report after a failed single-resource parse. Example: for
     * {"code":404,"message":"x","result":{}}, setCodeMessage stores 404 and "x", then createArtist
     * throws on the missing userId, so the callback gets (404, "x") with a null resource. For a
     * body that is not JSON, the JSONObject constructor throws first, sCode stays -1, and the
     * internal server error constants are sent instead.
     */
    private void sendErrorForResource() {
        ResponseResult result = null;
        // sCode is set before the message is read. If only the message was missing, the server's
        // code is kept and the message is the empty string left by run's reset.
        if (ResponseParser.sCode != -1) {
            result = new ResponseResult(ResponseParser.sCode, ResponseParser.sMessage);
            mResourceCallback.onCompleted(result, null);
        } else {
            result = new ResponseResult(ResponseResult.CODE_INTERNAL_SERVER_ERROR,
                    ResponseResult.MESSAGE_INTERNAL_SERVER_ERROR);
            mResourceCallback.onCompleted(result, null);
        }
    }

    /**
     * Same choice as sendErrorForResource, but reports through the list callback with a null list
     * and a null token.
     */
    private void sendErrorForResourceList() {
        ResponseResult result = null;
        if (ResponseParser.sCode != -1) {
            result = new ResponseResult(ResponseParser.sCode, ResponseParser.sMessage);
            mResourceListCallback.onCompleted(result, null, null);
        } else {
            result = new ResponseResult(ResponseResult.CODE_INTERNAL_SERVER_ERROR,
                    ResponseResult.MESSAGE_INTERNAL_SERVER_ERROR);
            mResourceListCallback.onCompleted(result, null, null);
        }
    }
}
