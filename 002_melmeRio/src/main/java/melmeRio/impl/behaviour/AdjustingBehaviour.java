/*
 * Runs one parameter agent as a step-driven state machine: step 0 looks up its team and master
 * agent in the directory, step 1 waits for either a master request or a peer cooperation message,
 * step 2 moves the parameter value for each request that concerns the parameter's related
 * entities, and step 3 reports the new value to the master before returning to step 1. The request
 * and value histories drive computeCurrentDelta, which tunes the step size, trust and influence. A
 * repeating or runaway request history triggers a PROPAGATE broadcast to related agents. Their
 * replies are then compared by influence to raise or lower this agent's sensibility. Values and
 * settings are pushed to the visualization listener after each processed request.
 */
package melmeRio.impl.behaviour;

import jade.core.AID;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.UnreadableException;

import melmeRio.communicate.AgToAgMessage;
import melmeRio.communicate.MessageRequest;
import melmeRio.generic.sma.GenericParameterBehaviour;
import melmeRio.ihm.IhmListener;
import melmeRio.ihm.VisualizationController;
import melmeRio.impl.agent.GenericParameterAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;

import javax.swing.event.EventListenerList;

public class AdjustingBehaviour extends GenericParameterBehaviour {

    private static final long serialVersionUID = 1L;
    /**
     * History of the parameter's values, seeded with the initial value; computeCurrentDelta
     * compares its last two entries to see whether the previous update moved the value.
     */
    private final ArrayList<Double> oldValues;
    /**
     * Every request handled for this parameter, in arrival order; clearRequests cuts it back to
     * the last two entries.
     */
    private final ArrayList<MessageRequest.Request> previousRequests;
    /**
     * Latest master request; it is also embedded in cooperation messages so peers can test whether
     * it concerns them.
     */
    private MessageRequest msgReply;
    /**
     * Text collected since the last display update, cloned and then cleared by ihmValues.
     */
    private ArrayList<String> thisStepMsgs;
    private Double trust; //degré de confiance
    private Double influence; //degré d'influence
    private Double criticity; //criticité de l'agent
    private int sensibility; //sensibilité à la systémie
    /**
     * minSens and maxSens bound the sensibility that action keeps through its adjustments.
     */
    private int minSens;
    private int maxSens;
    /**
     * Number of consecutive identical requests, compared against sensibility in
     * computeCurrentDelta and reset to 0 when the direction changes.
     */
    private int systDynamic; //dynamique systémique
    private Double deltaMin; //Baisse ou hausse minimale de chaque paramètre
    private Double deltaMax; //Baisse ou hausse maximale de chaque paramètre
    private Double currentDelta; //Delta de changement de valeur
    private int lastSimulationStep; //Dernier step de simulation
    /**
     * Sets the checkPattern window: at least 50 requests, at most 100 inspected, a repeat of 25
     * characters, and 250 updates without a new simulation step.
     */
    private int stepsConsidered; //Ordres considérés
    /**
     * Counts computeCurrentDelta calls that did not see a newer simulation step; clearRequests and
     * a step change reset it.
     */
    private int simulationStepEvolution; //Evolution du step de simulation
    private boolean hasCooperated; //Si l'agent à déja coopéré par rapport à la comparaison de sensibilité
    /**
     * Set by sendAgMessage to the number of receivers added and decremented for each relevant
     * reply; reaching 0 means all answers arrived.
     */
    private int answersNbr; //Nombre de messages en attente quand un agent coopère
    /**
     * Replaced by a fresh list in each sendAgMessage call, which action runs before adding the
     * first answer of a round.
     */
    private ArrayList<AgToAgMessage> agAnswers; //Réponses des agents quand un agent coopère
    /**
     * Holds the visualization controller singleton as the only IhmListener registered here.
     */
    private EventListenerList view;

