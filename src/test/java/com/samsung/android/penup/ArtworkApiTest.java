/*
 * Checks the artwork calls against the local ApiServer, signed in as artist a1 on a fresh
 * Activity. It reads one artwork's fields, lists artworks by app, artist, collection, tag and the
 * signed-in artist, pages through all artworks, and ranks popular ones over a period. The list
 * helper starts a call with a new Result, waits on the main looper for its callback and returns
 * the ids in the order received. Every assertion therefore checks order as well as membership.
 */
package com.samsung.android.penup;

import static com.samsung.android.penup.ApiTestSupport.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.android.penup.ApiTestSupport.Result;
import com.samsung.android.penup.model.ArtworkResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ArtworkApiTest {
    private Activity activity;
    private PenupClient client;

    @Before
    public void signIn() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = ApiTestSupport.signedIn(activity);
    }

    @Test
    public void readsArtwork() {
        Result<ArtworkResource> hills = new Result<>();
        ArtworkApi.getArtwork(client, "w3", hills);
        ArtworkResource artwork = hills.await().resource;
        assertEquals("Hills", artwork.getTitle());
        assertEquals("Green hills #sky", artwork.getDescription());
        assertEquals("a2", artwork.getArtistId());
        assertEquals("Jon", artwork.getArtistName());
        assertEquals("c3", artwork.getCollectionId());
        assertEquals(12, artwork.getFavoriteCount());
        // The ratio is compared with a delta of 0, so it must be exactly 2.0.
        assertEquals(2.0, artwork.getImageRatio(), 0);
        // Only the endings of the URLs are checked, because their start is the server's base
        // address, which ApiTestSupport takes from the running server.
        assertTrue(artwork.getImageUrl().endsWith("/files/w3.png"));
        assertTrue(artwork.getThumbnailImageUrl().endsWith("/files/w3_medium"));
    }

    @Test
    public void listsArtworks() {
        // With a page size of 100 each of these lists fits on one page, so the page token is
        // ignored here.
        assertEquals(Arrays.asList("w1", "w3", "w5"), list(cb -> ArtworkApi.getArtworksByApp(client, 100, null, cb)));
        assertEquals(Arrays.asList("w4", "w3"), list(cb -> ArtworkApi.getArtworksByArtist(client, "a2", 100, null, cb)));
        assertEquals(Arrays.asList("w4", "w3"),
                list(cb -> ArtworkApi.getArtworksByCollection(client, "c3", 100, null, cb)));
        assertEquals(Arrays.asList("w1", "w6", "w3"), list(cb -> ArtworkApi.getArtworksByTag(client, "t1", 100, null, cb)));
        assertEquals(Arrays.asList("w1", "w2"), list(cb -> ArtworkApi.getMyArtworks(client, 100, null, cb)));
        // For a1, getMyArtworks and getMyPosts are expected to give the same ids, while
        // getMyReposts gives only w5.
        assertEquals(Arrays.asList("w1", "w2"), list(cb -> ArtworkApi.getMyPosts(client, 100, null, cb)));
        assertEquals(Arrays.asList("w5"), list(cb -> ArtworkApi.getMyReposts(client, 100, null, cb)));
        assertEquals(Arrays.asList("w1", "w4", "w3", "w2", "w5"), list(cb -> ArtworkApi.getMyFeed(client, 100, null, cb)));
    }

    @Test
    public void listsAllArtworksPageByPage() {
        Result<ArtworkResource> first = new Result<>();
        // With a page size of 4 the six artworks come back as 4 and then 2; the second call passes
        // the first call's pageToken back.
        ArtworkApi.getAllArtworks(client, 4, null, first);
        assertEquals(Arrays.asList("w1", "w4", "w6", "w3"), ids(first.await().list));

        Result<ArtworkResource> second = new Result<>();
        ArtworkApi.getAllArtworks(client, 4, first.pageToken, second);
        assertEquals(Arrays.asList("w2", "w5"), ids(second.await().list));
        // A null token after the second page means no third page exists.
        assertNull(second.pageToken);
    }

    @Test
    public void listsPopularArtworksByPeriod() {
        // Narrower periods keep fewer artworks: MONTH drops w5 and w2 from the ALL list, and WEEK
        // also drops w3. The artworks that remain keep the same order.
        assertEquals(Arrays.asList("w5", "w2", "w6", "w3", "w4", "w1"),
                list(cb -> ArtworkApi.getPopularArtworks(client, Period.ALL, 100, null, cb)));
        assertEquals(Arrays.asList("w6", "w3", "w4", "w1"),
                list(cb -> ArtworkApi.getPopularArtworks(client, Period.MONTH, 100, null, cb)));
        assertEquals(Arrays.asList("w6", "w4", "w1"),
                list(cb -> ArtworkApi.getPopularArtworks(client, Period.WEEK, 100, null, cb)));
        // Restricting to the app gives w5, w3, w1 in the same relative order that they have in the
        // ALL ranking.
        assertEquals(Arrays.asList("w5", "w3", "w1"),
                list(cb -> ArtworkApi.getPopularArtworksByApp(client, Period.ALL, 100, null, cb)));
        // Tag t2 and period WEEK together narrow the list to w6.
        assertEquals(Arrays.asList("w6"),
                list(cb -> ArtworkApi.getPopularArtworksByTag(client, "t2", Period.WEEK, 100, null, cb)));
    }

    /**
     * Runs one list call with a fresh Result, blocks on the main looper until the callback fires,
     * and returns the ids in order, dropping the page token.
     */
    private static List<String> list(Consumer<Result<ArtworkResource>> call) {
        Result<ArtworkResource> result = new Result<>();
        call.accept(result);
        return ids(result.await().list);
    }
}
