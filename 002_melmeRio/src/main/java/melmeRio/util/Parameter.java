package melmeRio.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * A parameter is characterized by a name, a value within a range and a list of other objects (stored thanks to their ids) linked to this parameter.
 * It also exposes a minimum and a maximum delta.
 */
public abstract class Parameter implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;

	private final ArrayList<String> related;// on stocke les ids des objets
	private final String name;
	/**
	 * Indique s'il la valeur du paramètre peut être modifié
	 */
	private boolean adjustable = true;
	/**
	 * Nom de la liste de deux valeur limites de la données </br>
	 * tab[0] = min, tab[1] = Max
	 */
	private Double[] range = new Double[2];
	private final int id;

	/**
	 * v is not stored here; each subclass sets its own value field. Every instance, clones
	 * included, draws a fresh id.
	 */
	public Parameter( ArrayList<String> related, String n, Double v, Double[] r) {
		super();
		this.related = related;
		this.name = n;
		this.range = r;
		id=ParameterId.getInstance().getNextId();
	}


	public String getName() {
		return name;
	}

	public ArrayList<String> getRelated() {
		return related;
	}

	public boolean isRelated(String name) {
			return related.contains(name);
	}

	public abstract Double getValue();

	public abstract Double getDeltaMin();

	public abstract Double getDeltaMax();

	public boolean isAdjustable() {
		return adjustable;
	}

	public Double[] getRange() {
		return range;
	}

	@Override
	public abstract Parameter clone();


	public abstract void setValue(Double value);

	public void setAdjustable(boolean adjustable) {
		this.adjustable = adjustable;
	}

	public void setRange( Double[] range) {
		this.range = range;
	}

	/**
	 * This writes into the shared array, so any clone holding the same range sees the change.
	 */
	public void setMaxValue(Double max)
	{
		range[1]=max;
	}
	public void setMinValue(Double min)
	{
		range[0]=min;
	}

	/**
	 * Both bounds are included, and a null bound throws when unboxed.
	 */
	public boolean inRange(Double value) {
		if ((value >= range[0])&&(value <= range[1])) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof Parameter){
			Parameter p = (Parameter)o;
			// Values are compared with Double.compareTo, so 0.0 and -0.0 differ while NaN equals
			// NaN. The id and range are not compared.
			if(p.getName().equals(this.getName())&&p.getValue().compareTo(this.getValue())==0) return true;
			return false;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		int hash = 7;
		// Built from what equals compares, name and value, so equal parameters share it.
		hash = 31*hash + Objects.hashCode(name);
		hash = 31*hash + Objects.hashCode(getValue());
		return hash;
	}

	@Override
	public String toString() {
		String string = "";
		string = string.concat(getName() + " : ");
		string = string.concat("Value : " + getValue() + " , ");
		string = string.concat(" in range [" + range[0] + "," + range[1] + "]");
		if (adjustable) {
			string = string.concat(" is adjustable ");
		} else {
			string = string.concat(" is NOT adjustable ");
		}
		return string;
	}


	public String[] toDisplay()
	{
		String[] string = {related.toString()+", "+getName() + " : ", "Value : " + getValue() + " , ", " in range [" + range[0] + "," + range[1] + "]"};
		return string;
	}

	public int getId() {

		return id;
	}
}
