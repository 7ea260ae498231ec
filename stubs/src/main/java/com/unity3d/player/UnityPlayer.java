/*
 * Stand-in for Unity's player, which only Unity's engine ships. It keeps the activity that the
 * game runs in, and prints and keeps each message sent to the game's scripts, so that a run and a
 * test can read what Unity received.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("Unity " + gameObject + "." + method + " <- " + message);
		messages.add(message);
	}
}
