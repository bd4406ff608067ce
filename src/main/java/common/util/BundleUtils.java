package common.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts bundles to JSON for the AIR side.
 */
public class BundleUtils {

	/**
	 * Every key of the bundle into a JSONObject; a nested Bundle becomes a nested object. Returns
	 * null when the bundle can't be converted.
	 */
	public static JSONObject bundleToJSONObject(Bundle bundle) {
		JSONObject json = new JSONObject();
		try {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof Bundle) {
					// A nested bundle that can't be converted ends up as JSON null under its key
					// instead of failing the outer object.
					value = bundleToJSONObject((Bundle) value);
				}
				json.put(key, JSONObject.wrap(value));
			}
		} catch (JSONException e) {
			return null;
		}
		return json;
	}
}
