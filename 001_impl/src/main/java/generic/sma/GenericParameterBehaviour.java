package generic.sma;

import jade.core.AID;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

/**
 * Behaviour for controlling the parameter's working agents
  */
public abstract  class GenericParameterBehaviour extends GenericBehaviour {

  /**
   * Parameter agent this behaviour is associated with
   */
  protected GenericParameterAgent myAgent;

  public GenericParameterBehaviour(GenericParameterAgent a)
  {
      super(a);
      // Kept with the subclass type so subclasses reach the parameter without a cast; it hides
      // Behaviour's myAgent field.
      myAgent = a;
  }

  /**
   * Return the Master agent's AID, who are attached to this behaviour, by searching on the DF Agent list
   * @return
   * @throws FIPAException
   */
    protected AID getMasterAgentDF() throws FIPAException{
        //Research of an agent with the MasterAgent type
        DFAgentDescription template = new DFAgentDescription();
        ServiceDescription sd = new ServiceDescription();
        sd.setType( "MasterAgent" );
        template.addServices(sd);

        // Finds every agent registered as MasterAgent on the platform.
        DFAgentDescription[] result = DFService.search( this.myAgent, template);
        AID masterAgent = null;
        try
        {
            // Takes the last match. With several masters registered, the DF's result order decides
            // which one. An empty result throws here, so null is returned.
            masterAgent = result[result.length-1].getName();
        }catch (Exception e){

        }

        return masterAgent;
    }



}
