/*
 * Turns the server's JSON reply text into Response or ResponseList objects for ResponseCallback.
 * Each parse method first reads the top-level code and message through setCodeMessage, which also
 * copies them into the static sCode and sMessage. Only if a result key is present does it build
 * the resource, or walk the named array with a create method and read the pagination token. A
 * missing required field or a wrong type throws JSONException straight out of the parse method
 * with no object returned, while the static code and message already set stay readable by the
 * caller.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.Resource;
import com.samsung.android.penup.model.TagResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * JSON keys read from the server reply; renaming one changes which field a parse method
     * requires.
     */
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_MESSAGE = "message";
    private static final String RESPONSE_RESULT = "result";
    private static final String RESPONSE_USER_ID = "userId";
    private static final String RESPONSE_USER_NAME = "userName";
    private static final String RESPONSE_COLLECTION_ID = "collectionId";
    private static final String RESPONSE_COLLECTION_NAME = "collectionName";
    private static final String RESPONSE_FILE_URL = "fileUrl";
    private static final String RESPONSE_FILE_TYPE = "fileType";
    private static final String RESPONSE_ARTWORK_ID = "artworkId";
    private static final String RESPONSE_TAG_ID = "tagId";
    private static final String RESPONSE_TAG_NAME = "tagName";
    /**
     * Appended to fileUrl to form the medium and large thumbnail URLs; no file type is added after
     * them.
     */
    private static final String POSTFIX_MEDIUM = "_medium";
    private static final String POSTFIX_LARGE = "_large";
    private static final String RESPONSE_TITLE = "title";
    private static final String RESPONSE_DESCRIPTION = "description";
    private static final String RESPONSE_AFTER = "after";
    private static final String RESPONSE_ARTWORK_COUNT = "artworkCount";
    private static final String RESPONSE_POST_COUNT = "postCount";
    private static final String RESPONSE_FAVORITE_COUNT = "favoriteCount";
    private static final String RESPONSE_FAVORITED_COUNT = "favoritedCount";
    private static final String RESPONSE_REPOST_COUNT = "repostCount";
    private static final String RESPONSE_REPOSTED_COUNT = "repostedCount";
    private static final String RESPONSE_IMAGE_RATIO = "imageRatio";
    private static final String RESPONSE_ORIGINAL_ARTWORK_ID = "origArtworkId";
    private static final String RESPONSE_ORIGINAL_USER_ID = "origUserId";
    private static final String RESPONSE_FOLLOWER_COUNT = "followerCount";
    private static final String RESPONSE_FOLLOWING_COUNT = "followingCount";
    private static final String RESPONSE_USER_IMAGE_URL = "userImageUrl";
    private static final String RESPONSE_ARTIST_LIST = "artistList";
    private static final String RESPONSE_COLLECTION_LIST = "collectionList";
    private static final String RESPONSE_ARTWORK_LIST = "artworkList";
    private static final String RESPONSE_TAG_LIST = "tagList";
    private static final String RESPONSE_PAGINATION = "pagination";

    /**
     * Code and message of the last reply whose code field was read. ResponseCallback resets them
     * to -1 and the empty string before each parse, and reads them after a failure.
     */
    static int sCode;
    static String sMessage;

    /**
     * Only static methods are used, so no instances are made.
     */
    private ResponseParser() {

    }

    /**
     * Example: {"code":200,"message":"ok","result":{...}} gives a Response with
     * ResponseResult(200, "ok") and an ArtistResource built from result. Without a result key, the
     * resource stays null and no exception is thrown. If code or message is missing, or result is
     * not an object, JSONException propagates.
     */
    static Response<ArtistResource> parseArtistResponse(String jsonToParse) throws JSONException {
        JSONObject jsonObject = null;
        Response<ArtistResource> response = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new Response<ArtistResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject jsonArtist = jsonObject.getJSONObject(RESPONSE_RESULT);

            // setResource stores the clone() of the new object rather than this instance.
            response.setResource(createArtist(jsonArtist));
        }

        return response;
    }

    /**
     * Same steps as parseArtistResponse, building an ArtworkResource from result.
     */
    static Response<ArtworkResource> parseArtworkResponse(String jsonToParse) throws JSONException {
        JSONObject jsonObject = null;
        Response<ArtworkResource> response = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new Response<ArtworkResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject jsonArtwork = jsonObject.getJSONObject(RESPONSE_RESULT);

            response.setResource(createArtwork(jsonArtwork));
        }

        return response;
    }

    /**
     * Same steps, building a CollectionResource that includes the artwork and follower counts.
     */
    static Response<CollectionResource> parseCollectionResponse(String jsonToParse)
            throws JSONException {
        JSONObject jsonObject = null;
        Response<CollectionResource> response = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new Response<CollectionResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject jsonCollection = jsonObject.getJSONObject(RESPONSE_RESULT);

            response.setResource(createCollection(jsonCollection));
        }

        return response;
    }

    /**
     * Differs from parseCollectionResponse only in using createNewCollection, so result needs just
     * collectionId and collectionName.
     */
    static Response<CollectionResource> parseNewCollectionResponse(String jsonToParse)
            throws JSONException {
        JSONObject jsonObject = null;
        Response<CollectionResource> response = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new Response<CollectionResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject jsonCollection = jsonObject.getJSONObject(RESPONSE_RESULT);

            response.setResource(createNewCollection(jsonCollection));
        }

        return response;
    }

    /**
     * Same steps, building a TagResource from result.
     */
    static Response<TagResource> parseTagResponse(String jsonToParse) throws JSONException {
        JSONObject jsonObject = null;
        Response<TagResource> response = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new Response<TagResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject jsonTag = jsonObject.getJSONObject(RESPONSE_RESULT);

            response.setResource(createTag(jsonTag));
        }

        return response;
    }

    /**
     * Unlike the single parsers, a present result must be an object holding an artistList array
     * and a pagination object, and either one missing throws JSONException. An empty array still
     * yields a ResponseList with an empty list and reads the token. Without result, the list is
     * empty and the token is null.
     */
    static ResponseList<ArtistResource> parseArtistListResponse(String jsonToParse)
            throws JSONException {
        JSONObject jsonObject = null;
        ResponseList<ArtistResource> response = null;
        JSONObject jsonArtist = null;
        JSONObject jsonResult = null;
        JSONArray jsonArray = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new ResponseList<ArtistResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            jsonResult = jsonObject.getJSONObject(RESPONSE_RESULT);
            // getJSONArray throws if artistList is absent or is not an array.
            jsonArray = jsonResult.getJSONArray(RESPONSE_ARTIST_LIST);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // One bad element aborts the whole parse, and elements already added are lost with
                // the discarded response.
                jsonArtist = jsonArray.getJSONObject(i);
                response.addResource(createArtist(jsonArtist));
            }

            // set NextPageToken
            setNextPageToken(jsonResult, response);
        }

        return response;
    }

    /**
     * Same steps as parseArtistListResponse, over the artworkList array.
     */
    static ResponseList<ArtworkResource> parseArtworkListResponse(String jsonToParse)
            throws JSONException {
        JSONObject jsonObject = null;
        ResponseList<ArtworkResource> response = null;

        JSONObject jsonArtwork = null;
        JSONObject jsonResult = null;
        JSONArray jsonArray = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new ResponseList<ArtworkResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            jsonResult = jsonObject.getJSONObject(RESPONSE_RESULT);
            jsonArray = jsonResult.getJSONArray(RESPONSE_ARTWORK_LIST);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                jsonArtwork = jsonArray.getJSONObject(i);
                response.addResource(createArtwork(jsonArtwork));
            }

            // set NextPageToken
            setNextPageToken(jsonResult, response);
        }

        return response;
    }

    /**
     * Same steps over collectionList, with each element read by createCollection, counts included.
     */
    static ResponseList<CollectionResource> parseCollectionListResponse(String jsonToParse)
            throws JSONException {
        JSONObject jsonObject = null;
        ResponseList<CollectionResource> response = null;

        JSONObject jsonCollection = null;
        JSONObject jsonResult = null;
        JSONArray jsonArray = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new ResponseList<CollectionResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            jsonResult = jsonObject.getJSONObject(RESPONSE_RESULT);
            jsonArray = jsonResult.getJSONArray(RESPONSE_COLLECTION_LIST);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                jsonCollection = jsonArray.getJSONObject(i);
                response.addResource(createCollection(jsonCollection));
            }

            // set NextPageToken
            setNextPageToken(jsonResult, response);
        }

        return response;
    }

    /**
     * Same steps over tagList.
     */
    static ResponseList<TagResource> parseTagListResponse(String jsonToParse)
            throws JSONException {
        JSONObject jsonObject = null;
        ResponseList<TagResource> response = null;

        JSONObject jsonTag = null;
        JSONObject jsonResult = null;
        JSONArray jsonArray = null;

        jsonObject = new JSONObject(jsonToParse);
        response = new ResponseList<TagResource>();

        // Code and Message
        setCodeMessage(jsonObject, response);

        // Result
        if (jsonObject.has(RESPONSE_RESULT)) {
            jsonResult = jsonObject.getJSONObject(RESPONSE_RESULT);
            jsonArray = jsonResult.getJSONArray(RESPONSE_TAG_LIST);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                jsonTag = jsonArray.getJSONObject(i);
                response.addResource(createTag(jsonTag));
            }

            // set NextPageToken
            setNextPageToken(jsonResult, response);
        }

        return response;
    }

    /**
     * Every key read here is required; a missing key makes getString or getInt throw
     * JSONException, as does a count value that cannot be read as a number.
     */
    private static ArtistResource createArtist(JSONObject jsonArtist)
            throws JSONException {
        ArtistResource resource = new ArtistResource();

        resource.setId(jsonArtist.getString(RESPONSE_USER_ID));
        resource.setName(jsonArtist.getString(RESPONSE_USER_NAME));
        resource.setDescription(jsonArtist.getString(RESPONSE_DESCRIPTION));
        resource.setImageUrl(jsonArtist.getString(RESPONSE_USER_IMAGE_URL));
        resource.setPostCount(jsonArtist.getInt(RESPONSE_POST_COUNT));
        resource.setRepostCount(jsonArtist.getInt(RESPONSE_REPOST_COUNT));
        resource.setRepostedCount(jsonArtist.getInt(RESPONSE_REPOSTED_COUNT));
        resource.setFavoritedCount(jsonArtist.getInt(RESPONSE_FAVORITED_COUNT));
        resource.setFollowerCount(jsonArtist.getInt(RESPONSE_FOLLOWER_COUNT));
        resource.setFollowingCount(jsonArtist.getInt(RESPONSE_FOLLOWING_COUNT));

        return resource;
    }

    /**
     * Example: fileUrl "img/a1" and fileType "png" give the image URL "img/a1.png", the thumbnail
     * "img/a1_medium" and the large thumbnail "img/a1_large". Every key, including the original
     * artist and artwork ids and the collection id, must be present.
     */
    private static ArtworkResource createArtwork(
            JSONObject jsonArtwork) throws JSONException {
        ArtworkResource resource = new ArtworkResource();

        resource.setId(jsonArtwork.getString(RESPONSE_ARTWORK_ID));
        resource.setLongTitle(jsonArtwork.getString(RESPONSE_TITLE));
        resource.setLongDescription(jsonArtwork.getString(RESPONSE_DESCRIPTION));
        resource.setArtistId(jsonArtwork.getString(RESPONSE_USER_ID));
        resource.setArtistName(jsonArtwork.getString(RESPONSE_USER_NAME));
        resource.setOriginalArtistId(jsonArtwork.getString(RESPONSE_ORIGINAL_USER_ID));
        resource.setOriginalArtworkId(jsonArtwork.getString(RESPONSE_ORIGINAL_ARTWORK_ID));
        resource.setFavoriteCount(jsonArtwork.getInt(RESPONSE_FAVORITE_COUNT));
        resource.setCollectionId(jsonArtwork.getString(RESPONSE_COLLECTION_ID));
        // imageRatio is read as a double, so an integer value such as 1 is accepted as 1.0.
        resource.setImageRatio(jsonArtwork.getDouble(RESPONSE_IMAGE_RATIO));
        String imageUrl = jsonArtwork.getString(RESPONSE_FILE_URL) + "."
                + jsonArtwork.getString(RESPONSE_FILE_TYPE);
        resource.setImageUrl(imageUrl);
        String thumbnailUrl = jsonArtwork.getString(RESPONSE_FILE_URL);
        resource.setThumbnailImageUrl(thumbnailUrl + POSTFIX_MEDIUM);
        resource.setLargeThumbnailImageUrl(thumbnailUrl + POSTFIX_LARGE);

        return resource;
    }

    private static CollectionResource createCollection(
            JSONObject jsonCollection) throws JSONException {
        CollectionResource resource = new CollectionResource();

        resource.setId(jsonCollection.getString(RESPONSE_COLLECTION_ID));
        resource.setName(jsonCollection.getString(RESPONSE_COLLECTION_NAME));
        resource.setArtworkCount(jsonCollection.getInt(RESPONSE_ARTWORK_COUNT));
        resource.setFollowerCount(jsonCollection.getInt(RESPONSE_FOLLOWER_COUNT));

        return resource;
    }

    /**
     * Reads only id and name; the counts keep whatever value a new CollectionResource holds.
     */
    private static CollectionResource createNewCollection(
            JSONObject jsonCollection) throws JSONException {
        CollectionResource resource = new CollectionResource();

        resource.setId(jsonCollection.getString(RESPONSE_COLLECTION_ID));
        resource.setName(jsonCollection.getString(RESPONSE_COLLECTION_NAME));

        return resource;
    }

    /**
     * Requires tagId, tagName and artworkCount.
     */
    private static TagResource createTag(JSONObject jsonTag)
            throws JSONException {
        TagResource resource = new TagResource();

        resource.setId(jsonTag.getString(RESPONSE_TAG_ID));
        resource.setName(jsonTag.getString(RESPONSE_TAG_NAME));
        resource.setArtworkCount(jsonTag.getInt(RESPONSE_ARTWORK_COUNT));

        return resource;
    }

    /**
     * Requires a pagination object with an after key inside result, or JSONException is thrown.
     * Example: an after of "p2" sets the token to "p2", while the text null leaves the
     * ResponseList token null, which the list callback receives as no next page.
     */
    private static void setNextPageToken(JSONObject jsonResult,
            ResponseList<? extends Resource> response) throws JSONException {
        JSONObject jsonPaging = jsonResult.getJSONObject(RESPONSE_PAGINATION);
        String nextPageToken = new String(jsonPaging.getString(RESPONSE_AFTER));
        // the server sends the literal text "null" when there is no next page
        if (!nextPageToken.equals("null")) {
            response.setNextPageToken(nextPageToken);
        }
    }

    /**
     * The code is stored in sCode before the message is read. A reply with a code but no message
     * therefore leaves sCode set while sMessage keeps its earlier value, and the JSONException
     * reaches the caller before the Response gets a result.
     */
    private static <E extends Resource> void setCodeMessage(JSONObject jsonObject,
            Response<E> response) throws JSONException {
        sCode = jsonObject.getInt(RESPONSE_CODE);
        sMessage = jsonObject.getString(RESPONSE_MESSAGE);
        response.setResponseResult(sCode, sMessage);
    }

    /**
     * Overload for ResponseList, which shares no supertype with Response; the steps and their
     * order are the same.
     */
    private static <E extends Resource> void setCodeMessage(JSONObject jsonObject,
            ResponseList<E> response) throws JSONException {
        sCode = jsonObject.getInt(RESPONSE_CODE);
        sMessage = jsonObject.getString(RESPONSE_MESSAGE);
        response.setResponseResult(sCode, sMessage);
    }
}
