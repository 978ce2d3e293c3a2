/*
 * Master agent for one GUI socket. It maps agent-type names to parameter agent classes, keeps only
 * adjustable parameters, and gives each parameter agent the arguments {parameter, key}. Orders,
 * criticity queries and parameter reads are passed on to its behaviour. defineMasterBehaviour must
 * run before sendOrder, getBehavParameter or askCriticity, because those use the behaviour it
 * creates.
 */
package impl;

import communicate.MessageRequest;

import generic.sma.GenericBehaviour;
import generic.sma.GenericMasterAgent;
import generic.sma.GenericParameterAgent;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import util.Parameter;

/**
 * Class MasterNetByoDynAgent reimplementation of the Master agent
 */
public class MasterNetByoDynAgent extends GenericMasterAgent{
    /**
     * Set only by defineMasterBehaviour and null until then.
     */
    private MasterNetByoDynBehaviour myBehaviour;

    /**
     * Constructor
     * @param socket socket connected to the GUI
     */
    public MasterNetByoDynAgent(Socket socket) {
        super(socket);
    }
    
    @Override
    protected GenericParameterAgent switchAgent(String name) {
        // Any other name returns null; a null name makes the String switch throw
        // NullPointerException.
        switch(name) {
            case "InitialState":
                return new InitialAgent();
            case "Behaviours":
                return new BehaviourAgent();
            case "Entities":
                return new HalfLifeAgent();
        }
        return null;
    }

    @Override
    protected boolean acceptParameter(Parameter parameter) {
        return parameter.isAdjustable();
    }

    @Override
    protected GenericBehaviour defineMasterBehaviour() {
        // The behaviour keeps this same map, so values it writes back are seen through the agent's
        // parameters.
        this.myBehaviour = new MasterNetByoDynBehaviour(this, parameters);
        return this.myBehaviour;
    }

    @Override
    protected Object[] setArgumentOfParameter(String key, Parameter parameter) {
        return new Object[] {parameter, key};
    }

    @Override
    protected void sendOrder(MessageRequest order) {
        myBehaviour.sendOrder(order);
    }
    
    @Override
    protected HashMap<String, ArrayList<Parameter>> getBehavParameter() {
        return myBehaviour.getParameters();
    }

    @Override
    protected void askCriticity(MessageRequest order) {
        myBehaviour.askCriticity(order);
    }
    
    
}
