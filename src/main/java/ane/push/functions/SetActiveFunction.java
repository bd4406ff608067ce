/*
 * Stores the boolean first argument as the extension's active flag, which decides whether incoming
 * messages go to AIR or to native UI.
 */
package ane.push.functions;

import ane.push.PushExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetActiveFunction implements FREFunction {

	private static final String TAG = SetActiveFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			boolean active = args[0].getAsBool();
			PushExtension.setActive(active);
		} catch (Exception e) {
		}
		return null;
	}

}
