/*
 * Samples 2000 words from GlitchAudio.word, with first arguments cycling from -20 to 19, and
 * checks that each is reproducible and inside its ranges. Bursts and plain words are held to
 * different pitch, hold and emission rules, and pitchAt, volumeAt and emitsOn are checked against
 * each word's fields.
 */
package morph;

import static morph.GlitchAudio.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GlitchAudioTest {
    @Test
    void wordsAreDeterministicAndInRange() {
        int bursts = 0, glides = 0;
        for (int i = 0; i < 2000; i++) {
            Word w = word(i % 40 - 20, i);
            int hold = w.holdTicks();
            assertEquals(w, word(i % 40 - 20, i));
            assertTrue(w.source() >= 0 && w.source() < SOURCE_COUNT);
            assertTrue(w.volume() >= 0.12f && w.volume() < 0.3f);
            if (w.burst()) {
                bursts++;
                assertTrue(hold >= 3 && hold <= 5);
                // A burst's endpoints mirror each other across the pitch range, so from plus to
                // equals MIN_PITCH plus MAX_PITCH; by tick 1 the pitch has reached pitchTo and
                // volume has dropped to 70%.
                assertEquals(MIN_PITCH + MAX_PITCH, w.pitchFrom() + w.pitchTo());
                assertEquals(w.pitchTo(), pitchAt(w, 1));
                assertEquals(w.volume() * 0.7f, volumeAt(w, 1));
            } else {
                assertTrue(hold >= 1 && hold <= 9 && w.pitchFrom() >= 0.6f && w.pitchFrom() < 1.5f);
                if (w.pitchTo() != w.pitchFrom()) glides++;
                // Three ticks past the hold, pitchAt is expected to stay at pitchTo.
                if (hold > 1) assertEquals(w.pitchTo(), pitchAt(w, hold + 3), 1e-6f);
                assertEquals(w.pitchTo() != w.pitchFrom() && hold > 1, emitsOn(w, 1));
            }
            assertEquals(w.pitchFrom(), pitchAt(w, 0));
            assertTrue(emitsOn(w, 0) && !emitsOn(w, hold));
        }
        // At least one of each kind must appear, so both branches were exercised.
        assertTrue(bursts > 0 && glides > 0);
        // A glide from 1 to 2 with a hold of 5 must read 1.5 at tick 2, halfway, which fits a
        // glide spread over hold minus 1 = 4 steps.
        assertEquals(1.5f, pitchAt(new Word(0, 1f, 2f, 0.2f, 5, false), 2), 1e-6f);
    }
}
