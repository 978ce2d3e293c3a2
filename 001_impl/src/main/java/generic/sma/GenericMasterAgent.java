package generic.sma;

import communicate.Message;
import communicate.MessageInit;
import communicate.MessageRequest;

import jade.core.AID;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;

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

import util.Dependencies;
import util.Parameter;

/**
 * Class representing a SMA in the Multiagent system. Master agent are attach to one SMA controller.
 */
public abstract class GenericMasterAgent extends GenericAgent implements Serializable {

    /**
     * Static, so the name suffix is shared by every master agent in the JVM and worker names stay
     * distinct across them, even when several master agents start workers at once.
     */
    private static final AtomicInteger numberAgent = new AtomicInteger();

    /**
     * Array of Agent ID of the Agent under its control
     */
    protected AID[] aidWorkingAgent;

    /**
     * Working parameters
     */
    protected HashMap<String,ArrayList<Parameter>> parameters;

    /**
     * Agents currently in working
     */
    protected HashMap<String,ArrayList<AgentController>> workingAgents;

    /**
     * All the orders the system received
     */
    protected ArrayList<MessageRequest> orders;

    /**
     * Socket's stream used for the send of messages
     */
    protected ObjectOutputStream objectWriter;

    /**
     * Socket's stream used for the reception of messages
     */
    protected ObjectInputStream objectReader;

    /**
     * Multiagent container containing the Multiagent system
     */
    protected AgentContainer container;

    /**
     * Social behaviour of the master agent, father of the Individual agent's behaviour
     */
    protected GenericBehaviour behav;

    /**
     * Socket of the client
     */
    private final Socket socket;

    /**
     * Indicate if the task is done or not
     */
    private volatile boolean done;

    /**
     * Dependencies of this MAS.
     */
    private Dependencies dependencies;



    public GenericMasterAgent(Socket client)
    {
        super();
        // This agent owns the socket from here on; setup closes it once the exchange ends.
        this.socket = client;
        this.parameters = new HashMap<>();
        this.orders = new ArrayList<>();
        done = false;
    }

