package generic.sma;

import impl.AdjustingBehaviour;
import impl.BehaviourAgent;

import jade.core.AID;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

import java.util.logging.Level;
import java.util.logging.Logger;

import util.Parameter;

/**
 * Class representing a worker agent. Manipulate only one single parameter
 */
public class GenericParameterAgent extends GenericAgent {

    /**
     * Stays null until setMasterAgent is called.
     */
    protected AID masterAgent;

    private Parameter parameter;

    /**
     * Group key of the parameter, that the master reads back in each reply.
     */
    private String key;

    public Parameter getParameter() {
        return parameter;
    }

    public String getKey() {
        return key;
    }

    public void setValue(Double value) {
       // Changes the Parameter received as the first start argument; before setup it throws
       // NullPointerException.
       this.parameter.setValue(value);
    }

    @Override
    protected void setup()
    {
        // The first start argument must be the Parameter, the second its group key. The master sets
        // the arguments from setArgumentOfParameter before starting this agent.
        this.parameter = (Parameter) getArguments()[0];
        this.key = (String) getArguments()[1];

        try {
            //Inscription of the own AID in the DF Agent
            this.registerOwnAID();
        } catch (FIPAException ex) {
            // A registration failure is only logged. The behaviour is still added, but
            // getParameterAgentDF will not find this agent.
            Logger.getLogger(BehaviourAgent.class.getName()).log(Level.SEVERE, null, ex);
        }

        //Loading of the social behaviour
        addBehaviour(new AdjustingBehaviour(this));

    }

     @Override
    protected void registerOwnAID() throws FIPAException {
        DFAgentDescription dfd = new DFAgentDescription();
        dfd.setName(getAID());
        ServiceDescription sd = new ServiceDescription();
        // GenericBehaviour.getParameterAgentDF searches on this type.
        sd.setType( "ParameterAgent" );
        sd.setName( "Register_Parameter_AID" );
        dfd.addServices(sd);
        DFService.register(this, dfd );
        
    }

    public AID getMasterAgent() {
        return masterAgent;
    }

    public void setMasterAgent(AID masterAgent) {
        this.masterAgent = masterAgent;
    }
}
