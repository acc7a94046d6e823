/*
 * Collects one parsed list reply: the result code and message, the resources in the order added,
 * and the token for the next page, which is null when there is none.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.Resource;

import java.util.ArrayList;

class ResponseList<E extends Resource> {

    private ResponseResult mResponseResult = null;
    private ArrayList<E> mResourceList = new ArrayList<E>();
    private String mNextPageToken = null;

    void setResponseResult(int resultCode, String resultMessage) {
        mResponseResult = new ResponseResult(resultCode, resultMessage);
    }

    ResponseResult getResponseResult() {
        return mResponseResult;
    }

    ArrayList<E> getResourceList() {
        return mResourceList;
    }

    void addResource(E resource) {
        mResourceList.add(resource);
    }

    String getNextPageToken() {
        return mNextPageToken;
    }

    /**
     * A null token is ignored, keeping any earlier value. Other tokens are stored as a new String
     * copy.
     */
    void setNextPageToken(String nextPageToken) {
        if (nextPageToken != null) {
            this.mNextPageToken = new String(nextPageToken);
        }
    }
}
