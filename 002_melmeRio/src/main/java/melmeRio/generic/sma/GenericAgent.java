package melmeRio.generic.sma;

import jade.core.AID;
import jade.core.Agent;
import jade.domain.DFService;
import jade.domain.FIPAException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class Agent générique du smaClientServer
 *
 * @Attributes teamAID
 * @Methods registerOwnAID:exception: Register to DF
 */
public abstract class GenericAgent extends Agent {
	/**
	 * AIDs of the agents this agent works with, set from outside through setTeamAID.
	 */
	protected AID[] teamAID;

	protected abstract void setup();

	/**
	 * Dans le cas des agents non master, cette méthode permet à l'agent de
	 * s'enregistrer lui même
	 *
	 * @throws FIPAException
	 */
	protected abstract void registerOwnAID() throws FIPAException;

	/*
	 * Setter and getter
	 */

	public AID[] getTeamAID() {
		return this.teamAID;
	}

	public void setTeamAID(final AID[] teamAID) {
		this.teamAID = teamAID;
	}

	/**
	 * JADE calls this when the agent terminates. Removing the DF entry stops searches from
	 * returning it. A failed deregistration is only logged.
	 */
	protected void takeDown() {
		try {
			DFService.deregister(this);
		} catch (final FIPAException ex) {
			Logger.getLogger(GenericAgent.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
