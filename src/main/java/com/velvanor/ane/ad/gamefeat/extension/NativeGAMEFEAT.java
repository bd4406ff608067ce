/*
 * Registers the extension with the AIR runtime: each created context maps the ActionScript name
 * showAd to a GetNativeGAMEFEATFunction, and the extension's own lifecycle methods only log.
 */
package com.velvanor.ane.ad.gamefeat.extension;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class NativeGAMEFEAT implements FREExtension {


	@Override
	public FREContext createContext(String extId) {
		return new FREContext() {

			@Override
			public void dispose() {
			}

			@Override
			public Map getFunctions() {
				// A fresh map and function object are built on every call, and extId is not used,
				// so every context exposes the same single function.
				Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
				functionMap.put("showAd", new GetNativeGAMEFEATFunction());
				return functionMap;
			}
			
		};
	}
	@Override
	public void dispose() {
		Log.d("GetNativeGAMEFEATFunction", "dispose");
	}
	@Override
	public void initialize() {
		Log.d("GetNativeGAMEFEATFunction", "initialize");
	}
}
