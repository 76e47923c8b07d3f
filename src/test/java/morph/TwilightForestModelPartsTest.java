/*
 * Checks TwilightForestModelParts' geometry: naga segment counts with clamps for negative and NaN
 * input, follow keeping a set distance, hydra head yaw wrapping and limits, and hydra chains
 * between attach point and head.
 */
package morph;

import static morph.TwilightForestModelParts.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class TwilightForestModelPartsTest {
    @Test
    void nagaSegmentsAndFollow() {
        // 95 against 200 gives 6 segments; equal values give NAGA_MAX_SEGMENTS.
        assertEquals(6, nagaSegmentCount(95, 200));
        assertEquals(NAGA_MAX_SEGMENTS, nagaSegmentCount(200, 200));
        assertEquals(0, nagaSegmentCount(-50, 200));
        assertEquals(0, nagaSegmentCount(10, Float.NaN));
        Point o = new Point(0, 0, 0), far = new Point(3, 4, 0);
        // far is 5 from o, so following at 1.7 lands 1.7 away, while asking for 6 returns far
        // itself.
        assertEquals(1.7, follow(o, far, 1.7).distance(o), 1e-9);
        assertSame(far, follow(o, far, 6));
    }

    @Test
    void yawWrapClampAndConventions() {
        // A point at -x from the origin has yaw 90.
        assertEquals(90.0, yawTo(new Point(0, 0, 0), new Point(-1, 0, 0)), 1e-9);
        // 350 is read as -10, inside the limit, so it is returned as is.
        assertEquals(-10.0, hydraHeadYaw(10, 350), 1e-9);
        // 130 is 120 past the base 10 and is clamped to 10 + HYDRA_HEAD_YAW_LIMIT.
        assertEquals(10 + HYDRA_HEAD_YAW_LIMIT, hydraHeadYaw(10, 130), 1e-9);
        // With the two extra arguments the yaw moves 0.3 of the 50-degree gap: 10 + 15.
        assertEquals(10 + 0.3 * 50, hydraHeadYaw(10, 60, 2, 0), 1e-9);
    }

    @Test
    void neckChainRunsHeadToAttach() {
        Point attach = new Point(0, 3, 0), head = new Point(0, 8, 4);
        List<NeckNode> n = hydraNeckChain(attach, head, 0, 40, 60, 30);
        // Five nodes: index 4 is the attach point, and index 0 is as far from it as the head but
        // is not the head.
        assertEquals(attach, n.get(4).pos());
        assertEquals(head.distance(attach), n.get(0).pos().distance(attach), 1e-9);
        assertNotEquals(head, n.get(0).pos());
        // Node 2 takes pitch 30, the last argument.
        assertEquals(30, n.get(2).pitch(), 1e-9);
        List<Point> c = hydraChain(attach, 0, 7, 1);
        // hydraChain runs the other way, attach first and head at index 5.
        assertEquals(hydraAttach(attach, 0, 1), c.get(0));
        assertEquals(hydraHead(attach, 0, 7, 1), c.get(5));
    }
}
