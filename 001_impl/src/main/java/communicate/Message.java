/*
 * Serializable base for socket messages; each subclass constructor sets type, which readers switch
 * on through getType.
 */
package communicate;

import java.io.Serializable;

public abstract class  Message implements Serializable  {

    private static final long serialVersionUID = 1L;
    public  enum Type {Init,Request,End};
    protected Type type;

    public Type getType() {
        return type;
    }

    public abstract String toString();
}
