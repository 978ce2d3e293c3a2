package melmeRio.impl.agent;

import jade.core.AID;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;

import melmeRio.communicate.MessageEnd;
import melmeRio.communicate.MessageInit;
import melmeRio.communicate.MessageRequest;
import melmeRio.generic.sma.GenericAgent;
import melmeRio.impl.behaviour.MasterAgentMainBehaviour;
import melmeRio.util.Dependencies;
import melmeRio.util.Parameter;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default implementation of master agent for melmeRio.
 *
 */
public class MasterAgent extends GenericAgent implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final AtomicInteger numberAgent = new AtomicInteger();

	protected AID[] aidWorkingAgent;
	protected HashMap<String, ArrayList<Parameter>> parameters;
	protected HashMap<String, ArrayList<AgentController>> workingAgents;

	protected ArrayList<MessageRequest> orders;
	private ArrayList<String> agentNames;
	
	private boolean endReceived = false;

	protected ObjectOutputStream objectWriter;
	protected ObjectInputStream objectReader;
	protected AgentContainer container;

	private final Socket socket;
	private volatile boolean done;

	private Dependencies dependencies;

	private int maxSimulationStep;

	/**
	 * Constructor to set the socket.
	 * 
	 * @param socket
	 */
	public MasterAgent(Socket socket) {
		this.socket = socket;

		this.parameters = new HashMap<String, ArrayList<Parameter>>();
		this.orders = new ArrayList<MessageRequest>();
		this.done = false;
		this.agentNames = new ArrayList<String>();
	}

	@Override
	public void setup() {
		try {
			// Create Input/Output Stream
			objectWriter = new ObjectOutputStream(socket.getOutputStream());
			objectReader = new ObjectInputStream(socket.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAcceptedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Class not accepted for deserialization");
					}
					return super.resolveClass(desc);
				}
			};

			// Receive the initial message
			MessageInit init = (MessageInit) objectReader.readObject();
			System.err.println("SMA : Receiving " + init.toString());

			parameters = init.getParameters();
			dependencies = init.getDependencies();
			maxSimulationStep = init.getMaxSimulationStep();
			// Init sub parameters agents
			initWorkerAgent();

			// Add the processus behaviour
			addBehaviour(new MasterAgentMainBehaviour(this, objectWriter, objectReader));
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			// With no initial message there is no session: the agent ends and takeDown releases it.
			doDelete();
		}
	}

	/**
	 * Tells whether a class received on the socket may be read.
	 * 
	 * @param name the class name from the stream
	 * @return true for classes of the JDK core, JADE and this program
	 */
	private static boolean isAcceptedClass(String name) {
		String element = name;
		if (element.startsWith("[")) {
			while (element.startsWith("[")) {
				element = element.substring(1);
			}
			if (element.length() == 1) {
				return true;
			}
			if (element.startsWith("L") && element.endsWith(";")) {
				element = element.substring(1, element.length() - 1);
			}
		}
		return element.startsWith("java.") || element.startsWith("jade.")
				|| element.startsWith("melmeRio.");
	}

	/**
	 * Method to instantiate each Agent from their parameters.
	 */
	private void initWorkerAgent() {
		workingAgents = new HashMap<>();
		container = getContainerController();

		try {

			for (String key : parameters.keySet()) {
				ArrayList<AgentController> listAgents = new ArrayList<>();
				// Put before it is filled, so killSMA finds every started worker.
				workingAgents.put(key, listAgents);
				for (int i = 0; i < parameters.get(key).size(); i++) {
					// Method that test if the parameter is accepted by the agent.
					if(acceptParameter(parameters.get(key).get(i))){
						GenericParameterAgent agent = new GenericParameterAgent();
						listAgents.add(initAgentInSMA(key, agent, parameters.get(key).get(i)));
					}
				}
			}

			registerOwnAID();
		} catch (ControllerException |FIPAException ex) {
			Logger.getLogger(MasterAgent.class.getName()).log(Level.SEVERE, null, ex);
			// The session cannot go on with missing workers: takeDown kills those started.
			doDelete();
		}
	}

	/**
	 * Activation method of each Agent.
	 * 
	 * @throws StaleProxyException
	 */
	public void activateAgent() throws StaleProxyException {
		for (String key : workingAgents.keySet()) {
			for (AgentController agent : workingAgents.get(key)) {
				agent.activate();
			}
		}
	}

	/**
	 * Method to add an order
	 * @param request
	 */
	public void addOrder(MessageRequest request) {
		orders.add(request);
	}

	private AgentController initAgentInSMA(String key, GenericParameterAgent agent, Parameter parameter) throws StaleProxyException {
		String name = agent.getClass().getName() + numberAgent.getAndIncrement();
		AgentController controller = container.acceptNewAgent(name, agent);

		agent.setArguments(setArgumentOfParameter(key, parameter, dependencies, maxSimulationStep));

		controller.start();

		agentNames.add(agent.getAID().getLocalName());
		return controller;
	}

	private void killSMA() throws StaleProxyException {
		for (String key : workingAgents.keySet()) {
			for (AgentController agent : workingAgents.get(key)) {
				agent.kill();
			}
		}
	}

	/**
	 * Method to finish subparameters agent.
	 */
	@Override
	public void takeDown() {
		// setup may have failed before the streams or the workers were made.
		if(!isEndReceived() && objectWriter != null) {
			MessageEnd mend = new MessageEnd();
			try {
				objectWriter.writeObject(mend);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			if (workingAgents != null) {
				killSMA();
			}
		} catch (StaleProxyException e) {
			e.printStackTrace();
		}

		try {
			if (objectReader != null) {
				objectReader.close();
				objectWriter.close();
			}
			socket.close();
			DFService.deregister(this);
		} catch (IOException |FIPAException e) {
			e.printStackTrace();
		}

		done = true;
	}

	public boolean isDone() {
		return done;
	}

	@Override
	protected void registerOwnAID() throws FIPAException {
		DFAgentDescription dfd = new DFAgentDescription();
		dfd.setName(getAID());

		ServiceDescription sd = new ServiceDescription();
		sd.setType("MasterAgent");
		sd.setName("Register_MasterAgent_AID");
		dfd.addServices(sd);
		DFService.register(this, dfd);

	}

	/**
	 * Method of acces to parameter
	 * @return a copy of parameters.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, ArrayList<Parameter>> getParameters() {
		return (HashMap<String, ArrayList<Parameter>>) parameters.clone();
	}

	/**
	 * This method test if the agent accepts
	 * the parameter.
	 * 
	 * @param parameter
	 * @return true if the parameter is destined
	 * to this type.
	 */
	private boolean acceptParameter(Parameter parameter) {
		return parameter.isAdjustable();
	}

	/**
	 * 
	 * @param key parameter type
	 * @param parameter
	 * @param dependencies
	 * @return the array which match the argument.
	 */
	protected Object[] setArgumentOfParameter(String key,
			Parameter parameter, Dependencies dependencies, int maxSimulationStep) {
		return new Object[] { key, parameter, dependencies, maxSimulationStep };
	}

	public boolean isEndReceived() {
		return endReceived;
	}

	public void setEndReceived(boolean endReceived) {
		this.endReceived = endReceived;
	}
}
