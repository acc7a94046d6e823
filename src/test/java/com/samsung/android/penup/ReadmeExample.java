/*
 * Runs one scenario end to end and prints what it sees. The client connects through the login
 * service that Robolectric binds, reads popular artworks, creates a collection, posts a generated
 * PNG into it and lists the tags whose artworks include the new post. It then starts
 * CallStatusBridge, makes the shadow telephony service report a ringing call, and prints the
 * bridge's call status and each message logged under UnityPlayer.TAG. Each API call answers
 * through its own Result, which the test reads after await().
 */
package com.samsung.android.penup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.samsung.android.penup.ApiTestSupport.Connection;
import com.samsung.android.penup.ApiTestSupport.Result;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.TagResource;
import com.selvoro.library.kaufcom.telephony.CallStatusBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import apistub.ApiServer;
import apistub.LoginService;

/** The README's example: the host app's part, run with mvn -B test -Dtest=ReadmeExample. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void run() throws Exception {
        // The API stand-in, with BASE_URL pointed at it, and the login service app signing in artist a1.
        ApiServer server = ApiTestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must come before connect(), so that a bindService call for this component receives
        // the given LoginService binder instead of finding no service.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.sec.penup", "com.sec.penup.account.LoginService"), new LoginService(server, "a1"));

        Connection connection = new Connection();
        // Scope.values() asks for every scope the SDK defines.
        PenupClient client = ApiTestSupport.client(activity, "app-1", connection, Scope.values());
        client.connect();
        System.out.println("connected: " + connection.await().connected);

        Result<ArtworkResource> popular = new Result<>();
        ArtworkApi.getPopularArtworks(client, Period.ALL, 10, null, popular);
        for (ArtworkResource artwork : popular.await().list) {
            System.out.println("popular: " + artwork.getTitle() + " by " + artwork.getArtistName());
        }

        Result<CollectionResource> collection = new Result<>();
        CollectionApi.addCollection(client, "Holiday", collection);
        File png = File.createTempFile("beach", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        ArtworkResource artwork = new ArtworkResource();
        artwork.setTitle("Beach");
        artwork.setDescription("Low tide #beach #sky");
        // This await() also waits until the collection exists, so its id can be set before
        // posting.
        artwork.setCollectionId(collection.await().resource.getId());
        Result<ArtworkResource> posted = new Result<>();
        ArtworkApi.postArtwork(client, artwork, Uri.fromFile(png), posted);
        ArtworkResource created = posted.await().resource;
        // collection.resource is read without await() because the earlier await() for the
        // collection id has already returned it.
        System.out.println("posted: " + created.getId() + " \"" + created.getTitle() + "\" in collection "
                + created.getCollectionId() + " (" + collection.resource.getName() + ")");
        Result<TagResource> tags = new Result<>();
        // Only the first 100 tags are checked, so a post under a later tag would not be printed.
        TagApi.getAllTags(client, 100, null, tags);
        for (TagResource tag : tags.await().list) {
            Result<ArtworkResource> tagged = new Result<>();
            ArtworkApi.getArtworksByTag(client, tag.getId(), 100, null, tagged);
            if (ApiTestSupport.ids(tagged.await().list).contains(created.getId())) {
                System.out.println("tagged: " + tag.getName() + ", artworks with the tag: " + tag.getArtworkCount());
            }
        }
        // The file is removed only after the post's answer has arrived.
        png.delete();

        // Unity starts the plug-in's activity; a call rings.
        CallStatusBridge bridge = Robolectric.buildActivity(CallStatusBridge.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) bridge.getSystemService(Context.TELEPHONY_SERVICE);
        // setCallState notifies the telephony listeners, and the bridge's status and its message
        // to Unity follow from that.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        System.out.println("call status: " + CallStatusBridge.getCallStatus());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("unity: " + item.msg);
        }
    }
}
