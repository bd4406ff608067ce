/*
 * Exposes five named functions to ActionScript through an AIR native extension context. Each one
 * converts its arguments to Java strings and delegates to a method that manages Bead objects,
 * keyed by an instance id the caller chooses. The shared beadInstances map holds one Bead per id.
 * Creating under an existing id ends the old Bead, and destroyInstance or dispose end and drop
 * them. Request and show need an earlier create with the same id, otherwise they return false.
 */
package obritia;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

import jp.beyond.bead.Bead;

public class BeadContext extends FREContext {
	
	private Map<String, Bead> beadInstances = new HashMap<String, Bead>();
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		functions.put("CreateExitInstance", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				// args[0] is the instance id and args[1] is the sid handed to Bead.
				createExitInstance(toNativeString(args[0]), toNativeString(args[1]));
				return null;
			}
		});
		functions.put("CreateOptionalInstance", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				createOptionalInstance(toNativeString(args[0]), toNativeString(args[1]));
				return null;
			}
		});
		functions.put("RequestAd", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				boolean result = requestAd(toNativeString(args[0]));
				// If conversion fails, booleanObject yields null, so the caller receives null
				// rather than a boolean.
				return booleanObject(result);
			}
		});
		functions.put("ShowAd", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				boolean result = showAd(toNativeString(args[0]));
				return booleanObject(result);
			}
		});
		functions.put("DestroyInstance", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				destroyInstance(toNativeString(args[0]));
				return null;
			}
		});

		return functions;
	}

	@Override
	public void dispose() {
		// Ends the instances that are still open, so none is left running untracked.
		for (Bead bead : beadInstances.values()) {
			bead.endAd();
		}
		beadInstances.clear();
	}
	
	private String toNativeString(FREObject obj) {
		String s = null;
		try {
			// getAsString throws for non-string values, so such input becomes a null id, which
			// HashMap accepts as an ordinary key.
			s = obj.getAsString();
		} catch (Exception e) {
		}
		return s;
	}
	
	private FREObject booleanObject(boolean value) {
		FREObject object = null;
		try {
			object= FREObject.newObject(value);
		} catch (Exception e) {
		}
		return object;
	}
	
	private Bead beadWithInstanceId(String instanceId) {
		return beadInstances.get(instanceId);
	}
	
	private void addBead(String instanceId, Bead bead) {
		// put returns the Bead previously stored under this id, and ending it keeps a replaced
		// instance from staying active with nothing referencing it.
		Bead oldBead = beadInstances.put(instanceId, bead);
		if (oldBead != null) {
			oldBead.endAd();
		}
	}
	
	void createExitInstance(String instanceId, String sid) {
		addBead(instanceId, Bead.createExitInstance(sid));
	}
	
	void createOptionalInstance(String instanceId, String sid) {
		// Uses an interval of 1 when the caller gives none.
		createOptionalInstance(instanceId, sid, 1);
	}
	
	void createOptionalInstance(String instanceId, String sid, int interval) {
		addBead(instanceId, Bead.createOptionalInstance(sid, interval));
	}
	
	boolean requestAd(String instanceId) {
		Bead bead = beadWithInstanceId(instanceId);
		if (bead == null) {
			return false;
		}
		bead.requestAd(getActivity());
		// Reports only that the id was found, not whether the request succeeded, unlike showAd,
		// which passes Bead's own result through.
		return true;
	}
	
	boolean showAd(String instanceId) {
		Bead bead = beadWithInstanceId(instanceId);
		if (bead == null) {
			return false;
		}
		return bead.showAd(getActivity());
	}
	
	void destroyInstance(String instanceId) {
		// remove both unregisters and returns the Bead, so an unknown id does nothing.
		Bead bead = beadInstances.remove(instanceId);
		if (bead != null) {
			bead.endAd();
		}
	}
}
