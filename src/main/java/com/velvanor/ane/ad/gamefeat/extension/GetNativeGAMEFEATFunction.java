/*
 * Implements the one native call behind the extension. When the AIR runtime invokes it, it takes
 * the host Activity from the context and asks GameFeatAppController to show its screen there,
 * logging before and after. The show, dispose and initialize methods only write log lines.
 */
package com.velvanor.ane.ad.gamefeat.extension;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GetNativeGAMEFEATFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		// Any Exception or Error is logged and swallowed, so a failure never reaches the calling
		// ActionScript, and null is returned on both paths.
		try {
			Activity act = context.getActivity();
			this.initialize();

			Log.d("GetNativeGAMEFEATFunction", "GetNativeGAMEFEATFunction: call");
			GameFeatAppController.show(act);
			Log.d("GetNativeGAMEFEATFunction", "GetNativeGAMEFEATFunction: call:requestAd");

		} catch (Exception e) {
			Log.d("GetNativeGAMEFEATFunction:exception:", e.toString(), e);
		} catch (Error e) {
			Log.d("GetNativeGAMEFEATFunction:error:", e.toString(), e);
		}
		
		return null;
	}

	public void show() {
		Log.d("GetNativeGAMEFEATFunction", "GetNativeGAMEFEATFunction: call:showAd");
		Log.d("GetNativeGAMEFEATFunction", "GetNativeGAMEFEATFunction: call:showAd?");
	}

	public void dispose() {
		Log.d("GetNativeGAMEFEATFunction", "dispose()");
	}

	public void initialize() {
		Log.d("GetNativeGAMEFEATFunction", "initialize()");

	}

}
