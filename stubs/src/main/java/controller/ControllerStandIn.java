/*
 * STAND-IN for the controller program, which is outside code that can't be had here.
 * It connects to the server on 127.0.0.1:9987, sends the parameters of a text file in a
 * MessageInit, then one MessageRequest after another with Up, Down or Ok for each entity, computed
 * from its own simple model, prints every answer and ends with a MessageEnd.
 * Usage: ControllerStandIn <001|002> <file>   (see stubs/example.txt for the file's lines)
 */
package controller;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControllerStandIn {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 9987;
    /** An entity whose level is this close to its target is answered Ok. */
    private static final double TOLERANCE = 0.5;

    /** One parameter line of the file. */
    private static class Line {
        String group;
        String name;
        boolean integer;
        double value;
        Double[] range;
        ArrayList<String> related;
    }

    private final boolean part001;
    private final List<Line> parameters = new ArrayList<>();
    private final Map<String, Double> targets = new LinkedHashMap<>();
    private final List<String[]> dependencies = new ArrayList<>();
    private int steps = 1;
    private int requests = 1;

    public ControllerStandIn(String part, Path file) throws IOException {
        part001 = part.equals("001");
        for (String text : Files.readAllLines(file)) {
            String[] w = text.trim().split("\\s+");
            switch (w[0]) {
                case "parameter":
                    Line l = new Line();
                    l.group = w[1];
                    l.name = w[2];
                    l.integer = w[3].equals("int");
                    l.value = Double.parseDouble(w[4]);
                    l.range = new Double[] {Double.valueOf(w[5]), Double.valueOf(w[6])};
                    l.related = new ArrayList<>(Arrays.asList(w).subList(7, w.length));
                    parameters.add(l);
                    break;
                case "target":
                    targets.put(w[1], Double.valueOf(w[2]));
                    break;
                case "dependency":
                    dependencies.add(new String[] {w[1], w[2], w[3]});
                    break;
                case "steps":
                    steps = Integer.parseInt(w[1]);
                    break;
                case "requests":
                    requests = Integer.parseInt(w[1]);
                    break;
                default:
                    break;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new ControllerStandIn(args[0], Path.of(args[1])).run();
    }

    public void run() throws IOException, ClassNotFoundException {
        try (Socket socket = new Socket(HOST, PORT)) {
            // The server opens its output stream first: so does the controller, or both ends wait.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            out.writeObject(part001 ? init001() : init002());
            for (int step = 0; step < steps; step++) {
                for (int r = 0; r < requests; r++) {
                    try {
                        out.writeObject(part001 ? new communicate.MessageRequest(indicators001())
                                : new melmeRio.communicate.MessageRequest(indicators002(), step));
                        out.flush();
                    } catch (IOException closed) {
                        // The server may have ended the session already: its MessageEnd is still to be read.
                    }
                    Object answer = in.readObject();
                    if (answer instanceof communicate.MessageEnd || answer instanceof melmeRio.communicate.MessageEnd) {
                        System.out.println("step " + step + ": the server ended the session");
                        return;
                    }
                    readAnswer(answer);
                    StringBuilder printed = new StringBuilder("step " + step + ":");
                    for (Line l : parameters) {
                        printed.append(' ').append(l.name).append('=').append(l.value);
                    }
                    System.out.println(printed);
                }
            }
            out.writeObject(part001 ? new communicate.MessageEnd() : new melmeRio.communicate.MessageEnd());
            out.flush();
        }
    }

    /** Up for an entity below its target, Down above it, Ok within the tolerance. */
    private Map<String, String> indicators() {
        Map<String, String> indicators = new HashMap<>();
        for (Map.Entry<String, Double> target : targets.entrySet()) {
            double level = 0;
            for (Line l : parameters) {
                if (l.related.contains(target.getKey())) {
                    level += l.value;
                }
            }
            double gap = level - target.getValue();
            indicators.put(target.getKey(), gap < -TOLERANCE ? "Up" : gap > TOLERANCE ? "Down" : "Ok");
        }
        return indicators;
    }

    private void readAnswer(Object answer) {
        if (answer instanceof communicate.MessageInit) {
            ((communicate.MessageInit) answer).getParameters().forEach((group, list) ->
                    list.forEach(p -> update(group, p.getName(), p.getValue())));
        } else {
            ((melmeRio.communicate.MessageInit) answer).getParameters().forEach((group, list) ->
                    list.forEach(p -> update(group, p.getName(), p.getValue())));
        }
    }

    private void update(String group, String name, Double value) {
        for (Line l : parameters) {
            if (l.group.equals(group) && l.name.equals(name)) {
                l.value = value;
            }
        }
    }

    private communicate.MessageInit init001() {
        HashMap<String, ArrayList<util.Parameter>> groups = new HashMap<>();
        HashMap<String, util.Parameter> byName = new HashMap<>();
        for (Line l : parameters) {
            util.Parameter p = new util.Parameter(l.related, l.name, l.value, l.range);
            groups.computeIfAbsent(l.group, g -> new ArrayList<>()).add(p);
            byName.put(l.name, p);
        }
        util.Dependencies dependencies001 = new util.Dependencies();
        for (String[] d : dependencies) {
            dependencies001.addDependency(d[0], byName.get(d[1]), communicate.MessageRequest.Request.valueOf(d[2]));
        }
        return new communicate.MessageInit(groups, dependencies001);
    }

    private melmeRio.communicate.MessageInit init002() {
        HashMap<String, ArrayList<melmeRio.util.Parameter>> groups = new HashMap<>();
        HashMap<String, melmeRio.util.Parameter> byName = new HashMap<>();
        for (Line l : parameters) {
            melmeRio.util.Parameter p = l.integer ? new melmeRio.util.IntParameter(l.related, l.name, l.value, l.range)
                    : new melmeRio.util.DoubleParameter(l.related, l.name, l.value, l.range);
            groups.computeIfAbsent(l.group, g -> new ArrayList<>()).add(p);
            byName.put(l.name, p);
        }
        melmeRio.util.Dependencies dependencies002 = new melmeRio.util.Dependencies();
        for (String[] d : dependencies) {
            dependencies002.addDependency(d[0], byName.get(d[1]), melmeRio.communicate.MessageRequest.Request.valueOf(d[2]));
        }
        return new melmeRio.communicate.MessageInit(groups, dependencies002, steps);
    }

    private HashMap<String, communicate.MessageRequest.Request> indicators001() {
        HashMap<String, communicate.MessageRequest.Request> indicators = new HashMap<>();
        indicators().forEach((entity, r) -> indicators.put(entity, communicate.MessageRequest.Request.valueOf(r)));
        return indicators;
    }

    private HashMap<String, melmeRio.communicate.MessageRequest.Request> indicators002() {
        HashMap<String, melmeRio.communicate.MessageRequest.Request> indicators = new HashMap<>();
        indicators().forEach((entity, r) -> indicators.put(entity, melmeRio.communicate.MessageRequest.Request.valueOf(r)));
        return indicators;
    }
}
