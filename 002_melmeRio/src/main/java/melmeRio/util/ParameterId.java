/*
 * Lazily created single counter that gives each parameter an id, starting at 1.
 */
package melmeRio.util;

public class ParameterId {
	private int id;
	private static ParameterId uniqueInstance;
	
	private ParameterId()
	{
		id=0;
	}

	public static ParameterId getInstance()
	{
		if(uniqueInstance==null) uniqueInstance = new ParameterId();
		return uniqueInstance;
	}
	
	public int getNextId()
	{
		id++;
		return id;
	}
}
