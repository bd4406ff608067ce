/*
 * Returns the referrer saved in PushNotification's preferences, or null when it is absent or
 * empty, so AIR is never given an empty string.
 */
package ane.push.functions;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import common.push.PushNotification;

public class GetReferrerFunction implements FREFunction {

	private static final String TAG = GetReferrerFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		SharedPreferences prefs = PushNotification.getPreferences(ctx.getActivity());
		// The null default lets the isEmpty check cover both the missing and the empty case.
		String referrer = prefs.getString("referrer", null);
		FREObject retval = null;
		if (!TextUtils.isEmpty(referrer)) {
			try {
				retval = FREObject.newObject(referrer);
			} catch (Exception e) {
			}
		}
		
		return retval;
	}
}
