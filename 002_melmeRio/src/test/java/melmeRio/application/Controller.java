/*
 * Holds a controller's end of the socket to the server for the tests. The constructor retries the
 * connection until the server listens, then opens the object streams. send and request write
 * messages and flush each one at once, read waits a given time for the next message and gives null
 * when none comes, and value picks a parameter's value out of an answer. Closing the controller
 * closes the socket, which the server sees as the controller leaving.
 */
package melmeRio.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import melmeRio.communicate.MessageInit;
import melmeRio.communicate.MessageRequest;
import melmeRio.communicate.MessageRequest.Request;
import melmeRio.util.Parameter;

/**
 * Test helper: the controller's end of the socket, with the three parameters the tests use.
 */
class Controller implements AutoCloseable {

    final Socket socket;
    final ObjectOutputStream out;
    final ObjectInputStream in;

    Controller() throws Exception {
        Socket s = null;
        // Retries a refused connection every 100 ms while the server may still be starting; after
        // the try with index 300, about 30 seconds, the last ConnectException is thrown.
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket("127.0.0.1", 9987);
            } catch (ConnectException notYet) {
                if (i > 300) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
        socket = s;
        out = new ObjectOutputStream(socket.getOutputStream());
        // The header is flushed before the input stream is built, because the ObjectInputStream
        // constructor blocks until it has read the server's header.
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
    }

    /** n (int, entity A), x (double, entities A and B) and off (not adjustable, entity B). */
    static MessageInit init() {
        HashMap<String, ArrayList<Parameter>> groups = new HashMap<>();
        ArrayList<Parameter> group = new ArrayList<>();
        group.add(new melmeRio.util.IntParameter(related("A"), "n", 5.0, new Double[] {0.0, 20.0}));
        group.add(new melmeRio.util.DoubleParameter(related("A", "B"), "x", 2.5, new Double[] {0.0, 10.0}));
        Parameter off = new melmeRio.util.DoubleParameter(related("B"), "off", 1.0, new Double[] {0.0, 10.0});
        // Not adjustable, so off gets no row in the window and keeps its 1.0 in every answer.
        off.setAdjustable(false);
        group.add(off);
        groups.put("Entities", group);
        return new MessageInit(groups, 100);
    }

    static ArrayList<String> related(String... entities) {
        return new ArrayList<>(java.util.List.of(entities));
    }

    void send(Object message) throws IOException {
        out.writeObject(message);
        // Flushed at once, so the server sees each message without waiting for the buffer to fill.
        out.flush();
    }

    /**
     * Sends one request for entities A and B, tagged with the given step.
     */
    void request(Request a, Request b, int step) throws IOException {
        HashMap<String, Request> indicators = new HashMap<>();
        indicators.put("A", a);
        indicators.put("B", b);
        send(new MessageRequest(indicators, step));
    }

    /** The next message, or null when none comes within the time. */
    Object read(int millis) throws Exception {
        // The timeout is set anew for each read; only a timeout becomes null, so an EOFException
        // from a closed socket still reaches the caller, and the tests use it to see the session
        // end.
        socket.setSoTimeout(millis);
        try {
            return in.readObject();
        } catch (java.net.SocketTimeoutException none) {
            return null;
        }
    }

    /** The value of a parameter in an answer. */
    static Double value(Object answer, String name) {
        // Throws ClassCastException when the answer is not a MessageInit.
        for (ArrayList<Parameter> group : ((MessageInit) answer).getParameters().values()) {
            for (Parameter p : group) {
                if (p.getName().equals(name)) {
                    return p.getValue();
                }
            }
        }
        // Null, rather than an error, when no parameter has that name.
        return null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