    public AdjustingBehaviour(GenericParameterAgent agent) {
        super(agent);
        minSens = 2;
        maxSens = 8;
        systDynamic = 0;
        lastSimulationStep = -1;
        stepsConsidered = 50; //Nombre d'étapes regardées
        simulationStepEvolution = 0;
        hasCooperated = false;
        answersNbr = 0;

        step = 0;
        trust = 0.0;
        influence = 0.0;
        oldValues = new ArrayList<>();
        thisStepMsgs = new ArrayList<>();
        // Seeding the value history gives the first update a reference value to compare against.
        oldValues.add(agent.getParameter().getValue());
        previousRequests = new ArrayList<>();
        // Math.random() * 6 truncates to 0..5, so the starting sensibility is 2..7; 8 is only
        // reached later through adjustments.
        sensibility = new Double(Math.random() * (maxSens - minSens)).intValue() + minSens;
        criticity = 0.0;
        System.err.println("New agent created :" + agent.getParameter().toString());
        // Must run after previousRequests exists, because computeCurrentDelta reads its size; with
        // it empty the delta starts at the midpoint of the interval.
        initDeltas();

        view = new EventListenerList();
        view.add(IhmListener.class, VisualizationController.getInstance());
        // Runs after currentDelta, trust and criticity are set, because the posted task reads
        // them.
        ihmNewAgent();
    }

    //L'amplitude de variation des paramètres varie entre les différents paramètres;
    //Elle est connue par l'agent
    //Intervalle entre le delta min et le delta max
    private void initDeltas() {
        deltaMin = myAgent.getParameter().getDeltaMin();
        deltaMax = myAgent.getParameter().getDeltaMax();
        // Caps the step size; for example a deltaMax of 20000 becomes 10000, so with deltaMin 1
        // the first currentDelta is 5000.5.
        if (deltaMax > 10000) {
            deltaMax = 10000.0;
        }
        System.err.println(myAgent.getParameter().getName() + " : deltaMin " + deltaMin + "max " + deltaMax + " Sensibility " + sensibility);
        computeCurrentDelta(0);
    }

