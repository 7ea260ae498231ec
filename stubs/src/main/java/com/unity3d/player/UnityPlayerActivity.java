/*
 * Stand-in for Unity's player activity: the screen that a Unity game runs in. It only makes itself
 * UnityPlayer.currentActivity, as the player does for the game's plug-ins.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
