/*
 * Holds an artist's profile text, image address and six activity counters as a mutable record that
 * implements Resource. Fields start as null or 0 and change only through the setters; getId
 * returns the artist id that setId stores.
 */
package com.samsung.android.penup.model;

public final class ArtistResource implements Resource {

    private String mArtistId;
    private String mName;
    private String mDescription;
    private String mImageUrl;

    /**
     * Counters default to 0 and are stored as given, with no range check, so negative values pass
     * through unchanged.
     */
    private int mPostCount;
    private int mRepostCount;
    private int mRepostedCount;
    private int mFavoritedCount;
    private int mFollowerCount;
    private int mFollowingCount;

    /**
     * Returns a field-by-field copy from Object.clone; the fields are strings and ints, so the
     * copy shares no mutable state and a setter called on one leaves the other as it was. Since
     * the class is Cloneable through Resource, the catch branch, which would return null, is not
     * reached.
     */
    @Override
    public ArtistResource clone() {
        ArtistResource artist = null;
        try {
            artist = (ArtistResource) super.clone();
        } catch(CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return artist;
    }

    @Override
    public String getId() {
        return mArtistId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getPostCount() {
        return mPostCount;
    }

    public int getRepostCount() {
        return mRepostCount;
    }

    public int getRepostedCount() {
        return mRepostedCount;
    }

    public int getFavoritedCount() {
        return mFavoritedCount;
    }

    public int getFollowerCount() {
        return mFollowerCount;
    }

    public int getFollowingCount() {
        return mFollowingCount;
    }

    public void setId(String artistId) {
        this.mArtistId = artistId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setPostCount(int postCount) {
        mPostCount = postCount;
    }

    public void setRepostCount(int repostCount) {
        mRepostCount = repostCount;
    }

    public void setRepostedCount(int repostedCount) {
        mRepostedCount = repostedCount;
    }

    public void setFavoritedCount(int favoritedCount) {
        mFavoritedCount = favoritedCount;
    }

    public void setFollowerCount(int followerCount) {
        mFollowerCount = followerCount;
    }

    public void setFollowingCount(int followingCount) {
        mFollowingCount = followingCount;
    }
}
