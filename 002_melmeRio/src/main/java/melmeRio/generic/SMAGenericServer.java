/*
 * Runs one server socket on the loopback address and one JADE main container, and turns each
 * accepted client connection into a started master agent that a subclass builds. The constructors
 * open the socket and create the container; run() then either serves a single client alongside the
 * JavaFX window, or keeps accepting clients while endServer() returns true. The socket and the
 * container are static, so every instance and the static createIhmAgent share them. Subclasses
 * supply launchClient, which builds an agent for a connection, and endServer, which decides
 * whether accepting goes on.
 */
package melmeRio.generic;

import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.Runtime;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.StaleProxyException;

import melmeRio.application.Main;
import melmeRio.impl.agent.MasterAgent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;

public abstract class SMAGenericServer implements Runnable {
	/**
	 * The socket is bound to this loopback address, so only processes on the same machine can
	 * connect.
	 */
	private static final int port = 9987;
	private static final String address = "127.0.0.1";
	private static ServerSocket server;
	/**
	 * Appended to the master agent's class name so that each agent in the container gets its own
	 * name, such as MasterAgent0, then MasterAgent1.
	 */
	private int numberAgent = 0;
	private final String localhost;
	/**
	 * Controllers of the master agents started by initSMA, in start order.
	 */
	protected ArrayList<AgentController> workingAgents;
	/**
	 * Null until a server has been constructed; createIhmAgent depends on it being set.
	 */
	protected static AgentContainer container;

	/**
	 * Schéma MAS server.
	 *
	 * @param local
	 *            "local" pour connaitre le contexte de fonctionnement
	 */
	public SMAGenericServer(final String local) {
		// Only the exact string "localhost" selects the single-client mode in run().
		this.localhost = local;
		this.initServer();
	}

	public SMAGenericServer() {
		this.localhost = null;
		this.initServer();
	}

	private void initServer() {
		this.workingAgents = new ArrayList<AgentController>();
		try {
			// Up to 100 pending connections can queue before accept() takes them.
			SMAGenericServer.server = new ServerSocket(SMAGenericServer.port, 100, InetAddress.getByName(SMAGenericServer.address));
		} catch (final UnknownHostException uhe) {
			Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, uhe);
		} catch (final IOException ex) {
			Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, ex);
			// A port already in use ends the construction before any container is created.
			throw new UncheckedIOException(ex);
		}
		// JADE keeps one Runtime per VM, so each construction reuses the same one.
		final Runtime runtime = Runtime.instance();
		// Killing the last container then ends the program.
		runtime.setCloseVM(true);
		final Profile profile = new ProfileImpl();
		SMAGenericServer.container = runtime.createMainContainer(profile);
	}

	/**
	 * Lets the subclass build the agent, then names, records and starts it. The counter grows only
	 * after acceptNewAgent succeeds, so a rejected agent does not use up a number.
	 */
	private MasterAgent initSMA(final Socket socket) throws StaleProxyException {
		final MasterAgent agent = this.launchClient(socket);
		final AgentController controller = SMAGenericServer.container.acceptNewAgent(agent.getClass().getName() + this.numberAgent, agent);
		this.numberAgent++;
		this.workingAgents.add(controller);
		controller.start();
		return agent;
	}

	/**
	 * Adds a plain JADE agent named "Ihm Agent" to the shared container. A server must have been
	 * constructed first. If starting fails, the agent is still returned, but it is not running.
	 */
	public static Agent createIhmAgent() {
		AgentController controller = null;
		final Agent agent = new Agent();
		try {
			controller = SMAGenericServer.container.acceptNewAgent("Ihm Agent", agent);
			controller.start();
		} catch (final StaleProxyException e) {
			e.printStackTrace();
		}
		return agent;
	}

	@Override
	public void run() {
		Socket socket = null;
		try {
			if ("localhost".equals(this.localhost)) {
				// In this mode exactly one connection is accepted, and it is accepted before the
				// window opens.
				socket = SMAGenericServer.server.accept();
				final Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						// Application.launch blocks until the window closes, which is why it runs
						// on its own thread.
						Application.launch(Main.class, new String[0]);
					}
				});
				th.start();
				// Checks once per second, so the master agent is started only after Main reports
				// that it is initialised.
				while (!Main.isInitialized()) {
					Thread.sleep(1000);
				}
				final MasterAgent agent = this.initSMA(socket);
				// Spins until the master agent reports that it is done.
				while (!agent.isDone()) {

				}
				// The program ends once both the session and the window are over.
				th.join();
				SMAGenericServer.container.kill();
			} else {
				// endServer() is checked before each blocking accept, so a false result stops the
				// loop only after the current client has been handed to its agent.
				while (this.endServer()) {
					socket = SMAGenericServer.server.accept();
					this.initSMA(socket);
				}
			}
			// In multi-client mode only the last accepted socket is closed here; earlier sockets
			// were passed to launchClient.
			if (socket != null) {
				socket.close();
			}
			SMAGenericServer.server.close();
		} catch (final Exception ex) {
			// A client whose master agent could not be started has no other owner to close it.
			try {
				if (ex instanceof StaleProxyException) {
					socket.close();
				}
				SMAGenericServer.server.close();
			} catch (final IOException closeEx) {
				Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, closeEx);
			}
			socket = null;
			SMAGenericServer.server = null;
			Logger.getLogger(SMAGenericServer.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Returning true keeps the multi-client loop accepting another connection.
	 */
	protected abstract boolean endServer();

	/**
	 * Must return a new, unstarted agent for this connection; initSMA names it, registers it and
	 * starts it.
	 */
	protected abstract MasterAgent launchClient(Socket socket);
}
