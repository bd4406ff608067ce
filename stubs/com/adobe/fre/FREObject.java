/*
 * Stand-in for the Adobe AIR runtime's FREObject (com.adobe.fre): holds one typed ActionScript
 * value; reading it as another type throws, as the runtime does.
 */
package com.adobe.fre;

public class FREObject {

	private final Class<?> type;
	private final Object value;

	private FREObject(Class<?> type, Object value) {
		this.type = type;
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(String.class, value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(Integer.class, value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(Boolean.class, value);
	}

	public String getAsString() {
		return (String) as(String.class);
	}

	public int getAsInt() {
		return (Integer) as(Integer.class);
	}

	public boolean getAsBool() {
		return (Boolean) as(Boolean.class);
	}

	private Object as(Class<?> wanted) {
		if (type != wanted) {
			// AIR throws FRETypeMismatchException here; this stub throws IllegalStateException.
			throw new IllegalStateException("FREObject holds a " + type.getSimpleName() + ", not a " + wanted.getSimpleName());
		}
		return value;
	}
}
