// Stand-in for the REST API server, which can't be had here: a small working replacement on
// 127.0.0.1. It keeps artists, registered client ids, artworks, collections, tags, follows, reposts
// and favourite counts from api-data.json beside this file, answers each path that the SDK calls
// from that data (counts computed, lists paged with limit and after), stores posted artworks and
// new collections, and issues the access tokens that the sign-in stand-ins hand out.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {
    /** The system property that RequestUrl reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "api.base_url";
    /** Seconds that an issued token stays valid. */
    public static final long EXPIRES_IN = 3600;

    private static final String ROOT = "/v0/";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int DEFAULT_LIMIT = 20;
    private static final int CODE_INVALID_REQUEST = 4000;
    private static final int CODE_NOT_FOUND = 4040;
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"([^\"]*)\"");

    private final HttpServer mServer;
    private final List<String> mClients = new ArrayList<>();
    private final List<JSONObject> mArtists = new ArrayList<>();
    private final List<JSONObject> mArtworks = new ArrayList<>();
    private final List<JSONObject> mCollections = new ArrayList<>();
    private final List<JSONObject> mTags = new ArrayList<>();
    private final List<String[]> mFollowedArtists = new ArrayList<>();
    private final List<String[]> mFollowedCollections = new ArrayList<>();
    private final List<String[]> mFollowedTags = new ArrayList<>();
    private final List<String[]> mReposts = new ArrayList<>();
    /** Access token to {artist id, client id}. */
    private final Map<String, String[]> mTokens = new HashMap<>();
    private int mNextId = 1000;

    /** Loads api-data.json and starts answering on a free port of 127.0.0.1. */
    public ApiServer() throws IOException, JSONException {
        reset();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(ROOT, this::handle);
        mServer.start();
    }

    /** Goes back to what api-data.json holds, forgetting what was posted and every issued token. */
    public synchronized void reset() throws IOException, JSONException {
        for (List<?> list : List.of(mClients, mArtists, mArtworks, mCollections, mTags, mFollowedArtists,
                mFollowedCollections, mFollowedTags, mReposts)) {
            list.clear();
        }
        mTokens.clear();
        JSONObject data;
        try (InputStream in = ApiServer.class.getResourceAsStream("api-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        long now = System.currentTimeMillis();
        JSONArray clients = data.getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            mClients.add(clients.getString(i));
        }
        addAll(data.getJSONArray("artists"), mArtists);
        addAll(data.getJSONArray("collections"), mCollections);
        addAll(data.getJSONArray("tags"), mTags);
        addAll(data.getJSONArray("artworks"), mArtworks);
        for (JSONObject artwork : mArtworks) {
            artwork.put("postedAt", now - artwork.getLong("postedDaysAgo") * DAY);
        }
        addPairs(data.getJSONArray("followedArtists"), mFollowedArtists);
        addPairs(data.getJSONArray("followedCollections"), mFollowedCollections);
        addPairs(data.getJSONArray("followedTags"), mFollowedTags);
        addPairs(data.getJSONArray("reposts"), mReposts);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Signs an artist in through a registered client.
     *
     * @return a new access token, or null for an unknown client id or artist
     */
    public synchronized String issueToken(String artistId, String clientId) {
        if (!mClients.contains(clientId) || find(mArtists, "userId", artistId) == null) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, new String[]{artistId, clientId});
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(exchange);
            }
        } catch (JSONException | RuntimeException e) {
            answer = new JSONObject();
            try {
                answer.put("code", 1000).put("message", "The internal server error occurred.");
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] path = exchange.getRequestURI().getRawPath().substring(ROOT.length()).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        String[] session = mTokens.get(query.get("access_token"));
        if (session == null) {
            return result(3102, "The access token is invalid.", null);
        }
        String me = session[0];

        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (is(path, "artwork")) {
                return postArtwork(exchange.getRequestHeaders().getFirst("Content-Type"), body, session);
            } else if (is(path, "collection")) {
                return postCollection(new JSONObject(new String(body, StandardCharsets.UTF_8)), me);
            }
        } else if (is(path, "me", "profile")) {
            return one(artistJson(me));
        } else if (is(path, "artist", "popular")) {
            List<JSONObject> artists = new ArrayList<>();
            for (JSONObject artist : mArtists) {
                artists.add(artistJson(artist.getString("userId")));
            }
            artists.sort(Comparator.comparingInt((JSONObject a) -> -a.optInt("followerCount"))
                    .thenComparingInt(a -> -a.optInt("favoritedCount")));
            return page(artists, "artistList", query);
        } else if (is(path, "artist", "*")) {
            return one(artistJson(path[1]));
        } else if (is(path, "me", "following", "artist")) {
            return page(artistsOf(mFollowedArtists, me, 0), "artistList", query);
        } else if (is(path, "me", "follower")) {
            return page(artistsOf(mFollowedArtists, me, 1), "artistList", query);
        } else if (is(path, "artwork", "popular")) {
            return popular(w -> matchesClient(w, query), query);
        } else if (is(path, "tag", "*", "artwork", "popular")) {
            return find(mTags, "tagId", path[1]) == null ? notFound()
                    : popular(w -> hasTag(w, path[1]), query);
        } else if (is(path, "artwork", "*")) {
            JSONObject artwork = find(mArtworks, "artworkId", path[1]);
            return artwork == null ? notFound() : one(artworkJson(artwork));
        } else if (is(path, "artwork")) {
            return page(artworks(w -> matchesClient(w, query)), "artworkList", query);
        } else if (is(path, "artist", "*", "artwork")) {
            return find(mArtists, "userId", path[1]) == null ? notFound()
                    : page(artworks(w -> w.getString("userId").equals(path[1])), "artworkList", query);
        } else if (is(path, "collection", "*", "artwork")) {
            return find(mCollections, "collectionId", path[1]) == null ? notFound()
                    : page(artworks(w -> w.getString("collectionId").equals(path[1])), "artworkList", query);
        } else if (is(path, "tag", "*", "artwork")) {
            return find(mTags, "tagId", path[1]) == null ? notFound()
                    : page(artworks(w -> hasTag(w, path[1])), "artworkList", query);
        } else if (is(path, "me", "artwork")) {
            return page(artworks(w -> w.getString("userId").equals(me)), "artworkList", query);
        } else if (is(path, "me", "feed")) {
            return page(feed(me, query.get("scope")), "artworkList", query);
        } else if (is(path, "collection", "*")) {
            return one(collectionJson(find(mCollections, "collectionId", path[1])));
        } else if (is(path, "me", "collection")) {
            return page(select(mCollections, c -> c.getString("userId").equals(me), this::collectionJson),
                    "collectionList", query);
        } else if (is(path, "me", "following", "collection")) {
            return page(select(mCollections, c -> has(mFollowedCollections, me, c.getString("collectionId")),
                    this::collectionJson), "collectionList", query);
        } else if (is(path, "tag", "*")) {
            return one(tagJson(find(mTags, "tagId", path[1])));
        } else if (is(path, "tag")) {
            return page(select(mTags, t -> true, this::tagJson), "tagList", query);
        } else if (is(path, "me", "following", "tag")) {
            return page(select(mTags, t -> has(mFollowedTags, me, t.getString("tagId")), this::tagJson), "tagList", query);
        }
        return notFound();
    }

    private interface Filter {
        boolean accept(JSONObject item) throws JSONException;
    }

    private JSONObject postArtwork(String contentType, byte[] body, String[] session)
            throws IOException, JSONException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        String fileName = null;
        JSONObject fields = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            // Each part ends with the line break that precedes the next boundary.
            String content = part.substring(headerEnd + 4, part.length() - 2);
            Matcher name = NAME.matcher(headers);
            Matcher fileNameMatcher = FILE_NAME.matcher(headers);
            if (name.find() && name.group(1).equals("file") && fileNameMatcher.find()) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = fileNameMatcher.group(1);
            } else if (name.find(0) && name.group(1).equals("json")) {
                fields = new JSONObject(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (image == null || fields == null) {
            return result(CODE_INVALID_REQUEST, "The artwork needs a png or jpg file and its fields.", null);
        }
        String collectionId = fields.optString("collectionId");
        if (!collectionId.isEmpty() && find(mCollections, "collectionId", collectionId) == null) {
            return notFound();
        }
        JSONArray tagIds = new JSONArray();
        for (String tagName : fields.optString("tagName").split(",")) {
            if (!tagName.isEmpty()) {
                JSONObject tag = find(mTags, "tagName", tagName);
                if (tag == null) {
                    tag = new JSONObject().put("tagId", "t" + mNextId++).put("tagName", tagName);
                    mTags.add(tag);
                }
                tagIds.put(tag.getString("tagId"));
            }
        }
        JSONObject artwork = new JSONObject()
                .put("artworkId", "w" + mNextId++)
                .put("userId", session[0])
                .put("clientId", session[1])
                .put("collectionId", collectionId)
                .put("tags", tagIds)
                .put("title", fields.optString("title"))
                .put("description", fields.optString("description"))
                .put("fileType", fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase())
                .put("imageRatio", (double) image.getWidth() / image.getHeight())
                .put("postedAt", System.currentTimeMillis())
                .put("favoriteCount", 0);
        mArtworks.add(artwork);
        return one(artworkJson(artwork));
    }

    private JSONObject postCollection(JSONObject fields, String me) throws JSONException {
        String name = fields.optString("collectionName");
        if (name.isEmpty()) {
            return result(CODE_INVALID_REQUEST, "The collection name is empty.", null);
        }
        JSONObject collection = new JSONObject().put("collectionId", "c" + mNextId++)
                .put("userId", me).put("collectionName", name);
        mCollections.add(collection);
        return one(collectionJson(collection));
    }

    private List<JSONObject> feed(String me, String scope) throws JSONException {
        if ("repost".equals(scope)) {
            return artworks(w -> has(mReposts, me, w.getString("artworkId")));
        } else if ("post".equals(scope)) {
            return artworks(w -> w.getString("userId").equals(me));
        }
        return artworks(w -> w.getString("userId").equals(me) || has(mFollowedArtists, me, w.getString("userId")));
    }

    /** Most favourited first, over the artworks posted within the period that type names. */
    private JSONObject popular(Filter filter, Map<String, String> query) throws JSONException {
        long days;
        String type = query.get("type");
        if ("all".equals(type)) {
            days = Long.MAX_VALUE / DAY;
        } else if ("monthly".equals(type)) {
            days = 30;
        } else if ("weekly".equals(type)) {
            days = 7;
        } else {
            return result(CODE_INVALID_REQUEST, "The type is unknown.", null);
        }
        long since = System.currentTimeMillis() - days * DAY;
        List<JSONObject> list = artworks(w -> w.getLong("postedAt") >= since && filter.accept(w));
        list.sort(Comparator.comparingInt(w -> -w.optInt("favoriteCount")));
        return page(list, "artworkList", query);
    }

    private static boolean matchesClient(JSONObject artwork, Map<String, String> query) throws JSONException {
        String clientId = query.get("clientId");
        return clientId == null || clientId.equals(artwork.getString("clientId"));
    }

    /** Newest first. */
    private List<JSONObject> artworks(Filter filter) throws JSONException {
        List<JSONObject> newestFirst = new ArrayList<>(mArtworks);
        newestFirst.sort(Comparator.comparingLong(w -> -w.optLong("postedAt")));
        return select(newestFirst, filter, this::artworkJson);
    }

    private interface Answer {
        JSONObject of(JSONObject item) throws JSONException;
    }

    /** The answers for the items that the filter accepts, in the items' order. */
    private static List<JSONObject> select(List<JSONObject> items, Filter filter, Answer answer) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            if (filter.accept(item)) {
                list.add(answer.of(item));
            }
        }
        return list;
    }

    /** The artists on the other side of each follow whose side 'side' is the given artist. */
    private List<JSONObject> artistsOf(List<String[]> follows, String artistId, int side) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String[] follow : follows) {
            if (follow[side].equals(artistId)) {
                list.add(artistJson(follow[1 - side]));
            }
        }
        return list;
    }

    private JSONObject artistJson(String artistId) throws JSONException {
        JSONObject artist = find(mArtists, "userId", artistId);
        if (artist == null) {
            return null;
        }
        int postCount = 0;
        int favoritedCount = 0;
        int repostedCount = 0;
        for (JSONObject artwork : mArtworks) {
            if (artwork.getString("userId").equals(artistId)) {
                postCount++;
                favoritedCount += artwork.getInt("favoriteCount");
                repostedCount += count(mReposts, 1, artwork.getString("artworkId"));
            }
        }
        return new JSONObject()
                .put("userId", artistId)
                .put("userName", artist.getString("userName"))
                .put("description", artist.getString("description"))
                .put("userImageUrl", artist.getString("userImageUrl"))
                .put("postCount", postCount)
                .put("repostCount", count(mReposts, 0, artistId))
                .put("repostedCount", repostedCount)
                .put("favoritedCount", favoritedCount)
                .put("followerCount", count(mFollowedArtists, 1, artistId))
                .put("followingCount", count(mFollowedArtists, 0, artistId));
    }

    private JSONObject artworkJson(JSONObject artwork) throws JSONException {
        String id = artwork.getString("artworkId");
        return new JSONObject()
                .put("artworkId", id)
                .put("title", artwork.getString("title"))
                .put("description", artwork.getString("description"))
                .put("userId", artwork.getString("userId"))
                .put("userName", find(mArtists, "userId", artwork.getString("userId")).getString("userName"))
                .put("origUserId", artwork.getString("userId"))
                .put("origArtworkId", id)
                .put("favoriteCount", artwork.getInt("favoriteCount"))
                .put("collectionId", artwork.getString("collectionId"))
                .put("imageRatio", artwork.getDouble("imageRatio"))
                .put("fileUrl", getBaseUrl() + "files/" + id)
                .put("fileType", artwork.getString("fileType"));
    }

    private JSONObject collectionJson(JSONObject collection) throws JSONException {
        if (collection == null) {
            return null;
        }
        String id = collection.getString("collectionId");
        return new JSONObject()
                .put("collectionId", id)
                .put("collectionName", collection.getString("collectionName"))
                .put("artworkCount", countArtworks(w -> w.getString("collectionId").equals(id)))
                .put("followerCount", count(mFollowedCollections, 1, id));
    }

    private JSONObject tagJson(JSONObject tag) throws JSONException {
        if (tag == null) {
            return null;
        }
        String id = tag.getString("tagId");
        return new JSONObject().put("tagId", id).put("tagName", tag.getString("tagName"))
                .put("artworkCount", countArtworks(w -> hasTag(w, id)));
    }

    private int countArtworks(Filter filter) throws JSONException {
        int count = 0;
        for (JSONObject artwork : mArtworks) {
            if (filter.accept(artwork)) {
                count++;
            }
        }
        return count;
    }

    /** One page of a list: limit items from the offset that after gives. */
    private static JSONObject page(List<JSONObject> items, String listName, Map<String, String> query)
            throws JSONException {
        int limit;
        int from;
        try {
            limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : DEFAULT_LIMIT;
            from = query.containsKey("after") ? Integer.parseInt(query.get("after")) : 0;
        } catch (NumberFormatException e) {
            return result(CODE_INVALID_REQUEST, "The limit or the page token is invalid.", null);
        }
        if (limit < 1 || from < 0) {
            return result(CODE_INVALID_REQUEST, "The limit or the page token is invalid.", null);
        }
        int to = Math.min(items.size(), from + limit);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(items.get(i));
        }
        JSONObject pagination = new JSONObject().put("after", to < items.size() ? String.valueOf(to) : "null");
        return result(0, "OK", new JSONObject().put(listName, list).put("pagination", pagination));
    }

    private static JSONObject one(JSONObject resource) throws JSONException {
        return resource == null ? notFound() : result(0, "OK", resource);
    }

    private static JSONObject notFound() throws JSONException {
        return result(CODE_NOT_FOUND, "The resource is not found.", null);
    }

    private static JSONObject result(int code, String message, JSONObject result) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("message", message);
        return result == null ? answer : answer.put("result", result);
    }

    private static boolean is(String[] path, String... pattern) {
        if (path.length != pattern.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static boolean hasTag(JSONObject artwork, String tagId) throws JSONException {
        JSONArray tags = artwork.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (tags.getString(i).equals(tagId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static boolean has(List<String[]> pairs, String first, String second) {
        for (String[] pair : pairs) {
            if (pair[0].equals(first) && pair[1].equals(second)) {
                return true;
            }
        }
        return false;
    }

    private static int count(List<String[]> pairs, int side, String value) {
        int count = 0;
        for (String[] pair : pairs) {
            if (pair[side].equals(value)) {
                count++;
            }
        }
        return count;
    }

    private static void addAll(JSONArray from, List<JSONObject> to) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            to.add(from.getJSONObject(i));
        }
    }

    private static void addPairs(JSONArray from, List<String[]> to) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            to.add(new String[]{from.getJSONArray(i).getString(0), from.getJSONArray(i).getString(1)});
        }
    }
}
