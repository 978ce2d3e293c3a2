package impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import communicate.MessageRequest;
import communicate.MessageRequest.Request;

import jade.core.ProfileImpl;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import util.Parameter;

/**
 * A worker's replies, in the form the master parses them.
 */
class WorkerRepliesTest {

    /** The program's master, registered as the workers look it up, with no controller session. */
    public static class Master extends MasterNetByoDynAgent {
        Master() {
            super(null);
        }

        @Override
        public void setup() {
            try {
                registerOwnAID();
            } catch (FIPAException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String ask(Master master, String conversation, MessageRequest order, String answer) throws Exception {
        ACLMessage request = new ACLMessage(ACLMessage.REQUEST);
        request.addReceiver(new jade.core.AID("worker", jade.core.AID.ISLOCALNAME));
        request.setConversationId(conversation);
        if (order != null) {
            request.setContentObject(order);
        }
        master.send(request);
        ACLMessage reply = master.blockingReceive(MessageTemplate.MatchConversationId(answer), 20000);
        return reply.getContent();
    }

    @Test
    void workerAnswersWithItsKeyNameAndValueAndWithItsCriticity() throws Exception {
        AgentContainer container = jade.core.Runtime.instance().createMainContainer(new ProfileImpl());
        Master master = new Master();
        container.acceptNewAgent("master", master).start();
        Parameter p = new Parameter(new ArrayList<>(List.of("A", "B")), "p", 5.0, new Double[] {0.0, 10.0});
        HalfLifeAgent worker = new HalfLifeAgent();
        AgentController controller = container.acceptNewAgent("worker", worker);
        worker.setArguments(new Object[] {p, "Entities"});
        controller.start();

        HashMap<String, Request> indicators = new HashMap<>();
        indicators.put("A", Request.Up);
        indicators.put("B", Request.Ok);
        indicators.put("C", Request.Down);
        MessageRequest order = new MessageRequest(indicators);

        // A message that carries no order is passed over.
        ACLMessage other = new ACLMessage(ACLMessage.INFORM);
        other.addReceiver(new jade.core.AID("worker", jade.core.AID.ISLOCALNAME));
        other.setConversationId("other");
        master.send(other);
        String reply = ask(master, "adjusting-Parameters", order, "parameterModified");
        // "key-name-value", split at the first and last '-' as the master does.
        assertEquals("Entities", reply.substring(0, reply.indexOf('-')));
        assertEquals("p", reply.substring(reply.indexOf('-') + 1, reply.lastIndexOf('-')));
        assertEquals(7.5005, Double.parseDouble(reply.substring(reply.lastIndexOf('-') + 1)), 1e-9);
        // The worker suspends itself after each adjustment, until the master activates it.
        controller.activate();
        // Two of the order's requests concern p: A and B.
        assertEquals("2", ask(master, "ask-for-criticity", null, "criticity"));
        // It stays active for the forced adjustment, which stops at the upper bound.
        assertEquals("Entities-p-10.0", ask(master, "forced-adjustment", order, "parameterModified"));
    }
}
