/*
 * Carries no data; the constructor marks it as type End.
 */
package melmeRio.communicate;

public class MessageEnd extends Message {

	private static final long serialVersionUID = 1L;

	public MessageEnd() {
		type = Type.End;
	}
	
	@Override
	public String toString() {
		return "END MESSAGE";
	}
	
}
