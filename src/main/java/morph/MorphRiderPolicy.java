package morph;

/** Pure rule: a rider on a moving morphed player may not attack, use items or click blocks. */
public final class MorphRiderPolicy {

    private MorphRiderPolicy() {}

    /**
     * Only movement matters, so a rider on a still owner acts freely.
     */
    public static boolean restrictsRider(boolean ownerMoving) {
        return ownerMoving;
    }
}