    @Override
    public void action() {
        try {
            switch (step) {
                case 0:
                    // Done once per initStep; later steps rely on the master AID being set for the
                    // step 3 reply.
                    myAgent.setTeamAID(this.getParameterAgentDF(""));
                    myAgent.setMasterAgent(this.getMasterAgentDF());
                    step = 1;
                    break;
                case 1:
                    //Récupération d'une demande (avec conversationID != DeadEnd) du Master Agent ou
                    //D'un autre agent (avec conversationID == DeadEnd)
                    ACLMessage reply = myAgent.receive();
                    // receive() does not wait; when the mailbox is empty, block() suspends the
                    // behaviour until a new message arrives.
                    if (reply != null) {
                        // The conversation id separates peer cooperation messages from master
                        // requests; the test ignores case.
                        if (reply.getConversationId().equalsIgnoreCase("DeadEnd-detected")) {
                            //Another agent has detected a possible conflict and ask for cooperation
                            AgToAgMessage content = (AgToAgMessage) reply.getContentObject();
                            // A peer message counts only if its embedded master request has
                            // entries for this agent's related entities; other peer messages are
                            // consumed and dropped.
                            if (!content.getRequest().getRequests(myAgent.getParameter().getRelated()).isEmpty()) {
                                // An agent that has not broadcast yet does so first, which resets
                                // answersNbr and agAnswers, so this incoming answer is counted in
                                // the new round.
                                if (!hasCooperated) {
                                    sendAgMessage();
                                }
                                answersNbr--;
                                thisStepMsgs.add(reply.getConversationId());
                                agAnswers.add(content);
                                //If we receive all answers :
                                if (answersNbr == 0) {
                                    // Clearing the flag lets the next detected conflict start a
                                    // new broadcast round.
                                    hasCooperated = false;
                                    // Min and max start at the first answer, so a single answer
                                    // gives min equal to max.
                                    Double influenceMax = agAnswers.get(0).getAgInfluence();
                                    Double influenceMin = agAnswers.get(0).getAgInfluence();
                                    for (int i = 1; i < agAnswers.size(); i++) {
                                        Double agInfluence = agAnswers.get(i).getAgInfluence();
                                        if (agInfluence > influenceMax) {
                                            influenceMax = agInfluence;
                                        } else if (agInfluence < influenceMin) {
                                            influenceMin = agInfluence;
                                        }
                                    }
                                    //We have influenceMax and Min
                                    //Compare influences
                                    if (influence.compareTo(influenceMax) > 0) {
                                        //We are the dominant team
                                        if (this.getSensibility() < maxSens - 2) {
                                            // Strongest influence: below 6 the sensibility gains
                                            // 3, so 5 becomes 8; at 6 or 7 it gains 1, and at 8 it
                                            // stays.
                                            this.setSensibility(this.getSensibility() + 3);
                                        } else {
                                            if (this.getSensibility() < maxSens) {
                                                this.setSensibility(this.getSensibility() + 1);
                                            }
                                            //Else nothing changes
                                        }
                                        // Dominant agent restarts its identical-request count.
                                        systDynamic = 0;
                                    } else if (influence.compareTo(influenceMax) == 0) {
                                        //Quiconque peut être amené à domimer : équipe plus sensible que l'autre ?
                                        int factor = computeCoef();
                                        // Tie with the strongest peer: a random change of plus or
                                        // minus 1 or 2, clamped into 2..8, so 3 - 2 gives 2 and 7
                                        // + 2 gives 8.
                                        int newSens = this.getSensibility() + factor;
                                        if (newSens < maxSens) {
                                            if (newSens >= minSens) {
                                                this.setSensibility(newSens);
                                            } else {
                                                this.setSensibility(minSens);
                                            }

                                        } else {
                                            this.setSensibility(maxSens);
                                        }
                                        // Every branch except the dominant one halves trust, so
                                        // the next moves use a larger share of currentDelta.
                                        trust = trust - (trust * 0.5);
                                    } else if (influence.compareTo(influenceMin) < 0) {
                                        //We are the inferior team
                                        this.setSensibility(minSens);
                                        // Weakest influence: sensibility drops to the minimum.
                                        trust = trust - (trust * 0.5);
                                    } else if (influence.compareTo(influenceMin) == 0) {
                                        //Quiconque peut être amené à domimer : équipe plus sensible que l'autre ?
                                        System.err.println("Agent AID " + reply.getSender() + " my AID " + this.getAgent().getAID() + " Res : " + reply.getSender().compareTo(this.getAgent().getAID()));
                                        if (reply.getSender().compareTo(this.getAgent().getAID()) > 0) {
                                            //We are the inf team
                                            this.setSensibility(minSens);
                                            trust = trust - (trust * 0.5);
                                        } else {
                                            this.setSensibility(minSens + 1);
                                            trust = trust - (trust * 0.5);
                                        }
                                    } else {
                                        // Influence strictly between the peers' minimum and
                                        // maximum gets sensibility 3.
                                        this.setSensibility(minSens + 1);
                                        trust = trust - (trust * 0.5);
                                    }
                                }
                            }
                            // Cooperation messages keep the agent listening; only a master request
                            // leads to step 2.
                            step = 1;
                            break;
                        } else {
                            //MasterAgent Request :
                            msgReply = (MessageRequest) reply.getContentObject();
                            step = 2;
                            break;
                        }
                    } else {
                        block();
                    }
                    break;
                case 2:
                    //Main loop - Calculating the new values of parameters
                    Double value = myAgent.getParameter().getValue();
                    // The simulation step is passed to computeCurrentDelta, which compares it with
                    // lastSimulationStep to detect a new simulation step.
                    int simuStep = msgReply.getSimulationStep();
                    HashMap<String, MessageRequest.Request> requests = msgReply.getRequests(myAgent.getParameter().getRelated());
                    // Criticity is the number of requests that concern this parameter.
                    criticity = requests.size() * 1.0;
                    if (!requests.isEmpty()) {
                        thisStepMsgs.add(msgReply.toString());
                        for (String entityName : requests.keySet()) {
                            MessageRequest.Request request = requests.get(entityName);
                            // Recording happens before checkPattern so the pattern check sees the
                            // newest request.
                            previousRequests.add(request);
                            // A detected pattern asks peers for help instead of moving the value
                            // for this entity, and checkPattern has already trimmed the history.
                            if (checkPattern()) {
                                //Send Message to other agents
                                if (!hasCooperated) {
                                    sendAgMessage();
                                } //Else we have already asked for them but waiting for answer
                            } else {
                                // Updates currentDelta, trust and influence from the last two
                                // requests and values before the move.
                                computeCurrentDelta(simuStep);
                                // The request is passed through the agent's depends for this
                                // entity before its direction is read.
                                request = myAgent.depends(request, entityName);
                                //Taking into account the Delta and the Trust
                                Double delta = currentDelta * (1 - trust);
                                //Process the new value
                                if (request.compareTo(MessageRequest.Request.Down) == 0) {
                                    // The move is currentDelta * (1 - trust); with currentDelta 4
                                    // and trust 0.25 it is 3, and with trust 1 it is 0. A move
                                    // that would leave the range snaps to the bound.
                                    if (myAgent.getParameter().inRange(value - delta)) {
                                        value -= delta;
                                    } else {
                                        // Down falls back to range[0].
                                        value = myAgent.getParameter().getRange()[0];
                                    }
                                } else if (request.compareTo(MessageRequest.Request.Up) == 0) {
                                    if (myAgent.getParameter().inRange(value + delta)) {
                                        value += delta;
                                    } else {
                                        // Up falls back to range[1].
                                        value = myAgent.getParameter().getRange()[1];
                                    }
                                } else {
                                    // Other request kinds only log, but the value is still set and
                                    // recorded below.
                                    System.err.println(myAgent.getParameter().getName() + "Requete non comprise !");
                                }
                                // Stored so the next computeCurrentDelta can tell whether a new
                                // simulation step has started.
                                lastSimulationStep = simuStep;
                                myAgent.setValue(value);
                                oldValues.add(myAgent.getValue());

                            }
                        }
                        // One display update after all entities, carrying the collected text of
                        // this round.
                        ihmValues();
                    } else {
                        System.err.println(myAgent.getParameter().getName() + " pas concerné !");
                    }
                    // Moves to step 3 even when nothing concerned this agent, so the master gets a
                    // reply from every agent it contacted.
                    step = 3;
                    break;
                case 3:
                    //Sending the results to MasterAgent
                    ACLMessage informName = new ACLMessage(ACLMessage.INFORM);
                    // Content has the form type-name-value; the master splits it at the first and
                    // last hyphen.
                    informName.addReceiver(myAgent.getMasterAgent());
                    informName.setContent(myAgent.getType() + "-" + myAgent.getParameter().getName() + "-" + myAgent.getParameter().getValue());
                    // The master waits for replies with this conversation id.
                    informName.setConversationId("parameterModified");
                    myAgent.send(informName);
                    step = 1;
                    break;
                default:
                    break;
            }
        } catch (FIPAException ex) {
            // The step is left unchanged, so the next call resumes from the same step.
            Logger.getLogger(AdjustingBehaviour.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnreadableException ex) {
            Logger.getLogger(AdjustingBehaviour.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(AdjustingBehaviour.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //The calculation of the delta value
    //Modify the trust
    private Double computeCurrentDelta(int step) {
        // Always returns 0.0; the useful results are the field updates.
        Double codeRetour = 0.0;

        int size = previousRequests.size();
        //Getting the two previous request types
        if (size > 1) {
            // Both stay null when fewer than two values are recorded.
            Double previousV, ppreviousV;
            previousV = ppreviousV = null;
            if (oldValues.size() > 1) {
                previousV = oldValues.get(oldValues.size() - 1);
                ppreviousV = oldValues.get(oldValues.size() - 2);
            }
            // Only after a first update has recorded lastSimulationStep.
            if (lastSimulationStep != -1) {
                if (step - lastSimulationStep >= 1) {
                    // A new simulation step after a real value change restores full trust, so the
                    // next move is 0 until trust decreases.
                    if (!Objects.equals(previousV, ppreviousV)) {
                        trust = 1.0; //Reset trust - étape très importante - doit surement être diminué
                        System.err.println("Nouveau step " + step + " - " + lastSimulationStep);
                        systDynamic = 0;
                        //Nouvel étape de simulation : reset
                    }
                    //Reset the countdown for such an event
                    simulationStepEvolution = 0;
                } else {
                    // Counts updates within one simulation step; checkPattern treats 250 of them
                    // as a runaway.
                    simulationStepEvolution++;
                }
            }
            MessageRequest.Request current = previousRequests.get(size - 1);
            MessageRequest.Request previous = previousRequests.get(size - 2);
            //The requests and the values are different than before
            if (systDynamic == getSensibility() && current.compareTo(previous) != 0 && (previousV.compareTo(ppreviousV) != 0)) {
                // Reached when a run of identical requests equal to sensibility in length ends in
                // a reversal after a value change: the overshoot shrinks currentDelta by 20% (10
                // to 8, never below deltaMin), adds 0.5 influence and 0.05 trust.
                System.err.println(myAgent.getParameter().getName() + " On revient à " + ppreviousV);
                systDynamic = 0;
                influence = influence + 0.5;
                currentDelta = currentDelta - (currentDelta * 0.2);
                currentDelta = Math.max(currentDelta, deltaMin);
                trust = trust + 0.05;
            } //The requests are the same
            else if (current.compareTo(previous) == 0) {
                // Same direction again: the run grows, and influence drops 0.1 if the last update
                // moved the value.
                systDynamic++;
                if (previousV.compareTo(ppreviousV) != 0) {
                    influence = influence - 0.1;
                }
                // Once the run reaches sensibility, trust drops 0.1 and currentDelta grows by 30%.
                if (systDynamic >= getSensibility()) {
                    trust = trust - 0.1;
                    currentDelta = currentDelta + (currentDelta * 0.3);
                    //Il y a une barrière
                    //On se permet un bond
                    if ((deltaMin * 2 < deltaMax) && currentDelta < (deltaMin * 2)) {
                        // Still under twice deltaMin with room in the interval, the delta is
                        // multiplied by 5 more; with deltaMin 1 and deltaMax 100, 1 becomes 1.3
                        // and then 6.5, and it is then capped at deltaMax.
                        currentDelta = currentDelta + (currentDelta * 4); //Maybe should be linked with delta and sensibility
                    }
                    //Si je n'ai pas assez évolué, je dois évoluer
                    currentDelta = Math.min(currentDelta, deltaMax);
                }
            } else {
                // Direction changed: the run restarts. A real move narrows the delta by 20% and
                // raises influence and trust; a value that did not move only lowers influence by
                // 0.05.
                systDynamic = 0;
                if (previousV.compareTo(ppreviousV) != 0) {
                    influence = influence + 0.1;
                    trust = trust + 0.05;
                    currentDelta = currentDelta - (currentDelta * 0.2);
                    currentDelta = Math.max(currentDelta, deltaMin);
                } else {
                    influence = influence - 0.05;
                }
            }
            // Trust is kept in 0..1 so that the factor 1 - trust in action stays in 0..1;
            // influence has no bound.
            if (trust > 1.0) {
                trust = 1.0;
            }
            if (trust < 0.0) {
                trust = 0.0;
            }

        } else {
            //Not enough requests yet : delta in the middle of the interval
            currentDelta = (deltaMin + deltaMax) / 2.0;
        }
        // With fewer than two requests the delta stays at the midpoint of deltaMin and deltaMax.
        return codeRetour;
    }

    //Random coefficient between -2 and 2, never 0
    private int computeCoef() {
        Double rand = Math.random();
        // Math.random() * 2 truncates to 0 or 1, giving a magnitude of 1 or 2; a separate draw
        // picks the sign.
        int coef = new Double(Math.random() * 2.0).intValue() + 1;
        int sign;
        if (rand < 0.5) {
            sign = -1;
        } else {
            sign = 1;
        }
        return sign * coef;
    }

    /**
     * @return the sensibility
     */
    public int getSensibility() {
        return sensibility;
    }

    /**
     * @param sensibility the sensibility to set
     */
    public void setSensibility(int sensibility) {
        // No clamping here; the callers in action keep the value within 2..8.
        this.sensibility = sensibility;
    }

    @Override
    public boolean done() {
        if (step == 4) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initStep() {
        // Restarting at 0 repeats the directory lookups of step 0.
        step = 0;
    }

    //Check if the system is in a cyclic state or in a hyperbolic evolution
    private boolean checkPattern() {
        int size = previousRequests.size();
        // 250 updates without a simulation step change count as a pattern whatever the request
        // history.
        if (simulationStepEvolution >= stepsConsidered * 5) {
            System.err.println("BANG ! " + simulationStepEvolution);
            //Many ups or downs without step change
            clearRequests();
            return true;
        } else {
            // Needs at least 50 recorded requests; after clearRequests leaves two, 48 more must
            // arrive before the next check.
            if (size >= stepsConsidered) {
                //Look at most at the last stepsConsidered * 2 requests
                int c;
                // c is the window size, the smaller of size and 100.
                if (size > stepsConsidered * 2) {
                    c = stepsConsidered * 2;
                } else {
                    c = size;
                }
                String toCheck = "";
                // Matches a block of u/d characters followed directly by one or more copies of
                // itself.
                Pattern pU = Pattern.compile("([du]+)\\1+");
                // Builds the string newest first: Up gives 'u' and any other request gives 'd'.
                for (int i = size - 1; i > (size - (c + 1)); i--) {
                    MessageRequest.Request request = previousRequests.get(i);
                    if (request.compareTo(MessageRequest.Request.Up) == 0) {
                        toCheck = toCheck.concat("u");
                    } else {
                        toCheck = toCheck.concat("d");
                    }
                }
                boolean match = false;

                // lookingAt anchors the match at the newest request, so only a repetition ending
                // at the present counts.
                Matcher mU = pU.matcher(toCheck);
                System.err.println(myAgent.getParameter().getName() + " CheckPattern " + mU.lookingAt() + " - " + toCheck);
                if (mU.lookingAt()) {
                    String gU = mU.group();
                    // Short repeats such as two equal newest requests (group "u", match "uu") are
                    // rejected; fifty Up requests give a 50-character match, which passes the 25
                    // threshold.
                    if (gU.length() >= stepsConsidered / 2) {
                        match = true;
                    }
                    System.err.println("GOOOOOOD " + myAgent.getParameter().getName() + " CheckPattern " + match + " - " + gU);
                }
                if (match) {
                    // A detected pattern trims the history so the same cycle is not reported again
                    // on the next request.
                    clearRequests();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }
    }

    //When cyclic pattern, should clear
    private void clearRequests() {
        // Resets the runaway counter and, with at least two requests, keeps only the last two in
        // their order so computeCurrentDelta still has a previous and current pair.
        int size = previousRequests.size();

        simulationStepEvolution = 0;
        if (size > 1) {
            MessageRequest.Request request = previousRequests.get(size - 1);
            MessageRequest.Request prevRequest = previousRequests.get(size - 2);
            previousRequests.clear();

            previousRequests.add(prevRequest);
            previousRequests.add(request);
        }
    }

    //Send a ACLMessage for asking cooperation
    private void sendAgMessage() throws FIPAException, IOException {
        AgToAgMessage content;
        // Starts a new round: the answer count and list are rebuilt for the receivers added below.
        answersNbr = 0;
        agAnswers = new ArrayList<>();
        // Peers read this sender's sensibility, influence and master request; the request lets
        // them test relevance.
        content = new AgToAgMessage(getSensibility(), influence, msgReply);
        ACLMessage msg = new ACLMessage(ACLMessage.PROPAGATE);
        msg.setSender(myAgent.getAID());
        ArrayList<String> related = myAgent.getParameter().getRelated();
        for (String r : related) {
            // Each directory match for each related name is added except this agent, and every
            // addition raises the expected answer count.
            for (AID aid : this.getParameterAgentDF(r)) {
                if (!aid.equals(myAgent.getAID())) {
                    msg.addReceiver(aid);
                    answersNbr++;
                }
            }
        }
        msg.setContentObject(content);
        msg.setConversationId("DeadEnd-detected");
        myAgent.send(msg);
        // Prevents another broadcast until all answers arrive and action clears the flag.
        hasCooperated = true;
    }

    private void ihmValues() {
        for (IhmListener listen : view.getListeners(IhmListener.class)) {
            // The list is cloned before being sent, so the clear below does not empty the
            // listener's copy.
            listen.update(myAgent.getParameter().getId(), myAgent.getParameter().getValue().toString(), currentDelta.toString(), trust.toString(), influence.toString(), getSensibility() + "", (ArrayList) thisStepMsgs.clone());
        }
        thisStepMsgs.clear();
    }

    private void ihmNewAgent() {
        Runnable sendMessage = new Runnable() {

            @Override
            public void run() {
                for (IhmListener listen : view.getListeners(IhmListener.class)) {
                    listen.newAgent(myAgent.getParameter().getId(), myAgent.getParameter().getName(), myAgent.getParameter().getValue().toString(), currentDelta.toString(), trust.toString(), criticity.toString(), getSensibility() + "");
                }
            }
        };
        // The task runs later on the JavaFX application thread and reads the field values at that
        // time, not when it is posted.
        Platform.runLater(sendMessage);
    }
}
