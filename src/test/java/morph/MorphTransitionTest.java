package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MorphTransitionTest {
    @BeforeAll
    static void loadConfig(@TempDir Path dir) {
        if (!Config.SPEC.isLoaded()) Config.SPEC.load(dir.resolve("morphosof-common.toml"));
    }

    @Test
    void runsItsStyleLengthThenEnds() {
        UUID id = UUID.randomUUID();
        assertFalse(MorphTransition.isActive(id));
        MorphTransition.start(id, new PlayerMorphData(id, "Me"));
        int length = MorphTransition.getStyleTicks(MorphTransformStyle.getEffective(id));
        assertTrue(MorphTransition.isActive(id));
        assertEquals(0f, MorphTransition.getProgress(id));
        for (int t = 1; t < length; t++) {
            MorphTransition.tick();
            assertTrue(MorphTransition.isActive(id), "tick " + t);
            assertEquals(t / (float) length, MorphTransition.getProgress(id), 1e-6);
        }
        MorphTransition.tick();
        assertFalse(MorphTransition.isActive(id));
        assertEquals(1f, MorphTransition.getProgress(id));
    }

    @Test
    void restartingBeginsAgainFromZero() {
        UUID id = UUID.randomUUID();
        MorphTransition.start(id, null, null);
        MorphTransition.tick();
        MorphTransition.tick();
        MorphTransition.start(id, new PlayerMorphData(id, "Me"));
        assertEquals(0f, MorphTransition.getProgress(id));
    }

    @Test
    void styleLengthsPutPhaseBoundsOnWholeTicksAndUnknownIsGlitch() {
        assertEquals(40, MorphTransition.getStyleTicks(MorphTransformStyle.GLITCH));
        assertEquals(36, MorphTransition.getStyleTicks(MorphTransformStyle.SHADOW));
        assertEquals(48, MorphTransition.getStyleTicks(MorphTransformStyle.OVERCHARGE));
        assertEquals(40, MorphTransition.getStyleTicks(99));
        // The shadow rise sound fires only between 0.61 and 0.63; tick 22 of 36 lands there.
        float p = 22f / MorphTransition.getStyleTicks(MorphTransformStyle.SHADOW);
        assertTrue(p > 0.61f && p < 0.63f);
    }
}
