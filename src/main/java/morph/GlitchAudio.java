/*
 * Turns a seed and a word index into deterministic sound parameters for one glitch "word": a
 * source slot, a start and end pitch, a volume, a length in ticks and a burst flag. mix scrambles
 * the inputs into a 64-bit hash, and different bit ranges of it feed each choice. The tick helpers
 * then read a Word to give the pitch, whether a sound plays and the volume at each tick.
 */
package morph;

public final class GlitchAudio {
    public static final int SOURCE_COUNT = 8;
    public static final float MIN_PITCH = 0.5f;
    public static final float MAX_PITCH = 2.0f;
    public static final int GLIDE_PERCENT = 30;
    public static final int BURST_PERCENT = 12;

    private GlitchAudio() {}

    public record Word(int source, float pitchFrom, float pitchTo, float volume,
                    int holdTicks, boolean burst) {}

    public static Word word(long seed, int index) {
        long h = mix(seed, index);
        // The index * 3 term shifts the source from one word to the next on top of the hashed
        // choice.
        int source = Math.floorMod((Math.floorMod(h >>> 17, SOURCE_COUNT) + index * 3L), SOURCE_COUNT);
        int slot = Math.floorMod(h >>> 40, 10);
        // Hold is 1 to 5 ticks, and a one-in-ten slot adds 4. A burst overrides this with 3 to 5
        // ticks.
        int hold = 1 + Math.floorMod(h >>> 3, 5);
        if (slot == 9) hold += 4;
        boolean glide = Math.floorMod(h >>> 7, 100) < GLIDE_PERCENT;
        boolean burst = Math.floorMod(h >>> 13, 100) < BURST_PERCENT;
        if (burst) hold = 3 + Math.floorMod(h >>> 29, 3);

        // Base pitch runs from 0.6 up to just under 1.5.
        float base = 0.6f + (Math.floorMod(h >>> 23, 1000) / 1000.0f) * 0.9f;
        float from = clampPitch(base);
        float to = from;
        if (burst) {
            from = Math.floorMod(h >>> 31, 2) == 0 ? MIN_PITCH : MAX_PITCH;
            to = from == MIN_PITCH ? MAX_PITCH : MIN_PITCH;
        } else if (glide) {
            float dir = Math.floorMod(h >>> 33, 2) == 0 ? 1.0f : -1.0f;
            // A glide moves the pitch 0.35 to 0.89 up or down, clamped to [0.5, 2.0].
            float amount = 0.35f + (Math.floorMod(h >>> 37, 100) / 100.0f) * 0.55f;
            to = clampPitch(from + dir * amount);
        }
        float volume = 0.12f + (Math.floorMod(h >>> 43, 100) / 100.0f) * 0.18f;
        return new Word(source, from, to, volume, hold, burst);
    }

    public static float pitchAt(Word w, int tick) {
        if (w == null || w.holdTicks() <= 1 || tick <= 0) return w == null ? 1.0f : w.pitchFrom();
        int t = Math.min(tick, w.holdTicks() - 1);
        // A burst alternates between its two extreme pitches on even and odd ticks.
        if (w.burst()) return (t % 2 == 0) ? w.pitchFrom() : w.pitchTo();
        // Linear interpolation across the hold; for example, with hold 5 at tick 2, k = 0.5.
        float k = (float) t / (float) (w.holdTicks() - 1);
        return clampPitch(w.pitchFrom() + (w.pitchTo() - w.pitchFrom()) * k);
    }

    public static boolean emitsOn(Word w, int tick) {
        if (w == null || tick < 0 || tick >= w.holdTicks()) return false;
        if (tick == 0) return true;
        // After tick 0, only words whose pitch changes keep emitting.
        return w.burst() || Math.abs(w.pitchTo() - w.pitchFrom()) > 0.0001f;
    }

    public static float volumeAt(Word w, int tick) {
        if (w == null) return 0.0f;
        if (w.burst()) return w.volume() * ((tick % 2 == 0) ? 1.0f : 0.7f);
        return w.volume();
    }

    private static float clampPitch(float p) {
        if (Float.isNaN(p)) return 1.0f;
        return Math.max(MIN_PITCH, Math.min(MAX_PITCH, p));
    }

    private static long mix(long seed, int index) {
        long z = seed * 0x9E3779B97F4A7C15L + (long) index * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
