/*
 * Stores an integer parameter behind the Double-based API. Values are rounded when set, the
 * smallest step is 1, and the largest step is a tenth of the range maximum.
 */
package melmeRio.util;

import java.util.ArrayList;

public class IntParameter extends Parameter{
	
	private static final long serialVersionUID = 1L;
	private int value;
	
	public IntParameter(ArrayList<String> related, String n,
			Double v, Double[] r) {
		super(related, n, v, r);
		setValue(v);
	}

	@Override
	public Double getValue() {
		return value*1.0;
	}

	@Override
	public void setValue(Double value) {
		// Rounds to the nearest integer, so 2.5 becomes 3 and 2.4 becomes 2.
		long v = Math.round(value);
		this.value = (int)v;
	}

	@Override
	public Double getDeltaMin() {
		return 1.0;
	}

	@Override
	public Double getDeltaMax() {
		return getRange()[1]/10;
	}

	@Override
	public Parameter clone() {
		return new IntParameter((ArrayList<String>)this.getRelated().clone(),this.getName(),this.getValue(),this.getRange());
	}



	
}
