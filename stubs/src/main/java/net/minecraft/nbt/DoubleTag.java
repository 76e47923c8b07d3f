// Stand-in for the host API (not the real game): NBT double (type id 6).
package net.minecraft.nbt;

public final class DoubleTag extends NumberTag {
    final double value;

    DoubleTag(double value) { this.value = value; }

    @Override Number number() { return value; }

    @Override String suffix() { return "d"; }

    @Override public byte m_7060_() { return 6; }
}
