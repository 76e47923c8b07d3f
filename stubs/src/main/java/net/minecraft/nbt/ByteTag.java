// Stand-in for the host API (not the real game): NBT byte (type id 1).
package net.minecraft.nbt;

public final class ByteTag extends NumberTag {
    final byte value;

    ByteTag(byte value) { this.value = value; }

    @Override Number number() { return value; }

    @Override String suffix() { return "b"; }

    @Override public byte m_7060_() { return 1; }
}
