/*
 * Extends the Unity player activity to forward phone call state changes to a Unity game object.
 * onCreate stores the activity in a static field and calls init, which builds a PhoneStateListener
 * and registers it for call state events; onDestroy unregisters it. Each event updates the static
 * currentState, which getCallStatus returns, and is sent through UnitySendMessage using the names
 * set by setCallBack. All state is static and shared across activity instances.
 */
package com.selvoro.library.kaufcom.telephony;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class CallStatusBridge extends UnityPlayerActivity {
	/**
	 * Because this is false, logMessage drops every message, including the error messages in init.
	 */
	private static final boolean DEBUG = false;
	private static UnityPlayerActivity activity;
	
	/**
	 * The field starts idle, so getCallStatus has a value before any event arrives.
	 */
	private static int currentState = TelephonyManager.CALL_STATE_IDLE;
	private static PhoneStateListener phoneStateListener;
	
	/**
	 * These are the default target names; setCallBack replaces them for all later sends.
	 */
	private static String gameObject = "_KC Global Variable - do not destroy";
	private static String callBackName = "OnCallStateChange";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logMessage("onCreate started");
		
		super.onCreate(savedInstanceState);

		// Keep a static reference to this activity for the static init()
		activity = this;	
		// init reads the static activity, so it must come after the assignment above.
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops the listener that onCreate registered, so a recreated activity does not add a
		// second one.
		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	/**
	 * If activity is still null, the getSystemService call throws outside the try blocks.
	 */
	public static void init() {
		logMessage("init started");
		
		// Get the Telephony Manager
		TelephonyManager telephonyManager = (TelephonyManager)activity
				.getSystemService(TELEPHONY_SERVICE);
		logMessage("telephonyManager instantiated");
		logMessage("telephonyManager null? " + String.valueOf(telephonyManager == null));
		
		// Create a new PhoneStateListener
		phoneStateListener = null;
		try {
			phoneStateListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state,
						String incomingNumber) {
					// Any unrecognised state collapses to idle, so Unity only ever sees the three
					// known constants.
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						currentState = TelephonyManager.CALL_STATE_IDLE;
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						currentState = TelephonyManager.CALL_STATE_OFFHOOK;
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						currentState = TelephonyManager.CALL_STATE_RINGING;
						break;
					default:
						currentState = TelephonyManager.CALL_STATE_IDLE;
						break;
					}

					logMessage("CurrentState:" + currentState + " (state:" + state + ")");
					// A message is sent on every event, even when the state is unchanged.
					sendCallStateToUnity(currentState);
				}
			};
		
			logMessage("phoneStateListener constructed");
		} catch (Exception e) {
			logMessage("phoneStateListener Error: " + e.getMessage());
		}
		
		// Register the listener for updates
		try {
			// Failures here, such as a null telephonyManager, are caught and only logged, which is
			// silent while DEBUG is off.
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			logMessage("telephonyManager set to listen");
		} catch (Exception e) {
			logMessage("listen Error: " + e.getMessage());
		}
	}
	
	public static int getCallStatus() {
		return currentState;
	}
	
	public static void setCallBack(String gameObject, String callBackName) {
		logMessage("setCallBack");
		CallStatusBridge.gameObject = gameObject;
		CallStatusBridge.callBackName = callBackName;
	}

	public static void sendCallStateToUnity(int state) {
		logMessage("sendCallState");
		// The state is passed as a decimal string, because UnitySendMessage carries string
		// arguments.
		UnityPlayer.UnitySendMessage(gameObject, callBackName,
				String.valueOf(state));
	}

	private static void logMessage(String message) {
		if (DEBUG) {
			Log.d("CallStatusBridge", message);
		}
	}
}
