/*
 * Checks that CallStatusBridge tracks the telephony call state and reports each change to Unity as
 * a UnitySendMessage to its callback object and method. The messages are read back from the log
 * under UnityPlayer.TAG.
 */
package com.selvoro.library.kaufcom.telephony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallStatusBridgeTest {
    /**
     * The default object and method, quoted as they appear inside each logged message.
     */
    private static final String DEFAULT_TARGET = "\"_KC Global Variable - do not destroy\", \"OnCallStateChange\"";

    @After
    public void restoreStaticState() {
        CallStatusBridge.setCallBack("_KC Global Variable - do not destroy", "OnCallStateChange");
    }

    @Test
    public void reportsEachCallStateToUnity() {
        CallStatusBridge activity = Robolectric.buildActivity(CallStatusBridge.class).setup().get();
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting up the activity already reports the idle state, before any change is simulated.
        assertEquals(TelephonyManager.CALL_STATE_IDLE, CallStatusBridge.getCallStatus());
        assertEquals("UnitySendMessage(" + DEFAULT_TARGET + ", \"0\")", lastUnityMessage());

        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals(TelephonyManager.CALL_STATE_RINGING, CallStatusBridge.getCallStatus());
        assertEquals("UnitySendMessage(" + DEFAULT_TARGET + ", \"1\")", lastUnityMessage());

        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, CallStatusBridge.getCallStatus());
        assertEquals("UnitySendMessage(" + DEFAULT_TARGET + ", \"2\")", lastUnityMessage());

        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(TelephonyManager.CALL_STATE_IDLE, CallStatusBridge.getCallStatus());
        assertEquals("UnitySendMessage(" + DEFAULT_TARGET + ", \"0\")", lastUnityMessage());

        // Only messages sent after this call go to the new target.
        CallStatusBridge.setCallBack("Player", "OnCall");
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals("UnitySendMessage(\"Player\", \"OnCall\", \"1\")", lastUnityMessage());

        // 7 is none of the idle, ringing or offhook values, and the bridge falls back to idle,
        // sent as "0".
        shadowOf(telephonyManager).setCallState(7, null);
        assertEquals(TelephonyManager.CALL_STATE_IDLE, CallStatusBridge.getCallStatus());
        assertEquals("UnitySendMessage(\"Player\", \"OnCall\", \"0\")", lastUnityMessage());
    }

    private static String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        // This throws if nothing has been logged under the tag yet.
        return logs.get(logs.size() - 1).msg;
    }
}
