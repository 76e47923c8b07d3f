// Stand-in for the host API (not the real game): small float/double maths helpers.
package net.minecraft.util;

public class Mth {
    private Mth() {}

    /**
     * Exact; Minecraft's sin reads a table, so values differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** lerp(delta, start, end) */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    /** wrapDegrees: into [-180, 180) */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** rotLerp: lerp between angles along the shorter way round. */
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }
}
