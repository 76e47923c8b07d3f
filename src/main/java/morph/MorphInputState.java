package morph;

/**
 * Client input state read by common code on the client side. MorphEventHandler writes it once per
 * client tick.
 */
public final class MorphInputState {
    /** Whether the jump key is held on this client (lantern hover climbs while it is). */
    public static volatile boolean jumpHeld = false;

    private MorphInputState() {}
}
