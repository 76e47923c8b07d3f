package morph;

/** Draws a morphed player's hands in first person. */
public final class MorphHandRenderHandler {
    /**
     * Only a private constructor, so nothing can make an instance.
     */
    private MorphHandRenderHandler() {}
}
