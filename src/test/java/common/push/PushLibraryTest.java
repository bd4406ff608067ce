/*
 * Exercises the push library directly against a PushGateway created for each test. initialize
 * first sends a GCM REGISTER and registers with the gateway only after Google services have
 * answered. PushDialogActivity's buttons open a link, open AppEntry or send a block.
 * CustomPushIntentService displays a push or hands it to a receiver, and turns registration
 * results into gateway calls and broadcasts. setUp points the library at the gateway and installs
 * Google services; tearDown stops the gateway.
 */
package common.push;

import static host.AirHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import common.push.v3.activity.PushDialogActivity;
import common.push.v3.service.CustomPushIntentService;
import common.push.v3.util.PushGatewayAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pushgateway.PushGateway;

/** The push library's dialog, its gateway registration and its own GCM service. */
@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest {

	/**
	 * Created per test and stopped in tearDown; its registrations are keyed by the pushApiToken
	 * the library stores.
	 */
	private PushGateway gateway;

	@Before
	public void setUp() throws Exception {
		gateway = new PushGateway(0);
		// The prefix is set before any call that contacts the gateway.
		PushNotification.setApiPrefix(app(), gateway.getApiPrefix());
		installGoogleServices();
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	/**
	 * The token the gateway issued, as saved in the push preferences; null before registration.
	 */
	private static String token() {
		return PushNotification.getPreferences(app()).getString("pushApiToken", null);
	}

	private static AlertDialog dialog(Intent intent) {
		// Adds title and body to the given intent, then reads the shown dialog back as the latest
		// AlertDialog.
		Robolectric.buildActivity(PushDialogActivity.class, intent.putExtra("title", "T").putExtra("body", "B")).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void initializeRegistersWithTheGatewayOnceGcmHasAnId() throws Exception {
		// With no prefix set, the library falls back to a default chosen for the app.
		assertEquals("http://obritia.air", PushGatewayAPI.getDefaultApiPrefix(app()));
		// An app without the push__api_prefix string falls back to its package's default too.
		PushNotification.setApiPrefix(app(), null);
		// Overriding only getPackageName is enough to change which default is chosen.
		assertEquals("http://example.jp", PushGatewayAPI.getApiPrefix(new ContextWrapper(app()) {
			@Override
			public String getPackageName() {
				return "jp.example.other";
			}
		}));
		PushNotification.setApiPrefix(app(), gateway.getApiPrefix());
		installReferrer("utm_source=store");
		// The first initialize only sends the GCM REGISTER request, so the gateway has no
		// registration yet.
		PushNotification.initialize(app(), "123");
		runStartedServices();
		assertEquals("com.google.android.c2dm.intent.REGISTER", answerGoogleServices().getAction());
		assertTrue(gateway.getRegistrations().isEmpty());

		// Once Google services have answered, initialize sends the GCM id and the stored referrer
		// to the gateway and broadcasts the token.
		PushNotification.initialize(app(), "123");
		runStartedServices();
		assertEquals("regid-123", gateway.getRegistrations().get(token()).getString("gcm_token"));
		assertEquals("utm_source=store", gateway.getRegistrations().get(token()).getString("referrer"));
		assertEquals("common.push.v3.action.BROADCAST_REGISTERED", lastBroadcast().getAction());
		assertEquals(token(), lastBroadcast().getStringExtra("pushApiToken"));

		// The block button is the negative one and needs message_id. idle runs its posted work,
		// and runStartedServices runs the service that sends the block, recorded as token and
		// message id.
		dialog(new Intent().putExtra("show_block_button", true).putExtra("message_id", "m1"))
				.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		runStartedServices();
		assertEquals(token() + " m1", gateway.getBlocks().get(0));
	}

	@Test
	public void dialogButtons() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("http://127.0.0.1/x"));
		// With an onClickIntent, the positive button starts that intent as given.
		dialog(new Intent().putExtra("onClickIntent", view)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://127.0.0.1/x", shadowOf(app()).getNextStartedActivity().getDataString());

		// With only a uri, the positive button starts AppEntry with that uri as data.
		dialog(new Intent().putExtra("uri", "app://x")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent main = shadowOf(app()).getNextStartedActivity();
		assertEquals("air.obritia.AppEntry", main.getComponent().getClassName());
		assertEquals("app://x", main.getDataString());

		// Without show_block_button, the negative button is a plain Cancel that starts nothing.
		AlertDialog cancel = dialog(new Intent());
		assertEquals("Cancel", cancel.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		cancel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	private static void runCustomService(Intent intent) throws Exception {
		// Targets CustomPushIntentService by class name, then runs whatever services it started in
		// turn.
		runService(intent.setClassName(app(), CustomPushIntentService.class.getName()));
		runStartedServices();
	}

	@Test
	public void customServiceBroadcastsOrDisplays() throws Exception {
		// With no receiver for the library's receive action, the service displays the push itself,
		// as notification id 2 plus PushDialogActivity.
		runCustomService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Hi"));
		assertEquals("Hi", shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2).extras.getCharSequence("android.title").toString());
		assertEquals(PushDialogActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// A receiver with a default-category filter for BROADCAST_RECEIVE makes the service
		// broadcast the push as pushMessage instead of displaying it.
		ComponentName receiver = new ComponentName(app(), "air.obritia.PushReceiver");
		shadowOf(app().getPackageManager()).addReceiverIfNotPresent(receiver);
		IntentFilter filter = new IntentFilter("common.push.v3.action.BROADCAST_RECEIVE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app().getPackageManager()).addIntentFilterForReceiver(receiver, filter);
		runCustomService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Mine"));
		assertEquals("Mine", lastBroadcast().getBundleExtra("pushMessage").getString("title"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void customServiceRegistrationOutcomes() throws Exception {
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		runCustomService(new Intent(registration).putExtra("registration_id", "reg-9"));
		assertEquals("reg-9", gateway.getRegistrations().get(token()).getString("gcm_token"));

		// An empty id counts as missing and ends in BROADCAST_REGISTER_ERROR.
		runCustomService(new Intent(registration).putExtra("registration_id", ""));
		assertEquals("common.push.v3.action.BROADCAST_REGISTER_ERROR", lastBroadcast().getAction());
		assertEquals("gcm_token is missing", lastBroadcast().getStringExtra("errorId"));

		// With the gateway stopped, registration ends in a register-error broadcast, and the
		// earlier registration stays as it was.
		gateway.stop();
		runCustomService(new Intent(registration).putExtra("registration_id", "reg-10"));
		assertEquals("common.push.v3.action.BROADCAST_REGISTER_ERROR", lastBroadcast().getAction());
		assertEquals("reg-9", gateway.getRegistrations().get(token()).getString("gcm_token"));

		// A GCM error code becomes the errorId of the error broadcast.
		runCustomService(new Intent(registration).putExtra("error", "ACCOUNT_MISSING"));
		assertEquals("ACCOUNT_MISSING", lastBroadcast().getStringExtra("errorId"));
		// An unregistered extra leads to BROADCAST_UNREGISTERED.
		runCustomService(new Intent(registration).putExtra("unregistered", "air.obritia"));
		assertEquals("common.push.v3.action.BROADCAST_UNREGISTERED", lastBroadcast().getAction());
	}
}
