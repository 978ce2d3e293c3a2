package impl;

import generic.SMAGenericServer;

public class ProcessGenericSMA {
    
    protected SMAGenericServer server;

    /**
     * Main method
     * @param args terminal arguments
     */
    public static void main(String[] args) {
        String host = args[0];
        if (host.equals("localhost")) {
            new ProcessGenericSMA("localhost");
        }
        else {
            new ProcessGenericSMA(null);
        }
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
