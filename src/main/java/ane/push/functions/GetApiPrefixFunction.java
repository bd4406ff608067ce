/*
 * Returns the API prefix stored through PushNotification to AIR as a string. If creating the
 * FREObject fails with a wrong-thread error, it returns null.
 */
package ane.push.functions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import common.push.PushNotification;

public class GetApiPrefixFunction implements FREFunction {

	private static final String TAG = GetApiPrefixFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject retval = null;
		Context context = ctx.getActivity().getApplicationContext();
		try {
			retval = FREObject.newObject(PushNotification.getApiPrefix(context));
		} catch (FREWrongThreadException e) {
		}
		return retval;
	}

}
