/*
 * Calls each push-extension function by name through call, as AIR would, and checks its return
 * value and the status events it raises. Covered are registration with and without Google
 * services, launch extras as JSON, ShowDialog and ShowNotification, and the stored style, active
 * flag, API prefix and referrer. Each test builds its own context with startPush, passing the
 * launch intent it needs.
 */
package ane.push;

import static host.AirHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.adobe.fre.FREContext;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The push extension's functions, called by name as AIR calls them. */
@RunWith(RobolectricTestRunner.class)
public class PushFunctionsTest {

	@Test
	public void registerUnregisterAndErrors() throws Exception {
		FREContext ctx = startPush(null);
		call(ctx, "Register", "123");
		// Without the Google services package, Register fails at once with an event naming the
		// missing package.
		assertEquals("REGISTER_ERROR Device does not have package com.google.android.gsf", events(ctx));

		installGoogleServices();
		call(ctx, "Register", "123");
		Intent request = answerGoogleServices();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		// The REGISTER request is addressed to the Google services package itself.
		assertEquals(GSF, request.getPackage());
		assertEquals("REGISTER_COMPLETE regid-123", events(ctx));
		call(ctx, "Register", "123");
		// A repeated Register after the answer reports the same stored id again.
		assertEquals("REGISTER_COMPLETE regid-123", events(ctx));

		call(ctx, "Unregister");
		answerGoogleServices();
		assertEquals("UNREGISTER_COMPLETE regid-123", events(ctx));

		// A registration error from GCM reaches AIR as REGISTER_ERROR with the error code.
		deliverGcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("REGISTER_ERROR SERVICE_NOT_AVAILABLE", events(ctx));
	}

	@Test
	public void launchExtrasAndPushMessageAsJson() throws Exception {
		Bundle message = new Bundle();
		message.putString("title", "Hi");
		Bundle nested = new Bundle();
		nested.putInt("n", 1);
		message.putBundle("nested", nested);
		// pushMessage holds a bundle nested inside it, which checks that conversion to JSON
		// recurses.
		FREContext ctx = startPush(new Intent().putExtra("pushMessage", message).putExtra("from", "push"));

		JSONObject extras = new JSONObject(call(ctx, "GetIntentExtras").getAsString());
		assertEquals("push", extras.getString("from"));
		assertEquals(1, extras.getJSONObject("pushMessage").getJSONObject("nested").getInt("n"));
		assertEquals("Hi", new JSONObject(call(ctx, "GetPushMessage").getAsString()).getString("title"));

		// With a launch intent that has no extras, both functions return null, not an empty JSON
		// object.
		FREContext plain = startPush(new Intent());
		assertNull(call(plain, "GetIntentExtras"));
		assertNull(call(plain, "GetPushMessage"));
	}

	@Test
	public void showDialogReportsWhichButtonClosedIt() throws Exception {
		FREContext ctx = startPush(null);
		call(ctx, "ShowDialog", "Title", "Message", "OK", "Cancel", 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The event joins the dialog id and the button with a colon, 1 for positive and 2 for
		// negative.
		assertEquals("DIALOG_CLOSED 5:1", events(ctx));

		call(ctx, "ShowDialog", "Title", "Message", "OK", "Cancel", 6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("DIALOG_CLOSED 6:2", events(ctx));

		call(ctx, "ShowDialog", "Title", "Message", "OK", null, 7);
		// A null cancel label leaves the negative button GONE.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void showNotificationOpensAppEntryWithUri() throws Exception {
		FREContext ctx = startPush(null);
		call(ctx, "ShowNotification", "Ticker", "Title", "Body", "app://open");
		// ShowNotification posts under id 1, and its content intent opens AppEntry with the given
		// URI as data.
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Ticker", n.tickerText.toString());
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("air.obritia.AppEntry", open.getComponent().getClassName());
		assertEquals("app://open", open.getDataString());
	}

	@Test
	public void storedSettings() throws Exception {
		FREContext ctx = startPush(null);
		// The push style is 1 before any SetPushStyle.
		assertEquals(1, call(ctx, "GetPushStyle").getAsInt());
		call(ctx, "SetPushStyle", 2);
		assertEquals(2, call(ctx, "GetPushStyle").getAsInt());

		call(ctx, "SetActive", true);
		assertEquals(true, PushExtension.isActive());
		// An argument that is not a boolean is ignored, and the flag keeps its value.
		call(ctx, "SetActive", "not a boolean");
		assertEquals(true, PushExtension.isActive());

		// With no prefix set, GetApiPrefix returns an object holding a null string, whereas
		// GetReferrer below returns no object at all.
		assertNull(call(ctx, "GetApiPrefix").getAsString());
		call(ctx, "SetApiPrefix", "http://127.0.0.1:1");
		assertEquals("http://127.0.0.1:1", call(ctx, "GetApiPrefix").getAsString());

		assertNull(call(ctx, "GetReferrer"));
		installReferrer("utm_source=x");
		// installReferrer stores the referrer where GetReferrer reads it.
		assertEquals("utm_source=x", call(ctx, "GetReferrer").getAsString());
	}
}
