// Stand-in for the host API (not the real game): NBT int (type id 3).
package net.minecraft.nbt;

public final class IntTag extends NumberTag {
    final int value;

    /**
     * valueOf always makes a new tag; the game caches small values.
     */
    private IntTag(int value) { this.value = value; }

    /** valueOf */
    public static IntTag m_128679_(int value) { return new IntTag(value); }

    @Override Number number() { return value; }

    @Override String suffix() { return ""; }

    @Override public byte m_7060_() { return 3; }
}
