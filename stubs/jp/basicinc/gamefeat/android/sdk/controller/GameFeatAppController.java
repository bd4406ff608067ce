/*
 * Stand-in for the GameFeat ad SDK's GameFeatAppController, an ad service that can't be had here:
 * it only logs that its offer wall opens over the given activity.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

public class GameFeatAppController {

	public static void show(Activity activity) {
		Log.i("GameFeatAppController", "offer wall opens over " + activity.getClass().getName());
	}
}
