// Stand-in for the host API (not the real game): NBT float (type id 5).
package net.minecraft.nbt;

public final class FloatTag extends NumberTag {
    final float value;

    FloatTag(float value) { this.value = value; }

    @Override Number number() { return value; }

    @Override String suffix() { return "f"; }

    @Override public byte m_7060_() { return 5; }
}
