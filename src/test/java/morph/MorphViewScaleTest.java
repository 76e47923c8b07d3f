/*
 * Fixes MorphViewScale's numbers: effectiveSize, the logarithmic multiplier that leaves 1.8 and
 * bad limits at 1.0, bodyFactor, and the eye-height cap and floor.
 */
package morph;

import static morph.MorphViewScale.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphViewScaleTest {
    @Test
    void logCurveAboveHumanSize() {
        assertEquals(2.7, effectiveSize(2, 1), 1e-9);
        assertEquals(1.0, multiplier(1.8, 5, 3));
        // At 3.6, twice 1.8, the multiplier is 1 + 0.55 * ln 2.
        assertEquals(1 + 0.55 * Math.log(2), multiplier(3.6, 1, 3), 1e-9);
        assertEquals(1.0, multiplier(3.6, -1, 3));
        assertEquals(1.0, multiplier(100, 1, 0.5));
        // bodyFactor(40, 1, 9) must equal multiplier(5, 1, 9).
        assertEquals(multiplier(5, 1, 9), bodyFactor(40, 1, 9), 1e-12);
    }

    @Test
    void eyeCapAndFloor() {
        // Both caps land 0.01 under a bound: 1.49 under 1.5, and 0.99 under 1.0.
        assertEquals(1.49, eyeCap(3, 1.5, 9), 1e-9);
        assertEquals(0.99, eyeCap(3, 0, 1.0), 1e-9);
        assertEquals(MIN_EYE, eyeCap(-1, 1.5, 1), 1e-9);
        // eyeFloor raises 0.5 to 1.5 with 2, leaves 0.8 as is, and with 0 leaves 0.5.
        assertEquals(1.5, eyeFloor(0.5, 2), 1e-9);
        assertEquals(0.8, eyeFloor(0.8, 2), 1e-9);
        assertEquals(0.5, eyeFloor(0.5, 0), 1e-9);
    }
}
