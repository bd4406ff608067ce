package common.push.v3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.push.PushNotification;

/**
 * Stores the install referrer that the store broadcasts at install; GetReferrer and the gateway
 * registration read it back from the push preferences.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra stores null; commit writes synchronously, so the next read
        // sees the value.
        String referrer = intent.getStringExtra("referrer");
        PushNotification.getPreferences(context).edit().putString("referrer", referrer).commit();
    }
}
