/*
 * Holds one artwork's text, the ids of its artist, of an original artist and artwork, and of a
 * collection, plus a favorite count, an image ratio and three image addresses. Title and
 * description each have two setters: setTitle and setDescription pass the value through
 * Validator.checkLength with a limit first, while setLongTitle and setLongDescription store it
 * directly. Other fields are stored as given, and clone copies the record field by field.
 */
package com.samsung.android.penup.model;

import com.samsung.android.penup.internal.Validator;

public final class ArtworkResource implements Resource {
    /**
     * Limits passed to Validator.checkLength: 45 for the title, 500 for the description.
     */
    private static final int MAX_TITLE_LENGTH = 45;
    private static final int MAX_DESCRIPTION_LENGTH = 500;

    private String mArtworkId;
    private String mTitle;
    private String mDescription;
    private String mArtistId;
    private String mArtistName;
    private String mOriginalArtistId;
    private String mOriginalArtworkId;
    private String mCollectionId;
    private int mFavoriteCount = 0;
    /**
     * getImageRatio returns 0.0 for an artwork whose ratio was never set.
     */
    private double mImageRatio = 0.0;
    private String mImageUrl;
    private String mThumbnailImageUrl;
    private String mLargeThumbnailImageUrl;

    /**
     * Object.clone gives a shallow copy; since every field is a string, int or double, the copy
     * and the original change independently. The catch branch does not run because Resource
     * extends Cloneable.
     */
    @Override
    public ArtworkResource clone() {
        ArtworkResource artwork = null;
        try {
            artwork = (ArtworkResource) super.clone();
        } catch(CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return artwork;
    }

    @Override
    public String getId() {
        return mArtworkId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getArtistId() {
        return mArtistId;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public String getOriginalArtistId() {
        return mOriginalArtistId;
    }

    public String getOriginalArtworkId() {
        return mOriginalArtworkId;
    }

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    public double getImageRatio() {
        return mImageRatio;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getThumbnailImageUrl() {
        return mThumbnailImageUrl;
    }

    public String getLargeThumbnailImageUrl() {
        return mLargeThumbnailImageUrl;
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    /**
     * The check runs before the assignment, so if Validator.checkLength throws, mTitle keeps its
     * earlier value.
     */
    public void setTitle(String title) {
        Validator.checkLength(title, MAX_TITLE_LENGTH, "title");

        this.mTitle = title;
    }

    /**
     * Same order as setTitle, with the 500 limit: a check that throws leaves mDescription
     * unchanged.
     */
    public void setDescription(String description) {
        Validator.checkLength(description, MAX_DESCRIPTION_LENGTH, "description");

        this.mDescription = description;
    }

    public void setCollectionId(String collectionId) {
        this.mCollectionId = collectionId;
    }

    /**
     * setId is the only way to give the artwork the id that getId returns.
     */
    public void setId(String artworkId) {
        this.mArtworkId = artworkId;
    }

    public void setArtistId(String artistId) {
        this.mArtistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.mArtistName = artistName;
    }

    public void setOriginalArtistId(String originalArtistId) {
        this.mOriginalArtistId = originalArtistId;
    }

    public void setOriginalArtworkId(String originalArtworkId) {
        this.mOriginalArtworkId = originalArtworkId;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.mFavoriteCount = favoriteCount;
    }

    public void setImageRatio(double imageRatio) {
        this.mImageRatio = imageRatio;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        mThumbnailImageUrl = thumbnailImageUrl;
    }

    public void setLargeThumbnailImageUrl(String largeThumbnailImageUrl) {
        mLargeThumbnailImageUrl = largeThumbnailImageUrl;
    }

    // Sets the title without the length check of setTitle().
    public void setLongTitle(String title) {
        this.mTitle = title;
    }

    // Sets the description without the length check of setDescription().
    public void setLongDescription(String description) {
        this.mDescription = description;
    }
}
