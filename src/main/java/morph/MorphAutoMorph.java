package morph;

/** Automatic morphing of players. */
public final class MorphAutoMorph {

    /**
     * No instances; the class has no state or members.
     */
    private MorphAutoMorph() {}
}
