/*
 * Stand-in for the Bead ad SDK's Bead class (jp.beyond.bead), an ad service that can't be had here:
 * it serves no ads, it only keeps each instance's state and logs what an ad would do.
 */
package jp.beyond.bead;

import android.app.Activity;
import android.util.Log;

public class Bead {

	private static final String TAG = "Bead";

	private final String sid;
	private final String kind;
	private boolean requested;
	private boolean ended;

	private Bead(String sid, String kind) {
		this.sid = sid;
		this.kind = kind;
	}

	public static Bead createExitInstance(String sid) {
		return new Bead(sid, "exit");
	}

	public static Bead createOptionalInstance(String sid, int interval) {
		return new Bead(sid, "optional every " + interval);
	}

	public void requestAd(Activity activity) {
		requested = !ended;
		Log.i(TAG, kind + " ad " + sid + (ended ? " ended, not requested" : " requested"));
	}

	public boolean showAd(Activity activity) {
		boolean shown = requested && !ended;
		Log.i(TAG, kind + " ad " + sid + (shown ? " shown" : " not shown"));
		return shown;
	}

	public void endAd() {
		ended = true;
		Log.i(TAG, kind + " ad " + sid + " ended");
	}
}
