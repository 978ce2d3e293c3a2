/*
 * Unit tests that pin down how IntParameter and DoubleParameter store values and report delta
 * bounds, how a clone behaves in a hash set, how Dependencies turns a request into a sign for a
 * linked parameter, and how MessageRequest looks names up. Each test builds its own objects and
 * shares only the fixed RANGE array, so the tests can run in any order.
 */
package melmeRio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import melmeRio.communicate.MessageRequest;
import melmeRio.communicate.MessageRequest.Request;

import org.junit.jupiter.api.Test;

/**
 * The rules a session rests on: parameter values, deltas and ranges, dependencies and requests.
 */
class RulesTest {

    /**
     * The span is thirty units, from -5 to 25; the bound checks in inRangeIncludesBothBounds probe
     * just past each end.
     */
    private static final Double[] RANGE = {-5.0, 25.0};

    @Test
    void intParameterRoundsHalfUpAndTakesIntegerDeltas() {
        IntParameter p = new IntParameter(new ArrayList<>(), "n", 2.5, RANGE);
        assertEquals(3.0, p.getValue());
        // -2.5 becomes -2, not -3, so halves round toward positive infinity rather than away from
        // zero.
        p.setValue(-2.5);
        assertEquals(-2.0, p.getValue());
        p.setValue(7.4);
        assertEquals(7.0, p.getValue());
        assertEquals(1.0, p.getDeltaMin());
        assertEquals(2.5, p.getDeltaMax());
    }

    @Test
    void doubleParameterKeepsItsValueAndTakesFineDeltas() {
        DoubleParameter p = new DoubleParameter(new ArrayList<>(), "x", 2.25, RANGE);
        assertEquals(2.25, p.getValue());
        assertEquals(0.001, p.getDeltaMin());
        assertEquals(12.5, p.getDeltaMax());
    }

    @Test
    void aCloneIsFoundWhereItsParameterIsKept() {
        DoubleParameter p = new DoubleParameter(new ArrayList<>(), "x", 2.25, RANGE);
        // This passes only if clone() gives an object that is equal to p and has the same hash
        // code.
        assertTrue(new HashSet<Parameter>(List.of(p)).contains(p.clone()));
    }

    @Test
    void inRangeIncludesBothBounds() {
        DoubleParameter p = new DoubleParameter(new ArrayList<>(), "x", 0.0, RANGE);
        assertTrue(p.inRange(-5.0));
        assertTrue(p.inRange(25.0));
        assertFalse(p.inRange(-5.0001));
        assertFalse(p.inRange(25.0001));
    }

    @Test
    void getSignFollowsTheDependencyAndReversesItForDown() {
        DoubleParameter linked = new DoubleParameter(new ArrayList<>(List.of("A")), "linked", 1.0, RANGE);
        Dependencies dependencies = new Dependencies();
        dependencies.addDependency("A", linked, Request.Down);

        // The dependency of A on linked is Down, so an Up request gives Down for linked, and a
        // Down request gives Up.
        assertEquals(Request.Down, dependencies.getSign("A", Request.Up, "linked"));
        assertEquals(Request.Up, dependencies.getSign("A", Request.Down, "linked"));
        // A parameter with no dependency, or an entity with none, follows the request itself.
        assertEquals(Request.Down, dependencies.getSign("A", Request.Down, "other"));
        // B has no dependency registered, so its Up request passes through unchanged.
        assertEquals(Request.Up, dependencies.getSign("B", Request.Up, "linked"));
    }

    @Test
    void requestsMatchOneNameIgnoringCaseAndListsExactly() {
        HashMap<String, Request> indicators = new HashMap<>();
        indicators.put("Alpha", Request.Up);
        indicators.put("Beta", Request.Ok);
        MessageRequest request = new MessageRequest(indicators, 3);

        assertEquals(Request.Up, request.getRequest("ALPHA"));
        assertNull(request.getRequest("Gamma"));

        // "alpha" differs in case from the key "Alpha", and "Gamma" has no entry, so only "Beta"
        // is kept, unlike getRequest above, which ignores case.
        HashMap<String, Request> related = request.getRequests(new ArrayList<>(List.of("Beta", "alpha", "Gamma")));
        assertEquals(1, related.size());
        assertEquals(Request.Ok, related.get("Beta"));
    }
}
