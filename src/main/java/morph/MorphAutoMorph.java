package morph;

/** Registered on the Forge event bus at mod construction; the code uses none of its members. */
public final class MorphAutoMorph {

    private MorphAutoMorph() {}
}
