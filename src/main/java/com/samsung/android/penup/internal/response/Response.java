/*
 * Holds one parsed single-resource reply: the server's code and message wrapped in a
 * ResponseResult, plus the resource, stored as its clone(); both stay null until set.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.Resource;

class Response<E extends Resource> {

    private ResponseResult mResponseResult = null;
    private E mResource = null;

    void setResponseResult(int code, String message) {
        mResponseResult = new ResponseResult(code, message);
    }

    ResponseResult getResponseResult() {
        return mResponseResult;
    }

    E getResource() {
        return mResource;
    }

    void setResource(E resource) {
        mResource = (E) resource.clone();
    }
}
