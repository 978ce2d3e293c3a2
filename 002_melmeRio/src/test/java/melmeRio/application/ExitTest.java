/*
 * Runs WindowDriver in a child JVM, since Exit ends the whole program. choose writes "Menu>Item"
 * lines to the child's standard input, which WindowDriver reads and fires, while a Controller in
 * the test's JVM plays the controller on the socket. Each test waits for the child to end and
 * expects the exit value 0; the finally block kills the child if it is still alive.
 */
package melmeRio.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import melmeRio.communicate.MessageEnd;
import melmeRio.communicate.MessageInit;
import melmeRio.communicate.MessageRequest.Request;

import org.junit.jupiter.api.Test;

/**
 * Controls > Exit ends the program, so the program runs in a JVM of its own here.
 */
class ExitTest {

    private static void choose(Process program, String menuAndItem) throws IOException {
        // The newline ends the line that WindowDriver's readLine waits for, and the flush sends it
        // at once.
        program.getOutputStream().write((menuAndItem + "\n").getBytes());
        program.getOutputStream().flush();
    }

    private static Process program(String log) throws IOException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The same java binary and class path as the test, with errors merged into the output,
        // written to a log file under target.
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                WindowDriver.class.getName()).redirectErrorStream(true)
                .redirectOutput(new File("target", log)).start();
    }

    @Test
    void exitSendsTheControllerItsMessageEndAndEndsTheProgram() throws Exception {
        Process program = program("exit-program.log");
        // The Controller constructor keeps retrying while the child JVM starts the server.
        try (Controller controller = new Controller()) {
            controller.send(Controller.init());
            choose(program, "Controls>Resume");
            controller.request(Request.Up, Request.Up, 0);
            assertInstanceOf(MessageInit.class, controller.read(60000));

            choose(program, "Controls>Exit");
            // The master takes the Exit between two requests, as a running controller sends them.
            Object message = null;
            // Loops while nothing was read or the message read is an answer, up to 100 rounds, and
            // stops at the first other message.
            for (int i = 0; i < 100 && (message == null || message instanceof MessageInit); i++) {
                try {
                    controller.request(Request.Up, Request.Up, 0);
                } catch (IOException closed) {
                    // The MessageEnd is still to be read.
                }
                message = controller.read(60000);
            }
            assertInstanceOf(MessageEnd.class, message);
            assertTrue(program.waitFor(60, TimeUnit.SECONDS), "the program is still running");
            assertEquals(0, program.exitValue());
        } finally {
            // Kills the child if a failed assertion left it running.
            program.destroyForcibly();
        }
    }

    @Test
    void exitEndsTheProgramWhenTheControllerLeftBeforeItsInit() throws Exception {
        Process program = program("exit-no-init.log");
        try {
            // Connects and closes at once, so the program never receives a MessageInit.
            new Controller().close();
            // The program reads the choice once it has waited for rows, which never come.
            choose(program, "Controls>Exit");
            assertTrue(program.waitFor(90, TimeUnit.SECONDS), "the program is still running");
            assertEquals(0, program.exitValue());
        } finally {
            program.destroyForcibly();
        }
    }
}
