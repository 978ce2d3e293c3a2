package impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import communicate.MessageEnd;
import communicate.MessageInit;
import communicate.MessageRequest;
import communicate.MessageRequest.Request;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import util.Dependencies;
import util.Parameter;

/**
 * A controller's session against the part 001 server, from its MessageInit to its MessageEnd.
 */
class SessionTest {

    private static Parameter parameter(String name, double value, double max, String... related) {
        return new Parameter(new ArrayList<>(List.of(related)), name, value, new Double[] {0.0, max});
    }

    private static HashMap<String, Request> request(Request a, Request b) {
        HashMap<String, Request> indicators = new HashMap<>();
        indicators.put("A", a);
        indicators.put("B", b);
        return indicators;
    }

    private static double value(Object answer, String name) {
        for (ArrayList<Parameter> group : ((MessageInit) answer).getParameters().values()) {
            for (Parameter p : group) {
                if (p.getName().equals(name)) {
                    return p.getValue();
                }
            }
        }
        throw new AssertionError("no parameter " + name);
    }

    @Test
    void eachRequestIsAnsweredWithValuesMovedByTheWorkersUntilMessageEnd() throws Exception {
        new ProcessGenericSMA("localhost");
        HashMap<String, ArrayList<Parameter>> groups = new HashMap<>();
        // Deltas start midway between 0.001 and half the upper bound: 5.0005 for a, 2.5005 for b.
        groups.put("Entities", new ArrayList<>(List.of(parameter("a", 5.0, 20.0, "A"), parameter("b", 5.0, 10.0, "A", "B"))));
        // A starting value of 0.0 makes a parameter not adjustable: it gets no worker.
        groups.put("Behaviours", new ArrayList<>(List.of(parameter("z", 0.0, 10.0, "B"))));

        try (Socket socket = new Socket("127.0.0.1", 9987)) {
            socket.setSoTimeout(60000);
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            out.writeObject(new MessageInit(groups, new Dependencies()));

            out.writeObject(new MessageRequest(request(Request.Up, Request.Down)));
            Object answer = in.readObject();
            // a (one request, so the least critical) goes Up, then Up again in the forced adjustment.
            assertEquals(15.001, value(answer, "a"), 1e-9);
            // b goes Up for A and Down for B.
            assertEquals(5.0, value(answer, "b"), 1e-9);
            assertEquals(0.0, value(answer, "z"));

            out.writeObject(new MessageRequest(request(Request.Up, Request.Ok)));
            answer = in.readObject();
            assertEquals(20.0, value(answer, "a"), 1e-9);
            assertEquals(7.5005, value(answer, "b"), 1e-9);

            out.writeObject(new MessageEnd());
            out.flush();
            assertThrows(java.io.EOFException.class, in::readObject);
        }
        // The server closes once its master has killed the workers and finished.
        for (int i = 0; i < 200 && (serverListens() || agentThreads() > 0); i++) {
            Thread.sleep(100);
        }
        assertFalse(serverListens());
        assertEquals(0, agentThreads());
    }

    static long agentThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("impl.")).count();
    }

    private static boolean serverListens() throws Exception {
        try (Socket s = new Socket("127.0.0.1", 9987)) {
            return true;
        } catch (SocketException closed) {
            // Refused, or reset when the server closed with this probe still in its backlog.
            return false;
        }
    }
}
