/*
 * Init message that carries lists of Parameter grouped under string keys, optional Dependencies
 * and a maximum simulation step.
 */
package melmeRio.communicate;

import melmeRio.util.Dependencies;
import melmeRio.util.Parameter;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageInit extends Message {

	private final HashMap<String, ArrayList<Parameter>> parameters;
	private final Dependencies dependencies;

	private int maxSimulationStep;

	/**
	 * Without a step argument the cap defaults to 100000, and dependencies stay null.
	 */
	public MessageInit(HashMap<String, ArrayList<Parameter>> p) {
		parameters = p;
		type = Type.Init;

		dependencies = null;

		maxSimulationStep = 100000;
	}

	/**
	 * Leaves dependencies null; only the three-argument constructor sets them.
	 */
	public MessageInit(HashMap<String, ArrayList<Parameter>> p, int maxStep) {
		parameters = p;
		type = Type.Init;

		dependencies = null;

		maxSimulationStep = maxStep;
	}

	public MessageInit(HashMap<String, ArrayList<Parameter>> p, Dependencies dependencies, int maxStep) {
		this.dependencies = dependencies;

		this.parameters = p;
		this.type = Type.Init;

		this.maxSimulationStep = maxStep;
	}

	public HashMap<String, ArrayList<Parameter>> getParameters() {
		return parameters;
	}

	public Dependencies getDependencies() {
		return dependencies;
	}

	@Override
	public String toString() {
		// Entries are joined with no separator; for example, key "a" with 2 parameters gives "INIT
		// MESSAGE :a - 2 parameters".
		String r = "INIT MESSAGE :";
		for (String s : parameters.keySet())
			r = r.concat(s + " - " + parameters.get(s).size() + " parameters");
		return r;
	}
	
	public int getMaxSimulationStep() {
		return this.maxSimulationStep;
	}

}
