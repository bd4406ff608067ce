/*
 * Persists the integer first argument as the push style that ANEPushIntentService reads when AIR
 * does not take a message; errors are ignored.
 */
package ane.push.functions;

import ane.push.PushExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetPushStyleFunction implements FREFunction {
	
	/** The Constant TAG. */
	private static final String TAG = SetPushStyleFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			int pushStyle = args[0].getAsInt();
			PushExtension.setPushStyle(ctx.getActivity().getApplicationContext(), pushStyle);
		} catch (Exception e) {
		}
		
		return null;
	}
	
}
