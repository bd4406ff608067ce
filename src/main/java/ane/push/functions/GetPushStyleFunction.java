/*
 * Reports the stored push style to AIR as an integer, 1 if none was set; any failure returns null
 * instead.
 */
package ane.push.functions;

import ane.push.PushExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetPushStyleFunction implements FREFunction {
	
	/** The Constant TAG. */
	private static final String TAG = GetPushStyleFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject retval = null;
		
		try {
			int pushStyle = PushExtension.getPushStyle(ctx.getActivity().getApplicationContext());
			retval = FREObject.newObject(pushStyle);
		} catch (Exception e) {
		}
		
		return retval;
	}
	
}
