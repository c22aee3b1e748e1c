/*
 * JUnit tests checking that IPparse resolves an address to a country, province and city list, both
 * through evaluate and through the console output of main, and that a private address gives an
 * empty list.
 */
package test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IPparseTest {
	private static final List<String> EXPECTED = Arrays.asList("United States", "Minnesota", "Minneapolis");

	@Test
	public void evaluateGivesCountryProvinceCity() {
		assertEquals(EXPECTED, new IPparse().evaluate("128.101.101.101"));
	}

	@Test
	public void mainPrintsCountryProvinceCity() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Redirects standard output into buf, restored in the finally block even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			IPparse.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Expects one line per element, each ending in the platform separator.
		assertEquals(String.join(System.lineSeparator(), EXPECTED) + System.lineSeparator(), buf.toString());
	}

	@Test
	public void addressNotInDatabasesGivesEmptyList() {
		assertEquals(Arrays.asList(), new IPparse().evaluate("10.0.0.1"));
	}
}
