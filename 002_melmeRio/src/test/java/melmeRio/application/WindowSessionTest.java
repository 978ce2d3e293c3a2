/*
 * Runs one session of the server with its window, in the order set by Order, sharing one
 * controller connection and one init built in start. Each test builds on what the earlier ones
 * left: the values answered in tests 2 and 3 are used in tests 5 and 7, and the session ended in
 * test 6 precedes the save in test 7. The window's nodes are found by id through WindowDriver, and
 * every read of them runs on the JavaFX thread through onFx, or is polled through await.
 */
package melmeRio.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.scene.chart.LineChart;
import javafx.scene.control.TableView;

import melmeRio.communicate.MessageEnd;
import melmeRio.communicate.MessageInit;
import melmeRio.communicate.MessageRequest.Request;
import melmeRio.ihm.Displayed;
import melmeRio.ihm.VisualizationController;
import melmeRio.impl.ProcessGenericSMA;
import melmeRio.util.Parameter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * One session of the part 002 server with its window, driven through the window's menus by a
 * controller on the socket, in the order a user goes through it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowSessionTest {

    private static Controller controller;

    /**
     * Kept so that the last test can find n's id in it.
     */
    private static MessageInit init;

    @BeforeAll
    static void start() throws Exception {
        ProcessGenericSMA.main(new String[] {"localhost"});
        controller = new Controller();
        init = Controller.init();
        controller.send(init);
        // Returns once the workers' rows appear, as the master registers for the menus only after
        // its workers are created.
        WindowDriver.awaitSession();
    }

    @AfterAll
    static void stop() throws Exception {
        controller.close();
    }

    private static TableView<Displayed> agents() throws Exception {
        return WindowDriver.lookup("agents");
    }

    private static LineChart<Number, Number> chart() throws Exception {
        return WindowDriver.lookup("lineChart");
    }

    /**
     * Polls the condition on the JavaFX thread every 100 ms, up to 200 times, about 20 seconds,
     * and fails with an AssertionError if it never holds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (WindowDriver.onFx(condition)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the window never showed it");
    }

    private static Displayed row(String name) throws Exception {
        TableView<Displayed> agents = agents();
        // orElseThrow fails with NoSuchElementException when no row has that name.
        return WindowDriver.onFx(() -> agents.getItems().stream()
                .filter(d -> d.getParameterName().get().equals(name)).findFirst().orElseThrow());
    }

    @Test
    @Order(1)
    void windowShowsOneRowPerAdjustableParameter() throws Exception {
        TableView<Displayed> agents = agents();
        // Two rows, since off is not adjustable and gets none.
        await(() -> agents.getItems().size() == 2);
        List<String> names = WindowDriver.onFx(() -> agents.getItems().stream()
                .map(d -> d.getParameterName().get()).sorted().collect(Collectors.toList()));
        assertEquals(List.of("n", "x"), names);
    }

    @Test
    @Order(2)
    void resumedRequestsAreAnsweredWithValuesMovedByTheWorkers() throws Exception {
        // Resume first, so this request is answered.
        WindowDriver.fire("Controls", "Resume");
        controller.request(Request.Up, Request.Down, 0);
        Object answer = controller.read(20000);

        // n, on entity A, goes Up by the midpoint of its deltas (1.5) and is rounded.
        assertEquals(7.0, Controller.value(answer, "n"));
        // x relates to A, asked Up, and to B, asked Down; the test checks only that it moved from
        // 2.5.
        assertNotEquals(2.5, Controller.value(answer, "x"));
        assertEquals(1.0, Controller.value(answer, "off"));

        Displayed n = row("n");
        await(() -> n.getValue().get().equals("7.0"));
        LineChart<Number, Number> chart = chart();
        // The first series of the chart holds two points after one answered step.
        await(() -> chart.getData().get(0).getData().size() == 2);
    }

    @Test
    @Order(3)
    void pauseStopsAnswersUntilResume() throws Exception {
        WindowDriver.fire("Controls", "Pause");
        // Both requests are sent while paused, both tagged step 1.
        controller.request(Request.Down, Request.Ok, 1);
        controller.request(Request.Down, Request.Ok, 1);
        // The master may be waiting on the socket already, so one request can still be answered.
        int answered = 0;
        // Stops at the first read that gets nothing within three seconds.
        while (answered < 2 && controller.read(3000) != null) {
            answered++;
        }
        assertTrue(answered < 2, "answers went on during the pause");

        WindowDriver.fire("Controls", "Resume");
        // After Resume each remaining answer must come within 20 seconds, so both requests are
        // answered in the end.
        for (; answered < 2; answered++) {
            assertNotNull(controller.read(20000), "no answer after Resume");
        }
    }

    @Test
    @Order(4)
    void viewSwitchesTheChartBetweenValueAndInfluence() throws Exception {
        LineChart<Number, Number> chart = chart();
        // Each choice toggles the chart: the first shows the influence series, the second brings
        // back the value series.
        WindowDriver.fire("View", "View Value / Influence Evolution");
        assertTrue(WindowDriver.onFx(() -> chart.getData().get(0).getName()).startsWith("Influence"));
        WindowDriver.fire("View", "View Value / Influence Evolution");
        assertTrue(WindowDriver.onFx(() -> chart.getData().get(0).getName()).startsWith("Parameter "));
    }

    @Test
    @Order(5)
    void aParameterThatStayedPutMovesAgainInLaterSteps() throws Exception {
        // n stayed at 7.0 through step 1. Asked Down in each new step, its trust falls once the
        // same request has come more often than its sensibility, and it moves.
        double n = 7.0;
        // Steps 0 and 1 are already used, so steps start at 2; up to 18 requests, stopping as soon
        // as n moves.
        for (int step = 2; step < 20 && n == 7.0; step++) {
            controller.request(Request.Down, Request.Ok, step);
            n = Controller.value(controller.read(20000), "n");
        }
        assertTrue(n < 7.0, "n stayed at 7.0");
    }

    @Test
    @Order(6)
    void controllerEndEndsTheSessionCleanly() throws Exception {
        controller.send(new MessageEnd());
        // The socket is closed without a MessageEnd sent back.
        assertThrows(EOFException.class, () -> controller.read(20000));
        // Up to 200 polls 100 ms apart for the master and workers to end.
        for (int i = 0; i < 200 && WindowDriver.agentThreads() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, WindowDriver.agentThreads(), "the master or its workers are still running");
        // The window stays open after the session ends.
        assertTrue(WindowDriver.stage().isShowing());
    }

    @Test
    @Order(7)
    void saveWritesTheDetailsAndTheChartImage(@TempDir Path dir) throws Exception {
        TableView<Displayed> agents = agents();
        Displayed n = row("n");
        WindowDriver.onFx(() -> {
            // Save writes the details of the selected row, here n.
            agents.getSelectionModel().select(n);
            return null;
        });
        // Save waits in its file dialog, so it is not waited for.
        Platform.runLater(WindowDriver.item("Controls", "Save")::fire);
        Path text = dir.resolve("run.txt");
        // The dialog is given the path of the text file; the image is expected beside it as
        // run.png.
        answerSaveDialog(text.toString());
        Path image = dir.resolve("run.png");
        for (int i = 0; i < 200 && !Files.exists(image); i++) {
            Thread.sleep(100);
        }
        // Half a second more, so both files are fully written before they are read.
        Thread.sleep(500);

        // One line per step of the selected parameter, starting from its initial value.
        List<String> lines = Files.readAllLines(text);
        assertEquals(WindowDriver.onFx(() -> n.getValues().size()), lines.size());
        // Each line starts with its step and value: step 0 with the initial 5.0, step 1 with the
        // 7.0 answered in test 2.
        assertTrue(lines.get(0).startsWith("0 5.0 "), lines.get(0));
        assertTrue(lines.get(1).startsWith("1 7.0 "), lines.get(1));
        assertTrue(ImageIO.read(new File(image.toString())).getWidth() > 0);
        // The window's chart keeps its own axes.
        LineChart<Number, Number> chart = chart();
        assertTrue(WindowDriver.onFx(() -> chart.getXAxis().getScene() == chart.getScene()
                && chart.getYAxis().getScene() == chart.getScene()));
    }

    @Test
    @Order(8)
    void readingsAreAddedOnTheWindowsThread() throws Exception {
        Displayed n = row("n");
        // The id of n in init, or -1 if no parameter is named n.
        int id = -1;
        for (Parameter p : init.getParameters().get("Entities")) {
            id = p.getName().equals("n") ? p.getId() : id;
        }
        int before = WindowDriver.onFx(() -> n.getValues().size());
        // The runnable queued below blocks the JavaFX thread on this latch, so any change that
        // update hands to that thread has to wait.
        CountDownLatch hold = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // As a worker's thread reports a reading while the window's thread is busy.
        VisualizationController.getInstance().update(id, "6.0", "1.0", "0.5", "0.0", "2", new ArrayList<>());
        // Read off the JavaFX thread on purpose, while that thread is held.
        int whileBusy = n.getValues().size();
        hold.countDown();
        // Unchanged while the JavaFX thread is busy, so update did not add the reading on the
        // calling thread.
        assertEquals(before, whileBusy);
        // Once the latch is released, the held reading is added, one more value.
        await(() -> n.getValues().size() == before + 1);
    }

    /** Types the path into the native file dialog, as a user does. */
    private static void answerSaveDialog(String path) throws Exception {
        String dialog = null;
        // Up to 200 polls for a visible window of class "java" whose name is blank, taken to be
        // the file dialog.
        for (int i = 0; i < 200 && dialog == null; i++) {
            for (String id : xdotool("search", "--onlyvisible", "--classname", "java").split("\\s+")) {
                if (!id.isEmpty() && xdotool("getwindowname", id).isBlank()) {
                    dialog = id;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(dialog, "no file dialog");
        // Focuses the dialog, types the path with a 10 ms delay between keys, then presses Return,
        // with pauses so each step lands.
        xdotool("windowfocus", "--sync", dialog);
        Thread.sleep(500);
        xdotool("type", "--delay", "10", path);
        Thread.sleep(500);
        xdotool("key", "Return");
    }

    /**
     * Runs xdotool with the given arguments and returns its trimmed output, errors included.
     */
    private static String xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read fully before waitFor, so the process cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out.trim();
    }
}
