package morph;

/** Loads the morphs' hand data at common setup. */
public final class HandInfoLoader {

    private HandInfoLoader() {}

    public static void loadAll() {
        // Smallest body: the code names no hand data source or reader, so there is nothing to load.
    }
}
