// Stand-in for the host API (not the real game): NBT int array (type id 11); CompoundTag keeps UUIDs in it.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    final int[] data;

    IntArrayTag(int[] data) { this.data = data; }

    @Override public byte m_7060_() { return 11; }

    @Override public Tag m_6426_() { return new IntArrayTag(data.clone()); }

    @Override public String m_7916_() { return toString(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag a && Arrays.equals(a.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
