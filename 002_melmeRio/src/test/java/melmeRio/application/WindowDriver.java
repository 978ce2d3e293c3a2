package melmeRio.application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import melmeRio.impl.ProcessGenericSMA;

/**
 * Test helper: reaches the window of the program running in this JVM and uses its menus as a
 * user's clicks do. Its main starts the program and chooses each "Menu>Item" read from its input.
 */
public class WindowDriver {

    public static void main(String[] args) throws Exception {
        ProcessGenericSMA.main(new String[] {"localhost"});
        awaitSession();
        BufferedReader choices = new BufferedReader(new InputStreamReader(System.in));
        for (String choice = choices.readLine(); choice != null; choice = choices.readLine()) {
            String[] menuAndItem = choice.split(">");
            fire(menuAndItem[0], menuAndItem[1]);
        }
    }

    /** Waits for the program's window and returns it. */
    static Stage stage() throws Exception {
        for (int i = 0; i < 300; i++) {
            try {
                Stage found = onFx(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof Stage && "Adjustment visualization".equals(((Stage) w).getTitle()) && w.isShowing()) {
                            return (Stage) w;
                        }
                    }
                    return null;
                });
                if (found != null) {
                    return found;
                }
            } catch (IllegalStateException toolkitNotStarted) {
                // The window is not launched before a controller connects.
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the window did not open");
    }

    /**
     * Waits for the rows of the workers; the master registers, to hear the menus, once all its
     * workers are created.
     */
    static void awaitSession() throws Exception {
        javafx.scene.control.TableView<?> agents = lookup("agents");
        for (int i = 0; i < 300 && onFx(() -> agents.getItems().isEmpty()); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000);
    }

    /** The master and worker agents still running in this JVM. */
    static long agentThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("melmeRio.impl.agent.")).count();
    }

    static <T> T onFx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(20, TimeUnit.SECONDS);
    }

    static MenuItem item(String menu, String item) throws Exception {
        MenuBar bar = (MenuBar) ((BorderPane) stage().getScene().getRoot()).getTop();
        for (Menu m : bar.getMenus()) {
            for (MenuItem i : m.getItems()) {
                if (m.getText().equals(menu) && item.equals(i.getText())) {
                    return i;
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    static void fire(String menu, String item) throws Exception {
        MenuItem menuItem = item(menu, item);
        onFx(() -> {
            menuItem.fire();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T lookup(String id) throws Exception {
        Stage stage = stage();
        return onFx(() -> (T) stage.getScene().lookup("#" + id));
    }
}
