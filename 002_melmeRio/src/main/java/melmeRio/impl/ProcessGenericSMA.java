package melmeRio.impl;

import melmeRio.generic.SMAGenericServer;

/**
 * Default class of melmeRio.
 *
 */
public class ProcessGenericSMA {

	protected SMAGenericServer server;

	
	/**
	 * Args 0 is the host of the Master Controller
	 * @param args
	 */
	public static void main(String args[]) {

		String arg = args.length > 0 ? args[0] : null;
		
		if("localhost".equals(arg)){
			new ProcessGenericSMA("localhost");
		}else{
			new ProcessGenericSMA(null);
		}
	}
	
	public ProcessGenericSMA(String value){
		buildServer(value);
	}
	
	private void buildServer(String value) {
		
		if(value != null){
			server = new SMAServerNetByoDyn(value);
		}else{
			server = new SMAServerNetByoDyn();
		}
		
		Thread th = new Thread(server);
		th.start();
	}

}
