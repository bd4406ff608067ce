/*
 * Returns to AIR the pushMessage bundle from the launching activity's intent, as a JSON string; it
 * is the same bundle the reply dialog adds send_msg to. A missing intent, bundle or JSON result
 * makes it return null. Every exception, including one from getActivity or the conversion, is
 * swallowed.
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

public class GetPushMessageFunction implements FREFunction {
	
	/** The Constant TAG. */
	private static final String TAG = GetPushMessageFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject retval = null;
		
		try {
			Activity activity = ctx.getActivity();
			Intent intent = activity.getIntent();
			if (intent != null) {
				Bundle pushMessage = intent.getBundleExtra("pushMessage");
				if (pushMessage != null) {
					JSONObject msgjson = BundleUtils.bundleToJSONObject(pushMessage);
					if (msgjson != null) {
						retval = FREObject.newObject(msgjson.toString());
					}
				}
			}
		} catch (Exception e) {
		}
		
		return retval;
	}
	
}
