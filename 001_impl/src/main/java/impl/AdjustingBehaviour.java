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
    }

    @Override
    public void action() {
        ACLMessage reply;
        ACLMessage informName;
        ArrayList<Request> requests;
        try {
            switch (this.step) {
                case 0:
                    this.myAgent.setTeamAID(this.getParameterAgentDF());
                    this.myAgent.setMasterAgent(this.getMasterAgentDF());
                    this.step = 1;
                    break;
                case 1:
                    reply = myAgent.receive();
                    if (reply != null) {
                        
                        msgReply = (MessageRequest) reply.getContentObject();
                        
                        requests = msgReply.getRequests(agent.getParameter().getRelated());
 
                        if(!requests.isEmpty())
                        {
                            for(Request r : requests)
                            {
                                if(r.compareTo(Request.Down) == 0)
                                {
                                    this.step = 3;
                                }
                                else if(r.compareTo(Request.Up) == 0)
                                {
                                    this.step = 3;
                                }
                                else
                                {
                                    this.step = 3;
                                }
                            }
                        }
                    }
                    else
                    {
                        this.block();
                    }
                    break;
               
                case 2:
                    this.step = 3;
                    break;
                case 3: // Inform the master agent
                    informName = new ACLMessage(ACLMessage.INFORM);
                    informName.addReceiver(this.myAgent.getMasterAgent());
                    informName.setConversationId("parameterModified");
                    this.myAgent.send(informName);
                    this.step = 1;
                    this.myAgent.doSuspend();
                    break;
				default:
					break;
            }
        } catch (FIPAException | UnreadableException ex) {
            Logger.getLogger(AdjustingBehaviour.class.getName()).log(Level.SEVERE, null, ex);
        }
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
        this.step = 0;
    }
	
}
