/*
 * Entry point of the AIR native extension. It lazily creates one PushExtensionContext and keeps it
 * in a static field, so the intent service can reach it. It also holds the active flag and the
 * persisted push style that the service and the AIR functions read.
 */
package ane.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PushExtension implements FREExtension {
	
	/** Class tag value. */
	private static final String TAG = PushExtension.class.getSimpleName();

	/** Instance of FREContext. */
	private static PushExtensionContext sContext;
	
	/**
	 * Set from AIR through SetActiveFunction; while false, incoming messages skip AIR and use
	 * native UI.
	 */
	private static boolean sActive;
	
	@Override
	public FREContext createContext(String extId) {
		if (sContext == null) {
			sContext = new PushExtensionContext();
		}
		return sContext;
	}

	@Override
	public void dispose() {}

	@Override
	public void initialize() {}
	
	public static PushExtensionContext getContext() {
		return sContext;
	}
	
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				"common.push.preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns 1 when no style has been stored yet.
	 */
	public static int getPushStyle(Context context) {
		return getPreferences(context).getInt(
				"pushStyle",
				1);
	}
	
	public static void setPushStyle(Context context, int style) {
		// commit writes synchronously before returning.
		getPreferences(context).edit()
			.putInt("pushStyle", style).commit();
	}

	public static void setActive(boolean active) {
		sActive = active;
	}
	public static boolean isActive() {
		return sActive;
	}
	
}
