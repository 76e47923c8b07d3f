// Stand-in for the host API (not the real game): NBT string (type id 8).
package net.minecraft.nbt;

public final class StringTag implements Tag {
    final String value;

    private StringTag(String value) {
        if (value == null) throw new NullPointerException("Null string not allowed");
        this.value = value;
    }

    /** valueOf */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public byte m_7060_() { return 8; }

    @Override public Tag m_6426_() { return this; }

    @Override public String m_7916_() { return value; }

    @Override public String toString() { return quote(value); }

    /**
     * Always uses double quotes; the real game picks single quotes when the text holds a double
     * quote.
     */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }
}
