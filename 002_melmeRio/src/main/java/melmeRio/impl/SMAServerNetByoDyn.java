/*
 * Supplies the generic server with its client handling: each socket given to launchClient becomes
 * a new MasterAgent, and endServer always returns true.
 */
package melmeRio.impl;

import melmeRio.generic.SMAGenericServer;
import melmeRio.impl.agent.MasterAgent;

import java.net.Socket;

/**
 * Default implementation of the simulator.
 *
 */
public class SMAServerNetByoDyn extends SMAGenericServer {

	public SMAServerNetByoDyn(){
		super();
	}
	
	/**
	 * ProcessGenericSMA only ever passes "localhost" here, and hands it unchanged to the generic
	 * server.
	 */
	public SMAServerNetByoDyn(String value){
		super(value);
	}
	
	@Override
	protected boolean endServer() {
		return true;
	}

	@Override
	protected MasterAgent launchClient(Socket socket) {
		return new MasterAgent(socket);
	}
}
