package filter.fft;

import org.apache.commons.math3.util.MathArrays;

public class FIRFilter {

	/**
	 * Low-pass filter data, centered <br/>
	 * 
	 * We must convolve with center of filter aligned with center of data: For
	 * example, data of size 961 convolved with a filter of 217 points results
	 * in data 1177 long. Trimming off the first 108 points (filter points/2)
	 * leaves the filtered data of size 961 centred in the data.
	 */
	public static double[] lowPassFilter(double[] data, String filterName) {
		try {
			double[] fir = FilterWeightGenerator.findFilterNamed(filterName);
			double[] convolved = MathArrays.convolve(data, fir);
			double[] filtered = new double[data.length];
			// Taps before index fir.length/2 only fill in the filter's leading half, so skipping
			// them centres the output on the input; only data.length points are kept.
			System.arraycopy(convolved, fir.length / 2, filtered, 0,
					filtered.length);
			return filtered;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as an unknown window or a missing resource, reaches the caller as
			// this unchecked exception.
			throw new RuntimeException("Could not find filter: ");
		}
	}

}
