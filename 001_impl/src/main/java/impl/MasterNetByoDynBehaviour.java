/*
 * Runs the master's side of one adjustment round. Step 0 sends the current order to every
 * parameter agent found in the directory, and step 1 collects one "parameterModified" reply per
 * agent. Step 2 parses each "key-name-value" reply and writes the value into matching Parameters
 * in the shared map, leaving step 3, where done is true unless a forced adjustment is running.
 * askCriticity is a separate, blocking path: it polls every agent's criticity, picks the lowest,
 * sends that agent the order and applies its reported value. sendOrder sets the order that step 0
 * sends, and initStep starts a new round.
 */
package impl;

import communicate.MessageRequest;

import generic.sma.GenericAgent;
import generic.sma.GenericBehaviour;

import jade.core.AID;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import util.Parameter;

/**
 * Class MasterNetByoDynBehaviour master agent behaviour
 */
public class MasterNetByoDynBehaviour extends GenericBehaviour {
    /**
     * Counts reply messages received in the current round, not distinct senders; reset in step 0.
     */
    private int nbAgentReplying = 0;
    private MessageTemplate msg;
    private MessageRequest order;
    /**
     * The same map object the master agent holds, so values written here are visible there.
     */
    private final HashMap<String, ArrayList<Parameter>> parameters;
    private final ArrayList<String> names;
    /**
     * Keyed by sender, so a second reply from one agent overwrites its entry instead of counting
     * twice.
     */
    private final HashMap<AID,Double> criticities;
    /**
     * False only while askCriticity runs, which keeps done false until the forced adjustment
     * finishes.
     */
    private boolean forcedAdjusted = true;
    
    /**
     * Constructor
     * @param agent GenericAgent
     * @param parameters Parameters of the different GenericParameter Agent
     */
    public MasterNetByoDynBehaviour(GenericAgent agent, HashMap<String, ArrayList<Parameter>> parameters) {
        super(agent);
        this.parameters = parameters;
        this.names = new ArrayList<>();
        this.criticities = new HashMap<>();
    }
    