     @Override
    public void setup()
    {
        // The whole exchange runs inside setup on the agent's thread, so JADE starts none of this
        // agent's behaviours until it returns.
        boolean end=false;

        // The output stream must be opened first. ObjectOutputStream writes its header at once,
        // and ObjectInputStream blocks until it reads the peer's header, so opening the input
        // first on both ends would hang.
        try
        {   Message r;
            //Initialization of the socket's stream
            objectWriter = new ObjectOutputStream(socket.getOutputStream());
            // Only classes accepted by isExpectedClass are resolved. Any other class makes
            // readObject throw InvalidClassException, which ends setup through the catch below.
            objectReader = new ObjectInputStream(socket.getInputStream()) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isExpectedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in message stream");
                    }
                    return super.resolveClass(desc);
                }
            };

            //Reception of the initialization
            MessageInit requestInit = (MessageInit) objectReader.readObject();
            // The first message must be a MessageInit; any other type throws ClassCastException,
            // which ends the exchange through the catch below.
            System.out.println("SMA : Receiving "+requestInit.toString());
            // Replaces the empty map from the constructor; workers are built from this map.
            this.parameters = requestInit.getParameters();
            dependencies = requestInit.getDependencies();
            //Creation of all working agents for each parameter
            this.initWorkerAgent();

            //Boucle until one Message indicate that all computing is done
            while(!end)
            {
                //Reception of a Controller's request
                r = (Message) objectReader.readObject();

                //Switch on the request and Message
                switch(r.getType())
                {
                    case End :
                        end = true;
                        break;
                    default :
                        // Any type other than End is treated as a request, so an Init here fails
                        // the cast.
                        MessageRequest request = (MessageRequest) r;
                        this.orders.add(request);
                        // Each order is kept in orders before work starts. When actionSMA returns
                        // a map equal to this.parameters, forceAdjustment makes the workers run
                        // their critical process.
                        System.out.println("SMA : Receiving "+request.toString());

                        //Ask the SMA to work for the indicated need in the Message
                        HashMap<String, ArrayList<Parameter>> newValues = actionSMA(request);

                        //Assert that the SMA did something (in the unlucky case that SMA stay at same place
                        if (newValues.equals(this.parameters)){
                            //Force an adjusting of the parameters
                            forceAdjustment(request);
                        }
                        // Resets the behaviour so the next request starts from its first step.
                        this.behav.initStep();
                        //Send the answer
                        MessageInit answer = new MessageInit(this.parameters);
                        // Sends this.parameters rather than the map returned by actionSMA, and
                        // without dependencies.
                        this.objectWriter.writeObject(answer);
                        // reset() clears the stream's handle table, so the changed parameters are
                        // written in full instead of as a reference to the earlier copy.
                        objectWriter.reset();
                        break;
                }
            } //end of while(!end)

            //Stopping all working agents
            killSMA();
            // Workers are killed before the streams and the socket close.
            objectReader.close();
            objectWriter.close();
            this.socket.close();
        }catch (StaleProxyException | IOException  | ClassNotFoundException | RuntimeException ex)
        {
            Logger.getLogger(GenericMasterAgent.class.getName()).log(Level.SEVERE, null, ex);
            // A failed exchange still kills its workers and closes the socket, and so its streams.
            try {
                if (workingAgents != null) {
                    killSMA();
                }
                this.socket.close();
            } catch (StaleProxyException | IOException closeEx) {
                Logger.getLogger(GenericMasterAgent.class.getName()).log(Level.SEVERE, null, closeEx);
            }
        }
        // Set even when an exception ended the exchange, which lets the single-client server stop
        // waiting.
        done = true;
        // doDelete leads to takeDown, which deregisters this agent from the DF.
        this.doDelete();
    }

    /**
     * Indicate if a class may appear in the messages exchanged with the controller
     * @param name binary name of the class
     * @return true if the class belongs to the message types or the standard types they carry
     */
    private static boolean isExpectedClass(String name)
    {
        String n = name;
        // Strips array dimensions: "[[Ljava.lang.String;" becomes "Ljava.lang.String;".
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        // Unwraps an object element type: "Ljava.lang.String;" becomes "java.lang.String". A
        // single character left over is a primitive element, as in "[D", and is accepted.
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        } else if (n.length() == 1) {
            return true;
        }
        // java.lang must be followed by no further dot. java.lang.Double passes but
        // java.lang.reflect.Proxy does not. Every java.util subpackage passes.
        return n.startsWith("communicate.")
                || n.startsWith("util.")
                || n.startsWith("java.util.")
                || (n.startsWith("java.lang.") && n.indexOf('.', "java.lang.".length()) < 0);
    }

    /**
     *  Method for creating all the working agent via their parameters
     */
    private void initWorkerAgent()
    {
        // Rebuilt on each call. Keys follow the parameter groups, and a group with no accepted
        // parameter still gets an empty list.
        workingAgents = new HashMap<>();
        // Workers go into the same container as this master agent.
        container = getContainerController();
        try
        {
            //For all the groups in the parameter HashMap
            for(String s : parameters.keySet())
            {
                ArrayList<AgentController> listAgents = new ArrayList<>();
                // Put before it is filled, so a failure part way still leaves every started worker
                // where killSMA finds it.
                workingAgents.put(s,listAgents);
                //For all the parameter in a group
                for(int i=0;i<parameters.get(s).size();i++)
                {
                    //If the agent knows how to handle this type of parameter
                    if(this.acceptParameter(parameters.get(s).get(i)))
                    {
                        //Initializing it
                        GenericParameterAgent worker = this.switchAgent(s);
                        if (worker != null)
                        {
                            System.out.println("New agent created :"+parameters.get(s).get(i).toString());
                            // Controllers keep the order of the accepted parameters in the group.
                            listAgents.add(initAgentInSMA(s, worker, parameters.get(s).get(i)));
                        }
                    }
                }//end for parameters of the group
            }//end of for group of parameters
            //Initialization of the social behaviour of master agent
            this.behav = defineMasterBehaviour();
            //Start the computing of the behaviour
            this.behav.initStep();

            //Inscription of the own AID in the DF Agent
            this.registerOwnAID();
        } catch (ControllerException | FIPAException ex)
        {
            // A failure stops creating the remaining workers and ends the exchange: setup's catch
            // then kills the workers already started.
            Logger.getLogger(GenericMasterAgent.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Activate every working agent, send the order and run the behaviour until it is done
     * @param action Message containing the order
     * @return the parameters set by the behaviour
     * @throws StaleProxyException
     */
    private HashMap<String, ArrayList<Parameter>> actionSMA(MessageRequest action) throws StaleProxyException
    {
        //Activate all the agent for SMA
        for(String s : workingAgents.keySet())
        {
            for(AgentController a : workingAgents.get(s))
            {
                // Every worker is activated before each order.
                a.activate();
            }
        }
        // sendOrder runs only after all workers are active.
        this.sendOrder(action);

        //Run the behaviour's action until it is done
        while(!this.behav.done())
        {
            // action() is called directly on this thread rather than by the JADE scheduler, until
            // done() is true.
            this.behav.action();
        }

        //Obtaining our behaviour's parameter value
        return getBehavParameter();
    }

    /**
     * Selection of an agent's type regarding the parameter's names.
     * Return a agent according to the parameter's name
     * @param name parameter's name
     * @return GenericParamaterAgent
     */
    protected abstract GenericParameterAgent switchAgent(String name);

    /**
     * Indicate if an agent accept a specific parameter
     * @param p to check
     * @return true if agent accept the parameter, false if not
     */
    protected abstract boolean acceptParameter(Parameter p);

    /**
     * Initialization of the behaviour to control the workers' agents
     * @return GenericBehaviour
     */
    protected abstract GenericBehaviour defineMasterBehaviour();

    /**
     * Set the Objects's array used for the ParameterInitialisation
     * @param key group key of the parameter
     * @param p Parameter to set
     * @return Object's array of parameters
     */
    protected abstract Object[] setArgumentOfParameter(String key, Parameter p);

    /**
     * Method to add some during the behaviour's initialization before send the order to workers
     * @param request Message containing the order
     */
    protected abstract void sendOrder(MessageRequest request);

    /**
     * Method to force Worker to activate critical process to select new parameter's values
     * @param m Message containing the order
     */
    protected abstract void askCriticity(MessageRequest m);

    /**
     * Obtains the parameter finally set by the workers agents
     * @return HashMap<String, ArrayList<Parameter>>
     */
    protected abstract HashMap<String, ArrayList<Parameter>> getBehavParameter();

    /**
     * Initialization of the agent
     * @param key group key of the parameter
     * @param a GenericParameterAgent
     * @param p Parameter
     * @return Multiagent
     */
    private AgentController initAgentInSMA(String key, GenericParameterAgent a,Parameter p) throws StaleProxyException
    {
        //Creation of the Multiagent
        AgentController controller = container.acceptNewAgent(a.getClass().getName()+numberAgent.getAndIncrement(),a);

        //Loading of the working parameter
        a.setArguments(setArgumentOfParameter(key, p));
        //Start the agent
        controller.start();
        return controller;
    }

    /**
     * Method for killing all the agent working in the SMA
     * @throws StaleProxyException
     */
    private void killSMA() throws StaleProxyException
    {
        for(String s : workingAgents.keySet())
        {
            for(AgentController a : workingAgents.get(s))
            {
                // kill ends each worker, and its takeDown deregisters it from the DF.
                a.kill();
            }
        }
    }

    /**
     * Force every MA to do operation and re-calculate Parameter
     * @param m
     * @return
     * @throws StaleProxyException
     */
    private HashMap<String, ArrayList<Parameter>> forceAdjustment(MessageRequest m) throws StaleProxyException
    {
        //Activate all the agent for SMA
        for(String s : workingAgents.keySet())
        {
            for(AgentController a : workingAgents.get(s))
            {
                // Same activation as in actionSMA, but askCriticity is called in place of
                // sendOrder.
                a.activate();
            }
        }
        //Ask critical detection for these parameters
        this.askCriticity(m);

        //Waiting of the END of the behaviour's action; askCriticity has run the whole forced
        //adjustment, so the behaviour is done once it returns.
        while(!this.behav.done()){}

        //Obtaining our behaviour's parameter value
        return getBehavParameter();
    }

    /**
     * Polled by SMAGenericServer in single-client mode. It is true once setup has left its
     * exchange, whether it succeeded or not.
     */
    public boolean isDone()
    {
        return done;
    }

    
     @Override
    protected void registerOwnAID() throws FIPAException {
        DFAgentDescription dfd = new DFAgentDescription();
        dfd.setName(getAID());
        ServiceDescription sd = new ServiceDescription();
        // Workers find this agent by this type through getMasterAgentDF.
        sd.setType( "MasterAgent" );
        sd.setName( "Register_MasterAgent_AID" );
        dfd.addServices(sd);
        DFService.register(this, dfd );
    }
    
}
