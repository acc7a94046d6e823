package com.samsung.android.penup;

import com.samsung.android.penup.model.Resource;

/**
 * ResourceCallback interface for getting a single resource.
 * This is used as a callback for the resource API functions.
 *
 * @param <E> Resource class for getting a resource
 */
public interface ResourceCallback<E extends Resource> {
    /**
     * Called when completed to get a resource.
     *
     * @param responseResult Response result
     * @param resource Resource class
     */
    void onCompleted(ResponseResult responseResult, E resource);
}
