package morph;

/** Loads the morphs' hand data at common setup. */
public final class HandInfoLoader {

    private HandInfoLoader() {}

    /**
     * Does no work, so calling it any number of times has no effect.
     */
    public static void loadAll() {
    }
}
