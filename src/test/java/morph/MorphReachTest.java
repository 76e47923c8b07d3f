package morph;

import static morph.MorphReach.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphReachTest {
    @Test
    void bigMorphsReachFurtherUpToTheCap() {
        assertEquals(2.7, morphSize(2f, 1f), 1e-6);
        assertEquals(3.0, entityReach(-1, 1.0, true), 1e-9);   // human-sized or smaller: player reach
        assertEquals(6.0, entityReach(-1, 3.6, true), 1e-9);   // twice human height: twice the reach
        assertEquals(9.0, blockReach(-1, 3.6, true), 1e-9);
        assertEquals(5.0, entityReach(5.0, 1.8, true), 1e-9);  // the morph's own value is the base
        assertEquals(MAX_REACH, blockReach(-1, 21.6, true), 1e-9);
        assertEquals(-1.0, entityReach(-1, 21.6, false), 1e-9); // without scaling: own value
    }
}
