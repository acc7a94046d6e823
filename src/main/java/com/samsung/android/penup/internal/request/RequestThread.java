/*
 * Runs one API call off the calling thread and hands the outcome back through a Handler made in
 * the constructor. new Handler() binds to the Looper of the thread that constructs the object, so
 * callbacks run there rather than on this thread. Some constructors carry a ready ResponseResult,
 * and then run only posts that error; the others carry a URL and HttpMethod for RequestUtil to
 * execute. The ResponseType decides whether the single-resource callback or the list callback
 * receives the ResponseCallback, on both success and failure. Network and JSON failures are turned
 * into ResponseResult codes instead of escaping the thread.
 */
package com.samsung.android.penup.internal.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.response.ResponseCallback;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.Resource;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class RequestThread extends Thread {

    private Context mContext;
    /**
     * When non-null the outcome is already known, so run skips the network entirely and just posts
     * this result.
     */
    private ResponseResult mResponseResult = null;
    private ResponseType mResponseType;
    /**
     * Each constructor fills only one of these two callbacks and the other stays null.
     * mResponseType must agree with whichever one was set, because run and sendErrorResult choose
     * between them by isResponseListType.
     */
    private ResourceCallback<? extends Resource> mResourceCallback;
    private ResourceListCallback<? extends Resource> mResourceListCallback;
    private String mCollectionName;
    private String mRequestUrl;
    private HttpMethod mHttpMethod;
    private Handler mHandler;
    /**
     * A non-null artwork is what sends a POST to uploadArtwork instead of addCollection.
     */
    private ArtworkResource mArtworkResource = null;
    private Uri mImageUri;

    public RequestThread(Context context, ResponseResult responseResult, ResponseType responseType, ResourceCallback<? extends Resource> resourceCallback) {
        this.mContext = context;
        this.mResponseResult = responseResult;
        this.mResponseType = responseType;
        this.mResourceCallback = resourceCallback;
        this.mHandler = new Handler();
    }

    public RequestThread(Context context, ResponseResult responseResult, ResponseType responseType, ResourceListCallback<? extends Resource> resourceListCallback) {
        this.mContext = context;
        this.mResponseResult = responseResult;
        this.mResponseType = responseType;
        this.mResourceListCallback = resourceListCallback;
        this.mHandler = new Handler();
    }

    public RequestThread(Context context, String requestUrl, HttpMethod httpMethod, ResponseType responseType, ResourceCallback<? extends Resource> resourceCallback) {
        this.mContext = context;
        this.mRequestUrl = requestUrl;
        this.mHttpMethod = httpMethod;
        this.mResponseType = responseType;
        this.mResourceCallback = resourceCallback;
        this.mHandler = new Handler();
    }

    public RequestThread(Context context, String requestUrl, HttpMethod httpMethod, ResponseType responseType, ResourceListCallback<? extends Resource> resourceListCallback) {
        this.mContext = context;
        this.mRequestUrl = requestUrl;
        this.mHttpMethod = httpMethod;
        this.mResponseType = responseType;
        this.mResourceListCallback = resourceListCallback;
        this.mHandler = new Handler();
    }

    /**
     * Upload form: the artwork and image are only read when mHttpMethod is POST.
     */
    public RequestThread(Context context, String requestUrl, ArtworkResource artworkResource, Uri imageUri, HttpMethod httpMethod, ResponseType responseType, ResourceCallback<ArtworkResource> resourceCallback) {
        this.mContext = context;
        this.mRequestUrl = requestUrl;
        this.mArtworkResource = artworkResource;
        this.mImageUri = imageUri;
        this.mHttpMethod = httpMethod;
        this.mResponseType = responseType;
        this.mResourceCallback = resourceCallback;
        this.mHandler = new Handler();
    }

    /**
     * Collection form: mArtworkResource stays null, so a POST here goes to addCollection with the
     * given name.
     */
    public RequestThread(Context context, String requestUrl, String collectionName, HttpMethod httpMethod, ResponseType responseType, ResourceCallback<CollectionResource> resourceCallback) {
        this.mContext = context;
        this.mRequestUrl = requestUrl;
        this.mCollectionName = collectionName;
        this.mHttpMethod = httpMethod;
        this.mResponseType = responseType;
        this.mResourceCallback = resourceCallback;
        this.mHandler = new Handler();
    }

    @Override
    public void run() {
        if (mResponseResult != null) {
            sendErrorResult(mResponseResult);
        } else {
            String response = null;
            try {
                // The key hash is computed on this worker thread on every run and sent as a header
                // with each request.
                String keyHash = RequestUtil.getKeyHash(mContext);

                if (mHttpMethod == HttpMethod.GET) {
                    response = RequestUtil.getResource(mRequestUrl, keyHash);
                } else if (mHttpMethod == HttpMethod.POST) {
                    if (mArtworkResource != null) {
                        response = RequestUtil.uploadArtwork(mRequestUrl, mArtworkResource, mImageUri, keyHash);
                    } else {
                        response = RequestUtil.addCollection(mRequestUrl, mCollectionName, keyHash);
                    }
                }

                // The raw response string, which may be an error body from readStream, goes to
                // ResponseCallback without being parsed here. A method other than GET or POST
                // leaves response null, and that null is passed on as is.
                if (mResponseType.isResponseListType()) {
                    mHandler.post(new ResponseCallback(response, mResponseType, mResourceListCallback));
                } else {
                    mHandler.post(new ResponseCallback(response, mResponseType, mResourceCallback));
                }
            } catch (JSONException e) {
                ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_INTERNAL_SERVER_ERROR,
                        ResponseResult.MESSAGE_INTERNAL_SERVER_ERROR);
                sendErrorResult(responseResult);
            } catch (SocketTimeoutException e) {
                ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_TIMEOUT,
                        ResponseResult.MESSAGE_TIMEOUT);
                sendErrorResult(responseResult);
            } catch (IOException e) {
                ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_NETWORK_ERROR,
                        ResponseResult.MESSAGE_NETWORK_ERROR);
                sendErrorResult(responseResult);
            }
        }
    }

    /**
     * Mirrors the success path's choice of callback, so a failure reaches the same listener that a
     * success would.
     */
    private void sendErrorResult(ResponseResult responseResult) {
        if (mResponseType.isResponseListType()) {
            mHandler.post(new ResponseCallback(responseResult, mResourceListCallback));
        } else {
            mHandler.post(new ResponseCallback(responseResult, mResourceCallback));
        }
    }
}
