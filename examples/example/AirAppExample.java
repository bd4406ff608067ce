/*
 * Runs the whole app in one Robolectric test that prints a narrative instead of asserting. It
 * starts AppEntry with a push message in its launch intent, loads the push, Bead and
 * NativeGAMEFEAT extensions by class name, and calls their functions by name through the AirHost
 * helpers. Each result is printed, followed by the push context's status events. Pushes reach the
 * GCM receiver through deliverGcm, and whatever each one posted or started is printed and cleared
 * before the next. The helpers share the activity and push fields, so both are set before the
 * first call that uses them, and the gateway is stopped only after the last push-library step.
 */
package example;

import static host.AirHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.EditText;

import air.info.binotataltd.fsbp.android.GetVersionCode;
import air.obritia.AppEntry;

import ane.push.activity.PushMessageInputDialogActivity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.google.android.gms.plus.Plus;

import common.push.PushNotification;
import common.push.v3.activity.PushDialogActivity;
import common.push.v3.service.CustomPushIntentService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import pushgateway.PushGateway;

/**
 * Runs the app as AIR and the device would: AIR loads the three extensions and calls their functions by
 * name, Google services answer GCM requests and deliver pushes, Android runs the services and activities
 * that the app starts, and the push gateway stand-in serves 127.0.0.1. Each step prints one line.
 */
@RunWith(RobolectricTestRunner.class)
public class AirAppExample {

	/**
	 * The AppEntry activity built at the start of run; load attaches it to every context it
	 * creates, so it has to be assigned before the first load.
	 */
	private Activity activity;
	/**
	 * The push extension's context. showEvents always reads events from it, even after calls on
	 * the Bead or NativeGAMEFEAT contexts, so it must be loaded before the first air, deliver or
	 * showEvents call.
	 */
	private FREContext push;

	private static void print(String line) {
		System.out.println(line);
	}

	/**
	 * Creates the extension through its no-argument constructor and runs initialize before
	 * createContext, as AIR would. It then attaches the shared activity so functions can reach it.
	 * The printed key set is the list of function names the context answers to.
	 */
	private FREContext load(String className) throws Exception {
		FREExtension extension = (FREExtension) Class.forName(className).getDeclaredConstructor().newInstance();
		extension.initialize();
		FREContext ctx = extension.createContext("");
		ctx.setActivity(activity);
		print("AIR loads " + className + ": functions " + ctx.getFunctions().keySet());
		return ctx;
	}

	/**
	 * Tries the getters in turn, string, then int, then boolean, relying on each one throwing
	 * IllegalStateException when the object holds another type. A null result, as GetReferrer
	 * returns when nothing is stored, prints as null instead of being read.
	 */
	private static String describe(FREObject object) {
		if (object == null) {
			return "null";
		}
		try {
			return "\"" + object.getAsString() + "\"";
		} catch (IllegalStateException notString) {
			try {
				return String.valueOf(object.getAsInt());
			} catch (IllegalStateException notInt) {
				return String.valueOf(object.getAsBool());
			}
		}
	}

	/** Calls a function by name, prints the call with its result and the status events that followed. */
	private void air(FREContext ctx, String name, Object... args) throws Exception {
		// Arrays.deepToString prints the arguments as given, nulls included, so the ShowDialog
		// call without a cancel label appears as [Notice, Only OK, OK, null, 3].
		print("  " + name + Arrays.deepToString(args) + " -> " + describe(call(ctx, name, args)));
		showEvents();
	}

	/**
	 * Events arrive as one string with one event per line. Splitting a string with no events gives
	 * a single empty piece, which the check skips so nothing is printed.
	 */
	private void showEvents() {
		for (String event : events(push).split("\n")) {
			if (!event.isEmpty()) {
				print("    AIR event " + event);
			}
		}
	}

