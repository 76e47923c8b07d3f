package morph.trait;

/** Trait olay işleyicisi: registered on the Forge event bus on both sides; the code uses none of its members. */
public final class MorphTraitEventHandler {

    private MorphTraitEventHandler() {}
}
