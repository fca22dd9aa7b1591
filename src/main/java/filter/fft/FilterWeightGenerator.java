/*
 * Builds the tap weights of low-pass FIR filters for series sampled every 15, 30 or 60 minutes.
 * findFilterNamed is the entry point. It maps a name to a Godin cascade of box averages, a squared
 * Lanczos kernel, or an impulse response from loadImpulseResponse, which is either an ideal sinc
 * or read from a resource file and may be tapered by a named window. minsInInterval turns interval
 * text into minutes for the generators, and the Godin and Lanczos weights sum to one. Every method
 * is static and no state is shared.
 */
package filter.fft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.apache.commons.math3.util.FastMath;
import org.apache.commons.math3.util.MathArrays;

public class FilterWeightGenerator {

	/**
	 * Matching ignores case; "1HOUR" and "60MIN" are aliases, and any other text, such as "45MIN",
	 * throws.
	 */
	public static int minsInInterval(String timeInterval) {
		timeInterval = timeInterval.toUpperCase();

		if (timeInterval.equals("60MIN") || timeInterval.equals("1HOUR"))
			return 60;
		if (timeInterval.equals("30MIN"))
			return 30;
		if (timeInterval.equals("15MIN"))
			return 15;

		throw new IllegalArgumentException("Time interval: " + timeInterval
				+ " not supported! Try 15MIN, 30MIN or 1HOUR");
	}

	/**
	 * Weights for ideal low pass filter.
	 */
	public static double[] idealLowPassWeights(double cutoffFrequency,
			double samplingFrequency, int m) {
		// Returns m+1 taps of a truncated sinc that mirror about index m/2 for even m; the
		// fft-ideal call gives ft = 900/144000 = 0.00625 and a centre tap of 0.0125.
		double[] weights = new double[m + 1];

		double ft = cutoffFrequency / samplingFrequency;

		// The centre tap is set apart because the sinc would divide zero by zero there, and the
		// loop stops short of it.
		weights[m / 2] = 2 * ft;

		for (int i = 0; i < m / 2; i++) {
			double d = Math.sin(2 * Math.PI * ft * (i - m / 2))
					/ (Math.PI * (i - m / 2));
			weights[m - i] = d;
			weights[i] = d;
		}

		return weights;
	}

