/*
 * Base for behaviours of a GenericAgent, holding a team of agent ids and a step counter that
 * subclasses advance, and finding parameter agents in the JADE directory facilitator by service
 * type.
 */
package melmeRio.generic.sma;

import jade.core.AID;
import jade.core.behaviours.Behaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

public abstract class GenericBehaviour extends Behaviour {
	protected AID[] teamAID;
	protected int step;

	public GenericBehaviour(final GenericAgent agent) {
		super(agent);
	}

	/**
	 * Retrieve all AID matching parameter agent with type name
	 *
	 * @param name
	 *            type of ParameterEntity
	 * @return agent's AID
	 * @throws FIPAException
	 */
	protected AID[] getParameterAgentDF(final String name) throws FIPAException {
		final DFAgentDescription template = new DFAgentDescription();
		final ServiceDescription sd = new ServiceDescription();
		// The type is matched exactly: a name of "speed" finds only agents registered as
		// "ParameterAgent speed".
		sd.setType("ParameterAgent " + name);
		template.addServices(sd);

		final DFAgentDescription[] result = DFService.search(this.myAgent, template);
		// If no agent matches, the result is an empty array, not null.
		final AID[] parameterAgents = new AID[result.length];

		for (int i = 0; i < result.length; ++i) {
			parameterAgents[i] = result[i].getName();
		}
		return parameterAgents;
	}

	public abstract void initStep();

}
