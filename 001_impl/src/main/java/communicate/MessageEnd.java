/*
 * Payload-free End message; on receipt the master agent stops reading requests.
 */
package communicate;

public class MessageEnd extends Message {

    public MessageEnd()
    {
        type = Type.End;
    }

    @Override
    public String toString() {
        return "END MESSAGE";
    }
}
