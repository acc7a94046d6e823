/*
 * Checks that the artist calls return the data the local ApiServer serves: one artist by id, the
 * signed-in artist's own profile, and lists read page by page. A signed-in client is built before
 * each test on a new Activity. Each call hands its result to a Result, whose await() runs the main
 * looper until the callback has filled it.
 */
package com.samsung.android.penup;

import static com.samsung.android.penup.ApiTestSupport.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.samsung.android.penup.ApiTestSupport.Result;
import com.samsung.android.penup.model.ArtistResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArtistApiTest {
    private PenupClient client;

    /**
     * signedIn goes through ApiTestSupport.server(), which resets the server to its data file, so
     * each test starts from the same artists whatever an earlier test changed.
     */
    @Before
    public void signIn() throws Exception {
        client = ApiTestSupport.signedIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void readsArtistAndOwnProfile() {
        Result<ArtistResource> jon = new Result<>();
        // a2 is an artist other than the signed-in a1, so this reads someone else's profile; the
        // code checked next is 0 when the call succeeds.
        ArtistApi.getArtist(client, "a2", jon);
        ArtistResource artist = jon.await().resource;
        assertEquals(0, jon.result.getCode());
        assertEquals("Jon", artist.getName());
        assertEquals(2, artist.getPostCount());
        assertEquals(20, artist.getFavoritedCount());
        assertEquals(2, artist.getFollowerCount());
        assertEquals(1, artist.getFollowingCount());
        assertEquals(1, artist.getRepostCount());

        Result<ArtistResource> me = new Result<>();
        // getMyProfile takes no artist id; the artist comes from the session token, which signedIn
        // issued for a1.
        ArtistApi.getMyProfile(client, me);
        assertEquals("a1", me.await().resource.getId());
        assertEquals("Mira", me.resource.getName());
        assertEquals(3, me.resource.getFollowerCount());
        assertEquals(1, me.resource.getRepostedCount());
    }

    @Test
    public void listsArtistsPageByPage() {
        Result<ArtistResource> first = new Result<>();
        // A page size of 1 with a null page token asks for the first page; the pageToken it
        // returns is passed back to fetch the next one.
        ArtistApi.getMyFollowingArtists(client, 1, null, first);
        assertEquals(Arrays.asList("a2"), ids(first.await().list));

        Result<ArtistResource> second = new Result<>();
        ArtistApi.getMyFollowingArtists(client, 1, first.pageToken, second);
        assertEquals(Arrays.asList("a3"), ids(second.await().list));
        // A null pageToken on the second page marks the end of the list, so a1 follows a2 and then
        // a3.
        assertNull(second.pageToken);

        Result<ArtistResource> followers = new Result<>();
        // A page size of 100 is larger than these lists, so one call returns each list whole and
        // in order.
        ArtistApi.getMyFollowers(client, 100, null, followers);
        assertEquals(Arrays.asList("a2", "a3", "a4"), ids(followers.await().list));

        Result<ArtistResource> popular = new Result<>();
        ArtistApi.getPopularArtists(client, 100, null, popular);
        assertEquals(Arrays.asList("a1", "a2", "a3", "a4"), ids(popular.await().list));
    }
}
