package generic.sma;

import jade.core.AID;
import jade.core.behaviours.Behaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

/**
 * Behaviour's generic class.
 * Each agent with the same task share the same behaviour.
 */
public abstract class GenericBehaviour extends Behaviour {

    /**
     * Array of the team's Agent ID
     */
    protected AID[] teamAID;

    /**
     * Left to subclasses. The master agent calls initStep before each run of action().
     */
    protected int step;

    public GenericBehaviour(GenericAgent  a)
    {
        super(a);
    }

    /**
     * Return the parameter agent's AID, who are on the DF agent list
     * @return
     * @throws FIPAException
     */
    protected AID[] getParameterAgentDF() throws FIPAException{
        //Research of all the agent with the Parameter type
        DFAgentDescription template = new DFAgentDescription();
        ServiceDescription sd = new ServiceDescription();
        sd.setType( "ParameterAgent" );
        template.addServices(sd);

        // Returns every agent registered as ParameterAgent on the platform, including workers of
        // other master agents. The array is empty when none is found.
        DFAgentDescription[] result = DFService.search( this.myAgent, template);

        //Transformation of the DFAgentDescription object into AID
        AID[] parameterAgents = new AID[result.length];
        for(int i=0;i<result.length;i++)
        {
            parameterAgents[i] = result[i].getName();
        }
        return parameterAgents;
    }

    /**
     * Initializing the Behaviour for executing an action
     */
    public abstract void initStep();

}