	/** Google services deliver a push; prints what the app showed and started. */
	private void deliver(String what, Intent intent) throws Exception {
		// Cancels all notifications first so the listing afterwards shows only what this push
		// posted.
		print("  GCM delivers " + what + " " + intent.getExtras());
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		deliverGcm(intent);
		showEvents();
		showNotifications();
		// Peeks to test for another started activity, then takes it off the queue, so every
		// activity this push started is printed once and none carries over into the next delivery.
		for (Intent started; (started = shadowOf(app()).peekNextStartedActivity()) != null; ) {
			shadowOf(app()).getNextStartedActivity();
			print("    started " + started.getComponent().getShortClassName() + " " + started.getExtras());
		}
	}

	private static void showNotifications() {
		// Title and text come from the notification's extras; the intent shown is the one saved in
		// its content PendingIntent, which tapping the notification would open.
		List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (Notification n : all) {
			print("    notification \"" + n.tickerText + "\": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " opens " + shadowOf(n.contentIntent).getSavedIntent());
		}
	}

	private static void showLastBroadcast() {
		Intent last = lastBroadcast();
		print("    broadcast " + last.getAction() + " " + last.getExtras());
	}

	/**
	 * Position in ShadowLog's list of everything logged so far. Advancing it keeps showAdLogs from
	 * printing a line twice, which relies on that list only growing during run.
	 */
	private static int logsShown;

	/** Prints what the ad stand-ins logged since the last call. */
	private static void showAdLogs() {
		// Walks from the first unseen entry to the end and prints only the two ad tags, skipping
		// all other logging.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			if (item.tag.equals("Bead") || item.tag.equals("GameFeatAppController")) {
				print("    " + item.tag + ": " + item.msg);
			}
		}
	}

	@Test
	public void run() throws Exception {
		// Created before anything else so its API prefix can be handed to SetApiPrefix and, later,
		// the block request lands in it.
		PushGateway gateway = new PushGateway(0);
		Bundle launchMessage = new Bundle();
		launchMessage.putString("title", "Welcome back");
		launchMessage.putString("coupon", "C-42");
		// The launch intent nests the message Bundle under pushMessage. GetIntentExtras later
		// returns all extras as JSON with the nested bundle as a nested object, and GetPushMessage
		// returns just that bundle.
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("pushMessage", launchMessage).putExtra("from", "notification");
		// setup drives the activity through create, start and resume, so it is ready to be
		// attached to contexts.
		activity = Robolectric.buildActivity(AppEntry.class, launch).setup().get();
		print("Android starts air.obritia.AppEntry with " + launch.getExtras());

		// Sent before any push call so that GetReferrer, and the later gateway registration, find
		// the referrer in the push preferences.
		installReferrer("utm_source=store&utm_campaign=launch");
		print("The store broadcasts the install referrer utm_source=store&utm_campaign=launch");

		print("== Push extension");
		push = load("ane.push.PushExtension");
		air(push, "SetApiPrefix", gateway.getApiPrefix());
		air(push, "GetApiPrefix");
		// Google services are not installed yet, so this first Register only raises a
		// REGISTER_ERROR event naming the missing package.
		air(push, "Register", "123456");
		installGoogleServices();
		print("  (Google services installed on the device)");
		// With Google services present, Register sends a REGISTER request. answerGoogleServices
		// returns that request and answers it, which raises REGISTER_COMPLETE with the new id.
		air(push, "Register", "123456");
		Intent request = answerGoogleServices();
		print("  Google services got " + request.getAction() + " " + request.getExtras() + " and answered");
		showEvents();
		// Registering again after the answer reports REGISTER_COMPLETE with the same id.
		air(push, "Register", "123456");
		air(push, "GetIntentExtras");
		air(push, "GetPushMessage");
		air(push, "GetPushStyle");
		air(push, "GetReferrer");

		// The last argument is an id that returns in the DIALOG_CLOSED event with the button, 1
		// for positive and 2 for negative. OK here yields 1:1 and Cancel below yields 2:2.
		air(push, "ShowDialog", "Hello", "Shall we?", "OK", "Cancel", 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		print("  (OK pressed)");
		showEvents();
		air(push, "ShowDialog", "Hello", "Shall we?", "OK", "Cancel", 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		print("  (Cancel pressed)");
		showEvents();
		// A null cancel label hides the negative button, which PushFunctionsTest checks as
		// View.GONE.
		air(push, "ShowDialog", "Notice", "Only OK", "OK", null, 3);
		print("    cancel button shown: " + ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		air(push, "ShowNotification", "Ticker", "Title", "Body", "obritia://news");
		showNotifications();

		// While the extension is active, a push goes to AIR as a NOTIFICATION event with the
		// message as JSON, and no notification is posted under id 2.
		air(push, "SetActive", true);
		deliver("an app push", gcmPush("title", "Hi", "body", "While you play"));
		air(push, "SetActive", false);
		// Inactive with the default style 1, the push posts a notification and starts
		// PushDialogActivity.
		deliver("an app push (style 1)", gcmPush("title", "Hi", "body", "Come back"));
		// strangerDialog set to 1 starts PushMessageInputDialogActivity instead of the plain
		// dialog.
		deliver("a stranger push (style 1)", gcmPush("title", "Stranger", "body", "Say hi", "strangerDialog", "1"));
		air(push, "SetPushStyle", 2);
		air(push, "GetPushStyle");
		// Style 2 fills the title template and also starts AppEntry with a data URI. Bare %@ takes
		// the arguments in order and %1$@ the first, as IncomingPushTest shows with Ann and Bo
		// giving "Hi Ann and Bo, Ann".
		deliver("a templated push (style 2)", gcmPush("title", "%@ sent you %1$@'s gift", "display_type", "0")
				.putExtra("titleTemplateArgs", new String[]{"Ann"}));
		air(push, "SetPushStyle", 0);
		// Style 0 only posts the notification and starts nothing.
		deliver("an app push (style 0)", gcmPush("body", "Quietly"));
		// The vibrate_pattern string is split at commas into the long array handed to the
		// vibrator, so 100,200 becomes {100, 200}. vibrate_repeat is the repeat index, and -1
		// plays the pattern once.
		deliver("an ad push", gcmPush("display_type", "7", "title", "Sale", "body", "50% off", "message_id", "ad-1",
				"show_block_button", "true", "vibrate", "true", "vibrate_pattern", "100,200", "vibrate_repeat", "-1"));
		print("    vibrating " + Arrays.toString(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));
		// A display_type that is not a number drops the push: no notification is posted and
		// nothing starts.
		deliver("an ad push with a malformed display_type", gcmPush("display_type", "seven", "title", "Sale"));
		// A REGISTRATION intent carrying error instead of an id becomes a REGISTER_ERROR event
		// with that error code.
		deliverGcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		print("  GCM delivers a registration error");
		showEvents();

		print("== Reply dialog (stranger push)");
		Bundle message = new Bundle();
		message.putString("title", "Stranger");
		// Built the way a stranger push builds it: onClickIntent carries AppEntry with the
		// message. Send starts that intent with the typed text added to pushMessage under
		// send_msg.
		Intent reply = new Intent(app(), PushMessageInputDialogActivity.class).putExtra("title", "Stranger").putExtra("body", "Say hi")
				.putExtra("onClickIntent", new Intent(app(), AppEntry.class).putExtra("pushMessage", message));
		Activity dialog = Robolectric.buildActivity(PushMessageInputDialogActivity.class, reply).setup().get();
		// Views are looked up by resource name at run time; getIdentifier returns 0 for an unknown
		// name, and findViewById then returns null.
		int input = app().getResources().getIdentifier("ane_push__message_input", "id", app().getPackageName());
		((EditText) dialog.findViewById(input)).setText("Hi there");
		dialog.findViewById(app().getResources().getIdentifier("ane_push__send_button", "id", app().getPackageName())).performClick();
		// The dialog starts the activity itself, so the started intent is queued on the activity's
		// shadow, not the application's.
		Intent sent = shadowOf(dialog).getNextStartedActivity();
		print("  typed \"Hi there\", pressed Send -> started " + sent.getComponent().getShortClassName() + " " + sent.getBundleExtra("pushMessage"));

		print("== Push library");
		// Uses the same app id as Register. Google services already answered a registration
		// earlier, which, as PushLibraryTest shows, lets initialize register with the gateway and
		// store pushApiToken once its queued services run.
		PushNotification.initialize(app(), "123456");
		runStartedServices();
		print("  PushNotification.initialize(123456) -> token " + PushNotification.getPreferences(app()).getString("pushApiToken", null));
		showLastBroadcast();
		Intent adDialog = new Intent(app(), PushDialogActivity.class).putExtra("title", "Sale").putExtra("body", "50% off")
				.putExtra("show_block_button", true).putExtra("message_id", "ad-1");
		Robolectric.buildActivity(PushDialogActivity.class, adDialog).setup();
		// The block button is the dialog's negative button. idle runs the work it posts to the
		// main looper, and runStartedServices then runs the service that sends the block, which
		// the gateway records as token and message id.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		runStartedServices();
		print("  PushDialogActivity: Block pressed for ad-1 -> gateway blocks " + gateway.getBlocks());
		// Unregister followed by an answer from Google services raises UNREGISTER_COMPLETE with
		// the old id.
		air(push, "Unregister");
		answerGoogleServices();
		showEvents();
		print("  CustomPushIntentService gets an empty registration id");
		// An empty registration_id counts as missing: the service broadcasts
		// BROADCAST_REGISTER_ERROR with errorId "gcm_token is missing".
		runService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "")
				.setClassName(app(), CustomPushIntentService.class.getName()));
		runStartedServices();
		showLastBroadcast();
		// Stopped only here, after the last step that talks to the gateway.
		gateway.stop();

		print("== Bead extension");
		FREContext bead = load("obritia.BeadExtension");
		// Each row is a function name followed by its arguments. The rows also cover unknown
		// instance names, showing before requesting, creating exit again with a new id, and calls
		// after DestroyInstance.
		Object[][] beadCalls = {
				{"CreateExitInstance", "exit", "sid-exit"}, {"CreateOptionalInstance", "optional", "sid-optional"},
				{"RequestAd", "exit"}, {"ShowAd", "exit"}, {"ShowAd", "optional"}, {"RequestAd", "optional"},
				{"ShowAd", "optional"}, {"RequestAd", "unknown"}, {"ShowAd", "unknown"},
				{"CreateExitInstance", "exit", "sid-exit-2"}, {"ShowAd", "exit"},
				{"DestroyInstance", "exit"}, {"DestroyInstance", "optional"}, {"ShowAd", "optional"}};
		for (Object[] beadCall : beadCalls) {
			// copyOfRange drops the name so only the arguments reach the function, and showAdLogs
			// then prints whatever the call logged.
			air(bead, (String) beadCall[0], Arrays.copyOfRange(beadCall, 1, beadCall.length));
			showAdLogs();
		}

		print("== GameFeat extension");
		FREContext gameFeat = load("com.velvanor.ane.ad.gamefeat.extension.NativeGAMEFEAT");
		// showAd opens the offer wall over the attached activity, which the printed log line
		// reports.
		air(gameFeat, "showAd");
		showAdLogs();

		print("== GetVersionCode");
		// main prints the version name to System.out.
		GetVersionCode.main(new String[0]);
		// Touches each Plus constant so the class initialises, printing both scopes, whether API
		// is set, and the class names behind the four API fields.
		print("== Plus: scopes " + Plus.SCOPE_PLUS_LOGIN + ", " + Plus.SCOPE_PLUS_ME + "; API set: " + (Plus.API != null)
				+ "; people, moments, activities, events: " + Plus.PEOPLE_API.getClass().getSimpleName() + ", "
				+ Plus.MOMENTS_API.getClass().getSimpleName() + ", " + Plus.ACTIVITIES_API.getClass().getSimpleName() + ", "
				+ Plus.EVENTS_API.getClass().getSimpleName());
	}
}
