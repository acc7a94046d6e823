/*
 * Checks what PenupClient.Builder keeps and what it refuses. A built client reports its client id
 * and exactly the scopes added, and is not connected before connect(). A null context is refused
 * as soon as the builder is made. A missing or empty client id, a missing callback or no scope at
 * all makes build() throw IllegalStateException.
 */
package com.samsung.android.penup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PenupClientTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The callback does nothing because no test here connects; build() only needs one to be set.
     */
    private final PenupClient.ConnectionCallback callback = new PenupClient.ConnectionCallback() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectionFailed(ResponseResult responseResult) {
        }
    };

    @Test
    public void buildKeepsClientIdAndScopes() {
        PenupClient client = new PenupClient.Builder(activity).setClientId("app-1")
                .addScope(Scope.READ_RESOURCES).addScope(Scope.POST_RESOURCES).setCallback(callback).build();

        assertEquals("app-1", client.getClientId());
        assertTrue(client.checkScope(Scope.READ_RESOURCES));
        assertTrue(client.checkScope(Scope.POST_RESOURCES));
        // READ_MY_RESOURCES was never added, so checkScope must report it as absent.
        assertFalse(client.checkScope(Scope.READ_MY_RESOURCES));
        assertFalse(client.isConnected());
    }

    @Test
    public void buildRefusesMissingSettings() {
        // A null context fails in the Builder constructor with IllegalArgumentException, before
        // build() is reached.
        assertThrows(IllegalArgumentException.class, () -> new PenupClient.Builder(null));
        assertThrows(IllegalStateException.class, () -> new PenupClient.Builder(activity)
                .addScope(Scope.READ_RESOURCES).setCallback(callback).build());
        // An empty client id is refused in the same way as a missing one.
        assertThrows(IllegalStateException.class, () -> new PenupClient.Builder(activity).setClientId("")
                .addScope(Scope.READ_RESOURCES).setCallback(callback).build());
        assertThrows(IllegalStateException.class, () -> new PenupClient.Builder(activity).setClientId("app-1")
                .addScope(Scope.READ_RESOURCES).build());
        // Without any addScope call, build() refuses the builder even though the id and callback
        // are set.
        assertThrows(IllegalStateException.class, () -> new PenupClient.Builder(activity).setClientId("app-1")
                .setCallback(callback).build());
    }
}
