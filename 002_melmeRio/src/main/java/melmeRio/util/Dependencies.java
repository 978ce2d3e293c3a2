package melmeRio.util;

import melmeRio.communicate.MessageRequest.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describe the relations up and down between agents <br/>
 * <i><b>Rq :</b> if A relations : {ParamA+DOWN; B+DOWN}, that means A and B will move in the same direction and that demand DOWN
 * will in result in a demand DOWN for the parameters included in the list linked to A;</br>
 * on the other hand, for C relation : {ParamC+UP; D+DOWN} will be oppposed to A, meaning that in case of Up for A, a demand Down will
 * be done for C.<i>
 */
public class Dependencies implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Map A with the list of other entities/parameters that should move in the same direction.
	 */
	private final HashMap<String, ArrayList<Dependency>> dependencies;
	
	/**
	 * The map starts empty, so an entity with no entries yields no dependencies rather than null.
	 */
	public Dependencies()
	{
		dependencies = new HashMap<String, ArrayList<Dependency>>();
	}
	
	
	/**
	 * Entries are appended without a duplicate check, so adding the same dependency twice stores
	 * it twice.
	 */
	public void addDependency(String s, Dependency d)
	{
		ArrayList<Dependency> allDep = dependencies.get(s);
		if(allDep==null) allDep = new ArrayList<Dependency>();
		allDep.add(d);
		// The put is needed when the list was just created; for an existing list it re-stores the
		// same one.
		dependencies.put(s, allDep);
	}
	
	public void addDependency(String s,Parameter parameter, Request direction)
	{
		Dependency d = new Dependency(parameter,direction);
		ArrayList<Dependency> allDep = dependencies.get(s);
		if(allDep==null) allDep = new ArrayList<Dependency>();
		allDep.add(d);
		dependencies.put(s, allDep);
	}
	
	/**
	 * Never returns null: an unknown entity gives an empty list. Only Down flips each stored
	 * direction, into new objects; any other sign returns the stored entries as they are.
	 */
	private ArrayList<Dependency> getDependencies(String entity, Request sign)
	{
		ArrayList<Dependency> allDep = dependencies.get(entity);
		ArrayList<Dependency> toReturn = new ArrayList<Dependency>();
		if(allDep!=null)
		{
			for(Dependency d : allDep)
			{
				if(sign==Request.Down)toReturn.add(d.getReversed());
				else toReturn.add(d);	
			}
			return toReturn;
		}
		return toReturn;
	}

	/**
	 * The first dependency whose parameter name matches decides the result. With no match, the
	 * request itself comes back, so unlinked parameters follow the entity's own direction.
	 */
	public Request getSign(String entity, Request request,String parameterName) {
		ArrayList<Dependency> allDep = getDependencies(entity,request);
		for(Dependency d : allDep )
		{
			if(d.getParameter().getName().equals(parameterName)) return d.getDirection();
		}
		return request;
	}
	@Override
	public String toString()
	{
		String r ="Dependencies :";
		for(String s : dependencies.keySet())
		{
			r = r.concat("Rising "+s+" linked with "+dependencies.get(s).toString());
		}
		return r;
	}
	
	
	
	
}
