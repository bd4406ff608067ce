/*
 * Returns a new BeadContext for any context type; initialize and dispose do nothing here.
 */
package obritia;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class BeadExtension implements FREExtension {

	@Override
	public FREContext createContext(String type) {
		return new BeadContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}
}
