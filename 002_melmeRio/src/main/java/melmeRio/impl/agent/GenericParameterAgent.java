package melmeRio.impl.agent;

import jade.core.AID;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

import melmeRio.communicate.MessageRequest;
import melmeRio.generic.sma.GenericAgent;
import melmeRio.impl.behaviour.AdjustingBehaviour;
import melmeRio.util.Dependencies;
import melmeRio.util.Parameter;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description of a generic agent that manages a simulation parameter.
 *
 */
public class GenericParameterAgent extends GenericAgent {

	private static final long serialVersionUID = 1L;
	protected AID masterAgent;
	private Parameter parameter;
	private String type;

	private Dependencies dependencies;

	private int maxSimulationStep;

	@Override
	protected void setup() {

		Object[] args = getArguments();
		type = (String) args[0];
		parameter = (Parameter) args[1];
		dependencies = (Dependencies) args[2];
		maxSimulationStep = (int) args[3];
		
		// If we do not simulation, there is only one step
		if(maxSimulationStep == 0){
			maxSimulationStep = 1;
		}
		
		try {
			registerOwnAID();
		} catch (FIPAException ex) {
			Logger.getLogger(GenericParameterAgent.class.getName()).log(Level.SEVERE, null, ex);
		}

		addBehaviour(new AdjustingBehaviour(this));
	}

	/**
	 * Return the parameter.
	 * 
	 * @return the parameter
	 */
	public Parameter getParameter() {
		return parameter;
	}

	/**
	 * It used during simulation.
	 * 
	 * @return the type of parameter.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Method to set the value of the parameter (new value)
	 * 
	 * @param value
	 *            parameter's value
	 */
	public void setValue(Double value) {
		parameter.setValue(value);
	}

	/**
	 * Returns the value of the parameter.
	 * 
	 * @return parameter's value
	 */
	public Double getValue() {
		return parameter.getValue();
	}

	/**
	 * Method to match the sign of a set of related parameters for a
	 * neigbour.
	 * 
	 * @param order
	 *            the order
	 * @param entity
	 *            to agent to affect
	 * @return the order
	 */
	public MessageRequest.Request depends(MessageRequest.Request order, String entity) {
		if(dependencies == null){
			return order;
		}
		return dependencies.getSign(entity, order, getParameter().getName());
	}

	/**
	 * Default implementation return the 
	 * importance of the parameter for the step
	 * 
	 * @param step
	 * @return
	 */
	public Double getImportance(final int step){
		return 1d;
	}

	@Override
	protected void registerOwnAID() throws FIPAException {
		DFAgentDescription dfd = new DFAgentDescription();
		dfd.setName(getAID());

		// Register foreach others ParameterAgent
		ArrayList<String> related = parameter.getRelated();
		// Register each others parameter agent
		for (String r : related) {
			ServiceDescription sd = new ServiceDescription();
			sd.setType("ParameterAgent " + r);
			sd.setName("Register_Parameter_AID");

			dfd.addServices(sd);
		}

		// Register itself
		ServiceDescription sd = new ServiceDescription();
		sd.setType("ParameterAgent ");
		sd.setName("Register_Parameter_AID");

		dfd.addServices(sd);
		DFService.register(this, dfd);

	}

	public AID getMasterAgent() {
		return masterAgent;
	}

	public void setMasterAgent(AID masterAgent) {
		this.masterAgent = masterAgent;
	}
}
