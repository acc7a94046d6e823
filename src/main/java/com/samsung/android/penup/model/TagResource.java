/*
 * Holds a tag's id, name and artwork count as a mutable Resource record, with the count starting
 * at 0.
 */
package com.samsung.android.penup.model;

public final class TagResource implements Resource {

    private String mTagId;
    private String mName;
    private int mArtworkCount = 0;

    /**
     * Shallow copy via Object.clone; the string and int fields keep the copy independent of the
     * original, and the catch branch is not reached since Resource extends Cloneable.
     */
    @Override
    public TagResource clone() {
        TagResource tag = null;
        try {
            tag = (TagResource) super.clone();
        } catch(CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return tag;
    }

    @Override
    public String getId() {
        return mTagId;
    }

    public String getName() {
        return mName;
    }

    public int getArtworkCount() {
        return mArtworkCount;
    }

    public void setId(String tagId) {
        this.mTagId = tagId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setArtworkCount(int artworkCount) {
        this.mArtworkCount = artworkCount;
    }
}
