package melmeRio.generic.sma;

import jade.core.AID;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

import melmeRio.impl.agent.GenericParameterAgent;

public abstract class GenericParameterBehaviour extends GenericBehaviour {

	/**
	 * Holds the same agent as Behaviour.myAgent but with its concrete type, so subclasses need no
	 * cast.
	 */
	protected GenericParameterAgent myAgent;

	/**
	 * Constructor
	 *
	 * @param agent
	 *            ParameterAgent
	 */
	public GenericParameterBehaviour(final GenericParameterAgent agent) {
		super(agent);
		myAgent = agent;
	}

	/**
	 * Get the last Master Agent from DF
	 *
	 * @return AID Master Agent, or null if none is registered
	 * @throws FIPAException
	 */
	protected AID getMasterAgentDF() throws FIPAException {
		final DFAgentDescription template = new DFAgentDescription();
		final ServiceDescription sd = new ServiceDescription();
		sd.setType("MasterAgent");
		template.addServices(sd);
		final DFAgentDescription[] result = DFService.search(this.myAgent, template);

		AID masterAgent = null;
		try {
			// Takes the last entry of the DF result. With no master registered the index is -1,
			// and the catch leaves null.
			masterAgent = result[result.length - 1].getName();
		} catch (final Exception ex) {
		}

		return masterAgent;
	}

}
