package impl;

import generic.SMAGenericServer;

public class ProcessGenericSMA {
    
    protected SMAGenericServer server;

    /**
     * Main method
     * @param args terminal arguments
     */
    public static void main(String[] args) {
        new ProcessGenericSMA(args.length > 0 ? args[0] : null);
    }
    
    /**
     * Constructor
     * @param value host address OR null
     */
    public ProcessGenericSMA(String value) {
        buildServer(value);
    }
    
    /**
     * Starts a new Server
     */
    private void buildServer(String host) {
        if (host != null) {
            this.server = new SMAServerNetByoDyn(host);
        }
        else {
            this.server = new SMAServerNetByoDyn();
        }

        new Thread(this.server).start();
    }
}
