package morph;

/** Client effects of morph abilities. */
public final class MorphAbilityFxHandler {
    private MorphAbilityFxHandler() {}
}
