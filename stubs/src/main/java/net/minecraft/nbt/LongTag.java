// Stand-in for the host API (not the real game): NBT long (type id 4).
package net.minecraft.nbt;

public final class LongTag extends NumberTag {
    final long value;

    LongTag(long value) { this.value = value; }

    @Override Number number() { return value; }

    @Override String suffix() { return "L"; }

    @Override public byte m_7060_() { return 4; }
}
