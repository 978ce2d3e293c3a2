package generic;

import generic.sma.GenericMasterAgent;

import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.StaleProxyException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class representing a Server in a SocketServer link between MultiAgentSystem and Controller
 */
public abstract class SMAGenericServer implements Runnable{

    /**
     * Server's port
     */
    private static final int port = 9987;

    /**
     * Server's address
     */
    private static final String address = "127.0.0.1";

    /**
     * Socket server
     */
    private static ServerSocket server;

    /**
     * Real number of agents
     */
    private int numberAgent = 0;

    /**
     * Address of the machine where the SMAServer is running
     */
    private final String localhost;

    /**
     * Agents currently in working
     */
    protected ArrayList<AgentController> workingAgents;

    /**
     * Multiagent container containing the Multiagent system
     */
    protected AgentContainer container;

    /**
     * SMAGenericServer
     * @param local address of the machine where the agents will be instantiate
     */
    public SMAGenericServer(String local)
    {
        // The constructor creates the socket and the main container, so building a second server
        // in the same JVM binds the same port again.
        localhost = local;
        initServer();

    }

    /**
     * SMAGenericServer with a localhost address (Agents will be instantiate localy)
     */
    public SMAGenericServer()
    {
        localhost = null;
        initServer();

    }

    /**
     * Initialization method
     */
    private void initServer()
    {
        workingAgents = new ArrayList<>();
        // The port is fixed and bound only on the loopback address, so clients must run on this
        // machine. A bind failure, such as the port already in use, ends the construction before
        // any container is created.
        try {
            //Creation of the socket server
            server = new ServerSocket(port,100, InetAddress.getByName(address));
        } catch (UnknownHostException uhe)
        {
            Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, uhe);
        }
        catch (IOException ex) {
            Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
        // One main container per server; every master agent started by initSMA is placed in it.
        jade.core.Runtime rt = jade.core.Runtime.instance();
        Profile p = new ProfileImpl();

        //Creation of the agents container
        container = rt.createMainContainer(p);
    }

    /**
     * Method for instantiate an agent to handle the client
     * @param client Socket of the client
     * @return the master agent handling the client
     */
    private GenericMasterAgent initSMA(Socket client) throws StaleProxyException
    {
        //Creation of the master agent
        GenericMasterAgent smaAgent = launchClient(client);

        //Creation of an agent controller
        AgentController a = container.acceptNewAgent(smaAgent.getClass().getName()+this.numberAgent,smaAgent);
        // The counter suffix keeps agent names distinct in the container. It grows only after
        // acceptNewAgent returned.
        this.numberAgent++;
        this.workingAgents.add(a);

        //Starting of the agent
        a.start();
        return smaAgent;
    }


    @Override
    public void run() {
        Socket client = null;
        // A null localhost or "localhost" selects single-client mode. Any other value accepts
        // clients for as long as endServer() returns true.
        try {
            //If the server ins't a localhost server
            if(localhost != null && !localhost.equals("localhost"))
            {
                //Infinite boucle, only broken by the endServer method
                while(endServer())
                {
                    //Accept a new connection, wait until there is a new client
                    client = server.accept();
                    
                    //Launch a master agent for the client
                    initSMA(client);
                }
            }
            else
            {
                // Accept one and only one client
                client = server.accept();
                GenericMasterAgent agent = initSMA(client);
                // Holds the socket open until the master agent has finished its whole exchange and
                // set done.
                while(!agent.isDone())
                {
                    
                }
            }//end of else
            // Only the last accepted client is closed here; each master agent also closes its own
            // socket when its exchange ends.
            if (client != null) {
                client.close();
            }
            server.close();
            
           
        } catch (IOException | StaleProxyException ex )
        {  
                // A client whose master agent could not be started has no other owner to close it.
                try {
                    if (ex instanceof StaleProxyException) {
                        client.close();
                    }
                    server.close();
                } catch (IOException closeEx) {
                    Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, closeEx);
                }
                client = null;
                // server is static, so clearing it affects every instance of this class.
                server = null;
                Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, ex);
        }      


    }

    /**
     * Indicate if the server must be shutdown or not
     * @return true if it is, false if not
     */
    protected abstract boolean endServer();

    /**
     * Builds the master agent for an accepted socket; initSMA then names, registers and starts it.
     */
    protected abstract GenericMasterAgent launchClient(Socket client);

}
