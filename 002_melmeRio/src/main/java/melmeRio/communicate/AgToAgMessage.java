/*
 * Serializable payload exchanged between agents, carrying an integer sensibility, a Double
 * influence and the MessageRequest it concerns. toString joins the request text with both values,
 * and influence may print as null.
 */
package melmeRio.communicate;

import java.io.Serializable;

public class AgToAgMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int sensibility;
	private Double agInfluence;
	private MessageRequest request;

	public AgToAgMessage(int sensibility, Double influence, MessageRequest request) {
		this.sensibility = sensibility;
		this.agInfluence = influence;
		this.request = request;
	}

	public int getSensibility() {
		return sensibility;
	}

	public Double getAgInfluence() {
		return agInfluence;
	}

	public MessageRequest getRequest() {
		return request;
	}

	@Override
	public String toString() {
		return request.toString() + " Sensibility " + getSensibility() + " Dynamic " + getAgInfluence();
	}

}