	public static double[] window(int m, String windowName) {
		// Each branch fills m+1 weights so they line up tap for tap with an order-m impulse
		// response.
		double[] wts = new double[m + 1];

		if (windowName.equalsIgnoreCase("rectangular")) {
			for (int i = 0; i < wts.length; i++) {
				wts[i] = 1.0;
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("bartlett")) {
			for (int i = 0; i < wts.length; i++) {
				wts[i] = 1 - 2.0 * Math.abs(i - m / 2) / m;
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("Hanning")) {
			for (int i = 0; i < wts.length; i++) {
				wts[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * (i) / m);
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("Hamming")) {
			for (int i = 0; i < wts.length; i++) {
				wts[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * (i) / m);
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("Blackman")) {
			for (int i = 0; i < wts.length; i++) {
				wts[i] = 0.42 - 0.5 * Math.cos(2 * Math.PI * (i) / m) + 0.08
						* Math.cos(4 * Math.PI * (i) / m);
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("Blackman-Nutall")) {
			double a0 = 0.3635819;
			double a1 = 0.4891775;
			double a2 = 0.1365995;
			double a3 = 0.0106411;

			for (int n = 0; n < wts.length; n++) {
				wts[n] = a0 - a1 * Math.cos(2 * Math.PI * n / m) + a2
						* Math.cos(4 * Math.PI * n / m) - a3
						* Math.cos(6 * Math.PI * n / m);
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("Blackman-Harris")) {
			double a0 = 0.35875;
			double a1 = 0.48829;
			double a2 = 0.14128;
			double a3 = 0.01168;

			for (int n = 0; n < wts.length; n++) {
				wts[n] = a0 - a1 * Math.cos(2 * Math.PI * n / m) + a2
						* Math.cos(4 * Math.PI * n / m) - a3
						* Math.cos(6 * Math.PI * n / m);
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("lanczos")) {
			for (int n = 0; n < wts.length; n++) {
				// x sweeps from -1 to 1 across the window, and at the centre the sinc limit of 1
				// replaces 0/0.
				double x = 2.0 * n / m - 1;
				if (x == 0) {
					wts[n] = 1;
				} else {
					wts[n] = Math.sin(Math.PI * x) / (Math.PI * x);
				}
			}
			return wts;
		} else if (windowName.equalsIgnoreCase("lanczos-squared")) {
			// Two Lanczos windows of m/2+1 points convolve to 2*(m/2)+1 points, which is m+1 for
			// even m; dividing by the middle value sets the peak to 1.
			double[] lwts = window(m / 2, "lanczos");
			wts = MathArrays.convolve(lwts, lwts);
			return MathArrays.scale(1 / wts[m / 2], wts);
		} else {
			throw new IllegalArgumentException("Window name: " + windowName
					+ " is not known");
		}

	}

	/**
	 * Load filter from a source
	 * 
	 * @param filterName
	 *            - filter to load
	 */
	public static double[] loadImpulseResponse(String filterName, int order)
			throws Exception {
		// Frequencies are 40-hours and 15-mins converted to seconds in Hertz
		if (filterName.startsWith("fft-ideal")) {
			// order is the last tap index, so the default of 960 from findFilterNamed gives 961
			// taps.
			return idealLowPassWeights(1.0 / (40.0 * 3600.0),
					1.0 / (15.0 * 60.0), order);
		}

		// The resource is looked up beside FIRFilter, one number per line; values are stored times
		// 100 and are divided back below.
		InputStream resourceAsStream = FIRFilter.class
				.getResourceAsStream(filterName + ".filter");
		LineNumberReader r = new LineNumberReader(new InputStreamReader(
				resourceAsStream));
		String line = null;
		ArrayList<Double> values = new ArrayList<Double>();
		while ((line = r.readLine()) != null) {
			values.add(new Double(line));
		}
		double[] fir = new double[values.size()];
		for (int i = 0; i < fir.length; i++) {
			fir[i] = values.get(i) / 100.0;
		}

		return fir;
	}

	/**
	 * @param timeInterval
	 *            - 15 mins, 30 mins or 60 mins/1 hour
	 */
	public static double[] generateGodinFilterWeights(String timeInterval) {
		int m = minsInInterval(timeInterval);

		// A 24-hour box of 1440/m equal taps, e.g. 96 taps of 1/96 each at 15MIN.
		double[] wts24 = new double[1440 / m];
		for (int i = 0; i < wts24.length; i++) {
			wts24[i] = (1.0 / wts24.length);
		}

		// The count is forced odd so the box has a centre sample: 15MIN gives 99 and keeps it,
		// while 30MIN rounds 49.5 to 50 and then becomes 51.
		int tidalPeriod = (int) Math.round(1485.0 / m);
		if (tidalPeriod % 2 == 0)
			tidalPeriod++;
		double[] wts25 = new double[tidalPeriod];
		for (int i = 0; i < wts25.length; i++) {
			wts25[i] = (1.0 / wts25.length);
		}

		// Each box sums to one, so the cascade does too; at 15MIN it has 96+96-1+99-1 = 289 taps.
		double[] convolution = MathArrays.convolve(wts24, wts24);
		return MathArrays.convolve(convolution, wts25);
	}

	/**
	 * @param timeInterval
	 *            - 15 mins, 30 mins or 60 mins/1 hour
	 */
	public static double[] generateLanczosFilterWeights(String timeInterval) {
		int m = minsInInterval(timeInterval);

		// At 15MIN the Nyquist frequency is 1/1800 Hz, the cutoff is 1/144000 Hz, cf = 0.0125 and
		// k = round(2.5/0.0125) = 200, giving 401 taps.
		double nyquistFrequency = 0.5 / (m * 60);
		double cutoffFrequency = (1.0 / (40.0 * 60.0 * 60.0));

		double cf = cutoffFrequency / nyquistFrequency;
		double s = 2.5;

		int k = (int) Math.round(s / cf);

		double[] wts = new double[2 * k + 1];

		double sum = 0.0;
		for (int i = 1; i < k + 1; i++) {
			// Each tap is the ideal sinc response times the sigma factor sinc(i/k), which falls to
			// zero at i = k; taps mirror about index k.
			double v = (cf * FastMath.sin(Math.PI * i * cf) / (Math.PI * i * cf))
					* (FastMath.sin(Math.PI * i / k) / (Math.PI * i / k));
			wts[k + i] = v;
			wts[k - i] = v;
			sum += 2 * v;
		}
		wts[k] = cf;
		sum += cf;

		// Dividing by the sum makes the weights add to one, so a constant input passes through
		// unchanged.
		for (int i = 0; i < wts.length; i++) {
			wts[i] /= sum;
		}

		return wts;
	}

	public static double[] generateLanczosSquaredFilterWeights(
			String timeInterval) {
		double[] lc = generateLanczosFilterWeights(timeInterval);

		// Self-convolution yields 2*(2k+1)-1 taps, 801 at 15MIN, and renormalizing keeps their sum
		// at one.
		double[] lc2 = MathArrays.convolve(lc, lc);

		double sum = 0;
		for (int i = 0; i < lc2.length; i++)
			sum += lc2[i];
		for (int i = 0; i < lc2.length; i++)
			lc2[i] /= sum;

		return lc2;
	}

	/**
	 * "godin" and "lancos-squared", spelled as here, give fixed 15MIN filters; every other name
	 * goes through loadImpulseResponse.
	 */
	public static double[] findFilterNamed(String filterName) throws Exception {
		if (filterName.equals("godin")) {
			return generateGodinFilterWeights("15MIN");
		} else if (filterName.equals("lancos-squared")) {
			return generateLanczosSquaredFilterWeights("15MIN");
		} else {
			String windowName = null;
			int order = 960;
			// Names containing "fft" take the form base.window[.order]. For example,
			// "fft-ideal.hamming.480" loads an order-480 ideal response and tapers it with a
			// 481-point Hamming window. With no dot no window is applied, and with four or more
			// fields the order stays 960.
			if (filterName.contains("fft")) {
				String[] fields = filterName.split("\\.");
				if (fields.length < 2) {
					windowName = null;
				} else {
					filterName = fields[0];
					windowName = fields[1];
					if (fields.length == 3)
						order = Integer.parseInt(fields[2]);
				}
			}

			double[] fir = loadImpulseResponse(filterName, order);
			if (windowName != null) {
				// The window has fir.length points, so the product covers every tap.
				double[] wts = window(fir.length - 1, windowName);
				for (int i = 0; i < wts.length; i++) {
					fir[i] *= wts[i];
				}
				return fir;
			} else {
				return fir;
			}
		}
	}

	/**
	 * Prints the three 15-minute weight sets times 100, the same scale that loadImpulseResponse
	 * divides out.
	 */
	public static void main(String[] args) throws Exception {

		System.out.println("Godin Weights");
		double[] wts = generateGodinFilterWeights("15min");
		for (int i = 0; i < wts.length; i++) {
			System.out.println(wts[i] * 100);
		}

		System.out.println("Lanczos Weights");
		double[] wts2 = generateLanczosFilterWeights("15min");

		for (int i = 0; i < wts2.length; i++) {
			System.out.println(wts2[i] * 100);
		}

		System.out.println("Lanczos Squared Weights");
		double[] wts3 = generateLanczosSquaredFilterWeights("15min");

		for (int i = 0; i < wts3.length; i++) {
			System.out.println(wts3[i] * 100);
		}

	}
}
