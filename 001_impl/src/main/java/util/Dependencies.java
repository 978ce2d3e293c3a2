/*
 * Keeps, per string key, a list of Dependency entries that pair a Parameter with a
 * MessageRequest.Request direction; either addDependency overload appends under a key, and
 * getDependencies reads the list back as seen from the requested sign.
 */
package util;

import communicate.MessageRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Dependencies implements Serializable{
    private final HashMap<String, ArrayList<Dependency>> dependencies;

    public Dependencies(){
        dependencies = new HashMap<String, ArrayList<Dependency>>();
    }

    public void addDependency(String key, Dependency dependency){
        ArrayList<Dependency> allDep = dependencies.get(key);
        // A missing key starts a fresh list, and put stores it, so later adds under the same key
        // append to that list instead of replacing it.
        if(allDep == null) allDep = new ArrayList<Dependency>();
        allDep.add(dependency);
        dependencies.put(key, allDep);
    }

    public void addDependency(String key, Parameter parameter, MessageRequest.Request direction){
        Dependency d = new Dependency(parameter, direction);
        ArrayList<Dependency> allDep = dependencies.get(key);
        if(allDep == null) allDep = new ArrayList<Dependency>();
        allDep.add(d);
        dependencies.put(key, allDep);
    }

    /**
     * Always builds a new list, empty for an unknown key; a Down sign yields reversed copies,
     * while any other sign yields the stored Dependency objects themselves.
     */
    public ArrayList<Dependency> getDependencies(String name, MessageRequest.Request sign){
        ArrayList<Dependency> allDep = dependencies.get(name);
        ArrayList<Dependency> toReturn = new ArrayList<Dependency>();
        if(allDep != null) {
            for(Dependency d : allDep) {
                if(sign == MessageRequest.Request.Down) toReturn.add(d.getReversed());
                else toReturn.add(d);
            }
            return toReturn;
        } else {
            return toReturn;
        }
    }
    
    @Override 
    public String toString(){
        String r = "Dependencies :";
        for(String s : dependencies.keySet())
            r = r.concat("Rising "+s+" linked with "+ dependencies.get(s).toString());
        return r;
    }
    
}
