/*
 * Prints the hard-coded version name string to standard output.
 */
package air.info.binotataltd.fsbp.android;

public class GetVersionCode {

	public static void main(String[] args) {
		
		String versionName = "1.0.5";
		
		System.out.println(versionName);
		
	}

}
