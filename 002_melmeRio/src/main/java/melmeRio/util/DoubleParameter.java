/*
 * Stores a real-valued parameter as a Double. The smallest step is a settable precision, 0.001 by
 * default. The largest step is half the range maximum.
 */
package melmeRio.util;

import java.util.ArrayList;

public class DoubleParameter extends Parameter {
	
	private static final long serialVersionUID = 1L;
	
	private Double value;
	private Double precision = 0.001;
	
	public DoubleParameter(ArrayList<String> related,
			String n, Double v, Double[] r) {
		super(related, n, v, r);
		setValue(v);
	}


	@Override
	public Double getValue() {
		return value;
	}

	@Override
	public void setValue( Double value) {
		this.value = value;
	}

	@Override
	public Double getDeltaMin() {
		return precision;
	}

	@Override
	public Double getDeltaMax() {
		// With a range of [0, 10], the largest step is 5.0.
		return getRange()[1]/2;
	}
	
	public void setPrecision (Double p)
	{
		precision = p;
	}
	
	@Override
	public Parameter clone() {
		// The constructor always resets precision to 0.001, so it is copied onto the clone
		// afterwards. The related list and the range array are passed on as they are.
		DoubleParameter p = new DoubleParameter(this.getRelated(),this.getName(),this.getValue(),this.getRange());
		p.setPrecision(precision);
		return p;
	}

	
}
