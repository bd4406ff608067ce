/*
 * Hands AIR the extras of the intent that launched the current activity, serialized as a JSON
 * string. A missing intent, missing extras, a null JSON result, or any failure while creating the
 * FREObject each make it return null.
 */
package ane.push.functions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import common.util.BundleUtils;

import org.json.JSONObject;

public class GetIntentExtrasFunction implements FREFunction {
	
	/** The Constant TAG. */
	private static final String TAG = GetIntentExtrasFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject retval = null;

		Activity activity = ctx.getActivity();
		Intent intent = activity.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				JSONObject extrasJson = BundleUtils.bundleToJSONObject(extras);
				if (extrasJson != null) {
					try {
						retval = FREObject.newObject(extrasJson.toString());
					} catch (Exception e) {
					}
				}
			}
		}
		
		return retval;
	}
}
