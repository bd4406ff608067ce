/*
 * Feeds GCM pushes to the push extension's receiver through deliverGcm and checks what each case
 * does. An active extension gets the message as an event. An inactive one notifies and, depending
 * on the push style, starts a dialog, the app or nothing. Ad pushes set the link, the block button
 * and the vibration. setUp starts a fresh push context for each test, and notifications are
 * inspected through the Robolectric shadow manager.
 */
package ane.push;

import static host.AirHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import ane.push.activity.PushMessageInputDialogActivity;

import com.adobe.fre.FREContext;

import common.push.v3.activity.PushDialogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes that Google services deliver to the app's GCM receiver. */
@RunWith(RobolectricTestRunner.class)
public class IncomingPushTest {

	private FREContext ctx;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		// A null launch intent, since none of these tests reads launch extras.
		ctx = startPush(null);
		notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		// Clears queued activity starts so getNextStartedActivity sees only what the pushes below
		// start.
		shadowOf(app()).clearNextStartedActivities();
	}

	private static String title(Notification n) {
		// Reads the title from the notification extras; a notification without a title makes
		// toString throw.
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void activeExtensionGetsTheMessageAsEvent() throws Exception {
		call(ctx, "SetActive", true);
		deliverGcm(gcmPush("title", "Hi", "display_type", "16"));
		String event = events(ctx);
		// The event is the type, a space, then the message as JSON, so it is split at the first
		// space.
		assertEquals("NOTIFICATION", event.substring(0, event.indexOf(' ')));
		assertEquals("Hi", new JSONObject(event.substring(event.indexOf(' ') + 1)).getString("title"));
		// App pushes are posted under notification id 2, so null here means the active extension
		// posted none.
		assertNull(notifications.getNotification(2));
	}

	@Test
	public void inactiveStyleOneShowsNotificationAndDialog() throws Exception {
		deliverGcm(gcmPush("title", "Hi", "body", "There"));
		Notification n = notifications.getNotification(2);
		assertEquals("Hi", title(n));
		// A push without its own ticker still gets "New message" as ticker text.
		assertEquals("New message", n.tickerText.toString());
		Intent dialog = shadowOf(app()).getNextStartedActivity();
		assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("There", dialog.getStringExtra("body"));
		// The dialog carries the intent to start on click, and that intent carries the push as the
		// pushMessage bundle.
		Intent onClick = dialog.getParcelableExtra("onClickIntent");
		assertEquals("Hi", onClick.getBundleExtra("pushMessage").getString("title"));

		deliverGcm(gcmPush("strangerDialog", "1"));
		dialog = shadowOf(app()).getNextStartedActivity();
		assertEquals(PushMessageInputDialogActivity.class.getName(), dialog.getComponent().getClassName());
		// A stranger push with no title or body gets the app name and a default message in the
		// reply dialog.
		assertEquals("obritia", dialog.getStringExtra("title"));
		assertEquals("You have a new message.", dialog.getStringExtra("body"));
	}

	@Test
	public void otherStylesOpenTheAppOrOnlyNotify() throws Exception {
		call(ctx, "SetPushStyle", 2);
		// Bare %@ takes the arguments in order and %1$@ the first, so Ann and Bo give "Hi Ann and
		// Bo, Ann".
		deliverGcm(gcmPush("title", "Hi %@ and %@, %1$@", "display_type", "0").putExtra("titleTemplateArgs", new String[]{"Ann", "Bo"}));
		assertEquals("Hi Ann and Bo, Ann", title(notifications.getNotification(2)));
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals("air.obritia.AppEntry", open.getComponent().getClassName());
		// Style 2 also starts AppEntry with the invoke URI as its data.
		assertEquals("common.push://invoke", open.getDataString());

		call(ctx, "SetPushStyle", 0);
		deliverGcm(gcmPush("title", "Quiet"));
		assertEquals("Quiet", title(notifications.getNotification(2)));
		// Style 0 posts the notification but starts no activity.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void adPushFlags() throws Exception {
		deliverGcm(gcmPush("display_type", "1", "title", "Ad", "link_url", "http://127.0.0.1/ad"));
		// Ad pushes use notification id 1. link_url becomes the data of the intent the
		// notification opens, and nothing starts right away.
		Notification n = notifications.getNotification(1);
		assertEquals("Ad", title(n));
		assertEquals("http://127.0.0.1/ad", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		assertNull(shadowOf(app()).getNextStartedActivity());

		deliverGcm(gcmPush("display_type", "6", "title", "Ad", "message_id", "m1", "show_block_button", "true",
				"play_sound", "true", "vibrate", "true", "vibrate_pattern", "10,20", "vibrate_repeat", "0"));
		// An ad push with display_type 6 starts AppEntry first and then the dialog, so the two
		// queued starts are read in that order.
		assertEquals("air.obritia.AppEntry", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		Intent dialog = shadowOf(app()).getNextStartedActivity();
		assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("m1", dialog.getStringExtra("message_id"));
		assertEquals(true, dialog.getBooleanExtra("show_block_button", false));
		assertEquals("air.obritia.AppEntry", ((Intent) dialog.getParcelableExtra("onClickIntent")).getComponent().getClassName());
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// The comma-separated pattern becomes a long array, and vibrate_repeat becomes the repeat
		// index.
		assertArrayEquals(new long[]{10, 20}, shadowOf(vibrator).getPattern());
		assertEquals(0, shadowOf(vibrator).getRepeat());

		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		deliverGcm(gcmPush("display_type", "one", "title", "Dropped"));
		// A non-numeric display_type drops the push entirely.
		assertEquals(0, notifications.size());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
