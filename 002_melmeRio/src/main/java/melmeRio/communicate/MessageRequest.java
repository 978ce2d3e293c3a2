/*
 * Maps each indicator name to Up, Down or Ok at one simulation step, and offers lookups by name
 * and the opposite of a request.
 */
package melmeRio.communicate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A request (Up, Down or Ok) for each indicator at a given simulation step.
 */
public class MessageRequest extends Message {

	private static final long serialVersionUID = 1L;

	public enum Request {
		Up, Down, Ok
	}

	private final HashMap<String, Request> indicators;

	private int simulationStep;

	public MessageRequest(HashMap<String, Request> indicators, int step) {
		this.indicators = indicators;
		this.simulationStep = step;
		this.type = Type.Request;
	}

	public HashMap<String, Request> getIndicators() {
		return indicators;
	}

	/**
	 * Up and Down swap; Ok maps to itself.
	 */
	public static Request getOpposite(Request request) {
		switch (request) {
		case Up:
			return Request.Down;
		case Down:
			return Request.Up;
		default:
			return Request.Ok;
		}

	}

	@Override
	public String toString() {
		// For example, {"cost": Up} at step 5 gives "cost Up at simulation time 5". Several
		// entries follow HashMap order with no separator.
		String r = "";
		for (String s : indicators.keySet()) {
			r = r.concat(s + " " + indicators.get(s));
		}
		r = r.concat(" at simulation time " + simulationStep);
		return r;
	}

	/**
	 * Case-insensitive linear scan, unlike getRequests. It returns the first match in HashMap
	 * order, or null when no name matches.
	 */
	public Request getRequest(String name) {
		for (String s : indicators.keySet())
			if (s.equalsIgnoreCase(name))
				return indicators.get(s);
		return null;
	}

	/**
	 * Exact-case matching. Names that are absent are skipped, so the result may be smaller than
	 * related or empty.
	 */
	public HashMap<String, Request> getRequests(ArrayList<String> related) {
		HashMap<String, Request> rel = new HashMap<String, MessageRequest.Request>();

		for (String s : related)
			if (indicators.containsKey(s))
				rel.put(s, indicators.get(s));

		return rel;
	}

	public int getSimulationStep() {
		return simulationStep;
	}

}
