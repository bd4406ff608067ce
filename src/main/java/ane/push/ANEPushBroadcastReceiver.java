/*
 * Makes the GCM receiver hand its intents to ANEPushIntentService by returning that service
 * class's name.
 */
package ane.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class ANEPushBroadcastReceiver extends GCMBroadcastReceiver {

	protected String getGCMIntentServiceClassName(Context context) {
		return ANEPushIntentService.class.getCanonicalName();
	}

}
