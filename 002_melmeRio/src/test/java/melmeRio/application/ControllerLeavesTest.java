/*
 * Starts the server in this JVM and runs a session whose only parameter is not adjustable, so it
 * has no worker. The request is answered once Resume is chosen in the window; the value comes back
 * unchanged, and the socket is then closed with no MessageEnd. The test passes only if every agent
 * thread ends within about 20 seconds.
 */
package melmeRio.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.HashMap;

import melmeRio.communicate.MessageInit;
import melmeRio.communicate.MessageRequest.Request;
import melmeRio.impl.ProcessGenericSMA;
import melmeRio.util.DoubleParameter;
import melmeRio.util.Parameter;

import org.junit.jupiter.api.Test;

/**
 * A session with no adjustable parameter, whose controller leaves without a MessageEnd.
 */
class ControllerLeavesTest {

    @Test
    void aSessionWithNoWorkerIsAnsweredAndEndsWhenItsControllerLeaves() throws Exception {
        ProcessGenericSMA.main(new String[] {"localhost"});
        try (Controller controller = new Controller()) {
            Parameter off = new DoubleParameter(Controller.related("A"), "off", 1.0, new Double[] {0.0, 10.0});
            off.setAdjustable(false);
            HashMap<String, ArrayList<Parameter>> groups = new HashMap<>();
            groups.put("Entities", new ArrayList<>(java.util.List.of(off)));
            controller.send(new MessageInit(groups, 100));
            controller.request(Request.Up, Request.Up, 0);
            Object answer = null;
            // A Resume chosen before the master has registered reaches no master: choose it again.
            for (int i = 0; i < 30 && answer == null; i++) {
                WindowDriver.fire("Controls", "Resume");
                answer = controller.read(1000);
                if (answer == null) {
                    WindowDriver.fire("Controls", "Pause");
                }
            }
            assertInstanceOf(MessageInit.class, answer);
            // Not adjustable, off keeps its starting value of 1.0.
            assertEquals(1.0, Controller.value(answer, "off"));
        }
        // The controller has left when its socket closed at the end of the try block; up to 200
        // polls 100 ms apart follow.
        for (int i = 0; i < 200 && WindowDriver.agentThreads() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, WindowDriver.agentThreads(), "the master is still running");
    }
}
