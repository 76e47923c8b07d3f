package morph;

/** Client showcase mode. */
public final class ShowcaseMode {
    /**
     * Private constructor, so the class is never instantiated.
     */
    private ShowcaseMode() {}
}
