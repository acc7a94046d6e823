/*
 * Tests posting artwork and adding collections, both directly and through PostDialog, as artist a1
 * unless a test swaps in another token. setUp writes a 40 by 20 PNG into a temporary folder, so a
 * posted artwork's image ratio is expected to be 40 / 20 = 2.0. The dialog tests find fields and
 * buttons with find, which walks the view tree in child order. They click these and then wait on
 * the main looper for the result callback. PostDialog.getInstance(client) reaches the dialog that
 * launchPostDialog opened for that client.
 */
package com.samsung.android.penup;

import static com.samsung.android.penup.ApiTestSupport.awaitMain;
import static com.samsung.android.penup.ApiTestSupport.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.samsung.android.penup.ApiTestSupport.Result;
import com.samsung.android.penup.internal.dialog.CollectionDialog;
import com.samsung.android.penup.internal.dialog.PostDialog;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private PenupClient client;
    private Uri image;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = ApiTestSupport.signedIn(activity);
        File file = folder.newFile("lake.png");
        // The image's 40 by 20 size is what makes the ratio checked below 2.0.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        image = Uri.fromFile(file);
    }

    @Test
    public void postsArtwork() {
        ArtworkResource artwork = new ArtworkResource();
        artwork.setTitle("Lake");
        // The hashtags in the description are expected to become tags: #sky makes the new artwork
        // show up under t1, the tag named sky.
        artwork.setDescription("Calm water #lake #sky");
        artwork.setCollectionId("c1");
        Result<ArtworkResource> posted = new Result<>();
        ArtworkApi.postArtwork(client, artwork, image, posted);
        ArtworkResource created = posted.await().resource;
        assertEquals("Lake", created.getTitle());
        assertEquals("Calm water #lake #sky", created.getDescription());
        assertEquals("c1", created.getCollectionId());
        assertEquals(2.0, created.getImageRatio(), 0);
        assertTrue(created.getImageUrl().endsWith(".png"));

        Result<ArtworkResource> mine = new Result<>();
        ArtworkApi.getMyArtworks(client, 100, null, mine);
        // The new artwork is expected first in a1's artworks, ahead of w1 and w2.
        assertEquals(created.getId(), mine.await().list.get(0).getId());
        Result<ArtworkResource> sky = new Result<>();
        ArtworkApi.getArtworksByTag(client, "t1", 100, null, sky);
        assertTrue(ids(sky.await().list).contains(created.getId()));
    }

    @Test
    public void addsCollection() {
        Result<CollectionResource> added = new Result<>();
        CollectionApi.addCollection(client, "Travel", added);
        assertEquals("Travel", added.await().resource.getName());

        Result<CollectionResource> mine = new Result<>();
        CollectionApi.getMyCollections(client, 100, null, mine);
        assertTrue(ids(mine.await().list).contains(added.resource.getId()));

        // A 26-letter name makes addCollection throw at once instead of calling back, so the
        // length is checked before any request is made.
        assertThrows(IllegalArgumentException.class,
                () -> CollectionApi.addCollection(client, "abcdefghijklmnopqrstuvwxyz", new Result<>()));
    }

    @Test
    public void postsThroughTheDialogIntoANewCollection() {
        Result<ArtworkResource> posted = new Result<>();
        ArtworkApi.launchPostDialog(client, image, posted);
        PostDialog dialog = PostDialog.getInstance(client);
        awaitMain(dialog::isShowing);
        // By their order in the view tree, the first EditText is the title and the second is the
        // description.
        List<EditText> fields = find(dialog.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("Lake");
        fields.get(1).setText("Calm water #lake #sky");

        Spinner collections = find(dialog.getWindow().getDecorView(), Spinner.class).get(0);
        // Selecting position 0 is expected to open CollectionDialog for adding a collection, which
        // the next lines check.
        collections.setSelection(0);
        // Robolectric's spinner reports the selection at once and again on layout: let both pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog collectionDialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one, not the post dialog itself.
        assertTrue(collectionDialog != dialog && collectionDialog.isShowing());
        find(collectionDialog.getWindow().getDecorView(), EditText.class).get(0).setText("Water");
        // The second button confirms; the new collection named Water is then expected to become
        // the spinner's selection.
        find(collectionDialog.getWindow().getDecorView(), Button.class).get(1).performClick();
        awaitMain(() -> "Water".equals(((CollectionResource) collections.getSelectedItem()).getName()));

        // The post dialog's second button posts, while its first cancels, as postDialogRefusals
        // shows.
        find(dialog.getWindow().getDecorView(), Button.class).get(1).performClick();
        ArtworkResource created = posted.await().resource;
        assertEquals("Lake", created.getTitle());
        // The artwork goes into the collection created through the dialog.
        assertEquals(((CollectionResource) collections.getSelectedItem()).getId(), created.getCollectionId());

        Result<ArtworkResource> inCollection = new Result<>();
        ArtworkApi.getArtworksByCollection(client, created.getCollectionId(), 100, null, inCollection);
        assertEquals(created.getId(), inCollection.await().list.get(0).getId());
        Result<ArtworkResource> sky = new Result<>();
        ArtworkApi.getArtworksByTag(client, "t1", 100, null, sky);
        assertTrue(ids(sky.await().list).contains(created.getId()));
    }

    @Test
    public void postDialogForAnArtistWithNoCollectionsPostsWithoutOne() throws Exception {
        // The session is replaced with a token issued for a4, an artist with no collections,
        // before the dialog opens.
        String token = ApiTestSupport.server().issueToken("a4", ApiTestSupport.CLIENT_ID);
        client.getSession().setAuthResult(client.getClientId(), client.getScopeList(), token, ApiServer.EXPIRES_IN);
        Result<ArtworkResource> posted = new Result<>();
        ArtworkApi.launchPostDialog(client, image, posted);
        PostDialog dialog = PostDialog.getInstance(client);
        awaitMain(dialog::isShowing);
        // Gives the collection list time to arrive and the spinner's selection events time to
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The placeholder is all there is, so the dialog to add a collection opens; it is canceled.
        Dialog collectionDialog = ShadowDialog.getShownDialogs().stream()
                .filter(CollectionDialog.class::isInstance).findFirst().get();
        assertTrue(collectionDialog.isShowing());
        // The first button cancels CollectionDialog; the post then goes ahead without a
        // collection, seen as an empty collection id.
        find(collectionDialog.getWindow().getDecorView(), Button.class).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        find(dialog.getWindow().getDecorView(), Button.class).get(1).performClick();
        // The artist id a4 shows that the post used the swapped-in token.
        assertEquals("", posted.await().resource.getCollectionId());
        assertEquals("a4", posted.resource.getArtistId());
    }

    @Test
    public void postDialogShowsWhenTheImageIsGoneBeforeTheCollectionsArrive() {
        // As on a device, a file that can't be read decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Result<ArtworkResource> canceled = new Result<>();
        ArtworkApi.launchPostDialog(client, image, canceled);
        // The file is deleted right after launch, before the collections arrive; the dialog must
        // still show even though its image now decodes to null.
        assertTrue(new File(image.getPath()).delete());
        PostDialog dialog = PostDialog.getInstance(client);
        awaitMain(dialog::isShowing);
        // Back on the dialog cancels, and the callback gets CODE_POST_DIALOG_CANCELED.
        dialog.onBackPressed();
        assertEquals(ResponseResult.CODE_POST_DIALOG_CANCELED, canceled.await().result.getCode());
    }

    @Test
    public void postDialogRefusals() {
        // A client holding only READ_MY_RESOURCES is refused with CODE_PERMISSION_DENIED, and no
        // dialog is waited for.
        PenupClient cannotPost = ApiTestSupport.client(activity, ApiTestSupport.CLIENT_ID, new ApiTestSupport.Connection(),
                Scope.READ_MY_RESOURCES);
        Result<ArtworkResource> denied = new Result<>();
        ArtworkApi.launchPostDialog(cannotPost, image, denied);
        assertEquals(ResponseResult.CODE_PERMISSION_DENIED, denied.await().result.getCode());

        Result<ArtworkResource> canceled = new Result<>();
        ArtworkApi.launchPostDialog(client, image, canceled);
        PostDialog dialog = PostDialog.getInstance(client);
        awaitMain(dialog::isShowing);
        // The first button cancels and closes the dialog.
        find(dialog.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertEquals(ResponseResult.CODE_POST_DIALOG_CANCELED, canceled.await().result.getCode());
        assertFalse(dialog.isShowing());

        Result<ArtworkResource> back = new Result<>();
        ArtworkApi.launchPostDialog(client, image, back);
        // The wait uses the earlier dialog reference, so the next launch is expected to show that
        // same dialog again.
        awaitMain(dialog::isShowing);
        dialog.onBackPressed();
        assertEquals(ResponseResult.CODE_POST_DIALOG_CANCELED, back.await().result.getCode());
    }

    /**
     * Depth-first search that gathers views of the given type in child order. A matching view's
     * own children are not searched, so matches nested inside it are skipped.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
