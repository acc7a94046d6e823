/*
 * Checks the collection and tag calls against the local ApiServer as artist a1: reading one item
 * by id, paging through all tags, and listing a1's own and followed items. Each call is given a
 * fresh Result, whose await() drives the main looper until the callback arrives.
 */
package com.samsung.android.penup;

import static com.samsung.android.penup.ApiTestSupport.ids;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.samsung.android.penup.ApiTestSupport.Result;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.TagResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollectionAndTagApiTest {
    private PenupClient client;

    @Before
    public void signIn() throws Exception {
        client = ApiTestSupport.signedIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void readsAndListsCollections() {
        Result<CollectionResource> landscapes = new Result<>();
        CollectionApi.getCollection(client, "c3", landscapes);
        assertEquals("Landscapes", landscapes.await().resource.getName());
        // c3 is the collection that ArtworkApiTest expects to hold w4 and w3, which matches this
        // artwork count of 2.
        assertEquals(2, landscapes.resource.getArtworkCount());
        assertEquals(1, landscapes.resource.getFollowerCount());

        Result<CollectionResource> mine = new Result<>();
        CollectionApi.getMyCollections(client, 100, null, mine);
        // c1 and c2 belong to a1; c3 and c4 are ones a1 follows.
        assertEquals(Arrays.asList("c1", "c2"), ids(mine.await().list));

        Result<CollectionResource> following = new Result<>();
        CollectionApi.getMyFollowingCollections(client, 100, null, following);
        assertEquals(Arrays.asList("c3", "c4"), ids(following.await().list));
    }

    @Test
    public void readsAndListsTags() {
        Result<TagResource> sky = new Result<>();
        TagApi.getTag(client, "t1", sky);
        assertEquals("sky", sky.await().resource.getName());
        assertEquals(3, sky.resource.getArtworkCount());

        Result<TagResource> all = new Result<>();
        // A page size of 2 over three tags gives t1 and t2 first; passing that pageToken back
        // returns the remaining t3.
        TagApi.getAllTags(client, 2, null, all);
        assertEquals(Arrays.asList("t1", "t2"), ids(all.await().list));
        Result<TagResource> rest = new Result<>();
        TagApi.getAllTags(client, 2, all.pageToken, rest);
        assertEquals(Arrays.asList("t3"), ids(rest.await().list));

        Result<TagResource> following = new Result<>();
        TagApi.getMyFollowingTags(client, 100, null, following);
        // t3 is listed by getAllTags but does not come back here, so only tags a1 follows are
        // returned.
        assertEquals(Arrays.asList("t1", "t2"), ids(following.await().list));
    }
}
