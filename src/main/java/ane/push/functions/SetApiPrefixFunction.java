/*
 * Saves the string first argument as the API prefix through PushNotification; a missing argument
 * or any other failure is silently ignored.
 */
package ane.push.functions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import common.push.PushNotification;

public class SetApiPrefixFunction implements FREFunction {
	
	/** The Constant TAG. */
	private static final String TAG = SetApiPrefixFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			String prefix = args[0].getAsString();
			Context context = ctx.getActivity().getApplicationContext();
			PushNotification.setApiPrefix(context, prefix);
		} catch (Exception e) {
		}
		return null;
	}
}
