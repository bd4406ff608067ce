/*
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm): stores or
 * clears the registration id that Google services answer with and calls the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected String[] getSenderIds(Context context) {
		throw new IllegalStateException("sender id not set");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.getPreferences(context).edit().putString(GCMRegistrar.PROPERTY_REG_ID, registrationId).commit();
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.getPreferences(context).edit().remove(GCMRegistrar.PROPERTY_REG_ID).commit();
				onUnregistered(context, oldId);
			} else if (error != null) {
				// Every error, SERVICE_NOT_AVAILABLE included, goes straight to onError in this
				// stub, unlike the GCM library, which first retries that error with backoff.
				onError(context, error);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(context, intent);
		}
	}
}
