/*
 * Records the whole history of one named parameter as parallel lists of readings, together with
 * the message lists received at each step. Every add method converts its string to a Double and
 * appends it. The get methods that return a single property wrap the latest entry in a new
 * StringProperty for a table cell, and the list getters expose the full history for charts and
 * detail rows.
 */
package melmeRio.ihm;

import jade.util.leap.Serializable;

import java.util.ArrayList;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Displayed implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Entry i of each list belongs to reading i, so the lists must keep the same length. The
	 * constructor adds one entry to each list, which means the size()-1 lookups never run on an
	 * empty list.
	 */
	private ArrayList<Double> values = new ArrayList<Double>();
	private ArrayList<Double> deltas = new ArrayList<Double>();
	private ArrayList<Double> trusts = new ArrayList<Double>();
	private ArrayList<Double> criticities = new ArrayList<Double>();
	private ArrayList<Double> sensibilities = new ArrayList<Double>();
	private ArrayList<ArrayList<String>> messages = new ArrayList<ArrayList<String>>();
	private StringProperty parameterName;

	public Displayed(final String name, final String value, final String delta, final String trust, final String criticity, final String sensibility) {
		// Double.valueOf throws NumberFormatException on a non-numeric string, which ends
		// construction before the name is set.
		this.addValue(value);
		this.addDelta(delta);
		this.addCriticity(criticity);
		this.addSensibility(sensibility);
		this.addTrust(trust);
		this.addMessages(new ArrayList<String>());
		this.parameterName = new SimpleStringProperty(name);
	}

	public StringProperty getParameterName() {
		return this.parameterName;
	}

	/**
	 * Returns a new property on each call, so a cell shows a later reading only after the row is
	 * refreshed. The value "3" is stored as 3.0 and shown as "3.0".
	 */
	public StringProperty getValue() {
		return new SimpleStringProperty(this.values.get(this.values.size() - 1) + "");
	}

	public void addValue(final String value) {
		this.values.add(Double.valueOf(value));
	}

	public StringProperty getDelta() {
		return new SimpleStringProperty(this.deltas.get(this.deltas.size() - 1) + "");
	}

	public void addDelta(final String delta) {
		this.deltas.add(Double.valueOf(delta));
	}

	public StringProperty getTrust() {
		return new SimpleStringProperty(this.trusts.get(this.trusts.size() - 1) + "");
	}

	public void addTrust(final String trust) {
		this.trusts.add(Double.valueOf(trust));
	}

	public StringProperty getCriticity() {
		return new SimpleStringProperty(this.criticities.get(this.criticities.size() - 1) + "");
	}

	public StringProperty getSensibility() {
		return new SimpleStringProperty(this.sensibilities.get(this.sensibilities.size() - 1) + "");
	}

	public void addCriticity(final String criticity) {
		this.criticities.add(Double.valueOf(criticity));
	}

	public void addSensibility(final String sensibility) {
		this.sensibilities.add(Double.valueOf(sensibility));
	}

	/**
	 * Puts ";" after each message of the latest step, so ["a","b"] gives "a;b;" and an empty list
	 * gives "".
	 */
	public StringProperty getLastMessage() {

		String simple = "";
		final ArrayList<String> lastMsgs = this.messages.get(this.messages.size() - 1);
		for (final String s : lastMsgs) {
			simple = simple.concat(s) + ";";
		}
		return new SimpleStringProperty(simple);
	}

	public void addMessages(final ArrayList<String> msgs) {
		this.messages.add(msgs);
	}

	/**
	 * Returns the live list itself, and update keeps appending to it; callers such as showGraph
	 * clone it before iterating.
	 */
	public ArrayList<Double> getValues() {
		return this.values;
	}

	public ArrayList<Double> getDeltas() {
		return this.deltas;
	}

	public ArrayList<Double> getTrusts() {
		return this.trusts;
	}

	public ArrayList<Double> getCriticities() {
		return this.criticities;
	}

	public ArrayList<Double> getSensibilities() {
		return this.sensibilities;
	}

	public ArrayList<ArrayList<String>> getMessages() {
		return this.messages;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof Displayed) {
			final Displayed d = (Displayed) o;
			// Compares the objects returned by getParameterName(); hashCode is not overridden.
			return d.getParameterName().equals(this.getParameterName());
		}
		return false;
	}

	@Override
	public String toString() {
		// Concatenates the property objects themselves, so the text is their toString form and not
		// their bare values.
		String r = this.getParameterName() + "-";
		r = r.concat(this.getValue() + " " + this.getLastMessage());
		return r;
	}
}
