/*
 * Callbacks through which agent-side code registers a parameter under an integer id and then
 * reports its readings as strings.
 */
package melmeRio.ihm;

import java.util.ArrayList;
import java.util.EventListener;

public interface IhmListener extends EventListener {
	public void update(int id, String value, String delta, String trust, String criticity, String sensibility, ArrayList<String> messages);

	public void newAgent(int id, String parameterName, String value, String delta, String trust, String criticity, String sensibility);
}
