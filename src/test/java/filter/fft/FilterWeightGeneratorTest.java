/*
 * Tests FilterWeightGenerator. The output of main is split into blocks headed by lines ending in
 * Weights, and each block is checked for its count and for percent weights summing to 100. Named
 * filters are checked for symmetry, for being read from a resource and for windowing. The
 * interval-specific Godin and Lanczos generators are checked for length and unit sum, and
 * unsupported intervals or windows must throw IllegalArgumentException.
 */
package filter.fft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FilterWeightGeneratorTest {

	@Test
	public void mainPrintsThreeBlocksOfPercentWeightsSummingTo100()
			throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Captures the output of main in memory; the finally block restores the real stdout even
		// if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			FilterWeightGenerator.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// block starts at -1 so the first header line moves it to 0; the assertion below then
		// demands exactly three headers.
		int block = -1;
		int[] counts = new int[3];
		double[] sums = new double[3];
		for (String line : out.toString().trim().split("\\r?\\n")) {
			if (line.endsWith("Weights")) {
				block++;
			} else {
				counts[block]++;
				sums[block] += Double.parseDouble(line);
			}
		}
		assertEquals(2, block);
		assertArrayEquals(new int[] { 289, 401, 801 }, counts);
		assertArrayEquals(new double[] { 100, 100, 100 }, sums, 1e-6);
	}

	@Test
	public void fftIdealIsSymmetricWithTwiceTheCutoffInTheMiddle()
			throws Exception {
		double[] fir = FilterWeightGenerator
				.findFilterNamed("fft-ideal.hamming.480");
		assertEquals(481, fir.length);
		// 481 taps put the centre at index 240, where the weight should be 2 × 900 / 144000 =
		// 0.0125.
		assertEquals(2 * 900 / 144000.0, fir[240], 1e-12);
		for (int i = 0; i < fir.length; i++)
			assertEquals(fir[fir.length - 1 - i], fir[i], 1e-15);
	}

	@Test
	public void filterIsReadFromResourceAndWindowed() throws Exception {
		assertArrayEquals(new double[] { 0.2, 0.2, 0.2, 0.2, 0.2 },
				FilterWeightGenerator.findFilterNamed("fft-box"), 1e-12);
		// A 5-point Bartlett window is 0, 0.5, 1, 0.5, 0, so scaling the 0.2 box gives 0, 0.1,
		// 0.2, 0.1, 0.
		assertArrayEquals(new double[] { 0, 0.1, 0.2, 0.1, 0 },
				FilterWeightGenerator.findFilterNamed("fft-box.bartlett"),
				1e-12);
	}

	@Test
	public void otherIntervals() {
		assertEquals(145,
				FilterWeightGenerator.generateGodinFilterWeights("30MIN").length);
		assertEquals(71,
				FilterWeightGenerator.generateGodinFilterWeights("60MIN").length);
		double[] lanczos = FilterWeightGenerator
				.generateLanczosFilterWeights("1HOUR");
		assertEquals(101, lanczos.length);
		double sum = 0;
		for (int i = 0; i < lanczos.length; i++)
			sum += lanczos[i];
		assertEquals(1, sum, 1e-9);
	}

	@Test(expected = IllegalArgumentException.class)
	public void unsupportedIntervalIsRefused() {
		FilterWeightGenerator.generateGodinFilterWeights("5MIN");
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownWindowIsRefused() {
		FilterWeightGenerator.window(10, "nosuch");
	}
}
