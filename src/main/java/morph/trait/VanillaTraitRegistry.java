package morph.trait;

/** Vanilya morph trait'lerinin kaydı (common setup). */
public final class VanillaTraitRegistry {

    private VanillaTraitRegistry() {}

    public static void register() {
        // Smallest body: the code defines no vanilla trait, so there is nothing to register.
    }
}
