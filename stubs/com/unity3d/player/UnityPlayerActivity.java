// Stand-in for Unity's player activity, which can't be had here: a plain Activity that lets the
// plug-in's activity start as it does under Unity. It draws no game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
