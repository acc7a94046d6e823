package com.samsung.android.penup;

import com.samsung.android.penup.model.Resource;

import java.util.List;

/**
 * ResourceListCallback interface for getting resources list
 * This is used as callback for the resources API functions.
 *
 * @param <E> Resource class for getting resources list
 */
public interface ResourceListCallback<E extends Resource> {
    /**
     * Called when completed to get resources list.
     *
     * @param responseResult Response result
     * @param resourceList Resource list
     * @param pageToken Next cursor pointing to the next page in the list of resources
     */
    void onCompleted(ResponseResult responseResult, List<E> resourceList, String pageToken);
}
