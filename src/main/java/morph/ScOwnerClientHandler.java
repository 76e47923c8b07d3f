package morph;

/** Client side of SecurityCraft owner handling for morphed players. */
public final class ScOwnerClientHandler {
    /**
     * Private constructor, so the class is never instantiated.
     */
    private ScOwnerClientHandler() {}
}
