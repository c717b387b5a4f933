/*
 * Holds the version string, assigned once in a static initializer.
 */
package app.version;

public final class AppVersion {
	
	public static final String version;
	
	static {
		version = "0.4.7";
	}
	
}
