/*
 * Stand-in for the Unity engine's UnityPlayerActivity, which is not to be had here: it makes
 * itself the current activity and shows a plain view where the game would draw.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		// Shows an empty View, unlike Unity's activity, which shows the UnityPlayer view that
		// renders the game.
		setContentView(new View(this));
	}
}
