package impl;

import generic.sma.GenericParameterAgent;

/**
 * Class InitialAgent: Parameter and Agent classes of all Initial State's Parameters
 * @see HalfLifeAgent
 * @see BehaviourAgent
 */
public class InitialAgent extends GenericParameterAgent {
    
}
