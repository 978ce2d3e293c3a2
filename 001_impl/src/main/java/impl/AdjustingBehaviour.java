/*
 * Runs a parameter agent as a step machine. Step 0 looks up the team and the master agent in the
 * directory. Step 1 takes one message per call: it answers a criticity query, or applies an order
 * by moving the value up or down by a fixed delta within its range. Step 3 reports the new value
 * to the master as "key-name-value" and suspends the agent until it is woken. No step sets step 4,
 * the only step where done returns true, so the behaviour keeps cycling.
 */
package impl;

import communicate.MessageRequest;
import communicate.MessageRequest.Request;

import generic.sma.GenericParameterAgent;
import generic.sma.GenericParameterBehaviour;

import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdjustingBehaviour extends GenericParameterBehaviour {
    
    private final ArrayList<Double> oldValues;
    private GenericParameterAgent agent;
    private Double confidence;
    private Double deltaMin;
    private Double deltaMax;
    private Double currentDelta;
    private MessageRequest msgReply;
    
    public AdjustingBehaviour(GenericParameterAgent agent) {
        super(agent);
        this.step = 0;
        this.confidence = 0.0;
        this.oldValues = new ArrayList<>();
        this.oldValues.add(agent.getParameter().getValue());
        this.agent = agent;
        // Taken as part 002's DoubleParameter takes them, and the delta starts midway between them.
        this.deltaMin = 0.001;
        this.deltaMax = agent.getParameter().getRange()[1] / 2;
        // For example, a range of [0, 10] gives deltaMax 5 and currentDelta (0.001 + 5) / 2 =
        // 2.5005.
        this.currentDelta = (this.deltaMin + this.deltaMax) / 2.0;
    }

    @Override
    public void action() {
        ACLMessage reply;
        ACLMessage informName;
        ArrayList<Request> requests;
        try {
            switch (this.step) {
                case 0:
                    // If either lookup throws FIPAException, step stays 0, so the lookup is tried
                    // again on the next call.
                    this.myAgent.setTeamAID(this.getParameterAgentDF());
                    this.myAgent.setMasterAgent(this.getMasterAgentDF());
                    this.step = 1;
                    break;
                case 1:
                    reply = myAgent.receive();
                    // Each call consumes one message; a message that matches none of the branches
                    // below is dropped.
                    if (reply != null && "ask-for-criticity".equals(reply.getConversationId())) {
                        // Answers with its criticity and stays active: a forced adjustment may follow.
                        ACLMessage criticity = new ACLMessage(ACLMessage.INFORM);
                        criticity.addReceiver(this.myAgent.getMasterAgent());
                        criticity.setConversationId("criticity");
                        criticity.setContent(String.valueOf(this.getCriticity()));
                        this.myAgent.send(criticity);
                    }
                    else if (reply != null && reply.getContentObject() instanceof MessageRequest) {
                        // "adjusting-Parameters" and "forced-adjustment" both carry the order; any
                        // other message is passed over.
                        msgReply = (MessageRequest) reply.getContentObject();
                        
                        // Only requests concerning this parameter's related parameters are
                        // applied, in order. For example, value 4, delta 2.5005 and range [0, 10]
                        // with Down, Down give 1.4995, then max(-1.001, 0) = 0. Request kinds
                        // other than Up and Down leave the value unchanged.
                        requests = msgReply.getRequests(agent.getParameter().getRelated());
                        Double value = agent.getParameter().getValue();
                        Double[] range = agent.getParameter().getRange();
                        for(Request r : requests)
                        {
                            if(r.compareTo(Request.Down) == 0)
                            {
                                value = Math.max(value - this.currentDelta, range[0]);
                            }
                            else if(r.compareTo(Request.Up) == 0)
                            {
                                value = Math.min(value + this.currentDelta, range[1]);
                            }
                        }
                        agent.setValue(value);
                        // The report goes out on the next call, in step 3.
                        this.step = 3;
                    }
                    else if (reply == null)
                    {
                        // The behaviour is not run again until a new message arrives.
                        this.block();
                    }
                    break;
               
                // Passes straight to step 3; no step here sets step 2.
                case 2:
                    this.step = 3;
                    break;
                case 3: // Inform the master agent
                    informName = new ACLMessage(ACLMessage.INFORM);
                    informName.addReceiver(this.myAgent.getMasterAgent());
                    informName.setConversationId("parameterModified");
                    // The master splits this at the first and last '-', so the key must contain no
                    // '-'.
                    informName.setContent(agent.getKey() + "-" + agent.getParameter().getName() + "-" + agent.getParameter().getValue());
                    this.step = 1;
                    // Suspended before the master hears of it, or the master's activation that
                    // follows may come first and be lost.
                    this.myAgent.doSuspend();
                    this.myAgent.send(informName);
                    break;
				default:
					break;
            }
        } catch (FIPAException | UnreadableException ex) {
            // When getContentObject fails, the message is already consumed and step stays 1, so
            // the next message is awaited.
            Logger.getLogger(AdjustingBehaviour.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Count of the requests of the last order that concern this parameter.
     */
    private int getCriticity() {
        // Before any order has arrived, the criticity is 0.
        if (msgReply == null) {
            return 0;
        }
        return msgReply.getRequests(agent.getParameter().getRelated()).size();
    }

    @Override
    public boolean done() {
        if(this.step == 4) {
            return true;
        }
        return false;
    }

    @Override
    public void initStep() {
        // Restarts at the directory lookup, so the team and master are looked up again.
        this.step = 0;
    }
	
}
