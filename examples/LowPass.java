import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import filter.fft.FIRFilter;

/**
 * Low-pass filters a series read from standard input, one value a line, with
 * the filter named by the first argument, and prints the filtered series.
 */
public class LowPass {

	/**
	 * Needs the filter name as the first argument; without one, args[0] throws
	 * ArrayIndexOutOfBoundsException after all input is read.
	 */
	public static void main(String[] args) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
		String line = null;
		ArrayList<Double> values = new ArrayList<Double>();
		while ((line = r.readLine()) != null) {
			// A blank or non-numeric line throws NumberFormatException and ends the run.
			values.add(Double.parseDouble(line));
		}
		double[] data = new double[values.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = values.get(i);
		}

		double[] filtered = FIRFilter.lowPassFilter(data, args[0]);
		for (int i = 0; i < filtered.length; i++) {
			System.out.println(filtered[i]);
		}
	}
}
