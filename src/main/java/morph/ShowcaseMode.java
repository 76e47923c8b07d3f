package morph;

/**
 * Registered on the Forge event bus on the client (MorphosofThePKGMod); nothing in this tree says
 * which events it handles, so it has no listeners.
 */
public final class ShowcaseMode {
    private ShowcaseMode() {}
}
