package impl;

import generic.sma.GenericParameterAgent;

/**
 * Class HalfLifeAgent: Parameter and Agent classes of all Entities' Parameters
 * @see InitialAgent
 * @see BehaviourAgent
 */
public class HalfLifeAgent extends GenericParameterAgent {
    
}
