package impl;

import generic.SMAGenericServer;

import java.net.Socket;

/**
 * Class SMAServerNetByoDyn
 */
public class SMAServerNetByoDyn extends SMAGenericServer{

    /**
     * Constructor for a local server
     */
    public SMAServerNetByoDyn() {
        super();
    }
    
    /**
     * Contructor for a distant server
     * @param host address of the server
     */
    public SMAServerNetByoDyn(String host) {
        super(host);
    }
    
    @Override
    protected boolean endServer() {
        return true;
    }

    @Override
    protected MasterNetByoDynAgent launchClient(Socket socket) {
        return new MasterNetByoDynAgent(socket);
    }
}