    @Override
    public void action() {
        
        ACLMessage request;
        ACLMessage replyName;
        try {
            switch ( this.step ) {
                case 0: // Send to all agents that they have to modify their internal values
                    // Cleared first, so replies from the previous round are not applied again.
                    this.names.clear();
                    this.nbAgentReplying = 0;
                    this.teamAID = this.getParameterAgentDF();
                    request = new ACLMessage(ACLMessage.REQUEST);
                    for (AID aid : this.teamAID) {
                        request.addReceiver(aid);
                    }
                    request.setSender(this.myAgent.getAID());
                    // Serializes the order; an IOException leaves step at 0, so the round is
                    // started again on the next call.
                    request.setContentObject(this.order);
                    request.setConversationId("adjusting-Parameters");
                    this.myAgent.send(request);
                    this.msg = MessageTemplate.MatchConversationId("parameterModified");
                    // With no worker there is no reply to wait for.
                    this.step = this.teamAID.length > 0 ? 1 : 2;
                    break;
                case 1: // Receive the names of the modified values
                    // The master agent calls action() itself, where block() does not wait: the
                    // reply is waited for here.
                    replyName = this.myAgent.blockingReceive(this.msg);
                    if(replyName!=null) {
                        this.names.add(replyName.getContent());
                        this.nbAgentReplying++;
                        // For example, with 3 agents, the third reply moves the round to step 2.
                        if(this.nbAgentReplying>=this.teamAID.length) {
                            this.step = 2;
                        }
                    }
                    else {
                        this.block();
                    }
                    break;
                case 2: // Replace the old parameter values by the new one
                    // For example, "Behaviours-rate-0.5" gives firstKey "Behaviours", paramName
                    // "rate" and value 0.5. Every Parameter with that name under that key gets the
                    // value; a key or name that matches nothing is ignored.
                    for (int cpt=0 ; cpt<this.names.size(); cpt++) {
                        String paramName = this.names.get(cpt).substring(this.names.get(cpt).indexOf('-')+1,this.names.get(cpt).lastIndexOf('-'));
                        String firstKey = this.names.get(cpt).substring(0, this.names.get(cpt).indexOf('-'));
                        Double paramValue = Double.parseDouble(this.names.get(cpt).substring(this.names.get(cpt).lastIndexOf('-') + 1));
                        for (String key : this.parameters.keySet()) {
                            if (key.equals(firstKey)) {
                                for (Parameter p : this.parameters.get(key)) {
                                    if (p.getName().equals(paramName)) {
                                        p.setValue(paramValue);
                                    }
                                }
                            }
                        }
                    }
                    this.step = 3;
                    break;
            }
        } catch (FIPAException | IOException ex) {
            Logger.getLogger(MasterNetByoDynBehaviour.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public boolean done() {
        // A round counts as done only at step 3 and only when no forced adjustment is in progress.
        if ( this.step == 3 && this.forcedAdjusted ) {
            return true;
        }
        return false;
    }

    @Override
    public void initStep() {
        this.step = 0;
    }
    
    /**
     * Configure the request to be sent
     * @param order MessageRequest
     */
    public void sendOrder(MessageRequest order) {
        this.order = order;
    }

    /**
     * Getter of parameters
     * @return parameters grouped by agent type
     */
    public HashMap<String, ArrayList<Parameter>> getParameters() {
        return parameters;
    }

    /**
     * perform a forced adjustment
     * @param order forced adjustment
     */
    public void askCriticity(MessageRequest order) { 
        // Set first, so done stays false while the criticities are gathered and applied.
        this.forcedAdjusted = false;
        this.criticities.clear();
        System.out.println("Searching for the less critical agent");
        try {
            this.teamAID = this.getParameterAgentDF();
            ACLMessage request = new ACLMessage(ACLMessage.REQUEST);
            for (AID aid : this.teamAID) {
                request.addReceiver(aid);
            }
            request.setSender(this.myAgent.getAID());
            request.setConversationId("ask-for-criticity");
            this.myAgent.send(request);
            this.msg = MessageTemplate.MatchConversationId("criticity");
            // blockingReceive has no timeout, so this loop holds the agent's thread until one
            // distinct sender per agent has answered.
            while(this.criticities.size()<this.teamAID.length) {
                ACLMessage reply = this.myAgent.blockingReceive(this.msg);
                if(reply!=null){
                    this.criticities.put(reply.getSender(), Double.valueOf(reply.getContent()));
                }
                else {
                    this.block();
                }
            }
            // Returns null when no criticity was received, for example when the directory lists no
            // agents.
            AID lessCriticalAID = this.getLessCriticalAgent();
            System.out.println("Less critical agent's AID : " + lessCriticalAID);
            if(lessCriticalAID != null) {
                request = new ACLMessage(ACLMessage.REQUEST);
                request.addReceiver(lessCriticalAID);
                request.setSender(this.myAgent.getAID());
                request.setConversationId("forced-adjustment");
                request.setContentObject(order);
                this.msg = MessageTemplate.MatchConversationId("parameterModified");
                this.myAgent.send(request);
                // Waits for the chosen agent's reply, which is parsed the same way as in step 2 of
                // action.
                ACLMessage reply = this.myAgent.blockingReceive(this.msg);
                String content = reply.getContent();
                String paramName = content.substring(content.indexOf('-')+1,content.lastIndexOf('-'));
                String paramKey = content.substring(0, content.indexOf('-'));
                Double paramValue = Double.parseDouble(content.substring(content.lastIndexOf('-') + 1));
                if(this.parameters.containsKey(paramKey)) {
                    for(Parameter p : this.parameters.get(paramKey)) {
                        if(p.getName().equals(paramName)) {
                            p.setValue(paramValue);
                            System.out.println("Less critical agent's new value: " + paramValue);
                        }
                    }
                }
            }
        } catch (FIPAException | IOException ex) {
            Logger.getLogger(MasterNetByoDynBehaviour.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Done even with no worker to adjust, so forceAdjustment does not wait forever.
        this.forcedAdjusted = true;
    }

    /**
     * Return the less critical agent
     * @return AID of the agent with the lowest criticity, or null if none
     */
    private AID getLessCriticalAgent() {
        // Starting from Double.MAX_VALUE lets any smaller criticity win; for example, {A: 3, B: 1}
        // gives B. On a tie, the winner depends on HashMap iteration order.
        Double min = Double.MAX_VALUE;
        AID agent = null;
        for(AID key : this.criticities.keySet()) {
            Double value = this.criticities.get(key);
            if(value<min) {
                min=value;
                agent=key;
            }
        }
        return agent;
    }
}
