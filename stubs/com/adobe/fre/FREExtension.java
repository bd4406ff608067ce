/*
 * Stand-in for the Adobe AIR runtime's FREExtension (com.adobe.fre), which no registry serves:
 * the interface that AIR loads an extension's entry class through.
 */
package com.adobe.fre;

public interface FREExtension {

	FREContext createContext(String extId);

	void initialize();

	void dispose();
}
