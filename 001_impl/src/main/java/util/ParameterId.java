/*
 * Lazily created single counter; each getNextId call increments before returning, so ids run 1, 2,
 * 3 and so on.
 */
package util;

public class ParameterId {
    private int id;
    private static ParameterId uniqueInstance;

    private ParameterId(){
        this.id = 0;
    }

    public static ParameterId getInstance(){
        if(uniqueInstance == null) uniqueInstance = new ParameterId();
        return uniqueInstance;
    }

    public int getNextId(){
        id = id + 1;
        return id;
    }
}
