/*
 * Init message carrying parameter lists grouped by key, plus optional dependencies. The controller
 * sends one first, and the master agent returns one after each request with its current
 * parameters. The map is kept as the reference passed in.
 */
package communicate;

import java.util.ArrayList;
import java.util.HashMap;

import util.Dependencies;
import util.Parameter;

public class MessageInit extends Message{

    private final HashMap<String,ArrayList<Parameter>> parameters;
    private final Dependencies dependencies;

    public MessageInit(HashMap<String, ArrayList<Parameter>> parameters)
    {
        this.parameters = parameters;
        this.type = Type.Init;
        // The one-argument form leaves dependencies null, as in the master's replies, so callers
        // of getDependencies must allow null.
        this.dependencies = null;
    }

    public MessageInit(HashMap<String, ArrayList<Parameter>> parameters,Dependencies dep)
    {
        this.dependencies = dep;
        this.parameters = parameters;
        this.type = Type.Init;
    }

    public HashMap<String, ArrayList<Parameter>> getParameters() {
        return parameters;
    }

    public Dependencies getDependencies() {
        return dependencies;
    }

    @Override
    public String toString() {
        String r = "INIT MESSAGE :";
        for(String s : parameters.keySet())
        {
            // Entries are appended with no separator, e.g. keys a and b with 2 and 3 parameters
            // give "INIT MESSAGE :a - 2 parametersb - 3 parameters", in map iteration order.
            r = r.concat(s +" - "+parameters.get(s).size() +" parameters");
        }
        return r;
    }
}
