/*
 * Pairs a parameter with the request direction it should follow, and can make a copy whose
 * direction is flipped by MessageRequest.getOpposite.
 */
package melmeRio.util;

import melmeRio.communicate.MessageRequest;
import melmeRio.communicate.MessageRequest.Request;

import java.io.Serializable;

public class Dependency implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Parameter parameter;
	private final Request direction;
	
	public Dependency(Parameter p, Request dir)
	{
		parameter=p;
		direction=dir;
	}
	
	public Parameter getParameter() {
		return parameter;
	}

	public Request getDirection() {
		return direction;
	}
	
	public Dependency getReversed()
	{

		// The reversed copy keeps the same parameter object and only changes the direction, so
		// both instances refer to one parameter.
		return new Dependency(parameter,MessageRequest.getOpposite(direction));
	}
	
	@Override
	public String toString()
	{
		return "Dep "+direction+" - "+parameter.toString();
	}
}
