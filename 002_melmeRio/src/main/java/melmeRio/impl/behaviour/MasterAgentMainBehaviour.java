package melmeRio.impl.behaviour;

import jade.core.AID;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import melmeRio.communicate.Message;
import melmeRio.communicate.MessageInit;
import melmeRio.communicate.MessageRequest;
import melmeRio.generic.sma.GenericAgent;
import melmeRio.generic.sma.GenericBehaviour;
import melmeRio.impl.agent.MasterAgent;
import melmeRio.util.Parameter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Behaviour which handles all the server communications and agent decisions
 * using process adjustment requesters behaviours.
 */
public class MasterAgentMainBehaviour extends CyclicBehaviour 
{
    private ObjectOutputStream objectWriter;
    private ObjectInputStream objectReader;
    private boolean inPause;
    
    public MasterAgentMainBehaviour(MasterAgent agent, ObjectOutputStream writer, ObjectInputStream reader)
    {
        this.inPause = true;
        this.objectWriter = writer;
        this.objectReader = reader;
        this.myAgent = agent;
    }
    
    @Override
    public void action() 
    {
        //On définit le pattern des messages que l'on veut attraper 
        MessageTemplate mt = MessageTemplate.MatchPerformative(ACLMessage.REQUEST);

        //On détermine s'il y a des messages en attente dans la boite aux lettres de l'agent
        ACLMessage msg = myAgent.receive(mt);
        //S'il y a un nouveau message, on traite, sinon on bloque le comportement
        if(msg != null)
        {
            //Pause, reprise ou arret de l'agent
            switch(msg.getContent())
            {
                case "PAUSE":
                    inPause = true;
                    break;
                case "RESUME":
                    inPause = false;
                    break;
                case "END":
                    myAgent.doDelete();
                    break;
            }
        }
        else if(inPause == false)
        {
            try 
            {
                Message message = (Message)objectReader.readObject();
                if(message.getType() != Message.Type.End)
                {
                    MessageRequest request = (MessageRequest)message;
                    
                    //Add request to the list associated with the server agent
                    ((MasterAgent)myAgent).addOrder(request);
                    
                    System.err.println("SMA : Receiving " + request.toString());
                    
                    //The order has to be sent to process adjustment requesters behaviours
                    //which adjust the process threw negociation between agents
                    
                    AdjustmentRequester behav = new AdjustmentRequester((MasterAgent)myAgent, ((MasterAgent)myAgent).getParameters());
                    behav.sendOrder(request);
                    behav.initStep();
                    
                    while(!behav.done())
                        behav.action();
                    
                    HashMap<String, ArrayList<Parameter>> newValues = behav.getParameters();
                    
                    MessageInit update = new MessageInit(newValues);
                    objectWriter.writeObject(update);
                    objectWriter.reset();
                }
                else
                {
                    //On traite la fin du server
                    ((MasterAgent)myAgent).setEndReceived(true);
                    myAgent.doDelete();
                }
            } 
            catch (IOException | ClassNotFoundException ex) 
            {
                Logger.getLogger(MasterAgent.class.getName()).log(Level.SEVERE, null, ex);
                // The controller is gone or its stream is broken: the session ends.
                myAgent.doDelete();
            }
        }
        else
            block();
    }
    
    private class AdjustmentRequester extends GenericBehaviour 
    {
        private int nbAgentReplying = 0;
        private MessageTemplate msg;
        private MessageRequest order;
        private final HashMap<String, ArrayList<Parameter>> parameters;
        private final ArrayList<String> names;
        private boolean forcedAdjusted = true;

        public AdjustmentRequester(GenericAgent agent, HashMap<String, ArrayList<Parameter>> parameters)
        {
            super(agent);
            this.parameters = parameters;
            this.names = new ArrayList<>();
        }
        
        @Override
        public void action() 
        {
            try 
            {
                switch(step)
                {
                    case 0:
                        nbAgentReplying = 0;
                        names.clear();
                        this.teamAID = this.getParameterAgentDF("");//On récupère tous les agents.
                        //On contacte les agents et on leur envoie la demande du serveur.
                        ACLMessage request = new ACLMessage(ACLMessage.REQUEST);
                        for(AID aid : this.teamAID)
                            request.addReceiver(aid);
                        request.setSender(myAgent.getAID());
                        request.setContentObject(order);
                        request.setConversationId("adjusting-Parameters");
                        myAgent.send(request);

                        msg = MessageTemplate.MatchConversationId("parameterModified");

                        // With no worker there is no reply to wait for.
                        step = this.teamAID.length > 0 ? 1 : 2;
                        break;
                    case 1:
                        // action() is called directly, where block() does not wait: the reply is
                        // waited for here.
                        ACLMessage replyName = myAgent.blockingReceive(msg);
                        if(replyName != null)
                        {
                            //Ajouter la réponse à une liste et incrémenter le nbAgentReplying
                            names.add(replyName.getContent());
                            nbAgentReplying++;
                            //Vérification de réception de la réponse de tous les agents :
                            if(nbAgentReplying>=this.teamAID.length)
                                step = 2;
                            //Sinon on reste à l'étape 1
                        }
                        else
                            block();
                        break;
                    case 2:
                        for(int i = 0; i < names.size(); i++)
                        {
                            String name = names.get(i).substring(names.get(i).indexOf('-')+1,names.get(i).lastIndexOf('-'));
                            String type = names.get(i).substring(0,names.get(i).indexOf('-'));
                            Double value = Double.parseDouble(names.get(i).substring(names.get(i).lastIndexOf('-') + 1));
                            for(String key : parameters.keySet()) //Faire une recherche avec liste
                            {
                                if(key.equals(type))
                                {
                                    for(Parameter param : parameters.get(key))
                                    {
                                        if(param.getName().equals(name))
                                            param.setValue(value);
                                    }
                                }
                            }
                        }
                        step = 3;
                        break;
                }
            } 
            catch (FIPAException | IOException ex) 
            {
                Logger.getLogger(AdjustmentRequester.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        @Override
        public boolean done()
        {
            if(step == 3 && forcedAdjusted)
                return true;
            else
                return false;
        }
    
        @Override
        public void initStep()
        {
            step = 0;
        }
    
        protected void sendOrder(MessageRequest order)
        {
            this.order = order;
        }
    
        protected HashMap<String, ArrayList<Parameter>> getParameters()
        {
            return parameters;
        }
    }
}
