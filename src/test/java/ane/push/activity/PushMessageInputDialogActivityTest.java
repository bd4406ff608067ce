/*
 * Opens the reply dialog with a title, a body and an onClickIntent for AppEntry carrying a
 * pushMessage bundle, then checks its three buttons. Close finishes without starting anything.
 * View starts the click intent without a reply. Send starts it with the typed text added to the
 * message.
 */
package ane.push.activity;

import static host.AirHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import air.obritia.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reply dialog that a stranger push opens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageInputDialogActivityTest {

	/**
	 * Builds a fresh activity on each call, because close and view finish the one they are on.
	 */
	private PushMessageInputDialogActivity open() {
		Bundle message = new Bundle();
		message.putString("title", "Hi");
		Intent onClick = new Intent(app(), AppEntry.class).putExtra("pushMessage", message);
		Intent intent = new Intent(app(), PushMessageInputDialogActivity.class)
				.putExtra("title", "Hi").putExtra("body", "Reply?").putExtra("onClickIntent", onClick);
		return Robolectric.buildActivity(PushMessageInputDialogActivity.class, intent).setup().get();
	}

	/**
	 * Looks up a view id by resource name; an unknown name gives 0.
	 */
	private static int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	@Test
	public void closeViewAndSend() {
		PushMessageInputDialogActivity activity = open();
		assertEquals("Hi", ((TextView) activity.findViewById(id("ane_push__title_label"))).getText().toString());
		assertEquals("Reply?", ((TextView) activity.findViewById(id("ane_push__message_label"))).getText().toString());
		activity.findViewById(id("ane_push__close_button")).performClick();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity = open();
		activity.findViewById(id("ane_push__view_button")).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppEntry.class.getName(), started.getComponent().getClassName());
		// View adds no send_msg to the message.
		assertNull(started.getBundleExtra("pushMessage").getString("send_msg"));
		assertTrue(activity.isFinishing());

		activity = open();
		((EditText) activity.findViewById(id("ane_push__message_input"))).setText("Thanks");
		activity.findViewById(id("ane_push__send_button")).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		// Send puts the typed text under send_msg and keeps the message's other keys, such as
		// title.
		assertEquals("Thanks", started.getBundleExtra("pushMessage").getString("send_msg"));
		assertEquals("Hi", started.getBundleExtra("pushMessage").getString("title"));
	}
}
