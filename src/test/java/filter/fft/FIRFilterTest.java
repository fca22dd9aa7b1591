/*
 * Checks FIRFilter.lowPassFilter on a synthetic tide series. The output must keep the input
 * length, and the mean of 2 must survive at the centre sample for the godin, lancos-squared and
 * windowed fft-ideal filters. An unknown filter name must throw.
 */
package filter.fft;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FIRFilterTest {

	/** 15-minute series: mean 2 plus an M2 (12.42 h) and a K1 (23.93 h) tide */
	static double[] tide() {
		// 961 samples at 0.25 h span 240 hours, so index 480 is the centre sample at 120 hours.
		double[] data = new double[961];
		for (int i = 0; i < data.length; i++) {
			double hours = i * 0.25;
			data[i] = 2 + Math.cos(2 * Math.PI * hours / 12.42) + 0.5
					* Math.cos(2 * Math.PI * hours / 23.93);
		}
		return data;
	}

	@Test
	public void lowPassRemovesTidesAndKeepsMean() {
		double[] data = tide();
		double[] godin = FIRFilter.lowPassFilter(data, "godin");
		assertEquals(data.length, godin.length);
		assertEquals(2, godin[480], 1e-3);
		assertEquals(2, FIRFilter.lowPassFilter(data, "lancos-squared")[480],
				1e-3);
	}

	@Test
	public void lanczosSquaredWindowKeepsMean() {
		assertEquals(2, FIRFilter.lowPassFilter(tide(),
				"fft-ideal.lanczos-squared.480")[480], 0.02);
	}

	@Test(expected = RuntimeException.class)
	public void unknownFilterIsRefused() {
		FIRFilter.lowPassFilter(tide(), "nosuch");
	}
}
