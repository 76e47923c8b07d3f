// Stand-in for the host API (not the real game): shared body of the immutable number tags (package-private helper).
package net.minecraft.nbt;

abstract class NumberTag implements Tag {
    abstract Number number();

    abstract String suffix();

    @Override public Tag m_6426_() { return this; }

    @Override public String m_7916_() { return number().toString(); }

    @Override public String toString() { return number() + suffix(); }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumberTag) o).number().equals(number());
    }

    @Override public int hashCode() { return number().hashCode(); }
}
