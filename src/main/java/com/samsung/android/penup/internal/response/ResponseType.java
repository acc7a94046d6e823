/*
 * Names each reply shape ResponseCallback may be asked to parse; the constructor flag marks shapes
 * that carry a list and a next-page token, and isResponseListType returns it.
 */
package com.samsung.android.penup.internal.response;

public enum ResponseType {
    ARTIST(false), ARTWORK(false), COLLECTION(false), NEW_COLLECTION(false), TAG(false),
    ARTIST_LIST(true), ARTWORK_LIST(true), COLLECTION_LIST(true), TAG_LIST(true),
    POPULAR_ARTWORK_LIST(true);

    private boolean mIsListType;

    ResponseType(boolean isListType) {
        this.mIsListType = isListType;
    }

    public boolean isResponseListType() {
        return mIsListType;
    }
}
