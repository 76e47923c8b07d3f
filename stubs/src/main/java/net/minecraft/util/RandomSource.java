// Stand-in for the host API (not the real game): a random number source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public boolean m_188499_() { return r.nextBoolean(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
        };
    }

    boolean m_188499_();

    double m_188500_();

    float m_188501_();

    /** nextInt(bound): IllegalArgumentException unless bound > 0 */
    int m_188503_(int bound);
}
