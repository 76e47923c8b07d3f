package morph;

/** How far in front of the body centre a dragon's eye sits, from its render size. */
public final class MorphEyeAnchor {

    /** The eye sits half a render unit forward of the body centre. */
    public static final double FORWARD_PER_RENDER_SIZE = 0.5;

    private MorphEyeAnchor() {}

    /** Forward eye offset in blocks; 0 for a non-positive or NaN render size. */
    public static double forward(double renderSize) {
        // NaN fails every comparison, so it needs its own check. A render size of 3.0 gives 1.5
        // blocks forward.
        if (Double.isNaN(renderSize) || renderSize <= 0.0) return 0.0;
        return renderSize * FORWARD_PER_RENDER_SIZE;
    }
}
