package morph;

/** Client overlay of the drying bubbles. */
public final class DryingBubbleOverlay {
    /**
     * No instances; the class holds no members.
     */
    private DryingBubbleOverlay() {}
}
