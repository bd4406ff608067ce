package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import air.obritia.AppEntry;

import ane.push.PushExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The hosts' part of a run: the AIR runtime calls a context's functions by name and reads its events;
 * the device's Google services answer GCM requests and deliver pushes; Android runs the services
 * that the app starts.
 */
public final class AirHost {

	/**
	 * Must equal GCMRegistrar.GSF_PACKAGE: checkDevice looks this package up, and register and
	 * unregister address their requests to it.
	 */
	public static final String GSF = "com.google.android.gsf";

	private AirHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** AIR: calls a function by name; arguments are Strings, Integers or Booleans; null arrives as null, as in AIR. */
	public static FREObject call(FREContext ctx, String name, Object... args) throws Exception {
		// A null argument leaves its slot null. Any type other than Integer, Boolean or String
		// throws ClassCastException.
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Integer) {
				objects[i] = FREObject.newObject((Integer) args[i]);
			} else if (args[i] instanceof Boolean) {
				objects[i] = FREObject.newObject((Boolean) args[i]);
			} else if (args[i] != null) {
				objects[i] = FREObject.newObject((String) args[i]);
			}
		}
		// An unknown name gets null from the map, so this throws NullPointerException.
		return ctx.getFunctions().get(name).call(ctx, objects);
	}

	/** AIR: the events that the context dispatched since the last read, as "LEVEL code" lines. */
	public static String events(FREContext ctx) {
		// Idle first, so that work posted to the main looper has dispatched its events before they
		// are read.
		idle();
		StringBuilder sb = new StringBuilder();
		for (String[] e = ctx.pollStatusEvent(); e != null; e = ctx.pollStatusEvent()) {
			// Each event is {code, level}, so {"REGISTERED", "status"} reads as "status
			// REGISTERED".
			sb.append(sb.length() > 0 ? "\n" : "").append(e[1]).append(' ').append(e[0]);
		}
		return sb.toString();
	}

	/** The device: puts Google services on it, so that GCM can be used. */
	public static void installGoogleServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = GSF;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GSF;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** Google services: answers the app's next request, REGISTER with an id made from the sender, UNREGISTER with "unregistered". */
	public static Intent answerGoogleServices() throws Exception {
		// This takes the request off the queue. With none queued, request is null and getAction
		// throws. Any action other than REGISTER is answered as an unregister.
		Intent request = shadowOf(app()).getNextStartedService();
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		if ("com.google.android.c2dm.intent.REGISTER".equals(request.getAction())) {
			answer.putExtra("registration_id", "regid-" + request.getStringExtra("sender"));
		} else {
			answer.putExtra("unregistered", request.getStringExtra("app"));
		}
		deliverGcm(answer);
		return request;
	}

	/** Google services: a push message with the given string extras, key after value. */
	public static Intent gcmPush(String... keyValues) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Pairs are key then value, so ("message", "hi") sets extra message=hi. An odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			intent.putExtra(keyValues[i], keyValues[i + 1]);
		}
		return intent;
	}

	/** Android: the last broadcast that the app sent. */
	public static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// With no broadcast sent, this throws IndexOutOfBoundsException.
		return sent.get(sent.size() - 1);
	}

	/** The store: broadcasts the install referrer, which Android delivers to the app's manifest receiver. */
	public static void installReferrer(String referrer) {
		app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName()).putExtra("referrer", referrer));
		idle();
	}

	/** AIR: starts the app's activity with the launch intent and hands it to a fresh push context. */
	public static FREContext startPush(Intent launch) throws Exception {
		FREContext ctx = new PushExtension().createContext("push");
		ctx.setActivity(Robolectric.buildActivity(AppEntry.class, launch).setup().get());
		call(ctx, "SetActive", false);
		// Drains the events dispatched during startup, so tests read only later ones.
		events(ctx);
		return ctx;
	}

	/** Google services: broadcasts a GCM intent to the app, then Android runs the service that it starts. */
	public static void deliverGcm(Intent intent) throws Exception {
		intent.setPackage(app().getPackageName());
		app().sendBroadcast(intent);
		// The receiver runs only once the looper idles, and only then is the service it starts
		// queued.
		idle();
		runStartedServices();
	}

	/** Android: runs each intent service that the app has started in its own package, in order. */
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app()).peekNextStartedService()) != null) {
			ComponentName component = intent.getComponent();
			// Stops at the first service outside the app's package, such as a request to Google
			// services, and leaves it queued for answerGoogleServices. Any own-package services
			// behind it stay queued too.
			if (component == null || !component.getPackageName().equals(app().getPackageName())) {
				return;
			}
			shadowOf(app()).getNextStartedService();
			runService(intent);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void runService(Intent intent) throws Exception {
		// The component's class must extend IntentService, or the cast below throws
		// ClassCastException.
		Class cls = Class.forName(intent.getComponent().getClassName());
		IntentService service = (IntentService) Robolectric.buildService(cls, intent).create().get();
		// onHandleIntent is protected, so reflection calls it on the test thread instead of
		// IntentService's worker thread.
		Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		onHandleIntent.invoke(service, intent);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
