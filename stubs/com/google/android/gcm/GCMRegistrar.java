/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm), which no registry
 * serves. Registration requests go to the device's Google services (com.google.android.gsf), which
 * answer with a REGISTRATION intent; the id that GCMBaseIntentService stores is read back here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class GCMRegistrar {

	static final String GSF_PACKAGE = "com.google.android.gsf";
	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	public static void checkManifest(Context context) {
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		receive.setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(receive, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for com.google.android.c2dm.intent.RECEIVE in " + context.getPackageName());
		}
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage(GSF_PACKAGE);
		// This stub puts the package name in "app", whereas the GCM library puts a PendingIntent
		// there.
		intent.putExtra("app", context.getPackageName());
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", context.getPackageName());
		context.startService(intent);
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static String getRegistrationId(Context context) {
		// This stub stores no app version, so it returns the id even after an app update, whereas
		// the GCM library then gives "".
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
