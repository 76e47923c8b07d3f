package morph;

/** Client overlay of the ability cooldowns. */
public final class AbilityCooldownOverlay {
    /**
     * Nothing creates an instance; the class has no other members.
     */
    private AbilityCooldownOverlay() {}
}
