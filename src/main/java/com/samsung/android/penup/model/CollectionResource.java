/*
 * Holds a collection's id, name, artwork count and follower count as a mutable Resource record;
 * counts start at 0 and every field is stored as given by its setter.
 */
package com.samsung.android.penup.model;

public final class CollectionResource implements Resource {

    private String mCollectionId;
    private String mName;
    private int mArtworkCount = 0;
    private int mFollowerCount = 0;

    /**
     * Returns a shallow copy from Object.clone; with only string and int fields, changes to the
     * copy do not reach the original.
     */
    @Override
    public CollectionResource clone() {
        CollectionResource collection = null;
        try {
            collection = (CollectionResource) super.clone();
        } catch(CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return collection;
    }

    @Override
    public String getId() {
        return mCollectionId;
    }

    public String getName() {
        return mName;
    }

    public int getArtworkCount() {
        return mArtworkCount;
    }

    public int getFollowerCount() {
        return mFollowerCount;
    }

    public void setId(String collectionId) {
        this.mCollectionId = collectionId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setArtworkCount(int artworkCount) {
        this.mArtworkCount = artworkCount;
    }

    public void setFollowerCount(int followerCount) {
        this.mFollowerCount = followerCount;
    }
}
