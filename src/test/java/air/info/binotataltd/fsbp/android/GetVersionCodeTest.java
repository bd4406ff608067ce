/*
 * Redirects System.out to a buffer while GetVersionCode.main runs, and checks that the trimmed
 * output is exactly the expected version name.
 */
package air.info.binotataltd.fsbp.android;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The command prints the version name. */
public class GetVersionCodeTest {

	@Test
	public void printsTheVersionName() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			// Restored in finally so a throwing main does not leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
		assertEquals("1.0.5", printed.toString().trim());
	}
}
