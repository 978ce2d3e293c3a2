/*
 * Request message mapping each entity key to an Up, Down or Ok indicator; the master agent stores
 * every one it receives and hands it to its behaviour. Keys can be looked up one at a time
 * ignoring case, or as a list by exact match.
 */
package communicate;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageRequest extends Message {

    private static final long serialVersionUID = 1L;
    public enum Request {Up,Down,Ok};

    private final HashMap<String, Request> indicators;

    public MessageRequest(HashMap<String,Request> indicator)
    {
        indicators = indicator;
        type = Type.Request;
    }

    public HashMap<String, Request> getIndicators() {
        return indicators;
    }

    /**
     * Return Request with the opposite message. Up/Down for Down/Up and Ok for Ok.
     * @param r
     * @return
     */
    public static Request getOpposite(Request r)
    {
        // A null argument throws NullPointerException at the switch.
        switch(r)
        {
            case Up :
                return Request.Down;
            case Down :
                return Request.Up;
            case Ok :
                return Request.Ok;
            default :
                return Request.Ok;
        }
    }


    @Override
    public String toString() {
        String r = "REQUEST MESSAGE :";
        for(String s : indicators.keySet())
        {
            r = r.concat("For entity "+s+" indicator ="+indicators.get(s)) ;
        }
        return r;
    }

    public Request getRequest(String requestParameter)
    {
        for(String s : indicators.keySet())
        {
            // Scans every key ignoring case, so with keys Speed and speed the first in iteration
            // order wins; null means no key matched.
            if(s.equalsIgnoreCase(requestParameter))
                return indicators.get(s);
        }
        return null;
    }

    public ArrayList<Request> getRequests(ArrayList<String> requestParameter)
    {
        ArrayList<Request> r = new ArrayList<>();
        for(String s : requestParameter)
        {
            // Exact-key match; names without an entry are skipped, so the result can be shorter
            // than the input and no longer lines up with it by index.
            if(indicators.containsKey(s))
                r.add(indicators.get(s));
        }
        return r;
    }
}
