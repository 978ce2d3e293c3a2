package generic.sma;

import jade.core.AID;
import jade.core.Agent;
import jade.domain.DFService;
import jade.domain.FIPAException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Agent's generic class
 */
public abstract  class GenericAgent extends Agent {

    /**
     * Array of the Agent ID of the agent's team
     */
    protected AID[] teamAID;

    /**
     * JADE calls setup when the agent starts; subclasses must provide it.
     */
    protected abstract void setup();

    /**
     * Publishes the agent in the DF under a service type so other agents can find it.
     */
    protected abstract void registerOwnAID() throws FIPAException;

    /**
     * 
     * @return Array of the Agent ID of the agent's team
     */
    public AID[] getTeamAID() {
        return teamAID;
    }

    /**
     *
     * @param teamAID Array of the Agent ID fo the agent's team
     */
    public void setTeamAID(AID[] teamAID) {
        this.teamAID = teamAID;
    }


    @Override
    protected void takeDown()
    {
        // Matches registerOwnAID; a failure is only logged so takedown still completes.
        try {
            //Unregistering of the agent
            DFService.deregister(this);
        } catch (FIPAException ex) {
            Logger.getLogger(GenericAgent.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
