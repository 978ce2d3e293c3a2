/*
 * Abstract serializable base for the messages below. Each subclass constructor sets type.
 */
package melmeRio.communicate;

import java.io.Serializable;

public abstract class Message implements Serializable{
	
	public enum Type {
		Init, Request, End
	}
	
	private static final long serialVersionUID = 1L;

	protected Type type;

	public Type getType() {
		return type;
	}

	@Override
	abstract public String toString();
	
}
