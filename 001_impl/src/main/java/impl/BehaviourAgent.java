package impl;

import generic.sma.GenericParameterAgent;

/**
 * Class BehaviourAgent: Parameter and Agent classes of all Behaviour's Parameters
 * @see InitialAgent
 * @see HalfLifeAgent
 */
public class BehaviourAgent extends GenericParameterAgent {
    
}
