package morph;

/**
 * How morphing works. One mode, classic: kills unlock morphs, and a morph takes on the mob's
 * attributes and passive abilities.
 */
public enum MorphMode {
    /**
     * The only constant, with both flags on, so callers checking them always see true.
     */
    CLASSIC(true, true);

    private final boolean transferAttributes;
    private final boolean transferAbilities;

    MorphMode(boolean transferAttributes, boolean transferAbilities) {
        this.transferAttributes = transferAttributes;
        this.transferAbilities = transferAbilities;
    }

    public boolean isTransferAttributes() {
        return transferAttributes;
    }

    public boolean isTransferAbilities() {
        return transferAbilities;
    }
}
