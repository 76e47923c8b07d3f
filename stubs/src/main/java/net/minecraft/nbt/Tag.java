// Stand-in for the host API (not the real game): an NBT value; type ids 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array.
package net.minecraft.nbt;

public interface Tag {
    /** getId */
    byte m_7060_();

    /** copy (deep for containers) */
    Tag m_6426_();

    /** getAsString */
    String m_7916_();
}
