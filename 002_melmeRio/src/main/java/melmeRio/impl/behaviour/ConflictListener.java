package melmeRio.impl.behaviour;

import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

/**
 * Agent behaviour to detect and act regarding possible conflict
 */
public class ConflictListener extends CyclicBehaviour
{


	public void action()
    {
        MessageTemplate mt = MessageTemplate.MatchPerformative(ACLMessage.PROPAGATE);

        //On détermine s'il y a des messages en attente dans la boite aux lettres de l'agent
        ACLMessage msg = myAgent.receive(mt);
        //S'il y a un nouveau message, on traite, sinon on bloque le comportement
        if(msg != null)
        {
        	if(!msg.getConversationId().equals("DeadEnd-detected"))
        	{
        		msg.getConversationId().equals("OK"); //Réponse
        	}
        }
        else
            block();
    }

}
