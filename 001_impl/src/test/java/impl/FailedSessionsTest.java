/*
 * Tests sessions that go wrong against one server, started once before all the tests and reached
 * on port 9987. Each test opens a fresh connection through session, which writes all its messages
 * at once and then collects every object read until the server closes the socket. After a failed
 * session, awaitNoAgent polls the JVM's threads through SessionTest.agentThreads, which counts
 * threads named with the "impl." prefix, and fails if any are left after about 20 seconds. The
 * last test checks that building a second server on the port already taken throws
 * UncheckedIOException.
 */
package impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import communicate.MessageEnd;
import communicate.MessageInit;
import communicate.MessageRequest;
import communicate.MessageRequest.Request;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import util.Dependencies;
import util.Parameter;

/**
 * Sessions that go wrong, one after another against a server started with a controller's host
 * name, which serves one client after another.
 */
class FailedSessionsTest {

    @BeforeAll
    static void start() {
        // Started only once for the class, so every test reaches the same server and relies on it
        // taking a new client after each session ends.
        ProcessGenericSMA.main(new String[] {"controller-host"});
    }

    /**
     * Builds one "Entities" group holding a single parameter "a", related to entity A, with bounds
     * 0 to 10 and the given starting value.
     */
    private static HashMap<String, ArrayList<Parameter>> groups(double value) {
        HashMap<String, ArrayList<Parameter>> groups = new HashMap<>();
        // A starting value of 0.0 makes the parameter not adjustable.
        groups.put("Entities", new ArrayList<>(List.of(new Parameter(new ArrayList<>(List.of("A")), "a", value, new Double[] {0.0, 10.0}))));
        return groups;
    }

    /**
     * Asks Up for indicator A, the entity that the parameter built by groups is related to.
     */
    private static MessageRequest up() {
        HashMap<String, Request> indicators = new HashMap<>();
        indicators.put("A", Request.Up);
        return new MessageRequest(indicators);
    }

    /** Sends the messages and returns the answers read until the server closes the socket. */
    private static List<Object> session(Object... messages) throws Exception {
        List<Object> answers = new ArrayList<>();
        try (Socket socket = new Socket("127.0.0.1", 9987)) {
            // A 30 second read timeout stops a server that never closes the socket from hanging
            // the test; the SocketTimeoutException is not caught, so the test fails.
            socket.setSoTimeout(30000);
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            // The header is flushed before the input stream is built, because the
            // ObjectInputStream constructor blocks until it has read the peer's header.
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            // Every message is written before any answer is read, so the server meets them in this
            // order whatever it answers.
            for (Object m : messages) {
                out.writeObject(m);
            }
            out.flush();
            // This loop ends only by an exception: an EOFException, when the server closes the
            // socket, returns the answers gathered so far, and any other exception fails the test.
            while (true) {
                answers.add(in.readObject());
            }
        } catch (EOFException closed) {
            return answers;
        }
    }

    private static void awaitNoAgent() throws Exception {
        // Up to 200 polls 100 ms apart, about 20 seconds in all.
        for (int i = 0; i < 200 && SessionTest.agentThreads() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, SessionTest.agentThreads(), "the master or its workers are still running");
    }

    @Test
    void aSessionThatBreaksOffIsClosedAndItsWorkersKilled() throws Exception {
        // A request in place of the MessageInit.
        assertEquals(List.of(), session(up()));
        awaitNoAgent();
        // A MessageInit in place of the second request.
        List<Object> answers = session(new MessageInit(groups(5.0), new Dependencies()), up(), new MessageInit(groups(5.0)));
        // One answer for the one well-placed request; the misplaced MessageInit gets no answer
        // before the socket closes.
        assertEquals(1, answers.size());
        awaitNoAgent();
    }

    @Test
    void aRequestWithNoAdjustableParameterIsAnswered() throws Exception {
        // With a starting value of 0.0 no worker is created, yet the request is still answered,
        // and the MessageEnd then closes the session.
        List<Object> answers = session(new MessageInit(groups(0.0), new Dependencies()), up(), new MessageEnd());
        assertEquals(1, answers.size());
        assertInstanceOf(MessageInit.class, answers.get(0));
        awaitNoAgent();
    }

    @Test
    void aSecondServerOnTheSamePortFailsToStart() {
        // The server started in start still holds the port.
        assertThrows(UncheckedIOException.class, SMAServerNetByoDyn::new);
    }
}
